/*
 * Shows the intimacy-bean leaderboard with two tabs, weekly (type 0, the default) and overall
 * (type 1). UI binds the tab views and loads the weekly list straight away. Tapping a tab restyles
 * both tabs, sets type and reloads. Each reply with request code 4 fully replaces the rows that
 * Loadpter draws, and the top three ranks are marked with images.
 */
package com.lansaria.app.peas;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.IntimacyBean;
import com.lansaria.app.bean.IntimacyData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SeniorityActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener
{

    RelativeLayout              r_week, r_zong;
    ImageView                   iv1, iv11;
    TextView                    tv_zong_paihang, tv_week;
    PullToRefreshListView       listView;
    Loadpter                    loadpter;

    /**
     * Sent as the type parameter of the rank request. onClick switches it between 0 and 1 before
     * reloading.
     */
    private int                 type     = 0;     //默认周排行

    /**
     * Rows of the current tab. Each successful reply replaces them wholesale.
     */
    List<IntimacyBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seniority);
        UI();
    }

    private void UI()
    {
        ((TextView) findViewById(R.id.tv_titleitem)).setText("亲密豆排行榜");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_week = (TextView) findViewById(R.id.tv_week);
        tv_zong_paihang = (TextView) findViewById(R.id.tv_zong_paihang);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv11 = (ImageView) findViewById(R.id.iv11);
        findViewById(R.id.r_week).setOnClickListener(this);
        findViewById(R.id.r_zong).setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.lv_list);
        // Pull gestures are off, so the list changes only through tab taps.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        getData();

    }

    /**
     * Requests the ranking for the current type. No paging parameters are sent, so the whole list
     * arrives in one reply.
     */
    private void getData()
    {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("type", String.valueOf(type));
        String url = "https://app.example/app/intimacy/ranks";
        post.post(url, this, 4, this, true);
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {

            case R.id.ima_title_back:
                finish();
                break;
            // Weekly tab: its icon and text take the active style and the overall tab takes the
            // inactive one, then type 0 is reloaded.
            case R.id.r_week:
                iv1.setImageResource(R.mipmap.ranking_zhoulist1);
                tv_week.setTextColor(Color.parseColor("#F98B77"));
                iv11.setImageResource(R.mipmap.ranking_zonglist2);
                tv_zong_paihang.setTextColor(Color.parseColor("#84513C"));

                type = 0;
                getData();

                break;
            // Mirror of the weekly case for the overall tab, with type 1.
            case R.id.r_zong:
                iv1.setImageResource(R.mipmap.ranking_zhoulist2);
                tv_zong_paihang.setTextColor(Color.parseColor("#F98B77"));
                iv11.setImageResource(R.mipmap.ranking_zonglist1);
                tv_week.setTextColor(Color.parseColor("#84513C"));
                type = 1;
                getData();
                break;
        }
    }

    @Override
    public void returnJsonResult(String result, int requestCode)
    {
        // Ending the refresh state has no visible effect here, since pulling is disabled.
        if (listView != null)
        {
            listView.onRefreshComplete();
        }
        // Empty or literal null replies leave the current rows in place.
        if (MyUtils.isEmptyString(result) || "null".equals(result))
        {
            return;
        }

        switch (requestCode)
        {
            case 4:
                IntimacyData info1 = JSON.parseObject(result, IntimacyData.class);
                if (info1.isSuccess())
                {

                    // Clearing before adding means switching tabs never mixes weekly and overall
                    // rows.
                    list.clear();
                    list.addAll(info1.data);
                    // The first reply attaches the adapter; later replies only notify it.
                    if (loadpter == null)
                    {
                        loadpter = new Loadpter();
                        listView.setAdapter(loadpter);
                    }
                    else
                    {
                        loadpter.notifyDataSetChanged();
                    }

                }
                break;
        }
    }

    class Loadpter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(SeniorityActivity.this).inflate(R.layout.item_seior, null);
            }

            ImageView iv_sort = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_sort);
            TextView tv_sort = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_sort);
            CircleImageView iv_head = (CircleImageView) MyUtils.getViewFromVH(convertView, R.id.iv_head);
            TextView tv_level_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_level_name);
            TextView tv_qinmidou = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_qinmidou);
            TextView tv_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
            // The first three positions show a rank image and hide the number; the rest show the
            // 1-based rank, so position 5 shows 6. Both views have their visibility set in each
            // branch because rows are reused.
            if (position < 3)
            {
                iv_sort.setVisibility(View.VISIBLE);
                tv_sort.setVisibility(View.GONE);
                if (position == 0)
                {
                    iv_sort.setImageResource(R.mipmap.one);
                }
                else if (position == 1)
                {
                    iv_sort.setImageResource(R.mipmap.two);
                }
                else if (position == 2)
                {
                    iv_sort.setImageResource(R.mipmap.three);
                }
            }
            else
            {
                iv_sort.setVisibility(View.GONE);
                tv_sort.setVisibility(View.VISIBLE);
                tv_sort.setText(String.valueOf(position + 1));
            }

            tv_level_name.setText(list.get(position).memberLevel);


            tv_qinmidou.setText(list.get(position).intimacyNumber);

            tv_name.setText(list.get(position).nickName);

            // The avatar loads into the circular view, with the default image shown while loading
            // and on error.
            Glide.with(SeniorityActivity.this).load(list.get(position).avatar)
                    .placeholder(R.mipmap.moren)
                    .error(R.mipmap.moren)
                    .into(iv_head);

            return convertView;
        }
    }
}
