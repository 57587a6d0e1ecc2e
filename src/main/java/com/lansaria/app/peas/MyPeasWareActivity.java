/*
 * Shows the signed-in user's intimacy-bean balance and exchange rules, then a grid of recommended
 * goods with how much of each price beans can offset. Each onResume or pull-down refresh posts the
 * user request with flag 42. Its handler in returnJsonResult fills the balance, stores the four
 * rule strings, then posts the recommendation request with flag 8. The flag 8 handler refills
 * listLike and attaches a fresh LoadWare adapter. Its getView reads the stored rule strings, so
 * the offset text depends on the user response arriving first.
 */
package com.lansaria.app.peas;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.drink.DrinkActivity;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.turn.TurnTableActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.WareDetailActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the callback for both network requests, which
 * returnJsonResult tells apart by the int flag (42 user info, 8 recommendations).
 */
public class MyPeasWareActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_order_rule, tv_num_pea, tv_num_pea1;
    MyGridView gv;
    /**
     * Backing list for the grid adapter; each flag 8 response clears it before adding, so repeated
     * refreshes never accumulate goods.
     */
    List<WareBean> listLike = new ArrayList<>();
    TextView tv_draw_rule;
    PullToRefreshScrollView scrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_peas_ware);
        UI();


    }

    /**
     * Binds views and listeners only; no data is requested here, the first load comes from
     * onResume.
     */
    private void UI() {
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("我的亲密豆");
        tv_order_rule = (TextView) findViewById(R.id.tv_order_rule);
        tv_num_pea = (TextView) findViewById(R.id.tv_num_pea);
        tv_num_pea1 = (TextView) findViewById(R.id.tv_num_pea1);
        gv = (MyGridView) findViewById(R.id.gv);
        tv_draw_rule = (TextView) findViewById(R.id.tv_draw_rule);
        findViewById(R.id.r_more).setOnClickListener(this);
        findViewById(R.id.r_draw).setOnClickListener(this);
        findViewById(R.id.r_order).setOnClickListener(this);
        findViewById(R.id.r_linshi).setOnClickListener(this);
        findViewById(R.id.r_drink).setOnClickListener(this);
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scollview);
        // Only pull-from-start is enabled, so the pull-up callback below is never reached and
        // stays empty.
        scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down reruns the same chain as onResume: user info first, then
                // recommendations from its handler.
                getUser_2();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });

        findViewById(R.id.ima_title_back).setOnClickListener(this);
    }

    /**
     * Posts the user lookup with the stored token and the stored userId in the URL path; the reply
     * reaches returnJsonResult with flag 42.
     */
    private void getUser_2() {
        MyPostUtil instance = MyUtils.creat();
        instance.pS("token", SPUtils.getTK());
        instance.post("https://api.mall.example/app/user/get/" + SPUtils.getSValues("userId"), this, 42, this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*获取各种信息状态*/
        getUser_2();

    }

    /**
     * Requests recommended goods for the current user and shop; only the flag 42 handler calls it,
     * and the reply arrives with flag 8.
     */
    public void getLike() {
        MyPostUtil instance = MyUtils.creat();
        instance.pS("token", SPUtils.getTK());
        instance.pS("userId", SPUtils.getSValues("userId"));
        instance.pS("shopId", MyUtils.shop());
        instance.post("https://api.mall.example/app/good/recommend/list", this, 8, this, true);
    }


    /**
     * Rule strings from the last user response that had an intimacyRule; they stay null until
     * then, and LoadWare.getView skips the offset note while any is empty. The two max values are
     * kept as MyUtils.Integerbl output and compared against the literal "-1" in getView.
     */
    public String singleOrderMax, singleDayMax, ruleOrderIntimacy, ruleOrderMoney;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_more:
                startActivity(new Intent(MyPeasWareActivity.this, PeasListActivity.class));
                break;
            case R.id.r_draw:
                intent = new Intent(MyPeasWareActivity.this, TurnTableActivity.class);
                startActivity(intent);
                break;
            case R.id.r_order:
                // This branch calls AiYiApplication.exit and sets Constans.isSort but starts no
                // activity itself.
                AiYiApplication.exit();
                Constans.isSort = true;

                break;
            case R.id.r_linshi:
                intent = new Intent(MyPeasWareActivity.this, PeasExChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.r_drink:
                intent = new Intent(MyPeasWareActivity.this, DrinkActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void returnJsonResult(String result, final int flag) {
        // The refresh spinner is stopped before the empty check, so an empty or failed reply still
        // ends a pull-down.
        if (scrollview != null) {
            scrollview.onRefreshComplete();
        }
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        if (flag == 42) {
            // All parsing sits inside the try, so a missing success or data key throws, is
            // printed, and getLike is then skipped.
            try {
                JSONObject json = JSON.parseObject(result);
                if (json.getBoolean("success")) {
                    tv_num_pea.setText(json.getJSONObject("data").getString("intimacyNumber"));
                    if (json.getJSONObject("data").getJSONObject("intimacyRule") != null) {
                        JSONObject jsonObject = json.getJSONObject("data").getJSONObject("intimacyRule");
                        ruleOrderIntimacy = jsonObject.getString("ruleOrderIntimacy");
                        ruleOrderMoney = jsonObject.getString("ruleOrderMoney");
                        singleOrderMax = MyUtils.Integerbl(jsonObject.getString("singleOrderMax"));
                        // singleDayMax and singleOrderMax are both stored after passing through
                        // MyUtils.Integerbl.
                        singleDayMax = MyUtils.Integerbl(jsonObject.getString("singleDayMax"));
                        tv_draw_rule.setText(json.getJSONObject("data").getJSONObject("intimacyRule").getString("activityIntimacy") + "豆抽1次");
                        // The order rule line is hidden first and shown only when ruleOrderMoney
                        // parses above zero, as ruleOrderIntimacy + "豆可抵" + the Integerbl form of
                        // ruleOrderMoney + "元".
                        tv_order_rule.setVisibility(View.GONE);
                        if (Double.parseDouble(json.getJSONObject("data").getJSONObject("intimacyRule")
                                .getString("ruleOrderMoney")) > 0) {
                            tv_order_rule.setVisibility(View.VISIBLE);
                            tv_order_rule.setText(json.getJSONObject("data").getJSONObject("intimacyRule").
                                    getString("ruleOrderIntimacy") + "豆可抵" + MyUtils.Integerbl(json.getJSONObject("data").
                                    getJSONObject("intimacyRule").
                                    getString("ruleOrderMoney")) + "元");
                        }
                    }
                    tv_num_pea1.setText(json.getJSONObject("data").getString("intimacyNumberPast"));

                }
                // Runs after any parsed reply, including success false, so the grid still loads
                // when the user data is refused.
                getLike();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == 8) {
            // A new adapter is set after each reload instead of notifying the old one, which also
            // picks up any rule values changed by the preceding user reply.
            WareData retdata = JSON.parseObject(result, WareData.class);
            if (retdata.isSuccess()) {
                listLike.clear();
                listLike.addAll(retdata.data);
                LoadWare adapter = new LoadWare();
                gv.setAdapter(adapter);

            }
        }
    }


    /**
     * Renders listLike rows; each row also computes the maximum cash offset from the rule strings
     * held by the activity.
     */
    class LoadWare extends BaseAdapter {

        @Override
        public int getCount() {
            return listLike.size();
        }

        @Override
        public Object getItem(int position) {
            return listLike.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView; every text, visibility and listener below
                // is set on each bind so nothing shown carries over from a recycled row.
                convertView = LayoutInflater.from(MyPeasWareActivity.this).inflate(R.layout.item_ware_peas, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_ware);
            //商品名称
            TextView tv_ware_name = (TextView) convertView.findViewById(R.id.tv_ware_name);
            //会员价格
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            //会员旧价格
            TextView tv_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_old_price);
            //非会员价格
            RelativeLayout r_no_vip = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_no_vip);
            TextView tv_no_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_no_price);
            TextView tv_no_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_no_old_price);
            RelativeLayout r_vip = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_vip);
            TextView tv_activity_meno = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_activity_meno);

            TextView tv_status = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_status);
            TextView tv_flag = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_flag);
            //加载图片
            Glide.with(MyPeasWareActivity.this).load("https://img.mall.example" + listLike.get(position).imageUrl).
                    placeholder(R.mipmap.moren).
                    transform(new GlideRoundTransformPart(MyPeasWareActivity.this, 12)).
                    error(R.mipmap.moren).
                    into(imageView);
            tv_ware_name.setText(listLike.get(position).goodName);
            tv_price.setText("¥ " + listLike.get(position).realPrice);
            tv_old_price.setText("¥ " + listLike.get(position).originPrice);
            tv_old_price.setText("¥ " + listLike.get(position).originPrice);
            tv_no_old_price.setText("¥ " + listLike.get(position).realPrice);
            tv_no_price.setText("¥ " + listLike.get(position).originPrice);
            MyUtils.StockStutas(tv_status, listLike.get(position).goodStockTotal);
            tv_activity_meno.setVisibility(View.GONE);
            // isVis picks between the two price layouts and, further down, which price caps the
            // offset.
            if (!isVis) {
                r_no_vip.setVisibility(View.VISIBLE);
                r_vip.setVisibility(View.GONE);
            } else {
                r_no_vip.setVisibility(View.GONE);
                r_vip.setVisibility(View.VISIBLE);
            }
            // aa is the bean cap: -1 when both limits are "-1", the other limit when only one is
            // "-1", the smaller when both are set, and 0 when the chosen day limit is not
            // positive.
            int aa = 0;
            if (!TextUtils.isEmpty(ruleOrderIntimacy) && !TextUtils.isEmpty(ruleOrderMoney) && !TextUtils.isEmpty(singleOrderMax) && Double.parseDouble(ruleOrderMoney) > 0 && !TextUtils.isEmpty(singleDayMax)) {
                tv_activity_meno.setVisibility(View.VISIBLE);
                if (singleOrderMax.equals("-1") && singleDayMax.equals("-1")) {
                    aa = -1;
                } else if (singleDayMax.equals("-1") && singleOrderMax.equals("-1") == false) {
                    aa = Integer.parseInt(singleOrderMax);
                } else if (singleDayMax.equals("-1") == false && singleOrderMax.equals("-1")) {
                    if (Integer.parseInt(singleDayMax) > 0) {
                        aa = Integer.parseInt(singleDayMax);
                    }
                } else if (singleDayMax.equals("-1") == false && singleOrderMax.equals("-1") == false) {
                    if (Integer.parseInt(singleOrderMax) > Integer.parseInt(singleDayMax)) {
                        if (Integer.parseInt(singleDayMax) > 0) {
                            aa = Integer.parseInt(singleDayMax);
                        }
                    } else {
                        aa = Integer.parseInt(singleOrderMax);
                    }
                }
                // Beans are cut to whole rule units before converting: aa 250, ruleOrderIntimacy
                // 100, ruleOrderMoney 2 gives (int) 2.5 = 2, times 2 = 4.0. The aa -1 case is
                // still computed here, but its note is hidden again below.
                double aa2 = (int) ((Double.parseDouble(aa + "") / Double.parseDouble(ruleOrderIntimacy))) * Double.parseDouble(ruleOrderMoney);
                // The offset shown never exceeds the price of the visible layout, originPrice when
                // isVis is false and realPrice otherwise; e.g. aa2 4.0 against a price of 3.5
                // shows 3.5.
                if (!isVis) {
                    if (aa2 > Double.parseDouble(listLike.get(position).originPrice)) {
                        tv_activity_meno.setText("最高可抵现" + listLike.get(position).originPrice + "元");
                    } else {
                        tv_activity_meno.setText("最高可抵现" + aa2 + "元");
                    }
                } else {
                    if (aa2 > Double.parseDouble(listLike.get(position).realPrice)) {
                        tv_activity_meno.setText("最高可抵现" + listLike.get(position).realPrice + "元");
                    } else {
                        tv_activity_meno.setText("最高可抵现" + aa2 + "元");
                    }
                }
                // With both limits "-1", the note made visible above is hidden again, so unlimited
                // rules show no cap text.
                if (singleOrderMax.equals("-1") && singleDayMax.equals("-1")) {
                    tv_activity_meno.setVisibility(View.GONE);
                }

            }
            MyUtils.setHidePrice(listLike.get(position).goodType, tv_old_price, tv_no_old_price, tv_flag);
            tv_old_price.getPaint().setAntiAlias(true);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A listener is set on each bind so a recycled row always opens the good at its
            // current position; Constans.isenterWare is set before the detail screen starts.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyPeasWareActivity.this, WareDetailActivity.class);
                    Constans.isenterWare = true;
                    intent.putExtra("goodId", listLike.get(position).id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
