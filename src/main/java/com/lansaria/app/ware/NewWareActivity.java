/*
 * Shows a paged grid of goods requested with type 1; pulling down reloads from page 1, and pulling
 * up loads the next page and appends it. Paging uses peagNo, pageSize and isbottom. Each flag 13
 * reply appends to list_ware and switches between the grid and the r_shop view, which shows when
 * the list is empty. When a page holds fewer than pageSize items, pull-up is turned off. Tapping
 * r_shop starts a fresh reload.
 */
package com.lansaria.app.ware;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.BarCodeResult;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class NewWareActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Page number starting at 1; getwre sends offset (peagNo - 1) * pageSize, so page 3 with size
     * 10 asks for offset 20, limit 10.
     */
    private int peagNo = 1;
    private int pageSize =10;
    PullToRefreshGridView gridView;
    RelativeLayout r_shop;
    List<BarCodeBean> list_ware = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ware);
        UI();
    }

    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("新品尝鲜");
        gridView = (PullToRefreshGridView) findViewById(R.id.gv);
        // BOTH enables both pull-down reload and pull-up paging.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        r_shop = (RelativeLayout) findViewById(R.id.r_shop);
        r_shop.setOnClickListener(this);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新
                common();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // No request is made in this case, so the spinner is stopped here directly.
                if (MyUtils.GrividwCount(gridView) <= 2 || isbottom) {
                    gridView.onRefreshComplete();
                    return;
                }
                // 上拉加载
                peagNo++;
                getwre();
            }
        });
        common();
    }

    private void getwre() {//获取基础数据
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        // The shop is fixed to "1" and the type to 1 for this list.
        util.pS("shopId", "1");
        util.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        util.pS("limit", String.valueOf(pageSize));
        util.pS("type", String.valueOf(1));
        util.post("https://api.shop.example/app/good/selectGoodList", NewWareActivity.this, 13, this, true);
    }

    /**
     * Clears the list, returns to page 1, clears isbottom and restores BOTH mode, which the last
     * page may have narrowed, then requests again.
     */
    private void common() {
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        list_ware.clear();
        peagNo = 1;
        isbottom = false;
        getwre();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_shop:
                common();
                break;
        }
    }


    @Override
    public void returnJsonResult(String result, int flag) {
        // Stops the spinner for every reply, including the empty ones ignored below.
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        switch (flag) {
            case 13:
                BarCodeResult result1 = JSON.parseObject(result, BarCodeResult.class);
                if (result1.success) {
                    // Appends the page; list_ware was cleared beforehand for page 1.
                    list_ware.addAll(result1.getData());
                    if (list_ware.size() == 0) {
                        gridView.setVisibility(View.GONE);
                        r_shop.setVisibility(View.VISIBLE);
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                        r_shop.setVisibility(View.GONE);
                    }
                    // A new adapter each time rebuilds the whole grid.
                    gridView.setAdapter(new LoadWare());
                    // A short page marks the end: 7 items at size 10 sets isbottom and leaves only
                    // pull-down. A last page of exactly 10 keeps pull-up on until a later page
                    // comes back short.
                    if (pageSize > result1.getData().size()) {
                        isbottom = true;
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;


        }
    }

    class LoadWare extends BaseAdapter {

        @Override
        public int getCount() {
            return list_ware.size();
        }

        @Override
        public Object getItem(int position) {
            return list_ware.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view,
                            ViewGroup parent) {
            // A new row is inflated on every call; the recycled view is not reused.
            view = LayoutInflater.from(NewWareActivity.this).inflate(R.layout.item_ware, null);
            ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
            TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_old_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_old_price);
            Glide.with(NewWareActivity.this).load("https://img.shop.example" + list_ware.get(position).imageUrl).transform(new GlideRoundTransformPart(NewWareActivity.this, 12)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_ware_name.setText(list_ware.get(position).goodName);
            tv_price.setText("¥ " + list_ware.get(position).realPrice);
            tv_old_price.setText("¥ " + list_ware.get(position).originPrice);

            tv_old_price.getPaint().setAntiAlias(true);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(NewWareActivity.this, WareDetailActivity.class);
                    // Only goodId is passed to the detail screen.
                    it.putExtra("goodId", list_ware.get(position).id);
                    startActivity(it);
                }
            });
            return view;
        }
    }
}
