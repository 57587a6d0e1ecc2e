/*
 * Shows the signed-in user's feedback history. One POST to the feedback-list endpoint, tagged with
 * request flag 1, returns JSON. returnJsonResult parses it with fastjson into the shared list, and
 * Loadpter draws one row per feedback with its type label, text, time, replies and an image grid.
 * Each row's grid uses MyAdapterPic over that feedback's comma-split image paths, and tapping a
 * thumbnail opens ImagePagerActivity with the full URLs and the tapped index. The request carries
 * only token and userId, so each successful response replaces the whole list.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.FeedBackBean;
import com.lansaria.app.bean.FeedBackData;
import com.lansaria.app.photo.ImagePagerActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.XCRoundRectImageView;
import com.lansaria.app.util.ComputeHeightGrideView;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈记录
 */
public class SuggestionRecordActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * Refresh callbacks end in returnJsonResult, which calls onRefreshComplete on this view.
     */
    PullToRefreshListView lv;
    /**
     * Empty-state layout, shown in place of the list when the server returns zero records.
     */
    RelativeLayout r_shop;
    private int pageIndex = 1;// 当前第几页
    private int pageSize = 10;// 每页显示多少条记录
     /**
      * Backing data for Loadpter; cleared and refilled on each successful response, so the rows
      * always mirror the latest response.
      */
     List<FeedBackBean> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_record);
        UI();
    }

    /**
     * Looks up views from the layout set in onCreate, so it must run after setContentView; it ends
     * by issuing the first load.
     */
    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView textView=(TextView)findViewById(R.id.tv_titleitem);
        r_shop=(RelativeLayout)findViewById(R.id.r_shop);
        textView.setText("反馈记录");
        lv = (PullToRefreshListView) findViewById(R.id.lv_list);

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            //下来刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Restricts the list to pull-down only before reloading.
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                common();
            }
            //上啦加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageIndex++;

            }
        });
        getData();
    }

    /**
     * Returns to the first page and refetches.
     */
    private void common() {
        pageIndex = 1;
        getData();
    }

    /**
     * Flag 1 routes the answer to case 1 in returnJsonResult; this activity is passed both as the
     * context and as the result listener.
     */
    private void getData() {
        MyPostUtil postUtil = MyUtils.creat();
        postUtil.pS("token", SPUtils.getTK());
        postUtil.pS("userId", SPUtils.getSValues("userId"));
        postUtil.post("https://app.storefront.example/app/user/feedbackList", this, 1, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    @Override
    public void returnJsonResult(String data, int flag) {
        // Runs on every callback, including empty responses, so the refresh spinner is stopped
        // whatever the result.
        if (lv!=null){
            lv.onRefreshComplete();
        }
        // Empty text and the literal "null" both count as no data, and the screen is then left as
        // it was.
        if (!MyUtils.isEmptyString(data)&&!"null".equals(data)) {
            switch (flag) {
                case 1:
                    FeedBackData userData= JSON.parseObject(data,FeedBackData.class);
                    if (userData.isSuccess()){
                        list.clear();
                        list.addAll(userData.data);
                        // A fresh adapter is attached on every success; it reads the shared list
                        // directly.
                        lv.setAdapter(new Loadpter());
                        // Zero records shows r_shop and hides the list; otherwise the reverse.
                        if (userData.data.size()==0){
                            r_shop.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        }else {
                            r_shop.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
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
            return position;
        }
        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            // The row layout is inflated only when no recycled view is passed in.
            if (contentView == null) {
                contentView = LayoutInflater.from(SuggestionRecordActivity.this).inflate(
                        R.layout.item_feedback, null);
            }
            TextView typeTitle=((TextView) MyUtils.getViewFromVH(contentView, R.id.tv_type_name));
            TextView content=((TextView) MyUtils.getViewFromVH(contentView, R.id.tv_content));
            TextView time=((TextView) MyUtils.getViewFromVH(contentView, R.id.tv_time));
            ComputeHeightGrideView gv=((ComputeHeightGrideView) MyUtils.getViewFromVH(contentView, R.id.gv_publish_pics));
            RelativeLayout rl_zanwu =((RelativeLayout) MyUtils.getViewFromVH(contentView, R.id.r_zanwu));
            final TextView reply =((TextView) MyUtils.getViewFromVH(contentView, R.id.tv_reply));
            final FeedBackBean request = list.get(position);
            // Type codes "1" to "4" map to fixed labels; any other code leaves typeTitle with
            // whatever text a recycled view last held.
            if (request.feedbackType.equals("1")) {
                    typeTitle.setText("产品问题");
            } else if (request.feedbackType.equals("2")) {
                    typeTitle.setText("软件问题");
            } else if (request.feedbackType.equals("3")) {
                    typeTitle.setText("物流问题");
            } else if (request.feedbackType.equals("4")) {
                    typeTitle.setText("其他问题");
            }
            content.setText(request.content);
            time.setText(request.createTimeText);

            // Image paths come from splitting imgUrl on commas, e.g. "/a.jpg,/b.jpg" gives two
            // entries; an empty imgUrl gives one empty entry, but the grid is then hidden below.
            final List<String> list_pic=new ArrayList<>();
            list_pic.clear();
            final String[] m=list.get(position).imgUrl.split(",");
            for (int i=0;i<m.length;i++){
                list_pic.add(m[i]);
            }

            // Replies are joined into one HTML string, each prefixed "a君反馈：", with <br/> between
            // them but not after the last. For example, replies "ok" and "done" give
            // "a君反馈：ok<br/>a君反馈：done", which Html.fromHtml renders on two lines.
            if (list.get(position).replyList.size()>0){
                reply.setVisibility(View.VISIBLE);
                String str="";
                for (int i=0;i<list.get(position).replyList.size();i++){
                    if (i==list.get(position).replyList.size()-1){
                        str=str+"a君反馈："+list.get(position).replyList.get(i).content;
                    }else {
                        str=str+"a君反馈："+list.get(position).replyList.get(i).content+"<br/>";
                    }

                }
                reply.setText(Html.fromHtml(str));
            }else {
                reply.setVisibility(View.GONE);
            }

            // A non-empty imgUrl shows the grid; otherwise the r_zanwu placeholder takes its
            // place.
            if (!TextUtils.isEmpty(list.get(position).imgUrl)){
                gv.setVisibility(View.VISIBLE);
                rl_zanwu.setVisibility(View.GONE);
                gv.setAdapter(new MyAdapterPic(list_pic));
            }else {
                gv.setVisibility(View.GONE);
                rl_zanwu.setVisibility(View.VISIBLE);
            }
            // Set again on each bind so the captured list_pic belongs to this row even when the
            // view is recycled.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each relative path gets the picture host prefixed; position here is the
                    // tapped grid cell, which shadows the row position.
                    String[]   img_urls = new String [list_pic.size()];
                    for (int a=0;a<list_pic.size();a++){
                        img_urls[a]="https://picture.storefront.example"+list_pic.get(a);
                    }
                    Intent intent = new Intent(SuggestionRecordActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", img_urls);
                    intent.putExtra("image_index", position);
                    SuggestionRecordActivity.this.startActivity(intent);

                }
            });
            return contentView;
        }
    }

    /**
     * Grid adapter over one feedback's image paths; each cell loads host plus path with Glide,
     * showing moren while loading and on error.
     */
    class MyAdapterPic extends BaseAdapter {
        List<String> list_pic = new ArrayList<>();

        public MyAdapterPic( List<String> list_pic){
            this.list_pic = list_pic;
        }

        @Override
        public int getCount() {
            return list_pic.size();
        }

        @Override
        public Object getItem(int position) {
            return list_pic.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // Inflates a new cell on every call instead of reusing contentView.
            View view = getLayoutInflater().inflate(R.layout.item_pic, null);
            XCRoundRectImageView iv_simple = (XCRoundRectImageView) view
                    .findViewById(R.id.iv_simple);
            Glide.with(SuggestionRecordActivity.this)
                    .load("https://picture.storefront.example" + list_pic.get(position))
                    .placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_simple);
            return view;
        }
    }
}
