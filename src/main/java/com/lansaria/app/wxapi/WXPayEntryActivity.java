/*
 * Shows the outcome of a WeChat payment and routes the user on. The SDK hands the result to onResp
 * through handleIntent. On errCode 0, onResp either shows success here or opens a follow-up screen
 * chosen by the shared Constans.flagType; on failure or cancel it shows a failure icon and
 * re-queries the order. Server replies arrive in returnJsonResult, keyed by request code. The back
 * key, the header back view and the button all run comGo, which branches on flagType again and
 * closes whichever static PayActivity, MyOrderActivity and MyCollageActivity instances are set.
 */
package com.lansaria.app.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.OrderDetailResult;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.collageWare.CollageDetailActivity;
import com.lansaria.app.collageWare.MyCollageActivity;
import com.lansaria.app.order.GiftSuccessActivity;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.order.PayActivity;
import com.lansaria.app.order.PaySuccessActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.wallet.RechargeDetailActivity;
import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener, MyPostUtil.OnJsonResultListener {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    TextView tv_titleitem;
    View view2;
    ImageView iv_status;
    TextView tv_status;
    TextView tv_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        // onResp binds the views itself, so it works whether or not UI() has already run when
        // handleIntent delivers the response.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        UI();
    }

    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("支付结果");
        view2 = findViewById(R.id.view2);
        iv_status = findViewById(R.id.iv_status);
        tv_status = findViewById(R.id.tv_status);
        tv_btn = findViewById(R.id.tv_btn);
        // For flagType 100 or 101, comGo only finishes (or refreshes the user) instead of opening
        // a list, so the button reads "返回" (back). For every other value it reads "查看订单" (view
        // orders).
        if (Constans.flagType == 100 || Constans.flagType == 101) {
            tv_btn.setText("返回");
        } else {
            tv_btn.setText("查看订单");
        }
        tv_btn.setOnClickListener(this);
    }

    /**
     * Queries the order named by Constans.orderNo with request code 5. It runs after a failed or
     * cancelled payment so that returnJsonResult can cancel an order still in state 1.
     */
    private void getData() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("orderNo", Constans.orderNo);
        creat.post("https://app.store.example/app/order/get", WXPayEntryActivity.this, 5, this, false);
    }


    /**
     * Same order query as getData, differing only in request code 7 and the final post argument.
     * It runs after a successful flagType 5 payment to find the group to open.
     */
    private void getDataGroup() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("orderNo", Constans.orderNo);
        creat.post("https://app.store.example/app/order/get", WXPayEntryActivity.this, 7, this, true);
    }

    /**
     * Posts the paying-state cancel for Constans.orderNo with request code 6. returnJsonResult has
     * no case for 6, so its reply changes nothing on screen.
     */
    public void  getcacal(){

        MyPostUtil trialNo = MyUtils.creat();
        trialNo.pS("token",SPUtils.getTK());
        trialNo.pS("orderNo",Constans.orderNo);
        trialNo.post("https://app.store.example/app/order/state/paying/cancel", WXPayEntryActivity.this, 6, this, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The SDK parses this new intent, and the result may call onResp again on the existing
        // instance.
        api.handleIntent(intent, this);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("支付结果");
        view2 = findViewById(R.id.view2);
        iv_status = findViewById(R.id.iv_status);
        tv_status = findViewById(R.id.tv_status);

        tv_btn = findViewById(R.id.tv_btn);
        if (Constans.flagType == 100 || Constans.flagType == 101) {
            tv_btn.setText("返回");
        } else {
            tv_btn.setText("查看订单");
        }
        tv_btn.setOnClickListener(this);

        // errCode 0 is success, -1 a general error and -2 user cancel, as in the SDK's
        // BaseResp.ErrCode. Any other code leaves the status views unchanged.
        if (resp.errCode == 0) {
            // Any open order list is closed on every success, before the flagType branch.
            if (MyOrderActivity.myOrderActivity != null) {
                MyOrderActivity.myOrderActivity.finish();
            }
            // Example: flagType 100 stays here showing success. 12 opens the gift screen and 101
            // the recharge detail. 5 waits for request 7. Any other value opens
            // PaySuccessActivity. Every branch except 100 and 5 passes Constans.orderNo and then
            // closes PayActivity and this activity.
            if (Constans.flagType == 100) {
                iv_status.setImageResource(R.mipmap.success_result);
                tv_status.setTextColor(Color.parseColor("#EC6060"));
                tv_status.setText("支付成功");
            } else if (Constans.flagType == 12) {
                Intent intent = new Intent(WXPayEntryActivity.this, GiftSuccessActivity.class);
                intent.putExtra("orderNo", Constans.orderNo);
                startActivity(intent);
                if (PayActivity.payActivity != null) {
                    PayActivity.payActivity.finish();
                }
                finish();
            } else if (Constans.flagType == 101) {
                Intent intent = new Intent(WXPayEntryActivity.this, RechargeDetailActivity.class);
                intent.putExtra("orderNo", Constans.orderNo);
                startActivity(intent);
                if (PayActivity.payActivity != null) {
                    PayActivity.payActivity.finish();
                }
                finish();
            } else if (Constans.flagType == 5) {
                getDataGroup();
            } else {
                Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                intent.putExtra("orderNo", Constans.orderNo);
                startActivity(intent);
                if (PayActivity.payActivity != null) {
                    PayActivity.payActivity.finish();
                }
                finish();
            }

        } else if (resp.errCode == -1) {
            // Failure and cancel both re-fetch the order with request 5, so an order still in
            // state 1 gets its paying state cancelled.
            iv_status.setImageResource(R.mipmap.fail_result);
            tv_status.setText("支付失败");
            getData();
        } else if (resp.errCode == -2) {
            iv_status.setImageResource(R.mipmap.fail_result);
            tv_status.setText("取消支付");
            getData();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                comGo();
                break;
            case R.id.tv_btn:
                comGo();
                break;
        }
    }

    /**
     * Example: for flagType 100 with status text "支付成功", the user is refreshed with request 4, and
     * the activity finishes only when that reply reports success. With any other text it finishes
     * at once. flagType 4 reopens the order list with activityType "4", 5 reopens the group list,
     * and other values reopen the order list with flag 0.
     */
    public void comGo() {
        if (Constans.flagType == 100 || Constans.flagType == 101) {
            if (Constans.flagType == 100) {
                if (tv_status.getText().toString().equals("支付成功")) {
                    getUser_2();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            if (Constans.flagType == 4) {
                if (MyOrderActivity.myOrderActivity != null) {
                    MyOrderActivity.myOrderActivity.finish();
                }
                Intent intent = new Intent(WXPayEntryActivity.this, MyOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 0);
                bundle.putString("activityType", "4");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (Constans.flagType == 5) {
                if (MyOrderActivity.myOrderActivity != null) {
                    MyOrderActivity.myOrderActivity.finish();
                }

                if (MyCollageActivity.myCollageActivity != null) {
                    MyCollageActivity.myCollageActivity.finish();
                }
                startActivity(new Intent(WXPayEntryActivity.this, MyCollageActivity.class));

                finish();
            } else {
                if (MyOrderActivity.myOrderActivity != null) {
                    MyOrderActivity.myOrderActivity.finish();
                }
                if (MyCollageActivity.myCollageActivity != null) {
                    MyCollageActivity.myCollageActivity.finish();
                }
                Intent intent = new Intent(WXPayEntryActivity.this, MyOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
        // Runs after every branch, including the flagType 100 success case, where this activity
        // itself stays open waiting for request 4.
        if (PayActivity.payActivity != null) {
            PayActivity.payActivity.finish();
        }
    }

    /**
     * Loads the current user by the stored userId with request code 4. A successful reply stores
     * two values and closes the screen.
     */
    private void getUser_2() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.post("https://app.store.example/app/user/get/" + SPUtils.getSValues("userId"), WXPayEntryActivity.this, 4, this, false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // comGo runs first, and then the default key handling still proceeds.
            comGo();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void returnJsonResult(String result, int requestCode) {
        // Empty replies and the literal text "null" are dropped before any request code is
        // examined.
        if (MyUtils.isEmptyString(result) || "null".equals(result))
            return;
        switch (requestCode) {
            case 4://用户接口
                // friendsQualified and intimacyNumber are read from data as strings and saved. A
                // false success flag or a parse error leaves the screen open.
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        SPUtils.setValues("friendsQualified",object.getJSONObject("data").getString("friendsQualified"));
                        SPUtils.setValues("intimacyNumber",object.getJSONObject("data").getString("intimacyNumber"));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    OrderDetailResult orderDetailResult = JSON.parseObject(result, OrderDetailResult.class);
                    if (orderDetailResult.isSuccess()) {
                        orderList = orderDetailResult.data;
                        // Only an order still in state 1 triggers the cancel call, request 6.
                        if (orderList.orderState==1){
                            Log.e("lllll","ppp");
                            getcacal();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                // This case parses without a try/catch, unlike cases 4 and 5.
                OrderDetailResult orderDetailResult = JSON.parseObject(result, OrderDetailResult.class);
                if (orderDetailResult.isSuccess()) {
                    // Only an order whose activityType is "5" opens the group detail, with
                    // goodGroupId passed as commanderId, and closes the other static screens. Any
                    // other reply leaves this screen as it is.
                    if (orderDetailResult.data.activityType.equals("5")) {
                        Intent intent = new Intent(WXPayEntryActivity.this, CollageDetailActivity.class);
                        intent.putExtra("commanderId", orderDetailResult.data.goodGroupId);
                        startActivity(intent);

                        if (MyOrderActivity.myOrderActivity != null) {
                            MyOrderActivity.myOrderActivity.finish();
                        }
                        if (MyCollageActivity.myCollageActivity != null) {
                            MyCollageActivity.myCollageActivity.finish();
                        }
                        if (PayActivity.payActivity != null) {
                            PayActivity.payActivity.finish();
                        }
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Set from the request 5 reply and read only inside that case.
     */
    OrderList orderList;
}
