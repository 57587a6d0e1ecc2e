/*
 * The state and type extras set the labels and decide which buttons show, before any request
 * returns. The tag 1 reply fills in the amount, time, remark and one text row per step. Cancel
 * posts tag 2. On success it raises two static flags and closes the screen. The input button opens
 * the logistics entry screen with orderNo and closes this one.
 */
package com.lansaria.app.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.ProcessesBean;
import com.lansaria.app.bean.ReturnData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * One after-sale request, by orderId: its state, amount, reason and steps (tag 1, a ReturnBean).
 * While it waits for review
 * or for the return shipment it can be cancelled (tag 2); an agreed return leads to entering the
 * shipment's number.
 */
public class ExamineActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * State labels by aftersaleState, as the after-sale list shows them.
     */
    private static final String[] STATES = {"", "等待审核", "同意退货", "拒绝退货", "待商家收货", "待商家退款",
            "退款成功", "已部分退款/货", "取消售后申请"};
    /**
     * All come from intent extras. aftersaleState is parsed to an int in onCreate and
     * range-checked against STATES.
     */
    String orderId, orderNo, aftersaleType, aftersaleState;
    TextView tv_state, tv_type, tv_amt, tv_time, tv_remark, tv_cancel, tv_input;
    LinearLayout ll_process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("售后详情");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        orderId = getIntent().getStringExtra("orderId");
        orderNo = getIntent().getStringExtra("orderNo");
        aftersaleType = getIntent().getStringExtra("aftersaleType");
        aftersaleState = getIntent().getStringExtra("aftersaleState");
        tv_state = findViewById(R.id.tv_state);
        tv_type = findViewById(R.id.tv_type);
        tv_amt = findViewById(R.id.tv_amt);
        tv_time = findViewById(R.id.tv_time);
        tv_remark = findViewById(R.id.tv_remark);
        ll_process = findViewById(R.id.ll_process);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(this);
        int state = MyUtils.parseInt(aftersaleState);
        // For example, "2" shows STATES[2], "同意退货". A value of 0, 9 or more, or below 1 shows an
        // empty label.
        tv_state.setText(state > 0 && state < STATES.length ? STATES[state] : "");
        // Any type other than "2", including a missing one, shows "仅退款".
        tv_type.setText("2".equals(aftersaleType) ? "退货退款" : "仅退款");
        // Cancel is offered for states 1 and 2. Entering a shipment number needs state 2 and a
        // non-null orderNo.
        tv_cancel.setVisibility(state == 1 || state == 2 ? View.VISIBLE : View.GONE);
        tv_input.setVisibility(state == 2 && orderNo != null ? View.VISIBLE : View.GONE);
        getData();
    }

    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("orderId", orderId);
        util.post(Constans.getAftersale, this, 1, this, true);
    }

    private void cancel() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        // Sends the same orderId key as the detail request.
        util.pS("orderId", orderId);
        util.post(Constans.cancelAftersale, this, 2, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_input:
                Intent intent = new Intent(this, InputLogisticsActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                // This screen is closed as the logistics screen opens, so going back from it does
                // not return here.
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
            if (tag == 1) {
                ReturnData data = JSON.parseObject(json, ReturnData.class);
                // With no data object, the fields keep their layout text.
                if (data.isSuccess() && data.data != null) {
                    tv_amt.setText("￥" + data.data.aftersaleAmt);
                    tv_time.setText(data.data.aftersaleCreateTime);
                    tv_remark.setText(data.data.aftersaleRemark);
                    // Clears the old step rows, so a reload does not append duplicates.
                    ll_process.removeAllViews();
                    for (ProcessesBean bean : data.data.processes) {
                        TextView tv = new TextView(this);
                        // For example, createTime "10:00" and aftersaleRemarks "submitted" give
                        // "10:00  submitted".
                        tv.setText(bean.createTime + "  " + bean.aftersaleRemarks);
                        ll_process.addView(tv);
                    }
                }
            } else if (tag == 2) {
                JSONObject object = new JSONObject(json);
                if (object.getBoolean("success")) {
                    ToastUtils.showCustomToast(this, "已取消售后申请");
                    // Both static flags are set before finish, so they already hold true when the
                    // previous screen resumes.
                    Constans.isev = true;
                    RefundListActivity.flag = true;
                    finish();
                } else {
                    ToastUtils.showCustomToast(this, object.getString("message"));
                }
            }
        } catch (Exception e) {
            // A parse error in either branch is printed and dropped, and the screen stays open
            // unchanged.
            e.printStackTrace();
        }
    }
}
