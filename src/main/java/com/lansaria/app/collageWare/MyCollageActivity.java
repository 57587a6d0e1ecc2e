/*
 * Shows the signed-in user's group-buying orders in a pull-to-refresh list, loaded ten rows per
 * page, with countdowns that tick once a second. onCreate builds the screen and requests the user
 * profile and the express-company list. onStart resets to page 1 and loads the orders. Every
 * request is posted with this activity as its listener, and returnJsonResult handles each reply by
 * its request code. A Timer task decrements the countdown fields on the UI thread, and it is
 * cancelled and replaced around each page load. Row buttons open payment, order, group, logistics
 * or evaluation screens, confirm receipt, or fetch a QR code for the share dialog.
 */
package com.lansaria.app.collageWare;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.OrderListResult;
import com.lansaria.app.order.EvaluateActivity;
import com.lansaria.app.order.LogisticsActivity;
import com.lansaria.app.order.PayActivity;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements OnClickListener for the title-bar back button and group button. Implements
 * OnJsonResultListener so the replies to the posts below come back to returnJsonResult together
 * with their request code.
 */
public class MyCollageActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * Holds the most recently created instance. It is assigned in onCreate and not reset in
     * onDestroy.
     */
    public static MyCollageActivity myCollageActivity;
    PullToRefreshListView listView;
    /**
     * Logistics-choice dialog. A new one is built on every creatiShiDialog call, and the cancel
     * icon dismisses whichever one this field last points to.
     */
    Dialog dlgm_logis;
    ListView listView_logis;
    /**
     * Adapter over list. A new one is created each time page 1 arrives; later pages reuse it and
     * notify.
     */
    Loapter loapter;
    /**
     * Page number counted from 1; getData converts it into an offset. pageSize is both the request
     * limit and the end-of-data threshold.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    List<OrderList> list = new ArrayList<>();
    /**
     * Drives the countdown ticks. A cancelled java.util.Timer throws if asked to schedule again,
     * so callers cancel it and set it to null, and refresh() creates a new one.
     */
    Timer timer = new Timer();
    TextView tv_num;
    /**
     * Tracking entries of the order whose logistics dialog is open. creatiShiDialog fills this
     * list and LoapterLogist reads it.
     */
    public List<LogisticsBean> logistics = new ArrayList<>();
    /**
     * Express companies from request 9. Each entry pairs a code (no) with a display name (com);
     * LoapterLogist uses them to name each delivery.
     */
    List<CompaniesBean> companiesBeans = new ArrayList<>();
    /**
     * Order whose logistics dialog is open. LoapterLogist's click handler reads its first detail
     * for the picture and product name.
     */
    public OrderList orderList_logis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collage);
        myCollageActivity = this;
        UI();
    }

    /**
     * Sets up the title, the list and its pull handlers, then requests the profile and the company
     * list once. The order rows are not loaded here; onStart loads them.
     */
    public void UI() {
        TextView title_name = findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        title_name.setText("我的团");
        listView = findViewById(R.id.listview);
        // BOTH enables pull-down to reload and pull-up to load more. The reply handler narrows
        // this to PULL_FROM_START once the last page has arrived.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        findViewById(R.id.iv_group).setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down discards every row and reloads from page 1.
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // More rows are loaded only when the list is scrolled past its first row and the
                // end has not been reached. If the first row is still the first visible one, the
                // pull only ends the refresh animation.
                if (listView.getRefreshableView().getFirstVisiblePosition() > 0) {
                    if (isbottom == false) {
                        peagNo++;
                        // Stops the ticking task before the next page is requested. Setting timer
                        // to null lets refresh() build a new Timer when the reply arrives, so the
                        // old task does not keep running alongside the new one.
                        try {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getData();
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        getUser_2();
        getExp();
    }

    /**
     * Requests the express-company list with request code 9. The reply fills companiesBeans, which
     * the logistics dialog uses to turn company codes into names.
     */
    private void getExp() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.post("https://app.store.example/app/order/express/list", this, 9, this, true);
    }

    /**
     * Builds the paged order request. Token and userId are added only when a token is stored. The
     * reply comes back as request code 0x24.
     */
    public void getData() {
        MyPostUtil post = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            post.pS("token", SPUtils.getTK());
            post.pS("userId", SPUtils.getSValues("userId"));
        }
        // The offset is derived from the page number. For example, page 3 with pageSize 10 gives
        // offset 20 and limit 10, which selects rows 21 to 30.
        post.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        post.pS("limit", String.valueOf(pageSize));
        post.pS("shopId", MyUtils.shop());
        // 0x24 is 36, the returnJsonResult case that appends a page.
        post.post("https://app.store.example/app/order/getMyGroupBookingList", this, 0x24, this, true);
    }

    /**
     * Fetches the profile, with the userId placed in the URL path. Request code 4 stores nickName
     * and avatar, which pop() later shows in the share dialog.
     */
    private void getUser_2() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.post("https://app.store.example/app/user/get/" + SPUtils.getSValues("userId"), this, 4, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.iv_group:
                startActivity(new Intent(this, CollageListActivity.class));
                break;
        }
    }

    /**
     * Reloads from page 1 every time the screen becomes visible, so returning from the payment,
     * order or evaluation screens shows fresh rows.
     */
    @Override
    public void onStart() {
        super.onStart();
        comon();
        Constans.isev = false;
    }

    /**
     * Cancelling the timer stops its thread from running the tick task, and so from touching the
     * list and adapter, after the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Resets to the first page. It clears the end flag and the rows, notifies the adapter so stale
     * rows disappear before the reply, restores both pull directions, stops the timer so refresh()
     * can create a new one, and fetches page 1.
     */
    private void comon() {
        isbottom = false;
        list.clear();
        // loapter is still null until the first page reply has created it.
        if (loapter != null) {
            loapter.notifyDataSetChanged();
        }
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        peagNo = 1;
        getData();
    }

    /**
     * Asks the user to confirm receipt. The dialog's result callback posts the sign request for
     * this order number.
     */
    public void showupdateOrder(final String orderId) {
        DialogUtil.creatiShiDialog(this, "温馨提示", "是否要确认收货", new DialogUtil.ResultListener() {
            @Override
            public void result(Object object) {
                updateOrder(orderId);
            }
        }, "", "");
    }

    /**
     * Posts the sign request with request code 3. On success the reply handler reloads the list so
     * the row shows its new state.
     */
    private void updateOrder(String orderno) {
        MyPostUtil post = MyUtils.creat();
        post.pS("orderNo", String.valueOf(orderno));
        post.pS("token", SPUtils.getTK());
        post.post("https://app.store.example/app/order/sign", this, 3, this, true);
    }

    /**
     * Single entry point for every reply. The pull animation is ended first, whatever the request
     * code, so the spinner also stops for empty replies. An empty body, or the literal text
     * "null", returns before any parsing.
     */
    @Override
    public void returnJsonResult(String result, int requestCode) {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        switch (requestCode) {
            // Reply to getData. New rows are appended, so pages accumulate until comon() clears
            // the list.
            case 36:
                OrderListResult ss = JSON.parseObject(result, OrderListResult.class);
                if (ss.isSuccess()) {
                    int start = list.size();
                    list.addAll(ss.getData());
                    // Computes the countdowns only for the newly appended page, so earlier rows
                    // keep their ticking values. State 1 counts down from createTime to currentTime through
                    // subtractTime2, and state 6 counts down from currentTime to finalTime through
                    // subtractTime1. The values are seconds, since refresh() takes one off per
                    // tick and getView multiplies them by 1000.
                    for (int i = start; i < list.size(); i++) {
                        if (list.get(i).orderState == 1) {
                            list.get(i).time = MyUtils.subtractTime2(list.get(i).currentTime, list.get(i).createTime);
                        }
                        if (list.get(i).orderState == 6) {
                            list.get(i).workingtime = MyUtils.subtractTime1(list.get(i).finalTime, list.get(i).currentTime);
                        }
                    }
                    // The list can only be empty here when page 1 came back with no rows. In that
                    // case the user is sent to MyCollageListActivity and this screen finishes.
                    if (list.size() == 0) {
                        startActivity(new Intent(this, MyCollageListActivity.class));
                        finish();
                    }
                    // Page 1 always gets a fresh adapter. A later page notifies the existing one,
                    // or creates one if none exists yet.
                    if (peagNo == 1) {
                        loapter = new Loapter();
                        listView.setAdapter(loapter);
                    } else {
                        if (loapter == null) {
                            loapter = new Loapter();
                            listView.setAdapter(loapter);
                        } else {
                            loapter.notifyDataSetChanged();
                        }
                    }
                    // A short page marks the end. For example, 7 rows against a pageSize of 10
                    // sets isbottom and disables pull-up. Exactly 10 rows leaves pull-up on; the
                    // next request may return 0 rows, and 0 < 10 then sets the end.
                    if (pageSize > ss.getData().size()) {
                        isbottom = true;
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Starts the once-a-second ticking for all rows. The previous timer was
                    // cancelled before this page was requested.
                    refresh();
                }
                break;
            // Reply to the sign request from updateOrder.
            case 3:
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json.getBoolean("success")) {
                        // A successful reply whose data reads "无法签收" only shows that text as a
                        // toast. Any other successful reply reloads the list. A failed reply shows
                        // its data text as a toast.
                        if (json.getString("data").equals("无法签收")) {
                            ToastUtils.showCustomToast(this, json.getString("data"));
                        } else {
                            comon();
                        }
                    } else {
                        ToastUtils.showCustomToast(this, json.getString("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply to getExp with the express-company list.
            case 9:
                try {
                    com.alibaba.fastjson.JSONObject json2 = JSON.parseObject(result);
                    // The data field is itself parsed as a JSON object. Its "result" array holds
                    // one object per company, each with a "com" field and a "no" field.
                    com.alibaba.fastjson.JSONObject json_data = JSON.parseObject(json2.getString("data"));
                    JSONArray json_result = json_data.getJSONArray("result");
                    // Cleared first so that a repeated reply replaces the entries instead of
                    // duplicating them.
                    companiesBeans.clear();
                    for (int j = 0; j < json_result.size(); j++) {
                        CompaniesBean companiesBean = new CompaniesBean();
                        companiesBean.com = json_result.getJSONObject(j).getString("com");
                        companiesBean.no = json_result.getJSONObject(j).getString("no");
                        companiesBeans.add(companiesBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply to getUser_2. The name and avatar are kept for the share dialog built by
            // pop().
            case 4:
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        nickName = object.getJSONObject("data").getString("nickName");
                        avatar = object.getJSONObject("data").getString("avatar");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // QR-code reply. pop() uses orderList_enjoy, which the invite button sets just before
            // calling getCode. That assignment must therefore happen before the request is sent.
            case 22:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        enjoyCode = jsonObject.getString("data");
                        pop(orderList_enjoy);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Schedules one repeating task on the current or a new Timer. Each tick hops to the UI thread,
     * decrements the countdown seconds and redraws the list.
     */
    public void refresh() {
        // timer is null after comon() or a pull-up has cancelled it.
        if (timer == null) {
            timer = new Timer();
        }
        try {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The tick runs on the Timer's own thread, so the list and adapter are only
                    // touched inside runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // isinvalid becomes true whenever the list holds at least one row. The
                            // list is therefore redrawn every second while it has rows, and an
                            // empty list is left alone.
                            boolean isinvalid = false;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).orderState == 1) {
                                    // State 1 rows count down their payment time and state 6 rows
                                    // count down their group time. Rows in other states are not
                                    // changed.
                                    list.get(i).time--;
                                }
                                if (list.get(i).orderState == 6) {
                                    list.get(i).workingtime--;
                                }
                                isinvalid = true;
                            }
                            if (isinvalid) {
                                if (loapter == null) {
                                    loapter = new Loapter();
                                    listView.setAdapter(loapter);
                                } else {
                                    loapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            };
            // The first tick runs 100 ms after a page is loaded, then every 1000 ms.
            timer.schedule(timerTask, 100, 1_000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the logistics dialog for an order with more than one tracking number. It copies the
     * entries into logistics and remembers the order for the click handler. With 3 entries the
     * header reads "您好,本订单中有3个物流单号".
     */
    public void creatiShiDialog(OrderList orderList) {
        logistics.clear();
        orderList_logis = orderList;
        logistics.addAll(orderList.logistics);
        dlgm_logis = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_pop_logistic, null);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        listView_logis = (ListView) view.findViewById(R.id.listview_logistic);
        tv_num.setText("您好,本订单中有" + logistics.size() + "个物流单号");
        listView_logis.setAdapter(new LoapterLogist());
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm_logis != null) {
                    dlgm_logis.dismiss();
                }
            }
        });
        dlgm_logis.setContentView(view);
        // Touching outside the dialog does not close it; only the cancel icon does.
        dlgm_logis.setCanceledOnTouchOutside(false);
        dlgm_logis.show();
    }

    /**
     * Adapter over list. getView reads list directly, so every change to list needs
     * notifyDataSetChanged.
     */
    class Loapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_my_collage, null);
            }
            final ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            final TextView tv_people_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_people_num);
            final TextView tv_group_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_group_num);
            final TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ware_name);
            final TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            final TextView tv_order_detail = (TextView) MyUtils.getViewFromVH(view, R.id.tv_order_detail);
            final TextView tv_team_detail = (TextView) MyUtils.getViewFromVH(view, R.id.tv_team_detail);
            final TextView tv_status2 = (TextView) MyUtils.getViewFromVH(view, R.id.tv_status2);
            final TextView tv_invition_friend = (TextView) MyUtils.getViewFromVH(view, R.id.tv_invition_friend);
            final TextView tv_real_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_real_price);
            final TextView tv_pay_order = (TextView) MyUtils.getViewFromVH(view, R.id.tv_pay_order);
            final TextView tv_select_logistic = (TextView) MyUtils.getViewFromVH(view, R.id.tv_select_logistic);
            final TextView tv_confirm_receive = (TextView) MyUtils.getViewFromVH(view, R.id.tv_confirm_receive);
            final TextView tv_go = (TextView) MyUtils.getViewFromVH(view, R.id.tv_go);
            final TextView tv_status = (TextView) MyUtils.getViewFromVH(view, R.id.tv_status);
            final TextView tv_time = (TextView) MyUtils.getViewFromVH(view, R.id.tv_time);
            RelativeLayout r = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r);
            final TextView tv_group_time = (TextView) MyUtils.getViewFromVH(view, R.id.tv_group_time);
            final TextView tv_evalute = (TextView) MyUtils.getViewFromVH(view, R.id.tv_evalute);
            // Rows are recycled, so every view whose visibility depends on the order is reset
            // before the order's state is applied. Otherwise a recycled row would keep the
            // previous order's buttons.
            tv_status2.setVisibility(View.GONE);
            tv_go.setVisibility(View.GONE);
            tv_team_detail.setVisibility(View.VISIBLE);
            r.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_order_detail.setVisibility(View.VISIBLE);
            tv_select_logistic.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_evalute.setVisibility(View.GONE);
            final OrderList orderList = list.get(i);
            // The image URL is the picture host plus iconUrl. It is loaded with rounded corners of
            // radius 12, and moren12 is used both while loading and on error.
            Glide.with(MyCollageActivity.this).load("https://picture.store.example" + orderList.iconUrl).transform(new GlideRoundTransform(MyCollageActivity.this, 12)).placeholder(R.mipmap.moren12).error(R.mipmap.moren12).into(iv_ware);
            // The first product detail supplies the name, so details must contain at least one
            // item.
            tv_ware_name.setText(orderList.details.get(0).goodName);
            tv_team_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollageActivity.this, CollageDetailActivity.class);
                    intent.putExtra("commanderId", orderList.commanderId);
                    startActivity(intent);
                }
            });
            tv_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollageActivity.this, CollageOrderActivity.class);
                    intent.putExtra("orderNo", orderList.orderNo);
                    startActivity(intent);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Orders in state 0 (cancelled) or 1 (awaiting payment) open the order screen
                    // by orderNo. Every other state opens the group detail screen by commanderId.
                    if (orderList.orderState == 0 || orderList.orderState == 1) {
                        Intent intent = new Intent(MyCollageActivity.this, CollageOrderActivity.class);
                        intent.putExtra("orderNo", orderList.orderNo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyCollageActivity.this, CollageDetailActivity.class);
                        intent.putExtra("commanderId", orderList.commanderId);
                        startActivity(intent);
                    }
                }
            });
            tv_confirm_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showupdateOrder(orderList.orderNo);
                }
            });
            tv_select_logistic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // More than one tracking number opens the choice dialog, and exactly one opens
                    // the tracking screen directly. With no tracking numbers nothing is started.
                    if (orderList.logistics.size() > 1) {
                        creatiShiDialog(orderList);
                    } else {
                        Intent intent2 = new Intent(MyCollageActivity.this, LogisticsActivity.class);
                        intent2.putExtra("pic", orderList.details.get(0).picUrl);
                        if (orderList.details.size() > 1) {
                            // With more than one product detail, the first product's name is
                            // followed by "等多件商品" ("and other items").
                            intent2.putExtra("warename", orderList.details.get(0).goodName + "等多件商品");
                        } else {
                            intent2.putExtra("warename", orderList.details.get(0).goodName);
                        }
                        if (orderList.logistics.size() > 0) {
                            intent2.putExtra("com", orderList.logistics.get(0).deliveryCom);
                            intent2.putExtra("no", orderList.logistics.get(0).deliveryNo);
                            startActivity(intent2);
                        }
                    }
                }
            });
            tv_evalute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollageActivity.this, EvaluateActivity.class);
                    // EvaluateActivity receives an empty orderId and identifies the order by
                    // orderNo.
                    intent.putExtra("orderId", "");
                    intent.putExtra("orderNo", orderList.orderNo);
                    startActivity(intent);
                }
            });
            // A second reset hides every state-dependent button, including the detail buttons made
            // visible above. The branches below then turn on only the buttons that match the
            // order's state.
            tv_order_detail.setVisibility(View.GONE);
            tv_team_detail.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_invition_friend.setVisibility(View.GONE);
            tv_group_time.setVisibility(View.GONE);
            // Only rows with activityType "5" get a status text and action buttons. For other
            // types these buttons stay hidden.
            if (orderList.activityType.equals("5")) {
                if (orderList.orderState == 0) {
                    tv_status.setTextColor(Color.parseColor("#000000"));
                    tv_status.setText("已取消");
                    tv_order_detail.setVisibility(View.VISIBLE);
                } else if (orderList.orderState == 1) {
                    tv_status.setTextColor(Color.parseColor("#000000"));
                    tv_status.setText("待付款");
                    tv_pay_order.setVisibility(View.VISIBLE);
                    tv_group_time.setVisibility(View.VISIBLE);
                    // time holds seconds and is multiplied by 1000 to give milliseconds. For
                    // example, 90 seconds is passed as 90000.
                    tv_group_time.setText("付款倒计时: " + MyUtils.getTimeDiffHours2(orderList.time * 1000));
                } else if (orderList.orderState == 6) {
                    tv_status.setTextColor(Color.parseColor("#000000"));
                    tv_status.setText("拼团中");
                    tv_invition_friend.setVisibility(View.VISIBLE);
                    tv_group_time.setVisibility(View.VISIBLE);
                    tv_group_time.setText("倒计时: " + MyUtils.getTimeDiffHours2(orderList.workingtime * 1000));
                } else if (orderList.orderState == 7) {
                    tv_status.setTextColor(Color.parseColor("#000000"));
                    tv_status.setText("拼团失败");
                    tv_order_detail.setVisibility(View.VISIBLE);
                    tv_team_detail.setVisibility(View.VISIBLE);
                } else if (orderList.orderState == 2 || orderList.orderState == 3 || orderList.orderState == 4 || orderList.orderState == 5) {
                    tv_status2.setVisibility(View.VISIBLE);
                    tv_status.setTextColor(Color.parseColor("#fff4a17d"));
                    tv_status2.setTextColor(Color.parseColor("#fff4a17d"));
                    tv_status.setText("拼团成功");
                    tv_order_detail.setVisibility(View.VISIBLE);
                    tv_team_detail.setVisibility(View.VISIBLE);
                    if (orderList.orderState == 2) {
                        tv_status2.setText("待发货");
                    } else if (orderList.orderState == 3) {
                        tv_status2.setText("待收货");
                        tv_confirm_receive.setVisibility(View.VISIBLE);
                        tv_select_logistic.setVisibility(View.VISIBLE);
                        tv_order_detail.setVisibility(View.GONE);
                        tv_team_detail.setVisibility(View.GONE);
                    } else if (orderList.orderState == 4) {
                        tv_status2.setText("待评价");
                        tv_select_logistic.setVisibility(View.VISIBLE);
                        tv_order_detail.setVisibility(View.GONE);
                        tv_team_detail.setVisibility(View.GONE);
                        tv_evalute.setVisibility(View.VISIBLE);
                    } else if (orderList.orderState == 5) {
                        tv_status2.setText("已完成");
                    }
                    // An after-sale request replaces the sub-status text and hides the evaluate
                    // button. Type "1" is a refund and type "2" a refund with return. States 6 and
                    // 7 hide the logistics button and bring back the detail buttons.
                    if (orderList.aftersaleState > 0) {
                        // Refund-only requests hide the confirm-receipt button whatever their
                        // after-sale state.
                        if (orderList.aftersaleType.equals("1")) {
                            tv_evalute.setVisibility(View.GONE);
                            tv_confirm_receive.setVisibility(View.GONE);
                            if (orderList.aftersaleState == 1) {
                                tv_status2.setText("申请退款中...");
                            } else if (orderList.aftersaleState == 2) {
                                tv_status2.setText("退款中...");
                            } else if (orderList.aftersaleState == 3) {
                                tv_status2.setText("拒绝退款");
                            } else if (orderList.aftersaleState == 6 || orderList.aftersaleState == 7) {
                                tv_confirm_receive.setVisibility(View.GONE);
                                tv_select_logistic.setVisibility(View.GONE);
                                tv_order_detail.setVisibility(View.VISIBLE);
                                tv_team_detail.setVisibility(View.VISIBLE);
                                tv_status2.setText("已退款");
                            }
                        } else if (orderList.aftersaleType.equals("2")) {
                            tv_evalute.setVisibility(View.GONE);
                            if (orderList.aftersaleState == 1) {
                                tv_confirm_receive.setVisibility(View.GONE);
                                tv_status2.setText("申请退款退货中...");
                            } else if (orderList.aftersaleState == 2) {
                                tv_confirm_receive.setVisibility(View.GONE);
                                tv_status2.setText("退款退货中...");
                            } else if (orderList.aftersaleState == 3) {
                                tv_status2.setText("拒绝退款退货");
                            } else if (orderList.aftersaleState == 4) {
                                tv_confirm_receive.setVisibility(View.GONE);
                                tv_status2.setText("买家已发货");
                            } else if (orderList.aftersaleState == 5) {
                                tv_confirm_receive.setVisibility(View.GONE);
                                tv_status2.setText("商家已收货，等待退款");
                            } else if (orderList.aftersaleState == 6 || orderList.aftersaleState == 7) {
                                tv_confirm_receive.setVisibility(View.GONE);
                                tv_select_logistic.setVisibility(View.GONE);
                                tv_order_detail.setVisibility(View.VISIBLE);
                                tv_team_detail.setVisibility(View.VISIBLE);
                                tv_status2.setText("已退款退货");
                            }
                        }
                    }
                }
            }
            // Stores the order for pop() and requests its QR code. Reply 22 then opens the share
            // dialog for this order.
            tv_invition_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderList_enjoy = orderList;
                    getCode(orderList.commanderId);
                }
            });
            tv_pay_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PayActivity receives the order number, an empty id, and the activity type as
                    // "type".
                    Intent intent = new Intent(MyCollageActivity.this, PayActivity.class);
                    intent.putExtra("orderNo", orderList.orderNo);
                    intent.putExtra("id", "");
                    intent.putExtra("type", orderList.activityType);
                    startActivity(intent);
                }
            });
            // The remaining texts come straight from the order. For example, participation 2 and
            // groupBookingNumber 3 display "2人已团" and "3人团".
            tv_time.setText(orderList.createTime);
            tv_people_num.setText(orderList.participation + "人已团");
            tv_group_num.setText(orderList.groupBookingNumber + "人团");
            tv_real_price.setText("¥ " + orderList.groupBookingPrice);
            tv_price.setText("零售价¥ " + orderList.originPrice);
            return view;
        }
    }

    /**
     * Requests a QR code for a mini-program page. The scene string takes the form
     * "userId/<userId>*id/<commanderId>", and the reply arrives as request code 22.
     */
    public void getCode(String id) {
        MyPostUtil postUtil = MyUtils.creat();
        postUtil.pS("scene", "userId/" + SPUtils.getSValues("userId") + "*id/" + id);
        postUtil.pS("token", SPUtils.getTK());
        postUtil.pS("userId", SPUtils.getSValues("userId"));
        postUtil.pS("page", "subPage/assembly/assemblyDetail/assemblyDetail");
        postUtil.post("https://app.store.example/app/user/getQrcodeAll", MyCollageActivity.this, 22, this, false);
    }

    /**
     * Adapter over logistics, used inside the dialog built by creatiShiDialog.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(MyCollageActivity.this).inflate(R.layout.item_logistic_, null);
            }
            final TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
            TextView tv_logisticno = (TextView) MyUtils.getViewFromVH(view, R.id.tv_logisticno);
            // Linear search of companiesBeans for the entry whose no equals the delivery's company
            // code. If nothing matches, tv_name is not set for this row.
            for (int j = 0; j < companiesBeans.size(); j++) {
                if (logistics.get(i).deliveryCom.equals(companiesBeans.get(j).no)) {
                    tv_name.setText("物流公司: " + companiesBeans.get(j).com);
                }
            }
            tv_logisticno.setText(logistics.get(i).deliveryNo);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollageActivity.this, LogisticsActivity.class);
                    // orderList_logis is the order passed to the most recent creatiShiDialog call,
                    // which is the order this dialog belongs to.
                    intent.putExtra("pic", orderList_logis.details.get(0).picUrl);
                    if (orderList_logis.details.size() > 1) {
                        intent.putExtra("warename", orderList_logis.details.get(0).goodName + "等多件商品");
                    } else {
                        intent.putExtra("warename", orderList_logis.details.get(0).goodName);
                    }
                    // i is final, so the click uses the position bound when this view was last
                    // filled.
                    intent.putExtra("com", logistics.get(i).deliveryCom);
                    intent.putExtra("no", logistics.get(i).deliveryNo);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Share-dialog state. orderList_enjoy is set by the invite button, nickName and avatar by
     * reply 4, and enjoyCode by reply 22.
     */
    Dialog orderDialog;
    OrderList orderList_enjoy;
    String nickName;
    private String avatar;
    private String enjoyCode;

    /**
     * Takes a snapshot of a view at its current size. The view must already be laid out with a
     * non-zero size, because Bitmap.createBitmap rejects zero width or height. The white fill
     * makes transparent areas appear white in the image.
     */
    private Bitmap loadBitmapFromView(View view) {

        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        view.layout(0, 0, width, height);
        view.draw(c);
        return b;
    }


    /**
     * Builds the share dialog for an order. The same price, name and images are filled into two
     * layouts: r999 becomes the WeChat thumbnail and r77 the saved picture. Name, avatar and QR
     * path come from earlier replies.
     */
    private void pop(OrderList orderList) {
        orderDialog = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_group_enoy, null);
        TextView tv_nick_name = view.findViewById(R.id.tv_nick_name);
        CircleImageView iv_head = view.findViewById(R.id.iv_head);
        ImageView iv_enjoy = view.findViewById(R.id.iv_enjoy);
        final TextView tv_price_enjoy = view.findViewById(R.id.tv_price_enjoy);
        final TextView tv_old_price_enjoy = view.findViewById(R.id.tv_old_price_enjoy);
        com.lansaria.app.util.CircleImageView iv_head_enjoy = view.findViewById(R.id.iv_head_enjoy);

        LinearLayout linearLayout00 = view.findViewById(R.id.linearLayout00);
        RelativeLayout r999 = view.findViewById(R.id.r999);

        ImageView iv_close2 = view.findViewById(R.id.iv_close2);
        final ImageView iv_ware_pop = view.findViewById(R.id.iv_ware_pop);
        final TextView tv_ware_name = view.findViewById(R.id.tv_ware_name);
        final TextView tv_pop_price = view.findViewById(R.id.tv_pop_price);


        final RelativeLayout r77 = view.findViewById(R.id.r77);
        final RelativeLayout r99 = view.findViewById(R.id.r99);
        final TextView tv_save = view.findViewById(R.id.tv_save);

        // The dialog prices come from the first product detail, while the share title uses the
        // order-level groupBookingPrice.
        tv_pop_price.setText("¥ " + orderList.details.get(0).groupBookingPrice);

        tv_price_enjoy.setText("¥ " + orderList.details.get(0).groupBookingPrice);
        view.findViewById(R.id.tv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDialog != null) {
                    orderDialog.dismiss();
                }
                // The content of r999 is rendered and passed as the thumbnail for a mini-program
                // share. The page path carries the group's commanderId and the user's id.
                Bitmap bitmap = loadBitmapFromView(r999);
                //小程序分享
                WeixinTool.ShareXiao(MyCollageActivity.this, "subPage/assembly/assemblyDetail/assemblyDetail?commanderId=" + orderList.commanderId + "&&userId=" + SPUtils.getSValues("userId"), bitmap, "快来" + orderList.groupBookingPrice + "元拼" + orderList.details.get(0).goodName, "", 300);
            }
        });

        iv_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDialog != null) {
                    orderDialog.dismiss();
                }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for storage read and write permissions. On grant, r77 is rendered and saved
                // on a new thread. On denial, one toast is shown for each denied permission.
                requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = loadBitmapFromView(r77);
                                if (orderDialog != null) {
                                    orderDialog.dismiss();
                                }
                                MyUtils.saveImage(MyCollageActivity.this, bitmap, "group_pic", "group_pic1");
                            }
                        }).start();

                        // The dialog is closed and the "保存成功" toast shown right after the save
                        // thread starts, without waiting for saveImage to finish.
                        if (orderDialog != null) {
                            orderDialog.dismiss();
                        }
                        ToastUtils.showCustomToast(MyCollageActivity.this, "保存成功");
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        for (String permission : deniedPermission) {
                            ToastUtils.showCustomToast(MyCollageActivity.this, "被拒绝的权限：" + permission);
                        }
                    }


                });

            }
        });

        TextView tv_old_price = view.findViewById(R.id.tv_old_price);
        tv_old_price_enjoy.setText("¥ " + orderList.details.get(0).originPrice);
        tv_old_price_enjoy.getPaint().setAntiAlias(true);
        // Original prices are drawn struck through in both layouts.
        tv_old_price_enjoy.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        tv_old_price.setText("¥ " + orderList.details.get(0).originPrice);
        tv_old_price.getPaint().setAntiAlias(true);
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ImageView iv_code = view.findViewById(R.id.iv_code);
        tv_nick_name.setText(nickName);
        tv_ware_name.setText(orderList.details.get(0).goodName);
        // The product icon goes into both layouts, the avatar into both head views, and the QR
        // image is loaded from the picture host plus enjoyCode. Each falls back to moren on error.
        Glide.with(this).load("https://picture.store.example" + orderList.iconUrl).error(R.mipmap.moren).into(iv_enjoy);

        Glide.with(this).load("https://picture.store.example" + orderList.iconUrl).error(R.mipmap.moren).into(iv_ware_pop);

        Glide.with(this).load(avatar).error(R.mipmap.moren).into(iv_head);
        Glide.with(this).load(avatar).error(R.mipmap.moren).into(iv_head_enjoy);
        Glide.with(this).load("https://picture.store.example" + enjoyCode).error(R.mipmap.moren).into(iv_code);

        orderDialog.setContentView(view);
        orderDialog.show();
    }

}
