/*
 * Shows a paged wallet transaction history for one record category, filtered by month, with the
 * month's expense and income totals above it. Launch extras pick the starting category and,
 * through the bonus level, which categories the picker popup offers. The tabs, the popup and the
 * month dialog all change the shared type field or the month label, then call comon, which resets
 * paging and sends both the list request and the total request. Replies arrive in
 * returnJsonResult, keyed by request code, and append rows to the shared list that Loadpter
 * renders; once a short page arrives, pull-up loading is turned off. Tapping certain rows opens a
 * bonus or recharge detail screen.
 */
package com.lansaria.app.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.WalletBean;
import com.lansaria.app.bean.WalletData;
import com.lansaria.app.bean.WalletTypeBean;
import com.lansaria.app.recommend.RecommendDetailActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.andrew.datechoosewheelviewdemo.DateChooseWheelViewDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包明细
 */
public class MyWalletDetailedActivity extends BaseActivity implements
        View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * One-based page number that getData turns into an offset; only comon resets it to 1, and only
     * a pull-up advances it.
     */
    private int peagNo = 1;
    /**
     * Rows asked for per request; a reply with fewer rows than this marks the list as fully
     * loaded.
     */
    private int pageSize = 20;
    PullToRefreshListView listView;
    Loadpter loadpter;
    TextView tv_two, tv_all, tv_income, tv_expenditure ;
    TextView tv_all_tag, tv_income_tag, tv_expenditure_tag, tv_two_tag ;
    RelativeLayout r_shop, r_tui_btn;
    View viewType;
    PopupWindow popupWindowType;
    TextView tv_select;
    /**
     * Current record category. It is sent to the server and checked by both adapters, and uses the
     * same codes as flag.
     */
    public String type = "1";
    private int flowType = 0;
    /**
     * Category choices for the type popup, filled once in UI according to bonusLevel.
     */
    List<WalletTypeBean> walletTypeBeans = new ArrayList<>();
    /**
     * Rows shown by Loadpter. comon clears it and each successful list reply appends to it, so
     * pages build up in order.
     */
    List<WalletBean> list = new ArrayList<>();
    ListView listViewType;
    TextView tv_titleitem;
    public String flag;//1 余额明细 2推广奖励金 3提现记录 5充值记录
    public String bonusLevel;//推广等级
    TypeAdpter typeAdpter;
    TextView tv_memo_statistic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_detailed);
        // All view setup and the first load happen in UI, so data is requested as soon as the
        // screen is created.
        UI();
    }

    private void UI() {
        findViewById(R.id.r_all).setOnClickListener(this);
        findViewById(R.id.r_income).setOnClickListener(this);
        findViewById(R.id.r_expenditure).setOnClickListener(this);
        findViewById(R.id.tv_statistics).setOnClickListener(this);
        findViewById(R.id.iv_back_statistics).setOnClickListener(this);
        findViewById(R.id.r_select).setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_month_time = (TextView) findViewById(R.id.tv_month_time);
        findViewById(R.id.r_time).setOnClickListener(this);
        tv_memo_statistic= (TextView) findViewById(R.id.tv_memo_statistic);
        // The month label starts at the current month, and currentTime keeps that same text as the
        // upper limit the month picker checks against.
        tv_month_time.setText(MyUtils.PresentTime1(0));
        this.currentTime = MyUtils.PresentTime1(0);
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all_tag = (TextView) findViewById(R.id.tv_all_tag);

        // Both extras are required: flag is compared with equals and bonusLevel is parsed as an
        // integer below, so a missing or non-numeric value throws while the screen is being
        // created.
        flag = getIntent().getStringExtra("flag");
        bonusLevel = getIntent().getStringExtra("bonusLevel");

        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_income_tag = (TextView) findViewById(R.id.tv_income_tag);
        tv_expenditure = (TextView) findViewById(R.id.tv_expenditure);
        tv_expenditure_tag = (TextView) findViewById(R.id.tv_expenditure_tag);

        r_tui_btn = (RelativeLayout) findViewById(R.id.r4);
        r_tui_btn.setOnClickListener(this);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_two_tag = (TextView) findViewById(R.id.tv_two_tag);

        r_shop = (RelativeLayout) findViewById(R.id.r_shop);
        findViewById(R.id.ima_title_back).setOnClickListener(this);//回退按钮
        tv_titleitem.setText("钱包明细");


        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Binds an adapter over the shared list at once; the first successful list reply then
        // creates the one held in loadpter, and later replies only notify it.
        listView.setAdapter(new Loadpter());
        // BOTH allows a pull down to reload and a pull up to fetch the next page; it drops to
        // start-only once the last page is reached.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // The default highlight is the income tab with type 1; the flag checks below may override
        // it.
        type = "1";
        unselct(tv_all, tv_all_tag);
        select(tv_income, tv_income_tag);
        unselct(tv_expenditure, tv_expenditure_tag);
        unselct(tv_two, tv_two_tag);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads from page 1 and refreshes the total as well.
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Only one more page is asked for, and only when rows are already shown and the
                // last page was full. Pulling up on an empty list only completes the refresh.
                if (MyUtils.listViewCount(listView) > 0 && !isbottom) {
                    // For example, moving to page 2 makes the next request send offset 20 and
                    // limit 20.
                    peagNo = peagNo + 1;
                    getData();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });


        // flag sets both the starting type and the highlighted tab. Flag 3 sets only the type and
        // leaves the income highlight from above; any other value keeps type 1.
        if (flag.equals("1")) {
            type = "1";
            unselct(tv_all, tv_all_tag);
            select(tv_income, tv_income_tag);
            unselct(tv_expenditure, tv_expenditure_tag);
            unselct(tv_two, tv_two_tag);
        } else if (flag.equals("2")) {
            type = "2";
            unselct(tv_all, tv_all_tag);
            unselct(tv_income, tv_income_tag);
            unselct(tv_expenditure, tv_expenditure_tag);
            select(tv_two, tv_two_tag);
        } else if (flag.equals("5")) {
            type = "5";
            unselct(tv_all, tv_all_tag);
            unselct(tv_income, tv_income_tag);
            select(tv_expenditure, tv_expenditure_tag);
            unselct(tv_two, tv_two_tag);
        } else if (flag.equals("3")) {
            type = "3";
        }
        // A bonus level of 1 or more offers all four categories; below that only balance details
        // and recharge records are offered.
        if (Integer.parseInt(bonusLevel) >= 1) {
            comBean("余额明细", "1");
            comBean("推广奖励金", "2");
            comBean("充值记录", "5");
            comBean("提现记录", "3");

        } else {
            comBean("余额明细", "1");
            comBean("充值记录", "5");
        }

        // The picker label is taken from the entry whose code matches type; if type is not among
        // the offered entries, the label keeps its text from the layout.
        for (int i = 0; i < walletTypeBeans.size(); i++) {
            if (walletTypeBeans.get(i).type.equals(type)) {
                tv_select.setText(walletTypeBeans.get(i).typeStr);
            }
        }

        // The popup is built before the first load so the picker button works straight away.
        creatType();
        comon();
    }


    /**
     * Starts a fresh query for the current type and month. The pull mode goes back to BOTH because
     * a short page may have limited it. The rows are cleared and the adapter notified so old rows
     * disappear before the reply comes in. Paging state is reset before the list and total
     * requests are both sent.
     */
    private void comon() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        list.clear();
        if (loadpter != null) {
            loadpter.notifyDataSetChanged();
        }
        peagNo = 1;
        isbottom = false;
        getData();
        getTotal();
    }


    /**
     * Appends one choice to the popup list; the order of these calls in UI is the order the
     * choices are shown.
     */
    public void comBean(String typeStr, String type) {
        WalletTypeBean walletType = new WalletTypeBean();
        walletType.typeStr = typeStr;
        walletType.type = type;
        walletTypeBeans.add(walletType);
    }


    /**
     * Requests one page for the current type. The offset comes from the page number, so page 3
     * gives offset 40 with limit 20, and the month label is turned from the yyyy年MM月 form into
     * yyyy-MM. Recharge records (type 5) come from the order list endpoint under request code 17;
     * every other type goes to the balance list endpoint under code 4, with type sent as itemType.
     */
    private void getData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        myPostUtil.pS("limit", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(tv_month_time.getText().toString())) {
            myPostUtil.pS("yearMonth", tv_month_time.getText().toString().trim().replace("年", "-").replace("月", ""));
        }

        if (type.equals("5")) {
            myPostUtil.post("https://api.walletshop.example/app/order/simpleOrderList", this, 17, this, true);
        } else {
            myPostUtil.pS("flowType", String.valueOf(0));
            myPostUtil.pS("itemType", type);
            myPostUtil.post("https://api.walletshop.example/app/user/balance/listPage", this, 4, this, true);
        }


    }

    /**
     * Requests the month's totals under request code 5. The item type sent differs from type for
     * two categories: recharge records (5) go as 3 and withdrawal records (3) go as 4, while types
     * 1 and 2 pass through unchanged.
     */
    public void getTotal() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId",SPUtils.getSValues("userId"));

        if (type.equals("5")) {
            myPostUtil.pS("itemType", String.valueOf(3));
        } else if (type.equals("3")) {
            myPostUtil.pS("itemType", String.valueOf(4));
        } else {
            myPostUtil.pS("itemType", type);
        }
        if (!TextUtils.isEmpty(tv_month_time.getText().toString())) {
            myPostUtil.pS("yearMonth", tv_month_time.getText().toString().trim().replace("年", "-").replace("月", ""));
        }
        myPostUtil.post("https://api.walletshop.example/app/user/balance/total", this, 5, this, true);
    }


    /**
     * Builds the category popup from its layout, with TypeAdpter showing walletTypeBeans in its
     * list. The window is focusable, and cancel only dismisses it.
     */
    private void creatType() {
        viewType = getLayoutInflater().inflate(R.layout.item_wallet_type_pop, null);
        listViewType = (ListView) viewType.findViewById(R.id.listview);
        TextView tv_quxiao = (TextView) viewType.findViewById(R.id.tv_quxiao);
        TextView tv = (TextView) viewType.findViewById(R.id.tv);
        tv.setText("选择类型");
        popupWindowType = new PopupWindow(viewType, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        if (this.typeAdpter == null) {
            this.typeAdpter = new TypeAdpter();
            this.listViewType.setAdapter(this.typeAdpter);
        } else {
            this.typeAdpter.notifyDataSetChanged();
        }
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowType.dismiss();
            }
        });
        // 设置点击窗口外边窗口消失
        popupWindowType.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体动画效果
        popupWindowType.setAnimationStyle(R.style.MyPopAnimation3);
    }

    TextView tv_month_time;
    public String currentTime;

    /**
     * Routes taps on the screen's buttons. Tabs set the highlight and sometimes the category, then
     * reload through comon; the statistics buttons pass a mapped item type, the month text and the
     * bonus level to StatisticsColumnarActivity.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ima_title_back:
                MyWalletDetailedActivity.this.finish();
                break;
            case R.id.tv_statistics:
                Intent inttotal = new Intent(MyWalletDetailedActivity.this, StatisticsColumnarActivity.class);
                // Uses the same mapping as getTotal: recharge records go as 3 and withdrawal
                // records as 4.
                if (type.equals("5")) {
                    inttotal.putExtra("itemType", "3");
                } else if (type.equals("3")) {
                    inttotal.putExtra("itemType", "4");
                } else {
                    inttotal.putExtra("itemType", type);
                }
                inttotal.putExtra("time", tv_month_time.getText().toString());
                inttotal.putExtra("bonusLevel", "" + bonusLevel);
                MyWalletDetailedActivity.this.startActivity(inttotal);
                break;
            case R.id.iv_back_statistics:
                Intent inttotal1 = new Intent(MyWalletDetailedActivity.this, StatisticsColumnarActivity.class);
                // Here recharge records go as 3 and withdrawal records as 1; other types pass
                // through unchanged.
                if (type.equals("5")) {
                    inttotal1.putExtra("itemType", "3");
                } else if (type.equals("3")) {
                    inttotal1.putExtra("itemType", "1");
                } else {
                    inttotal1.putExtra("itemType", type);
                }
                inttotal1.putExtra("time", tv_month_time.getText().toString());
                inttotal1.putExtra("bonusLevel", "" + bonusLevel);
                MyWalletDetailedActivity.this.startActivity(inttotal1);
                break;
            case R.id.r_all:
                // The all tab changes only the highlight and flowType; type stays as it was, so
                // the reload fetches the same category.
                flowType = 0;
                select(tv_all, tv_all_tag);
                unselct(tv_income, tv_income_tag);
                unselct(tv_expenditure, tv_expenditure_tag);
                comon();
                break;
            case R.id.r_income:
                type = "1";
                unselct(tv_all, tv_all_tag);
                select(tv_income, tv_income_tag);
                unselct(tv_expenditure, tv_expenditure_tag);
                unselct(tv_two, tv_two_tag);
                comon();
                break;
            case R.id.r_select:
                // A new adapter is set each time the popup opens, so each row's highlight reflects
                // the current type.
                typeAdpter = new TypeAdpter();
                listViewType.setAdapter(typeAdpter);
                // 如果窗口存在，先放下
                if (popupWindowType.isShowing()) {
                    popupWindowType.dismiss();
                }
                popupWindowType.showAtLocation(tv_select, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.r4:
                // The r4 tab selects the promotion bonus category (type 2).
                type = "2";
                unselct(tv_all, tv_all_tag);
                unselct(tv_income, tv_income_tag);
                unselct(tv_expenditure, tv_expenditure_tag);
                select(tv_two, tv_two_tag);
                comon();
                break;
            case R.id.r_expenditure:
                // The expenditure tab selects withdrawal records (type 3), the same code that flag
                // 3 uses.
                type = "3";
                unselct(tv_all, tv_all_tag);
                unselct(tv_income, tv_income_tag);
                select(tv_expenditure, tv_expenditure_tag);
                unselct(tv_two, tv_two_tag);
                comon();
                break;
            case R.id.r_time:
                try {
                    // Opens a month wheel that starts at the shown month; the callback receives
                    // the chosen month in yyyy-MM form.
                    DateChooseWheelViewDialog dateChooseWheelViewDialog = new DateChooseWheelViewDialog(MyWalletDetailedActivity.this,
                            "1", tv_month_time.getText().toString().trim(), new DateChooseWheelViewDialog.DateChooseInterface() {
                        @Override
                        public void getDateTime(String time, boolean longTimeChecked) {
                            try {
                                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM");
                                Date d1 = fmt.parse(time);
                                // currentTime holds the yyyy年MM月 form, so it is turned into
                                // yyyy-MM before parsing, which lets the two months be compared.
                                Date d2 = fmt.parse(currentTime.replace("年", "-").replace("月", ""));
                                // If the difference between the chosen month and the current month
                                // is negative, a toast rejects the choice and nothing reloads;
                                // otherwise the label is updated and comon reloads.
                                if (MyUtils.getDiffDays(d1, d2) < 0) {
                                    ToastUtils.showCustomToast(MyWalletDetailedActivity.this, "不能大于当前月份");
                                } else {
                                    tv_month_time.setText(MyUtils.StrToDateStr(time, "yyyy年MM月"));
                                    comon();
                                }
                            } catch (Exception e) {
                                // If parsing fails, the error is only printed and the month stays
                                // unchanged.
                                e.printStackTrace();
                            }
                        }
                    });
                    dateChooseWheelViewDialog.setDateDialogTitle("选择月份");
                    dateChooseWheelViewDialog.showDateChooseDialog(arg0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the replies for request codes 17, 4 and 5; flag here is the request code, not the
     * launch extra. The refresh spinner stops first for every reply, including empty ones, which
     * are then ignored.
     */
    @Override
    public void returnJsonResult(String json, int flag) {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (MyUtils.isEmptyString(json) || "null".equals(json)) {
            return;
        }
        switch (flag) {
            // Order list rows for recharge records. Each is stored with changeType 9 and flowType
            // 1, so Loadpter labels it as a wallet recharge with a positive amount, and a tap
            // opens its recharge detail by orderNo. goodAmt becomes the amount.
            case 17:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            WalletBean walletBean = new WalletBean();
                            JSONObject data_jsonobject = dataArray.getJSONObject(i);
                            walletBean.changeType = "9";
                            walletBean.flowType = "1";
                            walletBean.orderNo = data_jsonobject.getString("orderNo");
                            walletBean.createTime = data_jsonobject.getString("createTime");
                            walletBean.amount = data_jsonobject.getString("goodAmt");
                            walletBean.isMyself = data_jsonobject.getInt("isMyself");
                            list.add(walletBean);
                        }
                        if (loadpter == null) {
                            loadpter = new Loadpter();
                            listView.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                        // If the list is still empty after this page, the empty-state layout
                        // r_shop is shown in place of the list.
                        if (list.size() == 0) {
                            r_shop.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            r_shop.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // A short page ends paging. With pageSize 20, a reply of 7 rows sets
                        // isbottom and limits pulls to refresh only. A full page of 20 leaves
                        // pull-up on, so the next page may come back empty.
                        if (pageSize > dataArray.length()) {
                            isbottom = true;
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 4:
                // Balance list rows are parsed into WalletData with fastjson and appended as they
                // are; the empty-state and end-of-list rules are the same as for the order list.
                WalletData data = JSON.parseObject(json, WalletData.class);
                if (data.isSuccess()) {
                    list.addAll(data.data);
                    if (loadpter == null) {
                        loadpter = new Loadpter();
                        listView.setAdapter(loadpter);
                    } else {
                        loadpter.notifyDataSetChanged();
                    }
                    if (list.size() == 0) {
                        r_shop.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        r_shop.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    if (pageSize > data.data.size()) {
                        isbottom = true;
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                }
                break;
            case 5:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("success")) {
                        // The expense figure is read from amount2 and the income figure from
                        // amount1 of the data object.
                        tv_memo_statistic.setText("支出 ¥ "+jsonObject.getJSONObject("data").getString("amount2")+"   收入 ¥ "+jsonObject.getJSONObject("data").getString("amount1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 选中标签
     */
    private void select(TextView tv_tag, TextView tag) {
        tv_tag.setTextColor(Color.parseColor("#EC6060"));
        tag.setVisibility(View.VISIBLE);
    }

    /**
     * 未选中标签
     */
    private void unselct(TextView tv_tag, TextView tag) {
        tv_tag.setTextColor(Color.parseColor("#222222"));
        tag.setVisibility(View.GONE);
    }

    // 钱包明细列表
    class Loadpter extends BaseAdapter {

        /**
         * Renders the shared list. Each row's text depends on its changeType, flowType and
         * isMyself, and on the current type.
         */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_wallet_detail, null);
            }
            TextView tv_meno = (TextView) MyUtils.getViewFromVH(view, R.id.tv_meno);
            TextView tv_time = (TextView) MyUtils.getViewFromVH(view, R.id.tv_time);
            TextView tv_money = (TextView) MyUtils.getViewFromVH(view, R.id.tv_money);

            // changeType must be a numeric string because it is parsed here. Each code picks a
            // fixed label, and codes 2, 6 and 9 also depend on flowType or isMyself.
            switch (Integer.parseInt(list.get(position).changeType)) {
                case 1:
                    tv_meno.setText("充值");
                    break;
                case 2:

                    if (list.get(position).flowType.equals("1")) {
                        tv_meno.setText("退款");
                    } else {
                        if (list.get(position).flowType.equals("2")) {
                            tv_meno.setText("消费");
                        }
                    }
                    break;
                case 3:
                    tv_meno.setText("抽奖");
                    break;
                case 4:
                    tv_meno.setText("下单返现");
                    break;
                case 5:
                    tv_meno.setText("货款充值");
                    break;
                case 6:

                    if (list.get(position).flowType.equals("1")) {
                        tv_meno.setText("推广奖励金");
                    } else {
                        tv_meno.setText("推广奖励金(用户退款)");
                    }
                    break;
                case 7:
                    tv_meno.setText("转入钱包");
                    break;
                case 8:
                    tv_meno.setText("推广奖励金提现");
                    break;
                case 9:
                    // isMyself 2 marks a recharge made for someone else.
                    if(list.get(position).isMyself==2){
                        tv_meno.setText("钱包充值(为他人充值)");
                    }else{
                        tv_meno.setText("钱包充值");
                    }

                    break;
                case 10:
                    tv_meno.setText("推广奖励金(购买会员)");
                    break;
                case 11:
                    tv_meno.setText("推广奖励金(绑定手机)");
                    break;

            }

            tv_time.setText(list.get(position).createTime);

            // flowType 1 is shown in red with a plus sign, except when isMyself is 2, which drops
            // the sign; flowType 2 is shown in dark text with a minus sign.
            if (list.get(position).flowType.equals("1")) {
                tv_money.setTextColor(Color.parseColor("#EC6060"));
                if (list.get(position).changeType.equals("6") || list.get(position).changeType.equals("9") || list.get(position).changeType.equals("10") || list.get(position).changeType.equals("11")) {
                    // Rows of the kinds that can open a detail page (changeType 6, 9, 10 or 11)
                    // get a trailing > outside the balance details category (type 1). For example,
                    // a bonus row of 5.00 in the promotion bonus category shows + ¥5.00>.
                    if (!type.equals("1")) {
                        if(list.get(position).isMyself==2){
                            tv_money.setText("¥"+list.get(position).amount + ">");
                        }else{
                            tv_money.setText("+ ¥" + list.get(position).amount + ">");
                        }

                    } else {
                        if(list.get(position).isMyself==2){
                            tv_money.setText("¥"+list.get(position).amount );
                        }else{
                            tv_money.setText("+ ¥" + list.get(position).amount);
                        }
                    }
                } else {
                    if(list.get(position).isMyself==2){
                        tv_money.setText("¥"+list.get(position).amount );
                    }else{
                        tv_money.setText("+ ¥" + list.get(position).amount);
                    }
                }

            } else if (list.get(position).flowType.equals("2")) {
                tv_money.setTextColor(Color.parseColor("#273346"));
                tv_money.setText("- ¥" + list.get(position).amount);
            }

            // The listener is set on every bind, so a recycled view acts on the row it currently
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Promotion bonus income rows (changeType 6, 10 or 11 with flowType 1) open
                    // RecommendDetailActivity with their changeType and orderNo.
                    if ((list.get(position).changeType.equals("6") || list.get(position).changeType.equals("10") || list.get(position).changeType.equals("11")) && list.get(position).flowType.equals("1")) {
                        Intent intent = new Intent(MyWalletDetailedActivity.this, RecommendDetailActivity.class);
                        intent.putExtra("changeType", list.get(position).changeType);
                        intent.putExtra("orderNo", list.get(position).orderNo);
                        startActivity(intent);

                    } else if ((list.get(position).changeType.equals("9") && list.get(position).flowType.equals("1")) && type.equals("5")) {//充值记录中的钱包充值
                        Intent intent = new Intent(MyWalletDetailedActivity.this, RechargeDetailActivity.class);
                        intent.putExtra("orderNo", list.get(position).orderNo);
                        startActivity(intent);
                    }

                }
            });
            return view;
        }
    }

    // 明细类型选择列表
    class TypeAdpter extends BaseAdapter {

        /**
         * Lists the category choices; the entry that matches type is drawn darker than the rest.
         */
        @Override
        public int getCount() {
            return walletTypeBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return walletTypeBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(MyWalletDetailedActivity.this).inflate(R.layout.item_select, null);
            }
            final TextView tv_time = (TextView) MyUtils.getViewFromVH(view, R.id.tv_time);
            tv_time.setText(walletTypeBeans.get(position).typeStr);
            tv_time.setTextColor(Color.parseColor("#999999"));
            if (type.equals(walletTypeBeans.get(position).type)) {
                tv_time.setTextColor(Color.parseColor("#222222"));
            }

            // A tap closes the popup, updates the picker label and type, then reloads through
            // comon.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowType != null) {
                        popupWindowType.dismiss();
                    }
                    tv_time.setText(walletTypeBeans.get(position).typeStr);
                    tv_select.setText(walletTypeBeans.get(position).typeStr);
                    type = walletTypeBeans.get(position).type;
                    comon();
                }
            });
            return view;
        }
    }
}
