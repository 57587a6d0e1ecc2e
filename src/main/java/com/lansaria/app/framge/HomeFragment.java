/*
 * Drives the home tab of a shopping app: it builds one large header view (banners, category grid,
 * flash sales, rankings, combos, group buys, tea drinks, option groups, live info, order marquee)
 * above a list of special-category sections, and fills it from many POST requests. Every request
 * goes through MyPostUtil with `this` as listener and a numeric request code, and every answer
 * comes back through returnJsonResult, which switches on that code to refill a list field and
 * rebuild the matching views. The selected store is shared state kept in SPUtils (shopId,
 * shopName, distance and related keys) and read back through MyUtils.shop(). The store lookup
 * (code 22) decides between the nearest store and the online flagship, then reloads the
 * shop-scoped sections. Static Constans flags (isLogin, isHomeResh, newreloc, isresetLoc) and
 * three broadcast receivers decide when onCreateView and onResume refetch.
 */
package com.lansaria.app.framge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseFramge;
import com.lansaria.app.bean.BannerResult;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.BarCodeResult;
import com.lansaria.app.bean.CollageWareBean;
import com.lansaria.app.bean.CollageWareResult;
import com.lansaria.app.bean.CouponHomeBean;
import com.lansaria.app.bean.CouponHomeData;
import com.lansaria.app.bean.DirectData;
import com.lansaria.app.bean.GroupBean;
import com.lansaria.app.bean.GroupData;
import com.lansaria.app.bean.HomeData;
import com.lansaria.app.bean.HomeResult;
import com.lansaria.app.bean.MarqureeBean;
import com.lansaria.app.bean.MarqureeData;
import com.lansaria.app.bean.MyConponData;
import com.lansaria.app.bean.OptionData;
import com.lansaria.app.bean.OptionResult;
import com.lansaria.app.bean.RankData;
import com.lansaria.app.bean.SeckillBean;
import com.lansaria.app.bean.SeckillData;
import com.lansaria.app.bean.SortBean;
import com.lansaria.app.bean.SortHomeResult;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.bean.StoreData;
import com.lansaria.app.bean.TeaData;
import com.lansaria.app.bean.TeaDataBean;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.collageWare.CollageListActivity;
import com.lansaria.app.coupon.CouponCenterActivity;
import com.lansaria.app.coupon.MyCouponActivity;
import com.lansaria.app.framge.adpt.SortAdpt;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.map.SelectMapActivity;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tea.TeaListActivity;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ScreenUtil;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.tool.ViewTool;
import com.lansaria.app.turn.TurnTableActivity;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.UPMarqueeView;
import com.lansaria.app.wallet.RechargeWalletActivity;
import com.lansaria.app.ware.BoardWareActivity;
import com.lansaria.app.ware.GroupWareActivity;
import com.lansaria.app.ware.NewWareActivity;
import com.lansaria.app.ware.OptionWareActivity;
import com.lansaria.app.ware.RankingActivity;
import com.lansaria.app.ware.WareDetailActivity;
import com.lansaria.app.ware.WareGridActivity;
import com.lansaria.app.ware.WareGroupDetailActivity;
import com.lansaria.app.xbanner.XBanner;
import com.lansaria.app.zxing.qr.MipcaActivityCapture;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlelor.container.banner.BannerItemData;
import com.garlelor.container.banner.BannerViewPager;
import com.garlelor.container.banner.BannerViewPagerAdapter;
import com.garlelor.container.common.DotSetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnJsonResultListener so that every request can pass `this` with its own request code.
 * Implements View.OnClickListener so the many header buttons that call setOnClickListener(this)
 * all land in the single onClick switch.
 */
public class HomeFragment extends BaseFramge implements MyPostUtil.OnJsonResultListener, View.OnClickListener {
    /*
     * 顶部布局
     * */
    BannerViewPager vp;
    /**
     * Image for the selected flash-sale session. It is set by SeckLoadpter.getView when it binds
     * the row at seckpos, and hidden when that session has no imgUrl.
     */
    ImageView iv_card;
    /**
     * Banner items built from the code 1 response. initViewPage reads them, onResume reads them to
     * decide whether to reload everything, and MyBroadCatst uses their count for the
     * "current/total" counter.
     */
    List<BannerItemData> datas = new ArrayList<>();
    RelativeLayout r_new_scan, r_switch, r_bu;
    /**
     * Static countdown timer shared by every instance of this class. refresh() cancels it and
     * replaces it with a new Timer on each flash-sale load, and the login redirects cancel it
     * before finishing HomeActivity.
     */
    public static Timer timer = new Timer();
    TextView tv_direct_time;
    TextView tv_direct_people;
    TextView tv_direct;
    TextView tv_playback;
    ImageView iv_zhibo, iv_quan;
    private int NUM = 5;
    View banner1;
    private UPMarqueeView upview;
    TextView tv_dian;
    TextView tv_store;
    TextView tv_distance;
    List<String> aa1 = new ArrayList<>();
    List<String> aa2 = new ArrayList<>();
    /**
     * Member flag for price display, recomputed in onResume from the stored friendsQualified
     * value. LoadWare and comTea read it to choose the member or non-member price layout.
     */
    public boolean isVis;
    DisplayMetrics dm;
    RelativeLayout r_scoll, r_shop_num;
    RelativeLayout r67;
    ListView listView, listView_left, listView_right;
    View head_collage;
    TextView tv_rule_btn, tv_s, tv_take_p, tv_take_w;
    TextView tv_fen_head, tv_miao_head;
    TextView tv_time_head, tv1p, tv_left_name;
    TextView tv_left_meno, tv_right_name, tv_right_meno;
    ImageView iv_left, iv_right;
    /**
     * Receiver for the "com.aiyi.loc" broadcast. It turns a location update into a fresh store
     * lookup through getData2.
     */
    LocBroad locBroad;
    View head1;
    LinearLayout linearLayout, linearLayout_new;
    RelativeLayout r_direct;
    View head6;
    TextView tv888, tv889;
    GridView gridview_ware, gridSeckill;
    LinearLayout linearLayout_tea, linearLayout_seckill, linearLayout_option;
    ImageView iv_xinren;
    DotSetView dotsView;
    RelativeLayout r_banner;
    TextView tv_collage;

    /**
     * Adapter of the main list, one row per special-category section. reshListView creates it
     * lazily.
     */
    Load load;
    SortAdpt sortAdpt;
    /**
     * Root view cached across onCreateView calls, so the fragment's views and registered receivers
     * are built only once.
     */
    private View mLayout;
    MyBroadCatst myBroadCast;
    BarCode barCode;
    GridView gridView;
    /**
     * The four dialog slots this fragment can show: coupon list or rule (dlgm1), gift (dlgm2),
     * advert (dlgm3) and intimacy beans (dlgm_pea). Most navigation buttons dismiss all of them
     * plus HomeActivity.dlgm first, so no popup is left behind the next screen.
     */
    Dialog dlgm1, dlgm2, dlgm3, dlgm_pea;
    /**
     * Last successful ranking response (code 15). commonRank reads its entries by index only after
     * a size check.
     */
    RankData rankData;
    StoreBean dataBean;
    View seachView, head_tea, head_option;
    LinearLayout linearLayout_collage;
    TextView tv_count1, tv_count_num;
    TextView tv_one, tv_one_, tv_two_, tv_two;
    ImageView iv_one, iv_two;
    TextView tv_weiguan;
    /*
     * 数据列表
     * */
    private List<SortBean> listSort = new ArrayList<>();
    /**
     * Special-category sections from code 12, keeping only sections that contain goods. The Load
     * adapter renders each one as a list row.
     */
    private List<HomeData> list_ware = new ArrayList<>();
    /**
     * Goods for the new/ranking strip (code 13). Click listeners index into it by position.
     */
    private List<BarCodeBean> wares = new ArrayList<>();
    /**
     * 1 selects new goods and 2 selects the ranking. It is sent as the "type" request parameter
     * and read again when the strip is drawn and when its "more" tile is tapped.
     */
    private int type = 1;
    /**
     * groupBeans holds every combo from code 14. resultGrops holds the at most three combos on
     * screen; r_switch refills it from a random pick.
     */
    List<GroupBean> groupBeans = new ArrayList<>();
    List<GroupBean> resultGrops = new ArrayList<>();
    /**
     * Contents of the first two ranking boards from code 15, bound by LeftAdpter and RightAdpter.
     */
    List<WareBean> leftWare = new ArrayList<>();
    List<WareBean> rightWare = new ArrayList<>();
    /**
     * Recent-order records from code 16, turned into marquee views by setView.
     */
    List<MarqureeBean> list = new ArrayList<>();
    /**
     * Marquee item views. setView appends to this list and hands the whole list to upview.
     */
    List<View> views = new ArrayList<>();
    /**
     * Member flag used by the ranking adapters to show realPrice (member) or originPrice. It is
     * derived from friendsQualified the same way as isVis.
     */
    public boolean ismenbel = false;
    List<CouponHomeBean> couponHomeBeans = new ArrayList<>();
    /**
     * Group-buy goods from code 36; at most five of them are rendered.
     */
    public List<CollageWareBean> groupBookingList = new ArrayList<>();
    /**
     * Stays true until the first code 12 answer arrives. onResume uses it to tell a failed first
     * load apart from a normal return to the tab.
     */
    public boolean blLoad = true;

    public String friendsQualified;
    /**
     * Gate for getData. It is 1 when a store lookup may start and 2 while a location-driven lookup
     * from LocBroad is in flight; the code 22 handler puts it back to 1.
     */
    public int jilu = 1;

    /**
     * Cart item count from code 6, used for the badge.
     */
    int flag;
    /**
     * Goods for new users from code 31.
     */
    List<WareBean> newWares = new ArrayList<>();
    List<StoreBean> listStoreBeans = new ArrayList<>();

    /**
     * Flash-sale sessions still open or not yet started, at most three of them.
     */
    List<SeckillBean> seckillBeans = new ArrayList<>();
    /**
     * Optional goods groups from code 46.
     */
    List<OptionData> optionDatas = new ArrayList<>();
    /**
     * Number of open or upcoming sessions in the last code 32 answer. The count includes sessions
     * beyond the three that are kept.
     */
    public int seckCount = 0;
    /**
     * Target address and image path of the popup advert from code 41, used by popAdver.
     */
    public String skipAddress, skipImgStr;
    public String shopId = "";
    private XBanner mBanner2;
    private XBanner mBanner3;
    /**
     * Index into seckillBeans of the session whose goods and countdown are shown. It is -1 until
     * code 32 picks a session.
     */
    int seckpos = -1;
    /**
     * Stored user id, refreshed in onResume.
     */
    public String userId;

