/*
 * Holds app-wide values as static fields of one class. These are storage directory paths built on
 * the external storage root, int request codes, string keys and server endpoint addresses, along
 * with non-final fields any class can read and overwrite. Nothing is per instance: each static
 * field is set once when the class initialises, and the non-final ones then keep whatever was last
 * assigned for as long as the class stays loaded. No method orders or checks access to them.
 */
package com.lansaria.app.util;

import android.os.Environment;
import android.support.v4.app.FragmentTabHost;

import com.lansaria.app.bean.PeasBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; no constructor is declared, so the implicit public one exists, but an
 * instance holds no state.
 */
public class Constans {


    /**
     * Evaluated once at class initialisation, so a later change of the external storage root is
     * not picked up. The trailing slash lets the directories below append a folder name directly,
     * e.g. APPDIR + "images/" gives <root>/aiyisellapp/images/.
     */
    public final static String APPDIR = Environment.getExternalStorageDirectory() + "/aiyisellapp/";

    /**
     * 图片存放地址
     */
    public final static String DIR_IMAGE = APPDIR + "images/";
    /**
     * Created empty at class initialisation and shared by every caller, so an item added anywhere
     * is seen everywhere; the field is not final, so the list itself can also be replaced.
     */
    public static List<String> current = new ArrayList<>();
    /**
     * Same sharing rule as current: one list object per process until some caller assigns a new
     * one.
     */
    public static List<String> publish_pics = new ArrayList<>();
    /**
     * Spells out "images/" again instead of building on DIR_IMAGE, so changing DIR_IMAGE alone
     * would not move this folder or DIR_IMAGE_CACHE.
     */
    public final static String DIR_IMAGE_SAVE = APPDIR + "images/save/";
    public final static String DIR_VOICE = APPDIR + "aiyi/";
    /**
     * 相册可选择的图片数
     */
    public static int select_pic_size = 6;
    /**
     * Starts as an empty string, not null, so readers can call string methods on it before any
     * assignment.
     */
    public static String headUrl = "";

    /**
     * Also nested under the images folder by its own literal; keep it in step with DIR_IMAGE by
     * hand.
     */
    public final static String DIR_IMAGE_CACHE = APPDIR + "images/cache/";


    /**
     * A static object field with no initialiser, so it is null until some code assigns it; readers
     * must handle that case.
     */
    public static IWXAPI api;// IWXAPI 是第三方app和微信通信的openapi接口
    /**
     * Null until assigned; holds one shared FragmentTabHost reference for whichever class sets it.
     */
    public static FragmentTabHost mTabHost;
    /**
     * Null until assigned; it is overwritten on each assignment, so it holds at most one order
     * number at a time.
     */
    public static String orderNo;// 订单号

    /**
     * lon and lat default to 0.0, which is also a valid coordinate, so these fields alone cannot
     * show whether a location was ever set.
     */
    public static double lon;
    public static double lat;

    /**
     * Defaults to 0L until assigned.
     */
    public static long msw_Time;
    /**
     * A final String set from a literal is a compile-time constant, so classes that read it get
     * the value copied in; changing it means recompiling them too.
     */
    public final static String APP_ID = "YOUR_WX_APP_ID";

    /**
     * flagType and pic_tag default to 0 until assigned.
     */
    public static int flagType;
    public static int pic_tag;

    // 刷新标记
    public final static String Label_REFRESH = "com.aiyi.refresh";
    /**
     * Shares the com.aiyi prefix with Label_REFRESH and buy_go_shop; the three differ only in
     * their suffix, and each must stay unique to be told apart.
     */
    public final static String loc = "com.aiyi.loc";

    /**
     * The two codes must differ, or a result could not be matched to camera versus album.
     */
    public final static int TAKE_PIC_XJ = 104; //相机请求
    public final static int TAKE_PIC_XC = 105; //相册请求

    /**
     * Starts true; non-final, so any class can clear it.
     */
    public static boolean isNewF = true;

    public final static String buy_go_shop = "com.aiyi.buy_go_shop";

    /**
     * Null until assigned.
     */
    public static String city;

