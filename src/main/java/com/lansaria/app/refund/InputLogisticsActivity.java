/*
 * Loads the carrier list when the screen opens and keeps it in companiesBeans in the same order as
 * the spinner's names, so the spinner's selected position picks the carrier whose code is sent.
 * Submitting checks that a list was loaded and that a waybill number was typed, then posts the
 * order number, the carrier code and the number. Both answers come back through returnJsonResult,
 * which tells them apart by tag: 1 fills the spinner, 2 reports the save. A successful save sets
 * RefundListActivity.flag and closes the screen.
 */
package com.lansaria.app.refund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.CompaniesBean;
import com.lansaria.app.bean.CompaniesResult;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The buyer enters the return shipment of an agreed return: the carrier, from the carriers'
 * list (tag 1, each with its name in com and its code in no), and the waybill number; both are
 * saved on the after-sale (tag 2).
 */
public class InputLogisticsActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    Spinner sp_com;
    EditText et_no;
    String orderNo;
    /**
     * Index i here is item i of the spinner, because the adapter's names are built from this list
     * in this order.
     */
    List<CompaniesBean> companiesBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_logistics);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("填写单号");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        findViewById(R.id.tv_sumbit).setOnClickListener(this);
        sp_com = findViewById(R.id.sp_com);
        et_no = findViewById(R.id.et_no);
        // Read once here and sent unchanged on every submit.
        orderNo = getIntent().getStringExtra("orderNo");
        getExp();
    }

    private void getExp() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        // Tag 1 routes the answer to the carrier-list branch of returnJsonResult.
        util.post(Constans.expresslist, this, 1, this, true);
    }

    private void sumbit() {
        // An empty list means the carrier list never arrived, and without this check the
        // get(position) below could not pick a bean.
        if (companiesBeans.isEmpty()) {
            ToastUtils.showCustomToast(this, "请选择物流公司");
            return;
        }
        String no = et_no.getText().toString().trim();
        if (TextUtils.isEmpty(no)) {
            ToastUtils.showCustomToast(this, "请输入物流单号");
            return;
        }
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("orderNo", orderNo);
        // The spinner shows each carrier's com, but the request carries its no, looked up by the
        // selected position.
        util.pS("deliveryCom", companiesBeans.get(sp_com.getSelectedItemPosition()).no);
        util.pS("deliveryNo", no);
        util.post(Constans.saveAftersaleWithBuyer, this, 2, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_sumbit:
                sumbit();
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty answer is dropped without any message to the user.
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        try {
            if (tag == 1) {
                CompaniesResult result = JSON.parseObject(json, CompaniesResult.class);
                if (result.isSuccess() && result.data != null && result.data.result != null) {
                    // Cleared first so a repeated load replaces the list instead of appending to
                    // it.
                    companiesBeans.clear();
                    companiesBeans.addAll(result.data.result);
                    List<String> names = new ArrayList<>();
                    for (CompaniesBean bean : companiesBeans) {
                        names.add(bean.com);
                    }
                    sp_com.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
                }
            } else if (tag == 2) {
                JSONObject object = new JSONObject(json);
                if (object.getBoolean("success")) {
                    ToastUtils.showCustomToast(this, "提交成功");
                    RefundListActivity.flag = true;
                    finish();
                } else {
                    // On failure the server's message is shown; if the answer has no message
                    // field, getString throws and the catch below swallows it.
                    ToastUtils.showCustomToast(this, object.getString("message"));
                }
            }
        } catch (Exception e) {
            // Any parse or JSON error is only logged, so the screen stays as it was with no
            // feedback.
            e.printStackTrace();
        }
    }
}
