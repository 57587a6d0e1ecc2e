/*
 * Lists the user's invoice records. UI sets pull-down-only refresh and calls getData, which posts
 * the token and userId under request code 3; each pull-down repeats that request. returnJsonResult
 * stops the refresh animation, parses the body with fastjson into BillData and refills the shared
 * list, which the inner Loadpter adapter reads for every row. Tapping a row opens
 * BillDetailActivity with that record's id. An empty result shows the r_emty placeholder in place
 * of the list.
 */
package com.lansaria.app.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BillBean;
import com.lansaria.app.bean.BillData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开票记录
 */
public class BillRecordActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_titleitem, tv_record;
    PullToRefreshListView listView;
    /**
     * Created on the first non-empty result; later results only notify it.
     */
    Loadpter loadpter;
    /**
     * Backing store for Loadpter. It is cleared and refilled in place so the adapter keeps reading
     * the same list object.
     */
    public List<BillBean> list = new ArrayList<BillBean>();
    RelativeLayout r_emty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);

        UI();
    }

    private void UI() {
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("开票记录");
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pulling from the top is enabled, so onPullDownToRefresh is the path that reloads.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        r_emty = (RelativeLayout) findViewById(R.id.r_emty);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    public void getData() {
        MyPostUtil c = MyUtils.creat();
        c.pS("token", SPUtils.getTK());
        c.pS("userId", SPUtils.getSValues("userId"));
        // Uses the same request code 3 that returnJsonResult switches on.
        c.post("https://api.example/app/invoice/getInvoiceList", this, 3, this, true);
    }

    @Override
    public void returnJsonResult(String json, int requestCode) {
        // Runs before any checks, so the refresh indicator stops even when the body is empty,
        // malformed or unsuccessful.
        if (listView != null)
            listView.onRefreshComplete();
        switch (requestCode) {
            case 3:
                if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
                    // fastjson parsing; a body that is not valid JSON is ignored and the list keeps
                    // its previous state.
                    BillData b;
                    try {
                        b = JSON.parseObject(json, BillData.class);
                    } catch (JSONException e) {
                        // Malformed JSON leaves the list, the adapter and the visibility as they
                        // were.
                        break;
                    }
                    // When success is false, nothing on screen changes.
                    if (b.isSuccess()) {
                        listView.setVisibility(View.VISIBLE);
                        r_emty.setVisibility(View.GONE);
                        // Each response replaces the contents, so records are never accumulated or
                        // merged across refreshes.
                        list.clear();
                        list.addAll(b.data);
                        if (list.size() > 0) {
                            // The first non-empty response attaches the adapter. If a later
                            // response is empty, the list view is hidden and the adapter keeps the
                            // now-empty list.
                            if (loadpter == null) {
                                loadpter = new Loadpter();
                                listView.setAdapter(loadpter);
                            } else {
                                loadpter.notifyDataSetChanged();
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            r_emty.setVisibility(View.VISIBLE);
                        }


                    }
                }
                break;
            default:
                break;
        }
    }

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
            // The position doubles as the id, because rows have no stable key of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered. Either way, the
                // sub-views are then fetched through MyUtils.getViewFromVH.
                convertView = getLayoutInflater().inflate(R.layout.item_bill_record, null);
            }
            TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_status = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_status);
            TextView tv_personal = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_personal);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_type = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_type);


            tv_time.setText(list.get(position).createTime);
            // openStatus "0" shows pending. With openStatus "1", invoiceType "1" or "3" shows the
            // sent label and "2" shows the issued label; other combinations do not set the status
            // text.
            if (list.get(position).openStatus.equals("0")) {
                tv_status.setText("待开票");
            } else if (list.get(position).openStatus.equals("1")) {
                if (list.get(position).invoiceType.equals("1") || list.get(position).invoiceType.equals("3")) {
                    tv_status.setText("已发出");
                } else if (list.get(position).invoiceType.equals("2")) {
                    tv_status.setText("已开票");
                }
            }

            // Same comType labels as the detail screen: "1" personal, "3" special enterprise,
            // anything else enterprise unit.
            if (list.get(position).comType.equals("1")) {
                tv_personal.setText("个人/非企业单位");
            } else if (list.get(position).comType.equals("3")) {
                tv_personal.setText("企业专票");
            } else {
                tv_personal.setText("企业单位");
            }
            tv_type.setText(list.get(position).invoiceTypeText);
            tv_price.setText(list.get(position).amount + "元");


            // The listener is set again on every bind so a recycled row captures its current
            // position and opens the matching record.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(BillRecordActivity.this, BillDetailActivity.class);
                    i.putExtra("id", list.get(position).id);
                    startActivity(i);
                }
            });
            return convertView;
        }
    }
}
