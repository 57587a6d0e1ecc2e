/*
 * Lists the user's gift orders one page at a time, with two tabs that set type to 1 (r_go) or 2
 * (r_received). A missing token sends the user to LoginActivity and ends this screen instead. Each
 * request sends offset, limit and type with callback code 1, and returnJsonResult appends the
 * reply to the list shared with the adapter. common() resets paging and reloads; it runs on
 * pull-down, on a tab change, and in onResume when the static flag is set. A page shorter than
 * pageSize marks the end and turns off pull-up.
 */
package com.lansaria.app.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.OrderListResult;
import com.lansaria.app.order.adapt.MyOrderGiftAdapt;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyPostUtil.OnJsonResultListener;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GiftOrderActivity extends BaseActivity implements OnClickListener, OnJsonResultListener {
    PullToRefreshListView pullList;
    MyOrderGiftAdapt myOrderAdapt;
    /**
     * Page numbers start at 1, so getData turns page 3 into offset (3 - 1) * 10 = 20 with limit
     * 10.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    List<OrderList> list = new ArrayList<OrderList>();
    /**
     * Static, so code outside this instance can set it to make the next onResume reload from page
     * one; onResume clears it whether or not it was set.
     */
    public static boolean flag;
    RelativeLayout r_emty;
    TextView tv_go, tv_received, tv_go_tag, tv_received_tag;
    public int type = 1;//1赠送的 2收到的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_order);
        // An empty token skips UI(), so no views are bound and no request is sent before finish().
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(GiftOrderActivity.this, LoginActivity.class));
            finish();
        } else {
            UI();
        }
    }

    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("礼包订单");
        tv_go = (TextView) findViewById(R.id.tv_go);
        tv_go_tag = (TextView) findViewById(R.id.tv_go_tag);
        tv_received = (TextView) findViewById(R.id.tv_received);
        tv_received_tag = (TextView) findViewById(R.id.tv_received_tag);
        findViewById(R.id.r_go).setOnClickListener(this);
        findViewById(R.id.r_received).setOnClickListener(this);
        r_emty = (RelativeLayout) findViewById(R.id.r_emty);
        // The first tab is highlighted to match the default type of 1.
        select(tv_go, tv_go_tag);
        unselct(tv_received, tv_received_tag);
        pullList = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH turns on pull-down refresh and pull-up paging; returnJsonResult narrows this to
        // PULL_FROM_START once the last page has arrived.
        pullList.setMode(Mode.BOTH);
        pullList.setOnRefreshListener(new OnRefreshListener2() {

            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                common();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up loads the next page only when the list view already shows rows and the
                // end has not been reached. With no rows it just stops the refresh indicator.
                if (MyUtils.listViewCount(pullList) > 0) {
                    if (!isbottom) {
                        // The page is advanced before the request; returnJsonResult moves it back
                        // if the reply fails.
                        pageIndex++;
                        getData();
                    }
                } else {
                    pullList.onRefreshComplete();
                }
            }
        });
        getData();
    }

    private void common() {
        // Restores pull-up, which a short last page turned off.
        pullList.setMode(Mode.BOTH);
        pageIndex = 1;
        // The adapter holds this same list, so clearing it and notifying empties the rows before
        // the new request replies.
        list.clear();
        if (myOrderAdapt != null) {
            myOrderAdapt.notifyDataSetChanged();
        }
        // Clearing isbottom lets pull-up paging work again after a reset.
        isbottom = false;
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flag) {
            common();
        }
        flag = false;
    }

    public void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("offset", String.valueOf((pageIndex - 1) * pageSize));
        util.pS("limit", String.valueOf(pageSize));
        util.pS("type", String.valueOf(type));
        // Callback code 1 sends the reply to returnJsonResult below.
        util.post("https://app.shop.example/app/order/getMyGiveGiftsList", this, 1, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_go:
                type = 1;
                select(tv_go, tv_go_tag);
                unselct(tv_received, tv_received_tag);
                // The new type must be set before common(), because getData sends it and page 1
                // builds the adapter with it.
                common();
                break;
            case R.id.r_received:
                type = 2;
                unselct(tv_go, tv_go_tag);
                select(tv_received, tv_received_tag);
                common();
                break;
            default:
                break;
        }
    }

    private void select(TextView tv_state, TextView tv_tag) {
        tv_state.setTextColor(Color.parseColor("#404040"));
        tv_state.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_tag.setVisibility(View.VISIBLE);
    }

    private void unselct(TextView tv_state, TextView tv_tag) {
        tv_state.setTextColor(Color.parseColor("#999999"));
        tv_state.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_tag.setVisibility(View.GONE);
    }

    @Override
    public void returnJsonResult(final String result, int callBackCode) {
        // The refresh indicator is stopped for every reply, including empty or failed ones.
        if (pullList != null)
            pullList.onRefreshComplete();
        // A failed page reply gives its page back, so the next pull-up asks for it again.
        if ((MyUtils.isEmptyString(result) || "null".equals(result)) && callBackCode == 1 && pageIndex > 1) {
            pageIndex--;
        }
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (callBackCode) {
                case 1:
                    try {
                        OrderListResult myorderresult = JSON.parseObject(result, OrderListResult.class);
                        if (myorderresult.isSuccess()) {
                            // Rows are appended; only common() clears the list.
                            list.addAll(myorderresult.getData());
                            if (list.size() > 0) {
                                r_emty.setVisibility(View.GONE);
                                pullList.setVisibility(View.VISIBLE);
                                // Page 1 always gets a fresh adapter, so rows shown after a tab
                                // change use the current type.
                                if (pageIndex == 1) {
                                    myOrderAdapt = new MyOrderGiftAdapt(this, list, type);
                                    pullList.setAdapter(myOrderAdapt);
                                } else {
                                    if (myOrderAdapt == null) {
                                        myOrderAdapt = new MyOrderGiftAdapt(this, list, type);
                                        pullList.setAdapter(myOrderAdapt);
                                    } else {
                                        myOrderAdapt.notifyDataSetChanged();
                                    }
                                }
                                // A short page is taken as the last one. For example, 7 rows when
                                // 10 were asked for sets isbottom. If the last page holds exactly
                                // 10 rows, the next pull-up returns 0 rows, and 0 < 10 then sets
                                // isbottom.
                                if (pageSize > myorderresult.getData().size()) {
                                    isbottom = true;
                                    pullList.setMode(Mode.PULL_FROM_START);
                                }
                                if (pageIndex == 1) {
                                    // A reload scrolls back to the first row.
                                    pullList.getRefreshableView().setSelection(0);
                                }
                            } else {
                                // The empty view is shown only when the whole list has no rows,
                                // not merely when a later page adds none.
                                r_emty.setVisibility(View.VISIBLE);
                                pullList.setVisibility(View.GONE);
                            }
                        } else if (pageIndex > 1) {
                            // A reply that parses but reports no success also gives its page back.
                            // A parse exception does not.
                            pageIndex--;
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
