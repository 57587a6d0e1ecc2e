package com.lansaria.app.ware;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.EvaluteData;
import com.lansaria.app.bean.EvaluteWareDetailBean;
import com.lansaria.app.bean.GetSkuBeanData;
import com.lansaria.app.bean.MarqureeBean;
import com.lansaria.app.bean.MarqureeData;
import com.lansaria.app.bean.ParamBean;
import com.lansaria.app.bean.PicBean;
import com.lansaria.app.bean.PosterBean;
import com.lansaria.app.bean.PosterData;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.bean.SkuBeanStr;
import com.lansaria.app.bean.SkuData;
import com.lansaria.app.bean.SkuDetailBean;
import com.lansaria.app.bean.UserGroupBean;
import com.lansaria.app.bean.UserResultData;
import com.lansaria.app.bean.WareDetaiResult;
import com.lansaria.app.collageWare.CollageDetailActivity;
import com.lansaria.app.collageWare.UserListActivity;
import com.lansaria.app.order.AddOrderActivity;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.photo.ImagePagerActivity;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.tool.XCRoundRectImageView;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.ComputeHeightGrideView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.FlowLayout;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.TransformationUtils;
import com.lansaria.app.util.UPMarqueeView;
import com.lansaria.app.util.WeixinTool;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.garlelor.container.Bean.BannerBitmap;
import com.garlelor.container.banner.BannerItemData;
import com.garlelor.container.banner.BannerViewPager;
import com.garlelor.container.banner.BannerViewPagerAdapter;
import com.garlelor.container.common.DotSetView;
import com.garlelor.util.tool.CustomVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Product detail screen for group-buy goods. Only one instance is kept at a time through the
 * static wareGroupDetailActivity field. It loads the goods, SKUs, comments, cart count,
 * recent-order ticker and open groups in parallel, and routes every reply through returnJsonResult
 * by request code.
 */
public class WareGroupDetailActivity extends BaseActivity implements MyPostUtil.OnJsonResultListener, View.OnClickListener {
    RelativeLayout r_enter;
    RelativeLayout r_go_vip;
    TextView tv_vip_text;
    TextView tv__skill_ware_name;
    TextView tv_old_price;
    TextView tv_is_collect;
    ImageView iv_collect;

    LinearLayout l_99;
    RelativeLayout r_is_collect;
    TextView tv_price1;
    TextView tv_price2;
    TextView tv_price3;
    TextView tv_price4;
    TextView tv_price5;
    TextView tv_price6;


    TextView tv_one_price;
    TextView tv_two_price;
    TextView tv_three_price;
    private UPMarqueeView upview;
    RelativeLayout r_scoll;


    TextView tv_sign_price;
    TextView tv_group_price;
    View user_view;
    UserGroupBean userGroupBean;

    public static WareGroupDetailActivity wareGroupDetailActivity;
    List<PicBean> banners = new ArrayList<>();
    List<BannerItemData> datas = new ArrayList<>();
    private Timer timer = new Timer();
    private int type = 1;

    List<MarqureeBean> list = new ArrayList<>();
    List<View> views = new ArrayList<>();
    Dialog dlgm1;
    ImageView ivPic;
    TextView tvdlgPrice, tvdlgPriceUnit, tvdloldprice, tvdlgkucun, tvdlselect;
    public boolean isM = true;

    private String goodId;
    String activityType;
    public String enter;
    List<UserGroupBean> userList = new ArrayList<>();
    String number;
    public Timer timer_group = new Timer();
    public String endTime;

    public int skuCount;

    public String NewskuId;
    public String skuId_1;//选中的skuId
    public String flgSkuId;

    CheckBox currentSelectChildrenChecktype;

    private String num_str = "1";
    private String num = "1";
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();
    public SkuDetailBean gcurrentSelectTasteList = new SkuDetailBean();


    List<String> arr7 = new ArrayList<>();
    List<String> posList = new ArrayList<>();

    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();

    int posware = -1;

    FlowLayout flow_spec;

    public boolean flag1 = false;
    public String startTime;

    Bitmap firstFrame = null;
    List<BannerBitmap> bitmaps = new ArrayList<>();


    List<SkuBean> skuIds = new ArrayList<>();
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();
    List<SkuDetailBean> gskuDetailBeans = new ArrayList<>();
    WareDetaiResult wareDetaiResult;

    TextView tv8;
    TextView tv_skill_price, tv_skill_old_price, tv_skill_time;
    TextView tv_sckill_sumbit;
    ImageView iv8;
    View view_skill;
    ImageView iv_enjoy;
    TextView tv_price8;
    TextView tv_fuhao;
    TextView tv_xian8;
    TextView tv_price99;
    TextView tv_group_num;
    TextView tv_group_ware;
    TextView tv_group_meno;
    TextView tv_recommend, tv_sell_num, tv_vip_price;
    int flag = 0;

    GridView gridView;
    private String favoriteId;
    ImageView iv_top;
    ImageView iv_bottom;
    TextView tv_ware_name;
    TextView tv_price;

    TextView tv_save_money;
    RelativeLayout r_ware_banner;
    TextView tv_join;

    ListView lv;

    View view, view1;
    TextView tv_detail;
    TextView tv_pinglun;
    TextView tv_pinglun_head;
    TextView tv_detail_head;
    RelativeLayout r_liji;

    TextView tv_liji;

    //开通会员
    RelativeLayout r_vip;
    PopupWindow popupWindow_vip;
    TextView tv_detail_head_tag;
    TextView tv_pinglun_head_tag;
    TextView tv_dian;
    TextView tv_detail_tag;
    TextView tv_pinglun_tag;

    List<ParamBean> skus = new ArrayList<>();

    ListView slistview, gSlistview;
    EditText etNum;
    RelativeLayout relativeLayout3;
    RelativeLayout relativeLayout3_dl;
    Dialog dlgGouwu;

    EvaluteData evaluteData;
    List<EvaluteWareDetailBean> evaluteWareDetailBeans = new ArrayList<>();

    TextView tv_count_num;
    TextView tv_count_num_sign;
    RelativeLayout r_banner;
    public String enjoyCode;
    ImageView iv_code;
    Loadpter loadpter;

    SpcLoadpter spcLoadpter;

    ListView listview_spec;

    FlowLayout mFlowKouweiLayout;

    LinearLayout l_100;
    LinearLayout l_109;


