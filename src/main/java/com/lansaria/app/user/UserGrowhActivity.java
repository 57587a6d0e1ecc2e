/*
 * Shows the user's growth-value screen: a header with three tiers and the current total, above a
 * paged history of growth changes. With no stored token it opens LoginActivity and finishes.
 * Otherwise UI() sends two POSTs: the user profile (flag 4) and a growth-log page (flag 7), both
 * answered in returnJsonResult. Profile data goes to InitData, which uses CalculationAmong to find
 * the tier range holding the growth value and highlights that tier. Log pages are requested by
 * offset and limit from peagNo and pageSize, then appended to the shared list for Loadpter; a
 * short page sets isbottom and stops pull-up until a pull-down resets paging.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.GrowthBean;
import com.lansaria.app.bean.GrowthData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *      用户成长值
 */

public class UserGrowhActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {


    TextView tv_titleitem;
    PullToRefreshListView listView;
    /**
     * Total set by InitData; CalculationAmong compares against it, so InitData assigns it before
     * any range check.
     */
    private int growth;
    TextView tv6;
    /**
     * 1-based page number; getData sends offset (peagNo-1)*pageSize, e.g. page 3 with pageSize 10
     * gives offset 20, limit 10.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    TextView tv_two_level;
    TextView tv_three_level;
    TextView tv_four_level;
    TextView tv_two_num;
    TextView tv_three_num;
    TextView tv_four_num;
    TextView tv_money;

    TextView tv_two;
    TextView tv_three;
    TextView tv_four;
    RelativeLayout r_shop;

    ImageView iv_two;
    ImageView iv_three;
    ImageView iv_four;
    /**
     * Log rows gathered across pages; cleared only when a page-1 response succeeds.
     */
    List<GrowthBean>list=new ArrayList<>();
    /**
     * Created on the first successful page, then only notified, so the list keeps its adapter
     * across pages.
     */
    private Loadpter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_growh);
        // An empty stored token is treated as not signed in.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            this.startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            UI();
        }
    }

    private void UI() {
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("成长值明细");
        listView = (PullToRefreshListView) findViewById(R.id.listview);


        // The header views are found inside this inflated header rather than the activity layout,
        // so r_shop here is the header's empty-state view.
        View view =getLayoutInflater().inflate(R.layout.item_growh_head, null);
        tv6 =  view.findViewById(R.id.tv6);
        tv_two_level =  view.findViewById(R.id.tv_two_level);
        tv_three_level =  view.findViewById(R.id.tv_three_level);
        tv_four_level =  view.findViewById(R.id.tv_four_level);

        tv_two_num =  view.findViewById(R.id.tv_two_num);
        tv_three_num =  view.findViewById(R.id.tv_three_num);
        tv_four_num =  view.findViewById(R.id.tv_four_num);

        tv_two =view.findViewById(R.id.tv_two);
        tv_three =  view.findViewById(R.id.tv_three);
        tv_four =  view.findViewById(R.id.tv_four);
        r_shop =  view.findViewById(R.id.r_shop);

        // The level summary is added as a list header, so it scrolls with the history rows.
        listView.getRefreshableView().addHeaderView(view);
        // BOTH enables pull-down refresh and pull-up loading; it drops to pull-from-start once the
        // last page arrives.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                comon();
            }
            //上啦加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Loads the next page only when MyUtils.listViewCount reports rows and the end is
                // not reached; otherwise it just stops the spinner.
                if (MyUtils.listViewCount(listView) > 0 && !isbottom) {
                peagNo++;
               getData();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        // These header views are bound before the requests below, so InitData can write to them
        // when the profile returns.
        tv_money =  view.findViewById(R.id.tv_money);
        iv_two =  view.findViewById(R.id.iv_two);
        iv_three =  view.findViewById(R.id.iv_three);
        iv_four =  view.findViewById(R.id.iv_four);
        // Flags 4 and 7 route the two responses to separate cases in returnJsonResult.
        getUser_2();
        getData();
    }

    /**
     * Restores BOTH mode, clears isbottom and returns to page 1; the page-1 response then clears
     * the list before adding rows.
     */
    private void comon() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        isbottom=false;
        peagNo = 1;
        getData();
    }

    private void getUser_2() {
        MyPostUtil postUtil = MyUtils.creat();
        postUtil.pS("token", SPUtils.getTK());
        // Here userId goes into the URL path rather than being sent as a parameter.
        postUtil.post("https://app.storefront.example/app/user/get/" + SPUtils.getSValues("userId"), UserGrowhActivity.this, 4, UserGrowhActivity.this, true);
    }

    private void getData() {
        MyPostUtil postUtil = MyUtils.creat();
        postUtil.pS("token", SPUtils.getTK());
        postUtil.pS("userId", SPUtils.getSValues("userId"));
        postUtil.pS("offset",String.valueOf( (peagNo -1)*pageSize));
        postUtil.pS("limit",String.valueOf( pageSize));
        postUtil.post("https://app.storefront.example/app/user/log/growth", this, 7, this, true);
    }

    @Override
    public void returnJsonResult(String data, int flag) {
        if (listView!=null){
            listView.onRefreshComplete();
        }
        // An empty reply to a later log page rolls peagNo back, so the next pull-up asks for the
        // same page again; e.g. peagNo 3 becomes 2, and the next pull-up requests 3.
        if (flag == 7 && peagNo > 1 && (MyUtils.isEmptyString(data) || "null".equals(data))) {
            peagNo--;
        }
        if (!MyUtils.isEmptyString(data)&&!"null".equals(data)) {
            switch (flag) {
                case 7:
                    GrowthData userData= JSON.parseObject(data,GrowthData.class);
                    if (userData.isSuccess()){
                        // 第一页时重新加载，避免下拉刷新后数据重复
                        if (peagNo == 1) {
                            list.clear();
                        }
                        list.addAll(userData.data);
                        // The empty view depends on the accumulated list, so an empty later page
                        // does not show it.
                        r_shop.setVisibility(View.GONE);
                        if (list.size()==0){
                            r_shop.setVisibility(View.VISIBLE);
                        }
                        if (adapter == null) {
                            adapter = new Loadpter();
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // A page shorter than pageSize marks the end; e.g. 7 rows with pageSize 10
                        // sets isbottom and leaves only pull-down.
                        if (pageSize>userData.data.size()){
                            isbottom=true;
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else if (peagNo > 1) {
                        peagNo--;
                    }
                    break;
                case 4:
                    // The profile is read with org.json; a parse error or missing key is printed
                    // and skips InitData.
                    try {
                        JSONObject ob = new JSONObject(data);
                        if (ob.getBoolean("success")) {
                            InitData(ob.getJSONObject("data"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    /**
     * 设置会员等级文字颜色
     * @param level    每个vip等级的文字
     * @param level_num    每个vip成长值等级的文字
     * @param color  文字颜色
     */
    public void setLevelColor(TextView level,TextView level_num,int color){

        level.setTextColor(color);
        level_num.setTextColor(color);
    }
    /**
     * Levels arrive as "start~end" strings in level1 to level3; each tier's number label first
     * shows its range start and tv_money the total. Any exception stops the method midway and
     * leaves the updates already made in place.
     */
    private void InitData(JSONObject jo) {
        try {
            growth=jo.getInt("growth");
            String[]two=(jo.getString("level1")).split("~");
            String[]three=(jo.getString("level2")).split("~");
            String[]four=(jo.getString("level3")).split("~");

            tv_two_num.setText(String.valueOf(two[0]));
            tv_three_num.setText(String.valueOf(three[0]));
            tv_four_num.setText(String.valueOf(four[0]));
            tv_money.setText(String.valueOf(growth));
            // Ranges are tested in order level1, level2, level3, and only the first one holding
            // growth is used. That tier hides its level label, shows growth in place of its start,
            // gets a 40dp icon with the circular avatar and takes color #EC6060, while the other
            // two get #555555.
            if (CalculationAmong(jo.getString("level1"))){
                String[]one=(jo.getString("level1")).split("~");
                String[]two_=(jo.getString("level2")).split("~");

                tv_two_level.setVisibility(View.GONE);
                tv_two_num.setText(String.valueOf(growth));

                ViewGroup.LayoutParams para = (iv_two.getLayoutParams());
                para.height = AiYiApplication.dip2px(this,40);
                para.width = AiYiApplication.dip2px(this,40);
                iv_two.setLayoutParams(para);
                String imgUrl = jo.getString("avatar");
                // Glide decodes a bitmap and setResource wraps it in a circular
                // RoundedBitmapDrawable, so the avatar shows as a circle; on error the moren image
                // is shown.
                Glide.with(this)
                        .load( imgUrl)
                        .asBitmap()
                        .centerCrop()
                        .error(R.mipmap.moren)
                        .into(new BitmapImageViewTarget(iv_two) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_two.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                setLevelColor(tv_two,tv_two_num, Color.parseColor("#EC6060"));
                setLevelColor(tv_three,tv_three_num, Color.parseColor("#555555"));
                setLevelColor(tv_four,tv_four_num, Color.parseColor("#555555"));

                // Points left equal level2's start minus growth; e.g. level2 "500~1999" with
                // growth 320 shows 180.
                tv6.setText("还差"+ (Integer.parseInt(two_[0])-growth) +"成长值升级为中级知食份子");

            }else if ((CalculationAmong(jo.getString("level2")))){
                tv_three_level.setVisibility(View.GONE);
                String[]one=(jo.getString("level2")).split("~");
                String[]three_=(jo.getString("level3")).split("~");
                // Same calculation against level3's start.
                tv6.setText("还差"+ (Integer.parseInt(three_[0])-growth) +"成长值升级为高级知食份子");

                ViewGroup.LayoutParams para = (iv_three.getLayoutParams());
                para.height = AiYiApplication.dip2px(this,40);
                para.width = AiYiApplication.dip2px(this,40);
                tv_three_num.setText(String.valueOf(growth));
                iv_three.setLayoutParams(para);
                String imgUrl = jo.getString("avatar");
                Glide.with(this)
                        .load( imgUrl)
                        .asBitmap()
                        .centerCrop()
                        .error(R.mipmap.moren)
                        .into(new BitmapImageViewTarget(iv_three) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_three.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                setLevelColor(tv_two,tv_two_num, Color.parseColor("#555555"));
                setLevelColor(tv_three,tv_three_num, Color.parseColor("#EC6060"));
                setLevelColor(tv_four,tv_four_num, Color.parseColor("#555555"));



            }else if ((CalculationAmong(jo.getString("level3")))) {
                tv_four_level.setVisibility(View.GONE);
                String[]one = (jo.getString("level3")).split("~");
                // Top tier, so tv6 shows the tier name instead of a shortfall.
                tv6.setText("高级知食份子");

                ViewGroup.LayoutParams para = (iv_four.getLayoutParams());
                para.height = AiYiApplication.dip2px(this, 40);
                para.width = AiYiApplication.dip2px(this, 40);
                tv_four_num.setText(String.valueOf(growth));
                iv_four.setLayoutParams(para);
                String imgUrl = jo.getString("avatar");
                Glide.with(this)
                        .load(imgUrl)
                        .asBitmap()
                        .centerCrop()
                        .error(R.mipmap.moren)
                        .into(new BitmapImageViewTarget(iv_four) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_four.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                setLevelColor(tv_two,tv_two_num, Color.parseColor("#555555"));
                setLevelColor(tv_three,tv_three_num, Color.parseColor("#555555"));
                setLevelColor(tv_four,tv_four_num, Color.parseColor("#EC6060"));
            }else {

                // Reached when growth lies in none of the ranges, whether above or below them all:
                // the fourth icon grows to 50dp and the top tier is highlighted; this load sets no
                // error image.
                ViewGroup.LayoutParams para = (iv_four.getLayoutParams());
                para.height = AiYiApplication.dip2px(this,50);
                para.width = AiYiApplication.dip2px(this,50);
                iv_four.setLayoutParams(para);
                tv_four_num.setText(String.valueOf(growth));
                String imgUrl = jo.getString("avatar");
                Glide.with(this)
                        .load( imgUrl)
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(iv_four) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_four.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                tv6.setText("高级知食份子");
                setLevelColor(tv_two,tv_two_num, Color.parseColor("#555555"));
                setLevelColor(tv_three,tv_three_num, Color.parseColor("#555555"));
                setLevelColor(tv_four,tv_four_num, Color.parseColor("#EC6060"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits "start~end" and returns whether start ≤ growth ≤ end, both ends inclusive; e.g.
     * "0~499" is true for 499 and false for 500. A string without "~" or with non-numeric parts
     * throws, and InitData's catch absorbs it.
     */
    private boolean CalculationAmong(String str){

        String[]one=str.split("~");
        int  start= Integer.parseInt(one[0]);
        int   end= Integer.parseInt(one[1]);
        if (start<=growth&&end>=growth){
                      return  true;
        }else {
            return  false;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;

        }
    }

    /**
     * Draws growth-log rows in the item_wallet_detail layout, reusing recycled views when given.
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
        public View getView(final int position, View contentView, ViewGroup parent) {
            if (contentView == null) {
                contentView = getLayoutInflater().inflate(
                        R.layout.item_wallet_detail, null);

            }
            TextView tv_meno=((TextView) MyUtils.getViewFromVH(contentView, R.id.tv_meno));
            TextView tv_time=((TextView) MyUtils.getViewFromVH(contentView, R.id.tv_time));
            TextView tv_money=((TextView) MyUtils.getViewFromVH(contentView, R.id.tv_money));
            tv_meno.setText(list.get(position).text);
            tv_time.setText(list.get(position).createTime);
            // growthType "1" is a gain shown as " + n" in #EC6060; any other type is shown as a
            // deduction " - n" in #222222.
            if (list.get(position).growthType.equals("1")){
                tv_money.setText(" + " +list.get(position).growth);
                tv_money.setTextColor(Color.parseColor("#EC6060"));
            }else {
                tv_money.setText( " - "+list.get(position).growth);
                tv_money.setTextColor(Color.parseColor("#222222"));
            }
            return contentView;
        }
    }
}
