/*
 * Loads one order by the orderNo extra (tag 1). It fills in the order number, state label, paid
 * amount, address and one text row per item, then shows the refund or evaluation button according
 * to the order state. If the order has a commanderId, a second request (tag 2) fetches the group,
 * and the group link appears only after that request succeeds. Both replies reach
 * returnJsonResult, which branches on the tag given to post. The click handlers read orderList, so
 * they rely on the tag 1 reply having arrived.
 */
package com.lansaria.app.collageWare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.CollageDetailResult;
import com.lansaria.app.bean.OrderDetailResult;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.order.EvaluateActivity;
import com.lansaria.app.refund.RefundActivity;
import com.lansaria.app.refund.RefundGoodAcitivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;

/**
 * One group-buy order (tag 1) and its group's members (tag 2). It leads to the group, to a
 * refund (state 2) or return (state 3), and to the evaluation (state 4).
 */
public class CollageOrderActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Lets the refund and evaluation screens close this order once it has changed.
     */
    public static CollageOrderActivity collageOrderActivity;
    String orderNo;
    /**
     * Filled only by a successful tag 1 reply, and stays null until then.
     */
    OrderList orderList;
    TextView tv_order_no, tv_state, tv_pay_amt, tv_address, tv_group, tv_apply_tuikuan, tv_evalute;
    LinearLayout ll_ware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_order);
        // The static field points to the newest instance, so another screen reaches the order that
        // is currently open.
        collageOrderActivity = this;
        ((TextView) findViewById(R.id.tv_titleitem)).setText("订单详情");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        orderNo = getIntent().getStringExtra("orderNo");
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_state = findViewById(R.id.tv_state);
        tv_pay_amt = findViewById(R.id.tv_pay_amt);
        tv_address = findViewById(R.id.tv_address);
        ll_ware = findViewById(R.id.ll_ware);
        tv_group = findViewById(R.id.tv_group);
        tv_group.setOnClickListener(this);
        tv_apply_tuikuan = findViewById(R.id.tv_apply_tuikuan);
        tv_apply_tuikuan.setOnClickListener(this);
        tv_evalute = findViewById(R.id.tv_evalute);
        tv_evalute.setOnClickListener(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        // An older instance may be destroyed after a newer one has opened, so the field is cleared
        // only while it still points here. Otherwise the newer screen would lose its reference.
        if (collageOrderActivity == this) {
            collageOrderActivity = null;
        }
        super.onDestroy();
    }

    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", orderNo);
        // Tag 1 sends the reply to the order branch of returnJsonResult.
        util.post(Constans.orderDetail, this, 1, this, true);
    }

    private void getGroup() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        // Needs orderList, so getGroup is called only from the tag 1 branch, after orderList has
        // been set and its commanderId found non-empty.
        util.pS("commanderId", orderList.commanderId);
        util.post(Constans.groupBookingDetails, this, 2, this, false);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_group:
                intent = new Intent(this, CollageDetailActivity.class);
                intent.putExtra("commanderId", orderList.commanderId);
                startActivity(intent);
                break;
            case R.id.tv_apply_tuikuan:
                // The button is shown only for order states 2 and 3. State 2 opens RefundActivity,
                // and state 3 opens RefundGoodAcitivity.
                intent = new Intent(this, orderList.orderState == 2 ? RefundActivity.class : RefundGoodAcitivity.class);
                intent.putExtra("orderId", orderList.id);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                break;
            case R.id.tv_evalute:
                intent = new Intent(this, EvaluateActivity.class);
                intent.putExtra("orderId", orderList.id);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply is ignored, and the screen keeps what it already shows.
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        try {
            if (tag == 1) {
                OrderDetailResult result = JSON.parseObject(json, OrderDetailResult.class);
                if (result.isSuccess() && result.data != null) {
                    orderList = result.data;
                    tv_order_no.setText(orderList.orderNo);
                    tv_state.setText(orderList.orderStateLabel);
                    tv_pay_amt.setText("￥" + orderList.payAmt);
                    tv_address.setText(orderList.consignee + "  " + orderList.phone + "  " + orderList.receiverAddress);
                    // Clears the item rows first, so a second load does not append duplicates.
                    ll_ware.removeAllViews();
                    for (BarCodeBean bean : orderList.details) {
                        TextView tv = new TextView(this);
                        // For example, goodName "Tea", num 2 and realPrice 9.9 give "Tea  x2
                        // ￥9.9".
                        tv.setText(bean.goodName + "  x" + bean.num + "  ￥" + bean.realPrice);
                        ll_ware.addView(tv);
                    }
                    // A refund is offered once, while no after-sale is under way.
                    boolean refundable = (orderList.orderState == 2 || orderList.orderState == 3) && orderList.aftersaleState == 0;
                    // For example, orderState 3 with aftersaleState 0 shows the button, while
                    // orderState 3 with aftersaleState 1 hides it.
                    tv_apply_tuikuan.setVisibility(refundable ? View.VISIBLE : View.GONE);
                    tv_evalute.setVisibility(orderList.orderState == 4 ? View.VISIBLE : View.GONE);
                    // The link stays hidden until tag 2 succeeds, so an order with no commanderId,
                    // or a failed group lookup, shows no link.
                    tv_group.setVisibility(View.GONE);
                    if (!MyUtils.isEmptyString(orderList.commanderId)) {
                        getGroup();
                    }
                }
            } else if (tag == 2) {
                CollageDetailResult result = JSON.parseObject(json, CollageDetailResult.class);
                if (result.isSuccess() && result.data != null) {
                    // The member count is the size of wxUserList. For example, three members give
                    // "已有3人参团  查看拼团 >".
                    tv_group.setText("已有" + result.data.wxUserList.size() + "人参团  查看拼团 >");
                    tv_group.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // A parse error or null field in either branch is printed and dropped, and the views
            // stay as they were.
            e.printStackTrace();
        }
    }
}