    TextView tv_flag;
    TextView tv_menber_price;
    View view2;
    ListView listview_user_group;
    UserLoadpt userLoadpt;
    View view_head;
    MyBroadCatst myBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ware_group_detail);
        // Finishing the previous instance keeps one live detail screen. The static field is then
        // repointed to this one, so anything reaching the screen through it sees the newest
        // instance.
        if (null != wareGroupDetailActivity) {
            wareGroupDetailActivity.finish();
        }
        wareGroupDetailActivity = this;
        myBroadCast = new MyBroadCatst();
        // Each "com.aiyi.refresh" broadcast refreshes the banner counter text. The receiver is
        // registered here and unregistered in onDestroy.
        registerReceiver(myBroadCast, new IntentFilter("com.aiyi.refresh"));

        UI();
    }

    private void UI() {
        // The header and the spec/tab strip are inflated before the list exists. Most fields below
        // are looked up in headerView or view, not the activity layout. Looking them up with
        // findViewById on the activity would return null.
        headerView = getLayoutInflater().inflate(R.layout.product_group_detail, null);

        listview_user_group = headerView.findViewById(R.id.listview_user_group);

        gridView = headerView.findViewById(R.id.gridview);

        view = getLayoutInflater().inflate(R.layout.item_spec, null);

        tv_sign_price = findViewById(R.id.tv_sign_price);
        tv_group_price = findViewById(R.id.tv_group_price);
        user_view = headerView.findViewById(R.id.user_view);

        TextView title = (TextView) findViewById(R.id.tv_titleitem);
        title.setText("商品详情");
        View sign = findViewById(R.id.ima_title_back);
        sign.setOnClickListener(WareGroupDetailActivity.this);
        tv_save_money = headerView.findViewById(R.id.tv_save_money);
        tv_price99 = headerView.findViewById(R.id.tv_price99);
        tv_group_num = headerView.findViewById(R.id.tv_group_num);
        tv_group_ware = headerView.findViewById(R.id.tv_group_ware);
        tv_group_meno = headerView.findViewById(R.id.tv_group_meno);
        iv_top = headerView.findViewById(R.id.iv_top);
        iv_bottom = headerView.findViewById(R.id.iv_bottom);
        tv_join = headerView.findViewById(R.id.tv_join);
        r_go_vip = headerView.findViewById(R.id.r_go_vip);
        flow_spec = headerView.findViewById(R.id.flow_spec);
        headerView.findViewById(R.id.tv_all_group).setOnClickListener(WareGroupDetailActivity.this);
        findViewById(R.id.r_kefu).setOnClickListener(WareGroupDetailActivity.this);
        tv_sckill_sumbit = (TextView) findViewById(R.id.tv_sckill_sumbit);
        tv_sckill_sumbit.setOnClickListener(WareGroupDetailActivity.this);
        iv_enjoy = findViewById(R.id.iv_enjoy);
        iv_enjoy.setOnClickListener(WareGroupDetailActivity.this);
        r_go_vip.setOnClickListener(WareGroupDetailActivity.this);

        view_head = findViewById(R.id.view_head);

        // Same id as view_head above, but looked up inside headerView. This is the cost-breakdown
        // block that among() hides when developmentCost is zero. view_head is the sticky tab bar
        // over the list.
        view1 = headerView.findViewById(R.id.view_head);
        tv_dian = findViewById(R.id.tv_dian);
        l_109 = findViewById(R.id.l_109);
        findViewById(R.id.r_shop).setOnClickListener(WareGroupDetailActivity.this);
        tv_fuhao = headerView.findViewById(R.id.tv_fuhao);
        tv_price8 = headerView.findViewById(R.id.tv_price8);
        relativeLayout3 = headerView.findViewById(R.id.relativeLayout3);
        r_enter = headerView.findViewById(R.id.r_enter);
        tv_vip_text = headerView.findViewById(R.id.tv_vip_text);
        tv__skill_ware_name = headerView.findViewById(R.id.tv__skill_ware_name);
        findViewById(R.id.r_open_group).setOnClickListener(WareGroupDetailActivity.this);
        findViewById(R.id.r_home).setOnClickListener(WareGroupDetailActivity.this);

        // The intent extras must be read before the network calls below, because getSku,
        // getSkuGeneral and addShop send goodId, activityType, enter and seckillId.
        goodId = getIntent().getStringExtra("goodId");
        activityType = getIntent().getStringExtra("activityType");
        // A missing activityType defaults to "0" so that addShop never sends an empty value.
        if (TextUtils.isEmpty(activityType)) {
            activityType = "0";

        }

        enter = getIntent().getStringExtra("enter");
        endTime = getIntent().getStringExtra("endTime");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        seckillId = getIntent().getStringExtra("seckillId");


        tv8 = headerView.findViewById(R.id.tv8);


        view_skill = headerView.findViewById(R.id.view_skill);

        tv_skill_price = headerView.findViewById(R.id.tv_skill_price);
        tv_skill_old_price = headerView.findViewById(R.id.tv_skill_old_price);
        tv_skill_time = headerView.findViewById(R.id.tv_skill_time);

        l_99 = headerView.findViewById(R.id.l_99);
        l_100 = headerView.findViewById(R.id.l_100);

        tv_add_shop = findViewById(R.id.tv_add_shop);
        tv_add_shop.setOnClickListener(WareGroupDetailActivity.this);
        lv = findViewById(R.id.lv);
        // Both headers must be added before setAdapter. The scroll listener below relies on them
        // taking positions 0 and 1.
        lv.addHeaderView(headerView);
        lv.addHeaderView(view);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Once the first visible row is past the product header (index 0), the sticky tab
                // bar is shown. It is hidden again when the header scrolls back in.
                if (i >= 1) {
                    view_head.setVisibility(View.VISIBLE);
                } else {
                    view_head.setVisibility(View.INVISIBLE);
                }
            }
        });
        iv8 = headerView.findViewById(R.id.iv8);

        tv_recommend = headerView.findViewById(R.id.tv_recommend);

        tv_ware_name = headerView.findViewById(R.id.tv_ware_name);
        tv_sell_num = headerView.findViewById(R.id.tv_sell_num);
        tv_vip_price = headerView.findViewById(R.id.tv_vip_price);
        tv_price = headerView.findViewById(R.id.tv_price);

        view.findViewById(R.id.r_detail).setOnClickListener(WareGroupDetailActivity.this);
        findViewById(R.id.r_detail_head).setOnClickListener(WareGroupDetailActivity.this);
        view.findViewById(R.id.r_pinglun).setOnClickListener(WareGroupDetailActivity.this);
        findViewById(R.id.r_pinglun_head).setOnClickListener(WareGroupDetailActivity.this);
        tv_pinglun = view.findViewById(R.id.tv_pinglun);
        tv_pinglun_head = findViewById(R.id.tv_pinglun_head);
        tv_detail_head = findViewById(R.id.tv_detail_head);
        tv_detail = view.findViewById(R.id.tv_detail);
        headerView.findViewById(R.id.iv_back).setOnClickListener(WareGroupDetailActivity.this);
        tv_old_price = headerView.findViewById(R.id.tv_old_price);
        tv_is_collect = findViewById(R.id.tv_is_collect);

        iv_collect = findViewById(R.id.iv_collect);
        r_is_collect = findViewById(R.id.r_is_collect1);
        tv_price1 = headerView.findViewById(R.id.tv_price1);
        tv_price2 = headerView.findViewById(R.id.tv_price2);
        tv_price3 = headerView.findViewById(R.id.tv_price3);
        tv_price4 = headerView.findViewById(R.id.tv_price4);
        tv_price5 = headerView.findViewById(R.id.tv_price5);
        tv_price6 = headerView.findViewById(R.id.tv_price6);
        r_enter = (RelativeLayout) headerView.findViewById(R.id.r_enter);

        listview_spec = view.findViewById(R.id.listview_spec);
        tv_detail_tag = view.findViewById(R.id.tv_detail_tag);
        tv_detail_head_tag = findViewById(R.id.tv_detail_head_tag);
        tv_pinglun_tag = view.findViewById(R.id.tv_pinglun_tag);
        tv_pinglun_head_tag = findViewById(R.id.tv_pinglun_head_tag);

        r_liji = findViewById(R.id.r_liji);
        r_liji.setOnClickListener(WareGroupDetailActivity.this);
        tv_liji = findViewById(R.id.tv_liji);

        r_vip = findViewById(R.id.r_vip);
        upview = findViewById(R.id.upview1);
        r_scoll = findViewById(R.id.r_scoll);

        tv_one_price = headerView.findViewById(R.id.tv_one_price);
        tv_two_price = headerView.findViewById(R.id.tv_two_price);
        tv_three_price = headerView.findViewById(R.id.tv_three_price);
        r_is_collect.setOnClickListener(WareGroupDetailActivity.this);

        // This adapter instance is not stored in loadpter, so the first reshAdpter() call builds a
        // second Loadpter and sets it on the list.
        lv.setAdapter(new Loadpter());

        // The VIP popup must exist before any click can reach r_open_group or tv_go, since both
        // call showAtLocation on it.
        mapPop();
        getDetailWare();
        getSku();
        getSkuGeneral();
        getCommont();
        getCount();
        getScoll();
        getUser_2();

        getRecordWare();


        loadingUser();

        getCode();
        // An enter value of "1" means the seckill entry. The collect, VIP and group-bar views give
        // way to the countdown header and the seckill submit button. Any other value, including
        // null, shows the group-buy layout.
        if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
            r_enter.setVisibility(View.GONE);


            l_100.setVisibility(View.GONE);
            r_is_collect.setVisibility(View.GONE);
            view_skill.setVisibility(View.VISIBLE);
            l_109.setVisibility(View.GONE);

            tv_sckill_sumbit.setVisibility(View.VISIBLE);

            tv__skill_ware_name.setVisibility(View.VISIBLE);

            iv_enjoy.setVisibility(View.GONE);


        } else {
            l_100.setVisibility(View.VISIBLE);
            view_skill.setVisibility(View.GONE);
            tv__skill_ware_name.setVisibility(View.GONE);
            l_109.setVisibility(View.VISIBLE);

            tv_sckill_sumbit.setVisibility(View.GONE);


        }


    }

    /**
     * Requests the first three open groups (offset 0, limit 3) for this goods item. The reply
     * arrives as code 35, where countdowns are computed and the per-second ticker starts.
     */
    public void loadingUser() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("goodId", goodId);
        util.pS("offset", String.valueOf(0));
        util.pS("limit", String.valueOf(3));

        util.post("https://app.store.example/app/good/selectGroupBookingList", this, 35, this, true);
    }

    /**
     * Seckill countdown. It ticks every 1000 ms, starting after 1000 ms, on the shared timer and
     * posts to the UI thread. isTime1 returns "0" before the start and "1" while running. When
     * diffTime yields an empty list, for example after the end or on a parse failure, the timer is
     * cancelled for good. After that, timer.schedule would throw, and the outer catch would
     * swallow the exception.
     */
    private void refresh() {
        try {
            timer.schedule(new TimerTask() {

                public void run() {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            List<String> list = new ArrayList<>();

                            try {
                                if (MyUtils.isTime1(startTime, endTime).equals("0")) {

                                    tv8.setText("距离开抢还剩余 ");
                                    // isM becomes false once the purchase limit is used up (see
                                    // code 8). The button then keeps its "您已参与" state while the
                                    // countdown text still updates.
                                    if (isM) {

                                        tv_sckill_sumbit.setBackgroundResource(R.color.c_rule);
                                        tv_sckill_sumbit.setText("即将开抢");
                                    }
                                    list = MyUtils.diffTime(startTime);

                                } else if (MyUtils.isTime1(startTime, endTime).equals("1")) {

                                    tv8.setText("抢购剩余时间");
                                    list = MyUtils.diffTime(endTime);

                                    if (isM) {

                                        tv_sckill_sumbit.setText("立即抢购");
                                        tv_sckill_sumbit.setBackgroundColor(Color.parseColor("#FFF76557"));

                                    }
                                } else if (MyUtils.isTime1(startTime, endTime).equals("2")) {
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (list.size() > 0) {

                                // diffTime is expected to return hours, minutes and seconds in
                                // that order. Any non-empty list shorter than three items would
                                // throw here.
                                tv_skill_time.setText(list.get(0) + "时" + list.get(1) + "分" + list.get(2) + "秒");

                            } else {
                                timer.cancel();
                            }

                        }
                    });

                }

            }, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The cart badge and the membership flags are refreshed on every return, since the user may
     * log in or buy a membership on another screen. Comments are reloaded only when
     * Constans.isIsev was set elsewhere, and the flag is cleared afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();

        getCount();
        if (Constans.isIsev) {
            getCommont();
        }
        friendsQualified = SPUtils.getSValues("friendsQualified");
        userId = SPUtils.getSValues("userId");
        // ismenbel and isVis are true only when friendsQualified is non-empty and not "0". Empty,
        // null and "0" all count as non-member. The inner isEmpty test is always true at that
        // point, so the condition reduces to not-empty and not "0".
        if (!TextUtils.isEmpty(friendsQualified) && !(!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
            ismenbel = true;
        } else {
            ismenbel = false;
        }

        if (!TextUtils.isEmpty(friendsQualified) && !(!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
            isVis = true;
        } else {
            isVis = false;

        }


        Constans.isIsev = false;
    }

    /**
     * Loads the user record only to show the membership price on the VIP banner (reply code 34).
     * It is skipped when there is no token.
     */
    private void getUser_2() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil util = MyUtils.creat();
            util.pS("token", SPUtils.getTK());
            util.post("https://app.store.example/app/user/get/" + SPUtils.getSValues("userId"), this, 34, this, true);
        }
    }

    /**
     * Loads up to 15 recent orders for the ticker. The reply is code 16.
     */
    public void getScoll() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
        }
        util.pS("offset", String.valueOf(0));
        util.pS("limit", String.valueOf(15));
        util.pS("goodId", goodId);
        util.post("https://app.store.example/app/order/homeShowOrderList", this, 16, this, true);
    }

    //add shop
    private void addShop(String good, String num, String skuId, int type) {
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", good);
        util.pS("skuId", skuId);
        util.pS("token", SPUtils.getTK());
        util.pS("shopId", MyUtils.shop());
        util.pS("num", num);
        if (type == 0) {
            util.post("https://app.store.example/app/good/cart/save", this, 17, this, true);
        } else {
            util.pS("activityType", activityType);
            if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
                util.pS("seckillId", seckillId);
            }
            util.post("https://app.store.example/app/good/cart/tobuy", this, 18, this, true);
        }

    }

    //拼团
    private void addGroupShop(String good, String num, String skuId, int type) {
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", good);
        util.pS("skuId", skuId);
        util.pS("token", SPUtils.getTK());
        util.pS("num", num);
        util.pS("activityType", "5");
        util.post("https://app.store.example/app/good/cart/groupBookingTobuy", this, type, this, true);

    }

    /**
     * Cart count for the badge. It is skipped when logged out, so the badge keeps its previous
     * state.
     */
    private void getCount() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil util = MyUtils.creat();
            util.pS("userId", SPUtils.getSValues("userId"));
            util.pS("token", SPUtils.getTK());
            util.post("https://app.store.example/app/good/cart/count", this, 12, this, true);
        }

    }

    /**
     * Records a browse event. Its reply code, 32, is deliberately ignored. The last argument is
     * false, where the other requests pass true.
     */
    public void getRecordWare() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil util = MyUtils.creat();
            util.pS("userId", SPUtils.getSValues("userId"));
            util.pS("token", SPUtils.getTK());
            util.pS("goodId", goodId);
            util.post("https://app.store.example/app/good/browseGoodDetail", this, 32, this, false);
        }

    }

    private TextView tv_add_shop;


    /**
     * Spec picker dialog for the group SKU list (skuBeanStrs). type 0 adds to the cart, type 2
     * opens a group, and any other value buys now. The quantity field cannot be focused, so it
     * changes only through the buttons. The dialog reads wareDetaiResult.data, so nothing opens
     * before code 4 has arrived.
     */
    public void createRuidDialog(int type) {
        if (wareDetaiResult == null || wareDetaiResult.data == null) {
            return;
        }
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);


        View view_spec = LayoutInflater.from(this).inflate(R.layout.dlg_new_select_rule_new, null);

        //小规格
        slistview = view_spec.findViewById(R.id.slistview);
        spcLoadpter = new SpcLoadpter();
        slistview.setAdapter(spcLoadpter);

        etNum = view_spec.findViewById(R.id.et_input_number);
        etNum.setFocusable(false);
        etNum.setFocusableInTouchMode(false);
        etNum.setText("1");

        dlgGouwu.setContentView(view_spec);
        TextView tv_ok = (TextView) view_spec.findViewById(R.id.tv_dlg_ok);
        TextView tv_add_shop = (TextView) view_spec.findViewById(R.id.tv_add_shop);

        LinearLayout linearLayout1 = view_spec.findViewById(R.id.linearLayout1);

        RelativeLayout r_dlg_ok = view_spec.findViewById(R.id.r_dlg_ok);
        TextView tv_dlg_ware_name = view_spec.findViewById(R.id.tv_ware_name);
        tv_menber_price = view_spec.findViewById(R.id.tv_menber_price);
        tv_flag = view_spec.findViewById(R.id.tv_flag);
        tvdlgPriceUnit = view_spec.findViewById(R.id.tv111);
        r_dlg_ok.setVisibility(View.VISIBLE);

        tv_dlg_ware_name.setText(wareDetaiResult.data.goodName);
        if (type == 0) {
            tv_ok.setText("加入购物车");
        } else if (type == 2) {
            tv_ok.setText("去开团");

        } else {
            tv_ok.setText("选好了");

        }

        r_dlg_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Checks run in a fixed order: empty quantity, no SKU, zero quantity, more than
                // one unit for a group, then stock. Opening a group is checked first against the
                // server (code 38) and only then added to the cart.
                if (TextUtils.isEmpty(etNum.getText().toString())) {

                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量不能为空");

                } else {
                    if (currentSelectTasteList.id == null) {

                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "请选择规格");
                        return;
                    }
                    num = etNum.getText().toString();

                    if (MyUtils.parseInt(num) == 0) {
                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量至少一件以上");
                    } else if (type == 2 && MyUtils.parseInt(num) > 1) {
                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "拼团商品只能拼一件哦");

                    } else if (currentSelectTasteList != null && MyUtils.parseInt(num) > Integer.parseInt(currentSelectTasteList.stock)) {
                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "库存不足");

                    } else {

                        if (type == 2) {
                            openSumbit(currentSelectTasteList.id);
                        } else {
                            addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id, type);
                        }
                    }

                }

            }


        });
        ImageView iv_reduce = (ImageView) view_spec.findViewById(R.id.iv_reduce);
        ImageView iv_add = (ImageView) view_spec.findViewById(R.id.iv_add);

        ivPic = (ImageView) view_spec.findViewById(R.id.iv_pic);
        tvdlgPrice = view_spec.findViewById(R.id.tv_price);

        tvdloldprice = (TextView) view_spec.findViewById(R.id.tv_old_price);

        relativeLayout3_dl = (RelativeLayout) view_spec.findViewById(R.id.relativeLayout3);

        tvdlgkucun = view_spec.findViewById(R.id.tv_kucun);
        tvdlselect = view_spec.findViewById(R.id.tv_select);

        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (TextUtils.isEmpty(etNum.getText().toString())) {

                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量不能为空");

                } else {
                    if (currentSelectTasteList.id == null) {

                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "请选择一种规格");
                        return;
                    }
                    int num = Integer.parseInt(etNum.getText().toString());

                    if (num > 1) {
                        etNum.setText((num - 1) + "");

                    } else {

                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量至少一件以上");
                    }
                }

            }
        });

        etNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                num_str = etNum.getText().toString();
            }

        });

        // For this dialog the plus button never increases the count. Group items are limited to
        // one unit, so it only shows the one-item notice.
        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentSelectTasteList.id == null) {

                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "请选择一种规格");
                    return;
                }

                ToastUtils.showCustomToast(WareGroupDetailActivity.this, "拼团商品只能拼一件哦");
            }
        });

        refreshDate();
        //关闭
        View rl_close = view_spec.findViewById(R.id.rl_close);
        rl_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlgGouwu.dismiss();
            }


        });

        dlgGouwu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


            }
        });

        dlgGouwu.show();
        Window w = dlgGouwu.getWindow();

        w.setGravity(Gravity.BOTTOM);

        view_spec.setLayoutParams(new FrameLayout.LayoutParams(AiYiApplication.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    public String getOneSkuId(String str) {

        String str_0 = str.split(",")[0].split("@@")[1].split("@")[0].split("-")[0];

        return str_0;
    }

    public String getOneSkuName(String str) {

        String str_0 = str.split(",")[0].split("@@")[0];

        return str_0;
    }

    public List<String> skuIdList(String str) {

        List<String> strings = new ArrayList<>();
        strings.clear();

        String[] ids = str.split("@@")[1].split("@");

        for (int i = 0; i < ids.length; i++) {
            String str_0 = ids[i].split("-")[0];
            strings.add(str_0);
        }

        return strings;

    }


    public String seckillId;

    /**
     * Rebuilds the option rows shown in the dialog from the current NewskuId. It also asks the
     * server for that SKU's details (reply code 8). Row 0 is kept whole. Every later row keeps
     * only the options whose SKU ids meet the ids still reachable from the rows above. posList
     * collects the options that contain NewskuId and narrows the reachable set row by row.
     */
    public void comData() {

        skuBeanStrs.clear();
        List<String> positSkuIds = new ArrayList<>();
        positSkuIds.clear();
        getSkuBean(NewskuId, true);
        for (int i = 0; i < skuIds.size(); i++) {
            if (i == 0) {
                // When row 0 has no option containing NewskuId, that row is dropped and
                // positSkuIds stays empty. Every later row then ends up with an empty value
                // string.
                if (skuIds.get(i).propertiesValue.contains("@" + NewskuId + "-")) {
                    SkuBeanStr skuBeanStr = new SkuBeanStr();
                    skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                    skuBeanStr.propertiesValue = skuIds.get(i).propertiesValue;
                    skuBeanStrs.add(skuBeanStr);

                    String[] strings = skuIds.get(i).propertiesValue.split(",");
                    for (int j = 0; j < strings.length; j++) {
                        if (strings[j].contains("@" + NewskuId + "-")) {
                            positSkuIds.clear();

                            positSkuIds.addAll(skuIdList(strings[j]));

                            posList.add(strings[j]);
                        }
                    }


                }
            } else {
                String[] strings2 = skuIds.get(i).propertiesValue.split(",");
                SkuBeanStr skuBeanStr2 = new SkuBeanStr();
                skuBeanStr2.propertiesName = skuIds.get(i).propertiesName;
                String skuNameStr = "";
                for (int k = 0; k < strings2.length; k++) {
                    boolean isBoole = false;
                    for (int h = 0; h < positSkuIds.size(); h++) {
                        if (strings2[k].contains("@" + positSkuIds.get(h) + "-")) {

                            isBoole = true;
                        }
                    }
                    if (strings2[k].contains("@" + NewskuId + "-")) {
                        posList.add(strings2[k]);
                    }

                    if (isBoole) {
                        // Options are joined with commas without a trailing one. A trailing comma
                        // can still appear when the last option is filtered out, and split(",")
                        // ignores it.
                        if (k == strings2.length - 1) {
                            skuNameStr = (skuNameStr = skuNameStr + strings2[k]);

                        } else {
                            skuNameStr = (skuNameStr = skuNameStr + strings2[k] + ",");

                        }
                    }
                }
                skuBeanStr2.propertiesValue = skuNameStr;
                skuBeanStrs.add(skuBeanStr2);
                // posList.get(i) is the option picked in row i only when every row contributed
                // exactly one entry. The guard avoids an out-of-range error when a row contributed
                // none.
                if (i < posList.size()) {
                    positSkuIds.retainAll(skuIdList(posList.get(i)));
                }

            }

        }


    }

    List<SkuBeanStr> gsskuBeanStrs = new ArrayList<>();
    public String gsNewskuId;
    List<String> gsposList = new ArrayList<>();
    List<String> gsarr7 = new ArrayList<>();
    List<SkuBean> gskuIds = new ArrayList<>();
    public String gskuId_1;
    public int gskuCount;

    /**
     * Same option filtering as comData, but for the general (non-group) SKU list. The reply code
     * is 81, not 8.
     */
    public void gscomData() {

        gsskuBeanStrs.clear();
        List<String> positSkuIds = new ArrayList<>();
        positSkuIds.clear();

        getSkuBeanGeneral(gsNewskuId, true);


        for (int i = 0; i < gskuIds.size(); i++) {
            if (i == 0) {
                if (gskuIds.get(i).propertiesValue.contains("@" + gsNewskuId + "-")) {
                    SkuBeanStr skuBeanStr = new SkuBeanStr();
                    skuBeanStr.propertiesName = gskuIds.get(i).propertiesName;
                    skuBeanStr.propertiesValue = gskuIds.get(i).propertiesValue;
                    gsskuBeanStrs.add(skuBeanStr);

                    String[] strings = gskuIds.get(i).propertiesValue.split(",");
                    for (int j = 0; j < strings.length; j++) {
                        if (strings[j].contains("@" + gsNewskuId + "-")) {
                            positSkuIds.clear();

                            positSkuIds.addAll(skuIdList(strings[j]));

                            gsposList.add(strings[j]);
                        }
                    }


                }
            } else {
                String[] strings2 = gskuIds.get(i).propertiesValue.split(",");
                SkuBeanStr skuBeanStr2 = new SkuBeanStr();
                skuBeanStr2.propertiesName = gskuIds.get(i).propertiesName;
                String skuNameStr = "";
                for (int k = 0; k < strings2.length; k++) {
                    boolean isBoole = false;
                    for (int h = 0; h < positSkuIds.size(); h++) {
                        if (strings2[k].contains("@" + positSkuIds.get(h) + "-")) {

                            isBoole = true;
                        }
                    }
                    if (strings2[k].contains("@" + gsNewskuId + "-")) {
                        gsposList.add(strings2[k]);
                    }

                    if (isBoole) {
                        if (k == strings2.length - 1) {
                            skuNameStr = (skuNameStr = skuNameStr + strings2[k]);

                        } else {
                            skuNameStr = (skuNameStr = skuNameStr + strings2[k] + ",");

                        }
                    }
                }
                skuBeanStr2.propertiesValue = skuNameStr;
                gsskuBeanStrs.add(skuBeanStr2);
                if (i < gsposList.size()) {
                    positSkuIds.retainAll(skuIdList(gsposList.get(i)));
                }

            }

        }


    }


    //拼团购买弹窗
    public void gcreateRuidDialog() {
        if (wareDetaiResult == null || wareDetaiResult.data == null) {
            return;
        }
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);


        View view_spec = LayoutInflater.from(this).inflate(R.layout.dlg_new_select_rule_new, null);
        etNum = view_spec.findViewById(R.id.et_input_number);
        gSlistview = view_spec.findViewById(R.id.slistview);
        GSpcLoadpter gSpcLoadpter = new GSpcLoadpter();

        gSlistview.setAdapter(gSpcLoadpter);
        etNum.setFocusableInTouchMode(true);
        etNum.setFocusable(true);
        etNum.requestFocus();
        etNum.setText("1");

        dlgGouwu.setContentView(view_spec);
        TextView tv_ok = (TextView) view_spec.findViewById(R.id.tv_dlg_ok);
        TextView tv_add_shop = (TextView) view_spec.findViewById(R.id.tv_add_shop);

        LinearLayout linearLayout1 = view_spec.findViewById(R.id.linearLayout1);

        RelativeLayout r_dlg_ok = view_spec.findViewById(R.id.r_dlg_ok);
        TextView tv_dlg_ware_name = view_spec.findViewById(R.id.tv_ware_name);
        tv_menber_price = view_spec.findViewById(R.id.tv_menber_price);
        tv_flag = view_spec.findViewById(R.id.tv_flag);
        tvdlgPriceUnit = view_spec.findViewById(R.id.tv111);
        r_dlg_ok.setVisibility(View.VISIBLE);

        tv_dlg_ware_name.setText(wareDetaiResult.data.goodName);

        tv_ok.setText("选好了");


        r_dlg_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (TextUtils.isEmpty(etNum.getText().toString())) {

                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量不能为空");

                } else {
                    if (gcurrentSelectTasteList.id == null) {

                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "请选择规格");
                        return;
                    }
                    num = etNum.getText().toString();
                    if (MyUtils.parseInt(num) == 0) {
                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量至少一件以上");

                    } else if (gcurrentSelectTasteList != null && MyUtils.parseInt(num) > Integer.parseInt(gcurrentSelectTasteList.stock)) {
                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "库存不足");

                    } else {
                        addShop(gcurrentSelectTasteList.goodId, num, gcurrentSelectTasteList.id, WareGroupDetailActivity.this.type);
                    }

                }

            }


        });
        ImageView iv_reduce = (ImageView) view_spec.findViewById(R.id.iv_reduce);
        ImageView iv_add = (ImageView) view_spec.findViewById(R.id.iv_add);

        ivPic = (ImageView) view_spec.findViewById(R.id.iv_pic);
        tvdlgPrice = view_spec.findViewById(R.id.tv_price);

        tvdloldprice = (TextView) view_spec.findViewById(R.id.tv_old_price);

        relativeLayout3_dl = (RelativeLayout) view_spec.findViewById(R.id.relativeLayout3);

        tvdlgkucun = view_spec.findViewById(R.id.tv_kucun);
        tvdlselect = view_spec.findViewById(R.id.tv_select);
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (TextUtils.isEmpty(etNum.getText().toString())) {

                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量不能为空");

                } else {
                    if (gcurrentSelectTasteList.id == null) {

                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "请选择一种规格");
                        return;
                    }
                    int num = Integer.parseInt(etNum.getText().toString());

                    if (num > 1) {
                        etNum.setText((num - 1) + "");

                    } else {

                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量至少一件以上");
                    }
                }

            }
        });

        etNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                num_str = etNum.getText().toString();
            }

        });

        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gcurrentSelectTasteList.id == null) {

                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "请选择一种规格");
                    return;
                }
                if (TextUtils.isEmpty(etNum.getText().toString())) {

                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "购买数量不能为空");

                } else {

                    if (TextUtils.isEmpty(etNum.getText().toString())) {
                        num_str = "1";
                        etNum.setText(num_str);
                    }
                    // stock is parsed on every click. With stock "5" and a current value of 5, num
                    // becomes 6, and the stock message is shown instead.
                    int num = Integer.parseInt(etNum.getText().toString()) + 1;
                    if (num <= Integer.parseInt(gcurrentSelectTasteList.stock)) {

                        etNum.setText(num + "");
                    } else {
                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "当前最大库存为" + gcurrentSelectTasteList.stock);

                    }
                }
            }
        });

        grefreshDate();

        View rl_close = view_spec.findViewById(R.id.rl_close);
        rl_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlgGouwu.dismiss();
            }


        });
        dlgGouwu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


            }
        });

        dlgGouwu.show();
        Window w = dlgGouwu.getWindow();

        w.setGravity(Gravity.BOTTOM);
        view_spec.setLayoutParams(new FrameLayout.LayoutParams(AiYiApplication.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one checkbox per SKU detail. When nothing is selected yet, the first SKU becomes the
     * selection. type 2 also copies the group price and group size into the header. The method is
     * not called anywhere in this class.
     */
    private void addKouweiType(FlowLayout ll, int type) {
        ll.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < skuDetailBeans.size(); i++) {


            final SkuDetailBean kouweiType = skuDetailBeans.get(i);

            if (TextUtils.isEmpty(currentSelectTasteList.id)) {
                currentSelectTasteList = kouweiType;
            }
            View chilView = inflater.inflate(R.layout.check_type_view, null, false);
            final CheckBox cb_check = (CheckBox) chilView.findViewById(R.id.cb_check);

            if (MyUtils.isSame(currentSelectTasteList.id, kouweiType.id)) {
                cb_check.setChecked(true);
                posware = i;
                skuId_1 = kouweiType.id;

                if (type == 2) {

                    tv_price99.setText(" ¥" + currentSelectTasteList.realPrice);
                    tv_group_num.setText(currentSelectTasteList.groupBookingNumber + "人团 已拼" + currentSelectTasteList.groupBookingAchieve + "件");
                    tv_group_price.setText(" ¥" + currentSelectTasteList.realPrice);

                }
                currentSelectChildrenChecktype = cb_check;
                refreshDate();

            }
            int finalI = i;
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(false);
                    }
                    if (MyUtils.isSame(currentSelectTasteList.id, kouweiType.id)) {
                        if (currentSelectChildrenChecktype != null) {
                            currentSelectChildrenChecktype.setChecked(true);
                        }
                    } else {

                        currentSelectChildrenChecktype = (CheckBox) v;
                        currentSelectTasteList = kouweiType;
                        if (Integer.parseInt(currentSelectTasteList.stock) == 0) {

                            ToastUtils.showCustomToast(WareGroupDetailActivity.this, "不好意思，我太好卖惹!，正在拼命补货中…");
                        }
                        if (type == 2) {

                            tv_price99.setText(" ¥" + currentSelectTasteList.realPrice);
                            tv_group_num.setText(currentSelectTasteList.groupBookingNumber + "人团 已拼" + currentSelectTasteList.groupBookingAchieve + "件");
                            tv_group_price.setText(" ¥" + currentSelectTasteList.realPrice);

                        }
                        currentSelectChildrenChecktype.setChecked(true);

                        skuId_1 = kouweiType.id;
                        posware = finalI;
                        refreshDate();

                    }
                }
            });
            cb_check.setText(kouweiType.skuName);
            ll.addView(chilView);

        }

    }

    /**
     * Checkbox builder for the general SKU details. It is not called anywhere in this class. Its
     * click handler compares against currentSelectTasteList, not gcurrentSelectTasteList.
     */
    private void gaddKouweiType(FlowLayout ll) {
        ll.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < gskuDetailBeans.size(); i++) {


            final SkuDetailBean kouweiType = gskuDetailBeans.get(i);

            if (TextUtils.isEmpty(gcurrentSelectTasteList.id)) {
                gcurrentSelectTasteList = kouweiType;
            }
            View chilView = inflater.inflate(R.layout.check_type_view, null, false);
            final CheckBox cb_check = (CheckBox) chilView.findViewById(R.id.cb_check);

            if (MyUtils.isSame(gcurrentSelectTasteList.id, kouweiType.id)) {
                cb_check.setChecked(true);
                posware = i;
                gskuId_1 = kouweiType.id;

                currentSelectChildrenChecktype = cb_check;
                grefreshDate();

            }
            int finalI = i;
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(false);
                    }
                    if (MyUtils.isSame(currentSelectTasteList.id, kouweiType.id)) {
                        if (currentSelectChildrenChecktype != null) {
                            currentSelectChildrenChecktype.setChecked(true);
                        }
                    } else {

                        currentSelectChildrenChecktype = (CheckBox) v;
                        gcurrentSelectTasteList = kouweiType;
                        if (Integer.parseInt(gcurrentSelectTasteList.stock) == 0) {

                            ToastUtils.showCustomToast(WareGroupDetailActivity.this, "不好意思，我太好卖惹!，正在拼命补货中…");
                        }

                        currentSelectChildrenChecktype.setChecked(true);

                        gskuId_1 = kouweiType.id;
                        posware = finalI;
                        grefreshDate();

                    }
                }
            });
            cb_check.setText(kouweiType.skuName);
            ll.addView(chilView);

        }

    }

    /**
     * Adds one label per SKU detail to the header flow layout. Existing children are cleared
     * first, so each code-8 reply replaces the labels.
     */
    public void addSpec(FlowLayout ll) {
        ll.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < skuDetailBeans.size(); i++) {

            View chilView = inflater.inflate(R.layout.item_label, null, false);
            TextView tv_label = chilView.findViewById(R.id.tv_label);

            tv_label.setText(skuDetailBeans.get(i).skuName);


            ll.addView(chilView);

        }

    }


    /**
     * Refreshes the open dialog from the current group SKU. Dialog views stay null until a dialog
     * has been built, so the null checks let the code-8 reply call this safely before any dialog
     * opens. Non-members see the real price, with the origin price shown as the member price.
     * Members see the real price with the origin price beside it.
     */
    private void refreshDate() {

        try {
            if (currentSelectTasteList != null && ivPic != null) {
                Glide.with(this).load("https://picture.store.example" + currentSelectTasteList.picUrl).placeholder(com.lansaria.app.R.mipmap.moren).error(com.lansaria.app.R.mipmap.moren).into(ivPic);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (currentSelectTasteList != null && tvdlgPrice != null) {

            if (!isVis) {
                relativeLayout3_dl.setVisibility(View.GONE);
                tv_flag.setVisibility(View.VISIBLE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_menber_price.setText("¥ " + MyUtils.format1(currentSelectTasteList.originPrice));
                tvdlgPrice.setText(MyUtils.format1(currentSelectTasteList.realPrice));
                tvdlgPrice.setTextColor(Color.parseColor("#F6A179"));
                tvdlgPriceUnit.setTextColor(Color.parseColor("#F6A179"));
            } else {
                relativeLayout3_dl.setVisibility(View.VISIBLE);
                tv_flag.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.GONE);
                tvdlgPrice.setText(MyUtils.format1(currentSelectTasteList.realPrice));
                tvdlgPrice.setTextColor(Color.parseColor("#222222"));
                tvdlgPriceUnit.setTextColor(Color.parseColor("#222222"));

                tvdloldprice.setText("¥ " + MyUtils.format1(currentSelectTasteList.originPrice));
            }
        }

        if (currentSelectTasteList != null && tvdlgkucun != null) {

            tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");
        }
        if (currentSelectTasteList != null && tvdlselect != null) {
            tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
        }


    }

    private void grefreshDate() {

        try {
            if (gcurrentSelectTasteList != null && ivPic != null) {
                Glide.with(this).load("https://picture.store.example" + gcurrentSelectTasteList.picUrl).placeholder(com.lansaria.app.R.mipmap.moren).error(com.lansaria.app.R.mipmap.moren).into(ivPic);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (gcurrentSelectTasteList != null && tvdlgPrice != null) {

            if (!isVis) {
                relativeLayout3_dl.setVisibility(View.GONE);
                tv_flag.setVisibility(View.VISIBLE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_menber_price.setText("¥ " + MyUtils.format1(gcurrentSelectTasteList.originPrice));
                tvdlgPrice.setText(MyUtils.format1(gcurrentSelectTasteList.realPrice));
                tvdlgPrice.setTextColor(Color.parseColor("#F6A179"));
                tvdlgPriceUnit.setTextColor(Color.parseColor("#F6A179"));
            } else {
                relativeLayout3_dl.setVisibility(View.VISIBLE);
                tv_flag.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.GONE);
                tvdlgPrice.setText(MyUtils.format1(gcurrentSelectTasteList.realPrice));
                tvdlgPrice.setTextColor(Color.parseColor("#222222"));
                tvdlgPriceUnit.setTextColor(Color.parseColor("#222222"));

                tvdloldprice.setText("¥ " + MyUtils.format1(gcurrentSelectTasteList.originPrice));
            }
        }

        if (gcurrentSelectTasteList != null && tvdlgkucun != null) {

            tvdlgkucun.setText("剩余" + gcurrentSelectTasteList.stock + "份");
        }
        // The null check looks at the group selection but reads the general selection's name.
        // gcurrentSelectTasteList starts as a new bean, so it is never null here.
        if (currentSelectTasteList != null && tvdlselect != null) {
            tvdlselect.setText("已选:" + gcurrentSelectTasteList.skuName);
        }


    }

    /**
     * Switches the list to the picture-detail tab (type 1). Detail pictures are followed by one
     * empty bean, which Loadpter draws as the notice web page.
     */
    private void detailcomomo() {
        type = 1;
        listview_spec.setVisibility(View.VISIBLE);
        tv_detail_tag.setVisibility(View.VISIBLE);
        tv_detail_head_tag.setVisibility(View.VISIBLE);

        tv_pinglun_tag.setVisibility(View.GONE);
        tv_pinglun_head_tag.setVisibility(View.GONE);
        evaluteWareDetailBeans.clear();
        tv_detail_head.setTypeface(Typeface.DEFAULT_BOLD);
        tv_detail.setTypeface(Typeface.DEFAULT_BOLD);

        tv_pinglun.setTypeface(Typeface.DEFAULT);
        tv_pinglun_head.setTypeface(Typeface.DEFAULT);

        try {
            evaluteWareDetailBeans.addAll(wareDetaiResult.data.picList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EvaluteWareDetailBean evaluteWareDetailBean_0 = new EvaluteWareDetailBean();
        evaluteWareDetailBeans.add(evaluteWareDetailBean_0);
        reshAdpter();

    }

    /**
     * Switches to the comments tab (type 2). It does nothing until the comment reply (code 9) has
     * arrived with data. An empty result adds one placeholder bean so that
     * the empty-state row appears.
     */
    private void evlatCommon() {
        if (evaluteData == null || evaluteData.data == null) {
            return;
        }
        type = 2;
        listview_spec.setVisibility(View.GONE);
        tv_detail_tag.setVisibility(View.GONE);
        tv_detail_head_tag.setVisibility(View.GONE);

        tv_pinglun_tag.setVisibility(View.VISIBLE);
        tv_pinglun_head_tag.setVisibility(View.VISIBLE);
        tv_detail_head.setTypeface(Typeface.DEFAULT);
        tv_detail.setTypeface(Typeface.DEFAULT);

        tv_pinglun.setTypeface(Typeface.DEFAULT_BOLD);
        tv_pinglun_head.setTypeface(Typeface.DEFAULT_BOLD);

        evaluteWareDetailBeans.clear();
        evaluteWareDetailBeans.addAll(evaluteData.data);

        if (evaluteData.data.size() <= 0) {
            EvaluteWareDetailBean evaluteWareDetailBean_0 = new EvaluteWareDetailBean();
            evaluteWareDetailBeans.add(evaluteWareDetailBean_0);
        }


        reshAdpter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_is_collect1:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }

                isCollect();

                break;
            case R.id.tv_all_group:
                Intent intent = new Intent(WareGroupDetailActivity.this, UserListActivity.class);

                intent.putExtra("number", number + "");
                intent.putExtra("goodId", goodId);


                startActivity(intent);
                break;
            case R.id.r_kefu:
                MyUtils.Dial(this, "13800000000");
                break;
            case R.id.r_home:
                // Setting isHome before exit lets the activity that stays behind switch to the
                // home tab.
                Constans.isHome = true;

                AiYiApplication.exit();
                break;

            case R.id.tv_sckill_sumbit:

                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent_a = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                    startActivity(intent_a);
                    finish();
                    return;
                }


                // The button text is compared against the exact label set in code 8 after the
                // purchase limit is used up.
                if (tv_sckill_sumbit.getText().toString().equals("您已参与")) {
                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "你已参与,请到我的订单中查看");


                } else {
                    if (MyUtils.isTime1(startTime, endTime).equals("1")) {
                        createRuidDialog(1);
                    } else if (MyUtils.isTime1(startTime, endTime).equals("0")) {
                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "抢购还未开始!");
                    } else {
                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, "抢购已结束!");

                    }

                }
                break;

            case R.id.iv_enjoy:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent_a = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                    startActivity(intent_a);
                    finish();
                    return;
                }
                getPop();
                break;
            case R.id.r_detail:
                detailcomomo();
                break;
            case R.id.r_detail_head:
                detailcomomo();
                break;

            case R.id.iv_back:
                finish();
                break;


            case R.id.r_pinglun:
                evlatCommon();
                break;
            case R.id.r_pinglun_head:
                evlatCommon();
                break;

            case R.id.tv_add_shop:

                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent_a = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                    startActivity(intent_a);
                    finish();
                    return;
                }
                createRuidDialog(0);

                break;
            case R.id.tv_more:

                Intent intent_2 = new Intent(this, EvaluteListActivity.class);
                intent_2.putExtra("goodId", goodId);
                intent_2.putExtra("realPrice", realPrice);
                intent_2.putExtra("originPrice", originPrice);
                intent_2.putExtra("flag", "1");
                intent_2.putExtra("commentNum", wareDetaiResult.data.commentNum);
                startActivity(intent_2);


                break;
            case R.id.r_shop:
                Intent intent_c = new Intent(this, ShopActivity.class);
                startActivity(intent_c);


                break;
            case R.id.r_open_group:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent_a = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                    startActivity(intent_a);
                    finish();
                    return;
                }
                // Opening a group is only for members. Other users get the VIP popup instead.
                if (ismenbel) {

                    createRuidDialog(2);
                } else {

                    popupWindow_vip.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                }
                break;
            case R.id.r_go_vip:

                Intent intent_5 = new Intent(WareGroupDetailActivity.this, OpenMemberShipActivity.class);
                startActivity(intent_5);
                break;


            case R.id.r_liji:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent_a = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                    startActivity(intent_a);
                    finish();
                    return;
                }
                gcreateRuidDialog();
                break;
        }
    }

    /**
     * Poster data for the current group SKU, arriving as code 21. It needs skuId_1, which is set
     * once code 8 arrives.
     */
    public void getPop() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("skuId", skuId_1);

        util.post("https://app.store.example/app/user/getSharingImgData", this, 21, this, true);
    }

    public void getCode() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil util = MyUtils.creat();
            // The mini-program scene string uses "/" and "*" separators, and st/4 matches skuType
            // 4 used for group goods here. The resulting image path is stored in enjoyCode (code
            // 22) for the poster.
            util.pS("scene", "userId/" + SPUtils.getSValues("userId") + "*gId/" + goodId + "*st/4");
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
            util.pS("page", "pages/goodDetail/goodDetail");
            util.post("https://app.store.example/app/user/getQrcodeAll", this, 22, this, true);
        }

    }

    /**
     * 将一个控件转化为Bitmap
     *
     * @param v 需要转化为Bitmap的控件
     * @return 成功转化后的Bitmap对象
     */
    private Bitmap loadBitmapFromView(View v) {
        //获取要保存为图片的视图的宽和高
        int w = v.getWidth();
        int h = v.getHeight();
        //创建对应大小的bitmap
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        v.draw(canvas);

        return bmp;
    }

    /**
     * The save bar is hidden before the capture so that it does not appear in the saved image.
     * The success toast and dismissal happen right away and do not wait for the background save to
     * finish.
     */
    public void permissionPoto(LinearLayout saveBar, RelativeLayout r_move_id) {

        requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                saveBar.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        Bitmap bmp = loadBitmapFromView(r_move_id);
                        MyUtils.saveImage(WareGroupDetailActivity.this, bmp, "waredetail_pic", "waredetail");
                    }
                }).start();
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }

                ToastUtils.showCustomToast(WareGroupDetailActivity.this, "保存成功");


            }

            @Override
            public void onDenied(List<String> deniedList) {
                //记录已拒绝，再次点击保存时引导去设置
                SPUtils.setValues("album", "1");
                // SPUtils "album" = "1" records a denial, so the next save tap sends the user to
                // app settings instead.
                for (String denied : deniedList) {

                }
            }
        });
    }

    /**
     * Share poster dialog for the group price. Pricing follows the same member/non-member split as
     * the spec dialog. The WeChat mini-program path repeats skuType 4 and activityType 5, joined
     * with "&&".
     */
    private void pop(final PosterBean posterBean) {
        dlgm1 = new Dialog(this, R.style.mydlgstyle);

        View view_spec = LayoutInflater.from(this).inflate(R.layout.item_ware_pop, null);
        RelativeLayout r_move_id = view_spec.findViewById(R.id.r99);
        ImageView iv_close = view_spec.findViewById(R.id.iv_close);
        ImageView iv_ware_pop = view_spec.findViewById(R.id.iv_ware_pop);
        TextView tv111 = view_spec.findViewById(R.id.tv111_pop);
        TextView tv_pop_price = view_spec.findViewById(R.id.tv_pop_price);
        RelativeLayout relativeLayout3 = view_spec.findViewById(R.id.relativeLayout3_pop);
        LinearLayout saveBar = view_spec.findViewById(R.id.linearLayout00);
        saveBar.setVisibility(View.VISIBLE);


        TextView tv_pop_old_price = view_spec.findViewById(R.id.tv_pop_old_price);
        TextView tv_pop_flag = view_spec.findViewById(R.id.tv_pop_flag);
        tv_pop_flag.setText("拼团价");
        TextView tv_pop_menber_price = view_spec.findViewById(R.id.tv_pop_menber_price);
        iv_code = view_spec.findViewById(R.id.iv_code);
        TextView tv_name = view_spec.findViewById(R.id.tv_name);
        TextView tv_weixin = view_spec.findViewById(R.id.tv_weixin);
        TextView tv_save = view_spec.findViewById(R.id.tv_save);


        Glide.with(this).load("https://picture.store.example" + enjoyCode).placeholder(com.lansaria.app.R.mipmap.moren).error(com.lansaria.app.R.mipmap.moren).into(iv_code);

        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bmp = loadBitmapFromView(iv_ware_pop);

                String path = "pages/goodDetail/goodDetail" + "?userId=" + SPUtils.getSValues("userId") + "&&goodId=" + goodId + "&&skuType=" + 4 + "&&activityType=" + 5;
                WeixinTool.ShareXiao(WareGroupDetailActivity.this, path, bmp, posterBean.goodName, "", 230);


            }
        });


        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (MyUtils.lacksPermissions(WareGroupDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    // The settings shortcut is used only after an earlier denial where the system
                    // will no longer show its own prompt. In every other case the rationale dialog
                    // leads to a fresh request.
                    if (!TextUtils.isEmpty(SPUtils.getSValues("album")) && SPUtils.getSValues("album").equals("1") && !ActivityCompat.shouldShowRequestPermissionRationale(WareGroupDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        DialogUtil.creatiShiDialog_q(WareGroupDetailActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object object) {

                                Uri packageURI = Uri.parse("package:" + "com.lansaria.app");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        }, "", "去打开");
                    } else {
                        DialogUtil.creatiShiDialog_q(WareGroupDetailActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object object) {

                                permissionPoto(saveBar, r_move_id);
                            }
                        }, "", "同意");
                    }
                } else {


                    permissionPoto(saveBar, r_move_id);
                }


            }
        });

        TextView txt = (TextView) view_spec.findViewById(R.id.tv_ware_name);

        if (posterBean.goodName != null) {
            txt.setText(posterBean.goodName);
        }
        tv_name.setText(posterBean.nickName);
        // goodPicList must not be null here, otherwise this line throws inside pop.
        if (wareDetaiResult.data.goodPicList.size() > 0) {


            Glide.with(this).load("https://picture.store.example" + wareDetaiResult.data.goodPicList.get(0).imageUrl).placeholder(com.lansaria.app.R.mipmap.moren).error(com.lansaria.app.R.mipmap.moren).transform(new GlideRoundTransformPart(WareGroupDetailActivity.this, 8)).into(iv_ware_pop);

        }
        if (!isVis) {
            relativeLayout3.setVisibility(View.GONE);
            tv_pop_flag.setVisibility(View.VISIBLE);
            tv_pop_menber_price.setVisibility(View.VISIBLE);
            tv_pop_menber_price.setText("¥ " + MyUtils.format1(posterBean.originPrice));
            tv_pop_price.setText(MyUtils.format1(posterBean.realPrice));
            tv_pop_price.setTextColor(Color.parseColor("#F6A179"));
            tv111.setTextColor(Color.parseColor("#F6A179"));
        } else {
            relativeLayout3.setVisibility(View.VISIBLE);
            tv_pop_flag.setVisibility(View.GONE);
            tv_pop_menber_price.setVisibility(View.GONE);

            tv_pop_price.setText(MyUtils.format1(posterBean.realPrice));
            tv_pop_price.setTextColor(Color.parseColor("#F6A179"));
            tv111.setTextColor(Color.parseColor("#F6A179"));

            tv_pop_old_price.setText("¥ " + MyUtils.format1(posterBean.originPrice));
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();

                }
            }
        });

        dlgm1.setContentView(view_spec);
        dlgm1.show();
    }

    private void getDetailWare() {

        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));

        }
        // skuType 4 selects the group-buy variant of the detail. The reply is code 4.
        util.pS("skuType", String.valueOf(4));
        util.pS("goodId", goodId);
        util.pS("shopId", MyUtils.shop());
        util.post("https://app.store.example/app/good/detail", this, 4, this, true);
    }

    private void getSku() {

        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));

        }

        util.pS("skuType", String.valueOf(4));

        util.pS("goodId", goodId);
        // The group SKU list always uses shop "1", while the detail request uses the current shop.
        util.pS("shopId", "1");
        util.post("https://app.store.example/app/good/list/specNew", this, 7, this, true);
    }

    private void getSkuGeneral() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));

        }
        // The seckill entry asks for skuType 3 from shop "1". The normal entry asks for skuType 1
        // from the current shop. The reply is code 71.
        if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
            util.pS("skuType", String.valueOf(3));
        } else {
            util.pS("skuType", String.valueOf(1));
        }
        util.pS("goodId", goodId);
        if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
            util.pS("shopId", "1");
        } else {
            util.pS("shopId", MyUtils.shop());
        }
        util.post("https://app.store.example/app/good/list/specNew", this, 71, this, true);
    }

    private void getSkuBeanGeneral(String skuId, boolean isToast) {

        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));

        }
        util.pS("skuId", skuId);

        if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
            util.pS("shopId", "1");
        } else {
            util.pS("shopId", MyUtils.shop());
        }

        util.post("https://app.store.example/app/good/sku", this, 81, this, isToast);
    }


    private void getSkuBean(String skuId, boolean isToast) {

        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));

        }
        util.pS("skuId", skuId);

        util.pS("shopId", "1");
        util.post("https://app.store.example/app/good/sku", this, 8, this, isToast);
    }

    private void getCommont() {

        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));

        }
        util.pS("goodId", goodId);
        util.pS("offset", "0");
        util.pS("limit", "10");
        util.post("https://app.store.example/app/good/comment/list", this, 9, this, true);
    }


    /**
     * Uses the video player only when the goods has exactly one video and no picture list. In all
     * other cases it shows the banner pager, which includes videos first and then pictures. If an
     * exception occurs, the code falls back to the banner.
     */
    private void initViewPage() {
        DotSetView dotSetView = (DotSetView) headerView.findViewById(R.id.dots);
        lv = findViewById(R.id.lv);

        tv_count_num = (TextView) headerView.findViewById(R.id.tv_count_num);
        tv_count_num_sign = (TextView) headerView.findViewById(R.id.tv_count_num_sign);
        tv_count_num_sign.setVisibility(View.GONE);
        r_ware_banner = (RelativeLayout) headerView.findViewById(R.id.r_ware_banner);
        view2 = findViewById(R.id.view2);

        dotSetView.setCount(datas.size());
        vp = (BannerViewPager) headerView.findViewById(R.id.my_viapger);
        r_banner = (RelativeLayout) findViewById(R.id.r);
        // The banner area is kept square (1:1) whatever the screen width.
        MyUtils.trendsHeight(r_banner, 1, 1);

        try {
            if (wareDetaiResult.data.videoList != null && wareDetaiResult.data.goodPicList == null && wareDetaiResult.data.videoList.size() == 1) {
                tv_count_num_sign.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);

                r_ware_banner.setVisibility(View.GONE);
                comVideo();

            } else {
                view2.setVisibility(View.GONE);
                r_ware_banner.setVisibility(View.VISIBLE);
                if (datas.size() > 0) {
                    BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(WareGroupDetailActivity.this, datas, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
                        @Override
                        public void onStartDetailActivity(String goodId, int pos) {
                        }
                    }, 2, 0);
                    vp.setAdapter(adapter);
                    vp.setDotSetView(dotSetView);
                    vp.startTimer();
                }
            }
        } catch (Exception e) {
            view2.setVisibility(View.GONE);
            r_ware_banner.setVisibility(View.VISIBLE);
            if (datas.size() > 0) {
                BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(WareGroupDetailActivity.this, datas, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
                    @Override
                    public void onStartDetailActivity(String goodId, int pos) {
                    }
                }, 2, 0);
                vp.setAdapter(adapter);
                vp.setDotSetView(dotSetView);
                vp.startTimer();
            }

            e.printStackTrace();
        }

    }

    public static CustomVideoView videoView;

    public void comVideo() {
        videoView = headerView.findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse("https://video.store.example" + wareDetaiResult.data.videoList.get(0).url));
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.INVISIBLE);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        flag1 = false;
        RelativeLayout r_first_frame = headerView.findViewById(R.id.r_first_frame);

        ImageView iv_first_frame = headerView.findViewById(R.id.iv_first_frame);

        ImageView iv_pause = headerView.findViewById(R.id.iv_pause);
        r_first_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag1) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });

        //查找已缓存的视频首帧

        boolean is = true;
        for (int j = 0; j < bitmaps.size(); j++) {
            if (bitmaps.get(j).pos == 0) {
                is = false;
                firstFrame = bitmaps.get(j).bitmap;
                break;

            }
        }
        if (is) {

            // The frame is taken off the main thread because setDataSource reads over the network.
            // The handler passes the result back to the UI. If retrieval fails, no message is sent
            // and the placeholder stays.
            final Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);


                    r_first_frame.setVisibility(View.VISIBLE);


                    videoView.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.GONE);


                    BannerBitmap bannerBitmap = new BannerBitmap();
                    bannerBitmap.pos = 0;
                    bannerBitmap.bitmap = firstFrame;

                    bitmaps.add(bannerBitmap);
                    iv_first_frame.setImageBitmap(firstFrame);
                }
            };

            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {// 根据视频地址获取缩略图
                        retriever.setDataSource("https://video.store.example" + wareDetaiResult.data.videoList.get(0).url, new HashMap());
                        // 获得第一帧图片
                        firstFrame = retriever.getFrameAtTime();

                        mHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();


        } else {
            r_first_frame.setVisibility(View.VISIBLE);


            videoView.setVisibility(View.GONE);
            iv_pause.setVisibility(View.GONE);


            iv_first_frame.setImageBitmap(firstFrame);

        }

        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                r_first_frame.setVisibility(View.GONE);

                videoView.setVisibility(View.VISIBLE);
                iv_pause.setVisibility(View.GONE);
                flag1 = true;
            }

            @Override
            public void onPause() {
                iv_pause.setVisibility(View.VISIBLE);
                System.out.println("video is paused");
                flag1 = false;
            }
        });

    }

    class LoapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return skuDetailBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return skuDetailBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_label, null);
            }

            TextView tv_label = MyUtils.getViewFromVH(convertView, R.id.tv_label);

            tv_label.setText(skuDetailBeans.get(position).skuName);


            return convertView;
        }
    }

    /**
     * 刷新详情列表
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
     * Each second, every open group's remaining seconds drop by 1 and the list is redrawn. The
     * list height is then recomputed, because the list sits inside the header of another list.
     * Each code-35 reply schedules another task, so repeated loads would tick faster.
     */
    public void refresh1() {
        if (timer_group == null) {
            timer_group = new Timer();
        }
        try {
            TimerTask task = new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // 每秒递减各团剩余时间

                            for (int i = 0; i < userList.size(); i++) {

                                userList.get(i).time = userList.get(i).time - 1;

                            }
                            if (userLoadpt == null) {
                                userLoadpt = new UserLoadpt();
                                listview_user_group.setAdapter(userLoadpt);
                            } else
                                userLoadpt.notifyDataSetChanged();

                            MyListView.setListViewHeightBasedOnChildren(listview_user_group);
                        }
                    });
                }
            };
            timer_group.schedule(task, 100, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void returnJsonResult(String result, int flag) {
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (flag) {
                case 4:
                    try {
                        wareDetaiResult = JSON.parseObject(result, WareDetaiResult.class);
                        if (wareDetaiResult.isSuccess()) {
                            tv_pinglun.setText("评论(" + wareDetaiResult.data.commentNum + ")");
                            tv_pinglun_head.setText("评论(" + wareDetaiResult.data.commentNum + ")");
                            banners.clear();
                            try {
                                banners.addAll(wareDetaiResult.data.goodPicList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            datas.clear();
                            try {
                                // Videos go first so that they take the first banner positions. A
                                // null videoList is skipped, so the pictures still load.
                                for (int i = 0; wareDetaiResult.data.videoList != null && i < wareDetaiResult.data.videoList.size(); i++) {
                                    datas.add(new BannerItemData("https://video.store.example" + wareDetaiResult.data.videoList.get(i).url, ""));

                                }
                                for (int i = 0; i < banners.size(); i++) {
                                    datas.add(new BannerItemData("https://picture.store.example" + banners.get(i).imageUrl, ""));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!TextUtils.isEmpty(wareDetaiResult.data.superscriptTopUrl)) {
                                iv_top.setVisibility(View.VISIBLE);
                                Glide.with(this).load("https://picture.store.example" + wareDetaiResult.data.superscriptTopUrl).placeholder(com.lansaria.app.R.mipmap.moren).error(com.lansaria.app.R.mipmap.moren).into(iv_top);

                            }
                            if (!TextUtils.isEmpty(wareDetaiResult.data.superscriptUrl)) {
                                iv_bottom.setVisibility(View.VISIBLE);
                                Glide.with(this).load("https://picture.store.example" + wareDetaiResult.data.superscriptUrl).placeholder(com.lansaria.app.R.mipmap.moren).error(com.lansaria.app.R.mipmap.moren).into(iv_bottom);

                            }

                            skus.clear();
                            skus.addAll(wareDetaiResult.data.paramList);
                            // The detail pictures are rebuilt only while the detail tab is active,
                            // so the reply does not overwrite comments being shown.
                            if (type == 1) {
                                try {
                                    evaluteWareDetailBeans.clear();
                                    try {
                                        evaluteWareDetailBeans.addAll(wareDetaiResult.data.picList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    EvaluteWareDetailBean evaluteWareDetailBean_0 = new EvaluteWareDetailBean();
                                    evaluteWareDetailBeans.add(evaluteWareDetailBean_0);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            reshAdpter();
                            initViewPage();

                            SetData();

                            listview_spec.setAdapter(new SpecAdpter());
                            MyListView.setListViewHeightBasedOnChildren(listview_spec);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;

                case 6: // 商品是否收藏
                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.getBoolean("success")) {
                            favoriteId = json.getString("data");
                            // Any non-"0" data is the favorite id, meaning the goods is favorited.
                            if (favoriteId.equals("0")) {
                                iv_collect.setImageResource(R.mipmap.shoucang);
                                tv_is_collect.setText("收藏");

                            } else {
                                iv_collect.setImageResource(R.mipmap.shoucangy);
                                tv_is_collect.setText("已收藏");

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 7:
                    //拼团处理 --   获取skuid

                    GetSkuBeanData getSkuBeanData_1 = JSON.parseObject(result, GetSkuBeanData.class);
                    if (getSkuBeanData_1.isSuccess()) {
                        skuIds.clear();
                        skuIds.addAll(getSkuBeanData_1.data.activityList);
                        skuCount = skuIds.size();

                        skuBeanStrs.clear();
                        if (skuIds.size() > 0) {


                            List<String> positSkuIds = new ArrayList<>();
                            positSkuIds.clear();
                            posList.clear();
                            // Seeds the candidate SKU set from the first option of row 0, then
                            // intersects it with the first option of each row. The first surviving
                            // id becomes the default NewskuId. Example: rows [11,12] and [12,13]
                            // give 12. If the intersection becomes empty, NewskuId keeps its last
                            // value, possibly null.
                            positSkuIds.addAll(skuIdList(skuIds.get(0).propertiesValue.split(",")[0]));//item_0的 skuId
                            for (int j = 0; j < skuIds.size(); j++) {
                                posList.add(skuIds.get(j).propertiesValue.split(",")[0]);

                                positSkuIds.retainAll(skuIdList(posList.get(j)));

                                if (positSkuIds.size() > 0) {
                                    NewskuId = positSkuIds.get(0);

                                }
                            }
                            posList.clear();


                            comData();

                        } else {

                            // An empty group SKU list means the goods is off the shelf. The user
                            // is sent home.
                            ToastUtils.showCustomToast(WareGroupDetailActivity.this, "商品已下架，即将前往首页!");
                            Constans.isHome = true;

                            AiYiApplication.exit();
                        }
                    }

                    break;

                case 71:
                    //拼团处理 --   获取skuid

                    GetSkuBeanData getSkuBeanData_1_gs = JSON.parseObject(result, GetSkuBeanData.class);
                    if (getSkuBeanData_1_gs.isSuccess()) {
                        // Unlike code 7, the list is not cleared first, so a repeated reply would
                        // duplicate entries.
                        gskuIds.addAll(getSkuBeanData_1_gs.data.list);
                        gskuCount = gskuIds.size();

                        if (gskuIds.size() > 0) {


                            List<String> positSkuIds = new ArrayList<>();
                            positSkuIds.clear();
                            gsposList.clear();
                            positSkuIds.addAll(skuIdList(gskuIds.get(0).propertiesValue.split(",")[0]));//item_0的 skuId
                            for (int j = 0; j < gskuIds.size(); j++) {
                                gsposList.add(gskuIds.get(j).propertiesValue.split(",")[0]);

                                positSkuIds.retainAll(skuIdList(gsposList.get(j)));

                                if (positSkuIds.size() > 0) {
                                    gsNewskuId = positSkuIds.get(0);

                                }
                            }


                            // The general buy-now bar is shown only when general SKUs exist.
                            r_liji.setVisibility(View.VISIBLE);

                        } else {
                            r_liji.setVisibility(View.GONE);

                        }


                        gscomData();


                    }


                    break;
                case 8:
                    //拼团处理 --   获取sku详情

                    try {
                        SkuData skuData = JSON.parseObject(result, SkuData.class);
                        if (skuData.isSuccess()) {

                            skuDetailBeans.clear();
                            skuDetailBeans.add(skuData.data);

                            // The sku reply holds a single detail, which becomes both the
                            // selection and the source of the header prices.
                            currentSelectTasteList = skuDetailBeans.get(0);
                            skuId_1 = currentSelectTasteList.id;
                            refreshDate();

                            among(skuDetailBeans.get(0));

                            if (skuDetailBeans.size() > 0) {

                                if (Integer.parseInt(skuDetailBeans.get(0).stock) == 0) {

                                    ToastUtils.showCustomToast(WareGroupDetailActivity.this, "不好意思，我太好卖惹!，正在拼命补货中…");
                                }
                                tv_price99.setText(" ¥" + skuDetailBeans.get(0).realPrice);
                                tv_group_num.setText(skuDetailBeans.get(0).groupBookingNumber + "人团 已拼" + skuDetailBeans.get(0).groupBookingAchieve + "件");
                                tv_group_price.setText(" ¥" + skuDetailBeans.get(0).realPrice);
                                tv_skill_old_price.setText(" ¥" + skuDetailBeans.get(0).originPrice);

                                try {
                                    realPrice = wareDetaiResult.data.sku.realPrice;
                                    originPrice = wareDetaiResult.data.sku.originPrice;


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //回显
                                if (!isVis) {

                                    tv_price.setTextColor(Color.parseColor("#222222"));
                                    tv_fuhao.setTextColor(Color.parseColor("#222222"));
                                    tv_price.setText(skuDetailBeans.get(0).originPrice);
                                    tv_old_price.setText(skuDetailBeans.get(0).originPrice);
                                    originPrice = skuDetailBeans.get(0).originPrice;
                                    realPrice = skuDetailBeans.get(0).realPrice;

                                    relativeLayout3.setVisibility(View.GONE);
                                    tv_old_price.setVisibility(View.GONE);
                                    tv_price8.setVisibility(View.VISIBLE);
                                    tv_price8.setText("¥ " + wareDetaiResult.data.sku.realPrice);
                                    try {

                                        // The higher of the detail's real price and the SKU's real
                                        // price is shown. Unparsable numbers keep the first text.
                                        if (Double.parseDouble(realPrice) > Double.parseDouble(wareDetaiResult.data.sku.realPrice)) {

                                            tv_price8.setText("¥ " + realPrice);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    tv_vip_price.setVisibility(View.VISIBLE);

                                    // Savings are origin minus real price. For example, 39.9 −
                                    // 29.9 gives 10.0 before format1 is applied.
                                    tv_save_money.setText(MyUtils.format1(Double.parseDouble(skuDetailBeans.get(0).originPrice) - Double.parseDouble(skuDetailBeans.get(0).realPrice) + ""));


                                } else {


                                    tv_old_price.setVisibility(View.VISIBLE);

                                    tv_price.setTextColor(Color.parseColor("#EC6060"));
                                    tv_fuhao.setTextColor(Color.parseColor("#EC6060"));

                                    tv_price.setText(skuDetailBeans.get(0).realPrice);
                                    tv_old_price.setText("¥ " + skuDetailBeans.get(0).originPrice);
                                    originPrice = skuDetailBeans.get(0).originPrice;
                                    realPrice = skuDetailBeans.get(0).realPrice;

                                    relativeLayout3.setVisibility(View.VISIBLE);
                                    tv_price8.setVisibility(View.GONE);
                                    tv_vip_price.setVisibility(View.GONE);
                                    r_vip.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
                                    r_vip.setVisibility(View.GONE);

                                }
                                if (TextUtils.isEmpty(SPUtils.getTK())) {
                                    r_vip.setVisibility(View.GONE);
                                }


                            }


                            if (skuDetailBeans.size() > 0) {
                                addSpec(flow_spec);

                            }


                            // enter is compared without a null check. On the normal entry with no
                            // "enter" extra this throws, and the catch below drops the rest of the
                            // block. This happens after prices and specs are set.
                            if (enter.equals("1")) {

                                //限购次数已用完时标记为已参与
                                if (skuData.data.restrictOrderCount != -1) {
                                    if (skuData.data.restrictOrderCount > 0) {


                                        if (skuData.data.restrictOrderCount == skuData.data.userGoodCount) {
                                            isM = false;
                                            tv_sckill_sumbit.setText("您已参与");

                                            tv_sckill_sumbit.setBackgroundResource(R.color.c_rule);


                                        }
                                    }
                                }

                                // Every code-8 reply on the seckill entry schedules another
                                // countdown task on the same timer.
                                refresh();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                case 81:
                    try {
                        SkuData skuDataGeneral = JSON.parseObject(result, SkuData.class);
                        if (skuDataGeneral.isSuccess()) {
                            gskuDetailBeans.clear();
                            gskuDetailBeans.add(skuDataGeneral.data);
                            gcurrentSelectTasteList = gskuDetailBeans.get(0);
                            gskuId_1 = gcurrentSelectTasteList.id;
                            grefreshDate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 16:
                    MarqureeData marqureeData = JSON.parseObject(result, MarqureeData.class);
                    if (marqureeData.isSuccess()) {
                        list.clear();
                        list.addAll(marqureeData.data);
                        if (list.size() > 0) {
                            r_scoll.setVisibility(View.VISIBLE);

                            setView(list);

                        } else {
                            r_scoll.setVisibility(View.GONE);

                        }

                    }


                    break;
                case 32:

                    break;
                case 9:
                    evaluteData = JSON.parseObject(result, EvaluteData.class);
                    if (evaluteData.isSuccess()) {
                        if (type == 2) {
                            evaluteWareDetailBeans.clear();
                            evaluteWareDetailBeans.addAll(evaluteData.data);


                            if (evaluteData.data.size() == 0) {
                                EvaluteWareDetailBean evaluteWareDetailBean_0 = new EvaluteWareDetailBean();
                                evaluteWareDetailBeans.add(evaluteWareDetailBean_0);

                            }

                            reshAdpter();


                        }
                    }


                    break;

                case 10:
                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.getBoolean("success")) {
                            getCommont();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 12:
                    //add get number
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            // The badge shows counts up to 99, and "99+" above that. Zero or a
                            // failed reply hides it.
                            flag = Integer.parseInt(jsonObject.getString("data"));
                            if (flag > 0) {
                                tv_dian.setVisibility(View.VISIBLE);

                                if (flag > 99) {
                                    tv_dian.setText("99+");

                                } else {
                                    tv_dian.setText(" " + flag + " ");

                                }

                            } else {
                                tv_dian.setVisibility(View.GONE);

                            }

                        } else {
                            tv_dian.setText("");
                            tv_dian.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                    break;
                case 17:
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            if (dlgGouwu != null) {

                                dlgGouwu.dismiss();
                            }

                            Constans.isgo = true;

                            getCount();

                            ToastUtils.showCustomToast(WareGroupDetailActivity.this, "加入购物车成功");

                        } else {

                            ToastUtils.showCustomToast(WareGroupDetailActivity.this, jsonObject.getString("message"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 18:
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            if (dlgGouwu != null) {

                                dlgGouwu.dismiss();
                            }


                            if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
                                //去提交
                                Intent intent_3 = new Intent(WareGroupDetailActivity.this, AddOrderActivity.class);
                                intent_3.putExtra("shopCartIds", jsonObject.getString("data"));
                                intent_3.putExtra("skuIds", currentSelectTasteList.id);
                                intent_3.putExtra("shopCartIds1", jsonObject.getString("data"));
                                intent_3.putExtra("activityType", "1");
                                intent_3.putExtra("type", "0");
                                startActivity(intent_3);

                            } else {
                                //打开购物车
                                Intent intent_3 = new Intent(WareGroupDetailActivity.this, ShopActivity.class);
                                startActivity(intent_3);
                            }


                        } else {

                            ToastUtils.showCustomToast(WareGroupDetailActivity.this, jsonObject.getString("message"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 19:
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            if (dlgGouwu != null) {

                                dlgGouwu.dismiss();
                            }


                            //去提交
                            Intent intent_3 = new Intent(WareGroupDetailActivity.this, AddOrderActivity.class);
                            intent_3.putExtra("shopCartIds", jsonObject.getString("data"));
                            intent_3.putExtra("skuIds", skuDetailBeans.get(0).id);
                            intent_3.putExtra("shopCartIds1", jsonObject.getString("data"));
                            intent_3.putExtra("activityType", "5");
                            intent_3.putExtra("type", "0");
                            startActivity(intent_3);

                        } else {

                            ToastUtils.showCustomToast(WareGroupDetailActivity.this, jsonObject.getString("message"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 37:
                    //拼团增加购物信息
                    com.alibaba.fastjson.JSONObject jsonObject37 = JSON.parseObject(result);
                    if (jsonObject37 != null && jsonObject37.getBoolean("success")) {
                        if (dlgGouwu != null) {

                            dlgGouwu.dismiss();
                        }


                        //去提交
                        Intent intent_3 = new Intent(WareGroupDetailActivity.this, AddOrderActivity.class);
                        intent_3.putExtra("shopCartIds", jsonObject37.getString("data"));
                        intent_3.putExtra("skuIds", userGroupBean.skuId);
                        intent_3.putExtra("commanderId", userGroupBean.commanderId);
                        intent_3.putExtra("shopCartIds1", jsonObject37.getString("data"));
                        intent_3.putExtra("activityType", "5");
                        intent_3.putExtra("type", "0");
                        startActivity(intent_3);

                    } else {

                        ToastUtils.showCustomToast(WareGroupDetailActivity.this, jsonObject37.getString("message"));

                    }

                    break;
                case 21:
                    PosterData posterData = JSON.parseObject(result, PosterData.class);
                    if (posterData.isSuccess()) {
                        pop(posterData.data);

                    }


                    break;
                case 22:
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getBoolean("success")) {
                            enjoyCode = json.getString("data");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;


                case 34:
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getBoolean("success")) {
                            JSONObject jsonObject = json.getJSONObject("data");
                            tv_vip_text.setText(jsonObject.getString("memberPrice") + "开通会员");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 35:
                    try {
                        JSONObject json = new JSONObject(result);

                        // data is parsed before success is checked, so a failed reply without data
                        // throws and is ignored.
                        UserResultData userResultData = JSON.parseObject(json.getString("data"), UserResultData.class);

                        if (json.getBoolean("success")) {
                            userList.clear();
                            userList.addAll(userResultData.userList);
                            number = userResultData.number;

                            for (int i = 0; i < userList.size(); i++) {

                                // Remaining seconds are finalTime minus the server's currentTime.
                                // Using the server clock avoids skew from the device clock.
                                // refresh1 then counts down locally.
                                userList.get(i).time = MyUtils.subtractTime1(userList.get(i).finalTime, userResultData.currentTime);
                            }

                            if (userList.size() == 0) {

                                user_view.setVisibility(View.GONE);
                            } else {

                                user_view.setVisibility(View.VISIBLE);

                            }

                            tv_join.setText(number + "人在开团,一起加入");

                            if (userLoadpt == null) {
                                userLoadpt = new UserLoadpt();
                                listview_user_group.setAdapter(userLoadpt);
                            } else
                                userLoadpt.notifyDataSetChanged();
                            MyListView.setListViewHeightBasedOnChildren(listview_user_group);
                            refresh1();


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 36:
                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.getBoolean("success")) {
                            //是否能成团
                            JSONObject json2 = json.getJSONObject("data");
                            JSONObject json3 = json2.getJSONObject("data");

                            // "resurt" equal to "0" means the user may join or open. Any other
                            // value shows the server's hint. Joining creates a cart entry for one
                            // unit with reply 37. Opening does the same with reply 19.
                            if (json3.getString("resurt").equals("0")) {
                                //拼团增加购物信息
                                addGroupShop(goodId, 1 + "", userGroupBean.skuId, 37);
                            } else {
                                ToastUtils.showCustomToast(WareGroupDetailActivity.this, json3.getString("hint"));
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 38:
                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.getBoolean("success")) {
                            //是否能成团
                            JSONObject json2 = json.getJSONObject("data");
                            JSONObject json3 = json2.getJSONObject("data");

                            if (json3.getString("resurt").equals("0")) {
                                //拼团增加购物信息
                                addGroupShop(goodId, 1 + "", currentSelectTasteList.id, 19);
                            } else {
                                ToastUtils.showCustomToast(WareGroupDetailActivity.this, json3.getString("hint"));
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }


    }

    //点赞
    private void sumbitLike(String topicId) {

        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));

        util.pS("topicId", topicId);
        util.pS("likeType", String.valueOf(5));


        util.post("https://app.store.example/app/topic/like", this, 10, this, true);


    }

    /**
     * The broadcast receiver is unregistered and the group timer cancelled. The seckill timer
     * stays active after destroy.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(myBroadCast);
        super.onDestroy();
        if (null != timer_group)
            timer_group.cancel();
    }

    /**
     * Adds one row per ticker entry to views. The views list is never cleared, so a second load
     * would repeat the entries.
     */
    private void setView(List<MarqureeBean> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                LinearLayout l = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_view, null);
                TextView t = (TextView) l.findViewById(R.id.tv2);
                ImageView iv_head = l.findViewById(R.id.iv_head);

                MarqureeBean message = list.get(i);
                Glide.with(this)
                        .load(message.avatar)
                        .asBitmap()
                        .error(com.lansaria.app.R.mipmap.moren)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(iv_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                t.setText("你看上的这款零食," + message.nickName + "也入手咯 ");


                View rl2 = l.findViewById(R.id.rl2);
                rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                    }
                });
                views.add(l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        upview.setViews(views);
    }

    private BannerViewPager vp;
    View headerView;
    public String originPrice;
    public String realPrice;


    /**
     * A developmentCost of zero hides the cost breakdown. A null or non-numeric value throws, and
     * the code-8 catch takes over.
     */
    public void among(SkuDetailBean skuDetailBean) {
        if (Double.parseDouble(skuDetailBean.developmentCost) == 0) {

            view1.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
            tv_price1.setText("¥ " + skuDetailBean.developmentCost);
            tv_price2.setText("¥ " + skuDetailBean.rawMaterialCost);
            tv_price3.setText("¥ " + skuDetailBean.productionCost);
            tv_price4.setText("¥ " + skuDetailBean.warehouseWithCost);
            tv_price5.setText("¥ " + skuDetailBean.operationCost);
            tv_price6.setText("¥ " + skuDetailBean.taxCost);

            tv_one_price.setText("¥ " + skuDetailBean.originPrice);
            tv_two_price.setText("¥ " + skuDetailBean.costSum);
            tv_three_price.setText("¥ " + skuDetailBean.realPrice);
        }
    }

    /**
     * Fills the header text from the detail reply. favoriteId must be non-null, otherwise equals
     * throws inside the code-4 catch.
     */
    public void SetData() {
        tv_recommend.setText(wareDetaiResult.data.goodName);
        tv_group_ware.setText(wareDetaiResult.data.goodName);
        if (!TextUtils.isEmpty(wareDetaiResult.data.recommendedText)) {

            tv_group_meno.setVisibility(View.VISIBLE);
            tv_group_meno.setText(wareDetaiResult.data.recommendedText);

        } else {
            tv_group_meno.setVisibility(View.GONE);

        }

        if (TextUtils.isEmpty(wareDetaiResult.data.quantity)) {
            tv_sell_num.setVisibility(View.GONE);
            tv_sell_num.setText("月销: 0");

        } else {
            tv_sell_num.setVisibility(View.VISIBLE);

            tv_sell_num.setText("月销: " + wareDetaiResult.data.quantity);

        }

        tv_skill_old_price.getPaint().setAntiAlias(true);
        tv_skill_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
            r_vip.setVisibility(View.GONE);

        }

        favoriteId = wareDetaiResult.data.favoriteId;
        if (favoriteId.equals("0")) {
            iv_collect.setImageResource(R.mipmap.shoucang);
            tv_is_collect.setText("收藏");

        } else {
            iv_collect.setImageResource(R.mipmap.shoucangy);
            tv_is_collect.setText("已收藏");

        }

    }


    private void mapPop() {
        View view_spec = getLayoutInflater().inflate(R.layout.item_group_vip, null);
        view_spec.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent4 = new Intent(WareGroupDetailActivity.this, OpenMemberShipActivity.class);
                startActivity(intent4);

            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The background drawable lets a touch
        // outside dismiss the popup.
        popupWindow_vip = new PopupWindow(view_spec, -1, -2, true);
        popupWindow_vip.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_vip.setAnimationStyle(R.style.MyPopAnimation3);


    }


    public void isCollect() {

        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", goodId);

        util.post("https://app.store.example/app/good/favorite", this, 6, this, true);

    }


    /**
     * Checks with the server whether the user may join this leader's group. The reply is code 36,
     * and userGroupBean must stay set until then.
     */
    public void sumbit(UserGroupBean userGroupBean) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", goodId);
        util.pS("commanderId", userGroupBean.commanderId);
        util.pS("activityType", "5");//拼团

        util.pS("skuId", userGroupBean.skuId);


        util.post("https://app.store.example/app/good/isCanGroupBooking", this, 36, this, true);

    }

    //自己开团
    public void openSumbit(String skuId) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", goodId);

        util.pS("activityType", "5");//拼团
        util.pS("skuId", skuId);


        util.post("https://app.store.example/app/good/isCanGroupBooking", this, 38, this, true);

    }

    /**
     * Adapter for the main list. In the detail tab (type 1) every row but the last is a detail
     * picture, and the last row is the notice web page. In the comments tab (type 2) the rows are
     * comments, with the "more" link on the last row only.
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
            if (convertView == null) {
                convertView = LayoutInflater.from(WareGroupDetailActivity.this).inflate(R.layout.item_ware_detail_pic, null);
            }
            //图文详情
            ImageView iv_pic = convertView.findViewById(R.id.iv_pic);
            LinearLayout linearLayout1 = convertView.findViewById(R.id.linearLayout1_pic);
            RelativeLayout rl_evalute = convertView.findViewById(R.id.rl_evalute);
            CircleImageView iv_head = convertView.findViewById(R.id.iv_head);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_time = convertView.findViewById(R.id.tv_time);
            TextView tv_content = convertView.findViewById(R.id.tv_content);
            TextView tv_more = convertView.findViewById(R.id.tv_more);
            TextView tv_xian9 = convertView.findViewById(R.id.tv_xian9);

            ComputeHeightGrideView gv_publish_pics = convertView.findViewById(R.id.gv_publish_pics);
            RelativeLayout rl_evalute_emty = convertView.findViewById(R.id.rl_evalute_emty);

            View view9 = convertView.findViewById(R.id.view9);
            View view10 = convertView.findViewById(R.id.view10);

            RelativeLayout r_reply = convertView.findViewById(R.id.r_reply);
            TextView tv_reply = convertView.findViewById(R.id.tv_reply);
            TextView tv_level = convertView.findViewById(R.id.tv_level);

            TextView tv_zan = convertView.findViewById(R.id.tv_num);
            ImageView iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            WebView weview = convertView.findViewById(R.id.weview);

            rl_evalute.setVisibility(View.GONE);
            linearLayout1.setVisibility(View.GONE);
            rl_evalute_emty.setVisibility(View.GONE);
            weview.setVisibility(View.GONE);
            view9.setVisibility(View.GONE);

            tv_more.setVisibility(View.GONE);
            view10.setVisibility(View.GONE);


            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_2 = new Intent(WareGroupDetailActivity.this, EvaluteListActivity.class);
                    intent_2.putExtra("goodId", goodId);
                    intent_2.putExtra("realPrice", realPrice);
                    intent_2.putExtra("originPrice", originPrice);
                    intent_2.putExtra("flag", "1");
                    intent_2.putExtra("commentNum", wareDetaiResult.data.commentNum);
                    startActivity(intent_2);
                }
            });


            if (type == 1) {

                final EvaluteWareDetailBean item = evaluteWareDetailBeans.get(position);
                iv_pic.setVisibility(View.VISIBLE);
                weview.setVisibility(View.GONE);

                // The last bean is the empty placeholder added after the detail pictures, so it
                // takes the web-page branch.
                if (item != null && position < evaluteWareDetailBeans.size() - 1) {
                    rl_evalute.setVisibility(View.GONE);
                    linearLayout1.setVisibility(View.VISIBLE);
                    iv_pic.setVisibility(View.VISIBLE);
                    String path = "https://picture.store.example" + item.imageUrl;

                    Glide.with(WareGroupDetailActivity.this).load(path).asBitmap().placeholder(com.lansaria.app.R.mipmap.moren).into(new TransformationUtils(iv_pic));

                } else {
                    //web_url
                    view9.setVisibility(View.VISIBLE);

                    linearLayout1.setVisibility(View.VISIBLE);
                    iv_pic.setVisibility(View.GONE);
                    weview.setVisibility(View.VISIBLE);
                    weview.getSettings().setJavaScriptEnabled(true);

                    WebSettings webSettings = weview.getSettings();
                    webSettings.setDomStorageEnabled(true);

                    String url = "https://api.store.example/staticDist/app/notice.html";
                    weview.loadUrl(url);

                }

            } else if (type == 2) {

                // Reads evaluteData directly. The tab switch guarantees it has loaded before type
                // becomes 2.
                if (evaluteData.data.size() == 0) {
                    rl_evalute.setVisibility(View.GONE);
                    iv_pic.setVisibility(View.GONE);
                    rl_evalute_emty.setVisibility(View.VISIBLE);
                    linearLayout1.setVisibility(View.GONE);
                } else {
                    rl_evalute.setVisibility(View.VISIBLE);

                    iv_pic.setVisibility(View.GONE);
                    rl_evalute_emty.setVisibility(View.GONE);
                    linearLayout1.setVisibility(View.GONE);
                    Glide.with(WareGroupDetailActivity.this).load(evaluteWareDetailBeans.get(position).avatar).error(com.lansaria.app.R.mipmap.moren).into(iv_head);
                    tv_level.setText((evaluteWareDetailBeans.get(position).memberLevel));
                    tv_time.setText(evaluteWareDetailBeans.get(position).createTime);
                    tv_content.setText(evaluteWareDetailBeans.get(position).content);
                    tv_name.setText(evaluteWareDetailBeans.get(position).nickName);
                    tv_zan.setText(evaluteWareDetailBeans.get(position).likeNum);

                    if (evaluteWareDetailBeans.get(position).isLike.equals("1")) {
                        iv_zan.setImageResource(R.mipmap.fabulous2_iocn);
                    } else {

                        iv_zan.setImageResource(R.mipmap.fabulous1_iocn);
                    }


                    if (!TextUtils.isEmpty(evaluteWareDetailBeans.get(position).reply)) {
                        r_reply.setVisibility(View.VISIBLE);
                        tv_reply.setText("a君回复: " + evaluteWareDetailBeans.get(position).reply);

                    } else {
                        r_reply.setVisibility(View.GONE);

                    }


                    final List<String> arr = new ArrayList<>();
                    arr.clear();
                    if ((!TextUtils.isEmpty(evaluteWareDetailBeans.get(position).imageUrl))) {
                        String[] strings = evaluteWareDetailBeans.get(position).imageUrl.split(",");
                        for (int i = 0; i < strings.length; i++) {
                            arr.add(strings[i]);

                        }
                    }


//显示图片
                    if (!TextUtils.isEmpty(evaluteWareDetailBeans.get(position).imageUrl)) {

                        gv_publish_pics.setVisibility(View.VISIBLE);
                        MyAdapterPic myAdapterPic = new MyAdapterPic(arr);
                        gv_publish_pics.setAdapter(myAdapterPic);
                    } else {
                        gv_publish_pics.setVisibility(View.GONE);

                    }

                    view10.setVisibility(View.GONE);

                    tv_more.setVisibility(View.GONE);
                    tv_xian9.setVisibility(View.GONE);
                    if (position == evaluteWareDetailBeans.size() - 1) {

                        view10.setVisibility(View.VISIBLE);

                        tv_more.setVisibility(View.VISIBLE);
                        tv_xian9.setVisibility(View.VISIBLE);
                    }

                    iv_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(SPUtils.getTK())) {
                                Intent intent = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                return;
                            }

                            // Likes are sent only when the comment is not yet liked. The code-10
                            // reply reloads comments to show the new count.
                            if (evaluteWareDetailBeans.get(position).isLike.equals("0")) {
                                sumbitLike(evaluteWareDetailBeans.get(position).id);
                            }

                        }
                    });

                    gv_publish_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String[] path = new String[arr.size()];

                            for (int i = 0; i < arr.size(); i++) {

                                path[i] = "https://picture.store.example" + arr.get(i);
                            }

                            Intent intent = new Intent(WareGroupDetailActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", path);

                            intent.putExtra("image_index", position);
                            startActivity(intent);
                        }
                    });
                }
            }

            return convertView;
        }
    }

    //对照式布局
    class SpecAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return skus.size();
        }

        @Override
        public Object getItem(int position) {
            return skus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(WareGroupDetailActivity.this).inflate(R.layout.item_gui, null);
            }
            TextView tv_spec_meno = MyUtils.getViewFromVH(convertView, R.id.tv_spec_meno);
            TextView tv_spec = MyUtils.getViewFromVH(convertView, R.id.tv_spec);


            tv_spec_meno.setText(skus.get(position).paramKey);
            tv_spec.setText(skus.get(position).paramValue);

            return convertView;

        }
    }

    /**
     * 轮播图的监听方法
     */
    class MyBroadCatst extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                tv_count_num.setText(vp.bannerCurrentItem + "/" + datas.size());


            } catch (Exception e) {

                try {
                    tv_count_num.setText(datas.size() + "/" + datas.size());

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


        }
    }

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

            // A new row is inflated for every call. No views are recycled here.
            View v = getLayoutInflater().inflate(R.layout.item_pic, null);

            final XCRoundRectImageView iv_simple = v.findViewById(R.id.iv_simple);

            Glide.with(WareGroupDetailActivity.this).load("https://picture.store.example" + list_pic.get(position)).placeholder(com.lansaria.app.R.mipmap.moren).error(com.lansaria.app.R.mipmap.moren).into(iv_simple);

            return v;
        }
    }


    /**
     * Option rows for the general buy-now dialog. Each tap picks a new gsNewskuId from the tapped
     * option, narrowed by the rows above and below, and then rebuilds the rows. The adapter is
     * replaced on every tap.
     */
    class GSpcLoadpter extends BaseAdapter {


        @Override
        public int getCount() {
            return gsskuBeanStrs.size();
        }

        @Override
        public Object getItem(int position) {
            return gsskuBeanStrs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = MyUtils.getViewFromVH(convertView, R.id.tv_dlg_spec);
            FlowLayout type_kouwei_flow = MyUtils.getViewFromVH(convertView, R.id.type_kouwei_flow);

            tv_dlg_spec.setText(gsskuBeanStrs.get(position).propertiesName);

            LayoutInflater inflater = LayoutInflater.from(WareGroupDetailActivity.this);

            type_kouwei_flow.removeAllViews();

            for (int i = 0; i < gsskuBeanStrs.get(position).propertiesValue.split(",").length; i++) {


                View chilView = inflater.inflate(R.layout.item_new_gui, null, false);
                TextView type_cb_check = chilView.findViewById(R.id.tv_check);

                if (TextUtils.isEmpty(getOneSkuName(gsskuBeanStrs.get(position).propertiesValue.split(",")[i]))) {
                    type_cb_check.setVisibility(View.GONE);
                } else {
                    type_cb_check.setVisibility(View.VISIBLE);
                    type_cb_check.setText(getOneSkuName(gsskuBeanStrs.get(position).propertiesValue.split(",")[i]));
                    type_cb_check.setTextColor(Color.parseColor("#222222"));
                    type_cb_check.setBackgroundResource(R.drawable.shape_type_check_normal);

                }
                if (gsskuBeanStrs.get(position).propertiesValue.split(",")[i].contains("@" + gsNewskuId + "-")) {
                    type_cb_check.setTextColor(Color.parseColor("#F37C44"));
                    type_cb_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }

                int finalI = i;
                type_cb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gsarr7.clear();

                        gsarr7.addAll(skuIdList(gsskuBeanStrs.get(position).propertiesValue.split(",")[finalI]));


                        boolean isBoole = true;

                        for (int j = 0; j < gsarr7.size(); j++) {

                            // Tapping an option that already contains the current SKU changes
                            // nothing, only the rows are rebuilt.
                            if (gsNewskuId.equals(gsarr7.get(j))) {

                                isBoole = false;
                            }
                        }
                        if (isBoole) {
                            if (gsarr7.size() == 1) {

                                gsNewskuId = gsarr7.get(0);

                            } else {
                                // A tapped option shared by several SKUs is narrowed by the
                                // options chosen in earlier rows first. Then the first option of
                                // each later row narrows it further. Example: tapped [12,13], row
                                // 0 chose [11,12], result 12.
                                for (int j = 0; j < position; j++) {
                                    if (j < gsposList.size()) {
                                        gsarr7.retainAll(skuIdList(gsposList.get(j)));
                                    }
                                }
                                if (gsarr7.size() > 0) {

                                    gsNewskuId = gsarr7.get(0);
                                }

                                if (gsarr7.size() > 1) {
                                    for (int k = position + 1; k < gskuIds.size(); k++) {

                                        gsarr7.retainAll(skuIdList(gskuIds.get(k).propertiesValue.split(",")[0]));//item_0的 skuId


                                        if (gsarr7.size() > 0) {

                                            gsNewskuId = gsarr7.get(0);

                                        }
                                    }
                                }


                            }

                        }

                        gsposList.clear();
                        gscomData();
                        gSlistview.setAdapter(new GSpcLoadpter());
                    }
                });

                type_kouwei_flow.addView(chilView);

            }


            return convertView;
        }
    }

    /**
     * Option rows for the group dialog. The logic matches GSpcLoadpter but works on NewskuId,
     * posList and skuIds. comData also requests the chosen SKU's details (code 8), which updates
     * price and stock.
     */
    class SpcLoadpter extends BaseAdapter {


        @Override
        public int getCount() {
            return skuBeanStrs.size();
        }

        @Override
        public Object getItem(int position) {
            return skuBeanStrs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = MyUtils.getViewFromVH(convertView, R.id.tv_dlg_spec);
            FlowLayout type_kouwei_flow = MyUtils.getViewFromVH(convertView, R.id.type_kouwei_flow);

            tv_dlg_spec.setText(skuBeanStrs.get(position).propertiesName);

            LayoutInflater inflater = LayoutInflater.from(WareGroupDetailActivity.this);

            type_kouwei_flow.removeAllViews();

            for (int i = 0; i < skuBeanStrs.get(position).propertiesValue.split(",").length; i++) {


                View chilView = inflater.inflate(R.layout.item_new_gui, null, false);
                TextView type_cb_check = chilView.findViewById(R.id.tv_check);

                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]))) {
                    type_cb_check.setVisibility(View.GONE);
                } else {
                    type_cb_check.setVisibility(View.VISIBLE);
                    type_cb_check.setText(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]));
                    type_cb_check.setTextColor(Color.parseColor("#222222"));
                    type_cb_check.setBackgroundResource(R.drawable.shape_type_check_normal);

                }
                if (skuBeanStrs.get(position).propertiesValue.split(",")[i].contains("@" + NewskuId + "-")) {
                    type_cb_check.setTextColor(Color.parseColor("#F37C44"));
                    type_cb_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }

                int finalI = i;
                type_cb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        arr7.clear();

                        arr7.addAll(skuIdList(skuBeanStrs.get(position).propertiesValue.split(",")[finalI]));

                        flgSkuId = NewskuId;



                        boolean isBoole = true;

                        for (int j = 0; j < arr7.size(); j++) {

                            if (NewskuId.equals(arr7.get(j))) {

                                isBoole = false;
                            }
                        }
                        if (isBoole) {
                            if (arr7.size() == 1) {

                                NewskuId = arr7.get(0);

                            } else {
                                for (int j = 0; j < position; j++) {
                                    if (j < posList.size()) {
                                        arr7.retainAll(skuIdList(posList.get(j)));
                                    }
                                }
                                if (arr7.size() > 0) {

                                    NewskuId = arr7.get(0);
                                }

                                if (arr7.size() > 1) {
                                    for (int k = position + 1; k < skuIds.size(); k++) {

                                        arr7.retainAll(skuIdList(skuIds.get(k).propertiesValue.split(",")[0]));//item_0的 skuId


                                        if (arr7.size() > 0) {

                                            NewskuId = arr7.get(0);

                                        }
                                    }
                                }


                            }

                        }

                        posList.clear();
                        comData();
                        slistview.setAdapter(new SpcLoadpter());
                    }
                });

                type_kouwei_flow.addView(chilView);

            }


            return convertView;
        }
    }

    /**
     * Open-group rows with avatar, remaining headcount and time left. time holds seconds and is
     * converted to milliseconds for display. The whole row opens the group's detail. "tv_go"
     * joins, but only for members.
     */
    class UserLoadpt extends BaseAdapter {
        @Override
        public int getCount() {

            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_user_group, null);
            }
            CircleImageView iv_head = MyUtils.getViewFromVH(convertView, R.id.iv_head);
            TextView tv_name = MyUtils.getViewFromVH(convertView, R.id.tv_name);
            TextView tv_join_people = MyUtils.getViewFromVH(convertView, R.id.tv_join_people);
            TextView tv_time = MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_go = MyUtils.getViewFromVH(convertView, R.id.tv_go);


            try {
                Glide.with(WareGroupDetailActivity.this).load(userList.get(position).avatar).error(com.lansaria.app.R.mipmap.moren12).into(iv_head);
            } catch (Exception e) {
                e.printStackTrace();
            }


            tv_name.setText(userList.get(position).nickName);
            tv_join_people.setText("还差" + userList.get(position).residue + "人成团");
            tv_time.setText("剩余 " + MyUtils.getTimeDiffHours2(userList.get(position).time * 1000));


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(SPUtils.getTK())) {
                        Intent intent = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    Intent intent = new Intent(WareGroupDetailActivity.this, CollageDetailActivity.class);
                    intent.putExtra("commanderId", userList.get(position).commanderId);
                    startActivity(intent);
                }
            });


            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(SPUtils.getTK())) {
                        Intent intent = new Intent(WareGroupDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    //                    加入团
                    if (ismenbel) {

                        userGroupBean = userList.get(position);
                        sumbit(userGroupBean);
                    } else {
                        popupWindow_vip.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                    }

                }
            });
            return convertView;
        }
    }
}