    //验证码
    public final static String getVerCode = "https://app.shop.example/app/login/sendSmsCode";
    //根据验证码登陆
    public final static String loginBySmsCode = "https://app.shop.example/app/login/loginBySmsCode";
    /**
     * Like most endpoints here, each address repeats in full the same host prefix held in dizhi,
     * so moving the host means editing every literal.
     */
    public final static String loginByPwd = "https://app.shop.example/app/login/loginByPwd";
    public final static String appLoginRegister = "https://app.shop.example/app/login/register";
    //重置密码
    public final static String forgetPwd = "https://app.shop.example/app/login/resetPwd";
    //分类
    public final static String list = "https://app.shop.example/app/category/list";
    //子分类
    public final static String subList = "https://app.shop.example/app/category/subList";
    public final static String recommendList = "https://app.shop.example/app/good/recommend/list";
    //商品详情
    public final static String detail = "https://app.shop.example/app/good/detail";
    public final static String goodWare = "https://app.shop.example/app/good/get";
    public final static String browseGoodDetail = "https://app.shop.example/app/good/browseGoodDetail";
    public final static String popupWindow = "https://app.shop.example/app/good/popupWindow";
    //收藏
    public final static String favorite = "https://app.shop.example/app/good/favorite";
    //购物车接口列表
    public final static String shopist = "https://app.shop.example/app/good/cart/list";
    //加入购物车接口
    public final static String save = "https://app.shop.example/app/good/cart/save";
    //修改数量加入购物车接口
    public final static String update = "https://app.shop.example/app/good/cart/amount/update";
    //购物车支付
    public final static String tobuy = "https://app.shop.example/app/good/cart/tobuy";
    /**
     * Holds the same address as tobuy; both names reach one endpoint, and changing only one would
     * split them.
     */
    public final static String tobuy_go = "https://app.shop.example/app/good/cart/tobuy";
    //地址列表
    public final static String addressList = "https://app.shop.example/app/address/list";
    //默认地址
    public final static String defaultadress = "https://app.shop.example/app/address/default";
    //保存地址
    public final static String addressave = "https://app.shop.example/app/address/save";
    //更新地址
    public final static String updatedefaultAdress = "https://app.shop.example/app/address/default/update";
    /**
     * get and oncancel lack explanatory comments; their meaning rests on their paths alone.
     */
    public final static String get = "https://app.shop.example/app/order/detail/get";
    public final static String oncancel = "https://app.shop.example/app/order/state/paying/cancel";
    //购物车总数量
    public final static String count = "https://app.shop.example/app/good/cart/count";
    //查询订单
    public final static String queryOrder = "https://app.shop.example/app/order/mine";
    public final static String simpleOrderList = "https://app.shop.example/app/order/simpleOrderList";

    //支付接口
    public final static String orderpay = "https://app.shop.example/app/order/pay";
    //微信支付
    public final static String wxPayToUser = "https://app.shop.example/app/user/wxPayToUser";
    public final static String userMoreInfo = "https://app.shop.example/app/user/userMoreInfo";
    //订单评论
    public final static String savecomment = "https://app.shop.example/app/order/comment/save";
    public final static String commentList = "https://app.shop.example/app/good/comment/list";
    /**
     * Uses a different host from the app endpoints, the same one upPic holds.
     */
    public final static String savePic = "https://api.shop.example/upload/save";
    //保存用户名
    public final static String saveUserName = "https://app.shop.example/app/user/info/save";
    //删除地址
    public final static String remove = "https://app.shop.example/app/address/remove";
    //修改账户密码
    public final static String paypsw = "https://app.shop.example/app/user/password/save";
    public final static String passwordvalid = "https://app.shop.example/app/user/password/valid";
    public final static String payContract = "https://app.shop.example/app/userProperty/payContract";
    //优惠券
    public final static String homePageCoupons = "https://app.shop.example/app/coupons/homePageCoupons";
    //优惠券抽取
    public final static String getCoupons = "https://app.shop.example/app/coupons/getCoupons";
    //一键抽取
    public final static String oneClickDraw = "https://app.shop.example/app/coupons/oneClickDraw";
    public final static String sureOrderCoupons = "https://app.shop.example/app/coupons/sureOrderCoupons";
    //我的优惠券
    public final static String myCoupons = "https://app.shop.example/app/coupons/myCoupons";
    //根据类型查询优惠券
    public final static String selectCouponsByType = "https://app.shop.example/app/coupons/selectCouponsByType";
    public final static String selectCouponsUserById = "https://app.shop.example/app/coupons/selectCouponsUserById";
    //根据cd-key码查询优惠券
    public final static String getCDkeyCoupons = "https://app.shop.example/app/coupons/getCDkeyCoupons";
    public final static String transferCoupons = "https://app.shop.example/app/coupons/transferCoupons";
    public final static String getCouponsType = "https://app.shop.example/app/coupons/getCouponsType";
    public final static String getCouponsUserNumber = "https://app.shop.example/app/coupons/getCouponsUserNumber";
    public final static String selectGoodSeckillDetailList = "https://app.shop.example/app/good/selectGoodSeckillDetailList";
    public final static String selectGoodWealDetailList = "https://app.shop.example/app/good/selectGoodWealDetailList";

