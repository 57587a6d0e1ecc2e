/*
 * Shows a paged list of claimable coupons for the current shop and lets the user claim one coupon
 * or all of them. With no stored token it sends the user to login and closes before anything else
 * runs. Pull-down clears the list and reloads from page 1, while pull-up asks for the next page
 * until a short page marks the end. Every response returns through returnJsonResult under its
 * request code: 8 appends a page, and 9 (claim all) and 10 (claim one) each trigger a full reload
 * on success. listconpons, peagNo, isbottom and bl are shared state, and the adapter reads
 * listconpons directly, so every change to that list must be followed by notifyDataSetChanged.
 */
package com.lansaria.app.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.ConponBean;
import com.lansaria.app.bean.MyConponData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.RoundProgressBar;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponCenterActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    PullToRefreshListView listView;
    TextView tv_all_key;
    RoundProgressBar roundProgressBar;
    RelativeLayout r_shop, r99;
    Loadpter loadpter;
    /**
     * One-based page number, turned into an offset in getData, so page 3 with pageSize 50 requests
     * offset 100.
     */
    private int peagNo = 1;
    private int pageSize = 50;
    List<ConponBean> listconpons = new ArrayList<>();
    /**
     * Set only by the page-8 response, and true when any loaded coupon has state "5"; it decides
     * whether the one-click button sends a request.
     */
    boolean bl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_center);
        // Returning here skips UI(), so no request goes out without a token.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        UI();
    }

    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_titleitem);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        r_shop = (RelativeLayout) findViewById(R.id.r_shop);
        findViewById(R.id.tv_my).setOnClickListener(this);
        tv_all_key = (TextView) findViewById(R.id.tv_all_key);
        tv_all_key.setOnClickListener(this);
        r99 = (RelativeLayout) findViewById(R.id.r99);
        // BOTH allows pull-down and pull-up; the page response narrows this to PULL_FROM_START
        // once the last page has arrived.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // Responses are appended to the list, so it is cleared and the adapter notified
                // before refetching; otherwise old rows would stay and repeat.
                listconpons.clear();
                if (loadpter != null)
                    loadpter.notifyDataSetChanged();
                peagNo = 1;
                isbottom = false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // More rows are loaded only when the list already shows items and the end has not
                // been reached; otherwise the refresh is completed at once so the pull indicator
                // does not stay spinning.
                if (MyUtils.listViewCount(listView) > 0 && !isbottom) {

                    peagNo++;
                    getData();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        tv_title.setText("领券中心");
        getData();
    }

    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        // For example, peagNo 2 gives offset (2-1)*50 = 50 and limit 50.
        util.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        util.pS("shopId", MyUtils.shop());
        util.pS("limit", String.valueOf(pageSize));

        // Request code 8 sends the reply to the paging branch of returnJsonResult.
        util.post("https://app.shop.example/app/coupons/getCouponsType", this, 8, this, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_all_key:
                // bl is recomputed on every page response, so the claim-all request goes out only
                // while at least one loaded coupon is still claimable.
                if (bl)
                    sumbit();
                break;
            case R.id.tv_my:
                // Any instance reachable through MyCouponActivity's static field is finished after
                // the new one is started, and this screen closes too.
                startActivity(new Intent(this, MyCouponActivity.class));
                if (MyCouponActivity.myCouponActivity != null)
                    MyCouponActivity.myCouponActivity.finish();
                finish();

                break;

        }
    }

    public void sumbit() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        // Request code 9 is the claim-all branch in returnJsonResult.
        util.post("https://app.shop.example/app/coupons/oneClickDraw", this, 9, this, true);
    }


    @Override
    public void returnJsonResult(String json, int requestCode) {
        // Runs for every reply, including empty ones, so the pull indicator always stops.
        if (listView != null) {
            listView.onRefreshComplete();
        }
        // An empty body or the literal text "null" is ignored, leaving the list and flags
        // unchanged.
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (requestCode) {
                case 8:
                    MyConponData myConponData = JSON.parseObject(json, MyConponData.class);
                    if (myConponData.isSuccess()) {
                        // The list grows across pages, and the adapter is created and attached
                        // only on the first successful response.
                        listconpons.addAll(myConponData.data);
                        if (loadpter == null) {
                            loadpter = new Loadpter();
                            listView.setAdapter(loadpter);
                        } else
                            loadpter.notifyDataSetChanged();

                        // r_shop is shown when nothing has been loaded; r99 is shown otherwise.
                        if (listconpons.size() == 0) {
                            r99.setVisibility(View.GONE);
                            r_shop.setVisibility(View.VISIBLE);
                        } else {
                            r99.setVisibility(View.VISIBLE);
                            r_shop.setVisibility(View.GONE);
                        }
                        // The check covers the whole list built up so far, not only the newest
                        // page.
                        bl = false;
                        for (int i = 0; i < listconpons.size(); i++) {

                            if (listconpons.get(i).couponsState.equals("5"))
                                bl = true;
                        }
                        if (bl) {
                            tv_all_key.setBackgroundResource(R.mipmap.button);
                            tv_all_key.setText("一键领取");
                        } else {
                            tv_all_key.setBackgroundResource(R.drawable.grad_round66);
                            tv_all_key.setText("已领完");
                        }
                        // A page shorter than pageSize is the last one: 12 rows returned for a
                        // limit of 50 sets isbottom and disables pull-up.
                        if (pageSize > myConponData.data.size()) {
                            isbottom = true;
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }

                    break;
                case 9:
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.getBoolean("success")) {
                            // After a successful claim-all, MyCouponActivity's static isResh flag
                            // is set and the list is rebuilt from page 1 so every row shows its
                            // new state.
                            MyCouponActivity.isResh = true;
                            listconpons.clear();
                            if (loadpter != null)
                                loadpter.notifyDataSetChanged();
                            peagNo = 1;
                            isbottom = false;
                            getData();
                        } else
                            ToastUtils.showCustomToast(this, object.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Handles the same reload as case 9 after a single claim, but on failure the toast
                // text is read from "data" rather than "message".
                case 10:
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.getBoolean("success")) {
                            MyCouponActivity.isResh = true;
                            listconpons.clear();
                            if (loadpter != null)
                                loadpter.notifyDataSetChanged();
                            isbottom = false;
                            peagNo = 1;
                            getData();
                        } else
                            ToastUtils.showCustomToast(this, object.getString("data"));
                        if (object.getString("data").equals("优惠券已经领取过了"))
                            ToastUtils.showCustomToast(this, object.getString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

    }


    /**
     * Called only from a row's button, and only while that row's state is "5"; request code 10
     * routes the reply.
     */
    public void singnSumbit(String couponsId) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("couponsId", couponsId);
        util.post("https://app.shop.example/app/coupons/getCoupons", this, 10, this, true);
    }


    /**
     * Reads listconpons live, with the position used as the item id.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return listconpons.size();
        }

        @Override
        public Object getItem(int position) {
            return listconpons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is given, so every field below must
            // be set again for each position.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.item_center_coupon, null);
            ProgressBar bar = (ProgressBar) MyUtils.getViewFromVH(convertView, R.id.progress_bar_h);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_ling = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_ling);
            TextView tv_couponName = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_couponName);
            TextView tv_type_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_type_name);
            TextView tv_condtion = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_condtion);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);

            tv_price.setText(" " + MyUtils.Integerbl(listconpons.get(position).deduction));
            tv_num.setText("已领取 " + listconpons.get(position).inOrderToObtainSum);
            // A minimum charge above zero shows the spend threshold; "0" shows the no-threshold
            // label.
            if (Double.parseDouble(listconpons.get(position).minimumCharge) > 0)
                tv_condtion.setText("满" + MyUtils.Integerbl(listconpons.get(position).minimumCharge) + "元可用");
            else
                tv_condtion.setText("零门槛券");
            // Hidden first because a recycled row may still show the previous coupon's
            // delivery-type label.
            tv_type_name.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(listconpons.get(position).restrictDeliveryTypesName)) {
                tv_type_name.setVisibility(View.VISIBLE);
                tv_type_name.setText(listconpons.get(position).restrictDeliveryTypesName);
            }

            // The bar is filled in the proportion claimed, for example 30 of 100 coupons.
            bar.setMax(listconpons.get(position).couponsSum);
            bar.setProgress(listconpons.get(position).inOrderToObtainSum);
            tv_couponName.setText(listconpons.get(position).couponsName);
            // Reset for recycled rows; a state outside "0" to "5" leaves the button hidden.
            tv_ling.setVisibility(View.GONE);
            // States "0" and "1" both show the already-claimed label.
            if (listconpons.get(position).couponsState.equals("0") || listconpons.get(position).couponsState.equals("1")) {
                tv_ling.setVisibility(View.VISIBLE);
                tv_ling.setText("已领取");
                tv_ling.setBackgroundResource(R.drawable.grad_round66);
            } else if (listconpons.get(position).couponsState.equals("5")) {
                tv_ling.setVisibility(View.VISIBLE);
                tv_ling.setText("领取");
                tv_ling.setBackgroundResource(R.drawable.grad_round27);
            } else if (listconpons.get(position).couponsState.equals("4")) {
                tv_ling.setVisibility(View.VISIBLE);
                tv_ling.setText("已抢光");
                tv_ling.setBackgroundResource(R.drawable.grad_round66);
            } else if (listconpons.get(position).couponsState.equals("2")) {
                tv_ling.setVisibility(View.VISIBLE);
                tv_ling.setText("已使用");
                tv_ling.setBackgroundResource(R.drawable.grad_round66);
            } else if (listconpons.get(position).couponsState.equals("3")) {
                tv_ling.setVisibility(View.VISIBLE);
                tv_ling.setText("已过期");
                tv_ling.setBackgroundResource(R.drawable.grad_round66);
            }
            tv_ling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again at click time, so only a row still in state "5"
                    // sends a claim.
                    if (listconpons.get(position).couponsState.equals("5")) {

                        singnSumbit(listconpons.get(position).id);

                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            return convertView;
        }
    }


}
