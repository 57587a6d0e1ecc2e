/*
 * Shows the signed-in user's drink orders as a paged list with pull-to-refresh. Without a stored
 * token it opens the login screen and closes instead. Each page is requested by offset and limit
 * worked out from peagNo and pageSize, and the reply is appended to list, which the inner adapter
 * renders. Pulling down resets paging and reloads from the first page; pulling up asks for the
 * next page until a short page marks the end. When nothing has been loaded at all, an empty-state
 * view replaces the list.
 */
package com.lansaria.app.drink;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.DrinkOrderBean;
import com.lansaria.app.bean.DrinkOrderData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DrinkOrderActivity extends BaseActivity implements View.OnClickListener,
        MyPostUtil.OnJsonResultListener {
    PullToRefreshListView listview;
    RelativeLayout r_emty;
    /**
     * Backing data for the adapter; pages are appended in arrival order and only common() clears
     * it.
     */
    List<DrinkOrderBean> list = new ArrayList<>();
    Loapter myOrderAdapt;
    /**
     * One-based page number, advanced only by pull-up and reset to 1 by common().
     */
    private int peagNo = 1;
    private int pageSize = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_order);
        // The token check runs after setContentView; the return keeps UI from running, so no
        // request is sent without a token.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            Intent intent = new Intent(DrinkOrderActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        UI();
    }
    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        listview = findViewById(R.id.listview);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("饮品订单");
        r_emty = findViewById(R.id.r_emty);
        // BOTH enables pull-down refresh and pull-up loading. It is narrowed to PULL_FROM_START
        // once the last page arrives, and common() widens it again.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                common();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more only runs once the list has items and the last page was not short.
                // Otherwise the refresh is completed at once, with no request.
                if (MyUtils.listViewCount(listview) > 0) {
                    if (!isbottom) {
                        // The page number is advanced before the request, and getData derives the
                        // offset from it.
                        peagNo += 1;
                        getData();
                    }
                } else {
                    listview.onRefreshComplete();
                }

            }
        });
        getData();
    }

    private void getData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        // Example: peagNo 3 with pageSize 10 sends offset 20 and limit 10, so rows 21 to 30.
        myPostUtil.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        myPostUtil.pS("limit", String.valueOf(pageSize));
        myPostUtil.post("https://app.example/app/order/drinkOrderList", this, 9, this, true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    /**
     * Resets paging and empties the list, notifying the adapter straight away so the ListView
     * never reads rows that were removed while the first page is loading.
     */
    private void common() {
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        peagNo = 1;
        isbottom = false;
        list.clear();
        if (myOrderAdapt != null) {
            myOrderAdapt.notifyDataSetChanged();
        }
        getData();
    }

    @Override
    public void returnJsonResult(String json, int method_id) {
        // Ends the refresh indicator for every reply, before any check, so empty or failed replies
        // also stop it.
        if (listview != null) {
            listview.onRefreshComplete();
        }
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            if (method_id == 9) {
                // fastjson maps the whole reply onto DrinkOrderData; data holds the orders of this
                // page.
                DrinkOrderData orderResult = JSON.parseObject(json,
                        DrinkOrderData.class);
                if (orderResult.isSuccess()) {
                    list.addAll(orderResult.data);
                    if (list.size() > 0) {
                        r_emty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // The adapter is created on the first reply that leaves the list
                        // non-empty; later replies only notify it.
                        if (myOrderAdapt == null) {
                            myOrderAdapt = new Loapter();
                            listview.setAdapter(myOrderAdapt);
                        } else {
                            myOrderAdapt.notifyDataSetChanged();
                        }
                        // a short page means there is nothing more to load
                        if (pageSize > orderResult.data.size()) {
                            // Example: with pageSize 10, a page of 7 orders sets the end. A full
                            // page of 10 leaves loading on, and if the next page is empty the list
                            // is already non-empty, so 0 < 10 ends it here too.
                            isbottom = true;
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        // Reached only when the accumulated list is still empty, that is, the
                        // first page after start or after a pull-down refresh returned no orders.
                        r_emty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * Renders one row per element of list, reusing convertView when the ListView supplies one and
     * fetching child views by id through MyUtils.getViewFromVH.
     */
    class Loapter extends BaseAdapter {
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
        public View getView( int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent, so the root layout parameters of item_order_drink
                // are not resolved against the ListView.
                convertView = LayoutInflater.from( DrinkOrderActivity.this).inflate( R.layout.item_order_drink, null);
            }
            TextView etName = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
            ImageView ivWare = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tvWareName = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_ware_name);
            TextView tvCode = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_code);
            TextView tvTime = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_chage_type = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_chage_type);
            // Only exchange types 1 and 2 set this label; type 2 also shows the intimacy amount.
            if (list.get( position ).exchangeType == 1){
                tv_chage_type.setText( "兑换类型: 免费次数" );
            }else if (list.get( position ).exchangeType == 2){
                tv_chage_type.setText( "兑换类型: 亲密豆兑换(" + list.get( position ).intimacy + "亲密豆)" );
            }
            etName.setText( list.get( position ).shopName );
            Glide.with( DrinkOrderActivity.this )
                    .load( "https://picture.example" + list.get( position ).productUrl )
                    .placeholder( R.mipmap.moren )
                    .error( R.mipmap.moren )
                    .into( ivWare );
            tvWareName.setText( list.get( position ).drinkName );
            tvCode.setText( "兑换码: " + list.get( position ).code );
            tvTime.setText( "兑换时间:  " + list.get( position ).time );
            return convertView;
        }
    }
}
