/*
 * Shows the signed-in user's invoiceable orders, lets the user tick orders one by one or all at
 * once, and sends the ticked order numbers and their total to OpenBillActivity. Each onResume
 * posts a request with the stored token and user id. The response with request code 3 replaces the
 * shared list, and resh then redraws the rows and recomputes the ticked count, the comma-joined
 * order numbers and the money total. Row clicks and the all-check icon both change isXz on that
 * same list and go back through chechIsAllChecj or resh, so the footer and the icon stay in step
 * with the rows.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BillOrderBean;
import com.lansaria.app.bean.BillOrderResult;
import com.lansaria.app.bill.BillRecordActivity;
import com.lansaria.app.bill.OpenBillActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class BillListActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * Mirrors the all-check icon: true while the selection1 image shows. The icon click handler
     * flips it, and chechIsAllChecj recomputes it from the rows.
     */
    boolean flagcheck = true;
    TextView tv_titleitem, tv_memo;
    ImageView iv_all_check;
    TextView tv_num, tv_price;
    PullToRefreshListView listView_bill;
    /**
     * count and countMoney are rebuilt from zero on every resh; fullmoney is the minimum total
     * taken from the response's price.
     */
    int count = 0;
    double fullmoney;
    double countMoney;
    Loadpter loadpter;
    /**
     * Order numbers of the ticked rows joined by commas, e.g. "A,B"; rebuilt by resh.
     */
    String orderNos;
    List<BillOrderBean> list = new ArrayList<>();
    RelativeLayout r_bottom,r_emty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        // Without a stored token the user is sent to LoginActivity and the views are never wired.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            UI();
        }
    }

    private void UI() {
        tv_titleitem = findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("发票与报销");
        listView_bill = findViewById(R.id.listview_bill);
        tv_num = findViewById(R.id.tv_num);
        tv_memo = findViewById(R.id.tv_meno);
        tv_price = findViewById(R.id.tv_price);
        r_bottom = findViewById(R.id.r_bottom);
        r_emty = findViewById(R.id.r_emty);
        // Pull gestures are switched off; returnJsonResult still calls onRefreshComplete on every
        // response.
        listView_bill.setMode(PullToRefreshBase.Mode.DISABLED);
        iv_all_check = findViewById(R.id.iv_all_check);
        findViewById(R.id.tv_go_next).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        iv_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagcheck) {
                    flagcheck = false;
                    iv_all_check.setImageResource(R.mipmap.unchecked1);
                    setIsAllCheck(false);
                } else {
                    flagcheck = true;
                    iv_all_check.setImageResource(R.mipmap.selection1);
                    setIsAllCheck(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads on every return to the foreground, so the list matches the server and local
        // ticks are replaced by the new beans.
        getData();
        super.onResume();
    }


    /**
     * Sets every bean and lets resh recompute the totals; the caller has already set the icon and
     * flagcheck.
     */
    public void setIsAllCheck(boolean is) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isXz = is;
        }
        resh();
    }

    public void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        // Request code 3 routes the response to the matching branch of returnJsonResult.
        util.post("https://api.shop.example/app/invoice/getInvoiceOrderList", this, 3, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_go_next:
                // The minimum is checked first: with fullmoney 100 and a ticked total of 80, only
                // the toast shows.
                if (fullmoney > countMoney) {
                    ToastUtils.showCustomToast(this, "未满" + fullmoney + "元,您可以等下次一起开哦!");
                } else {
                    // A single order passes at any amount, but several orders pass only while
                    // their combined total is at most 10000; for example, 6000 + 5000 = 11000 gets
                    // the over-limit toast.
                    if (count == 1 || (count > 1 && countMoney <= 10000)) {
                        Intent intent1 = new Intent(this, OpenBillActivity.class);
                        // The total travels as a string made by concatenation, e.g. "20.0".
                        intent1.putExtra("countMoney", countMoney + "");
                        intent1.putExtra("orderNos", orderNos);
                        startActivity(intent1);
                    } else ToastUtils.showCustomToast(this, "金额已超过1万!");

                }
                break;
            case R.id.tv_record:
                startActivity(new Intent(this, BillRecordActivity.class));
                break;
        }
    }

    /**
     * A row that is not ticked clears allChecked, and an empty list leaves it true, so the icon
     * shows as selected. resh then recomputes the totals.
     */
    public void chechIsAllChecj() {
        boolean allChecked = true;
        for (BillOrderBean be : list) {
            if (!be.isXz) {
                allChecked = false;
            }
        }
        if (allChecked) {
            flagcheck = true;
            iv_all_check.setImageResource(R.mipmap.selection1);
        } else {
            flagcheck = false;
            iv_all_check.setImageResource(R.mipmap.unchecked1);
        }
        resh();
    }

    /**
     * Builds the adapter on the first call and only notifies it afterwards, then rescans the list.
     * For example, ticked rows A (payAmt "12.5") and B ("7.5") give orderNos "A,B", count 2 and
     * countMoney 20.0. A payAmt that is not numeric makes parseDouble throw.
     */
    public void resh() {
        countMoney = 0;
        count = 0;
        if (loadpter == null) {
            loadpter = new Loadpter();
            listView_bill.setAdapter(loadpter);
        } else loadpter.notifyDataSetChanged();
        orderNos = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isXz) {
                orderNos += list.get(i).orderNo + ",";
                count++;
                countMoney += Double.parseDouble(list.get(i).payAmt);
            }
        }
        // Drops the trailing comma. When nothing is ticked, orderNos stays empty and is left as it
        // is.
        if (orderNos.length() > 1) {
            orderNos = orderNos.substring(0, orderNos.length() - 1);
        }
        tv_price.setText("¥ " + MyUtils.format1(countMoney + ""));
        tv_num.setText(String.valueOf(count));

    }

    /**
     * Reads directly from the activity's list, so any change to list must be followed by resh for
     * the rows to match.
     */
    class Loadpter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is no view to recycle; child lookups go
                // through MyUtils.getViewFromVH.
                convertView = getLayoutInflater().inflate(R.layout.item_bill, null);
            }
            TextView tv_month = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_month);
            TextView tv_order_no = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_order_no);
            TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_money = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_money);
            ImageView iv_check = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_check);
            RelativeLayout r = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r);
            BillOrderBean be = list.get(position);
            // The month header is hidden first because a recycled view may still show it. It
            // appears on row 0 and wherever the date differs from the row above, so dates X, X, Y
            // give headers on rows 0 and 2. Rows must arrive grouped by date to get one header per
            // group.
            r.setVisibility(View.GONE);
            if (position == 0) {
                r.setVisibility(View.VISIBLE);
                try {
                    tv_month.setText(MyUtils.stringToDate(list.get(position).date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                if (!list.get(position - 1).date.equals(list.get(position).date)) {
                    r.setVisibility(View.VISIBLE);
                    try {
                        tv_month.setText(MyUtils.stringToDate(list.get(position).date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The listener is replaced on each bind and captures this position. It swaps the icon
            // at once, then chechIsAllChecj refreshes the all-check icon and totals and redraws
            // the list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).isXz) {
                        list.get(position).isXz = false;
                        iv_check.setImageResource(R.mipmap.unchecked1);
                    } else {
                        list.get(position).isXz = true;
                        iv_check.setImageResource(R.mipmap.selection1);
                    }
                    chechIsAllChecj();
                }
            });
            // The icon is reapplied from the bean because a recycled view still shows the previous
            // row's state.
            if (list.get(position).isXz) {
                iv_check.setImageResource(R.mipmap.selection1);
            } else iv_check.setImageResource(R.mipmap.unchecked1);
            tv_order_no.setText(be.orderNo);
            tv_time.setText(be.createTime);
            tv_money.setText("¥ " + be.payAmt);
            return convertView;
        }
    }

    @Override
    public void returnJsonResult(String json, int what) {
        // The refresh indicator is stopped before any check, so empty or failed responses also end
        // it.
        if (listView_bill != null) {
            listView_bill.onRefreshComplete();
        }
        // Empty responses and the literal text "null" are dropped, and the current list stays on
        // screen.
        if (MyUtils.isEmptyString(json)) return;
        if (json.equals("null")) return;
        if (what == 3) {
            BillOrderResult result = JSON.parseObject(json, BillOrderResult.class);
            if (result.isSuccess()){
                list.clear();
                list.addAll(result.data.list);
                // chechIsAllChecj calls resh again, so the totals are computed twice; it is this
                // call that syncs the icon with the new rows' isXz.
                resh(); chechIsAllChecj();
                // A non-numeric price makes parseDouble throw after the list is already shown; the
                // raw price string is used for the memo label.
                fullmoney = Double.parseDouble(result.data.price);
                tv_memo.setText("（满 "+result.data.price+" 开票）");

                // An empty result shows the empty layout and hides both the list and the totals
                // footer.
                if (list.size()==0){
                    r_emty.setVisibility(View.VISIBLE);
                    listView_bill.setVisibility(View.GONE);
                    r_bottom.setVisibility(View.GONE);
                }else {
                    r_emty.setVisibility(View.GONE);
                    r_bottom.setVisibility(View.VISIBLE);
                    listView_bill.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
