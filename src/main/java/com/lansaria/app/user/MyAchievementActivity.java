/*
 * Shows the user's order statistics per team level, with grand totals. The first load sends no
 * dates. Choosing both a start and an end date, or pulling down, posts the request again with
 * request code 5. returnJsonResult replaces list with the reply's rows, sums their order counts
 * and paid amounts into OrderNum and orderMoney, and shows those sums in the header. The adapter
 * prints one row per level and repeats the totals under the last row.
 */
package com.lansaria.app.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.OrderCountBean;
import com.lansaria.app.bean.OrderCountData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.andrew.datechoosewheelviewdemo.DateChooseWheelViewDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAchievementActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * Sum of the orders field over all rows of the last successful reply. It is shown in the
     * header and in the last row's footer.
     */
    private int OrderNum;
    /**
     * Sum of the payAmt field over the same rows, used in the same two places.
     */
    Double orderMoney;
    TextView tv_starttime;
    TextView tv_endtime;
    /**
     * Start and end dates as returned by the date picker. While either is null or empty, getData
     * leaves that parameter out.
     */
    public String setectstartTime, setectendTime;
    PullToRefreshListView listview;
    Loadpter loadpter;
    List<OrderCountBean> list = new ArrayList<>();
    TextView tv_order_num;
    TextView tv_order_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_achievement);
        UI();
    }

    private void UI() {
        TextView tv_title = findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_title.setText("我的业绩");
        listview = findViewById(R.id.listview);
        tv_endtime = findViewById(R.id.tv_endtime);
        tv_endtime.setOnClickListener(this);
        tv_starttime = findViewById(R.id.tv_starttime);
        tv_starttime.setOnClickListener(this);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_order_money = findViewById(R.id.tv_order_money);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                comon();
            }

            // Pull-up does nothing here; comon later limits the list to pull-from-start only.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
        // The first request is sent before any date is chosen, so it carries neither start nor
        // end.
        getData();
    }

    @Override
    public void returnJsonResult(String json, int RequestCODE) {
        // The spinner is stopped first, so early returns still end a pull-down.
        if (listview != null)
            listview.onRefreshComplete();
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        if ("null".equals(json)) {
            return;
        }
        // Request code 5 matches the code getData posts with.
        if (RequestCODE == 5) {
            OrderCountData data = JSON.parseObject(json, OrderCountData.class);
            if (data.isSuccess()) {
                // The totals are reset before summing, so each reply replaces them rather than
                // adding to them. Example: rows with orders "3" and "" and payAmt "10.5" and "2"
                // give OrderNum 3 and orderMoney 12.5. Empty fields count as zero.
                OrderNum = 0;
                orderMoney = 0.0;
                list.clear();
                list.addAll(data.data);
                for (int i = 0; i < list.size(); i++) {//记录总单量和总消费
                    if (!TextUtils.isEmpty(list.get(i).orders)) {
                        OrderNum += Integer.parseInt(list.get(i).orders);
                    }
                    if (!TextUtils.isEmpty(list.get(i).payAmt)) {
                        orderMoney += Double.parseDouble(list.get(i).payAmt);
                    }
                }
                tv_order_num.setText(String.valueOf(OrderNum));
                // String concatenation of a Double prints Java's default form, for example 12.5 or
                // 0.0.
                tv_order_money.setText("" + orderMoney);

                // The adapter is created once and then only notified, because list is refilled in
                // place.
                if (null == loadpter) {
                    loadpter = new Loadpter();
                    listview.setAdapter(loadpter);
                } else {
                    loadpter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back: {
                finish();
            }
            break;
            // Each date picker stores its value and refetches only once both dates are set.
            // Picking just one date updates its label without sending a request.
            case R.id.tv_endtime: {//结束时间
                DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(MyAchievementActivity.this,
                        "0", "", new DateChooseWheelViewDialog.DateChooseInterface() {
                    @Override
                    public void getDateTime(String time, boolean longTime) {
                        setectendTime = time;
                        tv_endtime.setText(setectendTime);
                        if (!TextUtils.isEmpty(setectstartTime) && !TextUtils.isEmpty(setectendTime)) {
                            getData();
                        }
                    }
                });
                dateChooseWheelViewDialog.setDateDialogTitle("结束时间");
                dateChooseWheelViewDialog.showDateChooseDialog(v);
            }
            break;
            case R.id.tv_starttime: {//开始时间
                DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(MyAchievementActivity.this,
                        "0", "", new DateChooseWheelViewDialog.DateChooseInterface() {
                    @Override
                    public void getDateTime(String time, boolean longTime) {
                        setectstartTime = time;
                        tv_starttime.setText(setectstartTime);
                        if (!TextUtils.isEmpty(setectstartTime) && !TextUtils.isEmpty(setectendTime)) {
                            getData();
                        }
                    }
                });
                dateChooseWheelViewDialog.setDateDialogTitle("开始时间");
                dateChooseWheelViewDialog.showDateChooseDialog(v);
            }
            break;
        }
    }

    /**
     * Posts the user id and token, plus start and end only when they are non-empty. The reply
     * comes back through returnJsonResult with code 5.
     */
    private void getData() {
        MyPostUtil post = MyUtils.creat();
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("token", SPUtils.getTK());
        if (!TextUtils.isEmpty(setectstartTime))
            post.pS("start", String.valueOf(setectstartTime));
        if (!TextUtils.isEmpty(setectendTime))
            post.pS("end", setectendTime);
        //访问网络的方法
        post.post("https://shop.example/app/user/lookQyUserOrder", MyAchievementActivity.this, 5, MyAchievementActivity.this, true);
    }

    /**
     * Pull-down handler. It limits the list to pull-from-start, makes sure the adapter is
     * attached, then refetches with the current dates.
     */
    private void comon() {
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (null == loadpter) {
            loadpter = new Loadpter();
            listview.setAdapter(loadpter);
        } else {
            loadpter.notifyDataSetChanged();
        }
        getData();
    }

    /**
     * Adapter with one row per level in list, reading the activity's totals for its last row.
     */
    class Loadpter extends BaseAdapter {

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
                view = getLayoutInflater().inflate(R.layout.item_achievement, null);
            }
            TextView tv_level = (TextView) MyUtils.getViewFromVH(view, R.id.tv_level);
            TextView tv_order_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_order_num);
            TextView tv_consumption = (TextView) MyUtils.getViewFromVH(view, R.id.tv_consumption);
            TextView tv_heji = (TextView) MyUtils.getViewFromVH(view, R.id.tv_heji);
            TextView tv_order_count_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_order_count_num);
            TextView tv_count_consumption = (TextView) MyUtils.getViewFromVH(view, R.id.tv_count_consumption);
            LinearLayout linearLayout2 = (LinearLayout) MyUtils.getViewFromVH(view, R.id.linearLayout2);
            // The footer is hidden on every bind because views are recycled; only the last
            // position turns it back on.
            linearLayout2.setVisibility(View.GONE);
            // A team of "0" is the user's own row and gets a fixed label. Other values are parsed
            // as an int and turned into a level label through MyUtils.intToChinese.
            if (list.get(i).team.equals("0")) {
                tv_level.setText("自己");
            } else {
                tv_level.setText(MyUtils.intToChinese(Integer.parseInt(list.get(i).team)) + "级");
            }
            // Empty order or amount fields are shown as "0", matching how the totals skip them.
            if (!TextUtils.isEmpty(list.get(i).orders)) {
                tv_order_num.setText(list.get(i).orders);
            } else {
                tv_order_num.setText("0");
            }
            if (!TextUtils.isEmpty(list.get(i).payAmt)) {
                tv_consumption.setText(list.get(i).payAmt + "");
            } else {
                tv_consumption.setText("0");
            }

            // The last row also carries the totals computed in returnJsonResult. With a single
            // row, that row shows both its own figures and the totals.
            if ((list.size() - 1) == i) {//最后一个
                linearLayout2.setVisibility(View.VISIBLE);
                tv_order_count_num.setText(OrderNum + "");
                tv_count_consumption.setText(orderMoney + "");
            }

            return view;
        }
    }
}
