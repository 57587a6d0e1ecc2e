/*
 * Loads the goods for the shop given by MyUtils.shop() (tag 1) and shows each with a checkbox.
 * Checking a box adds the item to selected, and tv_count then shows the bean total of the whole
 * selection. The go button copies selected into the shared Constans.peasBeanList and passes both
 * totals as plain decimal strings. A reload clears the list and the selection together and resets
 * the count to "0".
 */
package com.lansaria.app.peas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.PeasBean;
import com.lansaria.app.bean.PeasData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The goods that beans can buy at the current shop (PeasBean rows; exchangeState 0 or 3 can be
 * chosen). The chosen ones go into
 * Constans.peasBeanList, and the confirmation screen gets their bean total ("CoutPrice") and
 * their money total ("aaa").
 */
public class PeasExChangeActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    ListView listview;
    TextView tv_emty, tv_count;
    List<PeasBean> list = new ArrayList<>();
    /**
     * Holds items taken from list. contains and remove compare them with equals.
     */
    List<PeasBean> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peas_exchange);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("兑换");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
        listview = findViewById(R.id.listview);
        tv_emty = findViewById(R.id.tv_emty);
        tv_count = findViewById(R.id.tv_count);
        getData();
    }

    private void getData() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("shopId", MyUtils.shop());
        post.post(Constans.getExchangeableGoods, this, 1, this, true);
    }

    /**
     * Beans and money of the chosen goods, each times its quantity.
     */
    private BigDecimal[] totals() {
        // BigDecimal adds decimal strings without floating-point rounding. new BigDecimal throws
        // NumberFormatException on a blank or non-numeric exchangeableIntimacy or realPrice.
        BigDecimal peas = BigDecimal.ZERO, money = BigDecimal.ZERO;
        for (PeasBean bean : selected) {
            BigDecimal num = BigDecimal.valueOf(bean.num);
            peas = peas.add(new BigDecimal(bean.exchangeableIntimacy).multiply(num));
            // For example, one item at "100" beans and "9.90" with num 2, plus one at "50" and "5"
            // with num 1, give 250 beans and 24.80.
            money = money.add(new BigDecimal(bean.realPrice).multiply(num));
        }
        return new BigDecimal[]{peas, money};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_go:
                // With nothing chosen, a toast appears and the screen stays.
                if (selected.isEmpty()) {
                    ToastUtils.showCustomToast(this, "请选择兑换商品");
                    return;
                }
                BigDecimal[] totals = totals();
                // Cleared before the copy, so goods from an earlier visit do not carry over into
                // the confirmation.
                Constans.peasBeanList.clear();
                Constans.peasBeanList.addAll(selected);
                Intent intent = new Intent(this, PeasConfireActivity.class);
                // toPlainString keeps exponent notation out of the extras; for example, 1E+3 is
                // sent as "1000".
                intent.putExtra("CoutPrice", totals[0].toPlainString());
                intent.putExtra("aaa", totals[1].toPlainString());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        if (tag == 1) {
            try {
                PeasData data = JSON.parseObject(json, PeasData.class);
                if (data.isSuccess()) {
                    list.clear();
                    // The selection is cleared with the list, because the items parsed from a new
                    // reply are new objects.
                    selected.clear();
                    list.addAll(data.data);
                    listview.setAdapter(new Loadpter());
                    tv_emty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    // Matches the now empty selection.
                    tv_count.setText("0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class Loadpter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_peas_exchange, null);
            }
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_ware_name = MyUtils.getViewFromVH(convertView, R.id.tv_ware_name);
            TextView tv_qin_num = MyUtils.getViewFromVH(convertView, R.id.tv_qin_num);
            TextView tv_price = MyUtils.getViewFromVH(convertView, R.id.tv_price);
            final CheckBox cb_select = MyUtils.getViewFromVH(convertView, R.id.cb_select);
            final PeasBean bean = list.get(position);
            Glide.with(PeasExChangeActivity.this).load(Constans.IMGROOTHOST + bean.imageUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_ware_name.setText(bean.goodName);
            tv_qin_num.setText(bean.exchangeableIntimacy);
            tv_price.setText("￥" + bean.realPrice);
            // 领取状态（0-可领取 1-已领取完 2-限领  3-商家异常可领取）
            boolean can = "0".equals(bean.exchangeState) || "3".equals(bean.exchangeState);
            // Only exchangeState "0" or "3" enables the box.
            cb_select.setEnabled(can);
            // The listener is detached before setChecked. Otherwise restoring a recycled box would
            // fire the previous row's listener and add or remove the wrong item.
            cb_select.setOnCheckedChangeListener(null);
            // The checked state comes from selected, not from the view, because views are recycled
            // across positions.
            cb_select.setChecked(selected.contains(bean));
            cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selected.add(bean);
                } else {
                    selected.remove(bean);
                }
                // Recomputes the total from the whole selection on each toggle, instead of
                // adjusting a running value.
                tv_count.setText(totals()[0].toPlainString());
            });
            return convertView;
        }
    }
}
