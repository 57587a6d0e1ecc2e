/*
 * Lists version log entries in a pull-to-refresh list and opens LogDetailActivity for a tapped
 * row. A pull-down, and the first load, go through comon, which resets to page 1. A pull-up
 * advances the page. Each page is posted with request code 1, and returnJsonResult keeps only
 * entries whose state is "3" in the shared list. It then refreshes the adapter, toggles the empty
 * view, and turns off pull-up once a short page shows there is no more data.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.LogVesionData;
import com.lansaria.app.bean.NewVersionBean;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LogListActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * One-based page number. The request offset is (peagNo - 1) * pageSize, so page 2 asks for
     * rows starting at offset 1000.
     */
    private int peagNo = 1;
    private int pageSize = 1000;
    public int type = 3;
    PullToRefreshListView listview;
    TextView tv_emty;
    Loadpter loadpter;
    /**
     * Rows backing Loadpter. They come only from successful replies and include only entries whose
     * state is "3".
     */
    public List<NewVersionBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);
        UI();
    }

    public void UI() {
        TextView tv_title = findViewById(R.id.tv_titleitem);
        tv_title.setText("更新日志");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_emty = findViewById(R.id.tv_emty);
        listview = findViewById(R.id.listview);
       listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                comon();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is advanced before fetching. The reply appends to the list, because
                // only page 1 clears it.
                peagNo++;
                getData();
            }
        });
        comon();
    }

    /**
     * Restarts from page 1. It clears the rows and refreshes the adapter first, so the old rows
     * vanish at once. It then re-enables both pull directions, which a short page may have
     * narrowed, before fetching again.
     */
    public void comon(){
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        list.clear();
        comAdter();
        peagNo = 1;
        getData();
    }

    /**
     * Builds a paged request carrying the stored token and user id and posts it with request code
     * 1. The answer arrives through returnJsonResult on this activity.
     */
    private void getData() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        post.pS("limit", String.valueOf(pageSize));
        post.pS("versionType", String.valueOf(24));
        //访问网络的方法
        post.post("https://shop.example/app/sys/getVersionList", LogListActivity.this, 1, LogListActivity.this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back: {
                finish();
            }
            break;
        }
    }

    /**
     * Marks a tab as chosen by darkening its text and showing its companion view; unSelect
     * reverses both changes with a grey text colour and GONE.
     */
    public void setSelect(TextView tv_team1,TextView view_team1){
        tv_team1.setTextColor(Color.parseColor("#222222"));
        view_team1.setVisibility(View.VISIBLE);
    }

    public void unSelect(TextView tv_team1,TextView view_team1){
        tv_team1.setTextColor(Color.parseColor("#848A8D"));
        view_team1.setVisibility(View.GONE);
    }

    /**
     * Creates and attaches the adapter on first use and afterwards only notifies it, so the
     * ListView keeps one adapter over list.
     */
    public void comAdter() {
        if (null == loadpter) {
            loadpter = new Loadpter();
            listview.setAdapter(loadpter);
        } else {
            loadpter.notifyDataSetChanged();
        }
    }

    @Override
    public void returnJsonResult(String json, int RequestCODE) {
        // The refresh animation is ended before any early return, so an empty or unparsed reply
        // still stops the spinner.
        if(listview!=null)
            listview.onRefreshComplete();
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        if ("null".equals(json)) {
            return;
        }
        if (RequestCODE == 1) {
            try {
                LogVesionData data = JSON.parseObject(json, LogVesionData.class);
                if (data.isSuccess()) {
                    // Only the first page replaces earlier rows; later pages are appended.
                    if (peagNo == 1) {
                        list.clear();
                    }
                    for (int i = 0; i < data.data.size(); i++) {
                        // Entries in any other state are skipped and never shown.
                        if(data.data.get(i).state.equals("3")){
                            list.add(data.data.get(i));
                        }

                    }
                    comAdter();
                    // Once the list is empty after filtering, the empty-state text takes the
                    // list's place.
                    if (list.size() == 0) {
                        tv_emty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        tv_emty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }

                    // A reply shorter than pageSize means there is no more data, so pull-up is
                    // switched off and peagNo is reset. The check uses the unfiltered count: a
                    // full page of 1000 keeps pull-up on even if few entries pass the state
                    // filter.
                    if (pageSize > data.data.size()) {
                        peagNo = 1;
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adapter reading straight from list, with the position used as the item id.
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
                view = getLayoutInflater().inflate(R.layout.item_log_record, null);
            }
            TextView tv_version = (TextView) MyUtils.getViewFromVH(view, R.id.tv_version);
            TextView tv_date = (TextView) MyUtils.getViewFromVH(view, R.id.tv_date);

            // The last character of versionNo becomes the minor part, so versionNo "123" is shown
            // as "安卓版本 1.12.3".
            tv_version.setText("安卓版本 1."+list.get(i).versionNo.substring(0,list.get(i).versionNo.length()-1)+"."+list.get(i).versionNo.substring(list.get(i).versionNo.length()-1));
            tv_date.setText(list.get(i).renewDate);
            // A fresh listener is set on every bind, so a recycled row opens the entry it now
            // shows. The entry's id is passed as the "id" extra that LogDetailActivity reads.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(LogListActivity.this, LogDetailActivity.class);
                    intent.putExtra("id",list.get(i).id);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

}
