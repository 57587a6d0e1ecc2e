/*
 * Shows the refund amount breakdown for each good in one order. On creation it reads orderNo from
 * the launching intent and posts it, together with the stored token and userId, under request code
 * 12. returnJsonResult parses the reply into OrderDetailResult and replaces list_ware with its
 * detailList. The inner adapter Loadpter renders that shared list: one row per good, with its
 * price parts, image, name, spec and quantity.
 */
package com.lansaria.app.refund;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.OrderDetailResult;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailsActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    ListView listView;
    Loadpter loadpter;
    private String orderNo;
    /**
     * This list is shared with Loadpter, which reads it directly. Each successful reply replaces
     * its contents.
     */
    List<BarCodeBean> list_ware = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        UI();
    }

    public void UI() {
        orderNo = getIntent().getStringExtra("orderNo");
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("退款金额明细");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        getData();
    }
    private void getData() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("orderNo", orderNo);
        creat.pS("token", SPUtils.getTK());
        creat.pS("userId", SPUtils.getSValues("userId"));
        // The code 12 passed here comes back as i in returnJsonResult, and only replies with that
        // code are handled.
        creat.post("https://app.shop.example/app/order/get", RefundDetailsActivity.this, 12, RefundDetailsActivity.this, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    @Override
    public void returnJsonResult(String s, int i) {
        // An empty body or the literal text "null" is ignored and leaves the current rows
        // unchanged.
        if (MyUtils.isEmptyString(s) || "null".equals(s)) {
            return;
        }
        if (i == 12) {
            OrderDetailResult orderDetailResult = JSON.parseObject(s, OrderDetailResult.class);
            if (orderDetailResult.isSuccess()) {

                // Clearing before addAll makes a repeated reply replace the rows instead of
                // appending duplicates.
                list_ware.clear();
                list_ware.addAll(orderDetailResult.data.detailList);
                // The adapter is created and attached on the first successful reply. Later replies
                // only notify it, because it already reads list_ware.
                if(loadpter==null) {
                    loadpter = new Loadpter() ;
                    listView.setAdapter(loadpter);
                }else{
                    loadpter.notifyDataSetChanged();
                }
            }
        }

    }
    /**
     * Loadpter is an inner class, so it reads the outer activity's list_ware and ismenbel fields
     * directly, with no copy of its own.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_ware.size();
        }

        @Override
        public Object getItem(int position) {
            return list_ware.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View convertView1;
            // A recycled row is reused as is. Every field below is overwritten for the new
            // position, so no old values remain.
            if (convertView == null) {
                convertView1 = getLayoutInflater().inflate(R.layout.item_return_detail, null);
            } else {
                convertView1 = convertView;
            }
            ImageView iv_ware = MyUtils.getViewFromVH(convertView1, R.id.iv_ware);
            TextView tv_title = MyUtils.getViewFromVH(convertView1, R.id.tv_title);
            TextView tv_price = MyUtils.getViewFromVH(convertView1, R.id.tv_price);
            TextView tv_menber_price = MyUtils.getViewFromVH(convertView1, R.id.tv_menber_price);
            TextView tv_spec = MyUtils.getViewFromVH(convertView1, R.id.tv_spec);
            TextView tv_num = MyUtils.getViewFromVH(convertView1, R.id.tv_num);
            TextView tv_one = MyUtils.getViewFromVH(convertView1, R.id.tv_one);
            TextView tv_two = MyUtils.getViewFromVH(convertView1, R.id.tv_two);
            TextView tv_three = MyUtils.getViewFromVH(convertView1, R.id.tv_three);
            TextView tv_four = MyUtils.getViewFromVH(convertView1, R.id.tv_four);
            TextView tv_five = MyUtils.getViewFromVH(convertView1, R.id.tv_five);
            TextView tv_six = MyUtils.getViewFromVH(convertView1, R.id.tv_six);
            // The rows tv_one to tv_five show, in order: the good's amount, its share of freight,
            // the discount, its share of balance, and its share of the paid amount.
            tv_one.setText(" ¥" + String.valueOf(list_ware.get(position).skuAmt));
            tv_two.setText(" ¥" + String.valueOf(list_ware.get(position).avgFreight));
            tv_three.setText(" ¥" + String.valueOf(list_ware.get(position).discountMoney));
            tv_four.setText(" ¥" + list_ware.get(position).avgBalance);
            tv_five.setText(" ¥" + list_ware.get(position).avgPayAmt);
            // The parentheses combine avgBalance and avgPayAmt before the currency prefix is
            // joined. The last row is therefore the total of the two preceding rows.
            tv_six.setText(" ¥" + (list_ware.get(position).avgBalance + list_ware.get(position).avgPayAmt));
            // ismenbel chooses which price is shown: getRealPrice when set, getOriginPrice
            // otherwise.
            if (ismenbel) {
                tv_menber_price.setText(" ¥" + list_ware.get(position).getRealPrice());
            } else {
                tv_menber_price.setText(" ¥" + list_ware.get(position).getOriginPrice());
            }

            Glide.with(RefundDetailsActivity.this).load("https://picture.shop.example" + list_ware.get(position).picUrl).
                    placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_title.setText(list_ware.get(position).goodName);

            tv_spec.setText("规格: " + list_ware.get(position).propertyValues);
            // The quantity is shown with an "x" prefix, for example "x2".
            tv_num.setText("x" + list_ware.get(position).num);

            return convertView1;
        }
    }

}
