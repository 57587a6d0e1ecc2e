/*
 * Shows a signed-in user's intimacy-bean log as a paged pull-to-refresh list, under a header with
 * the bean balance and a three-tier growth ladder. onCreate sends users without a stored token to
 * LoginActivity. Otherwise UI wires the header and the list and sends two POSTs: the user profile
 * (request code 4) and the first log page (request code 7). Both replies come back through
 * returnJsonResult, which routes by request code either to InitData for the header or to the list
 * merge for the log. Paging state lives in peagNo, pageSize and the isbottom flag; pull-down
 * resets it and pull-up advances it.
 */
package com.lansaria.app.peas;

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
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PeasListActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener
{

    TextView                   tv_two, tv_three, tv_four;
    PullToRefreshListView      listView;
    Loadpter                   loadpter;
    RelativeLayout             r_shop;
    /**
     * 1-based page number. getData turns it into an offset, and only the pull-down path (comon)
     * resets it to 1.
     */
    private int                peagNo    = 1;
    private int                pageSize  = 10;
    /**
     * Backing rows for Loadpter. A page-1 reply replaces them and later pages append to them.
     */
    List<GrowthBean>           list      = new ArrayList<>();
    TextView                   tv6, tv_two_level, tv_three_level, tv_four_level, tv_two_num, tv_three_num, tv_four_num;
    TextView                   tv_money, tv_titleitem;
    /**
     * Growth value from the profile reply. CalculationAmong compares tier bounds against it, so
     * InitData must store it before any tier test.
     */
    private int                growth;
    ImageView                  iv_two, iv_three, iv_four;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peas_list);
        // Without a stored token the screen closes before UI runs, so no request is sent. The
        // return keeps the rest of onCreate from touching views.
        if (TextUtils.isEmpty(SPUtils.getTK()))
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        UI();
    }

    private void UI()
    {
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("亲密豆明细");
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // The header is inflated without a parent and added to the inner ListView, so header
        // fields are looked up on this view, not on the activity.
        View view = getLayoutInflater().inflate(R.layout.item_growh_head, null);
        r_shop = (RelativeLayout) view.findViewById(R.id.r_shop);
        tv6 = (TextView) view.findViewById(R.id.tv6);
        tv_two_level = (TextView) view.findViewById(R.id.tv_two_level);
        tv_three_level = (TextView) view.findViewById(R.id.tv_three_level);
        ((TextView) view.findViewById(R.id.tv)).setText("亲密豆");

        tv_four_level = (TextView) view.findViewById(R.id.tv_four_level);
        tv_two_num = (TextView) view.findViewById(R.id.tv_two_num);
        tv_three_num = (TextView) view.findViewById(R.id.tv_three_num);
        tv_four_num = (TextView) view.findViewById(R.id.tv_four_num);
        tv_two_level = (TextView) view.findViewById(R.id.tv_two_level);
        tv_three_level = (TextView) view.findViewById(R.id.tv_three_level);
        tv_four_level = (TextView) view.findViewById(R.id.tv_four_level);
        tv_two_num = (TextView) view.findViewById(R.id.tv_two_num);
        tv_three_num = (TextView) view.findViewById(R.id.tv_three_num);
        tv_four_num = (TextView) view.findViewById(R.id.tv_four_num);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        tv_three = (TextView) view.findViewById(R.id.tv_three);
        tv_four = (TextView) view.findViewById(R.id.tv_four);
        listView.getRefreshableView().addHeaderView(view);
        // BOTH allows pull-down refresh and pull-up load-more. Once the last page is detected, the
        // mode is narrowed to PULL_FROM_START.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView)
            {
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView)
            {
                // When the list reports no rows there is nothing to page past, so the spinner is
                // stopped at once.
                if (MyUtils.listViewCount(listView) <= 0)
                {
                    listView.onRefreshComplete();
                    return;
                }

                // Past the last page, the page number is left alone and no request is made.
                if (!PeasListActivity.this.isbottom)
                {
                    peagNo++;
                    getData();
                }

            }
        });
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        iv_two = (ImageView) view.findViewById(R.id.iv_two);
        iv_three = (ImageView) view.findViewById(R.id.iv_three);
        iv_four = (ImageView) view.findViewById(R.id.iv_four);

        // Both requests go out right after the header views are bound, because their callbacks
        // write into these views and into the list.
        getUser_2();

        getData();

    }


    /**
     * Pull-down path: re-enables load-more, clears the end flag and reloads from page 1, whose
     * reply then replaces the list instead of appending to it.
     */
    private void comon()
    {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        isbottom = false;
        peagNo = 1;
        getData();
    }


    /**
     * Fetches the profile for the stored userId. The reply, tagged with request code 4, feeds
     * InitData.
     */
    private void getUser_2()
    {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        String url = "https://app.example/app/user/get/" + SPUtils.getSValues("userId");
        post.post(url, this, 4, this, true);
    }


    /**
     * Requests one page of the log as offset and limit. For example, peagNo 3 with pageSize 10
     * sends offset 20 and limit 10. The reply is tagged with request code 7.
     */
    private void getData()
    {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        post.pS("limit", String.valueOf(pageSize));
        String url = "https://app.example/app/intimacy/logList";
        post.post(url, this, 7, this, true);
    }

    @Override
    public void returnJsonResult(String result, int requestCode)
    {
        // The refresh spinner is stopped before any check, so it also ends on an empty reply or an
        // unsuccessful one.
        if (listView != null)
        {
            listView.onRefreshComplete();
        }
        // Empty bodies and the literal text null are dropped without touching the list or the
        // header.
        if (MyUtils.isEmptyString(result) || "null".equals(result))
        {
            return;
        }

        switch (requestCode)
        {
            case 4:
                try
                {
                    // Only a success flag of true passes the data object to InitData. JSON errors
                    // are printed and the header is left as it was.
                    JSONObject lan = new JSONObject(result);
                    if (lan.getBoolean("success"))
                    {
                        JSONObject data = lan.getJSONObject("data");
                        InitData(data);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 7:
                GrowthData info1 = JSON.parseObject(result, GrowthData.class);
                // The log reply is parsed with fastjson into GrowthData. If it does not report
                // success, the list and the paging state stay unchanged.
                if (info1.isSuccess())
                {
                    // 第一页时替换原有数据
                    if (peagNo == 1)
                    {
                        list.clear();
                    }
                    list.addAll(info1.data);
                    // The empty-state view r_shop is hidden first and shown again only when the
                    // merged list has no rows.
                    r_shop.setVisibility(View.GONE);
                    if (list.size() == 0)
                    {
                        r_shop.setVisibility(View.VISIBLE);
                    }
                    // The adapter is created on the first successful reply; later replies only
                    // notify it, so the ListView keeps a single adapter.
                    if (loadpter == null)
                    {
                        loadpter = new Loadpter();
                        listView.setAdapter(loadpter);
                    }
                    else
                    {
                        loadpter.notifyDataSetChanged();
                    }

                    // A page shorter than pageSize marks the end. With pageSize 10, a reply of 7
                    // rows sets isbottom and turns off pull-up. A full page of 10 leaves load-more
                    // on, so the next pull-up asks for the following page.
                    if (pageSize > info1.data.size())
                    {
                        isbottom = true;
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    }
                }
                break;
        }
    }

    /**
     * Fills the header from the profile: the balance, the three tier lower bounds and, for the
     * tier whose range holds growth, a circular avatar, the user's growth shown in place of that
     * tier's bound, a highlight colour and a remaining-growth hint. Each levelN value is read as
     * lower~upper, and tiers are tested in the order 1, 2, 3, so the first range containing growth
     * wins. A missing key or a bad number ends the method with the stack trace printed, and the
     * header keeps whatever was already set.
     */
    private void InitData(JSONObject data)
    {
        try
        {
            growth = data.getInt("growth");// 成长值
            String one = data.getString("level1");
            String two = data.getString("level2");
            String three = data.getString("level3");
            String[] split = one.split("~");
            String[] split1 = two.split("~");
            String[] split2 = three.split("~");
            // These defaults show each tier's lower bound. The matching branch below overwrites
            // one of them with growth.
            tv_two_num.setText(String.valueOf(split[0]));
            tv_three_num.setText(String.valueOf(split1[0]));
            tv_four_num.setText(String.valueOf(split2[0]));
            tv_money.setText(String.valueOf(data.getInt("intimacyNumber")));
            // 判断处于哪个阶段
            if (CalculationAmong(data.getString("level1")))// 初级知食份子
            {
                String[] split3 = data.getString("level1").split("~");
                String[] split4 = data.getString("level2").split("~");
                tv_two_level.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = iv_two.getLayoutParams();
                // The avatar slot of the current tier is enlarged to 50dp before the image is
                // loaded into it.
                layoutParams.height = AiYiApplication.dip2px(this, 50);
                layoutParams.width = AiYiApplication.dip2px(this, 50);
                iv_two.setLayoutParams(layoutParams);
                String avatar = data.getString("avatar");

                // Glide loads the avatar as a centre-cropped bitmap, and setResource wraps it in a
                // circular RoundedBitmapDrawable so it is not shown square.
                Glide.with(this).load(avatar).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_two)
                {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                .create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_two.setImageDrawable(circularBitmapDrawable);
                    }
                });
                tv_two_num.setText(String.valueOf(growth));
                tv_three_num.setText(String.valueOf(split1[0]));
                tv_four_num.setText(String.valueOf(split2[0]));
                com1(tv_two, tv_two_num, Color.parseColor("#EC6060"));
                com1(tv_three, tv_three_num, Color.parseColor("#555555"));
                com1(tv_four, tv_four_num, Color.parseColor("#555555"));
                // The remaining growth is the next tier's lower bound minus growth. For example,
                // level2 starting at 500 with growth 320 shows 180.
                int i = Integer.parseInt(split4[0]) - growth;
                tv6.setText("还差" + i + "成长值升级为中级知食份子");
            }
            else if (CalculationAmong(data.getString("level2")))// 中级知食份子
            {
                tv_three_level.setVisibility(View.GONE);
                String[] split3 = data.getString("level2").split("~");
                String[] split5 = data.getString("level3").split("~");

                // Same gap rule, measured against the third tier's lower bound.
                int i = Integer.parseInt(split5[0]) - growth;
                tv6.setText("还差" + i + "成长值升级为高级知食份子");
                ViewGroup.LayoutParams layoutParams = iv_three.getLayoutParams();
                layoutParams.height = AiYiApplication.dip2px(this, 50);
                layoutParams.width = AiYiApplication.dip2px(this, 50);
                iv_three.setLayoutParams(layoutParams);
                String avatar = data.getString("avatar");

                Glide.with(this).load(avatar).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_three)
                {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                .create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_three.setImageDrawable(circularBitmapDrawable);
                    }
                });
                tv_two_num.setText(String.valueOf(split[0]));
                tv_three_num.setText(String.valueOf(growth));
                tv_four_num.setText(String.valueOf(split2[0]));
                com1(tv_two, tv_two_num, Color.parseColor("#555555"));
                com1(tv_three, tv_three_num, Color.parseColor("#EC6060"));
                com1(tv_four, tv_four_num, Color.parseColor("#555555"));
            }
            else if (CalculationAmong(data.getString("level3")))// 高级知食份子
            {
                tv_four_level.setVisibility(View.GONE);
                String[] split3 = data.getString("level3").split("~");

                // In the top tier no gap is computed, and the hint shows the top tier's title
                // instead.
                tv6.setText("高级知食份子");
                ViewGroup.LayoutParams layoutParams = iv_four.getLayoutParams();
                layoutParams.height = AiYiApplication.dip2px(this, 50);
                layoutParams.width = AiYiApplication.dip2px(this, 50);
                iv_four.setLayoutParams(layoutParams);
                String avatar = data.getString("avatar");

                Glide.with(this).load(avatar).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_four)
                {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                .create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_four.setImageDrawable(circularBitmapDrawable);
                    }
                });
                tv_two_num.setText(String.valueOf(split[0]));
                tv_three_num.setText(String.valueOf(split1[0]));
                tv_four_num.setText(String.valueOf(growth));
                com1(tv_two, tv_two_num, Color.parseColor("#555555"));
                com1(tv_three, tv_three_num, Color.parseColor("#555555"));
                com1(tv_four, tv_four_num, Color.parseColor("#EC6060"));

            }
            else
            {
                // Growth outside all three ranges is shown like the top tier: the avatar and the
                // growth go in the third slot, but the labels keep their colours.
                tv_four_level.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = iv_four.getLayoutParams();
                layoutParams.height = AiYiApplication.dip2px(this, 50);
                layoutParams.width = AiYiApplication.dip2px(this, 50);
                iv_four.setLayoutParams(layoutParams);
                String avatar = data.getString("avatar");

                Glide.with(this).load(avatar).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_four)
                {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                .create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_four.setImageDrawable(circularBitmapDrawable);
                    }
                });
                tv_two_num.setText(String.valueOf(split[0]));
                tv_three_num.setText(String.valueOf(split1[0]));
                tv_four_num.setText(String.valueOf(growth));
                tv6.setText("高级知食份子");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gives a tier's label and its number the same colour, so the pair always changes together.
     */
    public void com1(TextView tv_two, TextView tv_two_num, int num)
    {
        tv_two.setTextColor(num);
        tv_two_num.setTextColor(num);
    }

    /**
     * 判断成长值是否处于该等级范围内
     * @param level 形如 "下限~上限"
     * @return true 当前等级在范围内
     */
    private boolean CalculationAmong(String level)
    {
        // Splits on ~ and checks both bounds inclusively. For 100~499, growth of 100 or 499
        // matches and 500 does not. Needs growth set first and a string with two integer parts;
        // otherwise it throws, and InitData catches the exception.
        String[] split = level.split("~");
        return Integer.parseInt(split[0]) <= growth && Integer.parseInt(split[1]) >= growth;
    }


    /**
     * Adapter over list. Each row shows the memo text, the time and a signed bean amount.
     */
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
                // A row layout is inflated only when no recycled view is passed in. Child views
                // are looked up through MyUtils.getViewFromVH.
                convertView = getLayoutInflater().inflate(R.layout.item_pea_detail, null);
            }
            TextView tv_meno = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_meno);
            TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_money = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_money);
            tv_meno.setText(list.get(position).text);
            tv_time.setText(list.get(position).createTime);
            // A flowType of 1 shows the amount with a plus sign in #EC6060; every other value
            // shows a minus sign in #222222.
            if (list.get(position).flowType.equals("1"))
            {
                tv_money.setText(" + " + list.get(position).intimacyNumber);
                tv_money.setTextColor(Color.parseColor("#EC6060"));
            }
            else
            {
                tv_money.setText(" - " + list.get(position).intimacyNumber);
                tv_money.setTextColor(Color.parseColor("#222222"));
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {

            // The title-bar back arrow is the only click handled here.
            case R.id.ima_title_back:
                finish();
                break;
        }
    }
}