    //成长
    public final static String growth = "https://app.shop.example/app/user/log/growth";
    //余额
    public final static String total = "https://app.shop.example/app/user/balance/total";
    //流水
    public final static String listPage = "https://app.shop.example/app/user/balance/listPage";
    public final static String userBalanceAddupData = "https://app.shop.example/app/user/userBalanceAddupData";
    //权益统计
    public final static String memberFavorableStatistic = "https://app.shop.example/app/user/memberFavorableStatistics";
    /**
     * getVersion3 and getVersionList share the sys path with latest and getNewVersion further
     * down.
     */
    public final static String getVersion3 = "https://app.shop.example/app/sys/getVersionDetail";
    public final static String getVersionList = "https://app.shop.example/app/sys/getVersionList";
    public final static String getMember = "https://app.shop.example/app/investRule/getMember";

    public final static String membershipState = "https://app.shop.example/app/investRule/membershipState";
    public final static String wxUserMemberRuleInfo = "https://app.shop.example/app/user/wxUserMemberRuleNew";
    public final static String goodScan = "https://app.shop.example/app/good/cart/scan";
    /**
     * Null until assigned; non-final.
     */
    public static String is_scan;

    public final static String search = "https://app.shop.example/app/good/search";
    public final static String listword = "https://app.shop.example/app/good/search/word/list";
    /**
     * This field and the next three are static but not final, so they are not compile-time
     * constants: they can be reassigned at runtime and are read from this class each time.
     */
    public static String removeShop = "https://app.shop.example/app/good/cart/remove";
    public static String removeAll = "https://app.shop.example/app/good/cart/removeAll";
    public static String investRuleInfo = "https://app.shop.example/app/investRule/investRuleInfo";
    //查询用户
    public static String getUserByMobile = "https://app.shop.example/app/user/getUserByMobile";

    //用户信息modify
    public static final String userUpdata = "https://app.shop.example/app/user/property/update";
    public static final String lookQyUsers = "https://app.shop.example/app/user/lookQyUsers";
    public static final String lookQyUsersSum = "https://app.shop.example/app/user/lookQyUsersSum";
    public static final String lookQyUsersOne = "https://app.shop.example/app/user/lookQyUsersOne";
    public static final String lookQyUserOrder = "https://app.shop.example/app/user/lookQyUserOrder";

    public final static String choose = "https://app.shop.example/app/good/cart/list/choose";

    /**
     * Starts true, whereas isLogin starts false; the two are separate fields.
     */
    public static boolean isLoginRe = true;

    public static boolean isShopResh = false;//购物车刷新

    /**
     * Kept under its name as written; it is referenced by that exact identifier.
     */
    public final static String specialGoodListspecialGoodList = "https://app.shop.example/app/good/specialGoodList";

    public final static String list1 = "https://app.shop.example/app/good/category/list";

    public final static String category = "https://app.shop.example/app/good/list/category";
    public final static String spec = "https://app.shop.example/app/good/list/spec";
    public final static String specNew = "https://app.shop.example/app/good/list/specNew";
    public final static String selectGoodList = "https://app.shop.example/app/good/selectGoodList";

    public final static String skuware = "https://app.shop.example/app/good/sku";

    /**
     * Same page as WalletRule but with type=1 instead of type=3 in the query.
     */
    public final static String vipUrl = "https://api.shop.example/staticDist/xieyi.html?type=1";

    public static boolean isev = false;

    /**
     * Non-final, so any class can replace this value and bigCode; every later reader then sees the
     * new value.
     */
    public static String trumpetCode = "6970410581434===1";
    public static String bigCode = "6970410581427===1";

    /**
     * One shared list of PeasBean, created empty at class initialisation.
     */
    public static List<PeasBean> peasBeanList = new ArrayList<PeasBean>();

