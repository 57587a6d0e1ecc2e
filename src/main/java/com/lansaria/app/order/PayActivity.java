/*
 * Runs an order's payment screen. On each resume it loads the user's account (request 4), and that
 * handler then loads the order (request 5), so the balance is known before the order amount is
 * compared with it. The order reply sets totalAmt and the seconds left to pay, preselects wallet
 * and/or WeChat, and starts the countdown on the first load only. The fields type and isBalance
 * hold the chosen method and are read by the tv_pay click: type 1 pays with request 14 and hands
 * the server's fields to the WeChat SDK, while type 2 opens a six-digit password popup that
 * validates the code (6) and then pays (7). Every server reply comes back through returnJsonResult
 * and is routed by the request code given to post.
 */
package com.lansaria.app.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.base.RequestParameter;
import com.lansaria.app.bean.RechCouponData;
import com.lansaria.app.bean.RechCouponWallet;
import com.lansaria.app.collageWare.CollageDetailActivity;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.WalletPwdActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.wallet.RechargeWalletActivity;
import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_pay;
    ImageView iv_weixin_check;
    ImageView iv_wallet_check;
    ImageView iv_zhifubao_check;
    RelativeLayout r_wallet;
    RelativeLayout r_weixin;
    /**
     * Payment method sent as payType (1, 2 or 3, as noted in PayOrder). A value of -1 means
     * nothing is chosen, and the tv_pay click rejects it.
     */
    private int type = -1;
    TextView tv_order_no;
    TextView tv_count_money;
    TextView tv_wallet_money;
    TextView tv_time;
    public String commanderId;
    public String orderNo;
    public String flagType;
    /**
     * Order amount as a string, parsed with Double.parseDouble at each comparison. It stays "0"
     * until request 5 succeeds, so taps made earlier fall into the zero-amount branches.
     */
    private String totalAmt = "0";

    /**
     * Wallet balance string from request 4. It is compared with totalAmt to decide between wallet
     * only, wallet plus WeChat, or WeChat only.
     */
    public String balance = "0";
    private String sysdate;
    private String createTime;
    private IWXAPI msgApi;
    PayReq req;
    MyGridView gridview;
    private String orderId;
    private GridView mima;
    private PopupWindow popupWindow;
    private View popView;
    private MyAdater myAdater;
    private ArrayList<String> mimaArrayList = new ArrayList<>();
    List<RechCouponWallet> list = new ArrayList<>();
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static PayActivity payActivity;
    /**
     * Counts successful order loads. onResume reloads the order every time, and only the first
     * load schedules the countdown.
     */
    int dowan = 0;
    /**
     * 1 while the wallet balance is applied to the order, and sent as isBalance in PayOrder. Each
     * r_wallet click flips it between 0 and 1.
     */
    private int isBalance = 0;
    /**
     * Filled by request 4. A value of "0" sends wallet-only payers to WalletPwdActivity instead of
     * the password popup.
     */
    private String hasConsumePwd;
    /**
     * One Timer for the countdown. refresh schedules on it and onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left to pay. It holds 90 until the order reply replaces it, and tv_pay refuses
     * payment once it reaches 0.
     */
    private long time = 90;//秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        payActivity = this;
        // UI reads the intent extras that later requests use, builds the password popup and asks
        // for the recharge offers, all before the WeChat API object exists.
        UI();
        initWX();

    }


    public void getReChar() {
        // Asks for the recharge offer list under code 13. The reply fills list and attaches a
        // LoadAdapter to the grid.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.post(Constans.investRuleInfo, PayActivity.this, 13, PayActivity.this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that coming back from the recharge or password screens started by
        // this activity fetches balance and hasConsumePwd again, and the order after them.
        getUser_2();

    }

    /**
     * 获取账户信息
     */
    private void getUser_2() {
        // The account endpoint takes the user id in its path. The reply is handled as code 4,
        // which then calls getData.
        MyPostUtil моявещь = MyUtils.creat();
        моявещь.pS("token", SPUtils.getTK());
        моявещь.post("https://app.payshop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 4, this, true);
    }

    private void getData() {
        // Looks up the order by the orderNo extra. The reply is code 5, which sets the amount, the
        // timer value and the default payment selection.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("orderNo", orderNo);
        post.post("https://app.payshop.example/app/order/get", this, 5, this, true);
    }

    private void UI() {
        ((TextView) findViewById(R.id.tv_titleitem)).setText("支付");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        findViewById(R.id.r_wallet).setOnClickListener(this);
        findViewById(R.id.r_weixin).setOnClickListener(this);
        iv_wallet_check = (ImageView) findViewById(R.id.iv_wallet_check);
        iv_weixin_check = (ImageView) findViewById(R.id.iv_weixin_check);
        tv_wallet_money = (TextView) findViewById(R.id.tv_wallet_money);
        tv_time = (TextView) findViewById(R.id.tv_time);//时间
        iv_zhifubao_check = (ImageView) findViewById(R.id.iv_zhifubao_check);
        findViewById(R.id.r_zhifubao).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_pay)).setOnClickListener(this);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_count_money = (TextView) findViewById(R.id.tv_count_money);
        gridview = (MyGridView) findViewById(R.id.gridview);
        // orderNo goes into every order request. type becomes flagType, which picks the screen
        // shown after a wallet payment and is stored in Constans before a WeChat payment.
        orderId = getIntent().getStringExtra("id");
        orderNo = getIntent().getStringExtra("orderNo");
        flagType = getIntent().getStringExtra("type");

        // The popup and its adapter must exist before tv_pay shows it and before its key clicks
        // reach onClick.
        initPopupWindow();
        getReChar();
    }


    private void initWX() {
        // req stays empty until wxPay copies the server's payment fields into it; msgApi then
        // sends it.
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(this, null);

    }

    public void comSetUI() {
        // Turns the wallet off and selects WeChat. It does not change tv_count_money, so callers
        // that need the full amount shown set it themselves.
        type = 1;
        isBalance = 0;
        iv_wallet_check.setImageResource(R.mipmap.yuanju1);
        iv_weixin_check.setImageResource(R.mipmap.selection1);
    }

    /**
     * 使用钱包: 余额足够时只选中钱包, 订单金额>钱包余额时选中钱包 && 微信
     */
    public void comSetdeWallet() {
        // Example: with totalAmt "50" and balance "80", the first branch runs: type 2, wallet
        // only, and 0.00 shown. With balance "20", the second branch runs and shows
        // MyUtils.format1 of "30.0", the part WeChat must cover.
        if (Double.parseDouble(totalAmt) > 0 && Double.parseDouble(balance) >= Double.parseDouble(totalAmt)) {
            type = 2;
            isBalance = 1;
            tv_count_money.setText("0.00");
            iv_wallet_check.setImageResource(R.mipmap.btn_onswitch);
            iv_weixin_check.setImageResource(R.mipmap.unchecked1);
            iv_zhifubao_check.setImageResource(R.mipmap.unchecked1);
        } else if (Double.parseDouble(totalAmt) > 0 && Double.parseDouble(balance) > 0) {
            // type is briefly -1, but weixincheck below sets it to 1, so a partly covered order
            // ends as wallet plus WeChat with isBalance 1.
            type = -1;
            isBalance = 1;
            tv_count_money.setText(MyUtils.format1("" + (Double.parseDouble(totalAmt) - Double.parseDouble(balance))));
            iv_wallet_check.setImageResource(R.mipmap.btn_onswitch);
            iv_zhifubao_check.setImageResource(R.mipmap.unchecked1);
            iv_weixin_check.setImageResource(R.mipmap.unchecked1);
            weixincheck();
        } else {
            // Reached only when the amount or the balance is not positive. type and isBalance are
            // left as they were, and the toast names the balance when it is zero or below,
            // otherwise the amount.
            tv_count_money.setText(totalAmt);
            if (Double.parseDouble(balance) <= 0) {
                ToastUtils.showCustomToast(PayActivity.this, "钱包余额是0!");
            } else {
                ToastUtils.showCustomToast(PayActivity.this, "订单金额是0!");
            }
        }

    }

    public void weixincheck() {
        // Selects WeChat without touching the wallet switch or isBalance, so it can be combined
        // with a partial wallet payment.
        type = 1;
        iv_weixin_check.setImageResource(R.mipmap.selection1);
        iv_zhifubao_check.setImageResource(R.mipmap.unchecked1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;

            case R.id.r_wallet:
                // Toggle: with isBalance 0 it tries to apply the wallet; with 1 it removes the
                // wallet, shows the full amount again and falls back to WeChat.
                if (isBalance == 0) {
                    comSetdeWallet();

                } else if (isBalance == 1) {
                    tv_count_money.setText(totalAmt);
                    comSetUI();
                }

                break;

            case R.id.r_weixin:
                // Ignored while the amount is 0. If the balance covers the order, choosing WeChat
                // drops the wallet entirely (isBalance 0, full amount); otherwise the wallet part
                // is kept.
                if (Double.parseDouble(totalAmt) > 0) {
                    if (Double.parseDouble(totalAmt) > 0 && Double.parseDouble(balance) >= Double.parseDouble(totalAmt)) {
                        type = 1;
                        isBalance = 0;
                        iv_wallet_check.setImageResource(R.mipmap.yuanju1);
                        iv_weixin_check.setImageResource(R.mipmap.selection1);
                        iv_zhifubao_check.setImageResource(R.mipmap.unchecked1);
                        tv_count_money.setText(totalAmt);
                    } else {
                        weixincheck();
                    }

                }
                break;
            case R.id.r_zhifubao:
                // Both branches set type 3. Only the covered-by-balance branch also turns the
                // wallet off and restores the full amount; the other keeps any wallet part and the
                // shown remainder.
                if (Double.parseDouble(totalAmt) > 0 && Double.parseDouble(balance) >= Double.parseDouble(totalAmt)) {
                    type = 3;
                    isBalance = 0;
                    iv_wallet_check.setImageResource(R.mipmap.yuanju1);
                    iv_weixin_check.setImageResource(R.mipmap.unchecked1);
                    iv_zhifubao_check.setImageResource(R.mipmap.selection1);
                    tv_count_money.setText(totalAmt);
                } else {
                    type = 3;
                    iv_weixin_check.setImageResource(R.mipmap.unchecked1);
                    iv_zhifubao_check.setImageResource(R.mipmap.selection1);
                }

                break;
            case R.id.tv_pay://支付
                if (time > 0) {
                    // The partial-wallet case is checked first because the generic "choose a
                    // method" test below would also match it and show the less specific message.
                    if (type == -1 && isBalance == 1) {
                        ToastUtils.showCustomToast(PayActivity.this, "余额不足,请结合其他种支付方式!");
                        return;
                    }
                    if (type == -1) {
                        ToastUtils.showCustomToast(PayActivity.this, "请选择支付方式!");
                        return;
                    }
                    if (type == 2 && hasConsumePwd.equals("0")) {
                        ToastUtils.showCustomToast(PayActivity.this, "请先设置支付密码");
                        startActivity(new Intent(PayActivity.this, WalletPwdActivity.class));
                        return;
                    }
                    // The same pay endpoint serves both methods. The request code passed to
                    // PayOrder chooses which reply branch handles the result.
                    if (type == 1) {//微信支付
                        PayOrder(14);//微信支付;
                    } else if (type == 2) {//钱包支付
                        // Clears leftover digits so the popup opens with six empty boxes.
                        mimaArrayList.clear();
                        popupWindow.setAnimationStyle(R.style.popWindow_animation);
                        popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    ToastUtils.showCustomToast(PayActivity.this, "订单已超时,请重新下单");
                }

                break;
            case R.id.tv_yi://钱包密码
                // Each digit key appends its digit while fewer than six are entered. MyAdater
                // submits the code once the sixth is drawn.
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("1");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_er:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("2");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_san:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("3");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_si:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("4");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_wu:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("5");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_liu:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("6");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_qi:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("7");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_ba:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("8");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_jiu:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("9");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_o:
                if (mimaArrayList.size() < 6) {
                    mimaArrayList.add("0");
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.rl_shanchu:
                // Delete removes the last digit and does nothing on an empty entry.
                if (mimaArrayList.size() > 0) {
                    mimaArrayList.remove(mimaArrayList.size() - 1);
                    myAdater.notifyDataSetChanged();
                }
                break;
            case R.id.tv_zhifumima_wangjimima:
                // Forgot password: opens the password screen, and the entry is cleared and the
                // popup closed so the user starts again on return.
                startActivity(new Intent(PayActivity.this, WalletPwdActivity.class));
                mimaArrayList.clear();
                myAdater.notifyDataSetChanged();
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void refresh() {
        // Ticks every 1000 ms after a 1000 ms delay. TimerTask runs off the main thread, so the
        // label is updated through runOnUiThread. Example: with time 90, the first tick shows
        // MyUtils.timeParse(90000) and leaves 89. time keeps falling below 0 while the label stays
        // 00:00.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time <= 0) {
                            tv_time.setText("00:00");//00:00
                        } else {
                            tv_time.setText(MyUtils.timeParse(time * 1000));//00:00
                        }
                        time--;

                    }
                });

            }
        }, 1000, 1000);

    }

    @Override
    public void returnJsonResult(String json, int requestCode) {
        // Empty bodies and the literal "null" are dropped for every request code, so nothing on
        // screen changes.
        if (MyUtils.isEmptyString(json) || "null".equals(json)) {
            return;
        }
        switch (requestCode) {
            case 4:
                try {

                    JSONObject object = new JSONObject(json);
                    // getData runs only on success, so if the account fails to load the order is
                    // never fetched and totalAmt stays "0".
                    if (object.getBoolean("success")) {
                        SPUtils.setValues("friendsQualified", object.getJSONObject("data").getString("friendsQualified"));
                        SPUtils.setValues("intimacyNumber", object.getJSONObject("data").getString("intimacyNumber"));
                        balance = object.getJSONObject("data").getString("balance");
                        hasConsumePwd = object.getJSONObject("data").getString("hasConsumePwd");

                        tv_wallet_money.setText("余额 ¥" + balance);
                        getData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 5:
                try {
                    //返回一个订单信息
                    JSONObject object = new JSONObject(json);
                    if (object.getBoolean("success")) {
                        tv_order_no.setText("订单号: " + object.getJSONObject("data").getString("orderNo"));
                        totalAmt = object.getJSONObject("data").getString("totalAmt");
                        tv_count_money.setText(totalAmt);
                        sysdate = object.getJSONObject("data").getString("sysdate");
                        createTime = object.getJSONObject("data").getString("createTime");

                        //拼团订单与普通订单的支付剩余时间计算不同
                        if (object.getJSONObject("data").getString("activityType").equals("5")) {//拼团订单
                            // commanderId is sent to CollageDetailActivity after a successful
                            // wallet payment when flagType is "5".
                            commanderId = object.getJSONObject("data").getString("goodGroupId");
                            time = MyUtils.subtractTime2(sysdate, createTime);
                        } else {
                            time = MyUtils.subtractTime(sysdate, createTime);
                        }
                        // Default selection: with a positive amount and balance, wallet logic
                        // runs; with a positive amount only, WeChat is chosen; with an amount of
                        // 0, nothing is preselected.
                        if (Double.parseDouble(totalAmt) > 0 && Double.parseDouble(balance) > 0) {
                            comSetdeWallet();
                        } else if (Double.parseDouble(totalAmt) > 0) {
                            comSetUI();
                        }

                        // The check keeps repeated onResume reloads from scheduling more countdown
                        // tasks on the shared Timer.
                        if (dowan == 0) refresh();
                        dowan++;

                    } else {
                        ToastUtils.showCustomToast(this, object.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:// 充值优惠列表

                // fastjson maps the reply onto RechCouponData. addAll appends to the existing
                // list, and a new LoadAdapter is set each time.
                RechCouponData couponData = JSON.parseObject(json, RechCouponData.class);
                if (couponData.isSuccess()) {
                    list.addAll(couponData.data);
                    gridview.setAdapter(new LoadAdapter());
                }
                break;
            case 6:
                try {
                    JSONObject object = new JSONObject(json);
                    // The popup is closed and the digits cleared whatever the result, so a
                    // rejected password has to be entered again from scratch.
                    mimaArrayList.clear();
                    myAdater.notifyDataSetChanged();
                    popupWindow.dismiss();
                    if (object.getBoolean("success")) {
                        PayOrder(7);// 支付订单 钱包支付

                    } else {
                        ToastUtils.showCustomToast(PayActivity.this, object.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7://钱包
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getBoolean("success")) {
                        // Closes the order list screen through its static reference, when one
                        // exists, before moving on.
                        if (MyOrderActivity.myOrderActivity != null) {
                            MyOrderActivity.myOrderActivity.finish();
                        }
                        // flagType, passed in by the opening screen, picks the next screen: "12"
                        // opens GiftSuccessActivity, "5" opens the group detail with commanderId,
                        // and any other value opens PaySuccessActivity.
                        if (flagType.equals("12")) {
                            Intent intent = new Intent(PayActivity.this, GiftSuccessActivity.class);
                            intent.putExtra("orderNo", orderNo);
                            startActivity(intent);
                        } else if (flagType.equals("5")) {
                            Intent intent = new Intent(PayActivity.this, CollageDetailActivity.class);
                            intent.putExtra("commanderId", commanderId);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
                            intent.putExtra("orderNo", orderNo);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        ToastUtils.showCustomToast(PayActivity.this, object.getString("message"));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14://微信
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getBoolean("success")) {
                        // Integer.parseInt throws on a non-numeric flagType. The catch below only
                        // prints the stack trace, and WeChat is not launched.
                        Constans.flagType = Integer.parseInt(flagType);
                        Constans.orderNo = orderNo;
                        wxPay(object);

                    } else {
                        ToastUtils.showCustomToast(PayActivity.this, object.getString("message"));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    private void initPopupWindow() {
        // The popup is built once and reused. Its digit, delete and forgot keys all route to this
        // activity's onClick.
        popView = getLayoutInflater().inflate(R.layout.qianbaozhifu_pop, null);
        View kongbai = popView.findViewById(R.id.student_share_dingdankongbai);
        mima = (GridView) popView.findViewById(R.id.gv_liuweimima);
        popView.findViewById(R.id.tv_yi).setOnClickListener(this);
        popView.findViewById(R.id.tv_er).setOnClickListener(this);
        popView.findViewById(R.id.tv_san).setOnClickListener(this);
        popView.findViewById(R.id.tv_si).setOnClickListener(this);
        popView.findViewById(R.id.tv_wu).setOnClickListener(this);
        popView.findViewById(R.id.tv_liu).setOnClickListener(this);
        popView.findViewById(R.id.tv_qi).setOnClickListener(this);
        popView.findViewById(R.id.tv_ba).setOnClickListener(this);
        popView.findViewById(R.id.tv_jiu).setOnClickListener(this);
        popView.findViewById(R.id.tv_o).setOnClickListener(this);
        popView.findViewById(R.id.rl_shanchu).setOnClickListener(this);
        popView.findViewById(R.id.tv_zhifumima_wangjimima).setOnClickListener(this);
        // Cancel and the blank area only dismiss the popup without clearing digits, so the tv_pay
        // click clears them before showing it again.
        popView.findViewById(R.id.r_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        myAdater = new MyAdater();
        mima.setAdapter(myAdater);

        kongbai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        //创建PopupWindow对象
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //需要设置一下此参数，点击外边可消失
        popupWindow.setFocusable(true);
        //设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }


    /**
     * Sends the six digits joined as one string for validation under code 6. A successful reply
     * leads to PayOrder(7).
     */
    public void vailpwd(String password) {
        MyPostUtil моявещь = MyUtils.creat();
        моявещь.pS("token", SPUtils.getTK());
        моявещь.pS("password", password);

        моявещь.pS("userId", SPUtils.getSValues("userId"));
        моявещь.post("https://app.payshop.example/app/user/password/valid", this, 6, this, true);
    }

    /**
     * Always shows six boxes and draws "*" for each entered digit, so the boxes show how many
     * digits are entered, never the digits themselves.
     */
    class MyAdater extends BaseAdapter {
        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_qianbamima, null);
            }
            TextView tv = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_qrdd_qianbaomima);
            if (position >= mimaArrayList.size()) {
                tv.setText("");
            } else {
                tv.setText("*");
            }
            // 输满6位后校验密码
            if (mimaArrayList.size() == 6 && position == 5) {
                String str = "";
                for (int i = 0; i < mimaArrayList.size(); i++) {
                    str = str + mimaArrayList.get(i);
                }

                vailpwd(str);
                mimaArrayList.clear();

                myAdater.notifyDataSetChanged();

            }

            return convertView;
        }

    }

    /**
     * 支付订单
     */
    public void PayOrder(int requestCode) {
        // type goes out as payType and isBalance as the wallet flag. requestCode only chooses the
        // handler in returnJsonResult: 14 for WeChat, 7 for wallet.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));

        post.pS("orderNo", orderNo);
        post.pS("payType", type + "");//支付方式   1微信 2钱包 3支付宝
        post.pS("isBalance", isBalance + "");//  1使用余额
        post.post("https://app.payshop.example/app/order/pay", PayActivity.this, requestCode, PayActivity.this, true);
    }

    /**
     * Shows the recharge offers from request 13. Tapping one opens RechargeWalletActivity with its
     * position as the string extra "pos".
     */
    class LoadAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_recharge, null);
            }

            TextView tv_money = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_money);
            TextView tv_month = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_month);
            RelativeLayout r_rech = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_rech);

            // Every offer cell gets the same background and red text; only the amount and title
            // differ.
            tv_money.setText(MyUtils.Integerbl(list.get(position).money) + "元");
            tv_month.setText(list.get(position).title);
            r_rech.setBackgroundResource(R.drawable.grad_round63);
            tv_money.setTextColor(Color.parseColor("#EC6060"));
            tv_month.setTextColor(Color.parseColor("#EC6060"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayActivity.this, RechargeWalletActivity.class);
                    intent.putExtra("pos", position + "");
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Copies the server's WeChat fields out of the data string into req, including its sign as
     * given, and sends req through msgApi. signParams is built from the same fields only for the
     * log line.
     */
    private void wxPay(JSONObject object) throws JSONException {
        if (object == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject object2 = JSON.parseObject(object.getString("data"));
        req.appId = object2.getString("appid");
        req.partnerId = object2.getString("partnerid");
        req.prepayId = object2.getString("prepayid");
        req.packageValue = object2.getString("package");
        req.nonceStr = object2.getString("noncestr");
        req.timeStamp = object2.getString("timestamp");
        req.sign = object2.getString("sign");
        List<RequestParameter> signParams = new LinkedList<>();
        signParams.add(new RequestParameter("appid", req.appId));
        signParams.add(new RequestParameter("noncestr", req.nonceStr));
        signParams.add(new RequestParameter("package", req.packageValue));
        signParams.add(new RequestParameter("partnerid", req.partnerId));
        signParams.add(new RequestParameter("prepayid", req.prepayId));
        signParams.add(new RequestParameter("timestamp", req.timeStamp));
        msgApi.sendReq(req);
        Log.e("orion", signParams.toString());
    }
}
