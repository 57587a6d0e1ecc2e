/*
 * Shows the current shop's group-buying products in a list and opens a product's detail screen
 * when its row is tapped. `UI` wires the title-bar buttons, disables pull gestures and calls
 * `getCollage`. The response, with request code 36, arrives in `returnJsonResult`, which refills
 * `groupBookingList`, creates or notifies the inner adapter `Loapter`, and switches between the
 * list and the empty view. The adapter reads `groupBookingList` directly, so the list and the
 * adapter must be updated together.
 */
package com.lansaria.app.collageWare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.CollageWareBean;
import com.lansaria.app.bean.CollageWareResult;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.WareGroupDetailActivity;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollageListActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Holds the view with id `iv`; it is visible only while the list has items.
     */
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_list);
        UI();
    }

    PullToRefreshListView listView;
    RelativeLayout r_emty;

    private void UI() {
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("拼团");
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_team).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // With pull gestures disabled, the list is loaded once from `UI`.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        r_emty = (RelativeLayout) findViewById(R.id.r_emty);
        tv = (TextView) findViewById(R.id.iv);
        getCollage();
    }

    public void getCollage() {
        MyPostUtil util = MyUtils.creat();
        // `token` and `userId` are added only when a token is stored; `shopId` is always sent.
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("shopId", MyUtils.shop());
        // Request code 36 is the value that `returnJsonResult` checks to handle this reply.
        util.post("https://api.mall.example/app/good/groupBookingGood", this, 36,
                this, true);
    }

    /**
     * Reads `groupBookingList` by position, so it must be notified after the list changes, which
     * `returnJsonResult` does.
     */
    class Loapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupBookingList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupBookingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled row is reused, and a new one is inflated only when none is passed in.
            // Every bound field is set again below, so reused rows do not keep the values of
            // earlier items.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_my_collage, null);
            }
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_people_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_people_num);
            TextView tv_group_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_group_num);
            TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ware_name);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_go = (TextView) MyUtils.getViewFromVH(view, R.id.tv_go);
            LinearLayout ly_bottom = (LinearLayout) MyUtils.getViewFromVH(view, R.id.ly_bottom);
            // Hides the bottom bar and shows the go button on every bind, since row layouts are
            // shared through recycling.
            ly_bottom.setVisibility(View.GONE);
            tv_go.setVisibility(View.VISIBLE);
            TextView tv_real_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_real_price);
            tv_people_num.setText(groupBookingList.get(position).participation + "人已团");
            tv_group_num.setText(groupBookingList.get(position).groupBookingNumber + "人团");
            tv_ware_name.setText(groupBookingList.get(position).goodName);
            tv_real_price.setText("¥ " + groupBookingList.get(position).groupBookingPrice);
            tv_price.setText("零售价¥ " + groupBookingList.get(position).originPrice);
            // The image URL is a fixed host prefix followed by `iconUrl`, so an `iconUrl` of
            // "/p/1.png" is appended directly. The image is drawn with rounded corners of radius
            // 12, and the same default image serves as placeholder and error image.
            Glide.with(CollageListActivity.this)
                    .load("https://img.mall.example" + groupBookingList.get(position).iconUrl)
                    .transform(new GlideRoundTransform(CollageListActivity.this, 12))
                    .placeholder(R.mipmap.moren12).error(R.mipmap.moren12).into(iv_ware);
            // The listener is set again on each bind and captures this bind's `position`, so a
            // recycled row opens the item it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CollageListActivity.this, WareGroupDetailActivity.class);
                    intent.putExtra("goodId", groupBookingList.get(position).goodId);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    @Override
    public void returnJsonResult(String result, int requestCode) {
        // Ends any refresh indicator before the result is checked, so it also stops on an empty
        // reply.
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {

            return;
        }
        if (requestCode == 36) {
            //拼团
            CollageWareResult collageWareResult = JSON.parseObject(result, CollageWareResult.class);
            // When the reply is not a success, the list, adapter and visibility all stay as they
            // were.
            if (collageWareResult.isSuccess()) {
                groupBookingList.clear();
                groupBookingList.addAll(collageWareResult.data.groupBookingList);
                // The adapter is created and attached on the first successful reply; later replies
                // only notify it.
                if (loapter == null) {
                    loapter = new Loapter();
                    listView.setAdapter(loapter);
                } else {
                    loapter.notifyDataSetChanged();
                }
                // An empty result shows `r_emty` and hides both the list and `tv`; any items
                // reverse this.
                if (groupBookingList.size() == 0) {
                    tv.setVisibility(View.GONE);
                    r_emty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    r_emty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Stays null until the first successful reply.
     */
    Loapter loapter;
    public List<CollageWareBean> groupBookingList = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                // Sets the static `isHome` flag before calling `AiYiApplication.exit()`, then
                // finishes this screen.
                Constans.isHome = true;
                AiYiApplication.exit();
                finish();
                break;
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.iv_team:
                // Opens the user's own group-buying screen on top of this one, which stays in the
                // back stack.
                startActivity(new Intent(this, MyCollageActivity.class));
                break;
        }
    }
}
