/*
 * Shows one gift order: it loads the order by the order number passed in the intent, then sets the
 * status text, the sender and receiver, the item rows and which action buttons are visible. Every
 * server call goes through MyPostUtil with this activity as the listener, and each reply returns
 * to returnJsonResult under a numeric request code (5 detail, 9 express companies, 2 cancel, 6
 * refund, 13 confirm receipt, 12 reorder). Actions that change the order reload the detail after
 * they succeed. The loaded orderList is shared state read by the click handlers, the logistics
 * picker adapter and the payment countdown timer, so those paths assume request 5 has already
 * succeeded.
 */
package com.lansaria.app.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.CompaniesBean;
import com.lansaria.app.bean.LogisticsBean;
import com.lansaria.app.bean.OrderDetailResult;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.ShopFlagBean;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Activity that acts as both the click listener for its buttons and the JSON result listener, so
 * every request sent here passes `this` twice: once as the context and once as the callback.
 */
public class GiftOrderDetailActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * Latest order from request 5, or null until that reply arrives; it is replaced on every
     * reload, and the countdown decrements its time field in place.
     */
    public OrderList orderList;
    public String orderId;
    public String orderNo;
    /**
     * Snapshot of orderList.logistics that is rebuilt each time the picker dialog opens;
     * LoapterLogist reads rows from this list, not from orderList.
     */
    public List<LogisticsBean> logistics = new ArrayList<LogisticsBean>();
    /**
     * Express companies from request 9; the adapter matches an order's deliveryCom against each
     * entry's no to find the display name com.
     */
    List<CompaniesBean> companiesBeans = new ArrayList<>();
    /**
     * Intent extra; the value "1" always shows the total row, and any other value leaves that
     * choice to the consignee check.
     */
    public String type;
    CircleImageView iv_head;
    TextView tv_time_close;
    TextView tv_name;
    TextView tv_enjoy;
    TextView tv_only_apple;
    TextView tv_order_coming;
    TextView tv_activie;
    TextView tv_num;
    TextView tv_evalute;
    TextView tv_time;
    TextView tv_name1;
    TextView tv_namephone;
    TextView tv_fuzhi;
    TextView tv_libao_order;
    TextView tv_detail_address;
    TextView tv_total;
    TextView tv_status;
    TextView tv_create_time;
    TextView tv_select_logistic;
    TextView tv_confirm_receive;
    TextView tv_meno;
    RelativeLayout rl_address_alreay, r_total, r7, r;
    LinearLayout linearLayout, linearLayout3;
    TextView tv_cancle_order, tv_pay_order;
    /**
     * Static handle to the most recently created instance, assigned in onCreate, so other screens
     * can reach this page.
     */
    public static GiftOrderDetailActivity giftOrderDetailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_order_detail);
        giftOrderDetailActivity = GiftOrderDetailActivity.this;
        // Binds the views, reads the intent extras and starts the first requests.
        UI();
    }

    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_activie = (TextView) findViewById(R.id.tv_activie);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_libao_order = (TextView) findViewById(R.id.tv_libao_order);
        tv_fuzhi = (TextView) findViewById(R.id.tv_fuzhi);
        tv_fuzhi.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_enjoy = (TextView) findViewById(R.id.tv_enjoy);
        tv_enjoy.setOnClickListener(this);

        tv_only_apple = (TextView) findViewById(R.id.tv_only_apple);
        tv_only_apple.setOnClickListener(this);
        rl_address_alreay = (RelativeLayout) findViewById(R.id.rl_address_alreay);
        r_total = (RelativeLayout) findViewById(R.id.r_total);
        tv_select_logistic = (TextView) findViewById(R.id.tv_select_logistic);
        tv_select_logistic.setOnClickListener(this);
        tv_evalute = (TextView) findViewById(R.id.tv_evalute);
        findViewById(R.id.tv_kefu).setOnClickListener(this);
        tv_evalute.setOnClickListener(this);
        tv_confirm_receive = (TextView) findViewById(R.id.tv_confirm_receive);
        tv_confirm_receive.setOnClickListener(this);
        tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
        tv_namephone = (TextView) findViewById(R.id.tv_namephone);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        r7 = (RelativeLayout) findViewById(R.id.r7);
        r = (RelativeLayout) findViewById(R.id.r);
        // orderNo is the key for every order request; it is read after the views are bound but
        // before getData sends it.
        orderNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        tv_meno = (TextView) findViewById(R.id.tv_meno);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout17);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        tv_cancle_order = (TextView) findViewById(R.id.tv_cancle_order);
        tv_cancle_order.setOnClickListener(this);
        tv_order_coming = (TextView) findViewById(R.id.tv_order_coming);
        tv_order_coming.setOnClickListener(this);
        tv_pay_order = (TextView) findViewById(R.id.tv_pay_order);
        tv_pay_order.setOnClickListener(this);
        tv_time_close = (TextView) findViewById(R.id.tv_time_close);
        tv_titleitem.setText("送礼详情");
        // Both requests run in parallel and their replies can arrive in either order; companies
        // are only looked up when the picker draws rows, so the order of arrival does not matter.
        getData();
        getExp();
    }


    /**
     * Requests the list of express companies; the reply under code 9 fills companiesBeans and
     * changes no visible view.
     */
    private void getExp() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/order/express/list", this, 9, this, true);
    }

    /**
     * Reloads the detail only when Constans.isev was set elsewhere, then clears the flag so later
     * onStart calls skip the reload until it is set again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Constans.isev) {
            getData();
        }
        Constans.isev = false;
    }

    /**
     * Fetches the order detail by orderNo; the reply under code 5 rebuilds the whole page.
     */
    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", orderNo);
        util.post("https://app.shop.example/app/order/get", this, 5, this, true);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the buttons that act on the order first show a confirmation
        // dialog and send their request from its result callback.
        switch (view.getId()) {
            case R.id.tv_cancle_order:
                showCancleOrder(orderNo);

                break;
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_enjoy:
                // Shares a path that carries the current user id and this order number, with an
                // image decoded from a raw resource and a title built from the saved nickname.
                WeixinTool.ShareXiaoNew(GiftOrderDetailActivity.this, "subPage/gift/receive/receive?userId=" + SPUtils.getSValues("userId") + "&orderNo=" + orderNo, BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.gifbei)), SPUtils.getSValues("nickName") + "送您的Snacko零食大礼包", "", 300, 240);
                break;
            case R.id.tv_fuzhi:
                MyUtils.copy(this, orderNo);
                break;
            case R.id.tv_only_apple:
                // The refund request in apple() is sent only from the dialog's result callback.
                DialogUtil.creatiShiDialog(GiftOrderDetailActivity.this, "温馨提示", "心意还未送达,金额将原路返回噢", new DialogUtil.ResultListener() {
                    @Override
                    public void result(Object data) {
                        apple();
                    }
                }, "取消", "确定");
                break;
            case R.id.tv_confirm_receive:
                showupdateOrder(orderNo);
                break;
            case R.id.tv_kefu:
                MyUtils.Dial(this, "10000000000");
                break;
            case R.id.tv_pay_order:
                //继续支付
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("type", "12");
                startActivity(intent);
                break;
            case R.id.tv_select_logistic:
                // With more than one shipment the user picks one from a dialog; otherwise the
                // single shipment opens directly. This button is shown only in states 3 and 4,
                // after orderList has loaded.
                if (orderList.logistics.size() > 1) {
                    creatiShiDialog();
                } else {
                    Intent intents = new Intent(this, LogisticsActivity.class);
                    // Uses the first item's picture; the name gets a "several items" suffix when
                    // detailList has more than one entry.
                    intents.putExtra("pic", orderList.detailList.get(0).picUrl);
                    if (orderList.detailList.size() > 1) {
                        intents.putExtra("warename", orderList.detailList.get(0).goodName + "等多件商品");
                    } else {
                        intents.putExtra("warename", orderList.detailList.get(0).goodName);
                    }
                    intents.putExtra("com", orderList.logistics.get(0).deliveryCom);
                    intents.putExtra("no", orderList.logistics.get(0).deliveryNo);
                    startActivity(intents);
                }
                break;
            case R.id.tv_evalute:
                Intent intent1 = new Intent(GiftOrderDetailActivity.this, EvaluateActivity.class);
                intent1.putExtra("orderId", orderId);
                intent1.putExtra("orderNo", orderNo);
                startActivity(intent1);
                break;
            case R.id.tv_order_coming:
                //再来一单
                addShop(orderNo);
                break;
            default:
                break;
        }
    }


    /**
     * Confirms receipt through a dialog, passing empty strings for both button labels, and sends
     * updateOrder from the result callback.
     */
    public void showupdateOrder(String orderNo) {
        DialogUtil.creatiShiDialog(GiftOrderDetailActivity.this, "温馨提示", "是否要确认收货", new DialogUtil.ResultListener() {
            @Override
            public void result(Object data) {
                updateOrder(orderNo);
            }
        }, "", "");
    }

    /**
     * Marks the order as received; the reply arrives under code 13.
     */
    private void updateOrder(String orderNos) {
        MyPostUtil util = MyUtils.creat();
        util.pS("orderNo", String.valueOf(orderNos));
        util.pS("token", SPUtils.getTK());
        util.post("https://app.shop.example/app/order/sign", this, 13, this, true);
    }

    /**
     * Logistics picker dialog, kept in a field so that both the close icon and a row click can
     * dismiss it.
     */
    Dialog dlgm;

    /**
     * Builds and shows the picker: it copies the current shipments into logistics, sets the count
     * text and attaches a new adapter each time the dialog opens.
     */
    public void creatiShiDialog() {
        // Clearing before addAll keeps the list from growing with duplicates when the dialog is
        // opened again.
        logistics.clear();
        logistics.addAll(orderList.logistics);
        dlgm = new Dialog(this, R.style.mydlgstyle);
        View v1 = LayoutInflater.from(this).inflate(R.layout.item_pop_logistic, null);
        tv_num = (TextView) v1.findViewById(R.id.tv_num);
        listView = (ListView) v1.findViewById(R.id.listview_logistic);
        tv_num.setText("您好,本订单中有" + logistics.size() + "个物流单号");
        listView.setAdapter(new LoapterLogist());
        ImageView im = (ImageView) v1.findViewById(R.id.iv_cancel);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
            }
        });
        dlgm.setContentView(v1);
        // Touching outside does not close the picker; the close icon or a row click dismisses it.
        dlgm.setCanceledOnTouchOutside(false);
        dlgm.show();
    }

    /**
     * Asks the server to refund the gift for this order; the reply arrives under code 6.
     */
    public void apple() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", String.valueOf(orderNo));
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/order/refundGift", this, 6, this, true);
    }

    /**
     * Shows the cancel confirmation; only the confirm button's callback reaches deleteOrder.
     */
    public void showCancleOrder(String orderNo) {
        DialogUtil.creatiShiDialog(GiftOrderDetailActivity.this, "温馨提示", "喜欢的零食可能会被抢空哦～ 确定取消订单？", new DialogUtil.ResultListener() {
            @Override
            public void result(Object data) {
                deleteOrder(orderNo);
            }
        }, "暂不取消", "确定取消");
    }

    /**
     * Cancels the order; the reply arrives under code 2.
     */
    private void deleteOrder(String orderNos) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", String.valueOf(orderNos));
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/order/cancel", this, 2, this, true);
    }

    /**
     * Asks whether to put the order's goods back in the cart, then calls oneMoreList.
     */
    public void addShop(String orderNo) {
        DialogUtil.creatiShiDialog(GiftOrderDetailActivity.this, "温馨提示", "是否将商品加入购物车再次购买?", new DialogUtil.ResultListener() {
            @Override
            public void result(Object data) {
                oneMoreList(orderNo);
            }
        }, "", "");
    }

    /**
     * Requests the reorder list; the reply under code 12 opens the cart screen.
     */
    private void oneMoreList(String orderNos) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", String.valueOf(orderNos));
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/order/anotherList", this, 12, this, true);
    }

    ListView listView;

    /**
     * Ignores replies that are empty or the literal text "null", then dispatches on the request
     * code given when the request was sent.
     */
    @Override
    public void returnJsonResult(String jsonString, int reqCode) {
        if (!MyUtils.isEmptyString(jsonString) && !"null".equals(jsonString)) {
            switch (reqCode) {
                case 5:
                    //获取订单详情
                    OrderDetailResult result = JSON.parseObject(jsonString, OrderDetailResult.class);
                    // On failure the page keeps whatever it showed before; no message is
                    // displayed.
                    if (result.isSuccess()) {
                        orderList = result.data;
                        // Stops the running countdown before time is recomputed, so two timers
                        // never decrement the same orderList.time; refresh creates a new Timer
                        // when the field is null.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        //订单倒计时
                        orderList.time = MyUtils.subtractTime(orderList.sysdate, orderList.createTime);
                        // Every optional section and button is hidden first; the state branch
                        // below turns on only what that state needs.
                        r7.setVisibility(View.GONE);
                        r.setVisibility(View.GONE);
                        tv_cancle_order.setVisibility(View.GONE);
                        tv_pay_order.setVisibility(View.GONE);
                        linearLayout3.setVisibility(View.GONE);
                        tv_order_coming.setVisibility(View.GONE);
                        tv_enjoy.setVisibility(View.GONE);
                        tv_only_apple.setVisibility(View.GONE);

                        tv_name.setText(orderList.sendUserName);
                        Glide.with(this).load(orderList.sendUserAvatar).error(R.mipmap.moren).into(iv_head);
                        tv_time.setText(orderList.createTime);
                        //判断收货人
                        rl_address_alreay.setVisibility(View.GONE);
                        tv_name1.setText(orderList.consignee);
                        tv_namephone.setText(orderList.phone);
                        tv_detail_address.setText(orderList.receiverDistrict + orderList.receiverAddress);

                        r_total.setVisibility(View.GONE);
                        tv_select_logistic.setVisibility(View.GONE);
                        tv_confirm_receive.setVisibility(View.GONE);
                        tv_evalute.setVisibility(View.GONE);


                        // Maps orderState to layout: 6 in progress (share or refund), 1 awaiting
                        // payment (countdown, cancel, pay), 0 cancelled, 7 refunded, 2 awaiting
                        // shipment, 3 awaiting receipt (logistics, confirm), 4 awaiting review
                        // (logistics, review), 5 completed. Any other value leaves every optional
                        // view hidden.
                        if (orderList.orderState == 6) {
                            //进行中
                            r7.setVisibility(View.VISIBLE);
                            tv_meno.setText("礼包还未分享哦～");
                            tv_status.setText("进行中");
                            tv_enjoy.setVisibility(View.VISIBLE);
                            tv_only_apple.setVisibility(View.VISIBLE);
                            // The state 6 caption is built from payTime by
                            // MyUtils.getTimeDiffHours.
                            tv_time_close.setText(MyUtils.getTimeDiffHours(orderList.payTime));
                        } else if (orderList.orderState == 1) {
                            //待付款
                            r7.setVisibility(View.VISIBLE);
                            tv_meno.setText("礼包还未付款哦～");
                            // Only the awaiting-payment state starts the per-second countdown in
                            // tv_time_close.
                            refresh(tv_time_close, "后将自动关闭订单");
                            linearLayout3.setVisibility(View.VISIBLE);
                            tv_status.setText("待支付");
                            tv_cancle_order.setVisibility(View.VISIBLE);
                            tv_pay_order.setVisibility(View.VISIBLE);
                        } else if (orderList.orderState == 0) {
                            //已取消
                            r7.setVisibility(View.VISIBLE);
                            tv_meno.setText("礼包订单已取消～");
                            tv_order_coming.setVisibility(View.VISIBLE);
                            tv_status.setText("已取消");
                            tv_order_coming.setVisibility(View.VISIBLE);
                            linearLayout3.setVisibility(View.VISIBLE);
                            tv_time_close.setText("订单已被取消,您可以再次下单");
                        } else if (orderList.orderState == 7) {
                            //已退款
                            r7.setVisibility(View.VISIBLE);
                            tv_meno.setText("送礼失败,订单已退款");
                            tv_status.setText("已退款");
                            tv_time_close.setVisibility(View.GONE);
                        } else if (orderList.orderState == 2) {
                            //待发货
                            r7.setVisibility(View.GONE);
                            r.setVisibility(View.VISIBLE);
                            tv_status.setText("待发货");
                            linearLayout3.setVisibility(View.VISIBLE);
                            tv_order_coming.setVisibility(View.VISIBLE);
                            rl_address_alreay.setVisibility(View.VISIBLE);
                        } else if (orderList.orderState == 3) {
                            //待收货
                            r7.setVisibility(View.GONE);
                            r.setVisibility(View.VISIBLE);
                            tv_status.setText("待收货");
                            tv_select_logistic.setVisibility(View.VISIBLE);
                            tv_confirm_receive.setVisibility(View.VISIBLE);
                            linearLayout3.setVisibility(View.VISIBLE);
                            tv_order_coming.setVisibility(View.VISIBLE);
                            rl_address_alreay.setVisibility(View.VISIBLE);
                        } else if (orderList.orderState == 4) {
                            //待评价
                            r7.setVisibility(View.GONE);
                            tv_select_logistic.setVisibility(View.VISIBLE);
                            tv_evalute.setVisibility(View.VISIBLE);
                            r.setVisibility(View.VISIBLE);
                            tv_status.setText("待评价");
                            tv_select_logistic.setVisibility(View.VISIBLE);
                            linearLayout3.setVisibility(View.VISIBLE);
                            tv_order_coming.setVisibility(View.VISIBLE);
                            rl_address_alreay.setVisibility(View.VISIBLE);
                        } else if (orderList.orderState == 5) {
                            //已完成
                            r7.setVisibility(View.GONE);
                            r.setVisibility(View.VISIBLE);
                            tv_status.setText("已完成");
                            linearLayout3.setVisibility(View.VISIBLE);
                            tv_order_coming.setVisibility(View.VISIBLE);
                            rl_address_alreay.setVisibility(View.VISIBLE);
                        }

                        // The after-sale state overrides the status text: 6 always reads as
                        // refunded, and 7 changes the text only for orders in state 2 or 3. Other
                        // combinations keep the text set above.
                        if (orderList.aftersaleState == 6) {
                            //已退款
                            tv_status.setText("已退款");
                        } else if (orderList.aftersaleState == 7) {
                            //售后中显示未完成售后
                            if (orderList.orderState == 2) {
                                tv_status.setText("待发货已部分退款");
                            } else if (orderList.orderState == 3) {
                                tv_status.setText("待收货已部分退款");
                            }
                        }

                        tv_create_time.setText(orderList.createTime);
                        //判断底部支付金额显示
                        if (type.equals("1")) {
                            r_total.setVisibility(View.VISIBLE);
                        } else {
                            if (orderList.consigneeId.equals(orderList.userId)) {
                                //显示合计
                                r_total.setVisibility(View.VISIBLE);
                            } else {
                                //隐藏合计
                                r_total.setVisibility(View.GONE);
                            }
                        }
                        tv_total.setText("¥" + orderList.totalAmt);
                        // Clears the item rows from the previous load so that a reload does not
                        // append duplicates.
                        linearLayout.removeAllViews();
                        // Total quantity across all items; for example, items with num 2 and 3
                        // give 5 in tv_num.
                        int num = 0;
                        for (int i = 0; i < orderList.detailList.size(); i++) {
                            View view = LayoutInflater.from(this).inflate(R.layout.item_gift_ware_detail, null);
                            ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
                            // picUrl is a relative path joined to the picture host; the image gets
                            // rounded corners of 15 and falls back to the same placeholder on
                            // error.
                            Glide.with(this).load("https://picture.shop.example" + orderList.detailList.get(i).picUrl)
                                    .transform(new GlideRoundTransform(GiftOrderDetailActivity.this, 15))
                                    .placeholder(R.mipmap.moren12)
                                    .error(R.mipmap.moren12)
                                    .into(iv_ware);
                            TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);
                            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                            TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
                            tv_ware_name.setText(orderList.detailList.get(i).goodName);
                            tv_price.setText("¥ " + orderList.detailList.get(i).realPrice);
                            num = num + orderList.detailList.get(i).num;
                            tv_old_price.setText("¥ " + orderList.detailList.get(i).originPrice);
                            tv_old_price.getPaint().setAntiAlias(true);//抗锯齿
                            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            linearLayout.addView(view);
                        }
                        tv_num.setText(String.valueOf(num));
                        tv_libao_order.setText(orderList.orderNo);

                    }
                    break;

                // Cancel reply: on success it sets GiftOrderActivity.flag, reloads the detail and
                // shows a toast; otherwise it shows the server's message.
                case 2:
                    try {
                        JSONObject object = new JSONObject(jsonString);
                        if (object.getBoolean("success")) {
                            //成功
                            GiftOrderActivity.flag = true;
                            getData();
                            ToastUtils.showCustomToast(this, "取消成功");
                        } else {
                            ToastUtils.showCustomToast(this, object.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Refund reply: on success it sets GiftOrderActivity.flag, reloads the detail and
                // finishes GiftSuccessActivity if its static instance exists. No toast is shown
                // either way.
                case 6:
                    //退款
                    try {
                        JSONObject object = new JSONObject(jsonString);
                        if (object.getBoolean("success")) {
                            GiftOrderActivity.flag = true;
                            getData();
                            //成功
                            if (GiftSuccessActivity.giftSuccessActivity != null) {
                                GiftSuccessActivity.giftSuccessActivity.finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Confirm-receipt reply: a success reloads the detail, so the page moves to the
                // next state.
                case 13:
                    //确认收货
                    try {
                        JSONObject object = new JSONObject(jsonString);
                        if (object.getBoolean("success")) {
                            //成功
                            getData();
                            ToastUtils.showCustomToast(this, "确认收货成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reorder reply: on success it copies goodId and skuId from each entry of
                // orderList.details, not detailList, and passes the list to ShopActivity as a
                // Serializable extra.
                case 12:
                    try {
                        JSONObject object = new JSONObject(jsonString);
                        if (object.getBoolean("success")) {
                            //再来一单
                            List<ShopFlagBean> shopFlagBeans = new ArrayList<>();
                            shopFlagBeans.clear();
                            for (int i = 0; i < orderList.details.size(); i++) {
                                ShopFlagBean shopFlagBean = new ShopFlagBean();
                                shopFlagBean.goodId = orderList.details.get(i).goodId;
                                shopFlagBean.skuId = orderList.details.get(i).skuId;
                                shopFlagBeans.add(shopFlagBean);
                            }
                            Intent intet = new Intent(this, ShopActivity.class);
                            intet.putExtra("shopFlagBeans", (Serializable) shopFlagBeans);
                            startActivity(intet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Companies reply: the "data" field is itself parsed as JSON to reach its "result"
                // array. Any parse error is printed and leaves companiesBeans cleared or partly
                // filled.
                case 9:
                    try {
                        JSONArray array = JSON.parseObject(JSON.parseObject(jsonString).getString("data")).getJSONArray("result");
                        companiesBeans.clear();
                        for (int i = 0; i < array.size(); i++) {
                            CompaniesBean companiesBean = new CompaniesBean();
                            companiesBean.com = array.getJSONObject(i).getString("com");
                            companiesBean.no = array.getJSONObject(i).getString("no");
                            companiesBeans.add(companiesBean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    /**
     * Adapter for the picker; it reads rows from logistics and looks up company names in
     * companiesBeans on the fly.
     */
    class LoapterLogist extends BaseAdapter {

        @Override
        public int getCount() {
            return logistics.size();
        }

        @Override
        public Object getItem(int i) {
            return logistics.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View v, ViewGroup viewGroup) {
            View view = v;
            if (view == null) {
                view = LayoutInflater.from(GiftOrderDetailActivity.this).inflate(R.layout.item_logistic_, null);
            }
            TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
            TextView tv_logisticno = (TextView) MyUtils.getViewFromVH(view, R.id.tv_logisticno);
            // Linear search over the companies for the entry whose no equals this shipment's
            // deliveryCom; if several match, the last one wins. With no match the name text is
            // left as it was, which on a recycled row is the previous shipment's name.
            for (int j = 0; j < companiesBeans.size(); j++) {
                if (logistics.get(i).deliveryCom.equals(companiesBeans.get(j).no)) {
                    tv_name.setText("物流公司: " + companiesBeans.get(j).com);
                }
            }
            tv_logisticno.setText(logistics.get(i).deliveryNo);
            // A row click closes the picker and opens tracking for that row's carrier code and
            // number, with the same item picture and name as the single-shipment path.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dlgm != null) {
                        dlgm.dismiss();
                    }
                    Intent intent = new Intent(GiftOrderDetailActivity.this, LogisticsActivity.class);
                    intent.putExtra("pic", orderList.detailList.get(0).picUrl);
                    if (orderList.detailList.size() > 1) {
                        intent.putExtra("warename", orderList.detailList.get(0).goodName + "等多件商品");
                    } else {
                        intent.putExtra("warename", orderList.detailList.get(0).goodName);
                    }
                    intent.putExtra("com", logistics.get(i).deliveryCom);
                    intent.putExtra("no", logistics.get(i).deliveryNo);
                    startActivity(intent);
                }
            });
            return view;
        }
    }


    /**
     * Counts orderList.time down once a second into tv_time and adds the suffix s. A new Timer is
     * created when the previous one was cancelled on reload.
     */
    public void refresh(final TextView tv_time, final String s) {
        // A timer cancelled on reload or destroy is set to null, so a fresh one is needed; a Timer
        // cannot schedule new tasks after it is cancelled.
        if (timer == null) {
            timer = new Timer();
        }

        try {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Each tick hops to the UI thread, because both the TextView and
                    // orderList.time are touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The value is displayed before it is decremented: a time of 2 shows
                            // 2, then 1, and the third tick shows the closed text. After that the
                            // counter keeps falling below zero and keeps showing closed.
                            if (orderList.time <= 0) {
                                tv_time.setText("订单已关闭");
                            } else {
                                tv_time.setText(MyUtils.timeParse1(orderList.time * 1000) + s);
                            }
                            orderList.time--;
                        }
                    });
                }
            };
            // The first tick runs after 100 ms and each later tick follows 1000 ms apart.
            timer.schedule(task, 100, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created when the activity is created; it is replaced by a new Timer in refresh after each
     * reload cancels it.
     */
    Timer timer = new Timer();

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops queued ticks from writing into views of a
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

}
