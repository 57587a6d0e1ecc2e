/*
 * Lists prize orders (tag 1) through Loadpter, one button per row. Each button's label and action
 * follow that prize's address and delivery fields. A row click first stores its prize in current,
 * and both onActivityResult and the tag 3 branch read current later. So current must still hold
 * the clicked prize when the address result or the delivery reply arrives. A successful submit
 * reloads the whole list, so the row's button reflects the new address.
 */
package com.lansaria.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.address.TakeAddressActivity;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.AwardBean;
import com.lansaria.app.bean.AwardData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's lottery prize orders. A prize without an address gets one from the address picker
 * and is then submitted (tag 2, orderNo and addressId); a shipped prize (deliveryNo set) shows its
 * delivery (tag 3, data.deliveryCom and data.deliveryNo) in the logistics screen.
 */
public class LuckyOrderActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    ListView listview;
    TextView tv_emty;
    /**
     * Replaced on every successful tag 1 reply. The adapter reads it directly.
     */
    List<AwardBean> list = new ArrayList<>();
    /**
     * The prize whose address is being picked, or whose delivery is being fetched.
     */
    AwardBean current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_order);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("奖品订单");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        listview = findViewById(R.id.listview);
        tv_emty = findViewById(R.id.tv_emty);
        getData();
    }

    private void getData() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.post(Constans.awardTurntableOrderList, this, 1, this, true);
    }

    private void submit(String addressId) {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        // submit runs only from onActivityResult, after current has been checked for null.
        post.pS("orderNo", current.orderNo);
        post.pS("addressId", addressId);
        post.post(Constans.awardTurntableOrdersumbit, this, 2, this, true);
    }

    private void getDelivery() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("orderNo", current.orderNo);
        // Called straight after a row click has set current to a shipped prize.
        post.post(Constans.getDelivery, this, 3, this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 matches the address picker started from a row. A cancelled pick, or a
        // result with no current prize, submits nothing.
        if (requestCode == 4 && resultCode == RESULT_OK && current != null) {
            // The picker returns the chosen address as a Serializable extra under "addressBean",
            // and only its id is sent.
            AddressBean addressBean = (AddressBean) data.getSerializableExtra("addressBean");
            submit(addressBean.id);
        }
        super.onActivityResult(requestCode, resultCode, data);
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
    public void returnJsonResult(String json, int tag) {
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        try {
            switch (tag) {
                case 1:
                    AwardData data = JSON.parseObject(json, AwardData.class);
                    if (data.isSuccess()) {
                        list.clear();
                        list.addAll(data.data);
                        // A new adapter is set on every load instead of notifying the old one, so
                        // the list is redrawn from the new data.
                        listview.setAdapter(new Loadpter());
                        tv_emty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                    break;
                case 2:
                    JSONObject object = new JSONObject(json);
                    // getBoolean throws if "success" is missing. The catch below swallows that,
                    // and no toast appears.
                    if (object.getBoolean("success")) {
                        ToastUtils.showCustomToast(this, "提交成功");
                        // Reloads after a successful submit, so the row gets its userAddressId and
                        // its button changes label.
                        getData();
                    } else {
                        ToastUtils.showCustomToast(this, object.getString("message"));
                    }
                    break;
                case 3:
                    JSONObject delivery = new JSONObject(json);
                    if (delivery.getBoolean("success")) {
                        // The delivery company and number come from the reply's data object and go
                        // to LogisticsActivity with current's image and prize name.
                        JSONObject d = delivery.getJSONObject("data");
                        Intent intent = new Intent(this, LogisticsActivity.class);
                        intent.putExtra("pic", current.imageUrl);
                        intent.putExtra("warename", current.prize);
                        intent.putExtra("com", d.getString("deliveryCom"));
                        intent.putExtra("no", d.getString("deliveryNo"));
                        startActivity(intent);
                    } else {
                        ToastUtils.showCustomToast(this, delivery.getString("message"));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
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
                // Inflates only when there is no recycled row. A recycled row is rebound with this
                // position's prize below.
                convertView = getLayoutInflater().inflate(R.layout.item_lucky_order, null);
            }
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_prize = MyUtils.getViewFromVH(convertView, R.id.tv_prize);
            TextView tv_time = MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_btn = MyUtils.getViewFromVH(convertView, R.id.tv_btn);
            final AwardBean bean = list.get(position);
            // The image url is IMGROOTHOST followed by imageUrl. The default picture shows while
            // loading and on failure.
            Glide.with(LuckyOrderActivity.this).load(Constans.IMGROOTHOST + bean.imageUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_prize.setText(bean.prize);
            tv_time.setText(bean.awardTime);
            // No address yet: pick one; shipped: its delivery; otherwise it waits to be shipped.
            final boolean noAddress = TextUtils.isEmpty(bean.userAddressId);
            final boolean shipped = !TextUtils.isEmpty(bean.deliveryNo);
            // For example, an empty userAddressId gives "填写地址" even if deliveryNo is set.
            // userAddressId "12" with deliveryNo "SF1" gives "查看物流". userAddressId "12" with an
            // empty deliveryNo gives "待发货".
            tv_btn.setText(noAddress ? "填写地址" : shipped ? "查看物流" : "待发货");
            // A new listener is set on every bind, so a recycled row acts on this position's prize
            // and not on the earlier one.
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // current is set even for a prize waiting to ship, where the click then does
                    // nothing else.
                    current = bean;
                    if (noAddress) {
                        Intent intent = new Intent(LuckyOrderActivity.this, TakeAddressActivity.class);
                        intent.putExtra("flag", "0");
                        startActivityForResult(intent, 4);
                    } else if (shipped) {
                        getDelivery();
                    }
                }
            });
            return convertView;
        }
    }
}
