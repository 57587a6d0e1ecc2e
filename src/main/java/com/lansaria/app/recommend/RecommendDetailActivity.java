/*
 * Shows the detail of one promotion bonus order. The order number and change type arrive as intent
 * extras, the header labels are set from the change type, and then one POST fetches the order with
 * its item lines. The reply returns through returnJsonResult with request flag 16, which fills the
 * header views, shows each amount row only when its amount is positive, and copies the item lines
 * into skuBeans for the inner adapter. For change type 6 the r_open row toggles the item list
 * between shown and hidden.
 */
package com.lansaria.app.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.RecommendData;
import com.lansaria.app.bean.SkuReBean;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    CircleImageView iv_head;
    TextView tv_name, tv_phone, tv_time;
    ListView mylistview;
    RelativeLayout r_three, r_yitui, r_open, r_two;
    TextView tv_three, tv_four, tv_yitui, tv_meno, tv_count_price;
    public TextView tv00, tv01;
    /**
     * Read from the launching intent in UI() and sent as the orderNo parameter in getData().
     */
    public String orderNo;
    /**
     * Also read from the intent, and used without a null check in both UI() and returnJsonResult,
     * so the launching screen must supply it.
     */
    public String changeType;
    TextView tv_one, tv_two;
    TextView tv_open;
    ImageView iv_open;
    /**
     * Item lines of the current order. The list is cleared and refilled on each successful reply,
     * and Loadpter reads it directly rather than keeping a copy.
     */
    List<SkuReBean> skuBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        // UI() ends by calling getData(), so the request starts as soon as the views are bound.
        UI();
    }

    private void UI() {
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);

        findViewById(R.id.ima_title_back).setOnClickListener(this);

        tv_count_price = findViewById(R.id.tv_count_price);

        iv_head = findViewById(R.id.iv_head);
        tv_phone = findViewById(R.id.tv_phone11);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);

        tv00 = findViewById(R.id.tv00);
        tv01 = findViewById(R.id.tv01);

        tv_meno = findViewById(R.id.tv_meno);
        tv_open = findViewById(R.id.tv_open);
        iv_open = findViewById(R.id.iv_open);
        mylistview = findViewById(R.id.mylistview);

        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        r_two = findViewById(R.id.r_two);

        tv_three = findViewById(R.id.tv_three);
        tv_four = findViewById(R.id.tv_four);

        r_three = findViewById(R.id.r_three);
        r_open = findViewById(R.id.r_open);
        r_open.setOnClickListener(this);
        tv_yitui = findViewById(R.id.tv_yitui);
        r_yitui = findViewById(R.id.r_yitui);

        tv_titleitem.setText("推广奖励金详情");
        orderNo = getIntent().getStringExtra("orderNo");
        changeType = getIntent().getStringExtra("changeType");

        // Both start hidden, and only the branches below make them visible, so any other change
        // type shows neither.
        tv_meno.setVisibility(View.GONE);
        r_open.setVisibility(View.GONE);

        // Types 10 and 11 only relabel the header rows. Type 11 also shows the memo line with a
        // fixed text, which returnJsonResult later overwrites with bonusName.
        if (changeType.equals("10")) {

            tv00.setText("购买会员");
            tv01.setText("总金额");

        } else if (changeType.equals("11")) {

            tv_meno.setVisibility(View.VISIBLE);
            tv_meno.setText("绑定手机号");
            tv00.setText("绑定手机号");
            tv01.setText("总金额");

        }

        // Type 6 is checked separately and shows the expand row and the memo; its tv00 label is
        // set later from the item count.
        if (changeType.equals("6")) {

            r_open.setVisibility(View.VISIBLE);
            tv_meno.setVisibility(View.VISIBLE);
        }


        getData();
    }

    public void getData() {

        // Builds the POST from the stored token, userId and orderNo. The reply is delivered to
        // returnJsonResult tagged with the flag 16 passed here.
        MyPostUtil postUtil = MyUtils.creat();
        postUtil.pS("token", SPUtils.getTK());
        postUtil.pS("userId", SPUtils.getSValues("userId"));
        postUtil.pS("orderNo", orderNo);


        postUtil.post("https://app.mall.example/app/user/bonusDetail ", this, 16, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.r_open:
                //列表展开
                if (tv_open.getText().toString().equals("展开")) {
                    mylistview.setVisibility(View.VISIBLE);
                    iv_open.setImageResource(R.mipmap.zhangkai4);
                    tv_open.setText("收起");
                } else {
                    mylistview.setVisibility(View.GONE);
                    iv_open.setImageResource(R.mipmap.zhangkai1);
                    tv_open.setText("展开");
                }
                break;

            case R.id.ima_title_back:
                finish();
                break;
        }
    }


    @Override
    public void returnJsonResult(String json, int flag) {
        // Empty replies and the literal text 'null' are ignored, and the views keep their current
        // content.
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {

            // Only flag 16 is handled, matching the flag passed in getData().
            if (flag == 16) {

                try {

                    RecommendData bean = JSON.parseObject(json, RecommendData.class);

                    // Nothing is updated when isSuccess() is false.
                    if (bean.isSuccess()) {

                        // Cleared before addAll so that a repeated reply replaces the item lines
                        // instead of appending to them.
                        skuBeans.clear();

                        tv_name.setText(bean.data.order.nickName);
                        tv_phone.setText(bean.data.order.mobile);
                        tv_time.setText("下单时间: " + bean.data.order.createTime);
                        // The bonus and goods amount keep their layout text when these fields are
                        // empty.
                        if (!TextUtils.isEmpty(bean.data.order.bonus)) {
                            tv_count_price.setText(bean.data.order.bonus);
                        }
                        if (!TextUtils.isEmpty(bean.data.order.goodAmt)) {
                            tv_one.setText("¥ " + bean.data.order.goodAmt);
                        }
                        tv_meno.setText(bean.data.order.bonusName);

                        // Wrapped on its own so that a missing or unparsable discountBalance only
                        // skips this row. For example, '0.00' hides the row and '5' shows '¥ 5'.
                        try {
                            if (Double.parseDouble(bean.data.order.discountBalance) > 0) {
                                r_two.setVisibility(View.VISIBLE);
                                tv_two.setText("¥ " + bean.data.order.discountBalance);
                            } else {
                                r_two.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This parse has no inner try. If it fails, control jumps to the outer
                        // catch, so payAmt, the refund row, the avatar and the item list are left
                        // unfilled for that reply.
                        if (Double.parseDouble(bean.data.order.discountMoney) > 0) {

                            r_three.setVisibility(View.VISIBLE);
                            tv_three.setText("¥ " + bean.data.order.discountMoney);
                        } else {
                            r_three.setVisibility(View.GONE);
                        }

                        tv_four.setText("¥ " + bean.data.order.payAmt);

                        //如果退款
                        if (!TextUtils.isEmpty(bean.data.order.refundMoney) && Double.parseDouble(bean.data.order.refundMoney) > 0) {

                            r_yitui.setVisibility(View.VISIBLE);
                            tv_yitui.setText("¥ " + bean.data.order.refundMoney);
                        } else {
                            r_yitui.setVisibility(View.GONE);
                        }

                        // Shows the moren image if the avatar fails to load.
                        Glide.with(this).load(bean.data.order.avatar).error(R.mipmap.moren).into(iv_head);

                        //订单子项信息

                        skuBeans.addAll(bean.data.skuDetail);

                        // For type 6 the header shows the number of item lines; for example, 3
                        // lines give '购买3种商品'.
                        if (changeType.equals("6")) {

                            tv00.setText("购买" + skuBeans.size() + "种商品");
                        }

                        // A new adapter is set for each reply, and the height helper is called
                        // after it so that it works on the new rows.
                        mylistview.setAdapter(new Loadpter());
                        MyListView.setListViewHeightBasedOnChildren(mylistview);

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Adapter over skuBeans that reads the list on every call.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return skuBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return skuBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are inflated once and then reused, so each visibility state below is set on
                // every call to clear out the previous item's state.
                convertView = getLayoutInflater().inflate(R.layout.item_info_ware, null);
            }
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_zengpin = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_zengpin);


            tv_title.setText(skuBeans.get(position).goodName);
            tv_price.setText("¥ " + skuBeans.get(position).realPrice);
            tv_spec.setText("规格: " + skuBeans.get(position).propertyValues);
            tv_spec.setVisibility(View.VISIBLE);
            // The spec line is first set to visible and then hidden for goodType 2 or 3. The reset
            // matters because a reused row may have been hidden earlier.
            if (skuBeans.get(position).goodType == 2 || skuBeans.get(position).goodType == 3) {
                tv_spec.setVisibility(View.GONE);
            }
            tv_num.setText("x" + skuBeans.get(position).num);
            // The gift label is shown only when presenterNum is nonzero; for example, 2 shows
            // '赠品2'.
            if (skuBeans.get(position).presenterNum == 0) {

                tv_zengpin.setVisibility(View.GONE);
            } else {

                tv_zengpin.setVisibility(View.VISIBLE);
                tv_zengpin.setText("赠品" + skuBeans.get(position).presenterNum);
            }

            // picUrl is appended straight to the host with no separator added.
            Glide.with(RecommendDetailActivity.this).load("https://picture.mall.example" + skuBeans.get(position).picUrl).error(R.mipmap.moren).into(iv_ware);

            return convertView;
        }
    }
}
