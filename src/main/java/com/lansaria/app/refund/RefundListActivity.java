/*
 * Shows the user's after-sale orders in a paged pull-to-refresh list. Without a stored token it
 * sends the user to login and closes. Pulling down calls common, which clears the list, resets to
 * page 1 and refetches. Pulling up asks for the next page unless isbottom is set. getData turns
 * the page number into an offset and limit and posts under request code 9. returnJsonResult
 * appends the reply to the list shared with RefundAdpter, detects the last page, and switches
 * between the list and the empty view.
 */
package com.lansaria.app.refund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.OrderListResult;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RefundListActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    PullToRefreshListView pullList;
    /**
     * Page numbers start at 1, and getData derives the request offset from this value.
     */
    private int peagNo = 1;// 当前页号
    private int pageSize = 10;// 每页条目数
    /**
     * This is a static flag that any code can set. When it is true at onResume, the list reloads
     * from page 1, and it is reset to false on every resume.
     */
    public static boolean flag = false;
    RelativeLayout r_emty;
    RefundAdpter refundAdpter;
    List<OrderList> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
        // With no token, the screen opens login and finishes. The return skips UI, so no request
        // is sent.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(RefundListActivity.this, LoginActivity.class));
            finish();
            return;
        }
        UI();
    }

    public void UI() {
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("退款/售后");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        r_emty = (RelativeLayout) findViewById(R.id.r_emty);
        pullList = (PullToRefreshListView) findViewById(R.id.lv_list);
        // BOTH allows pull-down and pull-up. After the last page it is narrowed to
        // PULL_FROM_START.
        pullList.setMode(PullToRefreshBase.Mode.BOTH);
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restoring BOTH here re-enables pull-up after a reload, since a reload may follow
                // a last page that disabled it.
                pullList.setMode(PullToRefreshBase.Mode.BOTH);
                common();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (MyUtils.listViewCount(pullList) > 0) {
                    if (!isbottom) {
                        // The page is advanced before the request. returnJsonResult steps it back
                        // on an empty or failed reply, so the next pull asks for the same page
                        // again.
                        peagNo++;
                        getData();
                    }
                } else {
                    pullList.onRefreshComplete();
                }
            }
        });
        common();
    }

    private void common() {
        // The adapter holds this same list, so clearing and notifying removes the old rows at
        // once, before the reload reply arrives.
        list.clear();
        if (refundAdpter != null) {
            refundAdpter.notifyDataSetChanged();
        }
        peagNo = 1;
        isbottom = false;
        getData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flag) {
            common();
        }
        flag = false;
    }

    /**
     * 获取售后列表数据
     */
    public void getData() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("userId", SPUtils.getSValues("userId"));
        // For example, page 3 with a page size of 10 sends offset 20 and limit 10.
        creat.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        creat.pS("limit", String.valueOf(pageSize));
        creat.post("https://app.shop.example/app/order/aftersale/list", RefundListActivity.this, 9,
                RefundListActivity.this, true);
    }

    @Override
    public void returnJsonResult(String s, int i) {
        // The refresh indicator is stopped first, whatever the reply turns out to be.
        if (pullList != null) {
            pullList.onRefreshComplete();
        }
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            // Rolling back keeps peagNo on the page that failed to load, and it never drops below
            // 1.
            if (peagNo > 1) {
                peagNo--;
            }
            return;
        }
        if (i == 9) {
            OrderListResult myOrderResult = JSON.parseObject(s, OrderListResult.class);
            if (myOrderResult.isSuccess()) {
                // Replies are appended because common already cleared the list for a reload. This
                // lets later pages add to the rows from earlier pages.
                list.addAll(myOrderResult.getData());
                if (refundAdpter == null) {
                    refundAdpter = new RefundAdpter(this, list);
                    pullList.setAdapter(refundAdpter);
                } else {
                    refundAdpter.notifyDataSetChanged();
                }

                // A page shorter than pageSize, such as 7 of 10, marks the end and turns off
                // pull-up. A final page of exactly 10 leaves paging on, so the next pull returns 0
                // rows and then marks the end.
                if (pageSize > myOrderResult.getData().size()) {
                    isbottom = true;
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // This checks all loaded rows, so an empty later page keeps earlier rows shown.
                if (list.size() == 0) {
                    r_emty.setVisibility(View.VISIBLE);
                    pullList.setVisibility(View.GONE);
                } else {
                    r_emty.setVisibility(View.GONE);
                    pullList.setVisibility(View.VISIBLE);
                }

            } else if (peagNo > 1) {
                peagNo--;
            }
        }
    }
}
