/*
 * Shows the payment result for the gift order whose number arrives as the "orderNo" intent extra.
 * On start it requests the order detail with code 5. A paid order fills the amount fields; any
 * other state opens MyOrderActivity and ends this screen. If the detail carries a share coupon
 * with an id, the coupon is kept and a dialog offers to share it. Submitting the greeting posts
 * with code 12, and a successful reply shares a gift-receive page built from the user id and order
 * number. Both replies arrive in returnJsonResult.
 */
package com.lansaria.app.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.OrderDetailResult;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.ShareCouponsBean;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyPostUtil.OnJsonResultListener;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.turn.TurnTableActivity;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class GiftSuccessActivity extends BaseActivity implements OnClickListener, OnJsonResultListener {
    public String orderNo;
    TextView tv, tv_shifu, tv_group, tv_doudou, tv_num2, tv_order_enjoy;
    OrderList orderList;
    EditText edt_content;
    /**
     * Set to each new instance in onCreate.
     */
    public static GiftSuccessActivity giftSuccessActivity;
    /**
     * Filled only by the code 5 reply; both the popup and tv_order_enjoy read it for the coupon id
     * and amounts.
     */
    public ShareCouponsBean shareCouponsBean;
    Dialog dlgm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_success);
        giftSuccessActivity = this;
        UI();
    }

    private void UI() {
        // The detail request and the greeting submit both send this order number.
        orderNo = getIntent().getStringExtra("orderNo");
        tv_shifu = (TextView) findViewById(R.id.tv_shifu);
        tv_order_enjoy = (TextView) findViewById(R.id.tv_order_enjoy);
        tv_order_enjoy.setOnClickListener(this);
        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_doudou = (TextView) findViewById(R.id.tv_doudou);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        TextView tv_title = (TextView) findViewById(R.id.tv_titleitem);
        tv = (TextView) findViewById(R.id.tv);
        findViewById(R.id.tv_order_coming).setOnClickListener(this);
        tv_title.setText("支付结果");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        findViewById(R.id.tv_look_order).setOnClickListener(this);
        edt_content = (EditText) findViewById(R.id.edt_content);
        edt_content.addTextChangedListener(mTextWatcher);
        findViewById(R.id.tv_btn).setOnClickListener(this);
        // The request is sent only after every view is bound, because its reply writes into those
        // views.
        getData();
    }

    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", orderNo);
        util.post("https://app.shop.example/app/order/get", this, 5, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_look_order:
                // orderList is set only after a successful code 5 reply; tapping before then
                // does nothing.
                if (orderList == null) {
                    break;
                }
                Intent intent = new Intent(GiftSuccessActivity.this, GiftOrderDetailActivity.class);
                intent.putExtra("orderNo", orderList.orderNo);
                intent.putExtra("orderId", orderList.id);
                // GiftOrderDetailActivity receives the order number, the order id and the string
                // "1" as type.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tv_order_coming:
                startActivity(new Intent(GiftSuccessActivity.this, TurnTableActivity.class));
                break;
            case R.id.tv_btn:
                sumbit();
                break;
            case R.id.tv_order_enjoy:
                // shareCouponsBean is set only from an order detail with a share coupon; until
                // then the tap does nothing.
                if (shareCouponsBean == null) {
                    break;
                }
                // The share path carries the current user id and the coupon id. The title joins
                // deductionMin and deduction, each passed through MyUtils.Integerbl, around a "~".
                WeixinTool.ShareXiaoNew(GiftSuccessActivity.this,
                        "pages/coupon/input/input?userId=" + SPUtils.getSValues("userId") + "&id=" + shareCouponsBean.id,
                        BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.gifbei)),
                        "送您一张" + MyUtils.Integerbl(shareCouponsBean.deductionMin) + "~"
                                + MyUtils.Integerbl(shareCouponsBean.deduction) + "元拼手气优惠券",
                        "", 300, 240);
                break;
            default:
                break;
        }
    }

    /**
     * 提交祝福语
     */
    private void sumbit() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", orderNo);
        // An empty field sends the built-in default greeting, so the request always carries
        // remarkGreeting.
        if (TextUtils.isEmpty(edt_content.getText().toString())) {
            util.pS("remarkGreeting", "大吉大利，送你好礼！");
        } else {
            util.pS("remarkGreeting", edt_content.getText().toString());
        }
        // Code 12 sends the reply to returnJsonResult, which shares only when the reply's success
        // field is true.
        util.post("https://app.shop.example/app/order/saveRemarkGreeting", GiftSuccessActivity.this, 12,
                GiftSuccessActivity.this, true);
    }

    /**
     * The counter next to the greeting field tracks its character count on every edit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count is read from the EditText itself, not from s; an empty field shows "0".
            if (!TextUtils.isEmpty(edt_content.getText().toString())) {
                tv_num2.setText(String.valueOf(edt_content.getText().toString().length()));
            } else {
                tv_num2.setText("0");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Reads shareCouponsBean without a null check, so it must be called only after that field is
     * set, as returnJsonResult does.
     */
    public void creatPop() {
        dlgm = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_enjoy_coupon_pop, null);
        TextView tv_title = view.findViewById(R.id.tv_title_pop);
        TextView tv_meno = view.findViewById(R.id.tv_meno_pop);
        TextView tv_money = view.findViewById(R.id.tv_money_pop);
        ImageView iv_btn_enjoy = view.findViewById(R.id.iv_btn_enjoy);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        // Title, minimum-charge note and amount come from the coupon's limitNumber, minimumCharge
        // and deduction.
        tv_title.setText("送您" + shareCouponsBean.limitNumber + "张分享券");
        tv_meno.setText("订单满" + shareCouponsBean.minimumCharge + "元可用");
        tv_money.setText(MyUtils.Integerbl(shareCouponsBean.deduction));
        iv_btn_enjoy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before sharing, so it is gone when the share screen
                // returns.
                if (dlgm != null)
                    dlgm.dismiss();
                // Builds the same path and title as the tv_order_enjoy tap, so both routes share
                // the same coupon page.
                String shareUrl =
                        "pages/coupon/input/input?userId=" + SPUtils.getSValues("userId") + "&id=" + shareCouponsBean.id;
                Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.gifbei));
                String shareTitle = "送您一张" + MyUtils.Integerbl(shareCouponsBean.deductionMin) + "~"
                        + MyUtils.Integerbl(shareCouponsBean.deduction) + "元拼手气优惠券";
                WeixinTool.ShareXiaoNew(GiftSuccessActivity.this, shareUrl, bitmap, shareTitle, "", 300, 240);
            }
        });
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null)
                    dlgm.dismiss();
            }
        });
        dlgm.setContentView(view);
        dlgm.show();
    }

    @Override
    public void returnJsonResult(String result, int callBackCode) {
        // An empty or "null" reply is ignored for both codes, with no retry and no message.
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (callBackCode) {
                case 5:
                    OrderDetailResult orderDetailResult = JSON.parseObject(result, OrderDetailResult.class);
                    if (orderDetailResult.isSuccess()) {
                        orderList = orderDetailResult.data;
                        // Hidden after every successful detail reply, even when a coupon exists;
                        // the popup opened below then offers the share.
                        tv_order_enjoy.setVisibility(View.GONE);
                        try {
                            // If shareCoupons is null, reading its id throws; the catch skips the
                            // popup, and the paid-state handling below still runs.
                            if (!TextUtils.isEmpty(orderList.shareCoupons.id)) {
                                shareCouponsBean = orderList.shareCoupons;
                                creatPop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Order states 2 and 6 are treated as paid. Every other state opens
                        // MyOrderActivity with an int extra "flag" of 0 and finishes this screen.
                        if (orderList.orderState == 2 || orderList.orderState == 6) {
                            tv.setText("支付成功");
                            tv_shifu.setText(orderList.payAmt + "");
                            tv_group.setText(String.valueOf(orderList.rebateGrowth));
                            tv_doudou.setText(String.valueOf(orderList.rebateIntimcay));
                        } else {
                            Intent intent = new Intent(GiftSuccessActivity.this, MyOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("flag", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 12:
                    try {
                        // The reply is parsed with org.json; a missing or non-boolean success
                        // field throws and is caught, so no share happens.
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("success")) {
                            // The share path carries the user id and this order's number; the
                            // title starts with the stored nickName.
                            WeixinTool.ShareXiao(GiftSuccessActivity.this,
                                    "subPage/gift/receive/receive?userId=" + SPUtils.getSValues("userId") + "&orderNo="
                                            + orderNo,
                                    BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.gifbei)),
                                    SPUtils.getSValues("nickName") + "送您的好味零食大礼包", "", 270);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