    /**
     * Starts at -1 rather than the int default 0.
     */
    public static int categoryId = -1;

    /**
     * These booleans and those further down are non-final statics set here, so each keeps its last
     * assigned value while the class stays loaded.
     */
    public static boolean isgo = false;

    public static boolean isOrder = false;

    public static boolean isHome = false;

    public static boolean isMy = false;

    public static boolean isSort = false;

    public static boolean isVip = false;

    public static boolean isIsev = false;

    public static boolean isLoc = true;

    /**
     * selectShopList and selectForMapList share the shop path.
     */
    public final static String selectShopList = "https://app.shop.example/app/shop/selectShopList";

    public final static String selectForMapList = "https://app.shop.example/app/shop/selectForMapList";

    public final static String selectGoodJuiceList = "https://app.shop.example/app/good/selectGoodJuiceList";
    public final static String selectShopJuiceList = "https://app.shop.example/app/good/selectShopJuiceList";
    public final static String selectCartMoneyOff = "https://app.shop.example/app/good/selectCartMoneyOff";
    /**
     * Sits in the banner path, unlike the juice-named good endpoints above it.
     */
    public final static String juice = "https://app.shop.example/app/banner/juice";

    public final static String changeBalance = "https://app.shop.example/app/user/changeBalance";

    public final static String turntableWinner = "https://app.shop.example/app/lottery/turntableWinner";
    public final static String awardTurntableOrdermodify = "https://app.shop.example/app/awardTurntableOrder/modify";

    /**
     * Ends with '/' so a relative path can be appended directly; the full endpoints in this class
     * do not build on it.
     */
    public final static String dizhi = "https://app.shop.example/app/";

    /**
     * Host root ending with '/', the same host savePic uses.
     */
    public static final String upPic = "https://api.shop.example/";

    public static final String signLog = "https://app.shop.example/app/intimacy/signLog";
    public static final String intimacylist = "https://app.shop.example/app/intimacy/logList";
    public static final String userRealizeDegree = "https://app.shop.example/app/intimacy/userRealizeDegree";
    public static final String sign = "https://app.shop.example/app/intimacy/sign";


    /**
     * Same awardTurntableOrder path as awardTurntableOrdermodify, awardTurntableOrdersumbit and
     * getDelivery.
     */
    public static final String awardTurntableOrderList = "https://app.shop.example/app/awardTurntableOrder/list";

    public static final String optionalListHome = "https://app.shop.example/app/goodGroup/optionalListHome";
    public static final String optionalListMore = "https://app.shop.example/app/goodGroup/optionalListMore";
    public static final String optionalShoppingAdd = "https://app.shop.example/app/goodGroup/optionalShoppingAdd";

    public static boolean isapply = false;

    public static boolean isLogin = false;

    public static boolean isHomeResh = false;

    /**
     * A String "-1", not an int, so comparisons must use equals rather than ==.
     */
    public static String isgift = "-1";

    /**
     * Starts true, while newreloc starts false.
     */
    public static boolean isresetLoc = true;

    public static boolean newreloc = false;

    public static boolean isx = false;

    public static boolean isenterWare = false;

    public static final String getShareImage = "https://app.shop.example/app/dict/getShareImage";
    public static final String drinkOrderList = "https://app.shop.example/app/order/drinkOrderList";
    public static final String arealist = "https://app.shop.example/app/area/list";
    public static final String placeOrderInvest = "https://app.shop.example/app/order/placeOrderInvest";
    public static final String groupList = "https://app.shop.example/app/goodMergeCombination/list";
    public static final String detailList = "https://app.shop.example/app/goodMergeCombination/detailList";
    public static final String userBonusList = "https://app.shop.example/app/userProperty/userBonusList";
    public static final String bonusDetail = "https://app.shop.example/app/user/bonusDetail ";
    public static final String bonusImage = "https://app.shop.example/app/user/bonusImage";


    /**
     * Ends with '/', unlike most endpoints, so anything concatenated to it comes after the slash.
     */
    public final static String userGet = "https://app.shop.example/app/user/get/";

    public final static String memberCard = "https://app.shop.example/app/user/memberCard";//会员卡

    public final static String getQrcodeAll = "https://app.shop.example/app/user/getQrcodeAll";

    public final static String listByType = "https://app.shop.example/app/user/fav/listByType";

