/*
 * Shows the signed-in user's paged list of lottery prize records and opens a related screen when a
 * row is tapped. UI() sets up a pull-to-refresh list and sends two requests: user info (code 4)
 * and the first page of records (code 9). returnJsonResult tells the replies apart by request
 * code. The user reply stores bonusLevel, which later decides the wallet screen for cash rows;
 * each record page is appended to beanList, which the inner adapter reads directly. peagNo and
 * isbottom hold the paging state, shared by the refresh listener, comon() and the page reply.
 */
package com.lansaria.app.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.ModelCouponBean;
import com.lansaria.app.bean.ModelCouponData;
import com.lansaria.app.coupon.MyCouponActivity;
import com.lansaria.app.order.LuckyOrderActivity;
import com.lansaria.app.peas.ObtainSignActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DrawRecordActivity extends BaseActivity implements MyPostUtil.OnJsonResultListener, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_record);
        UI();
    }

    PullToRefreshListView listview;

    public void UI() {
        listview = findViewById(R.id.listview);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("中奖记录");
        // BOTH allows pull-down refresh and pull-up load-more; once a short page marks the end,
        // the page reply narrows this to PULL_FROM_START.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pulling up on an empty list just ends the spinner, because there is no page to
                // follow.
                if (MyUtils.listViewCount(listview) > 0) {
                    if (!isbottom) {
                        // The page number is advanced before the request, so getRecord computes
                        // the next offset, e.g. page 2 gives offset 20.
                        peagNo++;
                        getRecord();
                    }
                } else {
                    listview.onRefreshComplete();
                }

            }
        });
        // Both requests are sent together and may answer in either order; until the user reply
        // arrives, bonusLevel stays 0.
        getUser_2();
        getRecord();
    }


    /**
     * 获取用户信息
     */
    private void getUser_2() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), DrawRecordActivity.this, 4, DrawRecordActivity.this, false);
    }

    /**
     * Resets paging for a pull-down refresh: clears the rows and notifies the adapter so stale
     * rows vanish, restores both pull directions, clears the end flag and reloads page 1.
     */
    private void comon() {
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        beanList.clear();
        if (loadpter != null) {
            loadpter.notifyDataSetChanged();
        }
        isbottom = false;
        peagNo = 1;
        getRecord();
    }

    private int peagNo = 1;
    private int pageSize = 20;


    public void getRecord() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        // Offset is zero-based, e.g. peagNo 3 with pageSize 20 sends offset 40 and limit 20.
        myPostUtil.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        myPostUtil.pS("limit", String.valueOf(pageSize));
        myPostUtil.post("https://app.shop.example/app/lottery/turntableWinnerLog", DrawRecordActivity.this, 9, DrawRecordActivity.this, true);
    }

    List<ModelCouponBean> beanList = new ArrayList<>();
    /**
     * Set by the user reply (code 4); a cash row opens MyWalleActivity2 when this is at least 1,
     * otherwise MyWalletActivity.
     */
    int bonusLevel = 0;

    Loadpter loadpter;

    @Override
    public void returnJsonResult(String result, int requestCode) {
        // The spinner is stopped before the empty-result check, so an empty or "null" reply still
        // ends the refresh.
        if (listview != null) {
            listview.onRefreshComplete();
        }
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        if (requestCode == 4) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("success")) {
                    // friendsQualified is written to SPUtils and then read back into the field.
                    SPUtils.setValues("friendsQualified", jsonObject.getJSONObject("data").getString("friendsQualified"));
                    friendsQualified = SPUtils.getSValues("friendsQualified");
                    bonusLevel = jsonObject.getJSONObject("data").getInt("bonusLevel");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 9) {
            ModelCouponData modelCouponData = JSON.parseObject(result, ModelCouponData.class);
            if (modelCouponData.isSuccess()) {
                // Rows are appended because pages accumulate; only comon() clears them.
                beanList.addAll(modelCouponData.data);
                // The adapter is created and attached on the first successful page; later pages
                // only notify it.
                if (loadpter == null) {
                    loadpter = new Loadpter();
                    listview.setAdapter(loadpter);
                } else {
                    loadpter.notifyDataSetChanged();
                }
                // A page shorter than pageSize marks the end, e.g. 7 rows stop further paging. A
                // final page of exactly 20 rows leaves paging open until a later request returns
                // fewer.
                if (pageSize > modelCouponData.data.size()) {
                    isbottom = true;
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ima_title_back) {
            finish();
        }
    }

    /**
     * Binds prize rows straight from beanList, so the activity's list changes show after
     * notifyDataSetChanged.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int i) {
            return beanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Row views are reused, which is why every visibility is reset below on each bind.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_draw, null);
            }
            TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
            TextView tv_time = (TextView) MyUtils.getViewFromVH(view, R.id.tv_time);
            ImageView iv_go = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_go);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_num);
            tv_name.setText(beanList.get(position).prize);
            tv_time.setText(beanList.get(position).createTime);
            // Defaults: amount hidden, arrow shown. Type 3 shows "+ " and intimacy, type 4 shows
            // balance with 元, types 2 and 5 set "x1" while the amount stays hidden, and type 1
            // hides the arrow.
            tv_num.setVisibility(View.VISIBLE);
            iv_go.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.GONE);
            if (beanList.get(position).awardType.equals("3")) {//积分
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("+ " + beanList.get(position).intimacy);
            } else if (beanList.get(position).awardType.equals("2") || beanList.get(position).awardType.equals("5")) {
                tv_num.setText("x1");
            } else if (beanList.get(position).awardType.equals("4")) {//现金
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("+" + beanList.get(position).balance + "元");
            }

            if (beanList.get(position).awardType.equals("1")) {
                iv_go.setVisibility(View.GONE);
            }
            // Tapping a row opens a screen by awardType: 2 coupons, 4 wallet, 3
            // ObtainSignActivity, 5 LuckyOrderActivity; other types do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (beanList.get(position).awardType.equals("2")) {//优惠券
                        Intent intent2 = new Intent(DrawRecordActivity.this, MyCouponActivity.class);
                        startActivity(intent2);
                    } else if (beanList.get(position).awardType.equals("4")) {//现金
                        // In the lower branch this screen also finishes, so Back does not return
                        // to the records.
                        if (bonusLevel >= 1) {
                            Intent intent2 = new Intent(DrawRecordActivity.this, MyWalleActivity2.class);
                            startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(DrawRecordActivity.this, MyWalletActivity.class);
                            startActivity(intent2);
                            finish();
                        }

                    } else if (beanList.get(position).awardType.equals("3")) {//积分
                        Intent intent2 = new Intent(DrawRecordActivity.this, ObtainSignActivity.class);
                        startActivity(intent2);
                    } else if (beanList.get(position).awardType.equals("5")) {
                        Intent intent2 = new Intent(DrawRecordActivity.this, LuckyOrderActivity.class);
                        startActivity(intent2);
                    }
                }
            });
            return view;
        }
    }

}
