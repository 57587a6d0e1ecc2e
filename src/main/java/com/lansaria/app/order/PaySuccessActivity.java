/*
 * Shows the result screen after paying for an order. It reads orderNo from the launching intent
 * and posts it with the stored token as request 5. On a successful reply, returnJsonResult either
 * forwards to another screen or fills in the paid amount and two rebate figures. If the loaded
 * order has a share coupon, a dialog offers to share it through WeixinTool, and tv_order_enjoy
 * starts the same share. The fields orderList, activityType and shareCouponsBean are filled only
 * by that reply, and the click handlers read them later.
 */
package com.lansaria.app.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.OrderDetailResult;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.ShareCouponsBean;
import com.lansaria.app.collageWare.CollageDetailActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.turn.TurnTableActivity;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.lansaria.app.webview.WebviewActivity;
import com.alibaba.fastjson.JSON;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * Order number taken from the launching intent's "orderNo" extra. Besides the token, it is the
     * only input to request 5.
     */
    public String orderNo;
    /**
     * Copied from the loaded order only in the paid branch of returnJsonResult.
     */
    public String activityType;
    TextView tv_shifu, tv_group, tv_doudou, tv_order_enjoy;
    OrderList orderList;
    TextView tv;
    /**
     * The share-coupon dialog built by creatPop. Both of its buttons dismiss it through this
     * field.
     */
    Dialog dlgm;
    public ShareCouponsBean shareCouponsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        UI();
    }

    /**
     * Binds views and listeners first and calls getData last, so every view the reply writes to is
     * already assigned when it arrives.
     */
    private void UI() {
        orderNo = getIntent().getStringExtra("orderNo");
        tv_shifu = findViewById(R.id.tv_shifu);
        tv_group = findViewById(R.id.tv_group);
        tv_doudou = findViewById(R.id.tv_doudou);
        tv_order_enjoy = findViewById(R.id.tv_order_enjoy);
        tv_order_enjoy.setOnClickListener(this);
        tv = findViewById(R.id.tv);
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        findViewById(R.id.tv_order_coming).setOnClickListener(this);
        tv_titleitem.setText("支付结果");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        findViewById(R.id.tv_look_order).setOnClickListener(this);
        findViewById(R.id.r67).setOnClickListener(this);
        getData();
    }

    private void getData() {
        // The id 5 passed to post comes back as REQUESTID in returnJsonResult, which handles no
        // other id.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", orderNo);
        util.post("https://mall.example/app/order/get", this, 5, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_order:
                Intent intent = new Intent(this, MyOderDetailActivity.class);
                // orderList is set only after a successful response to request 5; a tap before
                // that does nothing.
                if (orderList == null) {
                    break;
                }
                intent.putExtra("orderNo", orderList.orderNo);
                intent.putExtra("orderId", orderList.id);
                // Only activityType "4" is passed on. Any other value, including null before a
                // paid reply, is sent as an empty string.
                if (!TextUtils.isEmpty(activityType) && activityType.equals("4")) {
                    intent.putExtra("activityType", activityType);
                } else {
                    intent.putExtra("activityType", "");
                }
                startActivity(intent);
                // Finishing removes this result screen, so going back from the detail screen does
                // not return here.
                finish();
                break;
            case R.id.tv_order_coming:
                Intent intent1 = new Intent(this, TurnTableActivity.class);
                startActivity(intent1);
                break;
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_order_enjoy:

                // shareCouponsBean is set only when the loaded order carries a share coupon with
                // an id; until then the tap does nothing.
                if (shareCouponsBean == null) {
                    break;
                }
                // The share path carries the stored userId and the coupon id. The title shows the
                // coupon's range from deductionMin to deduction, each passed through
                // MyUtils.Integerbl.
                String path = "pages/coupon/input/input?userId=" + SPUtils.getSValues("userId") + "&id=" + shareCouponsBean.id;
                // The share image is decoded again from a raw resource on every tap.
                Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.gifbei));
                String title = "送您一张" + MyUtils.Integerbl(shareCouponsBean.deductionMin) + "~" + MyUtils.Integerbl(shareCouponsBean.deduction) + "元拼手气优惠券";
                WeixinTool.ShareXiaoNew(this, path, bitmap, title, "", 300, 240);
                break;
            case R.id.r67:
                Intent intent2 = new Intent(this, WebviewActivity.class);
                // Opens a fixed page in WebviewActivity with an empty title extra.
                intent2.putExtra("url", "https://mp.weixin.qq.com/s/2pxfbWT80MEN6x6u7hIqeg");
                intent2.putExtra("title", "");
                startActivity(intent2);
                break;
        }
    }

    /**
     * Builds and shows the share-coupon dialog from shareCouponsBean, so it must run only after
     * that field is set. returnJsonResult calls it right after assigning the field. The title,
     * note and amount come from limitNumber, minimumCharge and deduction.
     */
    public void creatPop() {
        dlgm = new Dialog(this, R.style.mydlgstyle);
        LayoutInflater factory = LayoutInflater.from(this);
        View v0 = factory.inflate(R.layout.item_enjoy_coupon_pop, null);
        TextView tv_title = v0.findViewById(R.id.tv_title_pop);
        TextView tv_meno = v0.findViewById(R.id.tv_meno_pop);
        TextView tv_money = v0.findViewById(R.id.tv_money_pop);
        ImageView iv_btn_enjoy = v0.findViewById(R.id.iv_btn_enjoy);
        ImageView iv_close = v0.findViewById(R.id.iv_close);
        tv_title.setText("送您" + shareCouponsBean.limitNumber + "张分享券");
        tv_meno.setText("订单满" + shareCouponsBean.minimumCharge + "元可用");
        tv_money.setText(MyUtils.Integerbl(shareCouponsBean.deduction));
        iv_btn_enjoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
                // Same share as the tv_order_enjoy case in onClick, but it runs after the dialog
                // has been dismissed.
                String path = "pages/coupon/input/input?userId=" + SPUtils.getSValues("userId") + "&id=" + shareCouponsBean.id;
                Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.gifbei));
                String title = "送您一张" + MyUtils.Integerbl(shareCouponsBean.deductionMin) + "~" + MyUtils.Integerbl(shareCouponsBean.deduction) + "元拼手气优惠券";
                WeixinTool.ShareXiaoNew(PaySuccessActivity.this, path, bitmap, title, "", 300, 240);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
            }
        });
        dlgm.setContentView(v0);
        dlgm.show();
    }

    @Override
    public void returnJsonResult(String result, int REQUESTID) {
        // Empty replies and the literal text "null" are ignored, so a failed request leaves the
        // screen as laid out.
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (REQUESTID) {
                case 5:
                    // fastjson maps the reply onto OrderDetailResult. Only a reply whose
                    // isSuccess() is true changes any state.
                    OrderDetailResult orderDetailResult = JSON.parseObject(result, OrderDetailResult.class);
                    if (orderDetailResult.isSuccess()) {
                        orderList = orderDetailResult.data;
                        // The coupon button is hidden once the order loads, whether or not a
                        // coupon exists.
                        tv_order_enjoy.setVisibility(View.GONE);
                        // If shareCoupons is null, reading its id throws and the catch only prints
                        // the error. An order without a coupon therefore shows no dialog and
                        // leaves shareCouponsBean null.
                        try {
                            if (!TextUtils.isEmpty(orderList.shareCoupons.id)) {
                                shareCouponsBean = orderList.shareCoupons;
                                creatPop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Branch order matters. activityType "5" is checked first and opens
                        // CollageDetailActivity with goodGroupId as commanderId, whatever the
                        // orderState. Otherwise an orderState of 2 or more counts as paid, and a
                        // lower state such as 1 sends the user to MyOrderActivity with flag 0.
                        if (orderList.activityType.equals("5")) {
                            Intent intent = new Intent(this, CollageDetailActivity.class);
                            intent.putExtra("commanderId", orderList.goodGroupId);
                            startActivity(intent);
                            finish();
                        } else if (orderList.orderState >= 2) {
                            tv.setText("支付成功");
                            tv_shifu.setText(orderList.payAmt + "");
                            tv_group.setText(String.valueOf(orderList.rebateGrowth));
                            tv_doudou.setText(String.valueOf(orderList.rebateIntimcay));
                            activityType = orderList.activityType;
                        } else {
                            Intent intent = new Intent(this, MyOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("flag", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    }
}
