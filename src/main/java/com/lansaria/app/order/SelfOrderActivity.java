/*
 * Lists the user's orders in two tabs, checkState "0" and "1", fetched page by page with
 * deliveryType 0. onCreate sends a user without a stored token to LoginActivity and stops.
 * Otherwise UI selects the first tab and common() loads page 1. Pull-down and tab taps restart at
 * page 1, and pull-up appends the next page until a short page marks the end. Delete (id 16) and
 * reorder (id 12) requests first record the order number in orderNo, and returnJsonResult
 * dispatches all three kinds of reply by request id.
 */
package com.lansaria.app.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.OrderListResult;
import com.lansaria.app.bean.ShopFlagBean;
import com.lansaria.app.order.adapt.MyOrderAdapt;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelfOrderActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    PullToRefreshListView lv_list;
    //当前页
    private int pageIndex = 1;
    //一页数
    private int pageSize = 10;
    MyOrderAdapt myOrderAdapt;
    TextView tv_wait_send, tv_wait_send_tag, tv_complete;
    TextView tv_complete_tag;
    /**
     * Sent unchanged with each list request: "0" for the rl_wait_send tab, "1" for rl_complete.
     */
    public String checkState = "0";
    RelativeLayout r_emty;
    /**
     * Shared with MyOrderAdapt, which is notified of changes rather than rebuilt. Pages are
     * appended to it, and common() empties it.
     */
    List<OrderList> list = new ArrayList<>();
    /**
     * Order number of the last delete or reorder request. The reorder reply reads it to find that
     * order in list.
     */
    public String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_order);
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            // Returning after finish keeps UI and the first request from running without a token.
            return;
        }
        UI();
    }

    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_wait_send = findViewById(R.id.tv_wait_send);
        tv_wait_send_tag = findViewById(R.id.tv_wait_send_tag);
        tv_complete = findViewById(R.id.tv_complete);
        r_emty = findViewById(R.id.r_emty);
        tv_complete_tag = findViewById(R.id.tv_complete_tag);
        findViewById(R.id.rl_wait_send).setOnClickListener(this);
        findViewById(R.id.rl_complete).setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        // BOTH enables pull-down refresh and pull-up paging. A short page later narrows this to
        // PULL_FROM_START.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Restores pull-up in case a short page switched it off.
                lv_list.setMode(PullToRefreshBase.Mode.BOTH);
                common();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // More is loaded only when the list has scrolled past its first row and the end
                // has not been reached; otherwise the spinner is simply stopped. For example, a
                // list that fits on screen keeps first visible position 0 and never pages.
                if (lv_list.getRefreshableView().getFirstVisiblePosition() > 0 && !isbottom) {
                    // pageIndex is raised before the request, and returnJsonResult lowers it again
                    // if that page fails.
                    pageIndex = pageIndex + 1;
                    getData();
                } else {
                    lv_list.onRefreshComplete();
                }
            }
        });
        tv_titleitem.setText("自提订单");
        checkState = "0";
        setSelect(tv_wait_send, tv_wait_send_tag);
        unSelect(tv_complete, tv_complete_tag);
        common();
    }

    /**
     * Resets paging to page 1. The list is cleared and the adapter told at once, so old rows
     * vanish before the reply arrives, and isbottom is cleared so pull-up works again.
     */
    private void common() {
        list.clear();
        if (myOrderAdapt != null) {
            myOrderAdapt.notifyDataSetChanged();
        }
        pageIndex = 1;
        isbottom = false;
        getData();
    }

    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        // offset is derived from the 1-based page: page 3 with pageSize 10 gives offset 20 and
        // limit 10, which is rows 21 to 30.
        util.pS("offset", String.valueOf((pageIndex - 1) * pageSize));
        util.pS("deliveryType", String.valueOf(0));
        util.pS("checkState", checkState);
        util.pS("limit", String.valueOf(pageSize));
        // Request id 1 marks a list page in returnJsonResult.
        util.post("https://mall.example/app/order/mine", this, 1, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_complete:
                // Each tab tap switches checkState, updates both tab styles and reloads from page
                // 1.
                checkState = "1";
                unSelect(tv_wait_send, tv_wait_send_tag);
                setSelect(tv_complete, tv_complete_tag);
                common();
                break;
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.rl_wait_send:
                checkState = "0";
                setSelect(tv_wait_send, tv_wait_send_tag);
                unSelect(tv_complete, tv_complete_tag);
                common();
                break;
        }
    }

    public void setSelect(TextView tv, TextView tv_tag) {
        tv.setTextColor(Color.parseColor("#222222"));
        tv_tag.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true Constans.isev forces a reload from page 1 on resume. The flag is reset on every
        // resume, so it acts only once.
        if (Constans.isev) {
            common();
        }
        Constans.isev = false;
    }

    public void unSelect(TextView tv, TextView tv_tag) {
        tv.setTextColor(Color.parseColor("#848A8D"));
        tv_tag.setVisibility(View.GONE);
    }

    public void showDelteOrder(String orderNo) {
        // The dialog's result callback calls DeleteOrder with the same order number.
        DialogUtil.creatiShiDialog(this, "温馨提示", "订单删除后将不再显示,是否继续删除?", new DialogUtil.ResultListener() {
            @Override
            public void result(Object o) {
                DeleteOrder(orderNo);
            }
        }, "取消", "确定");
    }

    public void DeleteOrder(String orderNo) {
        // Stores orderNo before posting request 16. On success, the reply reloads the list from
        // page 1.
        this.orderNo = orderNo;
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", String.valueOf(orderNo));
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://mall.example/app/order/deleteOrderById", this, 16, this, true);
    }

    public void addShop(String orderNo) {
        // The dialog's result callback starts oneMoreList with the same order number.
        DialogUtil.creatiShiDialog(this, "温馨提示", "是否将商品加入购物车再次购买?", new DialogUtil.ResultListener() {
            @Override
            public void result(Object o) {
                oneMoreList(orderNo);
            }
        }, "", "");
    }

    private void oneMoreList(String orderNo) {
        // orderNo is stored before request 12 so the reply can find this order's items in list.
        this.orderNo = orderNo;
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("orderNo", String.valueOf(orderNo));
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://mall.example/app/order/anotherList", this, 12, this, true);
    }

    @Override
    public void returnJsonResult(String result, int REQUESTID) {
        // Every reply, including delete and reorder replies, stops any running refresh spinner.
        if (lv_list != null) {
            lv_list.onRefreshComplete();
        }
        // A failed page reply gives its page back, so the next pull-up asks for it again.
        if ((MyUtils.isEmptyString(result) || "null".equals(result)) && REQUESTID == 1 && pageIndex > 1) {
            pageIndex--;
        }
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (REQUESTID) {
                case 1:
                    OrderListResult orderListResult = JSON.parseObject(result, OrderListResult.class);
                    if (orderListResult.isSuccess()) {
                        // The page is appended, so list holds every page loaded since the last
                        // common().
                        list.addAll(orderListResult.getData());
                        // Checks the whole list, not just this page, so an empty later page keeps
                        // the rows already shown.
                        if (list.size() > 0) {
                            r_emty.setVisibility(View.GONE);
                            lv_list.setVisibility(View.VISIBLE);
                            // The adapter is created on the first non-empty result and reused
                            // after that.
                            if (myOrderAdapt == null) {
                                myOrderAdapt = new MyOrderAdapt(this, list, "", "1");
                                lv_list.setAdapter(myOrderAdapt);
                            } else {
                                myOrderAdapt.notifyDataSetChanged();
                            }
                            // A page with fewer rows than pageSize is the last one. For example, 7
                            // rows out of 10 sets isbottom and leaves only pull-down.
                            if (pageSize > orderListResult.getData().size()) {
                                isbottom = true;
                                lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // Page 1 scrolls back to the top, for example after a tab switch or a
                            // delete.
                            if (pageIndex == 1) {
                                lv_list.getRefreshableView().setSelection(0);
                            }
                        } else {
                            r_emty.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                        }
                    } else if (pageIndex > 1) {
                        pageIndex--;
                    }
                    break;
                case 12:
                    try {
                        JSONObject j = new JSONObject(result);
                        boolean success = j.getBoolean("success");
                        if (success) {
                            List<ShopFlagBean> shopFlagBeans = new ArrayList<>();
                            shopFlagBeans.clear();
                            // Collects the goodId and skuId of every detail line in the order
                            // matching orderNo. If no order matches, ShopActivity receives an
                            // empty list.
                            for (int i = 0; i < list.size(); i++) {
                                if (orderNo.equals(list.get(i).orderNo)) {
                                    OrderList orderList = list.get(i);
                                    for (int j1 = 0; j1 < orderList.details.size(); j1++) {
                                        ShopFlagBean shopFlagBean = new ShopFlagBean();
                                        shopFlagBean.goodId = orderList.details.get(j1).goodId;
                                        shopFlagBean.skuId = orderList.details.get(j1).skuId;
                                        shopFlagBeans.add(shopFlagBean);
                                    }
                                }
                            }
                            Intent i = new Intent(SelfOrderActivity.this, ShopActivity.class);
                            // The list is passed as a Serializable extra, which an ArrayList
                            // satisfies.
                            i.putExtra("shopFlagBeans", (Serializable) shopFlagBeans);
                            startActivity(i);
                        } else {
                            ToastUtils.showCustomToast(this, j.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("success")) {
                            // Reloads from page 1 instead of removing the row locally, so the list
                            // reflects the server's state.
                            common();
                            ToastUtils.showCustomToast(this, "删除成功");
                        } else {
                            ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