    /**
     * Returns the cached layout when it exists. Otherwise it inflates the layout, registers the
     * receivers, fires the initial requests, binds the views and, for a fresh start, picks the
     * store either by starting location or by querying the shop list directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent. The cached layout is detached from the container it was
        // attached to before, otherwise the fragment manager's addView would throw
        // IllegalStateException.
        if (mLayout != null) {
            ViewGroup p = (ViewGroup) mLayout.getParent();
            if (p != null) {
                p.removeView(mLayout);
            }
            return mLayout;
        }
        mLayout = inflater.inflate(R.layout.fragment_home, container, false);
        myBroadCast = new MyBroadCatst();
        // These three registrations run only on the first onCreateView, because later calls return
        // early above. onDestroy unregisters them.
        getActivity().registerReceiver(myBroadCast, new IntentFilter("com.aiyi.refresh"));
        barCode = new BarCode();
        getActivity().registerReceiver(barCode, new IntentFilter("com.aiyi.buy_go_shop"));
        locBroad = new LocBroad();
        getActivity().registerReceiver(locBroad, new IntentFilter("com.aiyi.loc"));
        Constans.isgo = true;
        // The requests start here, before UI() has found the views. The handlers rely on the
        // answers arriving later through returnJsonResult.
        getScroll();
        newWare();
        GropWare();
        UI();
        getSort();
        getScoll();
        getSeckill();
        getDirect();
        getpopupWindow();
        getUser();
        // The store lookup runs on a fresh start only (isLogin false). After a login, onResume
        // calls getData instead.
        if (!Constans.isLogin) {
            // newreloc is cleared at the end of this block, so the location branch runs once per
            // process. Later instances fall through to a plain getData through onResume.
            if (Constans.newreloc) {
                try {
                    PackageManager pkgManager = getActivity().getPackageManager();
                    // Despite the variable name, this checks whether the coarse location
                    // permission is granted to the app's package.
                    boolean sdCardWritePermission = pkgManager.checkPermission(
                            "android.permission.ACCESS_COARSE_LOCATION", "com.lansaria.app") == PackageManager.PERMISSION_GRANTED;

                    // With isresetLoc set and permission granted, the store lookup is deferred:
                    // location starts, and the result arrives as a "com.aiyi.loc" broadcast that
                    // LocBroad turns into getData2. Otherwise the shop list is queried at once
                    // with the coordinates already in Constans.
                    if (Constans.isresetLoc && sdCardWritePermission) {
                        OtherUtils.customE("1111112111", "999");
                        Constans.isLoc = true;
                        try {
                            // A failure to start location is caught here. The outer catch keeps a
                            // PackageManager failure from breaking view creation.
                            AiYiApplication.mlocationClient.startLocation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getData();
            }
            Constans.newreloc = false;
        }
        return mLayout;
    }

    //购物车满减运费信息
    private void getSData() {
        MyPostUtil httpPost = MyUtils.creat();
        httpPost.pS("token", SPUtils.getTK());
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.post("https://app.mall.example/app/good/selectCartMoneyOff", this, 38, getActivity(), true);
    }

    //获取茶叶调饮品
    public void getTeaWare() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.post("https://app.mall.example/app/good/selectShopJuiceList", this, 45, getActivity(), false);
    }

    @Override
    public void onResume() {
        getSData();
        getIsCenter();
        // blLoad is false only after a code 12 answer. Empty section and banner lists after that
        // mean the first round came back with nothing usable, so every section is requested again.
        if (!blLoad && list_ware.size() == 0 && datas.size() == 0) {
            getScroll();
            newWare();
            GropWare();
            newPeopleWare();
            getSeckill();
            getDirect();
            getCollage();
            getData();
        } else {
            MyUtils.StartPage(getActivity(), "首页");
            Constans.isx = false;
            friendsQualified = SPUtils.getSValues("friendsQualified");
            userId = SPUtils.getSValues("userId");
            // Empty or "0" means not a member and anything else means a member. For example "1"
            // sets ismenbel true, while null or "" sets it false.
            if (TextUtils.isEmpty(friendsQualified)) {
                ismenbel = false;
            } else if (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0")) {
                ismenbel = false;
            } else {
                ismenbel = true;
            }

            if (TextUtils.isEmpty(friendsQualified)) {
                isVis = false;
            } else if (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0")) {
                isVis = false;
            } else {
                isVis = true;
            }
            if (!ismenbel) {
                iv_xinren.setVisibility(View.VISIBLE);
            } else {
                iv_xinren.setVisibility(View.GONE);
            }
            //新人免费卷隐藏
            iv_xinren.setVisibility(View.GONE);
            getCount();
            OtherUtils.customE("0000", "ppp1");
            // Rebuilds the banner pager from the existing items. This restarts its auto-scroll
            // timer after returning to the tab.
            if (datas.size() > 0) {
                initViewPage();
            }
            // isHomeResh is reset at the end of this method, so the store label and option groups
            // are refreshed once per time the flag is raised.
            if (Constans.isHomeResh) {
                if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                    tv_store.setText(SPUtils.getSValues("shopName"));
                    tv_distance.setVisibility(View.GONE);
                    // The distance text is set although the view was just hidden, so it is ready
                    // if another path shows it.
                    tv_distance.setText("距离您 " + SPUtils.getSValues("distance") + "米");
                } else {
                    tv_store.setText("线上旗舰店");
                }

                getOptionWare();
            }
            // After a login the store is looked up again; getData then reloads the special goods
            // through the code 22 handler. Otherwise the special goods for the stored store are
            // fetched directly. isLogin is reset so this happens once per login.
            if (Constans.isLogin) {
                getData();
            } else {
                getWare(false);
            }
            Constans.isLogin = false;
            RankWare();
            getCollage();
            newPeopleWare();
            Constans.isHomeResh = false;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Ends the page-tracking span that onResume opened with StartPage under the same name.
        MyUtils.EndPage(getActivity(), "首页");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Matches the three registerReceiver calls in the first onCreateView. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(myBroadCast);
        getActivity().unregisterReceiver(barCode);
        getActivity().unregisterReceiver(locBroad);
        super.onDestroy();
    }

    //组合商品
    public void GropWare() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.post("https://app.mall.example/app/goodMergeCombination/list", this, 14, getActivity(), false);
    }

    //拼团商品
    public void getCollage() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
            httpPost.pS("userId", SPUtils.getSValues("userId"));
        }
        httpPost.pS("offset", "0");
        httpPost.pS("limit", "5");
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.post("https://app.mall.example/app/good/groupBookingGood", this, 36, getActivity(), true);
    }

    //获取新人商品列表
    public void newPeopleWare() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
            httpPost.pS("userId", SPUtils.getSValues("userId"));
        }
        httpPost.post("https://app.mall.example/app/good/selectGoodWealDetailList", this, 31, getActivity(), false);
    }

    //广告弹窗
    public void getpopupWindow() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
            httpPost.pS("userId", SPUtils.getSValues("userId"));
        }
        httpPost.post("https://app.mall.example/app/good/popupWindow", this, 41, getActivity(), true);
    }

    /**
     * 滚动显示的下单信息
     */
    public void getScoll() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("offset", String.valueOf(0));
        httpPost.pS("limit", String.valueOf(15));
        httpPost.pS("goodId", "");
        httpPost.post("https://app.mall.example/app/order/homeShowOrderList", this, 16, getActivity(), true);
    }

    /**
     * Requests up to ten claimable home-page coupons (code 18), only when a token exists. The code
     * 42 handler calls it, so the coupon popup is requested after the user-info answer.
     */
    public void getDialogRed() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil httpPost = MyUtils.creat();
            httpPost.pS("token", SPUtils.getTK());
            httpPost.pS("shopId", MyUtils.shop());
            httpPost.pS("offset", "0");
            httpPost.pS("limit", "10");
            httpPost.pS("userId", SPUtils.getSValues("userId"));
            httpPost.post("https://app.mall.example/app/coupons/homePageCoupons", this, 18, getActivity(), true);
        }
    }

    /**
     * 排行榜商品
     */
    public void RankWare() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.post("https://app.mall.example/app/goodMergeRanking/listHome", this, 15, getActivity(), false);
    }

    //可选商品组
    public void getOptionWare() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.post("https://app.mall.example/app/goodGroup/optionalListHome", this, 46, getActivity(), false);
    }

    //最新直播信息
    public void getDirect() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
            httpPost.pS("userId", SPUtils.getSValues("userId"));
        }
        httpPost.post("https://app.mall.example/app/wxLiveInfo/liveInfoFirstPage", this, 35, getActivity(), false);
    }

    //专题分类下的商品
    private void getWare(boolean isShop) {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.post("https://app.mall.example/app/good/specialGoodList", this, 12, getActivity(), isShop);
        getTeaWare();
    }

    //获取秒杀商品
    public void getSeckill() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.post("https://app.mall.example/app/good/selectGoodSeckillDetailList", this, 32, getActivity(), true);
    }

    /**
     * Finds and wires every view the response handlers write to. Most live in the item_banner
     * header, which becomes the main list's header so all home sections scroll together with the
     * special-category rows. seachView holds the new/ranking strip and its two tab buttons.
     */
    private void UI() {
        banner1 = getActivity().getLayoutInflater().inflate(R.layout.item_banner, null);
        iv_quan = mLayout.findViewById(R.id.iv_quan);
        iv_quan.setOnClickListener(this);
        r_new_scan = banner1.findViewById(R.id.r_new_scan);
        r_new_scan.setOnClickListener(this);
        head_tea = banner1.findViewById(R.id.head_tea);
        tv_take_p = banner1.findViewById(R.id.tv_take_p);
        linearLayout_tea = banner1.findViewById(R.id.linearLayout_tea);
        tv_take_w = banner1.findViewById(R.id.tv_take_w);
        banner1.findViewById(R.id.r_direct).setOnClickListener(this);
        banner1.findViewById(R.id.tv_option).setOnClickListener(this);
        banner1.findViewById(R.id.r_recovery).setOnClickListener(this);
        banner1.findViewById(R.id.tv_option).setOnClickListener(this);
        tv_s = banner1.findViewById(R.id.tv_s);
        banner1.findViewById(R.id.r666).setOnClickListener(this);
        banner1.findViewById(R.id.r_hot).setOnClickListener(this);
        linearLayout_option = banner1.findViewById(R.id.linearLayout_option);
        TextView tv_more_tea = banner1.findViewById(R.id.tv_more_tea);
        banner1.findViewById(R.id.r_all_tea).setOnClickListener(this);
        head_collage = banner1.findViewById(R.id.head_collage);
        head_option = banner1.findViewById(R.id.head_option);
        tv_weiguan = banner1.findViewById(R.id.tv_weiguan);
        tv_weiguan.setOnClickListener(this);
        tv_count1 = banner1.findViewById(R.id.tv_count1);
        r_bu = banner1.findViewById(R.id.r_bu);
        banner1.findViewById(R.id.tv_more).setOnClickListener(this);
        head6 = banner1.findViewById(R.id.head6);
        banner1.findViewById(R.id.r_chongzhi).setOnClickListener(this);
        banner1.findViewById(R.id.r_order).setOnClickListener(this);
        banner1.findViewById(R.id.r_gift).setOnClickListener(this);
        banner1.findViewById(R.id.r_sort_right).setOnClickListener(this);
        banner1.findViewById(R.id.r_sort_left).setOnClickListener(this);
        gridview_ware = banner1.findViewById(R.id.gridview_ware);
        linearLayout_new = banner1.findViewById(R.id.linearLayout_new);
        linearLayout_collage = banner1.findViewById(R.id.linearLayout_collage);
        banner1.findViewById(R.id.r_all_collage).setOnClickListener(this);
        r67 = banner1.findViewById(R.id.r67);
        r_direct = banner1.findViewById(R.id.r_direct);
        tv_rule_btn = banner1.findViewById(R.id.tv_rule_btn);
        iv_zhibo = banner1.findViewById(R.id.iv_zhibo);
        tv_direct = banner1.findViewById(R.id.tv_direct);
        tv_direct_people = banner1.findViewById(R.id.tv_direct_people);
        tv_direct_time = banner1.findViewById(R.id.tv_direct_time);
        tv_playback = banner1.findViewById(R.id.tv_playback);
        tv_rule_btn.setOnClickListener(this);
        head1 = banner1.findViewById(R.id.head1);
        tv1p = banner1.findViewById(R.id.tv1p);
        iv_xinren = banner1.findViewById(R.id.iv_xinren);
        iv_xinren.setOnClickListener(this);
        linearLayout_seckill = (LinearLayout) banner1.findViewById(R.id.linearLayout_seckill);
        listView_left = (ListView) banner1.findViewById(R.id.listview_left);
        gridSeckill = (GridView) banner1.findViewById(R.id.gridSeckill);
        tv888 = (TextView) banner1.findViewById(R.id.tv888);
        tv889 = (TextView) banner1.findViewById(R.id.tv889);
        r_scoll = (RelativeLayout) banner1.findViewById(R.id.r_scoll);
        listView_right = (ListView) banner1.findViewById(R.id.listview_right);
        tv_left_name = (TextView) banner1.findViewById(R.id.tv_left_name);
        tv_left_meno = (TextView) banner1.findViewById(R.id.tv_left_meno);
        tv_right_name = (TextView) banner1.findViewById(R.id.tv_right_name);
        tv_right_meno = (TextView) banner1.findViewById(R.id.tv_right_meno);
        tv_time_head = (TextView) banner1.findViewById(R.id.tv_time_head);
        tv_fen_head = (TextView) banner1.findViewById(R.id.tv_fen_head);
        tv_miao_head = (TextView) banner1.findViewById(R.id.tv_miao_head);
        iv_card = (ImageView) banner1.findViewById(R.id.iv_card);
        iv_left = (ImageView) banner1.findViewById(R.id.iv_left);
        iv_right = (ImageView) banner1.findViewById(R.id.iv_right);

        seachView = getActivity().getLayoutInflater().inflate(R.layout.item_home_seach, null);
        linearLayout = seachView.findViewById(R.id.linearLayout17);
        tv_one = seachView.findViewById(R.id.tv_one);
        iv_one = seachView.findViewById(R.id.iv_one);
        tv_one_ = seachView.findViewById(R.id.tv_one_);
        tv_two_ = seachView.findViewById(R.id.tv_two_);
        iv_two = seachView.findViewById(R.id.iv_two);
        tv_two = seachView.findViewById(R.id.tv_two);
        r_shop_num = mLayout.findViewById(R.id.r_shop_num);
        r_shop_num.setOnClickListener(this);
        tv_dian = mLayout.findViewById(R.id.tv_dian);
        r_switch = banner1.findViewById(R.id.r_switch);
        r_switch.setOnClickListener(this);
        seachView.findViewById(R.id.r_one).setOnClickListener(this);
        seachView.findViewById(R.id.r_two).setOnClickListener(this);
        banner1.findViewById(R.id.r_shop).setOnClickListener(this);
        upview = banner1.findViewById(R.id.upview1);
        tv_store = banner1.findViewById(R.id.tv_store);
        tv_store.setOnClickListener(this);
        tv_distance = banner1.findViewById(R.id.tv_distance);
        dotsView = (DotSetView) banner1.findViewById(R.id.dots);
        tv_count_num = banner1.findViewById(R.id.tv_count_num);
        // No banners have arrived yet, so the dot count starts from the current list. initViewPage
        // resets it once code 1 answers.
        dotsView.setCount(datas.size());
        vp = (BannerViewPager) banner1.findViewById(R.id.my_viapger);
        r_banner = banner1.findViewById(R.id.r);
        MyUtils.trendsHeight(r_banner, 1, 1);
        // Shows the stored store, if any. Without a stored shopId, comonLine switches to the
        // online flagship and clears every store key.
        if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
            tv_store.setText(SPUtils.getSValues("shopName"));
            tv_distance.setVisibility(View.GONE);
            tv_distance.setText("距离您 " + SPUtils.getSValues("distance") + "米");
        } else {

            comonLine();
        }

        mBanner3 = (XBanner) banner1.findViewById(R.id.banner3);
        // Sets the banner's height to the screen width, so it is square and full-width.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(getActivity()));
        mBanner3.setLayoutParams(params1);

        listView = (ListView) mLayout.findViewById(R.id.listview);

        // The header is added before reshListView sets the adapter at the end of UI(). On older
        // Android versions, adding a header after setAdapter throws.
        listView.addHeaderView(banner1);
        banner1.findViewById(R.id.r_scan).setOnClickListener(this);
        gridView = (GridView) banner1.findViewById(R.id.gridview);
        // Any touch on the list pauses the banner's shared video view. Returning false leaves the
        // touch to the list, so scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (BannerViewPagerAdapter.videoView != null)
                    BannerViewPagerAdapter.videoView.pause();
                return false;
            }
        });
        // The header is position 0. A first visible item of 1 means the banner has just scrolled
        // out of view; if its video had been touched, the pager is rebuilt and the flag is
        // cleared, so this happens once per touch.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                OtherUtils.customE("990988", "ppppp&&" + firstVisibleItem);
                if (firstVisibleItem == 1 && BannerViewPagerAdapter.bannerVideoTouched) {
                    OtherUtils.customE("990988", "ppppp" + firstVisibleItem);
                    initViewPage();
                    BannerViewPagerAdapter.bannerVideoTouched = false;
                }
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
            }

        });
        // Starts the endless pulsing animation on the "watch live" button.
        setdoudong(-12, 12, tv_weiguan);
        getScreenDen();
        // Creates the Load adapter over the still-empty section list; code 12 answers call
        // notifyDataSetChanged through reshListView.
        reshListView();
    }

    /**
     * Shows the membership-rule dialog. Confirming opens membership signup when a token exists, or
     * otherwise opens login, cancels the countdown timer and finishes HomeActivity so that the
     * home screen is rebuilt after login.
     */
    private void popRule() {
        dlgm1 = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_pop_rule, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_sumbit = view.findViewById(R.id.tv_sumbit);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }
            }
        });
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }
                if (!TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent = new Intent(getActivity(), OpenMemberShipActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    if (timer != null)
                        timer.cancel();
                    if (HomeActivity.homeActivity != null)
                        HomeActivity.homeActivity.finish();
                }
            }
        });
        dlgm1.setContentView(view);
        if (dlgm1 != null) {
            dlgm1.dismiss();
        }
        dlgm1.show();
    }

    /*领券中心是否有可领的券*/
    public void getIsCenter() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
            httpPost.pS("userId", SPUtils.getSValues("userId"));
            httpPost.pS("offset", "0");
            httpPost.pS("limit", "50");
            httpPost.post("https://app.mall.example/app/coupons/getCouponsType", this, 48, getActivity(), true);
        }
    }

    /**
     * 新品(type 1)或排行(type 2)
     */
    private void newWare() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil httpPost = MyUtils.creat();
            httpPost.pS("token", SPUtils.getTK());
            httpPost.pS("shopId", MyUtils.shop());
            httpPost.pS("offset", "0");
            httpPost.pS("limit", "6");
            httpPost.pS("type", String.valueOf(type));
            httpPost.post("https://app.mall.example/app/good/selectGoodList", this, 13, getActivity(), true);
        }
    }

    /**
     * Creates the category adapter once and only notifies it on later loads. ViewTool then sizes
     * the grid for 5 columns, because a grid inside a list header does not measure its full height
     * by itself.
     */
    private void reshGridView() {
        if (sortAdpt == null) {
            sortAdpt = new SortAdpt(getActivity(), listSort);
            gridView.setAdapter(sortAdpt);
        } else {
            sortAdpt.notifyDataSetChanged();
        }
        ViewTool.setGrideViewHeightBasedOnChildren(gridView, 5);
    }

    /**
     * Builds the adapter on the first call and only notifies it afterwards, so the header added in
     * UI() and the scroll position are kept.
     */
    private void reshListView() {
        if (load == null) {
            load = new Load();
            listView.setAdapter(load);
        } else {
            load.notifyDataSetChanged();
        }
    }

    /**
     * Requests the cart item count (code 6) for the badge on r_shop_num, only when logged in.
     */
    private void getCount() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil httpPost = MyUtils.creat();
            httpPost.pS("userId", SPUtils.getSValues("userId"));
            httpPost.pS("token", SPUtils.getTK());
            httpPost.post("https://app.mall.example/app/good/cart/count", this, 6, getActivity(), true);
        }
    }

    /**
     * Requests the user record (code 42) with the stored user id appended to the path. Its handler
     * may show the intimacy-bean dialog, and then always requests the coupon popup.
     */
    private void getUser() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil httpPost = MyUtils.creat();
            httpPost.pS("token", SPUtils.getTK());
            httpPost.post("https://app.mall.example/app/user/get/" + SPUtils.getSValues("userId"), this, 42, getActivity(), true);
        }
    }

    /**
     * 顶部轮播
     */
    private void getScroll() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("userId", SPUtils.getSValues("userId"));
        httpPost.post("https://app.mall.example/app/good/homeRecommend", this, 1, getActivity(), true);
    }

    /**
     * 分类宫格
     */
    private void getSort() {
        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("userId", SPUtils.getSValues("userId"));
        httpPost.post("https://app.mall.example/app/category/subList", this, 2, getActivity(), true);
    }

    /**
     * Asks for the camera permission and, if it is granted, opens the scanner with request code
     * 100 after marking is_scan. onActivityResult here has no case for 100; scanned codes reach
     * this fragment through the BarCode broadcast receiver instead.
     */
    private void startCaptureActivityForResult() {
        requestRunPermisssion(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Constans.is_scan = "1";
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);

                startActivityForResult(intent, 100);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // One toast per denied permission; only CAMERA is requested here, so at most one.
                for (String permission : deniedPermissions) {
                    ToastUtils.showCustomToast(getActivity(), "被拒绝的权限：" + permission);
                }
            }
        });

    }


    private XBanner mBanner;
    ListView listViewPop;

    /**
     * Builds a new pager adapter over datas on each call and restarts the pager's timer. The click
     * callback receives the tapped index and hands that banner item and HomeActivity's bonus level
     * to MyUtils.GoBannar.
     */
    private void initViewPage() {
        dotsView.setCount(datas.size());
        BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(getActivity(), datas, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
            @Override
            public void onStartDetailActivity(String title, int url1) {
                MyUtils.GoBannar(getActivity(), datas.get(url1), HomeActivity.bonusLevel);
            }
        }, 2, 0);
        vp.setAdapter(adapter);
        vp.setDotSetView(dotsView);
        vp.startTimer();
    }

    /**
     * Shows the coupon dialog. size is the full server count, while couponHomeBeans holds at most
     * three coupons. With more than three coupons the "view all" button is shown and the box gets
     * 29 dp more height. For example, 2 coupons give 2*90+81 = 261 dp with no button, and 5
     * coupons give 3*90+110 = 380 dp with the button.
     */
    private void pop(int size) {

        dlgm1 = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_pop, null);
        listViewPop = view.findViewById(R.id.listview);
        RelativeLayout r77 = view.findViewById(R.id.r77);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_go = view.findViewById(R.id.tv_go);
        // Closes every popup before opening the user's coupon list, so none stays above the new
        // screen.
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }
                if (dlgm2 != null) {
                    dlgm2.dismiss();
                }
                if (dlgm3 != null) {
                    dlgm3.dismiss();
                }
                if (dlgm_pea != null) {
                    dlgm_pea.dismiss();
                }
                if (HomeActivity.dlgm != null) {
                    HomeActivity.dlgm.dismiss();
                }
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
            }
        });
        if (size <= 3) {
            tv_go.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(getActivity(),
                    couponHomeBeans.size() * 90 + 81));
            r77.setLayoutParams(layoutParams1);
        } else {
            tv_go.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(getActivity(), couponHomeBeans.size() * 90 + 110));
            r77.setLayoutParams(layoutParams1);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }
            }
        });


        // The adapter reads couponHomeBeans directly, so it has to be filled before pop is called.
        listViewPop.setAdapter(new CounponBaster());
        dlgm1.setContentView(view);
        dlgm1.show();
    }

    /**
     * Shows the intimacy-bean dialog from the intimacyRule object. A non-numeric ruleOrderMoney
     * makes parseDouble throw; the only caller in this class wraps the call in try/catch, so the
     * dialog is then skipped.
     */
    public void popPea(JSONObject jsonObject) {
        dlgm_pea = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_peas_pop, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_num_pea = view.findViewById(R.id.tv_num_pea);
        TextView tv_num_pea1 = view.findViewById(R.id.tv_num_pea1);
        RelativeLayout r_draw = view.findViewById(R.id.r_draw);
        RelativeLayout r_order = view.findViewById(R.id.r_order);
        TextView tv111 = view.findViewById(R.id.tv111);
        TextView tv12 = view.findViewById(R.id.tv12);
        tv12.setText(jsonObject.getString("activityIntimacy") + "亲密豆抽1次");
        tv111.setVisibility(View.GONE);
        // The order-deduction line appears only when the rule gives a positive money value. For
        // example, ruleOrderMoney "5" shows "{ruleOrderIntimacy}亲密豆抵5元", with Integerbl formatting
        // the number.
        if (Double.parseDouble(jsonObject.getString("ruleOrderMoney")) > 0) {
            tv111.setVisibility(View.VISIBLE);
            tv111.setText(jsonObject.getString("ruleOrderIntimacy") + "亲密豆抵" + MyUtils.Integerbl(jsonObject.getString("ruleOrderMoney")) + "元");
        }
        tv_num_pea.setText(jsonObject.getString("intimacyNumber"));
        tv_num_pea1.setText(jsonObject.getString("intimacyNumberPast"));
        // Both action buttons close every popup first. Draw opens the turntable; order switches to
        // tab 1.
        r_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }
                if (dlgm2 != null) {
                    dlgm2.dismiss();
                }
                if (dlgm3 != null) {
                    dlgm3.dismiss();
                }
                if (dlgm_pea != null) {
                    dlgm_pea.dismiss();
                }
                if (HomeActivity.dlgm != null) {
                    HomeActivity.dlgm.dismiss();
                }
                Intent intent = new Intent(getActivity(), TurnTableActivity.class);
                startActivity(intent);
            }
        });
        r_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }
                if (dlgm2 != null) {
                    dlgm2.dismiss();
                }
                if (dlgm3 != null) {
                    dlgm3.dismiss();
                }
                if (dlgm_pea != null) {
                    dlgm_pea.dismiss();
                }
                if (HomeActivity.dlgm != null) {
                    HomeActivity.dlgm.dismiss();
                }
                Constans.mTabHost.setCurrentTab(1);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm_pea != null) {
                    dlgm_pea.dismiss();
                }
            }
        });
        dlgm_pea.setContentView(view);
        dlgm_pea.show();
    }

    /**
     * Shows the gift dialog. Its button uses the same tab-1 switch as the r_order and r_scan
     * buttons, but sets isgift to "3" where those set "1" and "2".
     */
    private void popGift() {
        dlgm2 = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gift_pop, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        RelativeLayout r_gift = view.findViewById(R.id.r_gift);
        r_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }
                if (dlgm2 != null) {
                    dlgm2.dismiss();
                }
                if (dlgm3 != null) {
                    dlgm3.dismiss();
                }
                if (dlgm_pea != null) {
                    dlgm_pea.dismiss();
                }
                if (HomeActivity.dlgm != null) {
                    HomeActivity.dlgm.dismiss();
                }
                Constans.isgo = true;
                Constans.isgift = "3";
                Constans.mTabHost.setCurrentTab(1);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm2 != null) {
                    dlgm2.dismiss();
                }
            }
        });


        dlgm2.setContentView(view);
        dlgm2.show();
    }

    /**
     * Prepares the advert dialog. setContentView and show run in Glide's onResourceReady, so the
     * dialog appears only after the image has loaded. If loading fails, the error image goes into
     * iv_adver but the dialog stays hidden.
     */
    private void popAdver() {
        dlgm3 = new Dialog(getActivity(), R.style.mydlgstyle);
        View view_adver = LayoutInflater.from(getActivity()).inflate(R.layout.item_adver_pop, null);
        ImageView iv_adver = view_adver.findViewById(R.id.iv_adver);
        ImageView iv_close = view_adver.findViewById(R.id.iv_close);
        Glide.with(getActivity())
                .load("https://picture.mall.example" + skipImgStr)
                .transform(new GlideRoundTransform(getActivity(), 12))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        dlgm3.setContentView(view_adver);
                        dlgm3.show();
                        return false;
                    }
                })
                .error(R.mipmap.moren)
                .into(iv_adver);
        // Tapping anywhere on the advert opens its target through the same GoBannar route the
        // banners use (banner type "1"), then closes every popup. An empty skipAddress makes the
        // tap do nothing.
        view_adver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(skipAddress)) {
                        BannerItemData bannerItemData = new BannerItemData("1", skipImgStr, skipAddress);
                        MyUtils.GoBannar(getActivity(), bannerItemData, HomeActivity.bonusLevel);
                        if (dlgm3 != null) {
                            dlgm3.dismiss();
                        }
                        if (dlgm_pea != null) {
                            dlgm_pea.dismiss();
                        }
                        if (dlgm1 != null) {
                            dlgm1.dismiss();
                        }
                        if (dlgm2 != null) {
                            dlgm2.dismiss();
                        }
                        if (dlgm3 != null) {
                            dlgm3.dismiss();
                        }
                        if (dlgm_pea != null) {
                            dlgm_pea.dismiss();
                        }
                        if (HomeActivity.dlgm != null) {
                            HomeActivity.dlgm.dismiss();
                        }
                        if (skipAddress.contains("/pages/category/category")) {
                            if (HomeActivity.dlgm != null) {
                                HomeActivity.dlgm.dismiss();
                            }
                            if (dlgm1 != null) {
                                dlgm1.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm3 != null) {
                    dlgm3.dismiss();
                }
            }
        });

    }

    /**
     * Single callback for every request in this class. A null, empty or literal "null" body is
     * ignored. Each case parses its own result type, refills its backing list and rebuilds its
     * views.
     */
    @Override
    public void returnJsonResult(String json, int requestCode) {
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (requestCode) {
                case 1:

                    try {
                        BannerResult bannerResult = JSON.parseObject(json, BannerResult.class);
                        if (bannerResult.isSuccess()) {
                            datas.clear();
                            for (int i = 0; i < bannerResult.getData().getRecommend1().size(); i++) {
                                // Addresses containing "pictures" are prefixed with the image
                                // host; any other address is treated as video and prefixed with
                                // the video host. The banner's type and jump address are passed
                                // through unchanged.
                                if (bannerResult.getData().getRecommend1().get(i).getUrl().contains("pictures")) {
                                    datas.add(new BannerItemData(bannerResult.getData().getRecommend1().get(i).bannerType,
                                            "https://picture.mall.example" + bannerResult.getData().getRecommend1().get(i).getUrl(), bannerResult.getData().getRecommend1().get(i).jumpAddress));
                                } else {
                                    datas.add(new BannerItemData(bannerResult.getData().getRecommend1().get(i).bannerType,
                                            "https://video.mall.example" + bannerResult.getData().getRecommend1().get(i).getUrl(), bannerResult.getData().getRecommend1().get(i).jumpAddress));
                                }
                            }
                            initViewPage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    SortHomeResult sortHomeResult = JSON.parseObject(json, SortHomeResult.class);
                    if (sortHomeResult.isSuccess()) {
                        listSort.clear();
                        listSort.addAll(sortHomeResult.getData());
                        // Rebuilds the category grid adapter, or notifies it, and re-measures the
                        // grid height.
                        reshGridView();
                    }
                    break;
                case 12:
                    HomeResult homeResult = JSON.parseObject(json, HomeResult.class);
                    if (homeResult.isSuccess()) {
                        OtherUtils.customE("klj", "00000");
                        list_ware.clear();
                        // Sections with an empty specialList are dropped, so the list never shows
                        // a header with no goods under it.
                        for (int j = 0; j < homeResult.data.size(); j++) {
                            if (homeResult.data.get(j).specialList.size() > 0) {
                                list_ware.add(homeResult.data.get(j));
                            }
                        }
                        reshListView();
                    }
                    // Set after any parsed code 12 answer, success or not. onResume relies on it
                    // to know that a first load has finished.
                    blLoad = false;
                    break;
                case 13:
                    BarCodeResult barCodeResult = JSON.parseObject(json, BarCodeResult.class);
                    if (barCodeResult.success) {
                        wares.clear();
                        wares.addAll(barCodeResult.getData());
                        linearLayout.removeAllViews();
                        for (int j = 0; j < wares.size(); j++) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ware, null);
                            ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
                            TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);
                            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                            TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
                            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.linearLayout2);
                            TextView tv_paihang_num = (TextView) view.findViewById(R.id.tv_paihang_num);
                            ImageView iv_new_logo = (ImageView) view.findViewById(R.id.iv_new_logo);
                            tv_paihang_num.setVisibility(View.GONE);
                            iv_new_logo.setVisibility(View.GONE);
                            // With type 2 the first three items get rank numbers 1, 2 and 3; with
                            // type 1 every item gets the new-goods logo. For example, item j = 1
                            // under type 2 shows "2".
                            if (type == 2 && j < 3) {
                                tv_paihang_num.setVisibility(View.VISIBLE);
                                tv_paihang_num.setText(String.valueOf(j + 1));
                            } else if (type == 1) {
                                iv_new_logo.setVisibility(View.VISIBLE);
                            }
                            Glide.with(getActivity()).load("https://picture.mall.example" + wares.get(j).imageUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
                            tv_ware_name.setText(wares.get(j).goodName);
                            tv_price.setText("¥ " + wares.get(j).realPrice);
                            tv_old_price.setText("¥ " + wares.get(j).originPrice);
                            final int finalJ = j;
                            linearLayout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                                    intent.putExtra("goodId", wares.get(finalJ).id);
                                    startActivity(intent);
                                }
                            });
                            tv_old_price.getPaint().setAntiAlias(true);//抗锯齿
                            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                            linearLayout.addView(view);
                        }

                        // A "more" tile is appended after the goods. Its click reads type when
                        // tapped, so it follows the tab that is active at that moment.
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_more, null);
                        RelativeLayout r = (RelativeLayout) view.findViewById(R.id.r);
                        r.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (type == 1) {
                                    Intent intent = new Intent(getActivity(), NewWareActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), RankingActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        linearLayout.addView(view);
                    }
                    break;
                case 14:
                    GroupData groupData = JSON.parseObject(json, GroupData.class);
                    if (groupData.isSuccess()) {
                        groupBeans.clear();
                        resultGrops.clear();
                        groupBeans.addAll(groupData.data);

                        // The grid shows the first three combos, or all of them when there are
                        // three or fewer. For example, 5 combos show indices 0, 1 and 2 until
                        // r_switch reshuffles them.
                        if (groupBeans.size() > 0) {
                            r_bu.setVisibility(View.VISIBLE);
                            if (groupBeans.size() <= 3) {
                                resultGrops.addAll(groupBeans);
                            } else {
                                for (int i = 0; i < 3; i++) {
                                    resultGrops.add(groupBeans.get(i));

                                }
                            }
                            gridview_ware.setAdapter(new WareAdpter());
                        } else {
                            r_bu.setVisibility(View.GONE);
                        }
                    }

                    break;
                case 15:
                    try {
                        rankData = JSON.parseObject(json, RankData.class);
                        if (rankData.isSuccess()) {
                            leftWare.clear();
                            rightWare.clear();
                            // Boards 0 and 1 supply the goods for the two lists, and boards 2 and
                            // 3 supply the names, notes and icons shown above them. Fewer than
                            // four boards throws IndexOutOfBoundsException, which the catch below
                            // absorbs, leaving the earlier views partly updated.
                            leftWare.addAll(rankData.data.get(0).list2);
                            rightWare.addAll(rankData.data.get(1).list2);
                            listView_left.setAdapter(new LeftAdpter());
                            listView_right.setAdapter(new RightAdpter());
                            tv_left_name.setText(rankData.data.get(2).rankingName);
                            tv_left_meno.setText(rankData.data.get(2).rankingRemo);
                            Glide.with(getActivity()).load("https://picture.mall.example" + rankData.data.get(2).iconsImg).into(iv_left);
                            tv_right_name.setText(rankData.data.get(3).rankingName);
                            tv_right_meno.setText(rankData.data.get(3).rankingRemo);
                            Glide.with(getActivity()).load("https://picture.mall.example" + rankData.data.get(3).iconsImg).into(iv_right);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 16:
                    MarqureeData marqureeData = JSON.parseObject(json, MarqureeData.class);
                    if (marqureeData.isSuccess()) {
                        list.clear();
                        list.addAll(marqureeData.data);
                        // The marquee box is hidden when no recent orders come back.
                        if (list.size() > 0) {
                            r_scoll.setVisibility(View.VISIBLE);
                            setView(list);
                        } else {
                            r_scoll.setVisibility(View.GONE);
                        }
                    }

                    break;
                case 6:
                    try {
                        JSONObject jsonObject_jiesuan = JSON.parseObject(json);
                        if (jsonObject_jiesuan != null && jsonObject_jiesuan.getBoolean("success")) {
                            // The badge shows the count with padding spaces, or "99+" above 99,
                            // and is hidden at 0 or below. For example, 5 shows " 5 " and 120
                            // shows "99+". A non-numeric data value is caught below and leaves the
                            // badge as it was.
                            flag = Integer.parseInt(jsonObject_jiesuan.getString("data"));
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
                case 18:
                    CouponHomeData couponHomeData = JSON.parseObject(json, CouponHomeData.class);
                    if (couponHomeData.isSuccess()) {
                        couponHomeBeans.clear();
                        // Keeps the first three coupons for the dialog but passes the full count
                        // to pop, which uses it to decide whether to show the "view all" button.
                        if (couponHomeData.data.size() <= 3) {
                            couponHomeBeans.addAll(couponHomeData.data);
                        } else {
                            for (int i = 0; i < 3; i++) {
                                couponHomeBeans.add(couponHomeData.data.get(i));
                            }
                        }
                        if (couponHomeBeans.size() > 0) {
                            pop(couponHomeData.data.size());
                        }
                    }
                    break;
                case 22:
                    StoreData storeData = JSON.parseObject(json, StoreData.class);
                    // Reopens getData's gate whether or not the lookup succeeded, so a
                    // location-driven lookup cannot leave it closed.
                    jilu = 1;
                    if (storeData.isSuccess()) {
                        listStoreBeans.clear();
                        listStoreBeans.addAll(storeData.data);
                        // 是否有3公里内的门店
                        boolean hasNearStore = false;
                        // Distances are compared in meters (the label says "米"). One store at or
                        // within 3000 m is enough to set the flag.
                        for (int i = 0; i < listStoreBeans.size(); i++) {
                            if (Double.parseDouble(listStoreBeans.get(i).distance) <= 3000) {
                                hasNearStore = true;
                                break;
                            }
                        }
                        boolean hasLocationPermission = getActivity().getPackageManager().checkPermission(
                                "android.permission.ACCESS_COARSE_LOCATION", "com.lansaria.app") == PackageManager.PERMISSION_GRANTED;
                        // A nearby store plus location permission stores the first list entry as
                        // the current store. For example, distances ["1200", "5000"] store the
                        // 1200 m entry. Otherwise comonLine switches to the online flagship. Both
                        // paths then reload the special goods and option groups for the new store.
                        if (hasNearStore && hasLocationPermission && listStoreBeans.size() > 0) {
                            StoreBean bean = listStoreBeans.get(0);
                            tv_distance.setVisibility(View.GONE);
                            SPUtils.setValues("shopId", bean.id);
                            SPUtils.setValues("shopName", bean.shopName);
                            SPUtils.setValues("time", bean.startTime + "~" + bean.endTime);
                            SPUtils.setValues("distance", bean.distance);
                            SPUtils.setValues("startTime", bean.startTime);
                            SPUtils.setValues("endTime", bean.endTime);
                            SPUtils.setValues("latitude", bean.latitude);
                            SPUtils.setValues("longitude", bean.longitude);
                            SPUtils.setValues("deliveryArea", bean.deliveryArea);
                            SPUtils.setValues("deliveryStartTime", bean.deliveryStartTime);
                            SPUtils.setValues("deliveryEndTime", bean.deliveryEndTime);
                            tv_store.setText(bean.shopName);
                            tv_distance.setText("距离您" + bean.distance + "米");
                            Constans.isgo = true;
                            RankWare();
                            getWare(true);
                            getOptionWare();
                        } else {
                            comonLine();
                            getWare(true);
                            getOptionWare();
                        }
                    }
                    break;
                case 45:
                    try {
                        TeaData teaData = JSON.parseObject(json, TeaData.class);
                        if (teaData.isSuccess()) {
                            // The tea header is hidden when no tea categories come back; comTea
                            // still clears the old rows.
                            if (teaData.data.size() == 0) {
                                head_tea.setVisibility(View.GONE);
                            } else {
                                head_tea.setVisibility(View.VISIBLE);
                            }
                            comTea(teaData.data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 32:
                    SeckillData seckillData = JSON.parseObject(json, SeckillData.class);
                    if (seckillData.isSuccess()) {
                        seckillBeans.clear();
                        seckCount = 0;
                        seckpos = -1;

                        for (int i = 0; i < seckillData.data.size(); i++) {
                            // isTime1 returns "0", "1" or "2", which SeckLoadpter labels as
                            // upcoming, running and ended. Only sessions whose answer is "0" or
                            // "1" are counted, and only the first three counted are kept.
                            if (MyUtils.isTime1(seckillData.data.get(i).startTime, seckillData.data.get(i).endTime).equals("0") ||
                                    MyUtils.isTime1(seckillData.data.get(i).startTime, seckillData.data.get(i).endTime).equals("1")
                            ) {
                                seckCount++;
                                if (seckCount < 4) {
                                    seckillBeans.add(seckillData.data.get(i));
                                }
                            }

                        }

                        if (seckillBeans.size() > 0) {
                            // Selects the last running session among those kept, or falls back to
                            // the first one. For example, statuses [0, 1, 1] give seckpos 2, and
                            // [0, 0, 0] give seckpos 0.
                            for (int i = 0; i < seckillBeans.size(); i++) {
                                if (MyUtils.isTime1(seckillBeans.get(i).startTime, seckillBeans.get(i).endTime).equals("1")) {
                                    seckpos = i;
                                }
                            }
                            if (seckpos == -1) {
                                seckpos = 0;
                            }
                            head6.setVisibility(View.VISIBLE);
                            // Starts the one-second countdown for the selected session. It must
                            // run after seckpos has been set above.
                            refresh();
                            tv888.setVisibility(View.GONE);
                            tv889.setVisibility(View.GONE);
                            // One session shows both extra views and two sessions show tv888 only;
                            // the grid gets one column per session.
                            if (seckillBeans.size() == 1) {
                                tv888.setVisibility(View.VISIBLE);
                                tv889.setVisibility(View.VISIBLE);
                            } else if (seckillBeans.size() == 2) {
                                tv888.setVisibility(View.VISIBLE);
                            }
                            gridSeckill.setNumColumns(seckillBeans.size());
                            gridSeckill.setAdapter(new SeckLoadpter());
                            comSeckill();
                        } else {
                            head6.setVisibility(View.GONE);
                        }

                    }
                    break;
                case 35:
                    try {
                        DirectData directData = JSON.parseObject(json, DirectData.class);
                        if (directData.isSuccess()) {
                            // The live card needs an image, a name and a start time. Without any
                            // of them it stays hidden and r67 is shown instead.
                            if (directData.data != null && directData.data.share_img != null && directData.data.name != null && directData.data.start_time != null) {
                                r_direct.setVisibility(View.VISIBLE);
                                r67.setVisibility(View.GONE);
                                tv_direct.setText("" + directData.data.name);
                                tv_direct_people.setText("主播: " + directData.data.anchor_name);
                                // start_time is in seconds and is multiplied by 1000 to get the
                                // milliseconds strTime expects.
                                tv_direct_time.setText("开播时间: " + MyUtils.strTime(Long.parseLong(directData.data.start_time) * 1000));
                                // Sets the default grey look first. Only status 101 switches to
                                // the highlighted background with white text. A status outside
                                // 101–107 keeps the default look with whatever label was there
                                // before.
                                tv_playback.setBackgroundResource(R.mipmap.menban);
                                tv_playback.setTextColor(Color.parseColor("#555555"));
                                if (directData.data.live_status == 101) {
                                    tv_playback.setBackgroundResource(R.drawable.grad_round87);
                                    tv_playback.setTextColor(Color.parseColor("#ffffff"));
                                    tv_playback.setText("直播中");
                                } else if (directData.data.live_status == 102) {
                                    tv_playback.setText("未开始");
                                } else if (directData.data.live_status == 103) {
                                    tv_playback.setText("查看回放");
                                } else if (directData.data.live_status == 104) {
                                    tv_playback.setText("禁播");
                                } else if (directData.data.live_status == 105) {
                                    tv_playback.setText("暂停中");
                                } else if (directData.data.live_status == 106) {
                                    tv_playback.setText("异常");
                                } else if (directData.data.live_status == 107) {
                                    tv_playback.setText("已过期");
                                }
                                Glide.with(getActivity()).load(directData.data.share_img).transform(new GlideRoundTransform(getActivity(), 12)).error(R.mipmap.moren).into(iv_zhibo);
                            } else {
                                r_direct.setVisibility(View.GONE);
                                r67.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 36:
                    CollageWareResult collageWareResult = JSON.parseObject(json, CollageWareResult.class);
                    if (collageWareResult.isSuccess()) {
                        groupBookingList.clear();
                        groupBookingList.addAll(collageWareResult.data.groupBookingList);
                        linearLayout_collage.removeAllViews();
                        if (groupBookingList.size() > 0) {
                            head_collage.setVisibility(View.VISIBLE);
                        } else {
                            head_collage.setVisibility(View.GONE);
                        }
                        // Renders at most five group-buy goods. For example, 8 results give 5
                        // cards and 3 results give 3.
                        int count = 0;
                        if (groupBookingList.size() > 5) {
                            count = 5;
                        } else {
                            count = groupBookingList.size();
                        }
                        for (int i = 0; i < count; i++) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_collage_ware, null);
                            ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
                            TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);
                            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                            TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
                            tv_ware_name.setText(groupBookingList.get(i).goodName);
                            tv_price.setText("" + groupBookingList.get(i).groupBookingPrice);
                            tv_old_price.setText("¥ " + groupBookingList.get(i).originPrice);
                            tv_old_price.getPaint().setAntiAlias(true);//抗锯齿
                            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                            Glide.with(getActivity()).load("https://picture.mall.example" + groupBookingList.get(i).iconUrl).transform(new GlideRoundTransform(getActivity(), 12)).placeholder(R.mipmap.moren12).error(R.mipmap.moren12).into(iv_ware);
                            linearLayout_collage.addView(view);
                            final int finalI = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), WareGroupDetailActivity.class);
                                    intent.putExtra("goodId", groupBookingList.get(finalI).goodId);
                                    startActivity(intent);
                                }
                            });

                        }


                    }
                    break;
                case 48:
                    try {
                        MyConponData myConponData = JSON.parseObject(json, MyConponData.class);
                        if (myConponData.isSuccess()) {
                            if (myConponData.data.size() > 0) {

                                iv_quan.setVisibility(View.VISIBLE);
                            } else {
                                iv_quan.setVisibility(View.GONE);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            // Closes an open cart screen before starting a new one, so the new
                            // cart shows the item just added.
                            if (ShopActivity.shopActivity != null)
                                ShopActivity.shopActivity.finish();
                            // data counts what the scan added. Zero means the scanned code matched
                            // no goods.
                            if (jsonObject.getInteger("data") != 0) {
                                ToastUtils.showCustomToast(getActivity(), "加入购物车成功");
                                startActivity(new Intent(getActivity(), ShopActivity.class));

                            } else {
                                ToastUtils.showCustomToast(getActivity(), "商品不存在!");
                            }
                        } else {
                            ToastUtils.showCustomToast(getActivity(), jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 46:
                    try {
                        OptionResult optionResult = JSON.parseObject(json, OptionResult.class);
                        if (optionResult.isSuccess()) {
                            optionDatas.clear();
                            optionDatas.addAll(optionResult.data);
                            if (optionDatas.size() == 0) {
                                head_option.setVisibility(View.GONE);
                            } else {
                                head_option.setVisibility(View.VISIBLE);
                            }
                            linearLayout_option.removeAllViews();
                            for (int i = 0; i < optionDatas.size(); i++) {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_option_ware, null);
                                ImageView iv_ware = view.findViewById(R.id.iv_ware);
                                TextView tv_ware_name = view.findViewById(R.id.tv_ware_name);
                                TextView tv_price = view.findViewById(R.id.tv_price);

                                TextView tv_status = view.findViewById(R.id.tv_status);
                                tv_ware_name.setText(optionDatas.get(i).groupName);
                                tv_price.setText(optionDatas.get(i).priceTotal);


                                Glide.with(getActivity()).load("https://picture.mall.example" + optionDatas.get(i).imgUrl).transform(new GlideRoundTransform(getActivity(), 12)).placeholder(R.mipmap.moren12).error(R.mipmap.moren12).into(iv_ware);
                                final int finalI = i;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), OptionWareActivity.class);
                                        intent.putExtra("groupId", optionDatas.get(finalI).groupId);
                                        startActivity(intent);
                                    }
                                });
                                linearLayout_option.addView(view);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 38:
                    try {
                        // Uses org.json rather than fastjson. Any missing key or non-numeric value
                        // throws into the catch below and leaves the shipping texts as they were.
                        org.json.JSONObject jsonObject_money = new org.json.JSONObject(json);
                        String cartMoneyOff_serviceMoneyOff_text = jsonObject_money.getJSONObject("data").getJSONObject("cartMoneyOff").getString("text");
                        String dadaMoneyOff_serviceMoneyOff_text = jsonObject_money.getJSONObject("data").getJSONObject("dadaMoneyOff").getString("text");
                        String cartMoneyOff_serviceMoneyOff_value = jsonObject_money.getJSONObject("data").getJSONObject("cartMoneyOff").getString("value");
                        String dadaMoneyOff_serviceMoneyOff_value = jsonObject_money.getJSONObject("data").getJSONObject("dadaMoneyOff").getString("value");
                        // Each rule has a threshold in "text" and an amount in "value". A value of
                        // 0 or more shows a threshold-plus-reduction text; a negative value means
                        // free shipping, either above the threshold or store-wide when the
                        // threshold is 0 or less. For example, text "49" with value "5" shows
                        // "满49元减5元运费".
                        tv_take_p.setVisibility(View.GONE);
                        if (Double.parseDouble(cartMoneyOff_serviceMoneyOff_value) >= 0) {
                            tv_s.setText("满" + cartMoneyOff_serviceMoneyOff_text + "元减" + cartMoneyOff_serviceMoneyOff_value + "元运费");
                        } else {
                            if (Double.parseDouble(cartMoneyOff_serviceMoneyOff_text) > 0) {
                                tv_s.setText("满" + cartMoneyOff_serviceMoneyOff_text + "元免运费");
                            } else {
                                tv_s.setText("全场免运费");
                            }

                        }
                        // tv_take_p, hidden above, is shown only when the delivery rule has a
                        // non-negative value.
                        if (Double.parseDouble(dadaMoneyOff_serviceMoneyOff_value) >= 0) {
                            tv_take_w.setText("满" + dadaMoneyOff_serviceMoneyOff_text + "元免配送费");
                            tv_take_p.setVisibility(View.VISIBLE);
                        } else {
                            if (Double.parseDouble(dadaMoneyOff_serviceMoneyOff_text) > 0) {
                                tv_take_w.setText("满" + dadaMoneyOff_serviceMoneyOff_text + "元免配送费");
                            } else {
                                tv_take_w.setText(" 全场免配送费");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 41:
                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        if (jsonObject.getBoolean("success")) {
                            // Both values are kept in fields because popAdver and its click
                            // listener read them later.
                            skipAddress = jsonObject.getJSONObject("data").getString("skipAddress");
                            skipImgStr = jsonObject.getJSONObject("data").getString("imgUrl");
                            popAdver();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 42:
                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        if (jsonObject.getBoolean("success")) {
                            // The bean dialog opens only when intimacyRule exists, intimacyNumber
                            // is non-zero and intimacyNumberPast is positive. A missing "data"
                            // object throws into the catch.
                            if (jsonObject.getJSONObject("data").getJSONObject("intimacyRule") != null) {
                                if (Double.parseDouble(jsonObject.getJSONObject("data").getJSONObject("intimacyRule").getString("intimacyNumber")) != 0) {
                                    if (Double.parseDouble(jsonObject.getJSONObject("data").getJSONObject("intimacyRule").getString("intimacyNumberPast")) > 0) {
                                        popPea(jsonObject.getJSONObject("data").getJSONObject("intimacyRule"));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the coupon popup request follows every non-empty
                    // code 42 answer, including failed or malformed ones.
                    getDialogRed();
                    break;
                case 31:
                    try {
                        WareData newWareResult = JSON.parseObject(json, WareData.class);
                        if (newWareResult.isSuccess()) {
                            newWares.clear();
                            newWares.addAll(newWareResult.data);
                            // Also empties linearLayout, the new/ranking strip that code 13 fills,
                            // before rebuilding the new-user goods.
                            linearLayout.removeAllViews();
                            linearLayout_new.removeAllViews();
                            if (newWares.size() > 0) {
                                head1.setVisibility(View.VISIBLE);
                                for (int p = 0; p < newWares.size(); p++) {
                                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_people_ware, null);
                                    ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
                                    TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);
                                    TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                                    TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
                                    Glide.with(getActivity()).load("https://picture.mall.example" + newWares.get(p).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
                                    tv_ware_name.setText(newWares.get(p).goodName);
                                    tv_price.setText(newWares.get(p).realPrice);
                                    tv_old_price.setText("¥ " + newWares.get(p).originPrice);
                                    tv_old_price.getPaint().setAntiAlias(true);//抗锯齿
                                    tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                    final int finalP = p;
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                                            intent.putExtra("goodId", newWares.get(finalP).goodId);
                                            startActivity(intent);
                                        }
                                    });

                                    linearLayout_new.addView(view);
                                }
                            } else {
                                head1.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Builds one block per tea category with a row per good, and skips categories that have no
     * goods. Non-members see originPrice; members see realPrice next to a struck-through
     * originPrice.
     */
    public void comTea(List<TeaDataBean> list1) {
        linearLayout_tea.removeAllViews();
        for (int i = 0; i < list1.size(); i++) {
            TeaDataBean teaDataBean = list1.get(i);

            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_tea_vertical, null);
            TextView tv_tea_title = view1.findViewById(R.id.tv_tea_title);
            LinearLayout line8_tea = view1.findViewById(R.id.line8_tea);
            line8_tea.removeAllViews();
            tv_tea_title.setText(teaDataBean.categoryName);
            // The inner loop reads goods through both list1.get(i) and teaDataBean, which hold the
            // same element.
            for (int j = 0; j < list1.get(i).goods.size(); j++) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_tea, null);
                ImageView iv_ware = view.findViewById(R.id.iv_ware);
                TextView tv_ware_name = view.findViewById(R.id.tv_ware_name);
                TextView tv_price = view.findViewById(R.id.tv_price);
                tv_ware_name.setText(list1.get(i).goods.get(j).goodName);
                TextView tv_menber_price = view.findViewById(R.id.tv_menber_price);
                Glide.with(getActivity()).load("https://picture.mall.example" + teaDataBean.goods.get(j).picUrl).transform(new GlideRoundTransform(getActivity(), 8)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
                if (!isVis) {
                    tv_menber_price.setVisibility(View.GONE);
                    tv_price.setText("¥" + teaDataBean.goods.get(j).originPrice);
                    tv_price.setTextColor(Color.parseColor("#222222"));
                } else {
                    tv_menber_price.setVisibility(View.VISIBLE);
                    tv_price.setTextColor(Color.parseColor("#222222"));
                    tv_price.setText("¥" + teaDataBean.goods.get(j).realPrice);
                }
                final int finalJ = j;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                        intent.putExtra("goodId", teaDataBean.goods.get(finalJ).goodId);
                        startActivity(intent);
                    }
                });
                tv_menber_price.setText("¥" + teaDataBean.goods.get(j).originPrice);
                tv_menber_price.getPaint().setAntiAlias(true);//抗锯齿
                tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                line8_tea.addView(view);
            }
            if (list1.get(i).goods.size() > 0) {
                linearLayout_tea.addView(view1);
            }
        }
    }

    /**
     * Renders the goods of the session at seckpos. Each card shows the rounded sale price, the
     * struck-through original price and the saving. For example, originPrice "30" and realPrice
     * "18" show "直降" followed by format1 of 12.0. If seckpos is still -1 or a price is not
     * numeric, the exception is caught and the list keeps the cards built so far.
     */
    public void comSeckill() {
        try {
            linearLayout_seckill.removeAllViews();
            for (int i = 0; i < seckillBeans.get(seckpos).detailList.size(); i++) {
                final WareBean wareBean = seckillBeans.get(seckpos).detailList.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_people_ware, null);
                ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
                TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
                TextView tv_meno = (TextView) view.findViewById(R.id.tv_meno);
                Glide.with(getActivity()).load("https://picture.mall.example" + wareBean.picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
                tv_meno.setVisibility(View.VISIBLE);
                tv_ware_name.setText(wareBean.goodName);
                tv_price.setText(MyUtils.Integerbl(wareBean.realPrice));
                tv_old_price.setText("¥ " + MyUtils.Integerbl(wareBean.originPrice));
                tv_old_price.getPaint().setAntiAlias(true);//抗锯齿
                tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tv_meno.setText("直降" + MyUtils.format1("" + (Double.parseDouble(wareBean.originPrice) - Double.parseDouble(wareBean.realPrice))) + "元");

                // The detail screen gets the session's times, the flash-sale id and activityType
                // "1" along with goodId, so it can open the good as a flash-sale item.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                        intent.putExtra("enter", "1");
                        intent.putExtra("startTime", seckillBeans.get(seckpos).startTime);
                        intent.putExtra("endTime", seckillBeans.get(seckpos).endTime);
                        intent.putExtra("seckillId", wareBean.seckillId);
                        intent.putExtra("activityType", "1");
                        intent.putExtra("goodId", wareBean.goodId);
                        startActivity(intent);
                    }
                });

                linearLayout_seckill.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared timer and ticks every second, after one second. Each tick hops to the UI
     * thread to show hours, minutes and seconds until the selected session starts, or until it
     * ends if it is running. When isTime1 reports the session ended, diffTime stays empty, the
     * fields show "00" and the timer is cancelled.
     */
    private void refresh() {
        try {
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer callbacks run on the timer's own thread. Once the fragment is detached
                    // getActivity returns null and the tick is skipped.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> diffTime = new ArrayList<>();
                            try {
                                if (MyUtils.isTime1(seckillBeans.get(seckpos).startTime, seckillBeans.get(seckpos).endTime).equals("0")) {
                                    tv1p.setText("距离开抢 :");
                                    diffTime = MyUtils.diffTime(seckillBeans.get(seckpos).startTime);
                                } else if (MyUtils.isTime1(seckillBeans.get(seckpos).startTime, seckillBeans.get(seckpos).endTime).equals("1")) {
                                    tv1p.setText("本场距离结束:");
                                    diffTime = MyUtils.diffTime(seckillBeans.get(seckpos).endTime);
                                } else if (MyUtils.isTime1(seckillBeans.get(seckpos).startTime, seckillBeans.get(seckpos).endTime).equals("2")) {
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // diffTime is read as [hours, minutes, seconds], so any non-empty
                            // result must hold at least three elements.
                            if (diffTime.size() > 0) {
                                tv_time_head.setText(diffTime.get(0));
                                tv_fen_head.setText(diffTime.get(1));
                                tv_miao_head.setText(diffTime.get(2));
                            } else {
                                tv_time_head.setText("00");
                                tv_fen_head.setText("00");
                                tv_miao_head.setText("00");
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
     * Dispatches clicks from every view wired with setOnClickListener(this). Entries that need a
     * login send the user to LoginActivity, cancel the countdown timer and finish HomeActivity
     * instead of opening their screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both branches open membership signup, so the token check does not change where this
            // goes.
            case R.id.iv_xinren:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    intent = new Intent(getActivity(), OpenMemberShipActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), OpenMemberShipActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_quan:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    if (timer != null)
                        timer.cancel();
                    if (HomeActivity.homeActivity != null)
                        HomeActivity.homeActivity.finish();
                } else {
                    startActivity(new Intent(getActivity(), CouponCenterActivity.class));

                }
                break;
            case R.id.r_all_collage:
                intent = new Intent(getActivity(), CollageListActivity.class);
                startActivity(intent);
                break;
            case R.id.r_new_scan:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    if (timer != null)
                        timer.cancel();
                    if (HomeActivity.homeActivity != null)
                        HomeActivity.homeActivity.finish();
                } else {
                    // Without the camera permission, a stored "camera" flag of "1" together with
                    // no rationale to show leads to a dialog that opens the app's system settings.
                    // Otherwise a notice dialog is shown first and then the permission is
                    // requested. With the permission already granted, the scanner opens directly.
                    if (MyUtils.lacksPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA})) {
                        if (!TextUtils.isEmpty(SPUtils.getSValues("camera")) && SPUtils.getSValues("camera").equals("1") && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                android.Manifest.permission.CAMERA)) {
                            DialogUtil.creatiShiDialog_q(getActivity(), "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、设置头像、上传图片、识别商品、评价晒单。",
                                    new DialogUtil.ResultListener() {
                                        @Override
                                        public void result(Object msg) {
                                            Uri packageURI = Uri.parse("package:com.lansaria.app");
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    }, "", "去打开");
                        } else {
                            DialogUtil.creatiShiDialog_q(getActivity(), "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、上传照片识别商品、评价晒单。",
                                    new DialogUtil.ResultListener() {
                                        @Override
                                        public void result(Object msg) {
                                            // isresetLoc is cleared before scanning, so the
                                            // location-driven store lookup in onCreateView is
                                            // skipped while this flag stays false.
                                            Constans.isresetLoc = false;
                                            startCaptureActivityForResult();
                                        }
                                    }, "", "知道了");
                        }
                    } else {
                        Constans.isresetLoc = false;
                        startCaptureActivityForResult();
                    }


                }

                break;
            case R.id.r_shop_num:
                intent = new Intent(getActivity(), ShopActivity.class);
                startActivity(intent);
                break;
            case R.id.r_scan:
                // These three entries switch to tab 1 and leave a code in Constans.isgift: "2" for
                // scan and "1" for order, while popGift uses "3".
                Constans.isgo = true;
                Constans.isgift = "2";
                Constans.mTabHost.setCurrentTab(1);
                break;
            case R.id.r_order:
                Constans.isgo = true;
                Constans.isgift = "1";
                Constans.mTabHost.setCurrentTab(1);
                break;
            case R.id.r_gift:
                popGift();

                break;
            case R.id.tv_rule_btn:
                popRule();
                break;
            case R.id.r_direct:
                // The live card opens the live-list mini program only when the messaging app is
                // installed; tv_weiguan opens it without this check.
                if (!OtherUtils.isWeixinAvilible(getActivity())) {
                    ToastUtils.showCustomToast(getActivity(), "您未安装微信!");
                } else {
                    com_x();
                }
                break;
            case R.id.tv_weiguan:
                com_x();
                break;
            // Board indices 0 to 3 match the order of the code 15 answer: hot, recovery, left
            // board and right board.
            case R.id.r_sort_left:
                commonRank(2);
                break;
            case R.id.r_hot:
                commonRank(0);
                break;
            case R.id.r_recovery:
                commonRank(1);
                break;
            case R.id.r_sort_right:
                commonRank(3);
                break;
            case R.id.tv_more:
                // Opens the board screen with id "-1" rather than with a board id from rankData.
                common("-1");
                break;
            case R.id.r_all_tea:
                startActivity(new Intent(getActivity(), TeaListActivity.class));
                break;
            case R.id.r_chongzhi:
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    Intent intent555 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent555);
                    if (timer != null)
                        timer.cancel();
                    if (HomeActivity.homeActivity != null)
                        HomeActivity.homeActivity.finish();
                } else {
                    intent = new Intent(getActivity(), RechargeWalletActivity.class);
                    intent.putExtra("pos", "0");
                    startActivity(intent);
                }
                break;
            case R.id.tv_option:
                intent = new Intent(getActivity(), OptionWareActivity.class);
                intent.putExtra("groupId", "-1");
                startActivity(intent);
                break;
            case R.id.r666:
                intent = new Intent(getActivity(), SelectMapActivity.class);
                intent.putExtra("shopId", MyUtils.shop());
                intent.putExtra("flag", "0");
                // Opens the store picker with request code 3; onActivityResult applies the chosen
                // store.
                startActivityForResult(intent, 3);
                break;
            case R.id.r_switch:
                // Reshuffling only matters when there are more combos than the three on screen.
                // MyUtils.randomArray supplies three indices between 0 and size-1, and a new
                // adapter is set over the refreshed list.
                if (groupBeans.size() > 3) {
                    int[] ints = MyUtils.randomArray(0, groupBeans.size() - 1, 3);
                    resultGrops.clear();
                    for (int i1 = 0; i1 < ints.length; i1++) {
                        resultGrops.add(groupBeans.get(ints[i1]));
                    }

                    gridview_ware.setAdapter(new WareAdpter());
                }
                break;
            case R.id.r_one:
                // Each tab sets type, restyles both tab buttons and refetches the strip. The code
                // 13 handler then draws rank numbers or new logos according to the new type.
                type = 1;
                unselect(tv_one, tv_one_, iv_one, R.mipmap.switch_button1);
                select(tv_two, tv_two_, iv_two, R.mipmap.switch_button2);
                newWare();

                break;
            case R.id.r_two:
                type = 2;
                select(tv_one, tv_one_, iv_one, R.mipmap.switch_button3);
                unselect(tv_two, tv_two_, iv_two, R.mipmap.switch_button4);
                newWare();

                break;
            default:
                break;
        }
    }


    /**
     * Builds a launch request for the live-list page of the release mini program. The user id is
     * added as a query parameter when both a token and a stored user id exist.
     */
    public void com_x() {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // 拼接参数
        if (!TextUtils.isEmpty(SPUtils.getTK()) && !TextUtils.isEmpty(SPUtils.getSValues("userId"))) {
            req.path = "pages/livePlayerList/livePlayerList" + "?" + "userId" + "=" + SPUtils.getSValues("userId");
        } else {
            req.path = "pages/livePlayerList/livePlayerList";
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);

    }

    /**
     * Guards against a missing or short ranking answer. For example, with only 2 boards,
     * commonRank(3) does nothing.
     */
    private void commonRank(int index) {
        if (rankData != null && rankData.data != null && rankData.data.size() > index) {
            common(rankData.data.get(index).id);
        }
    }

    /**
     * Opens the board goods screen for the given board id.
     */
    private void common(String id) {
        Intent intent = new Intent(getActivity(), BoardWareActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Applies the brown colours and the given icon to a tab button. unselect below applies the
     * dark grey colours.
     */
    private void select(TextView tv_name_left, TextView tv_price_left, ImageView ivg_left, int image) {
        tv_name_left.setTextColor(Color.parseColor("#84513C"));
        tv_price_left.setTextColor(Color.parseColor("#C48872"));
        ivg_left.setImageResource(image);
    }

    private void unselect(TextView tv_name_left, TextView tv_price_left, ImageView ivg_left, int image) {
        tv_name_left.setTextColor(Color.parseColor("#273346"));
        tv_price_left.setTextColor(Color.parseColor("#9398A1"));
        ivg_left.setImageResource(image);
    }

    /**
     * Reads the display metrics into dm.
     */
    private void getScreenDen() {
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Handles only the store picker (request code 3). A non-empty store id is saved under the same
     * SPUtils keys as the code 22 handler; an empty id falls back to the online flagship. Both
     * paths then reload special goods, shipping texts and option groups.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if (resultCode == getActivity().RESULT_OK) {
                    // Expects a serializable StoreBean under the "store" extra whenever the picker
                    // returns RESULT_OK.
                    dataBean = (StoreBean) data.getSerializableExtra("store");
                    if (!TextUtils.isEmpty(dataBean.id)) {
                        tv_distance.setVisibility(View.GONE);
                        SPUtils.setValues("shopId", dataBean.id);
                        SPUtils.setValues("shopName", dataBean.shopName);
                        SPUtils.setValues("time", dataBean.startTime + "~" + dataBean.endTime);
                        SPUtils.setValues("distance", dataBean.distance);
                        SPUtils.setValues("startTime", dataBean.startTime);
                        SPUtils.setValues("endTime", dataBean.endTime);
                        SPUtils.setValues("latitude", dataBean.latitude);
                        SPUtils.setValues("longitude", dataBean.longitude);
                        SPUtils.setValues("deliveryArea", dataBean.deliveryArea);
                        SPUtils.setValues("deliveryStartTime", dataBean.deliveryStartTime);
                        SPUtils.setValues("deliveryEndTime", dataBean.deliveryEndTime);
                        tv_store.setText(dataBean.shopName);
                        tv_distance.setText("距离您" + dataBean.distance + "米");
                        RankWare();

                        Constans.isgo = true;
                    } else {
                        comonLine();
                    }
                    getWare(true);
                    getSData();
                    getOptionWare();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches to the online flagship: blanks every store key in SPUtils, labels the store
     * accordingly, hides the distance and reloads the ranking boards for the new, empty store.
     */
    public void comonLine() {
        OtherUtils.customE("11111111", "Pppppp");
        tv_store.setText("线上旗舰店");
        SPUtils.setValues("shopId", "");
        SPUtils.setValues("shopName", "");
        SPUtils.setValues("time", "");
        SPUtils.setValues("distance", "");
        SPUtils.setValues("startTime", "");
        SPUtils.setValues("endTime", "");
        SPUtils.setValues("latitude", "");
        SPUtils.setValues("longitude", "");
        SPUtils.setValues("deliveryArea", "");
        SPUtils.setValues("deliveryEndTime", "");
        SPUtils.setValues("deliveryStartTime", "");
        tv_distance.setVisibility(View.GONE);
        Constans.isgo = true;
        RankWare();
    }

    /**
     * Sends a scanned code to the cart (code 21); the handler reports the outcome and opens the
     * cart.
     */
    public void addStroeShop(String result) {
        MyPostUtil httpPost = MyUtils.creat();
        httpPost.pS("token", SPUtils.getTK());
        httpPost.pS("userId", SPUtils.getSValues("userId"));
        httpPost.pS("shopId", MyUtils.shop());
        httpPost.pS("anccCode", result);
        httpPost.post("https://app.mall.example/app/good/cart/scan", this, 21, getActivity(), true);
    }

    /**
     * Pulses the view between 95% and 100% of its size around a pivot at 95% of its own width and
     * height. Each half cycle takes 1500 ms and REVERSE plays it back, so one full pulse lasts 3
     * seconds and repeats without end.
     */
    public void setdoudong(final float startValue, final float endValue, View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.95f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }


    /**
     * Builds one marquee item per order with a circular avatar and a line made of the nickname and
     * the formatted pay time. It then passes the accumulated views list to upview.
     */
    private void setView(List<MarqureeBean> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_view, null);
                final TextView tv = view.findViewById(R.id.tv2);
                final ImageView iv_head = view.findViewById(R.id.iv_head);
                final MarqureeBean item = list.get(i);

                // Glide loads the avatar as a bitmap so it can be wrapped in a
                // RoundedBitmapDrawable and drawn as a circle.
                Glide.with(getActivity()).load(item.avatar).asBitmap().centerCrop().error(R.mipmap.moren).into(new BitmapImageViewTarget(iv_head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_head.setImageDrawable(circularBitmapDrawable);
                    }
                });
                tv.setText("吃货" + item.nickName + "忍不住剁手啦, " + MyUtils.formatTime(item.payTime));
                view.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                views.add(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        upview.setViews(views);
    }

    /**
     * Queries up to 500 stores around the coordinates in Constans (code 22), but only while jilu
     * is 1. A lookup started by LocBroad sets jilu to 2, so calls here are skipped until its
     * answer arrives.
     */
    private void getData() {
        if (jilu == 1) {
            MyPostUtil httpPost = MyUtils.creat();
            if (!TextUtils.isEmpty(SPUtils.getTK())) {
                httpPost.pS("token", SPUtils.getTK());
            }
            httpPost.pS("offset", "0");
            httpPost.pS("limit", "500");
            httpPost.pS("longitude", String.valueOf(Constans.lon));
            httpPost.pS("latitude", String.valueOf(Constans.lat));
            httpPost.post("https://app.mall.example/app/shop/selectShopList", this, 22, getActivity(), true);
        }
    }

    /**
     * Same store query as getData without the jilu gate. LocBroad uses it after closing that gate.
     */
    private void getData2() {

        MyPostUtil httpPost = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            httpPost.pS("token", SPUtils.getTK());
        }
        httpPost.pS("offset", "0");
        httpPost.pS("limit", "500");
        httpPost.pS("longitude", String.valueOf(Constans.lon));
        httpPost.pS("latitude", String.valueOf(Constans.lat));
        httpPost.post("https://app.mall.example/app/shop/selectShopList", this, 22, getActivity(), true);
    }

    //广播
    class MyBroadCatst extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                tv_count_num.setText("" + vp.bannerCurrentItem);
                tv_count1.setText("/" + datas.size());
            } catch (Exception e) {
                tv_count_num.setText("" + datas.size());
                tv_count1.setText("/" + datas.size());
            }
        }

    }

    /**
     * Receives a scanned code as the "result" extra of "com.aiyi.buy_go_shop", posts it to the
     * cart and closes the scanner screen if it is still open.
     */
    class BarCode extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("result");
            addStroeShop(result);
            if (MipcaActivityCapture.mipcaActivityCapture
                    != null)
                MipcaActivityCapture.mipcaActivityCapture.finish();

        }

    }

    /**
     * Stops location updates once a position has been broadcast, closes getData's gate and runs
     * the store lookup with the new coordinates.
     */
    class LocBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AiYiApplication.mlocationClient.stopLocation();
            OtherUtils.customE("ooooo123", "00000");
            Constans.isLoc = false;
            jilu = 2;
            getData2();
        }

    }

    /**
     * Adapter for the goods grid inside one special-category row. Each getView inflates a new item
     * view. Members see the realPrice block; non-members see the other block, whose tv_no_price
     * shows originPrice and tv_no_old_price shows realPrice.
     */
    class LoadWare extends BaseAdapter {
        List<WareBean> listWareModel = new ArrayList<>();

        public LoadWare(List<WareBean> listWareModel) {
            this.listWareModel = listWareModel;
        }

        @Override
        public int getCount() {
            return listWareModel.size();
        }

        @Override
        public Object getItem(int position) {
            return listWareModel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ware, null);
            ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
            TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view,R.id.tv_price);
            TextView tv_old_price = (TextView) MyUtils.getViewFromVH(view,R.id.tv_old_price);
            LinearLayout linearLayout2 = (LinearLayout) MyUtils.getViewFromVH(view,R.id.linearLayout2);
            RelativeLayout r_vip = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r_vip);
            RelativeLayout r_no_vip = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r_no_vip);
            TextView tv_no_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_no_price);
            TextView tv_no_old_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_no_old_price);
            TextView tv_status = (TextView) MyUtils.getViewFromVH(view,R.id.tv_status);
            TextView tv_meno = (TextView) MyUtils.getViewFromVH(view,R.id.tv_activity_meno);
            ImageView iv_new_logo = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_xinpin);
            TextView tv_flag = (TextView) MyUtils.getViewFromVH(view, R.id.tv_flag);
            // A null isNewGoods throws NullPointerException; the catch keeps the logo hidden.
            try {
                iv_new_logo.setVisibility(View.GONE);

                if (listWareModel.get(position).isNewGoods.equals("1")) {
                    iv_new_logo.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyUtils.StockStutas(tv_status,listWareModel.get(position).goodStockTotal);
            tv_meno.setVisibility(View.GONE);
            // The activity note is shown only when MyUtils.activityMemo returns a non-empty text
            // for this good.
            if (!TextUtils.isEmpty(MyUtils.activityMemo(listWareModel.get(position)))) {
                tv_meno.setVisibility(View.VISIBLE);
                tv_meno.setText(MyUtils.activityMemo(listWareModel.get(position)));
            }
            Glide.with(getActivity()).load("https://picture.mall.example" + listWareModel.get(position).url).transform(new GlideRoundTransformPart(getActivity(), 12)).error(R.mipmap.moren).into(iv_ware);
            tv_ware_name.setText(listWareModel.get(position).good_name);
            tv_price.setText("¥ " + listWareModel.get(position).realPrice);
            tv_old_price.setText("¥ " + listWareModel.get(position).originPrice);
            tv_no_old_price.setText("¥ " + listWareModel.get(position).realPrice);
            tv_no_price.setText("¥ " + listWareModel.get(position).originPrice);
            if (!isVis) {
                r_no_vip.setVisibility(View.VISIBLE);
                r_vip.setVisibility(View.GONE);
            } else {
                r_no_vip.setVisibility(View.GONE);
                r_vip.setVisibility(View.VISIBLE);
            }
            MyUtils.setHidePrice(listWareModel.get(position).goodType, tv_old_price, tv_no_old_price, tv_flag);
            linearLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", listWareModel.get(position).id);
                    startActivity(intent);
                }
            });
            tv_old_price.getPaint().setAntiAlias(true);//抗锯齿
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            return view;
        }
    }

    /**
     * Adapter of the main list: one row per special-category section, with a banner, a "more
     * (count)" link and a goods grid. Both the banner and the link open the section's category
     * grid.
     */
    class Load extends BaseAdapter {

        @Override
        public int getCount() {
            return list_ware.size();
        }

        @Override
        public Object getItem(int position) {
            return list_ware.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_model, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_activity);
            MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_ware);
            TextView tv_more = (TextView) view.findViewById(R.id.tv_more);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), WareGridActivity.class);
                    i.putExtra("id", list_ware.get(position).categoryId.id);
                    i.putExtra("title", list_ware.get(position).categoryId.categoryName);
                    i.putExtra("url", list_ware.get(position).categoryId.bannerUrl);
                    startActivity(i);
                }
            });
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), WareGridActivity.class);
                    i.putExtra("id", list_ware.get(position).categoryId.id);
                    i.putExtra("title", list_ware.get(position).categoryId.categoryName);
                    i.putExtra("url", list_ware.get(position).categoryId.bannerUrl);
                    startActivity(i);
                }
            });
            Glide.with(getActivity()).load("https://picture.mall.example" + list_ware.get(position).categoryId.bannerUrl)
                    .placeholder(R.mipmap.moren_c)
                    .error(R.mipmap.moren_c)
                    .into(imageView);
            tv_more.setText("查看更多(" + list_ware.get(position).specialGoodNumber + ")");
            // Sets a new LoadWare on each bind, so a recycled row shows the goods of its new
            // position.
            gridView.setAdapter(new LoadWare(list_ware.get(position).specialList));
            return view;
        }
    }

    /**
     * Adapter of the coupon dialog list, bound to couponHomeBeans (at most three). Each coupon's
     * button closes every popup and switches to tab 1.
     */
    class CounponBaster extends BaseAdapter {

        @Override
        public int getCount() {
            return couponHomeBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return couponHomeBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_counpon, null);
            }
            final TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            final TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
            final TextView tv_man = (TextView) MyUtils.getViewFromVH(view, R.id.tv_man);
            final TextView tv_go = (TextView) MyUtils.getViewFromVH(view, R.id.tv_go);
            tv_price.setText(couponHomeBeans.get(position).deduction + "");
            tv_name.setText(couponHomeBeans.get(position).couponsName);
            tv_man.setText("满" + couponHomeBeans.get(position).minimumCharge + "元可用");
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dlgm1 != null) {
                        dlgm1.dismiss();
                    }
                    if (HomeActivity.dlgm != null) {
                        HomeActivity.dlgm.dismiss();
                    }
                    if (dlgm1 != null) {
                        dlgm1.dismiss();
                    }
                    if (dlgm2 != null) {
                        dlgm2.dismiss();
                    }
                    if (dlgm3 != null) {
                        dlgm3.dismiss();
                    }
                    if (dlgm_pea != null) {
                        dlgm_pea.dismiss();
                    }
                    if (HomeActivity.dlgm != null) {
                        HomeActivity.dlgm.dismiss();
                    }
                    Constans.mTabHost.setCurrentTab(1);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }
    }

    /**
     * Adapter for the flash-sale session tabs, one column per session. Tapping a tab makes it the
     * selected session: seckpos changes, the countdown updates at once rather than on the next
     * tick, the goods list is rebuilt and the tabs are redrawn.
     */
    class SeckLoadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return seckillBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return seckillBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_seckill_time, null);
            }
            final TextView tv_time = (TextView) MyUtils.getViewFromVH(view, R.id.tv_time);
            final TextView tv_status = (TextView) MyUtils.getViewFromVH(view, R.id.tv_status);
            final ImageView iv = (ImageView) MyUtils.getViewFromVH(view, R.id.iv);
            final RelativeLayout r = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r);
            tv_time.setText(MyUtils.formatTime2(seckillBeans.get(position).startTime));
            r.setVisibility(View.VISIBLE);
            // Maps isTime1 to a status label. Ended sessions ("2") hide the status row.
            if (MyUtils.isTime1(seckillBeans.get(position).startTime, seckillBeans.get(position).endTime).equals("0")) {
                tv_status.setText("即将开抢");
            } else if (MyUtils.isTime1(seckillBeans.get(position).startTime, seckillBeans.get(position).endTime).equals("1")) {
                tv_status.setText("抢购中");
            } else if (MyUtils.isTime1(seckillBeans.get(position).startTime, seckillBeans.get(position).endTime).equals("2")) {
                tv_status.setText("已结束");
                r.setVisibility(View.GONE);
            }
            iv.setVisibility(View.GONE);
            // The selected tab gets the indicator and red text, and also sets iv_card in the
            // header, so the session image changes whenever the tabs are rebound.
            if (seckpos == position) {

                iv.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(seckillBeans.get(position).imgUrl)) {
                    iv_card.setVisibility(View.GONE);
                } else {
                    iv_card.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load("https://picture.mall.example" + seckillBeans.get(position).imgUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_card);
                }
                tv_time.setTextColor(Color.parseColor("#FFF76557"));
                tv_status.setTextColor(Color.parseColor("#FFF76557"));
            } else {
                iv.setVisibility(View.GONE);
                tv_time.setTextColor(Color.parseColor("#ffffff"));
                tv_status.setTextColor(Color.parseColor("#ffffff"));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seckpos = position;
                    List<String> diffTime = new ArrayList<>();
                    if (MyUtils.isTime1(seckillBeans.get(seckpos).startTime, seckillBeans.get(seckpos).endTime).equals("0")) {
                        tv1p.setText("距离开始 :");
                        diffTime = MyUtils.diffTime(seckillBeans.get(seckpos).startTime);
                    } else if (MyUtils.isTime1(seckillBeans.get(seckpos).startTime, seckillBeans.get(seckpos).endTime).equals("1")) {
                        tv1p.setText("本场距离结束:");
                        diffTime = MyUtils.diffTime(seckillBeans.get(seckpos).endTime);
                    } else if (MyUtils.isTime1(seckillBeans.get(seckpos).startTime, seckillBeans.get(seckpos).endTime).equals("2")) {
                    }
                    if (diffTime.size() > 0) {
                        tv_time_head.setText(diffTime.get(0));
                        tv_fen_head.setText(diffTime.get(1));
                        tv_miao_head.setText(diffTime.get(2));
                    } else {
                        tv_time_head.setText("00");
                        tv_fen_head.setText("00");
                        tv_miao_head.setText("00");
                        // An ended session stops the shared countdown. The next code 32 answer
                        // starts a new one through refresh.
                        timer.cancel();
                    }
                    comSeckill();
                    // Redraws the tabs so the indicator and the iv_card image follow the new
                    // seckpos.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Adapter for the combo grid over resultGrops. Each cell shows the combo image, name, item
     * count and corner icon, and opens the combo screen with its id and name.
     */
    class WareAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultGrops.size();
        }

        @Override
        public Object getItem(int position) {
            return resultGrops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_group_ware, null);
            }
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ware_name);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_num);
            ImageView iv_jiaobiao = (ImageView) MyUtils.getViewFromVH(view,R.id.iv_jiaobiao);
            Glide.with(getActivity()).load("https://picture.mall.example" + resultGrops.get(position).lordImg).transform(new GlideRoundTransformPart(getActivity(), 2)).error(R.mipmap.moren).into(iv_ware);
            tv_ware_name.setText(resultGrops.get(position).combinationName);
            tv_num.setText("共" + resultGrops.get(position).goodNum + "件商品");
            Glide.with(getActivity()).load("https://picture.mall.example" + resultGrops.get(position).iconsImg).into(iv_jiaobiao);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GroupWareActivity.class);
                    intent.putExtra("id", resultGrops.get(position).id);
                    intent.putExtra("name", resultGrops.get(position).combinationName);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Adapter for the first ranking board (leftWare). Positions 0, 1 and 2 get the three medal
     * images, and the price shown depends on ismenbel.
     */
    class LeftAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return leftWare.size();
        }

        @Override
        public Object getItem(int position) {
            return leftWare.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_home_ware, null);
            }
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ware_name);
            ImageView iv_paihang = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_paihang);
            WareBean wareBean = leftWare.get(position);
            Glide.with(getActivity()).load("https://picture.mall.example" + wareBean.imageUrl).error(R.mipmap.moren).into(iv_ware);
            // Members see realPrice and others see originPrice, both passed through
            // MyUtils.format1.
            if (ismenbel) {
                tv_price.setText(" ¥" + MyUtils.format1(wareBean.realPrice));

            } else {
                tv_price.setText(" ¥" + MyUtils.format1(wareBean.originPrice));
            }
            tv_ware_name.setText(wareBean.goodName);
            if (position == 0) {
                iv_paihang.setImageResource(R.mipmap.jinpai);

            } else if (position == 1) {

                iv_paihang.setImageResource(R.mipmap.tongpai2);
            } else if (position == 2) {

                iv_paihang.setImageResource(R.mipmap.tongpai3);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", leftWare.get(position).id);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Adapter for the second ranking board (rightWare). It follows the same rules as LeftAdpter:
     * medals for the top three and a price chosen by ismenbel.
     */
    class RightAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return rightWare.size();
        }

        @Override
        public Object getItem(int position) {
            return rightWare.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_home_ware, null);
            }
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ware_name);
            ImageView iv_paihang = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_paihang);
            WareBean wareBean = rightWare.get(position);
            Glide.with(getActivity()).load("https://picture.mall.example" + wareBean.imageUrl).error(R.mipmap.moren).into(iv_ware);
            // Same member price rule as LeftAdpter: realPrice for members, originPrice otherwise.
            if (ismenbel) {
                tv_price.setText(" ¥" + MyUtils.format1(wareBean.realPrice));

            } else {
                tv_price.setText(" ¥" + MyUtils.format1(wareBean.originPrice));
            }
            tv_ware_name.setText(wareBean.goodName);

            if (position == 0) {
                iv_paihang.setImageResource(R.mipmap.jinpai);

            } else if (position == 1) {

                iv_paihang.setImageResource(R.mipmap.tongpai2);
            } else if (position == 2) {

                iv_paihang.setImageResource(R.mipmap.tongpai3);
            }
            // Opens the good's detail screen using the id of the WareBean at this position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", rightWare.get(position).id);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
