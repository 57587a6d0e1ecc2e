/*
 * Shows one good's summary header above a paged, pull-to-refresh list of its comments, and lets a
 * logged-in user like a comment. The good id, comment count, prices and flag arrive as intent
 * extras. Each request goes through MyPostUtil with a numeric request code, and returnJsonResult
 * switches on that code: 19 fills the header, 9 appends one page of comments, and 10 (a like)
 * reloads the list. The comment list, peagNo and isbottom are shared state; comon resets all three
 * before asking for page one, and pull-up advances peagNo before fetching the next page.
 */
package com.lansaria.app.ware;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.EvaluteData;
import com.lansaria.app.bean.EvaluteWareDetailBean;
import com.lansaria.app.photo.ImagePagerActivity;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.XCRoundRectImageView;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.ComputeHeightGrideView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EvaluteListActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    private String goodId;
    TextView tv_title, tv_price, tv_price1, tv12, tv_menber_price, tv_flag;
    PullToRefreshListView lv;
    Loadpter loadpter;
    /**
     * Raw intent extras kept as strings; prices are shown behind a yen sign exactly as passed, and
     * a non-empty flag switches the header to the group-price label.
     */
    public String commentNum, originPrice, realPrice, flag;
    ImageView iv_ware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalute_list);
        UI();
    }

    public void UI() {
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        View ima_title_back = findViewById(R.id.ima_title_back);
        ima_title_back.setOnClickListener(this);
        tv_titleitem.setText("全部评论");
        lv = findViewById(R.id.lv);
        goodId = getIntent().getStringExtra("goodId");
        commentNum = getIntent().getStringExtra("commentNum");
        originPrice = getIntent().getStringExtra("originPrice");
        realPrice = getIntent().getStringExtra("realPrice");
        flag = getIntent().getStringExtra("flag");
        iv_ware = findViewById(R.id.iv_ware);
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        tv_menber_price = findViewById(R.id.tv_menber_price);
        tv_price1 = findViewById(R.id.tv_price1);
        tv12 = findViewById(R.id.tv12);
        // String concatenation turns a missing commentNum extra into the text "null" here.
        tv12.setText("全部评论("+commentNum+")");
        tv_flag = findViewById(R.id.tv_flag);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up fetches more only when MyUtils.listViewCount reports rows; with none,
                // the refresh is ended at once so the footer spinner does not hang.
                if (MyUtils.listViewCount(lv) > 0) {
                    // When isbottom is already set, nothing is requested; the list mode was
                    // switched to PULL_FROM_START at that point, so pull-up is normally
                    // unavailable anyway.
                    if (!isbottom) {
                        peagNo++;
                        getCommont();
                    }
                } else {
                    lv.onRefreshComplete();
                }
            }
        });
        comon();
        getWare();
    }

    /**
     * Mode BOTH is restored here because reaching the last page turns pull-up off. The list is
     * cleared and the adapter notified before the request, so old rows vanish even if the reply
     * fails.
     */
    private void comon() {
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        evaluteWareDetailBeans.clear();
        if (loadpter != null) {
            loadpter.notifyDataSetChanged();
        }
        isbottom = false;
        peagNo = 1;
        getCommont();
    }

    private int peagNo = 1;
    private int pageSize = 10;
    List<EvaluteWareDetailBean> evaluteWareDetailBeans = new ArrayList<>();

    /**
     * Offset is derived from the page: with pageSize 10, page 1 sends offset 0 and page 3 sends
     * offset 20, each with limit 10. Token and userId are added only when a token is stored.
     */
    private void getCommont() {
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        }
        myPostUtil.pS("goodId", goodId);
        myPostUtil.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        myPostUtil.pS("limit", String.valueOf(pageSize));
        // Request code 9 routes the reply to the comment-list branch of returnJsonResult.
        myPostUtil.post("https://app.shop.example/app/good/comment/list", EvaluteListActivity.this, 9, EvaluteListActivity.this, true);
    }

    public void getWare() {
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        }
        myPostUtil.pS("goodId", goodId);
        // Shop id comes from MyUtils.shop(); skuType is fixed at "1" for the detail request
        // answered under code 19.
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("skuType", "1");
        myPostUtil.post("https://app.shop.example/app/good/get", EvaluteListActivity.this, 19, EvaluteListActivity.this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    // request codes: 9 comment list, 10 like, 19 goods detail
    @Override
    public void returnJsonResult(String str, int requestType) {
        // Every reply, whatever its code, first ends the pull-to-refresh animation, before the
        // body is checked or parsed.
        if (lv != null) {
            lv.onRefreshComplete();
        }
        // An empty body or the literal text "null" is ignored for all request codes.
        if (!MyUtils.isEmptyString(str) && !"null".equals(str)) {
            switch (requestType) {
                case 19:
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // A missing key throws JSONException, which the catch below only prints,
                        // leaving the header as it was.
                        if (jsonObject.getBoolean("success")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            JSONObject jsonObjectsku = jsonObject1.getJSONObject("sku");
                            tv_title.setText(jsonObject1.getString("goodName"));
                            // picUrl is a relative path joined to the picture host;
                            // GlideRoundTransform with 8 rounds the corners, and moren is shown
                            // while loading and on error.
                            Glide.with(this).load("https://picture.shop.example" + jsonObjectsku.getString("picUrl")).transform(new GlideRoundTransform(this, 8)).
                                    placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
                            // Both branches show realPrice and originPrice the same way; the only
                            // difference is that the else branch also hides the original price
                            // view.
                            if (!isVis) {
                                tv_flag.setVisibility(View.VISIBLE);
                                tv_price1.setVisibility(View.VISIBLE);
                                tv_price1.setText("¥ " + realPrice);
                                tv_price.setText("¥ " + originPrice);
                                tv_menber_price.setVisibility(View.GONE);
                            } else {
                                tv_flag.setVisibility(View.VISIBLE);
                                tv_price1.setVisibility(View.VISIBLE);
                                tv_price1.setText("¥ " + realPrice);
                                tv_price.setText("¥ " + originPrice);
                                tv_price.setVisibility(View.GONE);
                                tv_menber_price.setVisibility(View.GONE);
                            }
                            // Runs after either branch, so any non-empty flag hides the original
                            // price and relabels the tag.
                            if (!TextUtils.isEmpty(flag)) {
                                tv_price.setVisibility(View.GONE);
                                tv_flag.setText("拼团价");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // Parsed with fastjson into EvaluteData, whose data rows are appended to the
                    // shared list behind the adapter.
                    EvaluteData evaluteData = JSON.parseObject(str, EvaluteData.class);
                    if (evaluteData.isSuccess()) {
                        evaluteWareDetailBeans.addAll(evaluteData.data);
                        reshAdpter();
                        // A short page marks the end: 7 rows against pageSize 10 sets isbottom and
                        // turns pull-up off. A full final page of exactly 10 keeps pull-up on, so
                        // one more request returning 0 rows is needed to stop.
                        if (pageSize > evaluteData.data.size()) {
                            isbottom = true;
                            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                    break;
                case 10:
                    try {
                        JSONObject jsonObjectzan = new JSONObject(str);
                        if (jsonObjectzan.getBoolean("success")) {
                            Constans.isIsev = true;
                            // After a successful like, the comment list is reloaded from the
                            // first page, so isLike and likeNum come from the server.
                            // Constans.isIsev is raised before the reload.
                            comon();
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

    /**
     * The adapter is created and attached on the first successful page; later pages only notify
     * it.
     */
    public void reshAdpter() {
        if (loadpter == null) {
            loadpter = new Loadpter();
            lv.setAdapter(loadpter);
        } else {
            loadpter.notifyDataSetChanged();
        }
    }

    /**
     * Reads straight from evaluteWareDetailBeans, so every change to that list must be followed by
     * a notify, as comon and reshAdpter do.
     */
    class Loadpter extends BaseAdapter {
        @Override
        public int getCount() {
            return evaluteWareDetailBeans.size();

        }

        @Override
        public Object getItem(int position) {
            return evaluteWareDetailBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every visibility, text and icon below is set on each bind
            // to clear state left by the row previously shown in this view.
            if (convertView == null) {
                convertView = LayoutInflater.from(EvaluteListActivity.this).inflate(R.layout.item_ware_detail_pic, null);
            }
            ImageView iv_head = convertView.findViewById(R.id.iv_pic);
            LinearLayout l = convertView.findViewById(R.id.linearLayout1_pic);
            RelativeLayout rl_evalute = convertView.findViewById(R.id.rl_evalute);
            CircleImageView iv_head1 = convertView.findViewById(R.id.iv_head);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_time = convertView.findViewById(R.id.tv_time);
            TextView tv_content = convertView.findViewById(R.id.tv_content);
            ComputeHeightGrideView gv_publish_pics = convertView.findViewById(R.id.gv_publish_pics);
            RelativeLayout r_reply = convertView.findViewById(R.id.r_reply);
            TextView tv_reply = convertView.findViewById(R.id.tv_reply);
            TextView tv_level = convertView.findViewById(R.id.tv_level);
            TextView tv_num = convertView.findViewById(R.id.tv_num);
            ImageView iv_zan = convertView.findViewById(R.id.iv_zan);
            // The item layout is shared; for comments the evaluation block is shown and the
            // picture views iv_pic and linearLayout1_pic are hidden.
            rl_evalute.setVisibility(View.VISIBLE);
            iv_head.setVisibility(View.GONE);
            l.setVisibility(View.GONE);
            Glide.with(EvaluteListActivity.this).load(evaluteWareDetailBeans.get(position).avatar).error(R.mipmap.moren).into(iv_head1);
            tv_level.setText(evaluteWareDetailBeans.get(position).memberLevel);
            tv_time.setText(evaluteWareDetailBeans.get(position).createTime);
            tv_content.setText(evaluteWareDetailBeans.get(position).content);
            tv_name.setText(evaluteWareDetailBeans.get(position).nickName);
            tv_num.setText(evaluteWareDetailBeans.get(position).likeNum);
            // isLike "1" shows the filled like icon; any other value shows the outline icon.
            if (evaluteWareDetailBeans.get(position).isLike.equals("1")) {
                iv_zan.setImageResource(R.mipmap.fabulous2_iocn);
            } else {
                iv_zan.setImageResource(R.mipmap.fabulous1_iocn);
            }
            if (!TextUtils.isEmpty(evaluteWareDetailBeans.get(position).reply)) {
                r_reply.setVisibility(View.VISIBLE);
                tv_reply.setText("a君回复: "+evaluteWareDetailBeans.get(position).reply);
            } else {
                r_reply.setVisibility(View.GONE);
            }
            final List<String> arr = new ArrayList<>();
            arr.clear();
            if (!TextUtils.isEmpty(evaluteWareDetailBeans.get(position).imageUrl)) {
                // imageUrl holds comma-separated relative paths, so "a.jpg,b.jpg" yields two
                // thumbnails; arr is captured by the gallery click listener below.
                String imagePaths[] = evaluteWareDetailBeans.get(position).imageUrl.split(",");
                for (int i = 0; i < imagePaths.length; i++) {
                    arr.add(imagePaths[i]);
                }
            }
            if (!TextUtils.isEmpty(evaluteWareDetailBeans.get(position).imageUrl)) {
                gv_publish_pics.setVisibility(View.VISIBLE);
                gv_publish_pics.setAdapter(new MyAdapterPic(arr));
            } else {
                gv_publish_pics.setVisibility(View.GONE);
            }
            // Set again on each bind so the listener uses this row's position rather than one from
            // an earlier row that used this recycled view.
            iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a token the user is sent to login and this screen is finished; with
                    // one, only a comment whose isLike is "0" is liked, so tapping an already
                    // liked comment does nothing.
                    if (TextUtils.isEmpty(SPUtils.getTK())) {
                        Intent intent = new Intent(EvaluteListActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (evaluteWareDetailBeans.get(position).isLike.equals("0")) {
                            sumbitLike(evaluteWareDetailBeans.get(position).id);
                        }
                    }
                }
            });
            gv_publish_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    String[] imgUrls = new String[arr.size()];
                    for (int i = 0; i < arr.size(); i++) {
                        // Stored paths are relative, so the picture host is prefixed to each one
                        // before the pager gets them.
                        imgUrls[i] = "https://picture.shop.example" + arr.get(i);
                    }
                    Intent intent = new Intent(EvaluteListActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imgUrls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Sends the comment id as topicId with likeType 5 under request code 10. It is only called
     * from a tap made while a token is stored.
     */
    private void sumbitLike(String topicId) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("topicId", topicId);
        myPostUtil.pS("likeType", String.valueOf(5));
        myPostUtil.post("https://app.shop.example/app/topic/like", EvaluteListActivity.this, 10, EvaluteListActivity.this, true);
    }

    /**
     * Feeds one comment's thumbnail grid; the list passed to the constructor replaces the initial
     * empty one.
     */
    class MyAdapterPic extends BaseAdapter {
        List<String> list_pic = new ArrayList<>();

        public MyAdapterPic(List<String> list_pic) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.item_pic, null);
            XCRoundRectImageView iv_simple = view.findViewById(R.id.iv_simple);
            Glide.with(EvaluteListActivity.this).load("https://picture.shop.example" + list_pic.get(position)).
                    placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_simple);
            return view;
        }
    }
}
