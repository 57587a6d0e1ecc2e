/*
 * Shows a wallet statistics screen: a bar chart of per-month amounts plus a count and total for
 * the chosen month. Four tabs (itemType 1 to 4) and an income/pay toggle (flowType) set the
 * request parameters. Each tab method updates the selection styling and then calls getData, which
 * posts with request code 8. returnJsonResult refills showBar and the summary texts and then calls
 * comBar, which runs setAxis before building bars because setAxis computes flagMoney and
 * labelName. flagOne and flagTwo remember the toggle choice for tabs 1 and 2 across tab switches.
 */
package com.lansaria.app.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.WalletBarBean;
import com.lansaria.app.bean.WalletBarResut;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.andrew.datechoosewheelviewdemo.DateChooseWheelViewDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticsColumnarActivity  extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_month_time,tv_tixian_tag,tv_tixian;
    BarChart barChart;
    TextView
            tv_two_tag,
            tv_two,

            tv_all,
            tv_all_tag,

            tv_pay_btn,
            tv_income_btn,
            tv_expenditure_tag,
            tv_expenditure,

            tv_income_tag,
            tv_income,
            tv_count_num,
            tv_count_money,
            tv10;
    /**
     * Current month from MyUtils.PresentTime1(0); the date dialog parses it as yyyy-MM after
     * replacing 年 with - and dropping 月, so it can reject later months.
     */
    public String currentTime;
    /**
     * Toggle memory for tab 1: 0 means income, 1 means pay; written by the toggle clicks only
     * while itemType is 1 and read back by vacancies.
     */
    public int flagOne = 0;
    /**
     * Same toggle memory as flagOne, but for tab 2; read by recommend.
     */
    public int flagTwo = 0;
    /**
     * Sent as the flowType request parameter and also picks the comparison title and the count
     * wording in returnJsonResult.
     */
    int flowType = 1;//1：收入,2:支出
    /**
     * Selected tab, 1 to 4, sent as the itemType parameter; its first value comes from the intent
     * extra parsed in UI.
     */
    int itemType = 1;
    /**
     * Parsed as an int in UI; a value of 1 or more shows the r_tixian and r4 tabs, and anything
     * lower hides them.
     */
    public String bonusLevel;
    RelativeLayout r_tui_btn, r_tixian;
    /**
     * Offset added to every bar so that the lowest negative amount sits at zero; the value and
     * axis formatters subtract it again to show real amounts.
     */
    public float flagMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_columnar);
        UI();

    }

    /**
     * Both the "itemType" and "bonusLevel" extras must hold integer strings, because
     * Integer.parseInt throws NumberFormatException on null or non-numeric text and the activity
     * would fail during creation.
     */
    public void UI() {
        TextView tv_title = findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_title.setText("钱包明细");
        tv_month_time = (TextView) findViewById(R.id.tv_month_time);
         r_tixian = findViewById(R.id.r_tixian);
        r_tixian.setOnClickListener(this);
        tv_tixian = findViewById(R.id.tv_tixian);
        tv_tixian_tag = findViewById(R.id.tv_tixian_tag);
        tv_month_time.setOnClickListener(this);
        currentTime = MyUtils.PresentTime1(0);
        // The passed "time" text is both the visible month label and, after conversion in getData,
        // the yearMonth request parameter.
        tv_month_time.setText(getIntent().getStringExtra("time"));
        barChart = (BarChart) findViewById(R.id.bar_chat);
        barChart.setTouchEnabled(false);//禁止触摸图表

        tv_income = (TextView) findViewById(R.id.tv_income);//收入
        tv_count_num = (TextView) findViewById(R.id.tv_count_num);//收入笔数
        tv_count_money = findViewById(R.id.tv_count_money);//总计多少
        tv_income_tag = findViewById(R.id.tv_income_tag);//下滑线
        tv_income_btn = findViewById(R.id.tv_income_btn);//筛选
        tv10 = findViewById(R.id.tv10);
        r_tui_btn = findViewById(R.id.r4);
        tv_pay_btn = findViewById(R.id.tv_pay_btn);
        tv_income_btn.setOnClickListener(this);
        tv_pay_btn.setOnClickListener(this);

        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_two_tag = findViewById(R.id.tv_two_tag);

        tv_expenditure = (TextView) findViewById(R.id.tv_expenditure);
        tv_expenditure_tag = findViewById(R.id.tv_expenditure_tag);

        bonusLevel = getIntent().getStringExtra("bonusLevel");
        itemType = Integer.parseInt(getIntent().getStringExtra("itemType"));



            findViewById(R.id.r_income).setOnClickListener(this);
            findViewById(R.id.r_expenditure).setOnClickListener(this);
            findViewById(R.id.r4).setOnClickListener(this);
            if (Integer.parseInt(bonusLevel) >= 1) {
                r_tixian.setVisibility(View.VISIBLE);
                r_tui_btn.setVisibility(View.VISIBLE);
            } else {
                r_tixian.setVisibility(View.GONE);
                r_tui_btn.setVisibility(View.GONE);
            }
            // Sets the income toggle as the default before dispatch; vacancies and recommend then
            // reapply flagOne or flagTwo, and both are 0 at this point.
            flowType = 1;
            comSelect(tv_income_btn);
            comUnSelect(tv_pay_btn);
            // Each branch sends the first request; an itemType outside 1 to 4 sends nothing, so
            // the chart stays empty until a tab is tapped.
            if (itemType == 1) {
                vacancies();
            } else if (itemType == 2) {
                recommend();
            } else if (itemType == 3) {
                expenditure();
            } else if (itemType == 4) {
                cashRecord();
            }


    }

    /**
     * Builds one bar per showBar item, indexed 0..n-1 on the x axis. Example: amounts -50 and 30
     * give flagMoney 50, so the bars are drawn at 0 and 80, and their labels show -50 and 30.
     */
    public void comBar() {
        setAxis();//设置坐标轴
        setLegend();
        barChart.setScaleXEnabled(false);//禁止横向缩放
        barChart.setScaleYEnabled(false);
        barChart.getDescription().setEnabled(false);// 不显示描述
        List<IBarDataSet> dataSets = new ArrayList<>();//数据集合
        List<BarEntry> barEntries = new ArrayList<>();//每一个直
        // colors is a field reused on every redraw, so it is cleared to keep one color per current
        // bar.
        colors.clear();
        for (int i = 0; i < showBar.size(); i++) {
            barEntries.add(new BarEntry(i, Float.parseFloat(showBar.get(i).amountTotal) + flagMoney));
            // isDeep "1" draws the bar in solid red; any other value uses the same red with alpha
            // 0x5e in ARGB form, which makes it translucent. A null isDeep throws, and that
            // exception is caught in returnJsonResult.
            if (showBar.get(i).isDeep.equals("1")) {
                colors.add(Color.parseColor("#F56E6E"));
            } else {
                colors.add(Color.parseColor("#5eF56E6E"));
            }
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setValueTextColors(colors);//y值字体颜色
        barDataSet.setValueTextSize(8f);
        barDataSet.setColors(colors);// 设置颜色
        // Removes the flagMoney shift before labelling. When the real value is 10000 or more in
        // magnitude, the text comes from MyUtils.getTwosist with a 万 suffix; otherwise it comes
        // from MyUtils.format1.
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                String lab;
                if (Math.abs(value - flagMoney) >= 10000) {
                    lab = MyUtils.getTwosist("" + (value - flagMoney)) + "万";
                } else {
                    lab = MyUtils.format1("" + (value - flagMoney));
                }
                return lab + "";
            }
        });

        dataSets.add(barDataSet);
        BarData barData = new BarData(dataSets);
        // Bar width is 0.3 of one x unit, so bars keep gaps between neighbours.
        barData.setBarWidth(0.3f);
        barChart.setData(barData); // 设置数据
        barChart.invalidate(); // 刷新
    }

    private void setLegend() {
        Legend legend = barChart.getLegend();//获取图例

        // A form size of 0 draws no legend marker, and the dataset label is empty.
        legend.setFormSize(0f);// 设置图例的形状大小
        legend.setTextSize(15f);// 设置文字大小
        legend.setDrawInside(false);// 是否绘制在图内
    }

    /**
     * Must run before the bar entries are made, since comBar reads the flagMoney and labelName it
     * sets here.
     */
    private void setAxis() {
        //底部数据
        final XAxis xAxis = barChart.getXAxis();
        //底部文字显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制网格线
        xAxis.setDrawGridLines(false);
        //X 轴最大显示数目
        if (showBar.size() <= 8) {
            // One label per bar up to 8 bars; beyond that the library picks 8 label positions.
            xAxis.setLabelCount(showBar.size());
        } else {
            xAxis.setLabelCount(8);
        }
        //底部字体大小
        xAxis.setTextSize(9f);
        labelName = new String[showBar.size()];
        for (int i = 0; i < showBar.size(); i++) {
            // yearMonth values have each "-" replaced by "." for the x labels.
            labelName[i] = showBar.get(i).yearMonth.replaceAll("-", ".");
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is truncated to an index; an index past the label array gives a
                // blank label instead of an exception.
                int i = (int) value;
                if (i < labelName.length) return labelName[i];
                else return "";
            }
        });

        // With an empty showBar, both stay 0, so flagMoney is 0 and the axis range is 0 to 0.
        float maxVal = 0;
        float minVal = 0;
        if (showBar.size() > 0) {
            maxVal = Float.parseFloat(showBar.get(0).amountTotal);//最大
            minVal = Float.parseFloat(showBar.get(0).amountTotal);//最小
            for (int j = 0; j < showBar.size(); j++) {
                if (maxVal < Float.parseFloat(showBar.get(j).amountTotal)) {
                    maxVal = Float.parseFloat(showBar.get(j).amountTotal);
                }
                if (Double.parseDouble(showBar.get(j).amountTotal) < minVal) {
                    minVal = Float.parseFloat(showBar.get(j).amountTotal);
                }
            }
        }
        // 有负值时整体上移，使柱子从 0 开始绘制
        if (minVal >= 0) {
            flagMoney = 0;
        } else {
            flagMoney = Math.abs( minVal);
        }

        //右侧Y轴标签
        YAxis rightAxis = barChart.getAxisRight();
        // The top of the axis is the largest amount plus the shift. With amounts -50..30, the
        // range is 0 to 80, which matches the shifted bars.
        rightAxis.setAxisMaximum(maxVal + flagMoney);
        rightAxis.setAxisMinimum(0f);
        // The right axis is hidden, but its range is still set to match the left axis.
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);

        //左侧Y轴标签
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMaximum(maxVal + flagMoney);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis labels subtract flagMoney. If MyUtils.isInt accepts the MyUtils.Integerbl
                // result, that result is shown; otherwise DecimalFormat "######0.00" gives at
                // least one integer digit and two decimals, so 12.5 becomes "12.50".
                String integerbl = MyUtils.Integerbl(String.valueOf(value - flagMoney));
                if (MyUtils.isInt(String.valueOf(integerbl))) {
                    return integerbl;
                } else {
                    DecimalFormat df = new DecimalFormat("######0.00");
                    String lab = df.format(value - flagMoney);
                    return lab + "";
                }
            }
        });
        leftAxis.setTextSize(9);
        leftAxis.setDrawGridLines(false);
    }


    /**
     * Rebuilt on every setAxis call and read by the x axis formatter when the chart draws.
     */
    String[] labelName;


    List<Integer> colors = new ArrayList<>();

    /**
     * Sends token, userId, flowType and itemType. When the month label is non-empty, it is turned
     * into yearMonth by replacing 年 with - and removing 月. Request code 8 is the only code that
     * returnJsonResult handles.
     */
    public void getData() {


        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("flowType", String.valueOf(flowType));
        post.pS("itemType", String.valueOf(itemType));
        if (!TextUtils.isEmpty(tv_month_time.getText().toString()))
            post.pS("yearMonth", tv_month_time.getText().toString().trim().replace("年", "-").replace("月", ""));
        post.post("https://api.example/app/user/userBalanceAddupData", this, 8, this, true);
    }

    /**
     * Tab 1 shows both toggle buttons and restores the income/pay choice last made on this tab
     * from flagOne.
     */
    public void vacancies() {
        if (flagOne == 0) {
            flowType = 1;
            comSelect(tv_income_btn);
            comUnSelect(tv_pay_btn);
        } else if (flagOne == 1) {
            flowType = 2;
            comUnSelect(tv_income_btn);
            comSelect(tv_pay_btn);
        }
        itemType = 1;
        select(tv_income, tv_income_tag);
        unselct(tv_expenditure, tv_expenditure_tag);
        unselct(tv_two, tv_two_tag);
        unselct(tv_tixian, tv_tixian_tag);
        getData();
        tv_pay_btn.setVisibility(View.VISIBLE);
        tv_income_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Tab 3 hides the pay button and forces flowType to income.
     */
    public void expenditure(  ) {
        itemType = 3;
        tv_pay_btn.setVisibility(View.GONE);
        tv_income_btn.setVisibility(View.VISIBLE);
        unselct(tv_income, tv_income_tag);
        select(tv_expenditure, tv_expenditure_tag);
        unselct(tv_two, tv_two_tag);
        unselct(tv_tixian, tv_tixian_tag);
        flowType = 1;
        comSelect(tv_income_btn);
        comUnSelect(tv_pay_btn);
        getData();
    }
    /**
     * Tab 4 hides the income button and forces flowType to pay.
     */
    public void cashRecord(  ) {
        itemType = 4;
        tv_income_btn.setVisibility(View.GONE);
        tv_pay_btn.setVisibility(View.VISIBLE);
        select(tv_tixian, tv_tixian_tag);
        unselct(tv_income, tv_income_tag);
        unselct(tv_expenditure, tv_expenditure_tag);
        unselct(tv_two, tv_two_tag);
        flowType = 2;
        comUnSelect(tv_income_btn);
        comSelect(tv_pay_btn);
        getData();
    }

    /**
     * Tab 2 shows both toggle buttons and restores its own last income/pay choice from flagTwo.
     */
    public void recommend(  ) {
        if (flagTwo == 0) {
            flowType = 1;
            comSelect(tv_income_btn);
            comUnSelect(tv_pay_btn);
        } else if (flagTwo == 1) {
            flowType = 2;
            comUnSelect(tv_income_btn);
            comSelect(tv_pay_btn);
        }
        tv_pay_btn.setVisibility(View.VISIBLE);
        tv_income_btn.setVisibility(View.VISIBLE);
        itemType = 2;
        unselct(tv_income, tv_income_tag);
        unselct(tv_expenditure, tv_expenditure_tag);
        select(tv_two, tv_two_tag);
        unselct(tv_tixian, tv_tixian_tag);
        getData();
    }


    /**
     * A selected tab has white text and a visible underline view.
     */
    private void select(TextView tv_income,
                        TextView tv_income_tag


    ) {
        tv_income.setTextColor(Color.parseColor("#FFFFFF"));
        tv_income_tag.setVisibility(View.VISIBLE);

    }

    /**
     * An unselected tab has white text at alpha 0x6e and its underline hidden.
     */
    private void unselct(TextView tv_income,
                         TextView tv_income_tag) {
        tv_income.setTextColor(Color.parseColor("#6eFFFFFF"));
        tv_income_tag.setVisibility(View.GONE);

    }

    /**
     * Replaced on each successful response and read by both setAxis and comBar.
     */
    public List<WalletBarBean> showBar = new ArrayList<>();


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_month_time:
                try {
                    // The dialog opens at the current label month. The chosen month is parsed as
                    // yyyy-MM and compared with currentTime, and a negative MyUtils.getDiffDays
                    // result is treated as a month after the current one and rejected with a
                    // toast.
                    DateChooseWheelViewDialog dateChooseDialog =
                            new DateChooseWheelViewDialog(this, "1", tv_month_time.getText().toString().trim(),
                                    new DateChooseWheelViewDialog.DateChooseInterface() {

                                        @Override
                                        public void getDateTime(String time, boolean longTimeChecked) {
                                            try {
                                                SimpleDateFormat simpleDateFormat1 =
                                                        new SimpleDateFormat("yyyy-MM");
                                                Date date1 = simpleDateFormat1.parse(time);
                                                Date date2 = simpleDateFormat1.parse(currentTime.replace("年", "-").replace("月", ""));

                                                int day = MyUtils.getDiffDays(date1, date2);
                                                if (day < 0) {
                                                    ToastUtils.showCustomToast(StatisticsColumnarActivity.this, "不能大于当前月份");
                                                } else {

                                                    // Only an accepted month updates the label, in
                                                    // yyyy年MM月 form, and triggers a new request; parse
                                                    // errors are caught and printed, leaving the label
                                                    // unchanged.
                                                    tv_month_time.setText(MyUtils.StrToDateStr(time, "yyyy年MM月"));
                                                    getData();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                        }
                                    });
                    dateChooseDialog.setDateDialogTitle("选择月份");
                    dateChooseDialog.showDateChooseDialog(v);
                } catch (Exception e) {
                  e.printStackTrace();
                }

                break;

            case R.id.tv_income_btn:
                // The choice is remembered only for tabs 1 and 2; tabs 3 and 4 hide the button
                // they do not allow.
                if (itemType == 1) {
                    flagOne = 0;
                } else if (itemType == 2) {
                    flagTwo = 0;
                }
                flowType = 1;
                comSelect(tv_income_btn);
                comUnSelect(tv_pay_btn);
                getData(  );
                break;
            case R.id.tv_pay_btn:
                if (itemType == 1) {
                    flagOne = 1;
                } else if (itemType == 2) {
                    flagTwo = 1;
                }
                flowType = 2;
                comUnSelect(tv_income_btn);
                comSelect(tv_pay_btn);
                getData(  );
                break;
            case R.id.r_income:
                vacancies();
                break;
            case R.id.r_tixian:
                cashRecord();
                break;
            case R.id.r_expenditure:
                expenditure(  );
                break;
            case R.id.r4:
                recommend();
                break;
        }

    }

    /**
     * Both states use white text; selection is shown only by the grad_round83 background versus
     * the plain #EC6060 background.
     */
    public void comSelect(TextView tv) {
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setBackgroundResource(R.drawable.grad_round83);
    }

    public void comUnSelect(TextView tv) {
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setBackgroundColor(Color.parseColor("#EC6060"));
    }


    @Override
    public void returnJsonResult(String jsonObject, int requestCode) {
        // Empty responses and the literal text "null" are ignored, so the previous chart and
        // totals stay on screen.
        if (!MyUtils.isEmptyString(jsonObject) && !"null".equals(jsonObject)) {
            try {
                if (requestCode == 8) {
                    WalletBarResut walletBarResut = JSON.parseObject(jsonObject, WalletBarResut.class);
                    // A response that does not report success leaves every view unchanged.
                    if (walletBarResut.isSuccess()) {
                        if (flowType == 1) {
                            tv10.setText("收入对比");
                        } else if (flowType == 2) {
                            tv10.setText("支出对比");
                        }


                        // Any exception after this point, such as from a null data or list, is
                        // caught below, and comBar is then not reached.
                        showBar.clear();
                        showBar.addAll(walletBarResut.data.list);

                        if (flowType == 2) {
                            // An empty dqNumber is shown as 0 entries, and an empty dqAmount below
                            // is shown as "0.00".
                            if (TextUtils.isEmpty(walletBarResut.data.dqNumber)) {
                                tv_count_num.setText("共支出0笔，合计");
                            } else {
                                tv_count_num.setText("共支出" + walletBarResut.data.dqNumber + "笔，合计");
                            }
                        } else if (flowType == 1) {
                            if (TextUtils.isEmpty(walletBarResut.data.dqNumber)) {

                                tv_count_num.setText("共收入0笔，合计");
                            } else {
                                tv_count_num.setText("共收入" + walletBarResut.data.dqNumber + "笔，合计");
                            }
                        }
                        if (TextUtils.isEmpty(walletBarResut.data.dqAmount)) {
                            tv_count_money.setText("0.00");
                        } else {
                            tv_count_money.setText(walletBarResut.data.dqAmount);
                        }
                        // Redraws the chart from the new showBar, recomputing the axes and
                        // flagMoney first.
                        comBar();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
