/*
 * Loads one claimed coupon, identified by the "couponsUserId" intent extra, and shows its name,
 * use condition, validity range and code, along with a 180 by 180 QR image of that code. The
 * request is sent once on creation and answered through returnJsonResult under code 6. The submit
 * button calls AiYiApplication.exit() and sets Constans.isSort.
 */
package com.lansaria.app.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;

import org.json.JSONObject;

public class CouponDetailActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {


    /**
     * tv_title here is the coupon name view; the screen header uses a local variable of the same
     * name in UI().
     */
    TextView tv_title, tv_meno, tv_time, tv_code, tv_sumbit;
    ImageView iv_code;
    public String couponsUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        UI();
    }


    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        // This local shadows the field, so the field is assigned through this.tv_title.
        TextView tv_title = (TextView) findViewById(R.id.tv_titleitem);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        tv_meno = (TextView) findViewById(R.id.tv_meno);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_sumbit = (TextView) findViewById(R.id.tv_sumbit);
        tv_sumbit.setOnClickListener(this);
        iv_code = (ImageView) findViewById(R.id.iv_code);

        tv_title.setText("优惠券详情");
        // Read before getData(), because the request sends this id.
        couponsUserId = getIntent().getStringExtra("couponsUserId");
        getData();

    }


    public void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("couponsUserId", couponsUserId);
        // Request code 6 is the only case handled in returnJsonResult.
        util.post("https://app.shop.example/app/coupons/selectCouponsUserById", this, 6, this, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_sumbit:
                AiYiApplication.exit();
                Constans.isSort = true;
                break;
        }
    }


    @Override
    public void returnJsonResult(String json, int requestCode) {
        // Empty or "null" replies are ignored, and parse errors are caught, which leaves the views
        // with their layout defaults.
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (requestCode) {
                case 6:
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.getBoolean("success")) {
                            tv_title.setText(object.getJSONObject("data").getString("couponsName"));
                            // A minimum charge of zero gives the no-threshold text; otherwise the
                            // text is built from minimumCharge and deduction, for example 100 and
                            // 10.
                            if (Double.parseDouble(object.getJSONObject("data").getString("minimumCharge")) == 0.0)
                                tv_meno.setText("无门槛抵用券");
                            else
                                tv_meno.setText("消费满" + MyUtils.Integerbl(object.getJSONObject("data").getString("minimumCharge")) + "元减" + MyUtils.Integerbl(object.getJSONObject("data").getString("deduction")));
                            // Validity is shown as drawTime~validTime, with both values passed
                            // through MyUtils.formatTime5.
                            tv_time.setText(MyUtils.formatTime5(object.getJSONObject("data").getString("drawTime")) + "~" + MyUtils.formatTime5(object.getJSONObject("data").getString("validTime")));
                            tv_code.setText(object.getJSONObject("data").getString("cdkey"));
                            // The QR image encodes the same cdkey shown in tv_code.
                            MyUtils.createQRcodeImage(this, object.getJSONObject("data").getString("cdkey"), iv_code, 180, 180);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

    }

}
