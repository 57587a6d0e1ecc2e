/*
 * Runs the shopping-cart screen. It posts numbered requests through MyPostUtil, and
 * returnJsonResult handles every reply by branching on the id that was passed to post. The
 * cart-list reply (id 4) splits cart rows into online_ware, offline_ware and bags. commonSet then
 * copies one of those lists, chosen by mark, into list_ware, which the Loadpter adapter draws and
 * countPrice totals. The delivery mode in type is set by Expressmail, take, comGift or the r_two
 * click. It decides which header rows show, which free-shipping threshold applies and which checks
 * checkout runs. Store choices live in SPUtils keys shared with other screens, and checkout passes
 * comma-joined cart ids to AddOrderActivity.
 */
package com.lansaria.app.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.address.TakeAddressActivity;
import com.lansaria.app.address.UpdateAddressActivity;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.ActivityData;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.AddressData;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.BarCodeData;
import com.lansaria.app.bean.OptionBarWareBean;
import com.lansaria.app.bean.ShopFlagBean;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.bean.StoreData;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.map.OrderMapActivity;
import com.lansaria.app.map.SelectMapActivity;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.WareDetailActivity;
import com.lansaria.app.zxing.qr.MipcaActivityCapture;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the page, the list header and the mode cards, and its
 * own result listener for every request it posts, so each request id it uses needs a branch in
 * returnJsonResult. The inflated header layout (field view) is added to listView as a list header,
 * so the mode cards, store, address, bag and promotion rows scroll together with the cart rows.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    ImageView iv_back;
    RelativeLayout r_transport;
    LinearLayout linearLayout1;
    ImageView iv_open;
    RelativeLayout r_one, r_two, r_three, r_four;

    ImageView iv_type;
    ImageView iv_one_check, iv_two_check, iv_three_check, iv_four_check;
    TextView tv_one_text, tv_two_text, tv_three_text, tv_four_text;
    ImageView iv_one, iv_two, iv_three, iv_vip_close;

    TextView tv_coudan;
    ListView listView;
    TextView tv_type_style, tv_distance_time, tv_namephone, tv_detail_address;
    RelativeLayout r_store, rl_address, r_bottom, r_saosao, r_time, rl_address_alreay, r_vip;
    TextView tv_go_count, tv_distance, tv_time, tv_vip_money, tv_vip_money1, tv_price, tv_store_meno, tv_type_meno, tv_store_name;
    /**
     * Coordinates of the delivery address. They are copied from addressBean when the default
     * address loads (reply 23) or an address page returns (request 4). The _shop pair is set only
     * from a chosen store in onActivityResult.
     */
    public String latitude, longitude, longitude_shop, latitude_shop;
    /**
     * Store described in the checkout and map extras. take and the pickup click rebuild it from
     * saved SPUtils keys, and a store page result (request 3) replaces it with the chosen store.
     */
    StoreBean dataBean;
    ImageView iv_saosao;
    /**
     * Dialog opened by explain; it is kept in a field so that its button listener can dismiss it.
     */
    Dialog dlgm;

    ImageView iv_all_check, iv_close_swith;
    TextView tv_bu_han, tv_title, tv_title1, tv_title_gift, tv_distance_selft;

    /**
     * Quantity sent with the latest edit request. The local count is changed to it only after the
     * server answers success: branch 6 handles cart rows and branch 12 handles bags.
     */
    public int numShop;
    /**
     * Membership value saved in preferences and refreshed by the user reply (id 26). Throughout
     * the class, a logged-in user (non-empty userId) whose value is empty or anything but "0" sees
     * real prices. Everyone else sees origin prices.
     */
    private String friendsQualified;
    private String userId;
    GridView gv;

    View view;
    /**
     * Whether the delivery-mode panel linearLayout1 is expanded. r_transport toggles it, and
     * commonsel collapses it.
     */
    boolean open = true;
    /**
     * Rows the cart adapter shows. commonSet refills it from online_ware or offline_ware, so any
     * change that must survive a refresh has to be made in those lists as well.
     */
    List<BarCodeBean> list_ware = new ArrayList<>();
    /**
     * Available rows (skuState "1" with enough stock) of the list the current mode uses, rebuilt
     * on each cart load. It holds online rows for express or gift, store rows for takeout, and
     * nothing otherwise. The promotion popup matches its items against it to show counts.
     */
    List<BarCodeBean> userWare = new ArrayList<>();

    /**
     * Cart rows per channel after duplicates are removed. online_ware holds shop "1" rows of
     * skuType 1, and offline_ware holds the saved store's rows of skuType 2. Each list has its
     * available rows placed first.
     */
    List<BarCodeBean> online_ware = new ArrayList<>();
    List<BarCodeBean> offline_ware = new ArrayList<>();

    /**
     * Bag rows of the saved store whose anccCode equals Constans.trumpetCode or Constans.bigCode.
     * After a cart load it holds at most one of each, trumpet code first.
     */
    List<BarCodeBean> bags = new ArrayList<>();
    /**
     * Index in list_ware of the row whose quantity edit is pending; branch 6 writes numShop into
     * that row.
     */
    public int pos = -1;
    /**
     * Membership state derived from friendsQualified: it is false when that value is empty or "0".
     * It hides the r_vip banner and chooses the member price layout in the promotion popup.
     */
    private boolean ismenbel = false;
    LinearLayout linearLayout17;
    LinearLayout linearLayout2;
    /**
     * Next action of the all-check button. true means the next tap clears every row, and false
     * means the next tap selects all. Cart loads and chechIsAllChecj set it to false.
     */
    boolean flagcheck = true;
    /**
     * Delivery mode: -1 before any choice, 0 express (Expressmail), 1 pickup (r_two click), 2
     * takeout (take), 12 gift (comGift). Checkout refuses -1 and sends the value as the type
     * extra.
     */
    private int type = -1;
    /**
     * Comma-joined skuIds of the lines sent to checkout; it is rebuilt on each checkout tap.
     */
    private String skuIds = "";
    /**
     * Selects which list commonSet copies into list_ware. Express and gift set 0; pickup and
     * takeout set 1.
     */
    public int mark = 0;  //0: 线上  1 门店
    private int overdueDay = 0;

    RelativeLayout r67, r_switch_ac;
    View head_activies;

    TextView tv9, tv009;
    ActApter actApter;
    View head_bag;

    TextView tv_bag_num, tv_bag_meno;

    ImageView iv_add_trumpet, iv_reduce_trumpet, iv_add_big, iv_reduce_big;
    TextView tv_trumpet, tv_big, tv_input_number_trumpet, tv_input_number_big;
    /**
     * Promotion goods from reply 35. They are the data for the popup adapter and the source of the
     * type "7" header strip.
     */
    List<BarCodeBean> activityMenos = new ArrayList<>();
    /**
     * isSwith marks that a mode or store was just picked. commonSet shows the r_switch_ac banner
     * once for it and then resets isSwith, unless isCloseMeno was cleared by closing that banner.
     */
    public boolean isSwith = false;
    public boolean isCloseMeno = true;
    ImageView iv_bg, iv_close;
    TextView tv11, tv12;

    /**
     * Express free-shipping threshold (text) and the amount it waives (value), both from reply 3.
     * They stay at "0.00" and 0 if that reply fails. A negative value selects the wording without
     * an amount.
     */
    String text = "0.00";
    double value;
    /**
     * Takeout pair read from the dadaMoneyOff object of reply 3. countPrice uses it when type is
     * 2.
     */
    String texttake = "0.00";
    double valueTake;
    ImageView iv_xu_one, iv_xu_two, iv_xu_three, iv_xu_four;
    /**
     * Recommended goods shown in gv when the cart is empty.
     */
    List<WareBean> listLike = new ArrayList<>();
    /**
     * Promotion goods with activityType "7". comActivits rebuilds this list for the header strip,
     * and the strip's add buttons index into it.
     */
    List<BarCodeBean> acs = new ArrayList<>();
    /**
     * Index in list_ware of the row waiting for deletion; branch 13 removes the mode-list entry
     * with that row's id.
     */
    int delpos = -1;
    /**
     * Index in bags of the bag whose quantity edit is pending, or -1 when no bag with the tapped
     * code exists; branch 12 writes numShop into that bag.
     */
    int bgspos = -1;
    /**
     * Read by take, together with ismenbel, to decide whether the membership banner shows.
     */
    private boolean vip = true;
    /**
     * Set when the scan hint is closed, so a later switch to pickup keeps r_saosao hidden.
     */
    private boolean isclose = false;
    View viewActivity;
    private PopupWindow popupWindowAcivity;
    TextView tv_pop_count_money;
    ImageView iv_close_pop;
    /**
     * Payable total as a decimal string written by countPrice; originTotalAmt keeps the
     * origin-price sum. The popup, checkout and ISatisfied parse totalAmt.
     */
    private String totalAmt;
    private String originTotalAmt;
    /**
     * Most recent instance of the screen. UI finishes the instance already stored here before
     * storing itself.
     */
    public static ShopActivity shopActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // With no saved token the screen goes straight to login and finishes, so none of the views
        // or requests below are set up.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            Intent intent = new Intent(ShopActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            UI();
        }
    }

    /**
     * Binds the views, then starts the first loads. Views inside the header layout are looked up
     * on the field view, while the footer, title and scan views are looked up on the activity;
     * using the wrong parent returns null. The first resh sets the adapter over an empty list, and
     * replies 3, 26 and 23 fill in the rest.
     */
    private void UI() {
        TextView tv_titleitem;
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("购物车");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        gv = (GridView) findViewById(R.id.gv);
        // Only one cart screen is kept: an older instance still referenced here is closed before
        // this one takes its place.
        if (shopActivity != null) {
            shopActivity.finish();
        }
        shopActivity = this;
        listView = (ListView) findViewById(R.id.listview);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        tv_title_gift = (TextView) findViewById(R.id.tv_title_gift);
        tv_bu_han = (TextView) findViewById(R.id.tv_bu_han);
        Constans.isx = false;
        tv_price = (TextView) findViewById(R.id.tv_price);
        r67 = (RelativeLayout) findViewById(R.id.r67);
        // Goods to preselect, passed in by the launching intent. It is null when none were passed,
        // and then the cart load selects every row that can be selected.
        shopFlagBeans = (List<ShopFlagBean>) getIntent().getSerializableExtra("shopFlagBeans");
        // Header layout holding the mode cards, store, address, bag and promotion rows; it becomes
        // the list header below.
        view = getLayoutInflater().inflate(R.layout.item_shop_head, null);
        linearLayout17 = (LinearLayout) view.findViewById(R.id.linearLayout17);
        r_switch_ac = (RelativeLayout) view.findViewById(R.id.r_switch_ac);
        iv_close_swith = (ImageView) view.findViewById(R.id.iv_close_swith);
        iv_close_swith.setOnClickListener(this);
        tv_distance_selft = (TextView) view.findViewById(R.id.tv_distance_selft);
        head_activies = view.findViewById(R.id.head_activies);
        tv9 = (TextView) view.findViewById(R.id.tv9);
        r_act = (RelativeLayout) view.findViewById(R.id.r_act);
        r_act.setOnClickListener(this);
        iv_xu_one = (ImageView) view.findViewById(R.id.iv_xu_one);
        iv_xu_two = (ImageView) view.findViewById(R.id.iv_xu_two);
        iv_xu_three = (ImageView) view.findViewById(R.id.iv_xu_three);
        iv_xu_four = (ImageView) view.findViewById(R.id.iv_xu_four);
        iv_saosao = (ImageView) findViewById(R.id.iv_saosao);
        iv_saosao.setOnClickListener(this);
        tv_type_meno = (TextView) view.findViewById(R.id.tv_type_meno);
        view.findViewById(R.id.r_map).setOnClickListener(this);
        tv_vip_money1 = (TextView) view.findViewById(R.id.tv_vip_money1);
        iv_four_check = (ImageView) view.findViewById(R.id.iv_four_check);
        tv_four_text = (TextView) view.findViewById(R.id.tv_four_text);
        tv_go_count = (TextView) findViewById(R.id.tv_go_count);
        tv_go_count.setOnClickListener(this);
        tv_vip_money = (TextView) view.findViewById(R.id.tv_vip_money);
        tv_type_style = (TextView) view.findViewById(R.id.tv_type_style);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title_gift = (TextView) view.findViewById(R.id.tv_title_gift);
        r_one = (RelativeLayout) view.findViewById(R.id.r_one);
        r_time = (RelativeLayout) view.findViewById(R.id.r_time);
        findViewById(R.id.tv_all_delete).setOnClickListener(this);
        tv009 = (TextView) view.findViewById(R.id.tv009);
        rl_address_alreay = (RelativeLayout) view.findViewById(R.id.rl_address_alreay);
        rl_address_alreay.setOnClickListener(this);
        tv_detail_address = (TextView) view.findViewById(R.id.tv_detail_address);
        tv_namephone = (TextView) view.findViewById(R.id.tv_namephone);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_distance_time = (TextView) view.findViewById(R.id.tv_distance_time);
        tv_store_meno = (TextView) view.findViewById(R.id.tv_store_meno);
        tv_coudan = (TextView) view.findViewById(R.id.tv_coudan);
        tv_coudan.setOnClickListener(this);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        r_vip = (RelativeLayout) view.findViewById(R.id.r_vip);
        r_vip.setOnClickListener(this);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv12 = (TextView) findViewById(R.id.tv12);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        findViewById(R.id.iv_close).setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        r_bottom = (RelativeLayout) findViewById(R.id.r_bottom);
        r_saosao = (RelativeLayout) findViewById(R.id.r_saosao);
        r_one.setOnClickListener(this);
        r_two = (RelativeLayout) view.findViewById(R.id.r_two);
        r_two.setOnClickListener(this);
        r_three = (RelativeLayout) view.findViewById(R.id.r_three);
        r_three.setOnClickListener(this);
        r_four = (RelativeLayout) view.findViewById(R.id.r_four);
        r_four.setOnClickListener(this);
        iv_one_check = (ImageView) view.findViewById(R.id.iv_one_check);
        iv_two_check = (ImageView) view.findViewById(R.id.iv_two_check);
        iv_three_check = (ImageView) view.findViewById(R.id.iv_three_check);
        r_transport = (RelativeLayout) view.findViewById(R.id.r_transport);
        head_bag = view.findViewById(R.id.head_bag);
        r_transport.setOnClickListener(this);
        iv_type = (ImageView) view.findViewById(R.id.iv_type);
        iv_open = (ImageView) view.findViewById(R.id.iv_open);
        tv_one_text = (TextView) view.findViewById(R.id.tv_one_text);
        tv_two_text = (TextView) view.findViewById(R.id.tv_two_text);
        tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
        tv_store_name.setOnClickListener(this);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_three_text = (TextView) view.findViewById(R.id.tv_three_text);
        linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        r_store = (RelativeLayout) view.findViewById(R.id.r_store);
        r_store.setOnClickListener(this);
        r_title = (RelativeLayout) findViewById(R.id.r_title);
        tv_bag_meno = (TextView) view.findViewById(R.id.tv_bag_meno);
        tv_bag_num = (TextView) view.findViewById(R.id.tv_bag_num);
        r_title.setOnClickListener(this);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_trumpet = (TextView) view.findViewById(R.id.tv_trumpet);
        tv_big = (TextView) view.findViewById(R.id.tv_big);
        iv_reduce_trumpet = (ImageView) view.findViewById(R.id.iv_reduce_trumpet);
        iv_reduce_trumpet.setOnClickListener(this);
        tv_input_number_trumpet = (TextView) view.findViewById(R.id.tv_input_number_trumpet);
        iv_add_trumpet = (ImageView) view.findViewById(R.id.iv_add_trumpet);
        iv_add_trumpet.setOnClickListener(this);
        iv_reduce_big = (ImageView) view.findViewById(R.id.iv_reduce_big);
        iv_reduce_big.setOnClickListener(this);
        iv_add_big = (ImageView) view.findViewById(R.id.iv_add_big);
        tv_input_number_big = (TextView) view.findViewById(R.id.tv_input_number_big);
        iv_add_big.setOnClickListener(this);
//        全选
        iv_all_check = (ImageView) findViewById(R.id.iv_all_check);
        // Taps alternate between clearing and selecting all rows, driven by flagcheck.
        // setIsAllCheck still leaves unselected any row whose skuState is not "1" or whose stock
        // is short.
        iv_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagcheck) {
                    flagcheck = false;
                    setIsAllCheck(false);
                } else {
                    flagcheck = true;
                    setIsAllCheck(true);
                }
            }
        });
        Constans.isgo = true;
        // Added before resh first sets the adapter, because older platform versions reject header
        // views added after setAdapter.
        listView.addHeaderView(view);
        // No mode has been chosen yet, so the tv_bu_han note shows and the free-shipping bar
        // r_title stays hidden until a mode method shows it.
        if (type == -1) {
            tv_bu_han.setVisibility(View.VISIBLE);
            r_title.setVisibility(View.GONE);
        }
        // Sets the adapter over the empty list and runs countPrice, which also gives totalAmt a
        // value before createDialogAct formats it below.
        resh();
        // Reply 3 picks the starting mode and triggers the cart load, so rows appear only after it
        // returns.
        getData();
        getUser_2();
        getAddress();
        // Membership is first derived from saved preferences here; reply 26 later recomputes it
        // from the server.
        friendsQualified = SPUtils.getSValues("friendsQualified");
        userId = SPUtils.getSValues("userId");
        if (TextUtils.isEmpty(friendsQualified)) {
            ismenbel = false;
        } else {
            if (friendsQualified.equals("0")) {
                ismenbel = false;
            } else {
                ismenbel = true;
            }
        }
        // The promotions popup is built once here; r_act refreshes its total and adapter and shows it.
        createDialogAct();

    }

    /**
     * Asks for up to 500 stores near Constans.lon and Constans.lat. Reply 22 only looks for the
     * saved shopId, to learn whether that store takes delivery orders. The token is added only
     * when one is saved.
     */
    private void getStore() {
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
        }
        myPostUtil.pS("offset", "0");
        myPostUtil.pS("limit", "500");
        myPostUtil.pS("longitude", String.valueOf(Constans.lon));
        myPostUtil.pS("latitude", String.valueOf(Constans.lat));
        myPostUtil.post("https://app.shop.example/app/shop/selectShopList", this, 22, this, false);
    }

    /**
     * Loads the default address of addressType 2. Reply 23 stores it in addressBean and fills the
     * address rows.
     */
    private void getAddress() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("addressType", String.valueOf(2));
        myPostUtil.post("https://app.shop.example/app/address/default", this, 23, this, true);
    }

    /**
     * Hides both promotion views, then requests promotion goods: shop "1" for express or gift, the
     * saved store for takeout. Pickup, no mode, and takeout without a saved store post nothing, so
     * the promotion views stay hidden in those cases.
     */
    public void getActivityMeno() {
        head_activies.setVisibility(View.GONE);
        r_act.setVisibility(View.GONE);
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        if (type == 0 || type == 12) {
            myPostUtil.pS("shopId", "1");
            myPostUtil.post("https://app.shop.example/app/good/selectActivityGoodList", this, 35, this, true);
        } else if (type == 2) {
            if (TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                r_act.setVisibility(View.GONE);
            } else {
                myPostUtil.pS("shopId", SPUtils.getSValues("shopId"));
                myPostUtil.post("https://app.shop.example/app/good/selectActivityGoodList", this, 35, this, true);
            }
        }
    }

    @Override
    public void onResume() {
        // Constans.isShopResh is a flag shared across screens. When it is set, the cart reloads
        // once and the flag is cleared, so later resumes skip the reload.
        if (Constans.isShopResh) {
            getShopList();
        }
        Constans.isShopResh = false;
        super.onResume();
    }

    //    猜您喜欢
    public void getLike() {
        // Recommendation request for the current shop, answered by branch 8; it is called when the
        // cart turns out empty.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.post("https://app.shop.example/app/good/recommend/list", this, 8, this, true);
    }

    /**
     * Fetches the user record, with the userId in the request path. Branch 26 refreshes membership
     * and the banner price, then redraws the cart prices.
     */
    private void getUser_2() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 26, this, true);
    }

    //    清空购物车
    public void clear() {
        // Empties the whole cart on the server. Branch 14 reloads the list only on success, so a
        // failure leaves the rows in place.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.post(Constans.removeAll, this, 14, this, true);
    }

    /**
     * Read by isWarebl. The cart load checks it for null and emptiness before using it.
     */
    List<ShopFlagBean> shopFlagBeans;

    /**
     * Sets isXz on every row with skuState "1" and stock of at least num, and always clears it on
     * other rows. The icon shows checked only when selecting and at least one row has skuState
     * "1". For example, a cart with one such row (stock 5, num 2) and one row with skuState "0"
     * selects the first row, clears the second and shows the icon checked. Ends with resh so the
     * totals follow.
     */
    public void setIsAllCheck(boolean isXz) {
        int cunt = 0;
        for (int i = 0; i < list_ware.size(); i++) {
            if (list_ware.get(i).skuState.equals("1")) {
                cunt++;
                if (list_ware.get(i).stock < list_ware.get(i).num) {
                    list_ware.get(i).isXz = false;
                } else {
                    list_ware.get(i).isXz = isXz;
                }
            } else {
                list_ware.get(i).isXz = false;
            }
        }
        if (isXz) {
            if (cunt > 0) {
                iv_all_check.setImageResource(R.mipmap.selection1);
            } else {
                iv_all_check.setImageResource(R.mipmap.unchecked1);
            }
        } else {
            iv_all_check.setImageResource(R.mipmap.unchecked1);
        }
        resh();
    }

    // 只勾选 shopFlagBeans 中包含的商品
    public void setOnLoadCheck(boolean isXz) {
        // cunt1 counts rows that could be selected, and cunt counts those that are also listed in
        // shopFlagBeans, which are the only rows set to isXz. The icon shows checked only if every
        // selectable row was listed. With three selectable rows of which two are listed, cunt is 2
        // and cunt1 is 3, so the icon stays unchecked.
        int cunt = 0;
        int cunt1 = 0;

        for (int i = 0; i < list_ware.size(); i++) {
            if (list_ware.get(i).skuState.equals("1")) {
                if (list_ware.get(i).stock >= list_ware.get(i).num) {
                    cunt1++;
                }
            }
            if (list_ware.get(i).skuState.equals("1") && isWarebl(list_ware.get(i))) {
                if (list_ware.get(i).stock < list_ware.get(i).num) {
                    list_ware.get(i).isXz = false;
                } else {
                    cunt++;
                    list_ware.get(i).isXz = isXz;
                }
            } else {
                list_ware.get(i).isXz = false;
            }
        }
        if (isXz) {
            if (cunt > 0 && cunt == cunt1) {
                iv_all_check.setImageResource(R.mipmap.selection1);
            } else {
                iv_all_check.setImageResource(R.mipmap.unchecked1);
            }
        } else {
            iv_all_check.setImageResource(R.mipmap.unchecked1);
        }
        resh();
    }


    /**
     * Matches by goodId against every entry of shopFlagBeans, so any entry with the same goodId
     * counts whatever its sku. shopFlagBeans must be non-null here.
     */
    public boolean isWarebl(BarCodeBean barCodeBean) {
        boolean isFlag = false;
        for (int j = 0; j < shopFlagBeans.size(); j++) {
            if (barCodeBean.goodId.equals(shopFlagBeans.get(j).goodId)) {
                isFlag = true;
            }
        }
        return isFlag;
    }

    /**
     * Writes the bag counts and priced labels into the bag row. The entry whose anccCode equals
     * Constans.trumpetCode gets the "中号" label, and the Constans.bigCode entry gets "大号". The
     * price follows the member rule described at friendsQualified. A bag missing from the list
     * leaves its text as it was.
     */
    private void ComBags() {
        for (int i = 0; i < bags.size(); i++) {
            if (bags.get(i).anccCode.equals(Constans.trumpetCode)) {
                String text = "";
                text = text + "中号";
                if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                    text = text + " : " + "¥" + bags.get(i).getRealPrice();
                } else {
                    text = text + " : " + "¥" + bags.get(i).getOriginPrice();
                }
                tv_input_number_trumpet.setText(String.valueOf(bags.get(i).num));
                tv_trumpet.setText(text);
            } else if (bags.get(i).anccCode.equals(Constans.bigCode)) {
                String text = "";

                text = text + "大号";
                if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                    text = text + " : " + "¥" + bags.get(i).getRealPrice();
                } else {
                    text = text + " : " + "¥" + bags.get(i).getOriginPrice();
                }
                tv_input_number_big.setText(String.valueOf(bags.get(i).num));
                tv_big.setText(text);
            }
        }
    }

    /**
     * Requests the free-shipping thresholds for the current shop (branch 3). Its reply also
     * chooses the mode and loads the cart, so this call starts the refresh after launch and after
     * a store or address change.
     */
    private void getData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.post("https://app.shop.example/app/good/selectCartMoneyOff", this, 3, this, true);

    }

    /**
     * Loads the cart for the current shop; branch 4 rebuilds every cart list from the reply.
     */
    private void getShopList() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.post("https://app.shop.example/app/good/cart/list", this, 4, this, true);
    }

    /**
     * Switches to takeout: type 2 and mark 1, so the saved store's rows show. The header is set up
     * for delivery, the store row is rebuilt from saved keys, and the cart and promotions reload.
     * commonsel's resh runs first over the old rows, and getShopList refreshes them afterwards.
     */
    public void take() {
        tv_type_meno.setText("当前配送方式");
        tv_go_count.setText("立即购买");
        type = 2;
        r_saosao.setVisibility(View.GONE);
        iv_saosao.setVisibility(View.GONE);
        r_title.setVisibility(View.VISIBLE);
        tv_bu_han.setVisibility(View.GONE);
        commonunsel(r_one, iv_one_check, tv_one_text);
        commonunsel(r_two, iv_two_check, tv_two_text);
        commonsel(r_three, iv_three_check, tv_three_text, "外卖配送", R.mipmap.deliverydoor_to_door_icon1);
        commonunsel(r_four, iv_four_check, tv_four_text);
        iv_xu_four.setVisibility(View.GONE);
        iv_xu_three.setVisibility(View.VISIBLE);
        iv_xu_two.setVisibility(View.GONE);
        iv_xu_one.setVisibility(View.GONE);
        head_bag.setVisibility(View.GONE);
        r_time.setVisibility(View.GONE);
        r_store.setVisibility(View.VISIBLE);
        r_bottom.setVisibility(View.VISIBLE);
        // The membership banner shows only to non-members, and only while vip is true.
        if (!ismenbel) {
            if (vip) {
                r_vip.setVisibility(View.VISIBLE);
            } else {
                r_vip.setVisibility(View.GONE);
            }
        } else {
            r_vip.setVisibility(View.GONE);
        }
        // Only one address row is made visible here: the prompt when no address is loaded,
        // otherwise the filled row.
        if (addressBean == null) {
            rl_address.setVisibility(View.VISIBLE);
        } else {
            rl_address_alreay.setVisibility(View.VISIBLE);
        }

        // Without a saved store there is no distance or time to show, so those views are hidden
        // and the store row asks for a choice.
        if (TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
            tv_distance.setVisibility(View.GONE);
            tv_distance_time.setVisibility(View.GONE);
            tv009.setVisibility(View.GONE);
            try {
                tv009.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_store_meno.setText("请选择配送门店");
        } else {
            tv_distance.setVisibility(View.VISIBLE);
            tv_distance_time.setVisibility(View.VISIBLE);
            tv009.setVisibility(View.VISIBLE);
            try {
                tv009.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.time_icon), null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_store_meno.setText("配送门店: ");
        }
        // dataBean is rebuilt from saved keys each time this mode is entered, so checkout sends
        // the store currently held in preferences.
        dataBean = new StoreBean();
        dataBean.shopName = SPUtils.getSValues("shopName");
        dataBean.id = SPUtils.getSValues("shopId");
        dataBean.distance = SPUtils.getSValues("distance");
        dataBean.time = SPUtils.getSValues("time");
        tv_store_name.setText(SPUtils.getSValues("shopName"));
        tv_time.setText(SPUtils.getSValues("time"));

        // Distance from the saved store to the address. It is divided by 1000 and labelled km, so
        // getDistance is read as meters: 2345 becomes 2.345 before MyUtils.format1. Without an
        // address or a store the text reads 0.00km.
        if (addressBean != null && !TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
            tv_distance.setText(MyUtils.format1("" + MyUtils.getDistance(SPUtils.getSValues("longitude"), SPUtils.getSValues("latitude"), addressBean.longitude, addressBean.latitude) / 1000.0) + "km");
        } else {
            tv_distance.setText("0.00km");
        }
        // common runs after commonsel has set tv_type_style, since common branches on that label.
        common();
        mark = 1;
        getShopList();
        getActivityMeno();
    }

    /**
     * The refresh order matters: bag labels first, then rows, then countPrice, which reads the
     * isXz flags on the rows. The adapter is created once and afterwards only notified.
     */
    private void resh() {
        ComBags();
        if (loadpter == null) {
            loadpter = new Loadpter();
            listView.setAdapter(loadpter);
        } else {
            loadpter.notifyDataSetChanged();
        }
        countPrice();
    }

    /**
     * Copies the current mode's list into list_ware; a mark other than 0 or 1 leaves it empty. The
     * switch banner shows once per mode pick: isSwith is cleared here, so a later refresh hides
     * the banner again.
     */
    public void commonSet() {
        list_ware.clear();
        if (mark == 0) {
            list_ware.addAll(online_ware);
        } else if (mark == 1) {
            list_ware.addAll(offline_ware);
        }
        r_switch_ac.setVisibility(View.GONE);
        if (isSwith && isCloseMeno) {
            r_switch_ac.setVisibility(View.VISIBLE);
        }
        isSwith = false;
    }

    /**
     * Every reply arrives here with the id that was given to post. An empty body or the text
     * "null" is ignored, so a failed request changes nothing on screen. Most branches catch
     * exceptions and only print them, which leaves the earlier state as it was.
     */
    @Override
    public void returnJsonResult(String result, int id) {
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            // Thresholds for express (cartMoneyOff) and takeout (dadaMoneyOff). The threshold
            // texts are read before success is checked; the values are read only when the reply
            // reports success.
            if (id == 3) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean s = jsonObject.getBoolean("success");
                    text = jsonObject.getJSONObject("data").getJSONObject("cartMoneyOff").getString("text");
                    texttake = jsonObject.getJSONObject("data").getJSONObject("dadaMoneyOff").getString("text");
                    if (s) {
                        value = Double.parseDouble(jsonObject.getJSONObject("data").getJSONObject("cartMoneyOff").getString("value"));
                        valueTake = Double.parseDouble(jsonObject.getJSONObject("data").getJSONObject("dadaMoneyOff").getString("value"));
                        // A value of 0 or more names the waived amount. For example, text "99" and
                        // value 10.0 give "满99免10.0元邮费". A negative value gives the wording
                        // without an amount.
                        if (value >= 0) {
                            tv_title.setText("满" + text + "免" + value + "元邮费");
                            tv_title_gift.setText("满" + text + "免" + value + "元邮费");
                        } else {
                            tv_title.setText("满" + text + "免邮费");
                            tv_title_gift.setText("满" + text + "免邮费");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Constans.isgift, which this class only reads and resets, picks the first mode:
                // "3" means gift and "1" means express. Otherwise, shop "1" just loads the cart
                // with no mode chosen, and any other shop enters takeout. The value is reset to
                // "-1", so later replies, such as the one after a store change, take that last
                // path.
                if (Constans.isgift.equals("3")) {
                    comGift();
                } else if (Constans.isgift.equals("1")) {
                    Expressmail();
                } else {
                    if (MyUtils.shop().equals("1")) {
                        getShopList();
                    } else {
                        take();
                    }
                }
                Constans.isgift = "-1";
            } else if (id == 4) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An empty data field ends the branch with the server message, before any list
                    // is touched.
                    if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BarCodeData barCodeData = JSON.parseObject(result, BarCodeData.class);
                if (barCodeData.isSuccess()) {
                    try {
                        // Minimum order for takeout. If the field cannot be read, the previous
                        // value stays.
                        dadaMoneyStar = barCodeData.getData().dadaMoneyStart;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Store timing applies only when a store is saved. The mode is read back from
                    // the tv_type_style label that commonsel set. Pickup shows the store hours.
                    // Takeout checks the delivery window and asks for the store list (branch 22)
                    // to learn whether the store delivers at all.
                    if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                        tv_distance_time.setText(MyUtils.formatTime2(barCodeData.getData().scheduledTime));
                        if (tv_type_style.getText().equals("到店自提")) {
                            tv_go_count.setText("立即购买");
                            tv_time.setText(SPUtils.getSValues("startTime") + "~" + SPUtils.getSValues("endTime"));
                            tv_go_count.setBackgroundResource(R.drawable.grad_round21);
                        } else if (tv_type_style.getText().equals("外卖配送")) {
                            boolean istrue = MyUtils.isTime(SPUtils.getSValues("deliveryStartTime"), SPUtils.getSValues("deliveryEndTime"), 0);
                            if (istrue) {
                                tv009.setVisibility(View.VISIBLE);
                                tv_distance.setVisibility(View.VISIBLE);
                                tv_go_count.setText("立即购买");
                                tv_go_count.setBackgroundResource(R.drawable.grad_round21);
                            } else {
                                tv009.setVisibility(View.GONE);
                                tv_distance.setVisibility(View.VISIBLE);
                                tv_distance_time.setText("     已打烊");
                                tv_go_count.setText("已打烊");
                                tv_go_count.setBackgroundResource(R.drawable.grad_round64);
                            }
                            getStore();
                        }
                    }
                    // All lists are rebuilt from scratch. Each row goes to at most one bucket: the
                    // saved store's bag codes go to bags, shop "1" rows of skuType 1 go to
                    // online_ware, and the saved store's rows of skuType 2 go to offline_ware.
                    // Rows matching none of these are not bucketed here.
                    list_ware.clear();
                    online_ware.clear();
                    offline_ware.clear();
                    bags.clear();
                    for (int j = 0; j < barCodeData.getData().getData().size(); j++) {
                        if (barCodeData.getData().getData().get(j).shopId.equals(SPUtils.getSValues("shopId"))
                                && (barCodeData.getData().getData().get(j).anccCode.equals(Constans.trumpetCode) ||
                                barCodeData.getData().getData().get(j).anccCode.equals(Constans.bigCode))) {
                            // A row with the same skuId or the same anccCode as an earlier one
                            // replaces it, so the last such row in the reply wins.
                            boolean flag = true;
                            for (int m = 0; m < bags.size(); m++) {
                                if (barCodeData.getData().getData().get(j).skuId.equals(bags.get(m).skuId)
                                        || barCodeData.getData().getData().get(j).anccCode.equals(bags.get(m).anccCode)) {
                                    bags.set(m, barCodeData.getData().getData().get(j));
                                    flag = false;
                                }
                            }
                            if (flag) {
                                bags.add(barCodeData.getData().getData().get(j));
                            }
                        } else if (barCodeData.getData().getData().get(j).shopId.equals("1") && barCodeData.getData().getData().get(j).skuType == 1) {
//                             线上商品
                            if (!Constans.trumpetCode.equals(barCodeData.getData().getData().get(j).anccCode) && !Constans.bigCode.equals(barCodeData.getData().getData().get(j).anccCode)) {
                                boolean flag = true;
                                for (int m = 0; m < online_ware.size(); m++) {
                                    if (barCodeData.getData().getData().get(j).skuId.equals(online_ware.get(m).skuId)
                                            || barCodeData.getData().getData().get(j).anccCode.equals(online_ware.get(m).anccCode)) {
                                        online_ware.set(m, barCodeData.getData().getData().get(j));
                                        flag = false;
                                    }
                                }
                                if (flag) {
                                    online_ware.add(barCodeData.getData().getData().get(j));
                                }
                            }
                        } else if (barCodeData.getData().getData().get(j).shopId.equals(SPUtils.getSValues("shopId")) && barCodeData.getData().getData().get(j).skuType == 2) {
                            boolean flag = true;
                            for (int m = 0; m < offline_ware.size(); m++) {
                                if (barCodeData.getData().getData().get(j).skuId.equals(offline_ware.get(m).skuId)
                                        || barCodeData.getData().getData().get(j).anccCode.equals(offline_ware.get(m).anccCode)) {
                                    offline_ware.set(m, barCodeData.getData().getData().get(j));
                                    flag = false;
                                }
                            }
                            if (flag) {
                                offline_ware.add(barCodeData.getData().getData().get(j));
                            }
                        }
                    }
                    // Each mode list is split into available rows (skuState "1" and stock of at
                    // least num) and the rest, so that available rows can be placed first.
                    List<BarCodeBean> realOnline = new ArrayList<>();
                    List<BarCodeBean> noOnline = new ArrayList<>();
                    List<BarCodeBean> realOffLine = new ArrayList<>();
                    List<BarCodeBean> noOffLine = new ArrayList<>();
                    realOnline.clear();
                    noOnline.clear();
                    realOffLine.clear();
                    noOffLine.clear();
                    for (int p = 0; p < online_ware.size(); p++) {
                        if (online_ware.get(p).skuState.equals("1") && online_ware.get(p).stock >= online_ware.get(p).num) {
                            realOnline.add(online_ware.get(p));
                        } else {
                            noOnline.add(online_ware.get(p));
                        }
                    }
                    for (int p = 0; p < offline_ware.size(); p++) {
                        if (offline_ware.get(p).skuState.equals("1") && offline_ware.get(p).stock >= offline_ware.get(p).num) {
                            realOffLine.add(offline_ware.get(p));
                        } else {
                            noOffLine.add(offline_ware.get(p));
                        }
                    }
                    // Rows in the reply that did not land in the current mode's list, bags
                    // excepted, are appended to its unavailable part with skuState forced to "0",
                    // so they show greyed. With online row A and store row B under mark 0,
                    // online_ware becomes [A, B] and B is greyed. The parsed row object itself is
                    // changed.
                    if (mark == 0) {
                        for (int i = 0; i < barCodeData.getData().getData().size(); i++) {
                            boolean isIn = true;
                            for (int j = 0; j < online_ware.size(); j++) {
                                if (barCodeData.getData().getData().get(i).anccCode.equals(online_ware.get(j).anccCode)
                                        || barCodeData.getData().getData().get(i).skuId.equals(online_ware.get(j).skuId)) {
                                    isIn = false;
                                }
                            }
                            if (Constans.trumpetCode.equals(barCodeData.getData().getData().get(i).anccCode) || Constans.bigCode.equals(barCodeData.getData().getData().get(i).anccCode)) {
                                isIn = false;
                            }
                            if (isIn) {
                                boolean yi = true;
                                for (int m = 0; m < noOnline.size(); m++) {
                                    if (barCodeData.getData().getData().get(i).skuId.equals(noOnline.get(m).skuId)
                                            || barCodeData.getData().getData().get(i).anccCode.equals(noOnline.get(m).anccCode)) {
                                        BarCodeBean barCodeBean1 = new BarCodeBean();
                                        barCodeBean1 = barCodeData.getData().getData().get(i);
                                        barCodeBean1.skuState = "0";
                                        noOnline.set(m, barCodeBean1);
                                        yi = false;

                                    }
                                }
                                if (yi) {
                                    BarCodeBean barCodeBean1 = new BarCodeBean();
                                    barCodeBean1 = barCodeData.getData().getData().get(i);
                                    barCodeBean1.skuState = "0";
                                    noOnline.add(barCodeBean1);
                                }
                            }
                        }
                    }
                    // The same pass for store mode, run against offline_ware, so online rows show
                    // greyed there.
                    if (mark == 1) {
                        for (int i = 0; i < barCodeData.getData().getData().size(); i++) {
                            boolean isIn = true;
                            for (int j = 0; j < offline_ware.size(); j++) {
                                if (barCodeData.getData().getData().get(i).anccCode.equals(offline_ware.get(j).anccCode)
                                        || barCodeData.getData().getData().get(i).skuId.equals(offline_ware.get(j).skuId)) {
                                    isIn = false;
                                }
                            }
                            if (Constans.trumpetCode.equals(barCodeData.getData().getData().get(i).anccCode) || Constans.bigCode.equals(barCodeData.getData().getData().get(i).anccCode)) {
                                isIn = false;
                            }
                            if (isIn) {
                                boolean yi = true;
                                for (int m = 0; m < noOffLine.size(); m++) {
                                    if (barCodeData.getData().getData().get(i).skuId.equals(noOffLine.get(m).skuId)
                                            || barCodeData.getData().getData().get(i).anccCode.equals(noOffLine.get(m).anccCode)) {
                                        BarCodeBean barCodeBean1 = new BarCodeBean();
                                        barCodeBean1 = barCodeData.getData().getData().get(i);
                                        barCodeBean1.skuState = "0";
                                        noOffLine.set(m, barCodeBean1);
                                        yi = false;

                                    }
                                }
                                if (yi) {
                                    BarCodeBean barCodeBean1 = new BarCodeBean();
                                    barCodeBean1 = barCodeData.getData().getData().get(i);
                                    barCodeBean1.skuState = "0";
                                    noOffLine.add(barCodeBean1);
                                }
                            }
                        }
                    }
                    // The lists are refilled with available rows first, then unavailable ones.
                    // userWare gets only the available rows of the list the current type uses;
                    // pickup and no mode leave it empty.
                    online_ware.clear();
                    offline_ware.clear();
                    userWare.clear();
                    online_ware.addAll(realOnline);
                    online_ware.addAll(noOnline);
                    offline_ware.addAll(realOffLine);
                    offline_ware.addAll(noOffLine);
                    if (type == 0 || type == 12) {
                        userWare.addAll(realOnline);
                    } else if (type == 2) {
                        userWare.addAll(realOffLine);
                    }
                    // Bags are reordered to trumpet code then big code, keeping at most one of
                    // each; this is the order ComBags and countPrice walk them in.
                    BarCodeBean bigBag = null;
                    BarCodeBean midBag = null;
                    for (int k = 0; k < bags.size(); k++) {
                        if (Constans.trumpetCode.equals(bags.get(k).anccCode)) {
                            midBag = bags.get(k);
                        }
                        if (Constans.bigCode.equals(bags.get(k).anccCode)) {
                            bigBag = bags.get(k);
                        }
                    }
                    bags.clear();
                    if (midBag != null) {
                        bags.add(midBag);
                    }
                    if (bigBag != null) {
                        bags.add(bigBag);
                    }
                    commonSet();
                    // An empty list replaces the cart with the empty view and loads
                    // recommendations.
                    if (list_ware.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        r67.setVisibility(View.VISIBLE);
                        linearLayout2.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        r67.setVisibility(View.GONE);
                        r_saosao.setVisibility(View.GONE);
                        iv_saosao.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.VISIBLE);
                        getLike();
                    }
                    // Initial selection: only the preselected goods when the launching screen
                    // passed any, otherwise every selectable row. Setting flagcheck to false makes
                    // the next all-check tap select all.
                    if (shopFlagBeans!=null&&shopFlagBeans.size() > 0) {
                        setOnLoadCheck(true);
                    } else {
                        setIsAllCheck(true);
                    }
                    flagcheck = false;
                    // Repeats the steps of resh and also refreshes the popup adapter, whose counts
                    // depend on the new userWare.
                    ComBags();
                    if (loadpter == null) {
                        loadpter = new Loadpter();
                        listView.setAdapter(loadpter);
                    } else {
                        loadpter.notifyDataSetChanged();
                    }
                    countPrice();
                    setActApter();
                }
            } else if (id == 6) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success the row at pos takes numShop, and so does the matching entry of
                    // the mode list. This matters because commonSet next refills list_ware from
                    // that list and would otherwise bring back the old count. On failure the
                    // server message shows and the old count stays.
                    if (jsonObject.getBoolean("success")) {
                        list_ware.get(pos).num = numShop;
                        if (mark == 0) {
                            for (int j = 0; j < online_ware.size(); j++) {
                                if (online_ware.get(j).id.equals(list_ware.get(pos).id)) {
                                    online_ware.get(j).num = numShop;
                                }
                            }
                        } else if (mark == 1) {
                            for (int j = 0; j < offline_ware.size(); j++) {
                                if (offline_ware.get(j).id.equals(list_ware.get(pos).id)) {
                                    offline_ware.get(j).num = numShop;
                                }
                            }
                        }
                        commonSet();
                        resh();
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 8) {
                // A new grid adapter over listLike is set for each reply.
                WareData wareData = JSON.parseObject(result, WareData.class);
                if (wareData.isSuccess()) {
                    listLike.clear();
                    listLike.addAll(wareData.data);
                    LoadWare loadWare = new LoadWare();
                    gv.setAdapter(loadWare);
                }
            } else if (id == 12) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The bag count changes only after the server accepts it; bgspos was set by
                    // the bag button that was tapped.
                    if (jsonObject.getBoolean("success")) {
                        Constans.isgo = true;
                        bags.get(bgspos).num = numShop;
                        resh();
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 13) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The mode-list entry with the deleted row's id is removed, then list_ware is
                    // refilled. If that empties the cart, the empty view and recommendations
                    // replace it.
                    if (jsonObject.getBoolean("success")) {
                        if (mark == 0) {
                            for (int i = 0; i < online_ware.size(); i++) {
                                if (online_ware.get(i).id.equals(list_ware.get(delpos).id)) {
                                    online_ware.remove(i);
                                }
                            }
                        } else if (mark == 1) {
                            for (int i = 0; i < offline_ware.size(); i++) {
                                if (offline_ware.get(i).id.equals(list_ware.get(delpos).id)) {
                                    offline_ware.remove(i);
                                }
                            }
                        }
                        commonSet();
                        if (list_ware.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            r67.setVisibility(View.VISIBLE);
                            linearLayout2.setVisibility(View.GONE);
                            resh();
                        } else {
                            listView.setVisibility(View.GONE);
                            r67.setVisibility(View.GONE);
                            r_saosao.setVisibility(View.GONE);
                            iv_saosao.setVisibility(View.GONE);
                            linearLayout2.setVisibility(View.VISIBLE);
                            getLike();
                        }
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 14) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A cleared cart is reloaded from the server rather than emptied locally.
                    if (jsonObject.getBoolean("success")) {
                        Constans.isgo = true;
                        getShopList();
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 21) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                    // A successful scan with a non-zero data value reloads the cart. A data value
                    // of 0 shows "商品不存在!".
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        if (jsonObject.getInteger("data") != 0) {
                            getShopList();
                        } else {
                            ToastUtils.showCustomToast(this, "商品不存在!");
                        }
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 22) {
                try {
                    StoreData storeData = JSON.parseObject(result, StoreData.class);
                    // takeoutDeliveryType is reset first, so if the saved store is missing from
                    // the reply it stays empty and checkout does not block on it. A value of "-1"
                    // in takeout mode marks the store as not delivering and changes the button to
                    // its disabled look.
                    if (storeData.isSuccess()) {
                        takeoutDeliveryType = "";
                        for (int j = 0; j < storeData.data.size(); j++) {
                            if (storeData.data.get(j).id.equals(SPUtils.getSValues("shopId"))) {
                                takeoutDeliveryType = storeData.data.get(j).takeoutDeliveryType;
                                if (takeoutDeliveryType.equals("-1") && type == 2) {
                                    tv009.setVisibility(View.GONE);
                                    tv_distance.setVisibility(View.GONE);
                                    tv_distance_time.setText("     暂不支持配送");
                                    tv_go_count.setText("暂不支持");
                                    tv_go_count.setBackgroundResource(R.drawable.grad_round64);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 23) {
                try {
                    AddressData addressData = JSON.parseObject(result, AddressData.class);
                    // The prompt row is hidden first, and in takeout mode one of the two address
                    // rows is shown again. The text rows and coordinates are filled in any mode,
                    // so they are ready when takeout is picked later.
                    if (addressData.isSuccess()) {
                        addressBean = addressData.data;
                        rl_address.setVisibility(View.GONE);
                        if (type == 2) {
                            if (addressBean == null) {
                                rl_address.setVisibility(View.VISIBLE);
                            } else {
                                rl_address_alreay.setVisibility(View.VISIBLE);
                            }
                        }
                        tv_detail_address.setText(addressBean.addressLocation + addressBean.address);
                        tv_namephone.setText(addressBean.name + "       " + addressBean.mobileNumber);
                        longitude = addressBean.longitude;
                        latitude = addressBean.latitude;
                        if (addressBean != null && !TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                            tv_distance.setText(MyUtils.format1("" + MyUtils.getDistance(SPUtils.getSValues("longitude"), SPUtils.getSValues("latitude"), addressBean.longitude, addressBean.latitude) / 1000.0) + "km");
                        } else {
                            tv_distance.setText("0.00km");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 26) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        try {
                            // friendsQualified is saved only when overdueDay is present. The
                            // ismenbel check below then reads this new value.
                            if (!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("overdueDay"))) {
                                overdueDay = Integer.parseInt(jsonObject.getJSONObject("data").getString("overdueDay"));
                                SPUtils.setValues("friendsQualified", jsonObject.getJSONObject("data").getString("friendsQualified"));
                                friendsQualified = jsonObject.getJSONObject("data").getString("friendsQualified");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(friendsQualified)) {
                            ismenbel = false;
                        } else {
                            if (friendsQualified.equals("0")) {
                                ismenbel = false;
                            } else {
                                ismenbel = true;
                            }
                        }
                        // Membership decides whether the r_vip banner shows, and the member price
                        // fills the banner text. resh then redraws the rows and totals with the
                        // refreshed friendsQualified.
                        if (ismenbel) {
                            r_vip.setVisibility(View.GONE);
                        } else {
                            r_vip.setVisibility(View.VISIBLE);
                        }
                        tv_vip_money1.setText("¥ " + jsonObject.getJSONObject("data").getString("memberPrice") + "开通一年会员");
                        resh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 33) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                    // Popup edits and additions reload the whole cart, which also rebuilds
                    // userWare and so the popup counts.
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        getShopList();
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == 35) {
                try {
                    ActivityData activityData = JSON.parseObject(result, ActivityData.class);
                    // Promotion goods replace activityMenos. The promotion row shows only when
                    // there is at least one good, with the count in tv9. comActivits then rebuilds
                    // the header strip.
                    if (activityData.isSuccess()) {
                        activityMenos.clear();
                        activityMenos.addAll(activityData.data);
                        if (activityMenos.size() > 0) {
                            r_act.setVisibility(View.VISIBLE);
                            tv9.setText(activityMenos.size() + "个商品正在促销");
                        } else {
                            r_act.setVisibility(View.GONE);
                        }
                        comActivits();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the all-check icon checked only when every row with skuState "1" is selected. Such a
     * row that is short of stock can never be selected, so it keeps the icon unchecked, while an
     * empty list counts as all checked. flagcheck becomes false either way, so the next all-check
     * tap selects all.
     */
    public void chechIsAllChecj() {
        boolean isAllCheJ = true;
        for (BarCodeBean barCodeBean : list_ware) {
            if (!barCodeBean.isXz && barCodeBean.skuState.equals("1")) {
                isAllCheJ = false;
            }
        }
        if (isAllCheJ) {
            flagcheck = false;
            iv_all_check.setImageResource(R.mipmap.selection1);
        } else {
            flagcheck = false;
            iv_all_check.setImageResource(R.mipmap.unchecked1);
        }
        resh();
    }

    /**
     * Adapter over list_ware. position indexes that list directly, because the ListView handles
     * the header view separately from this adapter.
     */
    class Loadpter extends BaseAdapter {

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
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_shop_ware, null);
            }
            ImageView imageView = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_menber_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_mater = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_mater);
            ImageView iv_reduce = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_reduce);
            ImageView iv_add = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_add);
            TextView tv_input_number = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_input_number);
            RelativeLayout r_acitivity_title = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_acitivity_title);
            RelativeLayout r_bg = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_bg);
            TextView tv_acitivity_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_acitivity_title);
            TextView tv_meno = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_meno);
            TextView tv_price1 = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price1);
            TextView tv_flag = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_flag);
            TextView tv_status = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_status);
            TextView tv_bg = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_bg);
            TextView tv_xian = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_xian);
            TextView tv_bottom = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_bottom);

            RelativeLayout r_open_status = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_open_status);
            TextView tv_open_status = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_open_status);
            ImageView iv_open = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_open_status);

            ListView mylistview = (ListView) MyUtils.getViewFromVH(convertView, R.id.mylistview);

            //物料价格
            double originalPrice = 0;
            double realPrice = 0;

            //            物料信息
            if (list_ware.get(position).materials != null && list_ware.get(position).materials.size() > 0) {
                tv_mater.setVisibility(View.VISIBLE);
                // Materials add to the row price and are listed by name and price, with the
                // trailing comma cut off at the end. Two materials A at 2.00 and B at 1.50 give
                // "辅料: A( ¥2.00),B( ¥1.50)". originalPrice and realPrice hold their summed prices
                // for the price lines below.
                String wlName = "辅料: ";
                for (int j = 0; j < list_ware.get(position).materials.size(); j++) {
                    wlName = wlName + list_ware.get(position).materials.get(j).goodName;
                    originalPrice = originalPrice + Double.parseDouble(list_ware.get(position).materials.get(j).originPrice);
                    realPrice = realPrice + Double.parseDouble(list_ware.get(position).materials.get(j).realPrice);
                    if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                        wlName = wlName + "( ¥" + list_ware.get(position).materials.get(j).realPrice + "),";
                    } else {
                        wlName = wlName + "( ¥" + list_ware.get(position).materials.get(j).originPrice + "),";
                    }
                }
                tv_mater.setText(wlName.substring(0, wlName.length() - 1));
            } else {
                tv_mater.setVisibility(View.GONE);
            }


            // isVis chooses between two price layouts, and goods of goodType 3 hide the second
            // price in either layout. tv_price is written again further down, so its final text
            // follows that later rule.
            if (!isVis) {
                tv_flag.setVisibility(View.VISIBLE);
                tv_price1.setVisibility(View.VISIBLE);
                tv_price1.setText("¥ " + MyUtils.format1("" + (Double.parseDouble(list_ware.get(position).realPrice) + realPrice)));
                tv_price.setText("¥ " + MyUtils.format1("" + (Double.parseDouble(list_ware.get(position).originPrice) + originalPrice)));
                tv_menber_price.setVisibility(View.GONE);
                if (list_ware.get(position).goodType == 3) {
                    tv_flag.setVisibility(View.GONE);
                    tv_price1.setVisibility(View.GONE);
                }
            } else {
                tv_flag.setVisibility(View.GONE);
                tv_price1.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_price.setText("¥ " + MyUtils.format1("" + (Double.parseDouble(list_ware.get(position).realPrice) + realPrice)));
                if (list_ware.get(position).goodType == 3) {
                    tv_menber_price.setVisibility(View.GONE);
                }
            }

            ImageView iv_check = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_check);
            // A long press asks for deletion; delpos tells branch 13 which row to drop.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtil.DelDialog(ShopActivity.this, new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object o) {
                            delpos = position;
                            delShop(list_ware.get(position).id, list_ware.get(position).anccCode);
                        }
                    });
                    // Returning true consumes the long press, so the row's click does not follow it.
                    return true;
                }
            });
            // Only rows with skuState "1" and enough stock can be toggled. chechIsAllChecj then
            // updates the all-check icon and the totals.
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_ware.get(position).skuState.equals("1") && list_ware.get(position).stock >= list_ware.get(position).num) {
                        if (list_ware.get(position).isXz) {
                            list_ware.get(position).isXz = false;
                            iv_check.setImageResource(R.mipmap.unchecked1);
                        } else {
                            list_ware.get(position).isXz = true;
                            iv_check.setImageResource(R.mipmap.selection1);
                        }
                        chechIsAllChecj();
                    }

                }
            });
            // Views are recycled, so the row is reset to the normal look before the greyed cases
            // below change it; otherwise a reused row could keep another row's grey state.
            r_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            iv_check.setVisibility(View.VISIBLE);
            if (list_ware.get(position).isXz) {
                iv_check.setImageResource(R.mipmap.selection1);
            } else {
                iv_check.setImageResource(R.mipmap.unchecked1);
            }
            tv_status.setVisibility(View.GONE);
            tv_xian.setBackgroundColor(Color.parseColor("#ffffff"));
            mylistview.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_bg.setVisibility(View.GONE);
            // Rows with skuState "0" or "2" are greyed and their check box hidden. The hint
            // wording depends on whether a store mode (mark 1) is active.
            if (list_ware.get(position).skuState.equals("0") || list_ware.get(position).skuState.equals("2")) {
                mylistview.setBackgroundColor(Color.parseColor("#6eEFEFEF"));
                tv_bg.setVisibility(View.VISIBLE);
                iv_check.setVisibility(View.INVISIBLE);
                tv_status.setVisibility(View.VISIBLE);
                tv_xian.setBackgroundColor(Color.parseColor("#6eEFEFEF"));
                if (mark == 1) {
                    tv_status.setText("切换门店/配送方式试试");
                } else {
                    tv_status.setText("切换配送方式试试");
                }
            }

            // Short stock greys the row and hides its check box regardless of skuState, with its
            // own hint.
            if (list_ware.get(position).stock < list_ware.get(position).num) {
                tv_bg.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.VISIBLE);
                iv_check.setVisibility(View.INVISIBLE);
                tv_xian.setBackgroundColor(Color.parseColor("#6eEFEFEF"));
                tv_status.setText("库存不足,切换配送方式试试");
            }


            tv_title.setText(list_ware.get(position).goodName);
            tv_spec.setVisibility(View.VISIBLE);
            tv_spec.setText("规格: " + list_ware.get(position).propertyValues);
            // The final price line follows the member rule; the struck-through second line always
            // shows the origin price plus materials.
            if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                tv_price.setText(" ¥" + MyUtils.format1("" + (Double.parseDouble(list_ware.get(position).getRealPrice()) + realPrice)));
            } else {
                tv_price.setText(" ¥" + MyUtils.format1("" + (Double.parseDouble(list_ware.get(position).getOriginPrice()) + originalPrice)));
            }
            tv_menber_price.setText("¥ " + MyUtils.format1("" + (Double.parseDouble(list_ware.get(position).originPrice) + originalPrice)));
            tv_input_number.setText(String.valueOf(list_ware.get(position).num));
            tv_menber_price.getPaint().setAntiAlias(true);
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            Glide.with(ShopActivity.this).load("https://picture.shop.example" + list_ware.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(imageView);
            // Adding is allowed only for rows with skuState "1" whose stock covers one more unit;
            // stock 3 with num 3 gives "库存不足!". The count shown changes only after branch 6
            // confirms, and pos and numShop carry the pending edit.
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_ware.get(position).skuState.equals("1") && list_ware.get(position).stock >= list_ware.get(position).num + 1) {
                        if (list_ware.get(position).stock >= list_ware.get(position).num + 1) {
                            pos = position;
                            numShop = list_ware.get(position).num + 1;
                            editShop(1, list_ware.get(position).id, 6);
                        } else {
                            ToastUtils.showCustomToast(ShopActivity.this, "库存不足!");
                        }
                    } else if (list_ware.get(position).stock < list_ware.get(position).num + 1) {
                        ToastUtils.showCustomToast(ShopActivity.this, "库存不足!");
                    }
                }
            });
            // At a count of 1, a decrement becomes a deletion after confirmation, handled by
            // branch 13. Otherwise operType 0 lowers the count by one through branch 6. Rows
            // without skuState "1" ignore the tap.
            iv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_ware.get(position).skuState.equals("1")) {
                        if (list_ware.get(position).num - 1 <= 0) {
                            DialogUtil.creatiShiDialog(ShopActivity.this, "温馨提示", "确定从购物车删除?", new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object o) {
                                    delpos = position;
                                    delShop(list_ware.get(position).id, list_ware.get(position).anccCode);
                                }
                            }, "", "");
                        } else {
                            pos = position;
                            numShop = list_ware.get(position).num - 1;
                            editShop(0, list_ware.get(position).id, 6);
                        }
                    }
                }
            });
            // Promotion labels appear only once a mode has been picked (flag). Types 1, 2, 4 and 5
            // show "满送活动", types 3, 6 and 7 show "限时折扣", and type 9 shows "单品折扣" only with a
            // positive discount money. An achieve value of exactly 9999 hides the label. Pickup
            // (type 1) reads the offline achieve and appends the "(赠品一起拍下)" note.
            if (flag) {
                r_acitivity_title.setVisibility(View.GONE);
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                if (list_ware.get(position).skuActivityType.equals("1")) {//满送
                    r_acitivity_title.setVisibility(View.VISIBLE);
                    tv_acitivity_title.setText("满送活动");
                    if (type == 1) {
                        if (Double.parseDouble("" + list_ware.get(position).activityOfflineAchieve) == 9999) {
                            r_acitivity_title.setVisibility(View.GONE);
                        }
                        tv_meno.setText(MyUtils.ShopAcitivityMemo(list_ware.get(position))+"(赠品一起拍下)");
                    } else {
                        if (Double.parseDouble("" + list_ware.get(position).activityAchieve) == 9999) {
                            r_acitivity_title.setVisibility(View.GONE);
                        }
                        tv_meno.setText(MyUtils.ShopAcitivityMemoOnLine(list_ware.get(position)));
                    }
                } else if (list_ware.get(position).skuActivityType.equals("2")) {
                    r_acitivity_title.setVisibility(View.VISIBLE);
                    tv_acitivity_title.setText("满送活动");
                    if (type == 1) {
                        tv_meno.setText(MyUtils.ShopAcitivityMemo(list_ware.get(position))+"(赠品一起拍下)");
                    } else {
                        tv_meno.setText(MyUtils.ShopAcitivityMemoOnLine(list_ware.get(position)));
                    }
                } else if (list_ware.get(position).skuActivityType.equals("3")) {//限时折扣
                    r_acitivity_title.setVisibility(View.VISIBLE);
                    tv_acitivity_title.setText("限时折扣");
                    tv_meno.setText(MyUtils.ShopAcitivityMemo(list_ware.get(position)));
                } else if (list_ware.get(position).skuActivityType.equals("4")) {
                    r_acitivity_title.setVisibility(View.VISIBLE);
                    tv_acitivity_title.setText("满送活动");
                    if (type == 1) {
                        if (Double.parseDouble("" + list_ware.get(position).activityOfflineAchieve) == 9999) {
                            r_acitivity_title.setVisibility(View.GONE);
                        }
                        tv_meno.setText(MyUtils.ShopAcitivityMemo(list_ware.get(position))+"(赠品一起拍下)");
                    } else {
                        if (Double.parseDouble("" + list_ware.get(position).activityAchieve) == 9999) {
                            r_acitivity_title.setVisibility(View.GONE);
                        }
                        tv_meno.setText(MyUtils.ShopAcitivityMemoOnLine(list_ware.get(position)));
                    }
                } else if (list_ware.get(position).skuActivityType.equals("5")) {
                    r_acitivity_title.setVisibility(View.VISIBLE);
                    tv_acitivity_title.setText("满送活动");
                    if (type == 1) {
                        tv_meno.setText(MyUtils.ShopAcitivityMemo(list_ware.get(position))+"(赠品一起拍下)");
                    } else {
                        tv_meno.setText(MyUtils.ShopAcitivityMemoOnLine(list_ware.get(position)));
                    }
                } else if (list_ware.get(position).skuActivityType.equals("6")) {
                    r_acitivity_title.setVisibility(View.VISIBLE);
                    tv_acitivity_title.setText("限时折扣");
                    tv_meno.setText(MyUtils.ShopAcitivityMemo(list_ware.get(position)));
                } else if (list_ware.get(position).skuActivityType.equals("7")) {
                    r_acitivity_title.setVisibility(View.VISIBLE);
                    tv_acitivity_title.setText("限时折扣");
                    if (type == 1) {
                        if (Double.parseDouble("" + list_ware.get(position).activityOfflineAchieve) == 9999) {
                            r_acitivity_title.setVisibility(View.GONE);
                        }
                        tv_meno.setText(MyUtils.ShopAcitivityMemo(list_ware.get(position)));
                    } else {
                        if (Double.parseDouble("" + list_ware.get(position).activityAchieve) == 9999) {
                            r_acitivity_title.setVisibility(View.GONE);
                        }
                        tv_meno.setText(MyUtils.ShopAcitivityMemoOnLine(list_ware.get(position)));
                    }
                } else if (list_ware.get(position).skuActivityType.equals("9")) {
                    if (Double.parseDouble(list_ware.get(position).activityDiscountMoney) > 0) {
                        r_acitivity_title.setVisibility(View.VISIBLE);
                        tv_acitivity_title.setText("单品折扣");
                        tv_meno.setText(MyUtils.ShopAcitivityMemo(list_ware.get(position)));
                    }
                }
            } else {
                r_acitivity_title.setVisibility(View.GONE);
            }
            // Tapping a row opens the good's detail page, except for goodType 3.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_ware.get(position).goodType != 3) {
                        Intent intent = new Intent(ShopActivity.this, WareDetailActivity.class);
                        Constans.isenterWare = true;
                        intent.putExtra("goodId", list_ware.get(position).goodId);
                        startActivity(intent);
                    }
                }
            });
            // A row with skuState "0" or short stock never shows a promotion label, whatever was
            // set above.
            if (list_ware.get(position).skuState.equals("0") || list_ware.get(position).stock < list_ware.get(position).num) {
                r_acitivity_title.setVisibility(View.GONE);
            }
            tv_bottom.setVisibility(View.GONE);
            // In pickup mode only the last row shows tv_bottom.
            if (type == 1) {
                if (position == list_ware.size() - 1) {
                    tv_bottom.setVisibility(View.VISIBLE);
                }
            }


            r_open_status.setVisibility(View.GONE);
            mylistview.setVisibility(View.GONE);
            // Group goods (goodType 2 or 3) list their parts in a nested list, with a new
            // WareAdpter on each bind, and hide the spec line.
            if (list_ware.get(position).goodType == 2 || list_ware.get(position).goodType == 3) {
                tv_spec.setVisibility(View.GONE);
                r_open_status.setVisibility(View.VISIBLE);
                WareAdpter wareAdpter = new WareAdpter(list_ware.get(position).groupGoods, list_ware.get(position).num);
                mylistview.setAdapter(wareAdpter);
                MyListView.setListViewHeightBasedOnChildren(mylistview);
            }
            // isOpen is stored on the row data, so the expanded state survives view recycling;
            // notifyDataSetChanged redraws the list with it.
            r_open_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_ware.get(position).isOpen) {
                        list_ware.get(position).isOpen = false;
                    } else {
                        list_ware.get(position).isOpen = true;
                    }
                    notifyDataSetChanged();
                }
            });
            if (list_ware.get(position).isOpen) {
                tv_open_status.setText("收起");
                iv_open.setImageResource(R.mipmap.zhangkai4);
                mylistview.setVisibility(View.VISIBLE);
            } else {
                mylistview.setVisibility(View.GONE);
                tv_open_status.setText("展开");
                iv_open.setImageResource(R.mipmap.zhangkai1);
            }
            // Other goods never show the nested list, even if isOpen is set.
            if (list_ware.get(position).goodType != 2 && list_ware.get(position).goodType != 3) {
                mylistview.setVisibility(View.GONE);
            }
            return convertView;
        }

    }


    /**
     * Adapter for the parts of one group good, shown inside that good's cart row. Each part shows
     * its own buyQuantity, for example "x2".
     */
    class WareAdpter extends BaseAdapter {
        List<OptionBarWareBean> optionBarWareBeans = new ArrayList<>();
        int wareNum;

        public WareAdpter(List<OptionBarWareBean> optionBarWareBeans, int wareNum) {
            this.optionBarWareBeans = optionBarWareBeans;
            this.wareNum = wareNum;
        }

        @Override
        public int getCount() {
            return optionBarWareBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return optionBarWareBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_shop_two_ware, null);
            }
            TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_ware_name);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            tv_ware_name.setText(optionBarWareBeans.get(position).goodName);
            tv_spec.setText(optionBarWareBeans.get(position).propertyValues);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("x" + optionBarWareBeans.get(position).buyQuantity);
            Glide.with(ShopActivity.this).load("https://picture.shop.example" + optionBarWareBeans.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            return convertView;
        }
    }

    /**
     * Builds the header promotion strip from activityMenos entries of type "7". The strip is
     * cleared first so repeated replies do not stack views. With isVis false the offer uses the
     * origin price, otherwise the real price: origin 30, discount 5 and achieve 100 produce 25.00,
     * passed through MyUtils.Integerbl. Each add button saves one unit through branch 33.
     */
    public void comActivits() {
        linearLayout17.removeAllViews();
        acs.clear();
        head_activies.setVisibility(View.GONE);
        for (int i = 0; i < activityMenos.size(); i++) {
            if (activityMenos.get(i).activityType.equals("7")) {
                acs.add(activityMenos.get(i));
            }
        }
        if (acs.size() > 0) {
            head_activies.setVisibility(View.VISIBLE);
        }
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        for (int i = 0; i < acs.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_ware_activities, null);
            ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
            RelativeLayout r_vip = (RelativeLayout) view.findViewById(R.id.r_vip);
            RelativeLayout r_no_vip = (RelativeLayout) view.findViewById(R.id.r_no_vip);
            TextView tv_no_price = (TextView) view.findViewById(R.id.tv_no_price);
            TextView tv_no_old_price = (TextView) view.findViewById(R.id.tv_no_old_price);
            TextView tv_activity_meno = (TextView) view.findViewById(R.id.tv_activity_meno);
            ImageView iv_add_shop = (ImageView) view.findViewById(R.id.iv_add_shop);
            tv_price.setText("¥ " + acs.get(i).realPrice);
            tv_old_price.setText("¥ " + acs.get(i).originPrice);
            tv_no_old_price.setText("¥ " + acs.get(i).realPrice);
            tv_no_price.setText("¥ " + acs.get(i).originPrice);
            if (!isVis) {
                if (!TextUtils.isEmpty(MyUtils.activityMemo1(acs.get(i)))) {
                    tv_activity_meno.setVisibility(View.VISIBLE);
                    double price = Double.parseDouble(acs.get(i).originPrice);
                    double discountMoney = Double.parseDouble(acs.get(i).activityDiscountMoney);
                    tv_activity_meno.setText("满" + MyUtils.Integerbl(acs.get(i).activityAchieve) + "元享" + MyUtils.Integerbl(decimalFormat.format(price - discountMoney)) + "元购买");
                }
                r_no_vip.setVisibility(View.VISIBLE);
                r_vip.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(MyUtils.activityMemo1(acs.get(i)))) {
                    tv_activity_meno.setVisibility(View.VISIBLE);
                    double price = Double.parseDouble(acs.get(i).realPrice);
                    double discountMoney = Double.parseDouble(acs.get(i).activityDiscountMoney);
                    tv_activity_meno.setText("满" + MyUtils.Integerbl(acs.get(i).activityAchieve) + "元享" + MyUtils.Integerbl(decimalFormat.format(price - discountMoney)) + "元购买");
                }
                r_no_vip.setVisibility(View.GONE);
                r_vip.setVisibility(View.VISIBLE);
            }
            final int finalI = i;
            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addShop(acs.get(finalI).goodId, "1", acs.get(finalI).skuId);
                }
            });
            tv_old_price.getPaint().setAntiAlias(true);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            Glide.with(this).load("https://picture.shop.example" + acs.get(i).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            linearLayout17.addView(view);
        }
    }

    /**
     * Deletes one cart row; branch 13 then removes it locally.
     */
    public void delShop(String id, String anccCode) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopCartId", id);
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("anccCode", anccCode);
        myPostUtil.post(Constans.removeShop, this, 13, this, true);
    }

    /**
     * Same request as delShop, but answered by branch 33, which reloads the whole cart. The
     * promotion popup uses it because its rows do not map to list_ware positions.
     */
    public void delShop1(String id, String anccCode) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopCartId", id);
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("anccCode", anccCode);
        myPostUtil.post(Constans.removeShop, this, 33, this, true);
    }

    /**
     * Threshold of a spending promotion for the current mode: the online achieve for express,
     * takeout and gift, the offline achieve for pickup, and "0" with no mode.
     */
    private String changeMoney(BarCodeBean barCodeBean) {
        String money = "0";
        if (type == 0 || type == 2 || type == 12) {
            money = barCodeBean.activityAchieve;
        } else if (type == 1) {
            money = barCodeBean.activityOfflineAchieve;
        }
        return money;
    }

    // 按商品参与的活动计算可抵扣的金额
    private double amountdeMoneny(BarCodeBean barCodeBean) {
        // Money saved by the row's promotion. Type 2 gives up to activityDiscount free units
        // beyond activitySkuNum: skuNum 2, discount 1 and num 5 give one free unit at the
        // member-rule price. Type 3 gives a fixed amount once num reaches skuNum. Type 5 prices
        // the free units counted by denum10. Type 6 repeats its amount per full group: num 7,
        // skuNum 3 and amount 4.0 give 8.0. Other types give 0.
        double money = 0;
        if (barCodeBean.skuActivityType.equals("1")) {
            return money;
        }
        if (barCodeBean.skuActivityType.equals("2") && barCodeBean.activitySkuNum > 0 && barCodeBean.activityDiscount > 0) {
            if (barCodeBean.num <= barCodeBean.activitySkuNum) {
                return money;
            }
            int giveNum;
            if (barCodeBean.num - barCodeBean.activitySkuNum >= barCodeBean.activityDiscount) {
                giveNum = barCodeBean.activityDiscount;
            } else if (barCodeBean.num - barCodeBean.activitySkuNum < barCodeBean.activityDiscount) {
                giveNum = barCodeBean.num - barCodeBean.activitySkuNum;
            } else {
                giveNum = 0;
            }
            double price;
            if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                price = Double.parseDouble(barCodeBean.getRealPrice());
            } else {
                price = Double.parseDouble(barCodeBean.getOriginPrice());
            }
            money = price * giveNum;
        } else if (barCodeBean.skuActivityType.equals("3") && barCodeBean.activitySkuNum > 0
                && Double.parseDouble(barCodeBean.activityDiscountMoney) > 0) {
            if (barCodeBean.num >= barCodeBean.activitySkuNum) {
                money = Double.parseDouble(barCodeBean.activityDiscountMoney);
            }
            return money;
        } else if (barCodeBean.skuActivityType.equals("4")) {
            return money;
        } else if (barCodeBean.skuActivityType.equals("5") && barCodeBean.activitySkuNum > 0 && barCodeBean.activityDiscount > 0) {
            if (barCodeBean.num < barCodeBean.activitySkuNum) {
                return money;
            }
            int giveNum = denum10(barCodeBean);
            double price;
            if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                price = Double.parseDouble(barCodeBean.getRealPrice());
            } else {
                price = Double.parseDouble(barCodeBean.getOriginPrice());
            }
            money = price * giveNum;
        } else if (barCodeBean.skuActivityType.equals("6") && barCodeBean.activitySkuNum > 0
                && Double.parseDouble(barCodeBean.activityDiscountMoney) > 0 && barCodeBean.num >= barCodeBean.activitySkuNum) {
            int times = barCodeBean.num / barCodeBean.activitySkuNum;
            money = Double.parseDouble(barCodeBean.activityDiscountMoney) * times;
        }
        return money;
    }

    // 计算赠送的件数
    private int denum10(BarCodeBean barCodeBean) {
        // Counts free units for types 2 and 5, and returns 0 for others. Type 5 cycles through
        // groups of skuNum paid units plus discount free units: skuNum 2, discount 1 and num 7
        // give groupSize 3, two groups and a rest of 1, so 2 free units. A rest larger than skuNum
        // adds its extra units: skuNum 2, discount 2 and num 7 give one group and a rest of 3, so
        // 3 - 2 + 2 = 3 free.
        if (!barCodeBean.skuActivityType.equals("1")) {
            if (barCodeBean.skuActivityType.equals("2") && barCodeBean.activitySkuNum > 0 && barCodeBean.activityDiscount > 0) {
                if (barCodeBean.num > barCodeBean.activitySkuNum) {
                    if (barCodeBean.num - barCodeBean.activitySkuNum >= barCodeBean.activityDiscount) {
                        return barCodeBean.activityDiscount;
                    }
                    if (barCodeBean.num - barCodeBean.activitySkuNum < barCodeBean.activityDiscount) {
                        return barCodeBean.num - barCodeBean.activitySkuNum;
                    }
                }
            } else if (!barCodeBean.skuActivityType.equals("4") && barCodeBean.skuActivityType.equals("5")
                    && barCodeBean.activitySkuNum > 0 && barCodeBean.activityDiscount > 0
                    && barCodeBean.num >= barCodeBean.activitySkuNum) {
                int groupSize = barCodeBean.activitySkuNum + barCodeBean.activityDiscount;
                int groupCount = barCodeBean.num / groupSize;
                int rest = barCodeBean.num - groupSize * groupCount;
                if (rest > barCodeBean.activitySkuNum) {
                    return rest - barCodeBean.activitySkuNum + groupCount * barCodeBean.activityDiscount;
                }
                if (rest <= barCodeBean.activitySkuNum) {
                    return barCodeBean.activityDiscount * groupCount;
                }
            }
        }
        return 0;
    }

    /**
     * Cart adapter, created by the first resh and afterwards only notified.
     */
    Loadpter loadpter;

    /**
     * Posts a one-unit quantity change. Callers pass 1 to add and 0 to remove, plus the reply id k
     * that selects the branch applying the change: 6 for rows, 12 for bags, 33 for the popup.
     */
    public void editShop(int i, String id, int k) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopCartId", id);
        myPostUtil.pS("operType", String.valueOf(i));
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.post("https://app.shop.example/app/good/cart/amount/update", this, k, this, true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3 returns from store selection, 4 from address pages, 100 from the
        // scanner.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // A chosen store replaces dataBean and every saved store key, so other screens and
            // later loads use it. getData then reloads the thresholds and, through its reply, the
            // cart.
            dataBean = (StoreBean) data.getSerializableExtra("store");
            tv_store_name.setText(dataBean.shopName);
            tv_time.setText(dataBean.startTime + "~" + dataBean.endTime);
            try {
                if (addressBean != null && !TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                    tv_distance.setText(MyUtils.format1("" + MyUtils.getDistance(SPUtils.getSValues("longitude"), SPUtils.getSValues("latitude"), addressBean.longitude, addressBean.latitude) / 1000.0) + "km");
                } else {
                    tv_distance.setText("0.00km");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tv_type_style.getText().toString().contains("到店自提")) {
                tv_distance.setVisibility(View.GONE);
                tv_distance_time.setVisibility(View.GONE);
                tv009.setVisibility(View.GONE);

                tv_store_meno.setText("您所在门店:");
            } else {

                tv_distance.setVisibility(View.VISIBLE);
                tv_distance_time.setVisibility(View.VISIBLE);
                tv009.setVisibility(View.VISIBLE);

                tv_store_meno.setText("配送门店:");
            }
            SPUtils.setValues("shopId", dataBean.id);
            SPUtils.setValues("shopName", dataBean.shopName);
            SPUtils.setValues("time", dataBean.startTime + "~" + dataBean.endTime);
            SPUtils.setValues("startTime", dataBean.startTime);
            SPUtils.setValues("endTime", dataBean.endTime);
            SPUtils.setValues("deliveryStartTime", dataBean.deliveryStartTime);
            SPUtils.setValues("deliveryEndTime", dataBean.deliveryEndTime);
            SPUtils.setValues("distance", dataBean.distance);
            distanceself = dataBean.distance;
            SPUtils.setValues("latitude", dataBean.latitude);
            SPUtils.setValues("longitude", dataBean.longitude);
            latitude_shop = dataBean.latitude;
            longitude_shop = dataBean.longitude;
            SPUtils.setValues("deliveryArea", dataBean.deliveryArea);
            dataBean.time = dataBean.startTime + "~" + dataBean.endTime;
            Constans.isgo = true;
            Constans.isHomeResh = true;
            common();
            getData();
            getActivityMeno();
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // A returned address fills both address rows and the coordinates; getData then reloads
            // everything for it.
            addressBean = (AddressBean) data.getSerializableExtra("addressBean");
            rl_address.setVisibility(View.GONE);
            rl_address_alreay.setVisibility(View.VISIBLE);
            tv_detail_address.setText(addressBean.addressLocation + addressBean.address);
            tv_namephone.setText(addressBean.name + "       " + addressBean.mobileNumber);
            longitude = addressBean.longitude;
            latitude = addressBean.latitude;
            try {
                if (addressBean != null && !TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                    tv_distance.setText(MyUtils.format1("" + MyUtils.getDistance(SPUtils.getSValues("longitude"), SPUtils.getSValues("latitude"), addressBean.longitude, addressBean.latitude) / 1000.0) + "km");
                } else {
                    tv_distance.setText("0.00km");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getData();
            getActivityMeno();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // The scanned code becomes a cart addition by anccCode, handled by branch 21.
            addStroeShop(data.getStringExtra("result"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a good by its scanned code to the current shop's cart; branch 21 reloads the cart on
     * success.
     */
    public void addStroeShop(String anccCode) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("anccCode", anccCode);
        myPostUtil.post("https://app.shop.example/app/good/cart/scan", this, 21, this, true);
    }

    /**
     * Free-shipping bar, shown for express, gift and takeout and hidden for pickup.
     */
    RelativeLayout r_title;
    /**
     * Promotion entry row in the header. It shows only when reply 35 has goods, and tapping it
     * opens the popup.
     */
    RelativeLayout r_act;

    /**
     * Sets the store and distance header texts for the label currently in tv_type_style. Pickup
     * shows the distance to the store from distanceself; the other modes show the delivery
     * distance and the expected time.
     */
    public void common() {

        if (tv_type_style.getText().toString().contains("到店自提")) {
            tv_distance.setVisibility(View.GONE);
            tv_distance_time.setVisibility(View.GONE);
            tv009.setVisibility(View.GONE);
            if (TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                tv_store_meno.setText("请选择您所在的门店");
                tv_time.setText("~");
            } else {
                tv_store_meno.setText("您所在门店:");
            }

            // Without a distance, or with Constans.lat at 0, the pickup distance stays hidden.
            // From 1000 up it is shown in km, so 1500 becomes 1.5 through MyUtils.format1, while
            // 800 shows as "800m".
            if (TextUtils.isEmpty(distanceself) || Constans.lat == 0) {
                tv_distance_selft.setVisibility(View.GONE);
            } else {
                tv_distance_selft.setVisibility(View.VISIBLE);
                if (Double.parseDouble(distanceself) >= 1000) {
                    tv_distance_selft.setText("距您约" + MyUtils.format1("" + (Double.parseDouble(distanceself) / 1000)) + "km");
                } else {
                    tv_distance_selft.setText("距您约" + distanceself + "m");
                }
            }

        } else {
            tv_distance.setVisibility(View.VISIBLE);
            tv_distance_time.setVisibility(View.VISIBLE);
            tv009.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                tv_store_meno.setText("请选择配送门店");
                tv009.setText("距您约0KM");
                tv_distance_time.setText("");
            } else {
                tv009.setText("预计送达时间：");
                tv_store_meno.setText("配送门店:");
            }
        }
        try {
            if (addressBean != null && !TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                tv_distance.setText(MyUtils.format1("" + MyUtils.getDistance(SPUtils.getSValues("longitude"), SPUtils.getSValues("latitude"), addressBean.longitude, addressBean.latitude) / 1000.0) + "km");
            } else {
                tv_distance.setText("0.00km");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gift mode: type 12 and mark 0, so online rows show. The store, address, bag and distance
     * rows are hidden.
     */
    public void comGift() {
        tv_type_meno.setText("当前配送方式");
        r_title.setVisibility(View.VISIBLE);
        tv_bu_han.setVisibility(View.GONE);
        type = 12;
        tv_go_count.setText("立即送礼");
        r_saosao.setVisibility(View.GONE);
        iv_saosao.setVisibility(View.GONE);
        tv_go_count.setBackgroundResource(R.drawable.grad_round21);
        commonsel(r_four, iv_four_check, tv_four_text, "我要送礼", R.mipmap.gift1);
        commonunsel(r_two, iv_two_check, tv_two_text);
        commonunsel(r_three, iv_three_check, tv_three_text);
        commonunsel(r_one, iv_one_check, tv_one_text);

        r_store.setVisibility(View.GONE);
        r_bottom.setVisibility(View.GONE);
        rl_address.setVisibility(View.GONE);
        head_bag.setVisibility(View.GONE);
        r_time.setVisibility(View.GONE);
        rl_address_alreay.setVisibility(View.GONE);
        tv_distance.setVisibility(View.GONE);
        tv_distance_time.setVisibility(View.GONE);
        tv009.setVisibility(View.GONE);
        iv_xu_four.setVisibility(View.VISIBLE);
        iv_xu_three.setVisibility(View.GONE);
        iv_xu_two.setVisibility(View.GONE);
        iv_xu_one.setVisibility(View.GONE);
        mark = 0;
        getShopList();
        getActivityMeno();

    }

    /**
     * Express mode: type 0 and mark 0. It shares the online list and the express threshold with
     * gift mode, and hides the store and address rows.
     */
    public void Expressmail() {
        tv_type_meno.setText("当前配送方式");
        r_title.setVisibility(View.VISIBLE);
        tv_bu_han.setVisibility(View.GONE);
        iv_saosao.setVisibility(View.GONE);
        type = 0;
        tv_go_count.setText("立即购买");
        tv_go_count.setBackgroundResource(R.drawable.grad_round21);
        commonsel(r_one, iv_one_check, tv_one_text, "快递邮寄", R.mipmap.expressmail_icon1);
        commonunsel(r_two, iv_two_check, tv_two_text);
        commonunsel(r_three, iv_three_check, tv_three_text);
        commonunsel(r_four, iv_four_check, tv_four_text);

        r_store.setVisibility(View.GONE);
        r_bottom.setVisibility(View.GONE);
        rl_address.setVisibility(View.GONE);
        head_bag.setVisibility(View.GONE);
        r_time.setVisibility(View.GONE);
        rl_address_alreay.setVisibility(View.GONE);
        tv_distance.setVisibility(View.GONE);
        tv_distance_time.setVisibility(View.GONE);
        tv009.setVisibility(View.GONE);
        iv_xu_four.setVisibility(View.GONE);
        iv_xu_three.setVisibility(View.GONE);
        iv_xu_two.setVisibility(View.GONE);
        iv_xu_one.setVisibility(View.VISIBLE);
        mark = 0;
        getShopList();
        getActivityMeno();


    }

    /**
     * Delivery address from reply 23 or an address page. It is null until one loads, and takeout
     * checkout requires it.
     */
    AddressBean addressBean;
    /**
     * Takeout minimum order from the cart reply. It may hold the text "null", which the checks
     * skip.
     */
    public String dadaMoneyStar;

    @Override
    public void onClick(View v) {
        // Clicks from the page, the list header and the mode cards all arrive here, keyed by view
        // id.
        switch (v.getId()) {
            case R.id.tv_all_delete:
                //                        删除所有商品
                DialogUtil.creatiShiDialog(ShopActivity.this, "温馨提示", "是否清空购物车", new DialogUtil.ResultListener() {
                    @Override
                    public void result(Object o) {
                        clear();
                    }
                }, "", "");
                break;
            case R.id.iv_close_swith:
                // Closing the switch banner keeps it off until another mode or store is picked,
                // which sets isCloseMeno back to true.
                isCloseMeno = false;
                r_switch_ac.setVisibility(View.GONE);
                break;
            case R.id.iv_close:
                tv11.setVisibility(View.GONE);
                tv12.setVisibility(View.GONE);
                iv_bg.setVisibility(View.INVISIBLE);
                r_saosao.setVisibility(View.GONE);
                // isclose keeps the scan hint from returning when pickup is chosen again.
                isclose = true;
                iv_close.setVisibility(View.GONE);
                break;
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.iv_add_big:
                // Bag buttons look up their bag by code on each tap, because bags is rebuilt on
                // every cart load. The add buttons show a toast when no such bag exists.
                bgspos = -1;
                for (int i = 0; i < bags.size(); i++) {
                    if (bags.get(i).anccCode.equals(Constans.bigCode)) {
                        bgspos = i;
                        break;
                    }
                }
                if (bgspos != -1) {
                    numShop = bags.get(bgspos).num + 1;
                    editShop(1, bags.get(bgspos).id, 12);
                } else {
                    ToastUtils.showCustomToast(this, "购物袋已下架或库存不足!");
                }
                break;
            case R.id.iv_reduce_big:
                bgspos = -1;
                for (int i = 0; i < bags.size(); i++) {
                    if (bags.get(i).anccCode.equals(Constans.bigCode)) {
                        bgspos = i;
                        break;
                    }
                }
                if (bgspos != -1) {
                    // A decrement never goes below zero: a bag at 0 gives "购物袋不能小于0" and sends no
                    // request.
                    if (bags.get(bgspos).num - 1 < 0) {
                        ToastUtils.showCustomToast(this, "购物袋不能小于0");
                        return;
                    }
                    numShop = bags.get(bgspos).num - 1;
                    editShop(0, bags.get(bgspos).id, 12);
                }
                break;
            case R.id.iv_add_trumpet:
                bgspos = -1;
                for (int i = 0; i < bags.size(); i++) {
                    if (bags.get(i).anccCode.equals(Constans.trumpetCode)) {
                        bgspos = i;
                        break;
                    }
                }
                if (bgspos != -1) {
                    numShop = bags.get(bgspos).num + 1;
                    editShop(1, bags.get(bgspos).id, 12);
                } else {
                    ToastUtils.showCustomToast(this, "购物袋已下架或库存不足!");

                }
                break;
            case R.id.iv_reduce_trumpet:
                bgspos = -1;
                for (int i = 0; i < bags.size(); i++) {
                    if (bags.get(i).anccCode.equals(Constans.trumpetCode)) {
                        bgspos = i;
                        break;
                    }
                }

                if (bgspos != -1) {
                    if (bags.get(bgspos).num - 1 < 0) {
                        ToastUtils.showCustomToast(this, "购物袋不能小于0");
                        return;
                    }
                    numShop = bags.get(bgspos).num - 1;
                    editShop(0, bags.get(bgspos).id, 12);
                }
                break;
            case R.id.r_transport:
                // Toggles the mode-card panel and its arrow icon.
                if (open) {
                    linearLayout1.setVisibility(View.GONE);
                    open = false;
                    iv_open.setImageResource(R.mipmap.drop_down_icon2);
                } else {
                    linearLayout1.setVisibility(View.VISIBLE);
                    iv_open.setImageResource(R.mipmap.drop_down_icon1);
                    open = true;
                }
                break;
            // Mode and store clicks set isSwith and isCloseMeno, so the next commonSet shows the
            // switch banner.
            case R.id.r_three:
                isSwith = true;
                isCloseMeno = true;
                take();
                break;
            case R.id.r_four:
                //                我要送礼
                isSwith = true;
                isCloseMeno = true;
                comGift();
                break;
            case R.id.rl_address:
                // Both address rows open the address list with request 4, whose result replaces
                // addressBean.
                Intent intent = new Intent(ShopActivity.this, TakeAddressActivity.class);
                intent.putExtra("expresstype", "2");
                intent.putExtra("flag", "0");
                startActivityForResult(intent, 4);
                break;
            case R.id.rl_address_alreay:
                Intent intent_update = new Intent(ShopActivity.this, TakeAddressActivity.class);
                intent_update.putExtra("expresstype", "2");
                intent_update.putExtra("flag", "0");
                startActivityForResult(intent_update, 4);
                break;
            case R.id.r_store:
                isSwith = true;
                isCloseMeno = true;
                // Opens the store picker with flag "0" in pickup and "1" otherwise; the result
                // returns as request 3.
                Intent intent1 = new Intent(this, SelectMapActivity.class);
                intent1.putExtra("shopId", MyUtils.shop());
                if (tv_type_style.getText().equals("到店自提")) {
                    intent1.putExtra("flag", "0");
                } else {
                    intent1.putExtra("flag", "1");
                }
                intent1.putExtra("hideStore", "1");
                startActivityForResult(intent1, 3);
                break;
            case R.id.r_act:
                // The popup total and rows are refreshed before the popup opens at the bottom,
                // anchored to r67.
                tv_pop_count_money.setText("¥ " + MyUtils.format1(totalAmt));
                setActApter();
                popupWindowAcivity.showAtLocation(r67, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.r_one:
//                快递邮寄
                isSwith = true;
                isCloseMeno = true;
                Expressmail();
                break;
            // Pickup mode is built inline: type 1 and mark 1, promotion views hidden
            // (getActivityMeno posts nothing for pickup), the free-shipping bar replaced by the
            // tv_bu_han note, and the scan button shown.
            case R.id.r_two:
                //                到店自提
                head_activies.setVisibility(View.GONE);
                isSwith = true;
                isCloseMeno = true;
                r_act.setVisibility(View.GONE);

                tv_type_meno.setText("当前配送方式");
                tv_go_count.setText("立即购买");
                type = 1;
                r_title.setVisibility(View.GONE);
                tv_bu_han.setVisibility(View.VISIBLE);
                commonunsel(r_one, iv_one_check, tv_one_text);
                commonsel(r_two, iv_two_check, tv_two_text, "到店自提", R.mipmap.storeshopping_icon2);
                commonunsel(r_three, iv_three_check, tv_three_text);
                commonunsel(r_four, iv_four_check, tv_four_text);

                r_time.setVisibility(View.VISIBLE);
                r_store.setVisibility(View.VISIBLE);
                rl_address.setVisibility(View.GONE);
                rl_address_alreay.setVisibility(View.GONE);
                tv_distance.setVisibility(View.GONE);
                tv_distance_time.setVisibility(View.GONE);
                tv009.setVisibility(View.GONE);
                iv_xu_four.setVisibility(View.GONE);
                iv_xu_three.setVisibility(View.GONE);
                iv_xu_two.setVisibility(View.VISIBLE);
                iv_xu_one.setVisibility(View.GONE);
                if (TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                    tv_store_meno.setText("请选择您所在的门店");
                } else {
                    tv_store_meno.setText("您所在门店:");
                }
                r_bottom.setVisibility(View.VISIBLE);

                // Without a distance, or with no location, the pickup distance stays hidden;
                // otherwise it uses the same 1000 split as common.
                if (TextUtils.isEmpty(distanceself) || Constans.lat == 0 || Constans.lon == 0) {
                    tv_distance_selft.setVisibility(View.GONE);
                } else {
                    tv_distance_selft.setVisibility(View.VISIBLE);
                    if (Double.parseDouble(distanceself) < 1000) {
                        tv_distance_selft.setText("距您约" + distanceself + "m");
                    } else {
                        tv_distance_selft.setText("距您约" + MyUtils.format1("" + (Double.parseDouble(distanceself) / 1000)) + "km");
                    }
                }

                if (isclose) {
                    r_saosao.setVisibility(View.GONE);
                } else {
                    r_saosao.setVisibility(View.VISIBLE);
                }

                iv_saosao.setVisibility(View.VISIBLE);
                dataBean = new StoreBean();
                dataBean.shopName = SPUtils.getSValues("shopName");
                dataBean.id = SPUtils.getSValues("shopId");
                dataBean.distance = SPUtils.getSValues("distance");
                dataBean.time = SPUtils.getSValues("time");
                tv_store_name.setText(SPUtils.getSValues("shopName"));
                tv_time.setText(SPUtils.getSValues("time"));
                if (!TextUtils.isEmpty(SPUtils.getSValues("distance"))) {
                    if (Double.parseDouble(SPUtils.getSValues("distance")) >= 1000) {
                        tv_distance.setText("距您约" + MyUtils.format1("" + (Double.parseDouble(SPUtils.getSValues("distance")) / 1000)) + "km");
                    } else {
                        tv_distance.setText("距您约" + SPUtils.getSValues("distance") + "m");
                    }
                }

                if (tv_type_style.getText().toString().contains("到店自提")) {
                    tv_distance.setVisibility(View.GONE);
                    tv_distance_time.setVisibility(View.GONE);
                    tv009.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                        tv_store_meno.setText("请选择您所在的门店");
                        tv_time.setText("~");
                    } else {
                        tv_store_meno.setText("您所在门店:");
                    }
                } else {
                    tv_distance.setVisibility(View.VISIBLE);
                    tv_distance_time.setVisibility(View.VISIBLE);
                    tv009.setVisibility(View.VISIBLE);
                    tv_store_meno.setText("配送门店:");
                }
                // Only the cart reloads here, since pickup has no promotion request.
                mark = 1;
                getShopList();
                break;
            case R.id.tv_coudan:
                AiYiApplication.exit();
                Constans.isSort = true;
                break;
            case R.id.iv_saosao:
                // Camera access check. When permission is missing, an earlier denial was recorded
                // ("camera" is "1") and the system offers no rationale, the dialog sends the user
                // to the app's settings page. Otherwise the dialog explains the need and then asks
                // through startCaptureActivityForResult.
                if (MyUtils.lacksPermissions(ShopActivity.this, new String[]{Manifest.permission.CAMERA})) {
                    if (!TextUtils.isEmpty(SPUtils.getSValues("camera")) && SPUtils.getSValues("camera").equals("1") && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ) {
                        DialogUtil.creatiShiDialog_q(ShopActivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、设置头像、上传图片、识别商品、评价晒单。", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object o) {
                                Uri packageURI = Uri.parse("package:com.lansaria.app");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        }, "", "去打开");
                    } else {
                        DialogUtil.creatiShiDialog_q(ShopActivity.this, "温馨提示", "申请摄像头拍摄权限，以便您能通过扫一扫、上传照片识别商品、评价晒单。", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object o) {
                                startCaptureActivityForResult();
                            }
                        }, "", "同意");
                    }
                } else {
                    startCaptureActivityForResult();
                }
                break;
            case R.id.r_vip:
                Intent intent2 = new Intent(this, OpenMemberShipActivity.class);
                // The page title depends on membership: renewal for members, opening for others.
                if (ismenbel) {
                    intent2.putExtra("title", "续费会员");
                } else {
                    intent2.putExtra("title", "开通会员");
                }
                startActivity(intent2);
                break;
            case R.id.r_map:
                // Needs a saved store. The store bean gets the saved coordinates before it is
                // passed on, and the page answers through request 4, like the address pages.
                if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                    intent = new Intent(ShopActivity.this, OrderMapActivity.class);
                    intent.putExtra("addressBean", addressBean);
                    intent.putExtra("flag", "0");
                    dataBean.longitude = SPUtils.getSValues("longitude");
                    dataBean.latitude = SPUtils.getSValues("latitude");
                    intent.putExtra("storeBean", dataBean);
                    startActivityForResult(intent, 4);
                } else {
                    ToastUtils.showCustomToast(this, "请选择门店");
                }
                break;
            case R.id.tv_go_count:
                // Checkout first needs a mode. Store modes also need a saved store, and takeout
                // needs the delivery window to be open now.
                if (type == -1) {
                    ToastUtils.showCustomToast(this, "请选择配送方式");
                    return;
                }
                if (type == 1 || type == 2) {
                    if (TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                        ToastUtils.showCustomToast(this, "请选择门店");
                        return;
                    } else {
                        if (type == 2 && !MyUtils.isTime(SPUtils.getSValues("deliveryStartTime"), SPUtils.getSValues("deliveryEndTime"), 0)) {
                            ToastUtils.showCustomToast(this, "该门店已打烊");
                            return;
                        }
                    }
                }

                skuIds = "";
                List<BarCodeBean> barCodeBeanList = new ArrayList<>();
                List<BarCodeBean> ShenghuoBarCodeBeans = new ArrayList<>();
                barCodeBeanList.clear();
                ShenghuoBarCodeBeans.clear();
                // Bags with a positive count join the order only in pickup. ShenghuoBarCodeBeans
                // keeps the selected rows alone, for the shopCartIds1 extra.
                if (type == 1) {
                    for (int i = 0; i < bags.size(); i++) {
                        if (bags.get(i).num > 0) {
                            barCodeBeanList.add(bags.get(i));
                        }
                    }
                }
                for (int i = 0; i < list_ware.size(); i++) {
                    if (list_ware.get(i).isXz) {
                        barCodeBeanList.add(list_ware.get(i));
                        ShenghuoBarCodeBeans.add(list_ware.get(i));
                    }
                }

                // Any chosen line short of stock, bags included, stops checkout; this check runs
                // before the check for an empty selection.
                boolean islenBag = true;
                for (int i = 0; i < barCodeBeanList.size(); i++) {
                    if (barCodeBeanList.get(i).stock < barCodeBeanList.get(i).num) {
                        islenBag = false;
                    }
                }
                if (!islenBag) {
                    ToastUtils.showCustomToast(this, "库存不足");
                    return;
                }
                if (barCodeBeanList.size() == 0) {
                    ToastUtils.showCustomToast(this, "请选择商品");
                    return;
                }
                String shopCartId = "";
                // Ids and skuIds are joined with commas and no trailing comma, so ids 11 and 12
                // give "11,12".
                for (int i = 0; i < barCodeBeanList.size(); i++) {
                    if (i == (barCodeBeanList.size() - 1)) {
                        shopCartId = shopCartId + barCodeBeanList.get(i).id;
                        skuIds = skuIds + barCodeBeanList.get(i).skuId;

                    } else {
                        shopCartId = shopCartId + barCodeBeanList.get(i).id + ",";
                        skuIds = skuIds + barCodeBeanList.get(i).skuId + ",";
                    }
                }

                String shopCartId1 = "";
                for (int i = 0; i < ShenghuoBarCodeBeans.size(); i++) {
                    if (i == (ShenghuoBarCodeBeans.size() - 1)) {
                        shopCartId1 = shopCartId1 + ShenghuoBarCodeBeans.get(i).id;
                    } else {
                        shopCartId1 = shopCartId1 + ShenghuoBarCodeBeans.get(i).id + ",";
                    }
                }
                if (type == 1 || type == 2) {
                    if (TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                        ToastUtils.showCustomToast(this, "请选择门店");
                        return;
                    }
                }
                // Takeout checks run in order: a store that does not deliver, no address, a total
                // below the minimum order, an address without addressLocation (which offers the
                // update page), and a distance beyond the saved deliveryArea.
                if (type == 2 && !TextUtils.isEmpty(takeoutDeliveryType) && takeoutDeliveryType.equals("-1")) {
                    ToastUtils.showCustomToast(this, "暂不支持配送");
                    return;
                }
                if (type == 2 && addressBean == null) {
                    ToastUtils.showCustomToast(this, "请选择配送地址");
                    return;
                }
                // For example, totalAmt 18 with dadaMoneyStar 20 gives "未达到起送金额!".
                if (type == 2 && !TextUtils.isEmpty(dadaMoneyStar) && !dadaMoneyStar.equals("null")) {
                    if (Double.parseDouble(totalAmt) < Double.parseDouble(dadaMoneyStar)) {
                        ToastUtils.showCustomToast(this, "未达到起送金额!");
                        return;
                    }
                }

                if (type == 2 && TextUtils.isEmpty(addressBean.addressLocation)) {
                    DialogUtil.creatiShiDialog(ShopActivity.this, "温馨提示", "由于系统升级,您需要重新修改一下您的地址!", new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object o) {
                            Intent intent_update = new Intent(ShopActivity.this, UpdateAddressActivity.class);
                            intent_update.putExtra("id", addressBean.id + "");
                            intent_update.putExtra("addressType", "2");
                            intent_update.putExtra("flag", "1");
                            startActivityForResult(intent_update, 4);
                        }
                    }, "取消", "确定");
                    return;
                }
                if (type == 2 && MyUtils.getDistance(SPUtils.getSValues("longitude"), SPUtils.getSValues("latitude"), addressBean.longitude, addressBean.latitude) > Double.parseDouble(SPUtils.getSValues("deliveryArea"))) {
                    ToastUtils.showCustomToast(this, "配送已超出范围");
                    return;
                }

                // The first selected row whose meetMoney exceeds the total blocks checkout and
                // shows the missing amount: meetMoney 50 and a total of 35 give 15 through
                // MyUtils.format1.
                String temp = "";
                for (int i = 0; i < list_ware.size(); i++) {
                    if (list_ware.get(i).isXz) {
                        if (list_ware.get(i).meetMoney > Double.parseDouble(totalAmt)) {
                            String goodName = list_ware.get(i).goodName;
                            String lackMoney = MyUtils.format1("" + (list_ware.get(i).meetMoney - Double.parseDouble(totalAmt)));
                            temp = goodName + "还差￥" + lackMoney + "就能飞到您身边啦";
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(temp)) {
                    DialogUtil.creatiShiDialog(ShopActivity.this, "温馨提示", temp, new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object o) {

                        }
                    }, "取消", "确定");
                    return;
                }
                // The extras carry the mode as text. Store modes add the store, pickup adds its
                // distance, and takeout adds the header's address texts and the delivery distance.
                intent = new Intent(this, AddOrderActivity.class);
                intent.putExtra("shopCartIds", shopCartId);
                intent.putExtra("skuIds", skuIds);
                intent.putExtra("shopCartIds1", shopCartId1);
                intent.putExtra("type", "" + type);
                if (type == 1 || type == 2) {
                    intent.putExtra("shopName", dataBean.shopName);
                    intent.putExtra("shopId", dataBean.id);
                    if (type == 1) {
                        intent.putExtra("distance", dataBean.distance);
                    }
                    intent.putExtra("startend", dataBean.time);
                }
                // The address rows are rewritten before their text is read into the extras.
                if (type == 2) {
                    tv_detail_address.setText(addressBean.addressLocation + addressBean.address);
                    tv_namephone.setText(addressBean.name + "       " + addressBean.mobileNumber);
                    intent.putExtra("address", tv_detail_address.getText().toString());
                    intent.putExtra("linkphone", tv_namephone.getText().toString());
                    intent.putExtra("distance", tv_distance.getText().toString());
                    intent.putExtra("addressId", addressBean.id);
                }

                // time carries the tv_distance_time text, which holds the expected time, a closed
                // notice, or nothing.
                intent.putExtra("time", tv_distance_time.getText().toString());
                startActivity(intent);
                break;
        }
    }

    private void createDialogAct() {
        // Any earlier popup is dismissed before the layout is inflated again.
        if (popupWindowAcivity != null) {
            popupWindowAcivity.dismiss();
        }
        viewActivity = getLayoutInflater().inflate(R.layout.item_shop_pop_activity, null);
        iv_close_pop = (ImageView) viewActivity.findViewById(R.id.iv_close_pop);
        tv_pop_count_money = (TextView) viewActivity.findViewById(R.id.tv_pop_count_money);
        // listview_act must be assigned before setActApter, which attaches the adapter to it.
        listview_act = (ListView) viewActivity.findViewById(R.id.listview_act);
        tv_pop_count_money.setText("¥ " + MyUtils.format1(totalAmt));
        setActApter();
        iv_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowAcivity != null) {
                    popupWindowAcivity.dismiss();
                }
            }
        });
        // The popup is focusable, and the background drawable lets touches outside it and the back
        // key close it on older platform versions.
        popupWindowAcivity = new PopupWindow(viewActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowAcivity.setBackgroundDrawable(new BitmapDrawable());
        popupWindowAcivity.setAnimationStyle(R.style.MyPopAnimation3);
    }

    /**
     * Creates the popup adapter once and afterwards only notifies it; it needs listview_act from
     * createDialogAct.
     */
    public void setActApter() {
        if (actApter == null) {
            actApter = new ActApter();
            listview_act.setAdapter(actApter);
        } else {
            actApter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over activityMenos for the popup. Spending promotions (types 1 and 4) show how much
     * is still missing. Item promotions show add and remove controls tied to the matching cart row
     * in userWare.
     */
    class ActApter extends BaseAdapter {

        @Override
        public int getCount() {
            return activityMenos.size();
        }

        @Override
        public Object getItem(int i) {
            return activityMenos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_shop_pop_ware_acitivity, null);
            }
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_status = (TextView) MyUtils.getViewFromVH(view, R.id.tv_status);
            TextView tv_activity_meno = (TextView) MyUtils.getViewFromVH(view, R.id.tv_activity_meno);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(view, R.id.tv_title);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(view, R.id.tv_spec);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_menber_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_menber_price);
            TextView tv_price1 = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price1);
            TextView tv_ac = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ac);
            TextView tv_ac_money = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ac_money);
            TextView tv_ac1 = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ac1);
            TextView tv_flag = (TextView) MyUtils.getViewFromVH(view, R.id.tv_flag);
            TextView tv_ac_status = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ac_status);
            ImageView iv_add_shop = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_add_shop);
            RelativeLayout r_shop = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r_shop);
            TextView tv_input_number = (TextView) MyUtils.getViewFromVH(view, R.id.tv_input_number);
            ImageView iv_reduce = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_reduce);
            LinearLayout line3_act = (LinearLayout) MyUtils.getViewFromVH(view, R.id.line3_act);
            Glide.with(ShopActivity.this).load("https://picture.shop.example" + activityMenos.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_activity_meno.setText(MyUtils.activityMemo1(activityMenos.get(position)));
            MyUtils.StockStutas(tv_status, activityMenos.get(position).stock);
            tv_title.setText(activityMenos.get(position).goodName);
            tv_spec.setText("规格: " + activityMenos.get(position).propertiesValue);
            // For example, achieve 100 with totalAmt 62.5 shows 37.5 missing, and a total of 100
            // or more shows "已满足".
            if (activityMenos.get(position).activityType.equals("1") || activityMenos.get(position).activityType.equals("4")) {
                r_shop.setVisibility(View.GONE);
                line3_act.setVisibility(View.VISIBLE);
                if (Double.parseDouble(activityMenos.get(position).activityAchieve) <= Double.parseDouble(totalAmt)) {
                    tv_ac.setVisibility(View.GONE);
                    tv_ac1.setVisibility(View.GONE);
                    tv_ac_money.setText("已满足");
                } else {
                    tv_ac.setVisibility(View.VISIBLE);
                    tv_ac1.setVisibility(View.VISIBLE);
                    tv_ac_money.setText(MyUtils.format1("" + (Double.parseDouble(activityMenos.get(position).activityAchieve) - Double.parseDouble(totalAmt))));
                }
            } else if (activityMenos.get(position).activityType.equals("3") || activityMenos.get(position).activityType.equals("9")
                    || activityMenos.get(position).activityType.equals("6") || activityMenos.get(position).activityType.equals("2")
                    || activityMenos.get(position).activityType.equals("5") || activityMenos.get(position).activityType.equals("7")) {
                r_shop.setVisibility(View.VISIBLE);
                line3_act.setVisibility(View.GONE);
                iv_add_shop.setVisibility(View.GONE);
                tv_ac_status.setVisibility(View.GONE);
                tv_input_number.setVisibility(View.GONE);
                iv_reduce.setVisibility(View.GONE);
                // rpos finds the cart row with the same skuId and anccCode. A count above 0 shows
                // the count and both buttons; otherwise only the add button shows.
                rpos = -1;
                for (int i = 0; i < userWare.size(); i++) {
                    if (userWare.get(i).skuId.equals(activityMenos.get(position).skuId)
                            && userWare.get(i).anccCode.equals(activityMenos.get(position).anccCode)) {
                        rpos = i;
                    }
                }
                if (rpos != -1) {
                    if (userWare.get(rpos).num > 0) {
                        tv_input_number.setVisibility(View.VISIBLE);
                        tv_input_number.setText(String.valueOf(userWare.get(rpos).num));
                        iv_reduce.setVisibility(View.VISIBLE);
                        iv_add_shop.setVisibility(View.VISIBLE);
                    } else if (userWare.get(rpos).num == 0) {
                        iv_add_shop.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_add_shop.setVisibility(View.VISIBLE);
                }
            } else {
                r_shop.setVisibility(View.GONE);
                line3_act.setVisibility(View.GONE);
            }
            // Adding needs stock. An item already in the cart goes up by one, and a new item is
            // saved with one unit; both answer through branch 33.
            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rpos = -1;
                    for (int j = 0; j < userWare.size(); j++) {
                        if (userWare.get(j).skuId.equals(activityMenos.get(position).skuId)
                                && userWare.get(j).anccCode.equals(activityMenos.get(position).anccCode)) {
                            rpos = j;
                        }
                    }
                    if (activityMenos.get(position).stock > 0) {
                        if (rpos != -1 && userWare.get(rpos).num > 0) {
                            editShop(1, userWare.get(rpos).id, 33);
                        } else {
                            addShop(activityMenos.get(position).goodId, "1", activityMenos.get(position).skuId);
                        }
                    } else {
                        ToastUtils.showCustomToast(ShopActivity.this, "库存不足!");
                    }
                }
            });
            // Removing the last unit asks for confirmation and deletes through delShop1. The
            // confirmation callback reads the shared rpos field when it fires.
            iv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rpos = -1;
                    for (int j = 0; j < userWare.size(); j++) {
                        if (userWare.get(j).skuId.equals(activityMenos.get(position).skuId)
                                && userWare.get(j).anccCode.equals(activityMenos.get(position).anccCode)) {
                            rpos = j;
                        }
                    }
                    if (rpos != -1) {
                        if (userWare.get(rpos).num - 1 <= 0) {
                            DialogUtil.creatiShiDialog(ShopActivity.this, "温馨提示", "确定从购物车删除?", new DialogUtil.ResultListener() {
                                @Override
                                public void result(Object o) {
                                    delShop1(userWare.get(rpos).id, userWare.get(rpos).anccCode);
                                }
                            }, "", "");
                        } else {
                            editShop(0, userWare.get(rpos).id, 33);
                        }
                    }
                }
            });
            // Members see the real price with the origin price struck through. Others see both
            // prices with the member flag.
            if (ismenbel) {
                tv_flag.setVisibility(View.GONE);
                tv_price1.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_price.setText("¥ " + activityMenos.get(position).realPrice);
            } else {
                tv_flag.setVisibility(View.VISIBLE);
                tv_price1.setVisibility(View.VISIBLE);
                tv_price1.setText("¥ " + activityMenos.get(position).realPrice);
                tv_price.setText("¥ " + activityMenos.get(position).originPrice);
                tv_menber_price.setVisibility(View.GONE);
            }
            tv_menber_price.setText("¥ " + activityMenos.get(position).originPrice);
            tv_menber_price.getPaint().setAntiAlias(true);
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            return view;
        }
    }

    /**
     * Index into userWare of the popup row being bound or edited; all popup rows share it.
     */
    int rpos = -1;

    /**
     * Grid adapter for recommended goods. Tapping an item opens its detail page with the good's
     * id.
     */
    class LoadWare extends BaseAdapter {

        @Override
        public int getCount() {
            return listLike.size();
        }

        @Override
        public Object getItem(int i) {
            return listLike.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopActivity.this).inflate(R.layout.item_ware, null);
            }
            ImageView iv_ware = (ImageView) convertView.findViewById(R.id.iv_ware);
            TextView tv_ware_name = (TextView) convertView.findViewById(R.id.tv_ware_name);


            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_old_price);
            RelativeLayout r_no_vip = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_no_vip);
            TextView tv_no_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_no_price);
            TextView tv_no_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_no_old_price);
            RelativeLayout r_vip = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_vip);

            TextView tv_status = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_status);
            TextView tv_flag = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_flag);


            Glide.with(ShopActivity.this).load("https://picture.shop.example" + listLike.get(position).imageUrl).placeholder(R.mipmap.moren).transform(new GlideRoundTransformPart(ShopActivity.this, 12)).error(R.mipmap.moren).into(iv_ware);
            tv_ware_name.setText(listLike.get(position).goodName);
            tv_price.setText("¥ " + listLike.get(position).realPrice);
            tv_old_price.setText("¥ " + listLike.get(position).originPrice);

            tv_old_price.setText("¥ " + listLike.get(position).originPrice);
            tv_no_old_price.setText("¥ " + listLike.get(position).realPrice);
            tv_no_price.setText("¥ " + listLike.get(position).originPrice);
            MyUtils.StockStutas(tv_status, listLike.get(position).goodStockTotal);

            // isVis chooses which price layout is visible; MyUtils.setHidePrice then adjusts the
            // price views by goodType.
            if (!isVis) {
                r_no_vip.setVisibility(View.VISIBLE);
                r_vip.setVisibility(View.GONE);
            } else {
                r_no_vip.setVisibility(View.GONE);
                r_vip.setVisibility(View.VISIBLE);
            }
            MyUtils.setHidePrice(listLike.get(position).goodType, tv_old_price, tv_no_old_price, tv_flag);
            tv_old_price.getPaint().setAntiAlias(true);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShopActivity.this, WareDetailActivity.class);
                    Constans.isenterWare = true;
                    intent.putExtra("goodId", listLike.get(position).id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    ListView listview_act;
    /**
     * Becomes true once any mode card is selected through commonsel. Until then, cart rows show no
     * promotion labels.
     */
    private boolean flag = false;

    /**
     * Saves a good to the cart with the given count; branch 33 reloads the cart on success.
     */
    private void addShop(String goodId, String num, String skuId) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("goodId", goodId);
        myPostUtil.pS("skuId", skuId);
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("num", num);
        myPostUtil.post("https://app.shop.example/app/good/cart/save", this, 33, this, true);
    }

    /**
     * 开始扫描
     */
    private void startCaptureActivityForResult() {
        // On grant, marks the scan source in Constans.is_scan and opens the scanner with request
        // 100. On denial, records "camera" as "1", which the scan button reads to send the user to
        // settings next time.
        requestRunPermisssion(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Constans.is_scan = "2";
                Intent intent = new Intent(ShopActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, 100);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    ToastUtils.showCustomToast(ShopActivity.this, "您拒绝或拒绝不再询问: 相机权限");
                }
                SPUtils.setValues("camera","1");
            }
        });

    }

    /**
     * Totals the selected rows at origin and at real price, each multiplied by num, with materials
     * added per unit. For example, real 10, origin 12, num 2 and one material at real 1 and origin
     * 1.5 give an origin total of 27 and a real total of 22, so the banner offers 5 off with
     * membership.
     */
    private void countPrice() {
        int p1 = 0, p2 = 0;
        double total_all_price = 0;
        double total_all_price1 = 0;
        int goodsNum = 0;
        for (int k = 0; k < list_ware.size(); k++) {
            if (list_ware.get(k).isXz) {
                    total_all_price = total_all_price + Double.parseDouble(list_ware.get(k).getOriginPrice()) * list_ware.get(k).num;
                    total_all_price1 = total_all_price1 + Double.parseDouble(list_ware.get(k).getRealPrice()) * list_ware.get(k).num;

                if (list_ware.get(k).materials != null && list_ware.get(k).materials.size() > 0) {
                    for (int r = 0; r < list_ware.get(k).materials.size(); r++) {
                        total_all_price = total_all_price + Double.parseDouble(list_ware.get(k).materials.get(r).originPrice) * list_ware.get(k).num;
                        total_all_price1 = total_all_price1 + Double.parseDouble(list_ware.get(k).materials.get(r).realPrice) * list_ware.get(k).num;
                    }
                }
                goodsNum = goodsNum + list_ware.get(k).num;
            }
        }

        // Bags count only while the mode label is pickup. They add to both totals and to goodsNum,
        // and bag_bprice sums their real prices.
        double bag_bprice = 0;
        if (tv_type_style.getText().toString().contains("到店自提")) {
            for (int k = 0; k < bags.size(); k++) {
                    total_all_price = total_all_price + Double.parseDouble(bags.get(k).getOriginPrice()) * bags.get(k).num;
                    total_all_price1 = total_all_price1 + Double.parseDouble(bags.get(k).getRealPrice()) * bags.get(k).num;
                bag_bprice = bag_bprice + Double.parseDouble(bags.get(k).getRealPrice()) * bags.get(k).num;
                if (bags.get(k).anccCode.equals(Constans.trumpetCode)) {
                    p1 = bags.get(k).num;
                }
                if (bags.get(k).anccCode.equals(Constans.bigCode)) {
                    p2 = bags.get(k).num;
                }
                goodsNum = goodsNum + bags.get(k).num;
            }
        } else {
            bag_bprice=0;
        }
        // The text declared in this block hides the threshold field only inside the block; two
        // medium and one large bag read "已选中号2个,大号1个". The later parses of text use the field.
        if (goodsNum > 0) {
            String text = "已选";
            if (p1 > 0) {
                text = text + "中号" + p1 + "个,";
            }
            if (p2 > 0) {
                text = text + "大号" + p2 + "个";
            }
            tv_bag_meno.setText(text);
            tv_bag_num.setText("¥ " + MyUtils.format1("" + bag_bprice));
        }
        DecimalFormat decimalFormat=new DecimalFormat("######0.00");
        // The member rule decides the payable total: the real total for logged-in qualified users,
        // otherwise the origin total.
        if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
            originTotalAmt=String.valueOf(total_all_price);
            totalAmt = String.valueOf(total_all_price1);
        } else {
            originTotalAmt=String.valueOf(total_all_price);
            totalAmt = String.valueOf(total_all_price);
        }
        tv_vip_money.setText("开通会员，立减" + MyUtils.format1("" + (total_all_price - total_all_price1)) + "元");
        // Free-shipping progress: express and gift use text and value, takeout uses texttake and
        // valueTake. For example, a threshold of 99 and a total of 80 show 19 missing. At or above
        // the threshold, the coudan link and the arrow hide.
        if (type == 0 || type == 12) {
            if (value >= 0) {//包邮
                if ((Double.parseDouble(totalAmt) - Double.parseDouble(text)) >= 0) {// 购满了
                    tv_coudan.setVisibility(View.GONE);
                    iv_back.setVisibility(View.INVISIBLE);
                    tv_title1.setText("购满" + text + "元,已免" + value + "元邮费");
                } else {
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title1.setText("还差" + MyUtils.format1(String.valueOf((Double.parseDouble(text) - Double.parseDouble(totalAmt)))) + "元，免" + value + "元邮费");
                }
            } else {
                if ((Double.parseDouble(totalAmt) - Double.parseDouble(text)) >= 0) {// 购满了
                    tv_title1.setText("购满" + text + "元,已免邮费");
                    tv_coudan.setVisibility(View.GONE);
                    iv_back.setVisibility(View.INVISIBLE);
                } else {
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title1.setText("还差" + MyUtils.format1(String.valueOf((Double.parseDouble(text) - Double.parseDouble(totalAmt)))) + "元，免邮费");
                }
            }
        } else if (type == 2) {
            if (valueTake >= 0) {//包邮
                if ((Double.parseDouble(totalAmt) - Double.parseDouble(texttake)) >= 0) {// 购满了
                    tv_coudan.setVisibility(View.GONE);
                    iv_back.setVisibility(View.INVISIBLE);
                    tv_title1.setText("购满" + texttake + "元,已免" + valueTake + "元邮费");
                } else {
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title1.setText("还差" + MyUtils.format1(String.valueOf((Double.parseDouble(texttake) - Double.parseDouble(totalAmt)))) + "元，免" + valueTake + "元邮费");
                }
            } else {
                if ((Double.parseDouble(totalAmt) - Double.parseDouble(texttake)) >= 0) {// 购满了
                    tv_title1.setText("购满" + texttake + "元,已免邮费");
                    tv_coudan.setVisibility(View.GONE);
                    iv_back.setVisibility(View.INVISIBLE);
                } else {
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title1.setText("还差" + MyUtils.format1(String.valueOf((Double.parseDouble(texttake) - Double.parseDouble(totalAmt)))) + "元，免邮费");
                }
            }
        }
        // Takeout button: below dadaMoneyStar it shows the minimum, for example "¥ 20起送";
        // otherwise it shows whether the delivery window is open now.
        if (type == 2) {
            if (!TextUtils.isEmpty(dadaMoneyStar) && !dadaMoneyStar.equals("null")) {
                if (Double.parseDouble(totalAmt) < Double.parseDouble(dadaMoneyStar)) {
                    tv_go_count.setText("¥ "+dadaMoneyStar + "起送");
                    tv_go_count.setBackgroundResource(R.drawable.grad_round64);
                }else{
                    boolean istrue = MyUtils.isTime(SPUtils.getSValues("deliveryStartTime"), SPUtils.getSValues("deliveryEndTime"), 0);
                    if (istrue) {
                        tv009.setVisibility(View.VISIBLE);
                        tv_distance.setVisibility(View.VISIBLE);
                        tv_go_count.setText("立即购买");
                        tv_go_count.setBackgroundResource(R.drawable.grad_round21);
                    } else {
                        tv009.setVisibility(View.GONE);
                        tv_distance.setVisibility(View.GONE);
                        tv_distance_time.setText("     已打烊");
                        tv_go_count.setText("已打烊");
                        tv_go_count.setBackgroundResource(R.drawable.grad_round64);
                    }
                }
            }else {
                boolean istrue = MyUtils.isTime(SPUtils.getSValues("deliveryStartTime"),  SPUtils.getSValues("deliveryEndTime"), 0);
                if (istrue) {
                    tv009.setVisibility(View.VISIBLE);
                    tv_distance.setVisibility(View.VISIBLE);
                    tv_go_count.setText("立即购买");
                    tv_go_count.setBackgroundResource(R.drawable.grad_round21);
                } else {
                    tv009.setVisibility(View.GONE);
                    tv_distance.setVisibility(View.GONE);
                    tv_distance_time.setText("     已打烊");
                    tv_go_count.setText("已打烊");
                    tv_go_count.setBackgroundResource(R.drawable.grad_round64);
                }
            }

        }
        // Footer total, formatted from totalAmt.
        tv_price.setText("¥ " + MyUtils.format1(totalAmt));

    }

    /**
     * Builds and shows the freight-rule dialog from the express threshold. Only a value above 0
     * names the waived amount.
     */
    private void explain() {
        dlgm = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_pop_freight_rule, null);
        TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        if (value > 0) {
            tv_rule.setText("购买满" + text + "元免" + value + "元邮费，运费与商品重量、配送方式、配送地址相关， 最终运费以确认订单页为准。");
        } else {
            tv_rule.setText("购买满" + text + "元免邮费，运费与商品重量、配送方式、配送地址相关， 最终运费以确认订单页为准。");
        }
        TextView tv_know = (TextView) view.findViewById(R.id.tv_know);
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
            }
        });
        dlgm.setContentView(view);
        dlgm.show();
    }

    /**
     * Marks one mode card as chosen. It collapses the panel, sets flag, and writes the mode name
     * into tv_type_style, the label that common, countPrice and the cart reply test. It ends with
     * resh so that rows pick up promotion labels.
     */
    private void commonsel(RelativeLayout relativeLayout, ImageView iv_check, TextView tv_text, String name, int ima) {
        linearLayout1.setVisibility(View.GONE);
        open = false;
        flag = true;
        iv_open.setImageResource(R.mipmap.drop_down_icon2);
        tv_type_style.setText(name);
        r_transport.setVisibility(View.VISIBLE);
        iv_check.setImageResource(R.mipmap.selection4);
        tv_text.setTextColor(Color.parseColor("#F98B77"));
        relativeLayout.setBackgroundResource(R.drawable.grad_round57);
        iv_type.setImageResource(ima);
        resh();
    }

    /**
     * Resets a mode card to its unselected look; unlike commonsel it changes no state.
     */
    private void commonunsel(RelativeLayout relativeLayout, ImageView iv_check, TextView tv_text) {
        iv_check.setImageResource(R.mipmap.unchecked3);
        tv_text.setTextColor(Color.parseColor("#273346"));
        relativeLayout.setBackgroundResource(R.drawable.grad_round56);
    }

    /**
     * True when the row has a spending promotion (type 1 or 4) with a positive threshold for the
     * current mode and a positive activityDiscount, and totalAmt reaches that threshold. For
     * example, achieve "100" with a total of 120 gives true.
     */
    public boolean ISatisfied(BarCodeBean barCodeBean) {
        return ((barCodeBean.skuActivityType.equals("1") || barCodeBean.skuActivityType.equals("4")) && Double.parseDouble(changeMoney(barCodeBean)) > 0 && barCodeBean.activityDiscount > 0 && Double.parseDouble(totalAmt) >= Double.parseDouble(changeMoney(barCodeBean)));
    }

    /**
     * Delivery setting of the saved store, from reply 22; "-1" blocks takeout checkout.
     */
    public String takeoutDeliveryType;
    /**
     * Distance to the chosen store, as saved from the store page; common and the pickup card
     * format it.
     */
    public String distanceself;
}