    public final static String getUserCode = "https://app.shop.example/app/user/getUserCode";

    /**
     * The order endpoints from here to getMyGiveGiftsList share the order path.
     */
    public final static String cancelOrder = "https://app.shop.example/app/order/cancel";
    public final static String deleteOrderById = "https://app.shop.example/app/order/deleteOrderById";
    public final static String delivery = "https://app.shop.example/app/order/delivery";
    public final static String signOrder = "https://app.shop.example/app/order/sign";
    public final static String countOrderStateNum = "https://app.shop.example/app/order/countOrderStateNum";
    public final static String getMyGroupBookingList = "https://app.shop.example/app/order/getMyGroupBookingList";
    public final static String getMyGiveGiftsList = "https://app.shop.example/app/order/getMyGiveGiftsList";

    public final static String JuiceList = "https://app.shop.example/app/category/JuiceList";

    public final static String anotherList = "https://app.shop.example/app/order/anotherList";

    public final static String saveFeedback = "https://app.shop.example/app/user/saveFeedback";

    public final static String getGoodGifts = "https://app.shop.example/app/good/getGoodGifts";
    public final static String saveRemarkGreeting = "https://app.shop.example/app/order/saveRemarkGreeting";
    public final static String applyForAftersale = "https://app.shop.example/app/order/applyForAftersale";
    public final static String saveAftersaleWithBuyer = "https://app.shop.example/app/order/saveAftersaleWithBuyer";
    /**
     * turntableWinnerLog and plturntableWinnerLog differ only by their pl prefix.
     */
    public static final String turntableWinnerLog = "https://app.shop.example/app/lottery/turntableWinnerLog";

    public static final String plturntableWinnerLog = "https://app.shop.example/app/lottery/plturntableWinnerLog";

    public static final String myInformation = "https://app.shop.example/app/user/myInformation";

    public static final String selectPath = "https://app.shop.example/app/user/selectPath";

    /**
     * refund, getAftersale and aftersalelist share the order path.
     */
    public static final String refund = "https://app.shop.example/app/order/refund";
    public static final String getAftersale = "https://app.shop.example/app/order/getAftersale";
    public static final String aftersalelist = "https://app.shop.example/app/order/aftersale/list";

    public static final String cancelAftersale = "https://app.shop.example/app/order/cancelAftersale";


    //查询收货物流列表
    public static final String expresslist = "https://app.shop.example/app/order/express/list";


    /**
     * place differs from GroupBookingPlaceOrder, placeOrderInvest and placeExchangeable1; each
     * names a separate endpoint.
     */
    public static final String place = "https://app.shop.example/app/order/place";

    public static final String saveInvoice = "https://app.shop.example/app/invoice/saveInvoice";
    //订单详情

    public static final String orderDetail = "https://app.shop.example/app/order/get";


    /**
     * Shares the user path with the other user endpoints.
     */
    public static final String getSharingImgData = "https://app.shop.example/app/user/getSharingImgData";

    public static final String selectGroupBookingList = "https://app.shop.example/app/good/selectGroupBookingList";

    public static final String selectRecommendGroupBooking = "https://app.shop.example/app/good/selectRecommendGroupBooking";

    public static final String isCanGroupBooking = "https://app.shop.example/app/good/isCanGroupBooking";
    /**
     * groupBookingTobuy is under the cart path, while the other group booking endpoints are not.
     */
    public static final String groupBookingTobuy = "https://app.shop.example/app/good/cart/groupBookingTobuy";
    public static final String groupBookingGood = "https://app.shop.example/app/good/groupBookingGood";
    public static final String groupBookingDetails = "https://app.shop.example/app/order/groupBookingDetails";


    /**
     * getCoffeeCode, getProducts and deleteCoffeeCode share the coffee path.
     */
    public static final String getCoffeeCode = "https://app.shop.example/app/coffee/getCoffeeCode";
    public static final String getProducts = "https://app.shop.example/app/coffee/getProducts";
    public static final String deleteCoffeeCode = "https://app.shop.example/app/coffee/deleteCoffeeCode";


    //主页
    public static final String homeRecommend = "https://app.shop.example/app/good/homeRecommend";
    public static final String GroupBookingPlaceOrder = "https://app.shop.example/app/order/GroupBookingPlaceOrder";

