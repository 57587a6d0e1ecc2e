/*
 * Shows tracking progress for one shipment, using the intent extras pic, warename, com and no. On
 * start it sends two requests. The delivery lookup (code 9) uses the carrier code and tracking
 * number to fill the progress list shown by Loadpter. The carrier list (code 10) supplies name and
 * code pairs, and the pair whose code equals the com extra sets the carrier label. Tapping
 * tv_fuzhi copies the tracking number.
 */
package com.lansaria.app.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.CompaniesBean;
import com.lansaria.app.bean.ProgessBean;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyPostUtil.OnJsonResultListener;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends BaseActivity implements OnClickListener, OnJsonResultListener {
    ListView listview;
    TextView tv_logisticno, tv_chengyun;
    /**
     * com_2 holds the carrier code from the "com" extra, which is matched against each
     * CompaniesBean.no; no holds the tracking number.
     */
    private String com_2, no;
    private String pic;
    private String WareName;
    List<CompaniesBean> companiesBeans = new ArrayList<>();
    /**
     * Filled by the code 9 reply and read directly by Loadpter.
     */
    List<ProgessBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        UI();
    }

    private void UI() {
        ((TextView) findViewById(R.id.tv_titleitem)).setText("查看物流");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        ImageView iv_ware = (ImageView) findViewById(R.id.iv_ware);
        TextView tv_ware_name = (TextView) findViewById(R.id.tv_ware_name);
        tv_logisticno = (TextView) findViewById(R.id.tv_logisticno);
        tv_chengyun = (TextView) findViewById(R.id.tv_chengyun);
        listview = (ListView) findViewById(R.id.listview);
        findViewById(R.id.tv_fuzhi).setOnClickListener(this);
        pic = getIntent().getStringExtra("pic");
        WareName = getIntent().getStringExtra("warename");
        com_2 = getIntent().getStringExtra("com");
        no = getIntent().getStringExtra("no");
        tv_logisticno.setText(no);
        // The image address is a fixed host followed by the pic extra, and the same drawable
        // serves as placeholder and error image.
        Glide.with(this).load("https://picture.shop.example" + pic).placeholder(R.mipmap.moren)
                .error(R.mipmap.moren).into(iv_ware);
        tv_ware_name.setText(WareName);
        // Both requests go out together, so replies may arrive in either order; each one writes
        // only its own views.
        getData();
        getExp();
    }

    private void getExp() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.post("https://app.shop.example/app/order/express/list", this, 10, this, true);
    }

    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("com", com_2);
        util.pS("no", no);
        util.post("https://app.shop.example/app/order/delivery", this, 9, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_fuzhi:
                MyUtils.copy(this, no);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the activity's list directly, so the row count is list.size() at the time the list
     * view asks.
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            // A recycled row is reused; a new row is inflated only when none is passed in.
            if (item == null) {
                item = LayoutInflater.from(LogisticsActivity.this).inflate(R.layout.item_logistic, null);
            }
            TextView tv_content = (TextView) MyUtils.getViewFromVH(item, R.id.tv_content);
            TextView tv_time = (TextView) MyUtils.getViewFromVH(item, R.id.tv_time);
            tv_content.setText(list.get(position).remark);
            tv_time.setText(list.get(position).datetime);
            return item;
        }

    }

    @Override
    public void returnJsonResult(String result, int callBackCode) {
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (callBackCode) {
                case 9:
                    try {
                        JSONObject jo = JSON.parseObject(result);
                        if (jo.getBoolean("success")) {
                            // The data field holds JSON text, which is parsed again before
                            // descending through result to list.
                            JSONArray ja = JSON.parseObject(jo.getString("data")).getJSONObject("result").getJSONArray("list");
                            // newest entries first
                            for (int j = ja.size() - 1; j >= 0; j--) {
                                // Reversing means that entries at indices 0, 1, 2 are added as 2,
                                // 1, 0.
                                ProgessBean progessBean = new ProgessBean();
                                progessBean.datetime = ja.getJSONObject(j).getString("datetime");
                                progessBean.remark = ja.getJSONObject(j).getString("remark");
                                list.add(progessBean);
                            }
                            // A new adapter is set after the list is filled, so all rows show at
                            // once.
                            listview.setAdapter(new Loadpter());
                        } else {
                            // The message appears only when success is false; an empty or "null"
                            // reply shows nothing.
                            ToastUtils.showCustomToast(this, "暂无物流信息");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    try {
                        JSONObject jo = JSON.parseObject(result);
                        // As in code 9, data is JSON text that is parsed a second time.
                        JSONObject jo2 = JSON.parseObject(jo.getString("data"));
                        JSONArray ja2 = jo2.getJSONArray("result");
                        // The carrier list is cleared before refilling, so a repeated reply does
                        // not duplicate entries.
                        companiesBeans.clear();
                        for (int i = 0; i < ja2.size(); i++) {
                            CompaniesBean companiesBean = new CompaniesBean();
                            companiesBean.com = ja2.getJSONObject(i).getString("com");
                            companiesBean.no = ja2.getJSONObject(i).getString("no");
                            companiesBeans.add(companiesBean);
                        }
                        for (int i = 0; i < companiesBeans.size(); i++) {
                            // Each matching code overwrites the label, so the last match wins.
                            // With no match the label stays as it was. A null com_2 throws here
                            // and is caught.
                            if (com_2.equals(companiesBeans.get(i).no)) {
                                tv_chengyun.setText("承运方: " + companiesBeans.get(i).com);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
