/*
 * Shows one product's detail screen, either in normal mode or, when the "enter" extra is "1", in a
 * flash-sale mode with a countdown and its own buy button. UI wires the views and sends several
 * POST requests, each tagged with a request code. Every reply comes back through returnJsonResult,
 * which switches on that code to fill the header, prices, specs, comments, cart badge and
 * favourite state. The spec dialog keeps the chosen SKU in NewskuId and currentSelectTasteList:
 * comData filters the option groups and requests that SKU, and the reply resets the prices. The
 * list under the headers shows detail pictures or comments, chosen by type and read by Loadpter
 * from one shared list.
 */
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lansaria.app.bean.WareDetaiResult;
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
 * Acts as the JSON callback for every request it sends and as the click listener for the fixed
 * buttons. Clicks inside dialogs and list rows use their own anonymous listeners instead.
 */
public class WareDetailActivity extends BaseActivity implements MyPostUtil.OnJsonResultListener, View.OnClickListener {
    List<PicBean> banners = new ArrayList<>();
    List<BannerItemData> datas = new ArrayList<>();
    /**
     * Chooses what the lower list shows: 1 for detail pictures, 2 for comments. Loadpter branches
     * on it. The replies for codes 4 and 9 rebuild the list only when type matches their content.
     */
    private int type = 1;
    List<MarqureeBean> list = new ArrayList<>();
    List<View> views = new ArrayList<>();
    Dialog dlgGouwu, dlgm;
    RelativeLayout relativeLayout3_dl;
    LinearLayout l_100;
    private Timer timer = new Timer();
    String activityType;
    RelativeLayout r12_pop;
    /**
     * Stays true until the SKU reply shows the user has used up the order limit. While it is
     * false, countdown ticks no longer rewrite the sale button's text or background.
     */
    public boolean isM = true;
    public String skuId_1;
    /**
     * Mirrors the quantity field through the dialog's TextWatcher, so it always holds the raw text
     * last typed or set.
     */
    private String num_str = "1";
    /**
     * Quantity taken from the field when the dialog's confirm button passes its checks; addShop
     * receives it as the num argument.
     */
    private String num = "1";
    WareDetaiResult wareDetaiResult;
    /**
     * Materials ticked at the last addShop call. It is rebuilt from the isX flags on every call,
     * so it never carries entries from an earlier attempt.
     */
    public List<SkuBean> arr_mater = new ArrayList<>();
    /**
     * SKU currently shown and submitted. It starts as an empty bean whose id is null, which the
     * dialog buttons treat as no spec chosen. Reply 8 replaces it with the server's SKU.
     */
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();
    /**
     * Set in onCreate right after the previous holder is finished, so each new detail screen
     * closes the one opened before it.
     */
    public static WareDetailActivity wareDetailActivity;
    TextView tv8, tv_xian8, tv__skill_ware_name, tv_one_price, tv_two_price, tv_three_price, tv_dian;
    MyBroadCatst myBroadCast;
    /**
     * Scratch list of SKU ids belonging to the option chip just tapped in the spec dialog.
     */
    List<String> arr7 = new ArrayList<>();
    /**
     * Selected option string of each spec group, in group order, as appended by comData. comData
     * only appends and reads it by group index, so callers clear it before each rebuild.
     */
    List<String> posList = new ArrayList<>();
    /**
     * Optional add-on items from reply 7. Each item's isX flag marks it as ticked; refreshDate
     * adds ticked prices to the totals and addShop sends their ids.
     */
    List<SkuBean> materials = new ArrayList<>();
    int posware = -1;
    ListView listview_spec;
    public boolean flag1 = false;
    public String enter;
    RelativeLayout r_is_collect;
    Bitmap firstFrame = null;
    List<BannerBitmap> bitmaps = new ArrayList<>();
    RelativeLayout r_scoll, r_ware_banner;
    public String flgSkuId, NewSkuIdFlag;
    RelativeLayout r_go_vip, r_banner, r_vip, r_enter;
    View headerView, specHeaderView, view_head, view_skill, priceDetailView, bannerCountView;
    TextView tv_pinglun_tag, tv_pinglun_head_tag;
    FlowLayout mFlowKouweiLayout;
    TextView tv_count_num, tv_count_num_sign,
            tv_sckill_sumbit, tv_menber_price, tvdlselect, tvdlgkucun, tvdloldprice, tvdlpriceunit, tvdlgPrice, tv_save_money, tv_liji,
            tv_skill_price, tv_skill_time, tv_skill_old_price, tv_flag;
    TextView tv_pinglun, tv_pinglun_head, tv_detail, tv_detail_head, tv_detail_tag, tv_detail_head_tag,
            tv_add_shop, tv_fuhao, tv_is_collect, tv_old_price, tv_price, tv_price1, tv_price2, tv_price3,
            tv_price4, tv_price5, tv_price6, tv_price8, tv_recommend, tv_vip_price, tv_vip_text, tv_ware_name;
    TextView tv111;
    ListView lv, listView;
    BannerViewPager vp;
    private UPMarqueeView upview;
    public int skuCount;
    CheckBox currentSelectChildrenChecktype;
    private String goodId;
    SpcLoadpter spcLoadpter;
    LinearLayout l_99, l_109;
    EvaluteData evaluteData;
    public String seckillId;//活动ID
    /**
     * Sale start and end passed by the caller. MyUtils.isTime1 compares them to classify the sale:
     * "0" before the start, "1" while running, anything else after the end.
     */
    public String startTime;
    public String endTime;
    /**
     * Prices of the displayed SKU, forwarded to the comment list screen. Reply 8 sets them, first
     * from the detail's own sku and then from the SKU reply itself.
     */
    public String realPrice;
    public String originPrice;
    /**
     * Id of the selected SKU. An option string counts as selected when it contains "@" + NewskuId
     * + "-".
     */
    public String NewskuId;
    /**
     * Copied from the SKU reply and later passed to setHidePrice when the share poster is drawn.
     */
    public int goodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ware_detail);
        // Finishes any earlier detail screen still held in the static field before this one takes
        // its place.
        if (wareDetailActivity != null)
            wareDetailActivity.finish();
        wareDetailActivity = this;
        myBroadCast = new MyBroadCatst();
        // Registered here and unregistered in onDestroy, so the banner counter only updates while
        // this activity exists.
        registerReceiver(myBroadCast, new IntentFilter("com.aiyi.refresh"));
        UI();
    }

    private void UI() {
        // The product header and the spec/tab header are inflated on their own and added to the
        // list as headers. Their child views must therefore be found on these inflated roots, not
        // on the activity layout.
        headerView = getLayoutInflater().inflate(R.layout.product_detail, null);
        gridView = headerView.findViewById(R.id.gridview);
        specHeaderView = getLayoutInflater().inflate(R.layout.item_spec, null);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("商品详情");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_save_money = headerView.findViewById(R.id.tv_save_money);
        r_go_vip = headerView.findViewById(R.id.r_go_vip);
        flow_spec = headerView.findViewById(R.id.flow_spec);
        iv_top = headerView.findViewById(R.id.iv_top);
        iv_bottom = headerView.findViewById(R.id.iv_bottom);
        tv_skill_introduction = headerView.findViewById(R.id.tv_skill_introduction);
        findViewById(R.id.r_kefu).setOnClickListener(this);
        tv_sckill_sumbit = findViewById(R.id.tv_sckill_sumbit);
        tv_sckill_sumbit.setOnClickListener(this);
        iv_enjoy = findViewById(R.id.iv_enjoy);
        iv_enjoy.setOnClickListener(this);
        r_go_vip.setOnClickListener(this);
        view_head = findViewById(R.id.view_head);
        // Uses the same id as view_head but looks it up inside the header. priceDetailView is the
        // cost breakdown that among shows or hides; view_head is the sticky tab bar in the
        // activity layout.
        priceDetailView = headerView.findViewById(R.id.view_head);
        tv_dian = findViewById(R.id.tv_dian);
        l_109 = findViewById(R.id.l_109);
        findViewById(R.id.r_shop).setOnClickListener(this);
        tv_fuhao = headerView.findViewById(R.id.tv_fuhao);
        tv_price8 = headerView.findViewById(R.id.tv_price8);
        relativeLayout3 = headerView.findViewById(R.id.relativeLayout3);
        r_enter = headerView.findViewById(R.id.r_enter);
        tv_vip_text = headerView.findViewById(R.id.tv_vip_text);
        tv__skill_ware_name = headerView.findViewById(R.id.tv__skill_ware_name);
        findViewById(R.id.r_home).setOnClickListener(this);
        // Intent extras decide the mode. activityType falls back to "0" when absent, and the sale
        // times and seckillId only matter when enter is "1".
        goodId = getIntent().getStringExtra("goodId");
        activityType = getIntent().getStringExtra("activityType");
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
        tv_add_shop.setOnClickListener(this);
        lv = findViewById(R.id.lv);
        // Both headers are added before setAdapter below, as older ListView versions require.
        lv.addHeaderView(headerView);
        lv.addHeaderView(specHeaderView);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Position 0 is the product header. Once the first visible item is 1 or more, the
                // header has scrolled off and the activity-level copy of the tab bar appears, so
                // the detail and comment tabs stay reachable.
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
        specHeaderView.findViewById(R.id.r_detail).setOnClickListener(this);
        findViewById(R.id.r_detail_head).setOnClickListener(this);
        specHeaderView.findViewById(R.id.r_pinglun).setOnClickListener(this);
        findViewById(R.id.r_pinglun_head).setOnClickListener(this);
        tv_pinglun = specHeaderView.findViewById(R.id.tv_pinglun);
        tv_pinglun_head = findViewById(R.id.tv_pinglun_head);
        tv_detail_head = findViewById(R.id.tv_detail_head);
        tv_detail = specHeaderView.findViewById(R.id.tv_detail);
        headerView.findViewById(R.id.iv_back).setOnClickListener(this);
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
        r_enter = headerView.findViewById(R.id.r_enter);
        listview_spec = specHeaderView.findViewById(R.id.listview_spec);
        tv_detail_tag = specHeaderView.findViewById(R.id.tv_detail_tag);
        tv_detail_head_tag = findViewById(R.id.tv_detail_head_tag);
        tv_pinglun_tag = specHeaderView.findViewById(R.id.tv_pinglun_tag);
        tv_pinglun_head_tag = findViewById(R.id.tv_pinglun_head_tag);
        tv_liji = findViewById(R.id.tv_liji);
        tv_liji.setOnClickListener(this);
        r_vip = findViewById(R.id.r_vip);
        upview = findViewById(R.id.upview1);
        r_scoll = findViewById(R.id.r_scoll);
        tv_one_price = headerView.findViewById(R.id.tv_one_price);
        tv_two_price = headerView.findViewById(R.id.tv_two_price);
        tv_three_price = headerView.findViewById(R.id.tv_three_price);
        r_is_collect.setOnClickListener(this);
        // This adapter is not stored in loadpter, so the first reshAdpter call installs a new
        // Loadpter in its place.
        lv.setAdapter(new Loadpter());
        // All requests leave at once and their replies can arrive in any order. Each handler works
        // from its own reply and the fields already set, and the dialog and comment methods return
        // early until their data has arrived.
        getDetailWare();
        getSku();
        getCommont();
        getCount();
        getScoll();
        getUser_2();
        getRecordWare();
        // True for every enter value except "1", so a missing extra means normal mode. Normal mode
        // shows favourites, the cart bar and the VIP entry and hides the sale views; sale mode
        // does the reverse and also hides the share icon.
        if (TextUtils.isEmpty(enter) || (!TextUtils.isEmpty(enter) && !enter.equals("1"))) {
            r_is_collect.setVisibility(View.VISIBLE);
            l_100.setVisibility(View.VISIBLE);
            r_enter.setVisibility(View.VISIBLE);
            view_skill.setVisibility(View.GONE);
            tv__skill_ware_name.setVisibility(View.GONE);
            tv_skill_introduction.setVisibility(View.GONE);
            l_109.setVisibility(View.VISIBLE);
            tv_sckill_sumbit.setVisibility(View.GONE);
        } else {
            r_enter.setVisibility(View.GONE);
            l_100.setVisibility(View.GONE);
            r_is_collect.setVisibility(View.GONE);
            view_skill.setVisibility(View.VISIBLE);
            l_109.setVisibility(View.GONE);
            tv_sckill_sumbit.setVisibility(View.VISIBLE);
            tv__skill_ware_name.setVisibility(View.VISIBLE);
            tv_skill_introduction.setVisibility(View.VISIBLE);
            iv_enjoy.setVisibility(View.GONE);
        }
    }

    private void refresh() {
        try {
            // Ticks every second after a one-second delay. TimerTask runs on the timer's own
            // thread, so each tick moves to the UI thread before touching views.
            timer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            List<String> times = new ArrayList();
                            try {
                                // Before the start, the label and button announce the coming sale
                                // and the count runs toward startTime. While running, it counts
                                // toward endTime and turns the button red. Any other state leaves
                                // times empty.
                                if (MyUtils.isTime1(startTime, endTime).equals("0")) {//即将开抢
                                    tv8.setText("距离开抢还剩余 ");
                                    if (isM) {
                                        tv_sckill_sumbit.setBackgroundResource(R.color.c_rule);
                                        tv_sckill_sumbit.setText("即将开抢");
                                    }
                                    times = MyUtils.diffTime(startTime);
                                } else if (MyUtils.isTime1(startTime, endTime).equals("1")) {//还剩多长时间
                                    tv8.setText("抢购剩余时间");
                                    times = MyUtils.diffTime(endTime);
                                    if (isM) {
                                        tv_sckill_sumbit.setText("立即抢购");
                                        tv_sckill_sumbit.setBackgroundColor(Color.parseColor("#FFF76557"));
                                    }
                                } else if (MyUtils.isTime1(startTime, endTime).equals("2")) {
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // diffTime's list is read as hours, minutes and seconds at indexes 0
                            // to 2. An empty list cancels the Timer, which stops every later tick.
                            // This happens after the sale has ended, or when an exception is
                            // thrown before diffTime returns.
                            if (times.size() > 0) {
                                tv_skill_time.setText(times.get(0) + "时" + times.get(1) + "分" + times.get(2) + "秒");
                            } else {
                                // nothing left to count down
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

    @Override
    public void onResume() {
        super.onResume();
        // The cart badge is refetched on every resume. Comments reload only when Constans.isIsev
        // is set, and the flag is cleared so the next resume skips the reload.
        getCount();
        if (Constans.isIsev) {
            getCommont();
        }
        Constans.isIsev = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate before the activity goes away.
        unregisterReceiver(myBroadCast);
        super.onDestroy();
    }

    private void getUser_2() {
        // Runs only with a saved token; reply 34 puts memberPrice into the VIP prompt.
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil util = MyUtils.creat();
            util.pS("token", SPUtils.getTK());
            util.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), WareDetailActivity.this, 34, this, true);
        }
    }

    /**
     * Asks for the first 15 orders of this product (offset 0); reply 16 feeds the marquee of
     * recent buyers. The token is optional, so guests see the marquee too.
     */
    public void getScoll() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
        }
        util.pS("offset", String.valueOf(0));
        util.pS("limit", String.valueOf(15));
        util.pS("goodId", goodId);//商品id
        util.post("https://app.shop.example/app/order/homeShowOrderList", WareDetailActivity.this, 16, this, true);
    }

    /**
     * Sends one cart line: SKU, quantity, shop and any ticked materials. k picks the endpoint: 0
     * saves to the cart (reply 17), any other value is a direct buy (reply 18).
     */
    private void addShop(String goodId, String num, String skuId, int k) {
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", goodId);
        util.pS("skuId", skuId);
        util.pS("token", SPUtils.getTK());
        util.pS("num", num);
        util.pS("shopId", MyUtils.shop());
        arr_mater.clear();
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).isX) {
                arr_mater.add(materials.get(i));
            }
        }
        String arr1 = "";
        // Joins the ticked material ids with commas and no trailing comma: ids 5 and 9 give "5,9".
        // With nothing ticked, the materialIds parameter is left out.
        for (int i = 0; i < arr_mater.size(); i++) {
            if (i == arr_mater.size() - 1) {
                arr1 = arr1 + arr_mater.get(i).skuId;
            } else {
                arr1 = arr1 + arr_mater.get(i).skuId + ",";
            }
        }
        if (!TextUtils.isEmpty(arr1)) {
            util.pS("materialIds", arr1);
        }
        // The buy path also sends activityType and, only in sale mode, seckillId, so the server
        // can tie the line to the sale.
        if (k == 0) {
            util.post("https://app.shop.example/app/good/cart/save", WareDetailActivity.this, 17, this, true);
        } else {
            util.pS("activityType", activityType);
            if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
                util.pS("seckillId", seckillId);
            }
            util.post("https://app.shop.example/app/good/cart/tobuy", WareDetailActivity.this, 18, this, true);
        }
    }

    /**
     * Skipped for guests, in which case the badge keeps whatever it last showed; reply 12 sets it.
     */
    private void getCount() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil util = MyUtils.creat();
            util.pS("userId", SPUtils.getSValues("userId"));
            util.pS("token", SPUtils.getTK());
            util.post("https://app.shop.example/app/good/cart/count", WareDetailActivity.this, 12, this, true);
        }
    }

    /**
     * Records the view for logged-in users; reply code 32 is ignored in returnJsonResult.
     */
    public void getRecordWare() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil util = MyUtils.creat();
            util.pS("userId", SPUtils.getSValues("userId"));
            util.pS("token", SPUtils.getTK());
            util.pS("goodId", goodId);
            util.post("https://app.shop.example/app/good/browseGoodDetail", WareDetailActivity.this, 32, this, false);
        }
    }

    public List<String> skuIdList(String pos) {
        List<String> list = new ArrayList<>();
        list.clear();
        String[] split = pos.split("@@")[1].split("@");
        for (int i = 0; i < split.length; i++) {
            list.add(split[i].split("-")[0]);
        }
        return list;
    }

    /**
     * Rebuilds skuBeanStrs, the groups the dialog shows, around NewskuId, and first requests that
     * SKU's details (reply 8). Group 0 is kept whole if one of its options holds NewskuId, and
     * that option's ids become the allowed set. Each later group keeps only the options sharing an
     * id with the allowed set. The set then narrows to the ids of that group's selected option.
     */
    public void comData() {
        skuBeanStrs.clear();
        List<String> list = new ArrayList<>();
        list.clear();
        getSkuBean(NewskuId, true);
        for (int i = 0; i < skuIds.size(); i++) {
            if (i == 0) {
                // Matching uses "@" + id + "-". The first id after "@@" is also preceded by "@",
                // so "Red@@12-b" matches id 12, while "@2-" cannot match inside "@12-".
                if (skuIds.get(i).propertiesValue.contains("@" + NewskuId + "-")) {
                    SkuBeanStr skuBeanStr = new SkuBeanStr();
                    skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                    skuBeanStr.propertiesValue = skuIds.get(i).propertiesValue;
                    skuBeanStrs.add(skuBeanStr);
                    String[] split = skuIds.get(i).propertiesValue.split(",");
                    for (int i2 = 0; i2 < split.length; i2++) {
                        if (split[i2].contains("@" + NewskuId + "-")) {
                            list.clear();
                            list.addAll(skuIdList(split[i2]));
                            // The group-0 option holding NewskuId becomes posList's first entry
                            // and supplies the starting allowed ids.
                            posList.add(split[i2]);
                        }
                    }
                }
            } else {
                // Example: NewskuId 12, group 0 "Red@@11-a@12-b,Blue@@13-c", group 1
                // "S@@11-x@13-y,M@@12-z". Group 0 is kept with allowed ids [11, 12]. In group 1, S
                // and M both share an id, so both stay; M holds 12, so it is recorded and the set
                // narrows to [12].
                String[] split = skuIds.get(i).propertiesValue.split(",");
                SkuBeanStr skuBeanStr = new SkuBeanStr();
                skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                String has = "";
                for (int j = 0; j < split.length; j++) {
                    boolean eq = false;
                    for (int k = 0; k < list.size(); k++) {
                        // An option stays visible if it contains any allowed id, so choices that
                        // no longer combine with earlier selections are dropped from this group.
                        if (split[j].contains("@" + list.get(k) + "-")) {
                            eq = true;
                        }
                    }
                    // The option holding the current SKU is appended as this group's selection,
                    // whether or not it passed the filter above.
                    if (split[j].contains("@" + NewskuId + "-")) {
                        posList.add(split[j]);
                    }
                    // Kept options are rejoined with commas. If the last option is dropped, a
                    // trailing comma can remain; String.split later ignores it.
                    if (eq) {
                        if (j == split.length - 1) {
                            has = has + split[j];
                        } else {
                            has = has + split[j] + ",";
                        }
                    }
                }
                skuBeanStr.propertiesValue = has;
                skuBeanStrs.add(skuBeanStr);
                // Narrows the allowed set to the ids of this group's selected option. The index
                // check skips the narrowing when posList has fewer entries than groups.
                if (i < posList.size()) {
                    list.retainAll(skuIdList(posList.get(i)));
                }
            }
        }
    }

    /**
     * Builds the bottom-sheet spec dialog. type 0 means add to cart and 1 means buy.
     * Nothing opens until wareDetaiResult has loaded. Quantity starts at "1" on every
     * open.
     */
    public void createRuidDialog(int type) {
        if (wareDetaiResult == null || wareDetaiResult.data == null) {
            return;
        }
        // A new dialog and a new spec adapter are built on every open. The dialog view fields
        // assigned below are the ones refreshDate and SpcLoadpter write into.
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dlg_new_select_rule_new, null);
        slistview = dialogView.findViewById(R.id.slistview);
        spcLoadpter = new SpcLoadpter();
        slistview.setAdapter(spcLoadpter);
        etNum = dialogView.findViewById(R.id.et_input_number);
        etNum.setText("1");
        dlgGouwu.setContentView(dialogView);
        TextView tv_dlg_ok = dialogView.findViewById(R.id.tv_dlg_ok);
        TextView tv_add_shop = dialogView.findViewById(R.id.tv_add_shop);
        LinearLayout linearLayout1 = dialogView.findViewById(R.id.linearLayout1);
        RelativeLayout r_dlg_ok = dialogView.findViewById(R.id.r_dlg_ok);
        TextView tv_ware_name = dialogView.findViewById(R.id.tv_ware_name);
        tv_menber_price = dialogView.findViewById(R.id.tv_menber_price);
        tv_flag = dialogView.findViewById(R.id.tv_flag);
        tv111 = dialogView.findViewById(R.id.tv111);
        r_dlg_ok.setVisibility(View.VISIBLE);
        tv_ware_name.setText(wareDetaiResult.data.goodName);
        // type here is the parameter, which shadows the field that picks the list content. It only
        // selects the button label and is passed to addShop.
        if (type == 0) {
            tv_dlg_ok.setText("加入购物车");
        } else {
            if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
                tv_dlg_ok.setText("马上抢购");
            } else {
                tv_dlg_ok.setText("选好了");
            }
        }
        r_dlg_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty quantity, no SKU chosen (id still null), quantity 0,
                // then quantity above stock. Quantity 3 against stock "2" is refused with a stock
                // warning; only a quantity that passes all four reaches addShop.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "购买数量不能为空");
                    return;
                }
                if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "请选择规格");
                    return;
                }
                num = etNum.getText().toString();
                if (MyUtils.parseInt(num) == 0) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "购买数量至少一件以上");
                } else if (currentSelectTasteList != null && MyUtils.parseInt(num) > Integer.parseInt(currentSelectTasteList.stock)) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "库存不足");
                } else {
                    addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id, type);
                }
            }
        });
        ImageView iv_reduce = dialogView.findViewById(R.id.iv_reduce);
        ImageView iv_add = dialogView.findViewById(R.id.iv_add);
        ivPic = dialogView.findViewById(R.id.iv_pic);
        tvdlgPrice = dialogView.findViewById(R.id.tv_price);
        tvdloldprice = dialogView.findViewById(R.id.tv_old_price);
        relativeLayout3_dl = dialogView.findViewById(R.id.relativeLayout3);
        tvdlgkucun = dialogView.findViewById(R.id.tv_kucun);
        tvdlselect = dialogView.findViewById(R.id.tv_select);
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "购买数量不能为空");
                    return;
                }
                if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "请选择一种规格");
                    return;
                }
                // Decrements only while the value is above 1, so the quantity never drops below 1
                // through this button; at 1 it only warns.
                int n = Integer.parseInt(etNum.getText().toString());
                if (n > 1) {
                    etNum.setText(n - 1 + "");
                } else {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "购买数量至少一件以上");
                }
            }
        });
        // Keeps num_str in step with every edit, including the ones the plus and minus buttons
        // make.
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                num_str = etNum.getText().toString();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "请选择一种规格");
                    return;
                }
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "购买数量不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    num_str = "1";
                    etNum.setText(num_str);
                }
                // Increments only up to stock. With stock "5" and the field at 5, n becomes 6 and
                // a toast names the limit instead of changing the field.
                int n = Integer.parseInt(etNum.getText().toString()) + Integer.parseInt("1");
                if (n <= Integer.parseInt(currentSelectTasteList.stock)) {
                    etNum.setText(n + "");
                } else {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                }
            }
        });
        // Fills the new dialog's picture, prices, stock and selection text from the current SKU
        // now that those views exist.
        refreshDate();
        dialogView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgGouwu.dismiss();
            }
        });
        dlgGouwu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dlgGouwu.show();
        // Gravity and layout width are applied after show, pinning the sheet to the bottom edge at
        // full screen width.
        dlgGouwu.getWindow().setGravity(Gravity.BOTTOM);
        dialogView.setLayoutParams(new FrameLayout.LayoutParams(AiYiApplication.getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addKouweiType(FlowLayout flowLayout) {
        flowLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < skuDetailBeans.size(); i++) {
            final SkuDetailBean skuBean = skuDetailBeans.get(i);
            if (TextUtils.isEmpty(currentSelectTasteList.id)) {
                currentSelectTasteList = skuBean;
            }
            View view = inflater.inflate(R.layout.check_type_view, null, false);
            final CheckBox cb_check = view.findViewById(R.id.cb_check);
            if (MyUtils.isSame(currentSelectTasteList.id, skuBean.id)) {
                cb_check.setChecked(true);
                posware = i;
                skuId_1 = skuBean.id;
                currentSelectChildrenChecktype = cb_check;
                refreshDate();
            }
            final int finalI = i;
            cb_check.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(false);
                    }
                    if (!MyUtils.isSame(currentSelectTasteList.id, skuBean.id)) {
                        currentSelectChildrenChecktype = (CheckBox) v;
                        currentSelectTasteList = skuBean;
                        currentSelectChildrenChecktype.setChecked(true);
                        skuId_1 = skuBean.id;
                        posware = finalI;
                        refreshDate();
                    } else {
                        if (currentSelectChildrenChecktype != null)
                            currentSelectChildrenChecktype.setChecked(true);
                    }
                }
            });
            cb_check.setText(skuBean.skuName);
            flowLayout.addView(view);
        }
    }

    /**
     * Shows each loaded SKU name as a plain label in the header's flow layout. Reply 8 calls it
     * after loading a single SKU, so one label results.
     */
    public void addSpec(FlowLayout flowLayout) {
        flowLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < skuDetailBeans.size(); i++) {
            View view = inflater.inflate(R.layout.item_label, null, false);
            TextView tv_label = view.findViewById(R.id.tv_label);
            tv_label.setText(skuDetailBeans.get(i).skuName);
            flowLayout.addView(view);
        }
    }

    /**
     * Recomputes the dialog totals as the SKU price plus every ticked material. Example: SKU
     * realPrice 10 with ticked materials at 2.5 and 1.5 gives p2 = 4, so 14.0 is passed to format1
     * for display. p1 does the same with originPrice.
     */
    private void refreshDate() {
        double p1 = 0, p2 = 0;
        if (materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                if (materials.get(i).isX) {
                    p1 = p1 + Double.parseDouble(materials.get(i).originPrice);
                    p2 = p2 + Double.parseDouble(materials.get(i).realPrice);
                }
            }
        }
        try {
            // The dialog views stay null until createRuidDialog runs. These checks let reply 8
            // call this method before any dialog has been opened.
            if (currentSelectTasteList != null && ivPic != null) {
                Glide.with(WareDetailActivity.this).load("https://picture.shop.example" + currentSelectTasteList.picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(ivPic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentSelectTasteList != null && tvdlgPrice != null) {
            // When isVis is false, the combined origin price goes to the member-price label and
            // the real price is drawn in orange. Otherwise the origin price moves to the struck
            // old-price row and the real price is drawn dark.
            if (!isVis) {
                relativeLayout3_dl.setVisibility(View.GONE);
                tv_flag.setVisibility(View.VISIBLE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_menber_price.setText("¥ " + MyUtils.format1(Double.parseDouble(currentSelectTasteList.originPrice) + p1 + ""));
                tvdlgPrice.setText(MyUtils.format1(Double.parseDouble(currentSelectTasteList.realPrice) + p2 + ""));
                tvdlgPrice.setTextColor(Color.parseColor("#F6A179"));
                tv111.setTextColor(Color.parseColor("#F6A179"));
            } else {
                relativeLayout3_dl.setVisibility(View.VISIBLE);
                tv_flag.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.GONE);
                tvdlgPrice.setText(MyUtils.format1(Double.parseDouble(currentSelectTasteList.realPrice) + p2 + ""));
                tvdlgPrice.setTextColor(Color.parseColor("#222222"));
                tv111.setTextColor(Color.parseColor("#222222"));
                tvdloldprice.setText("¥ " + MyUtils.format1(Double.parseDouble(currentSelectTasteList.originPrice) + p1 + ""));
            }
        }
        MyUtils.setHidePrice(currentSelectTasteList.goodType, tvdloldprice, tv_menber_price, tv_flag);
        if (currentSelectTasteList != null) {
            if (tvdlgkucun != null)
                tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");
        }
        if (currentSelectTasteList != null) {
            if (tvdlselect != null)
                tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
        }
    }

    /**
     * Spec groups from reply 7. Each holds a propertiesName and a comma-separated propertiesValue
     * of option strings.
     */
    List<SkuBean> skuIds = new ArrayList<>();
    /**
     * Holds the single SKU from reply 8; its first entry becomes currentSelectTasteList.
     */
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();
    /**
     * Product parameter rows from reply 4, shown by SpecAdpter as key and value.
     */
    List<ParamBean> skus = new ArrayList<>();
    /**
     * The one list Loadpter reads. detailcomomo, evlatCommon and replies 4 and 9 refill it with
     * pictures or comments.
     */
    List<EvaluteWareDetailBean> evaluteWareDetailBeans = new ArrayList<>();
    /**
     * Cart item count from reply 12, used for the badge.
     */
    int flag = 0;
    /**
     * Switches the lower list to detail pictures (type 1). Tab styles flip, the parameter table
     * shows, and the list becomes picList plus one blank bean. Loadpter draws every entry but the
     * last as a picture and the last as the notice page. If picList is null, addAll throws, the
     * exception is caught, and only the notice row remains.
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
        EvaluteWareDetailBean evaluteWareDetailBean1 = new EvaluteWareDetailBean();
        evaluteWareDetailBeans.add(evaluteWareDetailBean1);
        reshAdpter();
    }
    /**
     * Switches the lower list to comments (type 2). Nothing happens until evaluteData has
     * loaded. With no comments one empty bean is added, so the adapter can show its "no comments"
     * row.
     */
    private void evlatCommon() {
        if (evaluteData == null || evaluteData.data == null) {
            return;
        }
        // type is set before the list is refilled, so the redraw triggered by reshAdpter reads
        // comment fields.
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
            EvaluteWareDetailBean evaluteWareDetailBean1 = new EvaluteWareDetailBean();
            evaluteWareDetailBeans.add(evaluteWareDetailBean1);
        }
        reshAdpter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.r_shop:
                Intent shop1 = new Intent(this, ShopActivity.class);
                startActivity(shop1);
                break;
            // Back: if Constans.isenterWare is set, the cart screen opens instead of this one
            // finishing, and the flag is cleared either way. iv_back and the hardware back key in
            // onKeyDown follow the same rule.
            case R.id.ima_title_back:
                if (Constans.isenterWare) {
                    Constans.isenterWare = false;
                    Intent shop = new Intent(this, ShopActivity.class);
                    startActivity(shop);
                } else {
                    finish();
                }
                Constans.isenterWare = false;
                break;
            case R.id.r_home:
                // Sets Constans.isHome and hands over to the application's exit.
                Constans.isHome = true;
                com.lansaria.app.application.AiYiApplication.exit();
                break;
            case R.id.r_detail_head:
                detailcomomo();
                break;
            case R.id.r_detail:
                detailcomomo();
                break;
            case R.id.iv_enjoy:
                // Guests are sent to login and this screen finishes. Otherwise the poster data is
                // requested (reply 21), and that reply opens the share poster.
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    WareDetailActivity.this.finish();
                    return;
                }
                getPop();
                break;
            case R.id.r_is_collect1:
                // Same login gate as sharing. The favourite request's reply 6 updates the icon and
                // label.
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                    WareDetailActivity.this.finish();
                    return;
                }
                isCollect();
                break;
            case R.id.r_pinglun:
                evlatCommon();
                break;
            case R.id.r_pinglun_head:
                evlatCommon();
                break;
            case R.id.iv_back:
                if (Constans.isenterWare) {
                    Constans.isenterWare = false;
                    Intent shop = new Intent(this, ShopActivity.class);
                    startActivity(shop);
                } else {
                    finish();
                }
                Constans.isenterWare = false;
                break;
            case R.id.tv_add_shop:
            case R.id.tv_liji:
                // Cart and buy share the login check. The dialog opens with 0 from the cart button
                // and 1 from the buy button.
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                    WareDetailActivity.this.finish();
                    return;
                }
                createRuidDialog(view.getId() == R.id.tv_add_shop ? 0 : 1);
                break;
            case R.id.tv_more://更多评论
                Intent intent = new Intent(WareDetailActivity.this, EvaluteListActivity.class);
                intent.putExtra("goodId", goodId);
                intent.putExtra("realPrice", realPrice);
                intent.putExtra("originPrice", originPrice);
                intent.putExtra("commentNum", wareDetaiResult.data.commentNum);
                WareDetailActivity.this.startActivity(intent);
                break;
            case R.id.r_kefu:
                MyUtils.Dial(WareDetailActivity.this, "10000000000");
                break;
            case R.id.r_go_vip:
                Intent vip = new Intent(this, OpenMemberShipActivity.class);
                startActivity(vip);
                break;
            case R.id.tv_sckill_sumbit:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                    WareDetailActivity.this.finish();
                    return;
                }
                // The participated label, set by reply 8 when the order limit is reached, blocks
                // another purchase. Otherwise the sale state decides: running opens the buy
                // dialog, while upcoming and ended only show a toast.
                if (tv_sckill_sumbit.getText().toString().equals("您已参与")) {
                    ToastUtils.showCustomToast(WareDetailActivity.this, "你已参与,请到我的订单中查看");
                } else {
                    if (MyUtils.isTime1(startTime, endTime).equals("1")) {//进行中
                        createRuidDialog(1);
                    } else if (MyUtils.isTime1(startTime, endTime).equals("0")) {//即将开始
                        ToastUtils.showCustomToast(WareDetailActivity.this, "抢购还未开始!");
                    } else {//已结束
                        ToastUtils.showCustomToast(WareDetailActivity.this, "抢购已结束!");
                    }
                }
                break;
        }
    }

    /**
     * Uses skuId_1, the SKU from the latest reply 8; reply 21 carries the poster data.
     */
    public void getPop() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("skuId", skuId_1);
        util.post("https://app.shop.example/app/user/getSharingImgData", WareDetailActivity.this, 21, this, true);
    }

    /**
     * The scene string joins userId, goodId and st/1 with "*". Reply 22 loads the returned image
     * into iv_code, which pop must already have assigned, so reply 21 calls pop before this.
     */
    public void getCode() {
        MyPostUtil util = MyUtils.creat();
        util.pS("scene", "userId/" + SPUtils.getSValues("userId") + "*gId/" + goodId + "*st/1");
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("page", "pages/goodDetail/goodDetail");
        util.post("https://app.shop.example/app/user/getQrcodeAll", WareDetailActivity.this, 22, this, true);
    }

    /**
     * Renders the view at its current size onto a white ARGB_8888 bitmap. A view that has not been
     * measured has zero width or height, and Bitmap.createBitmap throws for that.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(android.graphics.Color.WHITE/*这里是白色背景*/);
        // Laying the view out at 0,0 with its own size makes it draw from the bitmap's origin.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * Requests storage read and write. A denial stores album = "1", which the poster's save button
     * later reads to send the user to app settings.
     */
    public void permissionPoto(LinearLayout linearLayout00, RelativeLayout r99) {
        String[] permissons = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        WareDetailActivity.this.requestRunPermisssion(permissons, new PermissionListener() {
            @Override
            public void onGranted() {
                // The button row is hidden before capture so it is left out of the saved poster.
                // Capture and save run on a new thread, while the dialog closes and the toast
                // shows straight away.
                linearLayout00.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bm = loadBitmapFromView(r99);
                        MyUtils.saveImage(WareDetailActivity.this, bm, "waredetail_pic", "waredetail");
                    }
                }).start();
                if (dlgm != null)
                    dlgm.dismiss();
                ToastUtils.showCustomToast(WareDetailActivity.this, "保存成功");
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                SPUtils.setValues("album", "1");
                for (String permission : deniedPermission) {
                }
            }
        });
    }

    /**
     * Builds the share poster from the reply-21 bean: product name, nickname, first gallery
     * picture and prices. The QR image arrives later through reply 22 into iv_code.
     */
    private void pop(PosterBean posterBean) {
        dlgm = new Dialog(this, R.style.mydlgstyle);
        View popView = LayoutInflater.from(this).inflate(R.layout.item_ware_pop, null);
        RelativeLayout r99 = popView.findViewById(R.id.r99);
        ImageView iv_close = popView.findViewById(R.id.iv_close);
        ImageView iv_ware_pop = popView.findViewById(R.id.iv_ware_pop);//商品图
        TextView tv111_pop = popView.findViewById(R.id.tv111_pop);
        TextView tv_pop_price = popView.findViewById(R.id.tv_pop_price);
        RelativeLayout relativeLayout3_pop = popView.findViewById(R.id.relativeLayout3_pop);
        LinearLayout linearLayout00 = popView.findViewById(R.id.linearLayout00);
        linearLayout00.setVisibility(View.VISIBLE);
        TextView tv_pop_old_price = popView.findViewById(R.id.tv_pop_old_price);
        TextView tv_pop_flag = popView.findViewById(R.id.tv_pop_flag);
        TextView tv_pop_menber_price = popView.findViewById(R.id.tv_pop_menber_price);
        iv_code = popView.findViewById(R.id.iv_code);
        TextView tv_name = popView.findViewById(R.id.tv_name);
        TextView tv_weixin = popView.findViewById(R.id.tv_weixin);
        TextView tv_save = popView.findViewById(R.id.tv_save);
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing captures only the product picture as the thumbnail, while saving
                // captures r99, the whole card.
                Bitmap bm = loadBitmapFromView(iv_ware_pop);
                String path = "pages/goodDetail/goodDetail?userId=" + SPUtils.getSValues("userId") + "&&goodId=" + goodId + "&&skuType=1";
                WeixinTool.ShareXiao(WareDetailActivity.this, path, bm, posterBean.goodName, "", 230);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases. If permission is missing after an earlier denial and the system
                // will not show a rationale, the dialog leads to the app settings screen. If it is
                // missing otherwise, the dialog explains and then asks. If it is already granted,
                // the poster is saved directly.
                if (MyUtils.lacksPermissions(WareDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                })) {
                    if (!TextUtils.isEmpty(SPUtils.getSValues("album")) && SPUtils.getSValues("album").equals("1") &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(WareDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        DialogUtil.creatiShiDialog_q(WareDetailActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object data) {
                                Uri packageURI = Uri.parse("package:com.lansaria.app");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        }, "", "去打开");
                    } else {
                        DialogUtil.creatiShiDialog_q(WareDetailActivity.this, "温馨提示", "需要申请文件存储权限，以便您能正常使用设置头像、上传图片、评价晒单、保存图片或视频到相册服务。", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object data) {
                                permissionPoto(linearLayout00, r99);
                            }
                        }, "", "同意");
                    }
                } else {
                    permissionPoto(linearLayout00, r99);
                }
            }
        });
        TextView tv_ware_name = popView.findViewById(R.id.tv_ware_name);
        if (posterBean.goodName != null)
            tv_ware_name.setText(posterBean.goodName);
        tv_name.setText(posterBean.nickName);
        try {
            // Uses the first gallery picture. With no detail loaded the image keeps its default,
            // and an exception from a missing list is caught.
            if (wareDetaiResult != null && wareDetaiResult.data.goodPicList.size() > 0)
                Glide.with(this).load("https://picture.shop.example" + wareDetaiResult.data.goodPicList.get(0).imageUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).transform(new GlideRoundTransformPart(this, 8)).into(iv_ware_pop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same price layout rule as refreshDate, without material totals and with the real price
        // always in orange.
        if (!isVis) {
            relativeLayout3_pop.setVisibility(View.GONE);
            tv_pop_flag.setVisibility(View.VISIBLE);
            tv_pop_menber_price.setVisibility(View.VISIBLE);
            tv_pop_menber_price.setText("¥ " + MyUtils.format1(posterBean.originPrice));
            tv_pop_price.setText(MyUtils.format1(posterBean.realPrice));
            tv_pop_price.setTextColor(Color.parseColor("#F6A179"));
            tv111_pop.setTextColor(Color.parseColor("#F6A179"));
        } else {
            relativeLayout3_pop.setVisibility(View.VISIBLE);
            tv_pop_flag.setVisibility(View.GONE);
            tv_pop_menber_price.setVisibility(View.GONE);
            tv_pop_price.setText(MyUtils.format1(posterBean.realPrice));
            tv_pop_price.setTextColor(Color.parseColor("#F6A179"));
            tv111_pop.setTextColor(Color.parseColor("#F6A179"));
            tv_pop_old_price.setText("¥ " + MyUtils.format1(posterBean.originPrice));
        }
        MyUtils.setHidePrice(goodType, tv_pop_old_price, tv_pop_menber_price, tv_pop_flag);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgm != null)
                    dlgm.dismiss();
            }
        });
        dlgm.setContentView(popView);
        dlgm.show();
    }

    /**
     * skuType is 3 in sale mode and 1 otherwise. Token and userId are sent only when logged in.
     * The reply is code 4.
     */
    private void getDetailWare() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
            util.pS("skuType", String.valueOf(3));
        } else {
            util.pS("skuType", String.valueOf(1));
        }
        util.pS("goodId", goodId);
        util.pS("shopId", MyUtils.shop());
        util.post("https://app.shop.example/app/good/detail", WareDetailActivity.this, 4, this, true);
    }

    /**
     * Reply 7 lists the spec groups and materials. Sale mode sends shopId "1" instead of
     * MyUtils.shop().
     */
    private void getSku() {
        MyPostUtil util = MyUtils.creat();
        //商品规格
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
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
        util.post("https://app.shop.example/app/good/list/specNew", WareDetailActivity.this, 7, this, true);
    }

    /**
     * Fetches one SKU's details (reply 8). comData calls it for NewskuId on every rebuild, so each
     * spec change reprices the screen.
     */
    private void getSkuBean(String skuId, boolean isP) {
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
        util.post("https://app.shop.example/app/good/sku", WareDetailActivity.this, 8, this, isP);
    }

    /**
     * Requests the first 10 comments (offset 0); reply 9 stores them.
     */
    private void getCommont() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("goodId", goodId);
        util.pS("offset", "0");
        util.pS("limit", "10");
        util.post("https://app.shop.example/app/good/comment/list", WareDetailActivity.this, 9, this, true);
    }

    /**
     * Called from reply 4 after datas is filled. The single-video layout is used only when
     * videoList has exactly one entry and goodPicList is null. Otherwise the pager shows datas,
     * videos first and then pictures, with dots and auto-scroll, and is left without an adapter
     * when datas is empty. Any exception falls back to the pager.
     */
    private void initViewPage() {
        DotSetView dots = (DotSetView) headerView.findViewById(R.id.dots);
        lv = findViewById(R.id.lv);
        tv_count_num = (TextView) headerView.findViewById(R.id.tv_count_num);
        r_ware_banner = (RelativeLayout) headerView.findViewById(R.id.r_ware_banner);
        tv_count_num_sign = (TextView) headerView.findViewById(R.id.tv_count_num_sign);
        tv_count_num_sign.setVisibility(View.GONE);
        bannerCountView = findViewById(R.id.view2);
        dots.setCount(datas.size());
        vp = (BannerViewPager) headerView.findViewById(R.id.my_viapger);
        r_banner = (RelativeLayout) findViewById(R.id.r);
        MyUtils.trendsHeight(r_banner, 1, 1);
        try {
            if (wareDetaiResult.data.videoList != null && wareDetaiResult.data.goodPicList == null && wareDetaiResult.data.videoList.size() == 1) {
                tv_count_num_sign.setVisibility(View.VISIBLE);
                bannerCountView.setVisibility(View.VISIBLE);
                r_ware_banner.setVisibility(View.GONE);
                comVideo();
            } else {
                bannerCountView.setVisibility(View.GONE);
                r_ware_banner.setVisibility(View.VISIBLE);
                if (datas.size() > 0) {
                    BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(this, datas, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
                        @Override
                        public void onStartDetailActivity(String path, int position) {
                        }
                    }, 2, 0);
                    vp.setAdapter(adapter);
                    vp.setDotSetView(dots);
                    vp.startTimer();
                }
            }
        } catch (Exception e) {
            bannerCountView.setVisibility(View.GONE);
            r_ware_banner.setVisibility(View.VISIBLE);
            if (datas.size() > 0) {
                BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(this, datas, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
                    @Override
                    public void onStartDetailActivity(String path, int position) {
                    }
                }, 2, 0);
                vp.setAdapter(adapter);
                vp.setDotSetView(dots);
                vp.startTimer();
            }
            e.printStackTrace();
        }
    }

    public static CustomVideoView videoView;
    RelativeLayout relativeLayout3;

    /**
     * Plays the first video inside the header. The media controller is attached but invisible, so
     * taps are handled here: the first-frame overlay starts playback, and a tap on the video
     * pauses or resumes based on flag1.
     */
    public void comVideo() {
        videoView = headerView.findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse("https://video.shop.example" + wareDetaiResult.data.videoList.get(0).url));
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.INVISIBLE);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        flag1 = false;
        //控制视频显示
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
        // bitmaps caches frames by banner position. An entry at position 0 means the first frame
        // was already grabbed, so it is reused without reading the video again.
        boolean flag = true;
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i).pos == 0) {
                firstFrame = bitmaps.get(i).bitmap;
                flag = false;
                break;
            }
        }
        if (flag) { //判断是否已经获取过第一帧
            // A Handler built without arguments uses the creating thread's looper, so
            // handleMessage shows the frame there rather than on the worker. It also caches the
            // frame at position 0 for later calls.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    r_first_frame.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.GONE);
                    BannerBitmap bitmap = new BannerBitmap();
                    bitmap.pos = 0;
                    bitmap.bitmap = firstFrame;
                    bitmaps.add(bitmap);
                    iv_first_frame.setImageBitmap(firstFrame);
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // MediaMetadataRetriever reads the remote video, so it runs on a worker
                    // thread. Failures are only logged, and the overlay keeps its laid-out state.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource("https://video.shop.example" + wareDetaiResult.data.videoList.get(0).url, new HashMap());
                        firstFrame = media.getFrameAtTime();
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
        // Keeps flag1 in step with playback: playing hides the overlay and sets it; pausing shows
        // the pause icon and clears it.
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

    /**
     * Creates and installs Loadpter on the first call and only notifies it afterwards. What it
     * draws comes from evaluteWareDetailBeans and type.
     */
    public void reshAdpter() {
        if (loadpter == null) {
            loadpter = new Loadpter();
            lv.setAdapter(loadpter);
        } else {
            loadpter.notifyDataSetChanged();
        }
    }

    Loadpter loadpter;

    public String getOneSkuId(String pro) {
        return pro.split(",")[0].split("@@")[1].split("@")[0].split("-")[0];
    }

    public String getOneSkuName(String pro) {
        return pro.split(",")[0].split("@@")[0];
    }

    /**
     * Single callback for every request; what is the code passed to post. Each branch parses its
     * own reply shape.
     */
    @Override
    public void returnJsonResult(String result, int what) {
        // Empty replies and the literal text "null" are dropped before any parsing.
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            switch (what) {
                case 16:
                    MarqureeData markQureeBean = JSON.parseObject(result, MarqureeData.class);
                    // Shows the marquee only when at least one recent buyer came back; otherwise
                    // its row is hidden.
                    if (markQureeBean.isSuccess()) {
                        list.clear();
                        list.addAll(markQureeBean.data);
                        if (list.size() > 0) {
                            r_scoll.setVisibility(View.VISIBLE);
                            setView(list);
                        } else {
                            r_scoll.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 34:
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("success")) {
                            // The VIP prompt shows the member price followed by the join text.
                            tv_vip_text.setText(object.getJSONObject("data").getString("memberPrice") + "开通会员");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    try {
                       com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                        if (object != null && object.getBoolean("success")) {
                            // The badge caps at "99+" and pads smaller counts with spaces: 120
                            // shows "99+", 7 shows " 7 ", and 0 hides it. A failed reply clears
                            // and hides it.
                            flag = Integer.parseInt(object.getString("data"));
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
                case 4: //商品详情
                    try {
                        // Any exception outside the inner try blocks, such as a missing data
                        // object, is treated as a missing product: a toast shows and the app
                        // returns home.
                        wareDetaiResult = JSON.parseObject(result, WareDetaiResult.class);
                        if (wareDetaiResult.isSuccess()) {
                            tv_pinglun.setText("评论(" + wareDetaiResult.data.commentNum + ")");
                            tv_pinglun_head.setText("评论(" + wareDetaiResult.data.commentNum + ")");
                            banners.clear();
                            try {
                                banners.addAll(wareDetaiResult.data.goodPicList);//图片
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            datas.clear();
                            try {
                                //视频
                                for (int i = 0; wareDetaiResult.data.videoList != null && i < wareDetaiResult.data.videoList.size(); i++) {
                                    datas.add(new BannerItemData("https://video.shop.example" + wareDetaiResult.data.videoList.get(i).url, ""));
                                }
                                for (int i = 0; i < banners.size(); i++)
                                    datas.add(new BannerItemData("https://picture.shop.example" + banners.get(i).imageUrl, ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(wareDetaiResult.data.superscriptTopUrl)) {
                                iv_top.setVisibility(View.VISIBLE);
                                Glide.with(this).load("https://picture.shop.example" + wareDetaiResult.data.superscriptTopUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_top);
                            }
                            if (!TextUtils.isEmpty(wareDetaiResult.data.superscriptUrl)) {
                                iv_bottom.setVisibility(View.VISIBLE);
                                Glide.with(this).load("https://picture.shop.example" + wareDetaiResult.data.superscriptUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_bottom);
                            }
                            skus.clear();
                            skus.addAll(wareDetaiResult.data.paramList);
                            // Refills the lower list only when the detail tab is active, so a
                            // comments view opened before this reply is not overwritten.
                            if (type == 1) {
                                try {
                                    evaluteWareDetailBeans.clear();
                                    try {
                                        evaluteWareDetailBeans.addAll(wareDetaiResult.data.picList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    EvaluteWareDetailBean evaluteWareDetailBean1 = new EvaluteWareDetailBean();
                                    evaluteWareDetailBeans.add(evaluteWareDetailBean1);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Fills the lower list, banner, header texts and parameter table in
                            // this order.
                            reshAdpter();
                            initViewPage();
                            SetData();
                            // The parameter list sits inside another list, so its height is fixed
                            // from its children after the adapter is set.
                            listview_spec.setAdapter(new SpecAdpter());
                            MyListView.setListViewHeightBasedOnChildren(listview_spec);
                        }
                    } catch (Exception e) {
                        ToastUtils.showCustomToast(WareDetailActivity.this, "商品不存在，即将前往首页!");
                        Constans.isHome = true;
                        com.lansaria.app.application.AiYiApplication.exit();
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    GetSkuBeanData data = JSON.parseObject(result, GetSkuBeanData.class);
                    if (data.isSuccess()) {
                        skuIds.clear();
                        // Sale mode takes the group list from activityList and normal mode from
                        // list.
                        if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
                            skuIds.addAll(data.data.activityList);
                        } else {
                            skuIds.addAll(data.data.list);
                        }
                        materials.clear();
                        materials.addAll(data.data.materialList);
                        skuCount = skuIds.size();
                        skuBeanStrs.clear();
                        if (skuIds.size() > 0) {
                            List<String> list = new ArrayList<>();
                            list.clear();
                            posList.clear();
                            // Picks the default SKU as the id shared by every group's first
                            // option. First options "Red@@11-a@12-b" and "S@@12-c@13-d" narrow
                            // [11, 12] to [12], so NewskuId becomes 12. If the intersection
                            // empties, NewskuId keeps the last non-empty pick.
                            String pos = skuIds.get(0).propertiesValue.split(",")[0];
                            list.addAll(skuIdList(pos));
                            for (int i = 0; i < skuIds.size(); i++) {
                                String pos1 = skuIds.get(i).propertiesValue.split(",")[0];
                                posList.add(pos1);
                                list.retainAll(skuIdList(posList.get(i)));
                                if (list.size() > 0) {
                                    NewskuId = list.get(0);
                                }
                            }
                            // Cleared because comData appends the selected options afresh and
                            // reads them by group index.
                            posList.clear();
                            comData();
                        } else {
                            // With no spec groups the product is treated as delisted: a toast
                            // shows and the app returns home.
                            ToastUtils.showCustomToast(WareDetailActivity.this, "商品已下架，即将前往首页!");
                            Constans.isHome = true;
                            com.lansaria.app.application.AiYiApplication.exit();
                        }
                    }
                    break;
                case 8://规格
                    try {
                       SkuData skuData = JSON.parseObject(result, SkuData.class);
                        if (skuData.isSuccess()) {
                            skuDetailBeans.clear();
                            // The reply carries one SKU, which becomes the current selection and
                            // the SKU that sharing uses.
                            skuDetailBeans.add(skuData.data);
                            currentSelectTasteList = skuDetailBeans.get(0);
                            skuId_1 = currentSelectTasteList.id;
                            refreshDate();
                            among(skuDetailBeans.get(0));
                            if (skuDetailBeans.size() > 0) {
                                // Zero stock only shows a restocking toast; the dialog's stock
                                // checks still refuse any quantity above 0.
                                if (Integer.parseInt(skuDetailBeans.get(0).stock) == 0) {
                                    ToastUtils.showCustomToast(WareDetailActivity.this, "不好意思，我太好卖惹!，正在拼命补货中…");
                                }
                                tv_skill_price.setText(" ¥" + skuDetailBeans.get(0).realPrice);
                                tv_skill_old_price.setText(" ¥" + skuDetailBeans.get(0).originPrice);
                                try {
                                    realPrice = wareDetaiResult.data.sku.realPrice;
                                    originPrice = wareDetaiResult.data.sku.originPrice;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // When isVis is false, the header shows the origin price dark, a
                                // member-price row and the savings. Otherwise it shows the real
                                // price in red with the struck origin price.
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
                                    // Shows the larger of the detail's sku realPrice and this
                                    // SKU's realPrice: 9.9 against 12.0 shows "¥ 12.0".
                                    tv_price8.setText("¥ " + wareDetaiResult.data.sku.realPrice);
                                    try {
                                        if (Double.parseDouble(realPrice) > Double.parseDouble(wareDetaiResult.data.sku.realPrice)) {
                                            tv_price8.setText("¥ " + realPrice);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    tv_vip_price.setVisibility(View.VISIBLE);
                                    r_vip.setVisibility(View.VISIBLE);
                                    // Savings are origin minus real: 15.0 and 12.0 pass "3.0" to
                                    // format1.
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
                                goodType = skuDetailBeans.get(0).goodType;
                                MyUtils.setHidePrice(skuDetailBeans.get(0).goodType, tv_old_price, tv_price8, tv_vip_price);
                                // The VIP row is hidden in sale mode and for guests, whichever
                                // price branch ran.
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
                            if (enter.equals("1")) {
                                // A restrictOrderCount of -1 or 0 never blocks. A limit of 2 with
                                // userGoodCount 2 marks the user as done, clears isM and greys the
                                // button. The countdown starts in every case.
                                if (skuData.data.restrictOrderCount != -1 && skuData.data.restrictOrderCount > 0 && skuData.data.restrictOrderCount == skuData.data.userGoodCount) {
                                    isM = false;
                                    tv_sckill_sumbit.setText("您已参与");
                                    tv_sckill_sumbit.setBackgroundResource(R.color.half_half_transparency);
                                }
                                refresh();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    evaluteData = JSON.parseObject(result, EvaluteData.class);
                    // The parsed comments are kept in evaluteData either way, but the list is
                    // rebuilt only when the comments tab is active; evlatCommon reads the stored
                    // data later.
                    if (evaluteData.isSuccess())
                        if (type == 2) {
                            evaluteWareDetailBeans.clear();
                            evaluteWareDetailBeans.addAll(evaluteData.data);
                            if (evaluteData.data.size() == 0) {
                                EvaluteWareDetailBean evaluteWareDetailBean = new EvaluteWareDetailBean();
                                evaluteWareDetailBeans.add(evaluteWareDetailBean);
                            }
                            reshAdpter();
                        }
                    break;
                case 17:
                    try {
                       com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                        // On success the dialog closes, Constans.isgo is set and the badge is
                        // refetched. On failure the server's message is shown.
                        if (object != null && object.getBoolean("success")) {
                            if (dlgGouwu != null) {
                                dlgGouwu.dismiss();
                            }
                            Constans.isgo = true;
                            getCount();
                            ToastUtils.showCustomToast(WareDetailActivity.this, "加入购物车成功");
                        } else {
                            ToastUtils.showCustomToast(WareDetailActivity.this, object.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("success")) {
                            // A successful like reloads the comments so the new like count and
                            // icon appear.
                            getCommont();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("success")) {
                            // data holds the favourite id after the request; "0" is shown as not
                            // collected, as in SetData.
                            favoriteId = object.getString("data");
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
                case 18:
                    try {
                       com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                        if (object != null && object.getBoolean("success")) {
                            if (dlgGouwu != null) {
                                dlgGouwu.dismiss();
                            }
                            // In sale mode the returned cart ids go straight to order creation,
                            // marked as a sale order. Normal buys open the cart screen instead.
                            if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
                                Intent intent1 = new Intent(this, AddOrderActivity.class);
                                intent1.putExtra("shopCartIds", object.getString("data"));
                                intent1.putExtra("skuIds", currentSelectTasteList.id);
                                intent1.putExtra("shopCartIds1", object.getString("data"));
                                intent1.putExtra("activityType", "1");//跳转秒抢
                                intent1.putExtra("type", "0");
                                startActivity(intent1);
                            } else {
                                Intent intent = new Intent(this, ShopActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtils.showCustomToast(WareDetailActivity.this, object.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 22:
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("success")) {
                            // Loads the QR image into the poster's iv_code, assigned when pop ran
                            // for reply 21.
                            Glide.with(this).load("https://picture.shop.example" + object.getString("data")).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    PosterData bean = JSON.parseObject(result, PosterData.class);
                    if (bean.isSuccess()) {
                        // pop runs before getCode so iv_code exists when reply 22 arrives.
                        pop(bean.data);
                        getCode();
                    }
                    break;
                case 32:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends likeType 5 with the comment id as topicId; reply 10 reloads the comments.
     */
    private void sumbitLike(String id) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("topicId", id);
        util.pS("likeType", String.valueOf(5));
        util.post("https://app.shop.example/app/topic/like", WareDetailActivity.this, 10, this, true);
    }

    /**
     * Turns each recent buyer into one marquee row with avatar and name, appends the rows to views
     * and hands the whole list to upview.
     */
    private void setView(List<MarqureeBean> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                // 设置滚动的单个布局
                LinearLayout moreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_view, null);
                // 初始化布局的控件
                TextView tv1 = moreView.findViewById(R.id.tv2);
                ImageView iv_head = moreView.findViewById(R.id.iv_head);
                final MarqureeBean bean = list.get(i);
                Glide.with(this)
                        .load(bean.avatar)
                        .asBitmap()//强制Glide返回一个Bitmap对象
                        .error(R.mipmap.moren)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(iv_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // RoundedBitmapDrawable with setCircular clips the loaded avatar
                                // bitmap to a circle.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(WareDetailActivity.this.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                tv1.setText("你看上的这款零食," + bean.nickName + "也入手咯 ");
                moreView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                views.add(moreView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        upview.setViews(views);
    }

    /**
     * When developmentCost parses to 0, the cost breakdown is hidden. Otherwise each cost line and
     * the market, total-cost and sale prices are shown as the server sent them. A non-numeric
     * developmentCost throws, and reply 8's handler catches it.
     */
    public void among(SkuDetailBean skuDetailBean) {
        if (Double.parseDouble(skuDetailBean.developmentCost) == 0) {
            priceDetailView.setVisibility(View.GONE);
        } else {
            priceDetailView.setVisibility(View.VISIBLE);
            tv_price1.setText("¥ " + skuDetailBean.developmentCost);//研发成本
            tv_price2.setText("¥ " + skuDetailBean.rawMaterialCost);//原材料成本
            tv_price3.setText("¥ " + skuDetailBean.productionCost);//生产制造成本
            tv_price4.setText("¥ " + skuDetailBean.warehouseWithCost);//仓储及运输成本
            tv_price5.setText("¥ " + skuDetailBean.operationCost);//运营成本
            tv_price6.setText("¥ " + skuDetailBean.taxCost);//税金
            tv_one_price.setText("¥ " + skuDetailBean.originPrice);//市场价
            tv_two_price.setText("¥ " + skuDetailBean.costSum);//总成本
            tv_three_price.setText("¥ " + skuDetailBean.realPrice);//售价
        }
    }

    /**
     * Fills the header texts from the detail reply. Reply 4 calls it only after the detail parsed
     * successfully.
     */
    public void SetData() {
        tv_recommend.setText(wareDetaiResult.data.goodName);
        tv__skill_ware_name.setText(wareDetaiResult.data.goodName);
        if (!TextUtils.isEmpty(wareDetaiResult.data.recommendedText)) {
            tv_ware_name.setVisibility(View.VISIBLE);
            tv_ware_name.setText(wareDetaiResult.data.recommendedText);
        } else {
            tv_ware_name.setVisibility(View.GONE);
        }
        // The sale introduction needs both recommendedText and sale mode; otherwise it stays
        // hidden.
        if (!TextUtils.isEmpty(wareDetaiResult.data.recommendedText) && (!TextUtils.isEmpty(enter) && enter.equals("1"))) {
            tv_skill_introduction.setVisibility(View.VISIBLE);
            tv_skill_introduction.setText(wareDetaiResult.data.recommendedText);
        } else {
            tv_skill_introduction.setVisibility(View.GONE);
        }
        // An empty quantity hides the monthly-sales label.
        if (TextUtils.isEmpty(wareDetaiResult.data.quantity)) {
            tv_sell_num.setVisibility(View.GONE);
            tv_sell_num.setText("月销: 0");
        } else {
            tv_sell_num.setVisibility(View.VISIBLE);
            tv_sell_num.setText("月销: " + wareDetaiResult.data.quantity);
        }
        tv_skill_old_price.getPaint().setAntiAlias(true);
        tv_skill_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加删除线
        if (!TextUtils.isEmpty(enter) && enter.equals("1")) {
            r_vip.setVisibility(View.GONE);
        }
        // favoriteId "0" is shown as not collected and any other value as collected, the same
        // mapping reply 6 uses.
        favoriteId = wareDetaiResult.data.favoriteId;
        if (favoriteId.equals("0")) {
            iv_collect.setImageResource(R.mipmap.shoucang);
            tv_is_collect.setText("收藏");
        } else {
            iv_collect.setImageResource(R.mipmap.shoucangy);
            tv_is_collect.setText("已收藏");
        }
    }

    private String favoriteId;

    /**
     * Sends the favourite request for this product; reply 6 carries the resulting favourite id,
     * which updates the icon and label.
     */
    public void isCollect() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", goodId);
        util.post("https://app.shop.example/app/good/favorite", WareDetailActivity.this, 6, this, true);
    }

    /**
     * Draws the lower list from evaluteWareDetailBeans according to type. Rows are recycled, so
     * each call first hides every section and then shows only the ones this row needs.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return evaluteWareDetailBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return evaluteWareDetailBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View view1 = view;
            if (view == null) {
                view1 = LayoutInflater.from(WareDetailActivity.this).inflate(R.layout.item_ware_detail_pic, null);
            }
            ImageView iv_pic = view1.findViewById(R.id.iv_pic);
            LinearLayout linearLayout1 = view1.findViewById(R.id.linearLayout1_pic);
            RelativeLayout rl_evalute = view1.findViewById(R.id.rl_evalute);
            CircleImageView iv_head = view1.findViewById(R.id.iv_head);
            TextView tv_name = view1.findViewById(R.id.tv_name);
            TextView tv_time = view1.findViewById(R.id.tv_time);
            TextView tv_content = view1.findViewById(R.id.tv_content);
            TextView tv_more = view1.findViewById(R.id.tv_more);
            TextView tv_xian9 = view1.findViewById(R.id.tv_xian9);
            ComputeHeightGrideView gv_publish_pics = view1.findViewById(R.id.gv_publish_pics);//多张图片展示
            RelativeLayout rl_evalute_emty = view1.findViewById(R.id.rl_evalute_emty);
            View view9 = view1.findViewById(R.id.view9);
            View view10 = view1.findViewById(R.id.view10);
            RelativeLayout r_reply = view1.findViewById(R.id.r_reply);
            TextView tv_reply = view1.findViewById(R.id.tv_reply);
            TextView tv_level = view1.findViewById(R.id.tv_level);
            TextView tv_num = view1.findViewById(R.id.tv_num);
            ImageView iv_zan = view1.findViewById(R.id.iv_zan);
            WebView weview = view1.findViewById(R.id.weview);
            // Resets every section of a recycled row, so a row that last showed a comment cannot
            // leak into the picture view or the reverse.
            rl_evalute.setVisibility(View.GONE);
            linearLayout1.setVisibility(View.GONE);
            rl_evalute_emty.setVisibility(View.GONE);
            weview.setVisibility(View.GONE);
            view9.setVisibility(View.GONE);
            tv_more.setVisibility(View.GONE);
            view10.setVisibility(View.GONE);
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WareDetailActivity.this, EvaluteListActivity.class);
                    intent.putExtra("goodId", goodId);
                    intent.putExtra("realPrice", realPrice);
                    intent.putExtra("originPrice", originPrice);
                    intent.putExtra("commentNum", wareDetaiResult.data.commentNum);
                    startActivity(intent);
                }
            });
            if (type == 1) {//商品图文详情
                final EvaluteWareDetailBean bean = evaluteWareDetailBeans.get(i);
                iv_pic.setVisibility(View.VISIBLE);
                weview.setVisibility(View.GONE);
                // Every entry but the last is a detail picture. The last is the blank bean added
                // by detailcomomo or reply 4, drawn as the notice web page.
                if (bean != null && i < evaluteWareDetailBeans.size() - 1) {
                    rl_evalute.setVisibility(View.GONE);
                    linearLayout1.setVisibility(View.VISIBLE);
                    iv_pic.setVisibility(View.VISIBLE);
                    String url = "https://picture.shop.example" + bean.imageUrl;
                    Glide.with(WareDetailActivity.this).load(url).asBitmap().placeholder(R.mipmap.moren).into(new TransformationUtils(iv_pic));
                } else {
                    // The notice page is loaded with JavaScript and DOM storage enabled.
                    view9.setVisibility(View.VISIBLE);
                    linearLayout1.setVisibility(View.VISIBLE);
                    iv_pic.setVisibility(View.GONE);
                    weview.setVisibility(View.VISIBLE);
                    weview.getSettings().setJavaScriptEnabled(true);
                    weview.getSettings().setDomStorageEnabled(true);
                    weview.loadUrl("https://api.shop.example/staticDist/app/notice.html");
                }
            } else if (type == 2) {//评论，无评论显示暂无评论
                // An empty evaluteData.data means the list holds only the blank bean, shown as the
                // no-comments placeholder.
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
                    Glide.with(WareDetailActivity.this).load(evaluteWareDetailBeans.get(i).avatar).error(R.mipmap.moren).into(iv_head);
                    tv_level.setText(evaluteWareDetailBeans.get(i).memberLevel);
                    tv_time.setText(evaluteWareDetailBeans.get(i).createTime);
                    tv_content.setText(evaluteWareDetailBeans.get(i).content);
                    tv_name.setText(evaluteWareDetailBeans.get(i).nickName);
                    tv_num.setText(evaluteWareDetailBeans.get(i).likeNum);
                    // isLike "1" draws the filled like icon; any other value draws the empty one.
                    if (evaluteWareDetailBeans.get(i).isLike.equals("1")) {
                        iv_zan.setImageResource(R.mipmap.fabulous2_iocn);
                    } else {
                        iv_zan.setImageResource(R.mipmap.fabulous1_iocn);
                    }
                    if (TextUtils.isEmpty(evaluteWareDetailBeans.get(i).reply)) {
                        r_reply.setVisibility(View.GONE);
                    } else {
                        r_reply.setVisibility(View.VISIBLE);
                        tv_reply.setText("a君回复: " + evaluteWareDetailBeans.get(i).reply);
                    }
                    // imageUrl is a comma-separated list of image paths: "a.jpg,b.jpg" gives two
                    // thumbnails. A tap opens the image pager at the tapped index with full URLs.
                    final List<String> arr = new ArrayList<>();
                    arr.clear();
                    if (!TextUtils.isEmpty(evaluteWareDetailBeans.get(i).imageUrl)) {
                        String[] split = evaluteWareDetailBeans.get(i).imageUrl.split(",");
                        for (int j = 0; j < split.length; j++) {
                            arr.add(split[j]);
                        }
                    }
                    //多张图片展示
                    if (!TextUtils.isEmpty(evaluteWareDetailBeans.get(i).imageUrl)) {
                        gv_publish_pics.setVisibility(View.VISIBLE);
                        gv_publish_pics.setAdapter(new MyAdapterPic(arr));
                    } else {
                        gv_publish_pics.setVisibility(View.GONE);
                    }
                    view10.setVisibility(View.GONE);
                    tv_more.setVisibility(View.GONE);
                    tv_xian9.setVisibility(View.GONE);
                    // Only the last comment row shows the divider and the link to the full comment
                    // list.
                    if (i == evaluteWareDetailBeans.size() - 1) {
                        view10.setVisibility(View.VISIBLE);
                        tv_more.setVisibility(View.VISIBLE);
                        tv_xian9.setVisibility(View.VISIBLE);
                    }
                    iv_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(SPUtils.getTK())) {
                                Intent intent = new Intent(WareDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                WareDetailActivity.this.finish();
                                return;
                            }
                            // A like is sent only when isLike is "0", so tapping an already liked
                            // comment does nothing.
                            if (evaluteWareDetailBeans.get(i).isLike.equals("0")) {
                                sumbitLike(evaluteWareDetailBeans.get(i).id);
                            }
                        }
                    });
                    //点击图片放大
                    gv_publish_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            String[] urls = new String[arr.size()];
                            for (int i = 0; i < arr.size(); i++) {
                                urls[i] = "https://picture.shop.example" + arr.get(i);
                            }
                            Intent intent = new Intent(WareDetailActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", urls);
                            intent.putExtra("image_index", position);
                            startActivity(intent);
                        }
                    });
                }
            }
            return view1;
        }
    }

    /**
     * Shows the thumbnails of one comment. It inflates a fresh view for each position instead of
     * reusing convertView.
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
        public Object getItem(int i) {
            return list_pic.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = getLayoutInflater().inflate(R.layout.item_pic, null);
            XCRoundRectImageView iv_simple = view1.findViewById(R.id.iv_simple);
            Glide.with(WareDetailActivity.this).load("https://picture.shop.example" + list_pic.get(i)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_simple);
            return view1;
        }
    }

    class LoapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return skuDetailBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return skuDetailBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = view;
            if (view == null) {
                view1 = getLayoutInflater().inflate(R.layout.item_label, null);
            }
            TextView tv_label = MyUtils.getViewFromVH(view1, R.id.tv_label);
            tv_label.setText(skuDetailBeans.get(i).skuName);
            return view1;
        }
    }

    FlowLayout flow_spec;
    ListView slistview;

    /**
     * One row per product parameter, showing its key and value.
     */
    class SpecAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return skus.size();
        }

        @Override
        public Object getItem(int i) {
            return skus.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(WareDetailActivity.this).inflate(R.layout.item_gui, null);
            }
            TextView spec_meno = MyUtils.getViewFromVH(view, R.id.tv_spec_meno);
            TextView spec = MyUtils.getViewFromVH(view, R.id.tv_spec);
            spec_meno.setText(skus.get(i).paramKey);
            spec.setText(skus.get(i).paramValue);
            return view;
        }
    }

    GridView gridView;
    ImageView iv_bottom, iv_top, iv_code;
    TextView tv_sell_num, tv_skill_introduction;
    ImageView ivPic, iv8, iv_collect, iv_enjoy;
    EditText etNum;

    /**
     * One row per spec group in skuBeanStrs. Each option becomes a chip, and the chip whose option
     * holds NewskuId is highlighted. The last row also hosts the materials list when there are
     * materials.
     */
    class SpcLoadpter extends BaseAdapter {
        @Override
        public int getCount() {
            return skuBeanStrs.size();
        }

        @Override
        public Object getItem(int i) {
            return skuBeanStrs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View view1 = view;
            if (view == null) {
                view1 = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = MyUtils.getViewFromVH(view1, R.id.tv_dlg_spec);
            FlowLayout type_kouwei_flow = MyUtils.getViewFromVH(view1, R.id.type_kouwei_flow);
            LinearLayout l_mater = MyUtils.getViewFromVH(view1, R.id.l_mater);
            ListView slistview_material = MyUtils.getViewFromVH(view1, R.id.slistview_material);
            TextView tv_mater = MyUtils.getViewFromVH(view1, R.id.tv_mater);
            tv_dlg_spec.setText(skuBeanStrs.get(position).propertiesName);
            LayoutInflater mInflater = LayoutInflater.from(WareDetailActivity.this);
            type_kouwei_flow.removeAllViews();
            for (int i = 0; i < skuBeanStrs.get(position).propertiesValue.split(",").length; i++) {
                View view2 = mInflater.inflate(R.layout.item_new_gui, null, false);
                TextView tv_check = view2.findViewById(R.id.tv_check);
                // An option whose name part is empty, as in a group emptied by comData's filter,
                // gets a hidden chip.
                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]))) {
                    tv_check.setVisibility(View.GONE);
                } else {
                    tv_check.setVisibility(View.VISIBLE);
                    tv_check.setText(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]));
                    tv_check.setTextColor(Color.parseColor("#222222"));
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_normal);
                }
                if (skuBeanStrs.get(position).propertiesValue.split(",")[i].contains("@" + NewskuId + "-")) {
                    tv_check.setTextColor(Color.parseColor("#F37C44"));
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int finalI = i;
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip collects the SKU ids of its option and works out a new
                        // NewskuId from them.
                        arr7.clear();
                        arr7.addAll(skuIdList(skuBeanStrs.get(position).propertiesValue.split(",")[finalI]));
                        flgSkuId = NewskuId;
                        boolean isClick = true;
                        for (int j = 0; j < arr7.size(); j++) {
                            // If NewskuId is already among those ids, the option is already
                            // selected and NewskuId stays; the rebuild below still runs.
                            if (NewskuId.equals(arr7.get(j))) {
                                isClick = false;
                            }
                        }
                        if (isClick) {
                            // An option with a single id selects that SKU directly: "Blue@@13-c"
                            // sets NewskuId to 13.
                            if (arr7.size() == 1) {
                                NewskuId = arr7.get(0);
                            } else {
                                // With several ids, keeps only those also in the selections of
                                // earlier groups and takes the first survivor.
                                for (int j = 0; j < position; j++) {
                                    if (j < posList.size())
                                        arr7.retainAll(skuIdList(posList.get(j)));
                                }
                                if (arr7.size() > 0) {
                                    NewskuId = arr7.get(0);
                                }
                                // If several remain, narrows further by each later group's first
                                // option, taking the first survivor after each step.
                                if (arr7.size() > 1) {
                                    for (int k = position + 1; k < skuIds.size(); k++) {
                                        arr7.retainAll(skuIdList(skuIds.get(k).propertiesValue.split(",")[0]));
                                        if (arr7.size() > 0) {
                                            NewskuId = arr7.get(0);
                                        }
                                    }
                                }
                            }
                        }
                        // posList is cleared before comData because comData appends each group's
                        // selection and reads it by index.
                        posList.clear();
                        comData();//重构数据
                        // A fresh adapter is set so every group row is rebuilt from the new
                        // skuBeanStrs.
                        slistview.setAdapter(new SpcLoadpter());
                    }
                });
                type_kouwei_flow.addView(view2);
            }
            l_mater.setVisibility(View.GONE);
            tv_mater.setVisibility(View.GONE);
            slistview_material.setVisibility(View.GONE);
            // The materials list is attached only under the last spec group, and only when
            // materials exist.
            if (materials.size() > 0 && position == skuBeanStrs.size() - 1) {
                l_mater.setVisibility(View.VISIBLE);
                tv_mater.setVisibility(View.VISIBLE);
                slistview_material.setVisibility(View.VISIBLE);
                slistview_material.setAdapter(new SpcLoadpterMaterial());
            }
            return view1;
        }
    }

    /**
     * One row holding every material as a toggle chip, which is why getCount always returns 1.
     */
    class SpcLoadpterMaterial extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = view;
            if (view == null) {
                view1 = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = MyUtils.getViewFromVH(view1, R.id.tv_dlg_spec);
            FlowLayout type_kouwei_flow = MyUtils.getViewFromVH(view1, R.id.type_kouwei_flow);
            tv_dlg_spec.setVisibility(View.GONE);
            LayoutInflater mInflater = LayoutInflater.from(WareDetailActivity.this);
            type_kouwei_flow.removeAllViews();
            for (int j = 0; j < materials.size(); j++) {
                View view2 = mInflater.inflate(R.layout.item_new_gui, null, false);
                final TextView tv_check = view2.findViewById(R.id.tv_check);
                // The chip label shows originPrice when isVis is false and realPrice otherwise,
                // matching the price refreshDate adds for that item.
                if (!isVis) {
                    tv_check.setText(materials.get(j).goodName + "( ¥" + materials.get(j).originPrice + ")");
                } else {
                    tv_check.setText(materials.get(j).goodName + "( ¥" + materials.get(j).realPrice + ")");
                }
                tv_check.setVisibility(View.VISIBLE);
                tv_check.setTextColor(Color.parseColor("#222222"));
                tv_check.setBackgroundResource(R.drawable.shape_type_check_normal);
                if (materials.get(j).isX) {
                    tv_check.setTextColor(Color.parseColor("#F37C44"));
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int finalI = j;
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the material, reprices the dialog through refreshDate and
                        // redraws the chips so the ticked ones are highlighted.
                        if (materials.get(finalI).isX) {
                            materials.get(finalI).isX = false;
                        } else {
                            materials.get(finalI).isX = true;
                        }
                        refreshDate();
                        SpcLoadpterMaterial.this.notifyDataSetChanged();
                    }
                });
                type_kouwei_flow.addView(view2);
            }
            return view1;
        }
    }

    /**
     * Updates the banner counter on each refresh broadcast as current/total, for example 2/5. If
     * the pager is not ready, it tries total/total, and a further failure is only logged.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key-down: it follows the same isenterWare rule as the on-screen
        // back buttons and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (Constans.isenterWare) {
                Constans.isenterWare = false;
                Intent intent1 = new Intent(this, ShopActivity.class);
                startActivity(intent1);
            } else {
                finish();
            }
            Constans.isenterWare = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Spec groups as shown in the dialog, rebuilt by comData and read by SpcLoadpter.
     */
    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();
}