    /**
     * A compile-time int constant, so readers get 0 copied in and must be recompiled if it
     * changes.
     */
    public static final int way = 0;
    public static final String selectActivityGoodList = "https://app.shop.example/app/good/selectActivityGoodList";

    /**
     * companyUrl and followUrl point to an external host, not the app's server.
     */
    public static final String companyUrl = "https://mp.weixin.qq.com/s/ku4y_6a7XDBmpDGP-chM2g";
    public static final String followUrl = "https://mp.weixin.qq.com/s/YHkp-3eyaLjniZKbZxZtcw";

    public static final String like = "https://app.shop.example/app/topic/like";

    public static final String turntableList = "https://app.shop.example/app/lottery/turntableList";
    public static final String homeShowOrderList = "https://app.shop.example/app/order/homeShowOrderList";

    /**
     * RankingDetailList, RankSort and listHome share one ranking path.
     */
    public static final String RankingDetailList = "https://app.shop.example/app/goodMergeRanking/detailList";
    public static final String RankSort = "https://app.shop.example/app/goodMergeRanking/list";
    public static final String listHome = "https://app.shop.example/app/goodMergeRanking/listHome";

    public static final String liveInfoFirstPage = "https://app.shop.example/app/wxLiveInfo/liveInfoFirstPage";

    /**
     * A static page on the same host as vipUrl, not an app endpoint.
     */
    public static final String Exrule = "https://api.shop.example/staticDist/app/points.html";

    public static final String addUrl = "https://link.shop.example/HoPu";
    public static final String addressget = "https://app.shop.example/app/address/get";
    /**
     * latest and getNewVersion end with '/', like userGet, so a trailing segment can follow.
     */
    public static final String latest = "https://app.shop.example/app/sys/latestVersion/";
    public static final String getNewVersion = "https://app.shop.example/app/sys/getNewVersion/";

    /**
     * Points to a separate web host from the app endpoints.
     */
    public static final String RecUrl = "https://www.shop.example/bonusdescription/index.html";
    public static final String getInvoiceList = "https://app.shop.example/app/invoice/getInvoiceList";
    public static final String getInvoiceOrderList = "https://app.shop.example/app/invoice/getInvoiceOrderList";

    public final static String userLogOff = "https://app.shop.example/app/user/userLogOff";

    public final static String userBonusSave = "https://app.shop.example/app/userProperty/userBonusSave";

    public static final String feedbackList = "https://app.shop.example/app/user/feedbackList";

    public static final String ranks = "https://app.shop.example/app/intimacy/ranks";
    /**
     * Same page as vipUrl with type=3 in the query.
     */
    public static final String WalletRule = "https://api.shop.example/staticDist/xieyi.html?type=3";
    public static final String getAftersaleDetail = "https://app.shop.example/app/order/getAftersaleDetail";
    public static final String getInvoiceDetail = "https://app.shop.example/app/invoice/getInvoiceDetail";

    public final static String privacyPolicie = "http://www.shop.example/appdocumentation/privacyPolicies.html";
    public final static String registerProtocol = "http://www.shop.example/appdocumentation/registerProtocol.html";

    public static final String dadaDetail = "https://app.shop.example/app/order/dadaDetail";

    public static final String awardTurntableOrdersumbit = "https://app.shop.example/app/awardTurntableOrder/submit";

    /**
     * Has no trailing slash, unlike dizhi and upPic, so a path appended to it must begin with '/'.
     */
    public static final String VIDEOURL = "https://video.shop.example";

    public static final String addCart = "https://app.shop.example/app/goodMergeCombination/addCart";

    public static final String listIntimacyRule = "https://app.shop.example/app/intimacy/rules";

    public static final String newTaskAward = "https://app.shop.example/app/intimacy/newTaskAward";

    /**
     * Also has no trailing slash; any path concatenated to it must supply its leading '/'.
     */
    public static final String IMGROOTHOST = "https://picture.shop.example";

    public static final String getDelivery = "https://app.shop.example/app/awardTurntableOrder/getDelivery";

    public static final String lookUserMobile = "https://app.shop.example/app/user/lookUserMobile";

    public static final String getExchangeableGoods = "https://app.shop.example/app/intimacy/getExchangeableGoods";

    public static final String refundGift = "https://app.shop.example/app/order/refundGift";

    /**
     * The last of the order endpoints; its path ends in 1.
     */
    public static final String placeExchangeable1 = "https://app.shop.example/app/order/placeExchangeable1";


}
