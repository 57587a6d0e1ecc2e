/*
 * Runs the order confirmation screen: it reads the cart ids, delivery mode and shop from the
 * launching Intent, asks the server for user info, coupons, recharge options, freight rules and
 * the priced cart, and lets the user pick an address, a delivery tab, a coupon and bean deductions
 * before placing the order. Every request goes through MyPostUtil with this activity as listener,
 * so all answers come back to returnJsonResult and are told apart by request code. The code 4
 * (user) answer calls getAddress, which leads to the code 1 cart answer either directly or through
 * code 13, so the bean rules are loaded before the cart is priced. Shared fields such as
 * list_ware, totalAmt, couponMoney, countyunMoney, deducttype and isIntimacy are written by the
 * handlers and clicks, and countPrice recomputes every total from them. Placing an order (code 12)
 * triggers an order lookup (code 25), which opens the payment or success screen and finishes this
 * one.
 */
package com.lansaria.app.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.address.TakeAddressActivity;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.AddressDetail;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.ConponBean;
import com.lansaria.app.bean.ConponResut;
import com.lansaria.app.bean.OptionBarWareBean;
import com.lansaria.app.bean.OrderReult;
import com.lansaria.app.bean.RechCouponData;
import com.lansaria.app.bean.RechCouponWallet;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.collageWare.CollageDetailActivity;
import com.lansaria.app.collageWare.UserListActivity;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.wallet.RechargeWalletActivity;
import com.lansaria.app.ware.WareDetailActivity;
import com.lansaria.app.ware.WareGroupDetailActivity;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view registered with setOnClickListener(this) lands in onClick, and every post(..., this,
 * code, this, ...) call reports back through returnJsonResult with the code it was sent with.
 */
public class AddOrderActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    TextView tv_time_song, tv_store_meno, tv_distance_meno, tv_distance_time;
    ImageView iv_qin_check_deduct, iv_yinwen;
    RelativeLayout r_putong1;
    ImageView iv_backTwo;
    TextView tv_peas_two;
    TextView tv_peas_three;
    TextView tv_peas_four;
    RelativeLayout r_qin_deduct, r_shunfeng2, r_putong2;
    TextView tv_qin_meno_deduct, tv_qin_xiaohao_deduct;
    Dialog dlgm_pea, dlgm_self;
    LinearLayout lineContainer;
    TextView tv_yun, tv_xian2;
    RelativeLayout r_bottom, r_discont;
    /**
     * Static handle to the live instance: UI() finishes whatever instance was stored before and
     * then stores this one, so opening a second checkout closes the first.
     */
    public static AddOrderActivity addOrderActivity;
    /**
     * Taken from the "commanderId" Intent extra and sent only by the group-booking request
     * addOrder2, and only when it is non-empty.
     */
    public String commanderId;
    TextView tv_store_name1;
    LinearLayout linearLayout18;
    RelativeLayout r_user, r_nouser;
    RelativeLayout r_meno, couponTipLayout;
    TextView tv_shunfeng_meno, tv_putong_meno;
    RelativeLayout rl_address, rl_address_alreay;
    TextView tv_detail_address, tv_namephone;
    ImageView iv_yuer_check, iv_qin_check;
    RelativeLayout r_putong, r_shunfeng, r_saosao, r_time, r_store, r_dingdan,
            r_yunfei, r_new_store, r_qin, r_yuer, r_jichu;
    TextView tv_meno, tv_zanwu, tv_ware_meno;
    TextView tv_freight, tv_qin_meno, tv_qin_xiaohao;
    TextView tv_shunfeng, tv_putong;
    TextView tv_jichu_meno;
    ListView myListView_ware, mylistview;
    TextView tv_countyun, tv_money, tv_money1, tv_coudan_content, tv_xian1;
    Loadpter loadpter;
    LoadpterTwo loadpterTwo;
    TextView tv_store_name, tv_ju;
    /**
     * Filled from the "store" extra of a request-code-3 result in onActivityResult.
     */
    StoreBean dataBean;
    TextView tv_time, tv_price, tv_distance, tv_heji, tv_discount_money, tv_jianmian;
    RelativeLayout r_emty;
    FavAdpter favAdpter;
    TextView tv_user, tv_nouser, tv_user_tag, tv_nouser_tag;
    ListView listview_coupon;
    private TextView tv_count_price, tv_count_price_coupon, deliveryHintText;
    private RelativeLayout r_coudan;
    /**
     * Recharge options from the code 23 answer; they are appended without clearing and feed
     * LoadAdapter on the grid view.
     */
    List<RechCouponWallet> list = new ArrayList<>();
    /**
     * Priced cart lines from the code 1 answer; each answer clears and refills the list, then
     * realPrice and originPrice are changed in place (group price, material surcharges) before
     * anything reads them.
     */
    List<BarCodeBean> list_ware = new ArrayList<>();
    /**
     * Gift lines from the activitySkuList of the code 1 answer, shown through LoadpterTwo;
     * countPrice does not add them to any total.
     */
    List<BarCodeBean> list_wareTwo = new ArrayList<>();
    /**
     * Set either from the address picker result or from the code 15 address detail answer.
     */
    AddressBean addressBean;
    RelativeLayout couponLayout;
    /**
     * Membership flag: true only when friendsQualified is non-empty and not "0". It is set in
     * onCreate from stored values and set again after the code 4 answer stores fresh ones.
     */
    private boolean ismenbel = false;
    /**
     * The user's whole bean balance, parsed from the code 4 answer; the freight bean button
     * compares it with the beans that the freight needs.
     */
    private int UsrintimacyNumber = 0;//用户总的亲密豆数量

    private String friendsQualified, userId;
    /**
     * shopCartIds is sent with the cart list and order requests, shopCartIds1 only with the coupon
     * query; skuIds is sent only when the order is placed.
     */
    private String shopCartIds, shopCartIds1, skuIds; //购物车ids
    // 配送方式 0自提 1 普通配送 2 顺风配送
    private String deliveryType;
    /**
     * The "type" Intent extra picks the layout branch in UI: "0" uses a chosen delivery address,
     * "1" a store and time slot with no address, "2" a store plus an address passed in the Intent,
     * and "12" sets activityType to "12". It must be present, since many methods call equals on
     * it.
     */
    private String type;
    /**
     * Required before submitting unless delivery is "0" or activityType is "12"; it comes from the
     * Intent (type 2), the default address (code 13) or the picker result.
     */
    private String addressId;
    /**
     * The "time" Intent extra, sent as signTime with the cart and order requests, but only for
     * types "1" and "2".
     */
    private String time;
    MyGridView gridview;
    /**
     * Sent as shopId only for types "1" and "2"; all other types send "1" in its place.
     */
    private String shopId = "1";
    ImageView iv_close;
    private PopupWindow popupWindow;
    View viewCoupon;
    /**
     * Both are written by countPrice and stay null until it first runs, which happens once the
     * code 1 answer arrives; totalAmt is the member or original goods total before any deduction.
     */
    private String totalAmt, originTotalAmt;//订单总金额
    /**
     * Value of the lines whose isCoupons is "0"; countPrice rebuilds it, and it is taken off
     * totalAmt to get the amount a coupon can apply to.
     */
    double nomoney = 0;
    List<ConponBean> usableList = new ArrayList<>();
    List<ConponBean> unusableList = new ArrayList<>();
    ConponBean conponBeanU;
    /**
     * -1 means no coupon chosen. The code 6 answer picks the first usable coupon by default, a row
     * tap in FavAdpter toggles the choice, and addOrder resets it to -1 if the id is no longer in
     * usableList.
     */
    private int couponsId = -1;
    /**
     * Deduction of the chosen coupon as text; countPrice forces it to "0" for activityType "1" and
     * "5", which also hide the coupon row.
     */
    private String couponMoney = "0"; //优惠券金额

    /**
     * Defaults to "0" when the Intent carries none. "5" routes the order through addOrder2, "1"
     * and "5" turn off coupons and the goods bean deduction, and type "12" forces "12", which
     * waives the address check.
     */
    public String activityType = "0";

    //亲密豆抵扣用
    public String intimacyNumber_deduct, ruleOrderIntimacy, ruleOrderMoney, singleDayMax, ruleOrderTotal, singleOrderMax, intimacyNumberDayUsed;
    /**
     * "1" while the goods bean deduction (iv_qin_check_deduct) is ticked. Switching delivery tab,
     * picking an address, or countPrice finding nothing left to pay puts it back to "0".
     */
    public String isIntimacy = "0";
    /**
     * Set to 1 by applyIntimacyDeduction and to -1 by cancelIntimacyDeduction. When it is 1,
     * countPrice leaves countyunMoney out of the total, and addOrder sends freightPayType "0" if
     * the freight is not waived.
     */
    private int deducttype = -1;//亲密豆抵扣类型 1抵扣商品金额 -1 不抵扣
    /**
     * Tells the freight bean button which way the next tap goes: true applies the deduction, false
     * cancels it; each of the two methods flips it.
     */
    private boolean deducttypebl = false;
    /**
     * Sum of per-line promotion discounts that countPrice gets from amountdeMoneny in mode 0, so
     * it only holds the discounts that count for the current delivery mode.
     */
    private double deductionamount = 0d;
    /**
     * Beans still usable on this order: the smaller of the per-order cap and what is left of the
     * daily cap, or -1 when neither cap applies. onClick and countPrice both recompute it.
     */
    public int singleDaysurplus;

    //活动弹框
    private PopupWindow popupWindowAcivity;
    View viewActivity;
    ListView listview_pop;

    /**
     * Freight still owed after the free-shipping reduction; the code 1 handler sets it, and it is
     * 0 when shipping is fully waived.
     */
    private double countyunMoney;

    /**
     * isgo becomes false when the cart request reports failure, and the submit button then shows
     * msg, the server's message, in place of placing the order.
     */
    private boolean isgo = true;
    private String msg = "";
    public boolean isFee = false;    //是否免运费
    public boolean isFeePart = false;  //是否运费一部分
    /**
     * Which coupon popup tab is showing: 1 is usable (rows can be picked), 2 is unusable (rows
     * show the reason and cannot be picked).
     */
    private int Coupontype = 1;
    /**
     * Backing list for FavAdpter, refilled from usableList or unusableList whenever a tab is
     * chosen.
     */
    List<ConponBean> conponBeans = new ArrayList<>();


    /**
     * Works out membership from stored preferences before the layout is wired, because UI() starts
     * the requests whose handlers read ismenbel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        friendsQualified = SPUtils.getSValues("friendsQualified");
        userId = SPUtils.getSValues("userId");
        // Example: friendsQualified missing or "0" gives false; any other value, such as "1",
        // gives true.
        if (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
            ismenbel = false;
        } else {
            ismenbel = true;
        }
        UI();
    }

    /**
     * Shows a reminder dialog when the cart answer arrives with delivery "0". If any cart line has
     * goodType 4 it shows one image, otherwise another. It cannot be cancelled by back or an
     * outside touch; only a tap on its content closes it.
     */
    private void popSelf() {
        dlgm_self = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_self_remind, null);
        ImageView iv_ziti = (ImageView) view.findViewById(R.id.iv_ziti);
        boolean  isherein=false;
        // The loop does not stop early; one matching line is enough to switch the image.
        for(int i=0;i<list_ware.size();i++) {
            if(list_ware.get(i).goodType==4) {
                isherein=true;
            }
        }
        if(isherein) {
            iv_ziti.setImageResource(R.mipmap.qucan);
        }else {
            iv_ziti.setImageResource(R.mipmap.ziti_t);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm_self != null) {
                    dlgm_self.dismiss();
                }
            }
        });
        dlgm_self.setCancelable(false);
        dlgm_self.setCanceledOnTouchOutside(false);
        dlgm_self.setContentView(view);
        dlgm_self.show();
    }

    //充值规则
    public void getReChar() {
        // Request code 23: the answer appends recharge options to list and puts a LoadAdapter on
        // the grid view.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.post(Constans.investRuleInfo, this, 23, this, true);
    }


    /**
     * Rebuilds the activity popup on every tap and dismisses the old one first, so two copies
     * never show at once.
     */
    private void createDialogAct() {
        if (popupWindowAcivity != null) {
            popupWindowAcivity.dismiss();
        }
        viewActivity = getLayoutInflater().inflate(R.layout.item_order_pop_activity, null);
        listview_pop = (ListView) viewActivity.findViewById(R.id.listview_pop);
        iv_close = (ImageView) viewActivity.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowAcivity != null) {
                    popupWindowAcivity.dismiss();
                }
            }
        });
        listview_pop.setAdapter(new ActivityLoadpter());
        // Height is half the screen in integer pixels, e.g. 1920 gives 960; the true flag makes
        // the popup focusable so back and outside taps close it.
        popupWindowAcivity = new PopupWindow(viewActivity, LinearLayout.LayoutParams.MATCH_PARENT, AiYiApplication.getScreenHeight() * 1 / 2, true);
        popupWindowAcivity.setBackgroundDrawable(new BitmapDrawable());
        popupWindowAcivity.setAnimationStyle(R.style.MyPopAnimation3);
        popupWindowAcivity.showAtLocation(r_bottom, Gravity.BOTTOM, 0, 0);
    }

    //创建订单
    private void addOrder() {
        // Builds the normal order request (code 12); the code 12 handler then looks the new order
        // up by number.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopCartIds", shopCartIds);
        // 配送方式 0自提 1 普通配送 2 顺风配送
        myPostUtil.pS("deliveryType", deliveryType);
        myPostUtil.pS("activityType", activityType);
        // Self-pickup (type "1") never sends an address, even if one was stored.
        if (!TextUtils.isEmpty(addressId) && !type.equals("1")) {
            myPostUtil.pS("addressId", addressId);
        }
        // The store id is sent only for the store-based types "1" and "2"; the others send "1".
        if (type.equals("1") || type.equals("2")) {
            myPostUtil.pS("shopId", shopId);
        } else {
            myPostUtil.pS("shopId", "1");//平台商店id为1
        }

        if (type.equals("2") || type.equals("1")) {
            myPostUtil.pS("signTime", time);
        }
        myPostUtil.pS("orderSource", "3");

        // Freight payer flag: with freight still owed, "0" when beans pay it (deducttype 1) and
        // "1" otherwise; waived freight and type "1" both send "1". deducttype only ever holds -1
        // or 1 here, so one of the two branches always applies.
        if (!type.equals("1")) {
            if (!isFee) {//不免运费
                if (deducttype == -1) {
                    myPostUtil.pS("freightPayType", "1");
                } else if (deducttype == 1) {//抵扣商品
                    myPostUtil.pS("freightPayType", "0");
                }
            } else {//免邮费
                myPostUtil.pS("freightPayType", "1");
            }
        } else if (type.equals("1")) {
            myPostUtil.pS("freightPayType", "1");
        }
        // Checks that the chosen coupon is still in the latest usableList. Example: couponsId 57
        // while usableList holds only 12 and 30 leaves tag at 0, so couponsId drops to -1 and no
        // coupon is sent. Each id is read with Integer.parseInt.
        int tag = 0;
        for (int i = 0; i < usableList.size(); i++) {
            if (Integer.parseInt(usableList.get(i).id) == couponsId) {
                tag = 1;
            }
        }
        //控制优惠券无效的处理
        if (tag == 0) {
            couponsId = -1;
        }
        // The coupon is sent only when one is chosen, the activity allows coupons, and some
        // coupon-eligible amount remains. Example: totalAmt 30 with nomoney 30 leaves 0, so
        // nothing is sent.
        if (couponsId != -1 && !activityType.equals("1") && !activityType.equals("5") && Double.parseDouble(totalAmt) - nomoney > 0) {
            myPostUtil.pS("userCouponsId", "" + couponsId);
        }
        // Activity types "1" and "5" always send "0" here, whatever the goods bean checkbox shows.
        if (activityType.equals("1") || activityType.equals("5")) {
            myPostUtil.pS("isIntimacy", "0");
        } else {
            myPostUtil.pS("isIntimacy", isIntimacy); //0不使用 1使用
        }
        myPostUtil.pS("skuIds", skuIds);
        // The remark is sent only when the user typed something.
        if (!TextUtils.isEmpty(et_mark.getText().toString())) {
            myPostUtil.pS("remark", et_mark.getText().toString());
        }
        myPostUtil.post("https://app.shop.example/app/order/place", this, 12, this, true);
    }


    /**
     * Group-booking version of the order request, chosen in onClick when activityType is "5". It
     * always sends activityType "5" and shopId "1", and never sends signTime, a coupon or
     * isIntimacy. The answer goes to the same code 12 handler as addOrder.
     */
    public void addOrder2() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopCartIds", shopCartIds);
        // 配送方式 0自提 1 普通配送 2 顺风配送
        myPostUtil.pS("deliveryType", deliveryType);
        myPostUtil.pS("activityType", "5");
        if (!TextUtils.isEmpty(addressId) && !type.equals("1")) {
            myPostUtil.pS("addressId", addressId);
        }
        myPostUtil.pS("shopId", "1");//平台商店id为1
        myPostUtil.pS("orderSource", "3");
        // Same freight payer choice as addOrder, except that waived freight sends "0" here.
        if (!type.equals("1")) {
            if (!isFee) {//不免运费
                if (deducttype == -1) {
                    myPostUtil.pS("freightPayType", "1");
                } else if (deducttype == 1) {//抵扣商品
                    myPostUtil.pS("freightPayType", "0");
                }
            } else {//免邮费
                myPostUtil.pS("freightPayType", "0");
            }
        } else if (type.equals("1")) {
            myPostUtil.pS("freightPayType", "1");
        }

        myPostUtil.pS("skuIds", skuIds);
        if (!TextUtils.isEmpty(commanderId)) {
            myPostUtil.pS("commanderId", commanderId);
        }
        if (!TextUtils.isEmpty(et_mark.getText().toString())) {
            myPostUtil.pS("remark", et_mark.getText().toString());
        }
        myPostUtil.post("https://app.shop.example/app/order/GroupBookingPlaceOrder", this, 12, this, true);
    }


    /**
     * For type "2" with an address id, the address detail (code 15) is fetched again on every
     * resume, including the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(addressId) && type.equals("2")) {
            getAdress();
        }
    }

    //根据地址id获取地址信息
    private void getAdress() {
        // Request code 15: the answer fills the address text from addressLocation plus address.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("id", String.valueOf(addressId));
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.shop.example/app/address/get", this, 15, this, true);
    }

    /**
     * Wires every view, reads the Intent extras, sets the layout for the type, then starts the
     * first requests; it must run after setContentView, since every lookup uses the activity
     * layout.
     */
    private void UI() {
        // Closes any earlier checkout instance before this one is stored.
        if (addOrderActivity != null) {
            addOrderActivity.finish();
        }
        addOrderActivity = this;
        tv_time_song = (TextView) findViewById(R.id.tv_time_song);
        findViewById(R.id.r_act).setOnClickListener(this);//活动弹框
        tv_shunfeng_meno = (TextView) findViewById(R.id.tv_shunfeng_meno);
        tv_putong_meno = (TextView) findViewById(R.id.tv_putong_meno);

        findViewById(R.id.iv_yinwen).setOnClickListener(this);//亲密豆抵扣说明
        r_qin_deduct = (RelativeLayout) findViewById(R.id.r_qin_deduct);
        iv_qin_check_deduct = (ImageView) findViewById(R.id.iv_qin_check_deduct);
        iv_qin_check_deduct.setOnClickListener(this);//  使用亲密豆抵现按钮
        tv_qin_meno_deduct = (TextView) findViewById(R.id.tv_qin_meno_deduct);
        tv_qin_xiaohao_deduct = (TextView) findViewById(R.id.tv_qin_xiaohao_deduct);//亲密豆消耗数据


        r_putong2 = (RelativeLayout) findViewById(R.id.r_putong2);
        r_shunfeng2 = (RelativeLayout) findViewById(R.id.r_shunfeng2);


        lineContainer = (LinearLayout) findViewById(R.id.line1);
        tv_xian2 = (TextView) findViewById(R.id.tv_xian2);

        r_bottom = (RelativeLayout) findViewById(R.id.r_bottom);

        tv_store_name1 = (TextView) findViewById(R.id.tv_store_name1);
        linearLayout18 = (LinearLayout) findViewById(R.id.linearLayout18);

        gridview = (MyGridView) findViewById(R.id.gridview);
        // Read before the type branch below; every later type.equals call needs it non-null.
        type = getIntent().getStringExtra("type");
        r_new_store = (RelativeLayout) findViewById(R.id.r_new_store);
        skuIds = getIntent().getStringExtra("skuIds");
        // A missing or empty extra falls back to "0", so later equals calls on activityType never
        // see null.
        if (TextUtils.isEmpty(getIntent().getStringExtra("activityType"))) {
            activityType = "0";
        } else {
            activityType = getIntent().getStringExtra("activityType");
        }
        commanderId = getIntent().getStringExtra("commanderId");
        r_putong = (RelativeLayout) findViewById(R.id.r_putong);//普通配送
        r_putong.setOnClickListener(this);
        r_shunfeng = (RelativeLayout) findViewById(R.id.r_shunfeng);
        r_discont = findViewById(R.id.r_discont);
        r_saosao = (RelativeLayout) findViewById(R.id.r_saosao);
        r_putong1 = (RelativeLayout) findViewById(R.id.r_putong1);
        iv_backTwo = (ImageView) findViewById(R.id.iv_backTwo);
        findViewById(R.id.tv_go_count).setOnClickListener(this);
        // Stored here and read by both order builders for the optional remark.
        et_mark = (EditText) findViewById(R.id.et_remark);
        couponLayout = (RelativeLayout) findViewById(R.id.r20);
        r_coudan = (RelativeLayout) findViewById(R.id.r_coudan);
        tv_meno = (TextView) findViewById(R.id.tv_meno);
        tv_zanwu = (TextView) findViewById(R.id.tv_zanwu);
        tv_price = (TextView) findViewById(R.id.tv_price);
        couponTipLayout = (RelativeLayout) findViewById(R.id.r17);
        tv_coudan_content = (TextView) findViewById(R.id.tv_coudan_content);
        findViewById(R.id.tv_coudan).setOnClickListener(this);
        tv_heji = (TextView) findViewById(R.id.tv_heji);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distance_time = (TextView) findViewById(R.id.tv_distance_time);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        r_shunfeng.setOnClickListener(this);
        deliveryHintText = (TextView) findViewById(R.id.tv111);
        tv_ju = (TextView) findViewById(R.id.tv_ju);
        tv_xian1 = (TextView) findViewById(R.id.tv_xian1);
        tv_money1 = (TextView) findViewById(R.id.tv_money1);
        tv_discount_money = (TextView) findViewById(R.id.tv_discount_money);
        tv_count_price = (TextView) findViewById(R.id.tv_count_price);
        r_meno = (RelativeLayout) findViewById(R.id.r_meno);
        r_yunfei = (RelativeLayout) findViewById(R.id.r_yunfei);
        r_store = (RelativeLayout) findViewById(R.id.r_store);
        r_store.setOnClickListener(this);
        r_time = (RelativeLayout) findViewById(R.id.r_time);
        couponLayout = (RelativeLayout) findViewById(R.id.r20);
        couponLayout.setOnClickListener(this);
        tv_jichu_meno = (TextView) findViewById(R.id.tv_jichu_meno);
        tv_putong = (TextView) findViewById(R.id.tv_putong);
        tv_shunfeng = (TextView) findViewById(R.id.tv_shunfeng);
        myListView_ware = (ListView) findViewById(R.id.mylistview_ware);
        mylistview = (ListView) findViewById(R.id.mylistview);
        r_dingdan = (RelativeLayout) findViewById(R.id.r_dingdan);
        r_jichu = (RelativeLayout) findViewById(R.id.r_jichu);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_jianmian = (TextView) findViewById(R.id.tv_jianmian);//免运费减免
        tv_countyun = (TextView) findViewById(R.id.tv_countyun);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_ware_meno = (TextView) findViewById(R.id.tv_ware_meno);
        tv_qin_meno = (TextView) findViewById(R.id.tv_qin_meno);//亲密豆备注
        tv_qin_xiaohao = (TextView) findViewById(R.id.tv_qin_xiaohao);//亲密豆消耗数据
        iv_qin_check = (ImageView) findViewById(R.id.iv_qin_check);//选中
        iv_yuer_check = (ImageView) findViewById(R.id.iv_yuer_check);//选中
        r_qin = (RelativeLayout) findViewById(R.id.r_qin);//使用亲密豆抵现按钮
        r_qin.setOnClickListener(this);//使用亲密豆抵现按钮
        r_yuer = (RelativeLayout) findViewById(R.id.r_yuer);
        r_yuer.setOnClickListener(this);
        tv_yun = findViewById(R.id.tv_yun);
        tv_store_meno = findViewById(R.id.tv_store_meno);

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        rl_address_alreay = (RelativeLayout) findViewById(R.id.rl_address_alreay);
        rl_address_alreay.setOnClickListener(this);
        tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
        tv_namephone = (TextView) findViewById(R.id.tv_namephone);

        time = getIntent().getStringExtra("time");
        // Type "0": address chooser, delivery tabs, freight rows and the freight bean row are
        // shown, the store and time rows hidden; it starts with normal delivery ("1") on shop "1".
        if (type.equals("0")) {
            iv_backTwo.setVisibility(View.VISIBLE);
            r_jichu.setVisibility(View.VISIBLE);//免运费
            r_putong1.setVisibility(View.VISIBLE);//普通顺风配送
            r_qin.setVisibility(View.VISIBLE);
            r_yunfei.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.VISIBLE);
            rl_address_alreay.setVisibility(View.GONE);
            r_store.setVisibility(View.GONE);
            r_time.setVisibility(View.GONE);
            deliveryHintText.setVisibility(View.GONE);
            r_discont.setVisibility(View.GONE);
            deliveryType = "1";
            shopId = "1";
        } else if (type.equals("1")) {
            iv_backTwo.setVisibility(View.GONE);
            r_qin.setVisibility(View.GONE);
            r_jichu.setVisibility(View.GONE);//免运费
            r_yunfei.setVisibility(View.GONE);
            r_putong1.setVisibility(View.GONE);//普通顺风配送
            rl_address.setVisibility(View.GONE);
            rl_address_alreay.setVisibility(View.GONE);
            r_store.setVisibility(View.VISIBLE);
            r_time.setVisibility(View.VISIBLE);
            deliveryType = "0";//自提
            tv_xian1.setVisibility(View.GONE);
            try {
                // Distance shows only when known coordinates are non-zero. Under 1000 it shows
                // metres as a double, e.g. "850" gives 850.0; otherwise kilometres through
                // format1, e.g. "2500" gives 2.5. A missing or non-numeric extra makes parseDouble
                // throw, and the catch hides the row.
                if (Constans.lon != 0.0 && Constans.lat != 0.0) {
                    tv_ju.setVisibility(View.VISIBLE);
                    if (Double.parseDouble(getIntent().getStringExtra("distance")) < 1000) {
                        tv_ju.setText("距离您约" + Double.parseDouble(getIntent().getStringExtra("distance")) + "m");
                    } else {
                        tv_ju.setText("距离您约" + MyUtils.format1(Double.parseDouble(getIntent().getStringExtra("distance")) / 1000 + "") + "km");
                    }
                } else {
                    tv_ju.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                tv_ju.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // The chosen store and its opening hours (startend) come from the Intent.
            shopId = getIntent().getStringExtra("shopId");
            String startend = getIntent().getStringExtra("startend");
            tv_store_name.setText(getIntent().getStringExtra("shopName"));
            r_discont.setVisibility(View.VISIBLE);//是否有优惠
            tv_time.setText(startend);
        } else if (type.equals("2")) {
            r_putong1.setVisibility(View.GONE);//普通顺风配送
            iv_backTwo.setVisibility(View.GONE);
            rl_address.setVisibility(View.GONE);
            r_qin.setVisibility(View.VISIBLE);
            lineContainer.setVisibility(View.VISIBLE);
            tv_xian2.setVisibility(View.VISIBLE);
            r_new_store.setVisibility(View.VISIBLE);
            tv_store_meno.setText("配送门店: ");
            r_store.setVisibility(View.GONE);
            tv_store_name1.setText(getIntent().getStringExtra("shopName"));
            tv_store_name.setText(getIntent().getStringExtra("shopName"));
            addressId = getIntent().getStringExtra("addressId");
            shopId = getIntent().getStringExtra("shopId");
            getIntent().getStringExtra("startend");

            tv_time_song.setText(time);
            tv_distance.setText(getIntent().getStringExtra("distance"));
            tv_distance.setVisibility(View.VISIBLE);
            tv_distance_time.setVisibility(View.VISIBLE);
            tv_distance_time.setText(time);
            rl_address_alreay.setVisibility(View.VISIBLE);
            tv_detail_address.setText(getIntent().getStringExtra("address"));
            tv_namephone.setText(getIntent().getStringExtra("linkphone"));
            r_discont.setVisibility(View.GONE);//是否有优惠
            // Type "2" uses delivery code "3"; the freight and bean logic in the code 1 handler
            // treats it like "1" and "2".
            deliveryType = "3";
        } else if (type.equals("12")) {//礼品订单
            activityType = "12";
            iv_backTwo.setVisibility(View.VISIBLE);
            r_jichu.setVisibility(View.VISIBLE);//免运费
            r_putong1.setVisibility(View.VISIBLE);//普通顺风配送
            r_qin.setVisibility(View.VISIBLE);
            r_yunfei.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);
            rl_address_alreay.setVisibility(View.GONE);
            r_discont.setVisibility(View.GONE);
            r_store.setVisibility(View.GONE);
            r_time.setVisibility(View.GONE);
            deliveryHintText.setVisibility(View.GONE);
            deliveryType = "1";
            shopId = "1";
        }
        // Activity "1" hides both free-shipping hint labels on the delivery tabs.
        if (activityType.equals("1")) {
            tv_putong_meno.setVisibility(View.GONE);
            tv_shunfeng_meno.setVisibility(View.GONE);
        }

        // The second id list is used only by getFav for the coupon query.
        shopCartIds = getIntent().getStringExtra("shopCartIds");
        shopCartIds1 = getIntent().getStringExtra("shopCartIds1");

        // The coupon popup views must exist before any code 6 answer, because that handler writes
        // to tv_user and tv_nouser made here.
        createdialog();

        findViewById(R.id.ima_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("确认订单");

        // Four requests start at once and may answer in any order. The user answer (code 4) always
        // goes on to getAddress, whether it parsed or not, so the priced cart (code 1) is
        // requested only after the bean rules are loaded.
        getUser_2();//用户信息
        getFav();
        getReChar();
        getSData();
    }

    /**
     * Request code 38: the answer fills the two delivery-tab hints from the normal and express
     * free-shipping rules.
     */
    private void getSData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.shop.example/app/good/selectCartMoneyOff", this, 38, this, true);
    }

    /**
     * Type "0" first asks for the default delivery address (code 13), whose handler then calls
     * getData either way; the other types need no lookup and price the cart at once.
     */
    private void getAddress() {
        if (type.equals("0")) {
            MyPostUtil myPostUtil = MyUtils.creat();
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
            myPostUtil.pS("addressType", String.valueOf(1));
            myPostUtil.post("https://app.shop.example/app/address/default", this, 13, this, true);
        } else {
            getData();
        }

    }

    EditText et_mark;

    /**
     * Request code 6: coupons for this cart, delivery mode and activity, with validTimeOrder "1"
     * for the server's ordering. It runs once from UI, so it uses the deliveryType the type branch
     * set.
     */
    private void getFav() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("validTimeOrder", "1");//优惠券到期时间排序
        myPostUtil.pS("shopCartIds", shopCartIds1);
        myPostUtil.pS("deliveryType", deliveryType);//配送方式
        myPostUtil.pS("activityType", activityType);
        if (type.equals("1") || type.equals("2")) {
            myPostUtil.pS("shopId", shopId);
        } else {
            myPostUtil.pS("shopId", "1");//平台商店id为1
        }

        myPostUtil.post("https://app.shop.example/app/coupons/sureOrderCoupons", this, 6, this, true);
    }


    /**
     * Request code 1: the priced cart. It runs again after a delivery tab change or a new address,
     * because freight and some promotions depend on both; the params mirror addOrder so the
     * preview matches the order.
     */
    private void getData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        if (!TextUtils.isEmpty(addressId) && !type.equals("1")) {
            myPostUtil.pS("addressId", addressId);
        }
        myPostUtil.pS("deliveryType", deliveryType);//配送方式 0自提 1 普通配送 2 顺风配送
        myPostUtil.pS("activityType", activityType);
        if (type.equals("1") || type.equals("2")) {
            myPostUtil.pS("shopId", shopId);
        } else {
            myPostUtil.pS("shopId", "1");//平台商店id为1
        }
        if (type.equals("2") || type.equals("1")) {
            myPostUtil.pS("signTime", time);
        }
        myPostUtil.pS("shopCartIds", shopCartIds);
        myPostUtil.post("https://app.shop.example/app/good/cart/list/choose", this, 1, this, true);
    }

    /**
     * Request code 4: the user id goes in the path, and the answer carries membership, the bean
     * balance and the bean deduction rules.
     */
    private void getUser_2() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 4, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the goods bean deduction. Turning it on must pass every guard below in
            // order; any failed guard shows a toast and returns before isIntimacy changes. Turning
            // it off never checks anything.
            case R.id.iv_qin_check_deduct://使用亲密豆抵扣
                if (!ismenbel) {
                    ToastUtils.showCustomToast(this, "亲密豆限会员可用!");
                    return;
                }
                if (isIntimacy.equals("0")) {//不使用亲密豆
                    // ruleOrderTotal is the minimum order value for the deduction; the code 4
                    // handler sets it to "0" when the server gives none.
                    if (Double.parseDouble(totalAmt) < Double.parseDouble(ruleOrderTotal)) {
                        ToastUtils.showCustomToast(this, "订单总金额不满足使用兑换亲密豆条件!");
                        return;
                    }
                    // Both rule values must exist, and the money per unit must be non-zero, since
                    // countPrice divides by ruleOrderMoney to count units.
                    if (TextUtils.isEmpty(ruleOrderIntimacy) || TextUtils.isEmpty(ruleOrderMoney)) {
                        return;
                    }            //防止数值错误
                    if (!TextUtils.isEmpty(ruleOrderMoney) && Double.parseDouble(ruleOrderMoney) == 0) {
                        return;
                    }
                    // The balance must cover at least one exchange unit, e.g. 80 beans against a
                    // 100-bean unit fails.
                    if (Integer.parseInt(intimacyNumber_deduct) <= 0 || Integer.parseInt(intimacyNumber_deduct) < Integer.parseInt(ruleOrderIntimacy)) {
                        ToastUtils.showCustomToast(this, "亲密豆不足啦~");
                        return;
                    }

                    // A singleDayMax of "-1" means no daily cap. Otherwise the day must have room
                    // left: 500 with 500 already used leaves 0 and fails.
                    if (!singleDayMax.equals("-1") && Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed) <= 0) {
                        ToastUtils.showCustomToast(this, "每日亲密豆抵现额度没有啦~");
                        return;
                    }

                    // What remains of the day must still fit one unit: a cap of 500 with 450 used
                    // leaves 50, below a 100-bean unit.
                    if (!singleDayMax.equals("-1") && Integer.parseInt(ruleOrderIntimacy) > Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed)) {
                        ToastUtils.showCustomToast(this, "每日亲密豆抵现额度没有啦~");
                        return;
                    }

                    // A per-order cap smaller than one unit makes the deduction impossible.
                    if (!singleOrderMax.equals("-1") && Integer.parseInt(ruleOrderIntimacy) > Integer.parseInt(singleOrderMax)) {
                        ToastUtils.showCustomToast(this, "每单最多抵扣亲密豆不足啦~");
                        return;
                    }

                    // When beans already pay the freight, only the rest counts: a balance of 300
                    // with 250 taken by freight leaves 50, short of a 100-bean unit.
                    if (deducttype == 1 && !isFee && (Integer.parseInt(intimacyNumber_deduct) - intimacyNumber < Integer.parseInt(ruleOrderIntimacy))) {
                        ToastUtils.showCustomToast(this, "亲密豆不足啦~");
                        return;
                    }

                    //订单单日最多可抵扣额度
                    if (singleOrderMax.equals("-1") && singleDayMax.equals("-1")) {//无限制
                        // Same cap arithmetic as in countPrice: -1 when both caps are "-1",
                        // otherwise the smaller of the per-order cap and the daily remainder,
                        // floored at 0. Example: per-order 300, daily 500 with 400 used gives
                        // min(300, 100) = 100.
                        singleDaysurplus = -1;
                    } else if (singleDayMax.equals("-1") && !singleOrderMax.equals("-1")) {
                        singleDaysurplus = Integer.parseInt(singleOrderMax);
                    } else if (!singleDayMax.equals("-1") && singleOrderMax.equals("-1")) {
                        if (Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed) > 0) {
                            singleDaysurplus = Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed);
                        } else {
                            singleDaysurplus = 0;
                        }
                    } else if (!singleDayMax.equals("-1") && !singleOrderMax.equals("-1")) {
                        if (Integer.parseInt(singleOrderMax) > Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed)) {
                            if (Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed) > 0) {
                                singleDaysurplus = Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed);
                            } else {
                                singleDaysurplus = 0;
                            }
                        } else {
                            singleDaysurplus = Integer.parseInt(singleOrderMax);
                        }
                    } else {
                        singleDaysurplus = 0;
                    }

                    if (singleDaysurplus != -1 && singleDaysurplus <= 0) {
                        ToastUtils.showCustomToast(this, "每日亲密豆额度没有啦~");
                        return;
                    }

                    // Payable goods money after promotions and coupon must stay above one unit's
                    // money value: total 10, promotions 0, coupon 5 and a unit worth 5 leaves 0,
                    // which fails.
                    if (Double.parseDouble(totalAmt) - deductionamount - Double.parseDouble(couponMoney) - Double.parseDouble(ruleOrderMoney) <= 0) {
                        ToastUtils.showCustomToast(this, "实付已小于最小单位" + ruleOrderMoney + "元!");
                        return;
                    }
                    //判断亲密豆是否小于最小兑换单位
                    if (Integer.parseInt(intimacyNumber_deduct) < Integer.parseInt(ruleOrderIntimacy)) {
                        ToastUtils.showCustomToast(this, "亲密豆已小于最小单位兑换条件~");
                        return;
                    }
                    //比较每日最多额度
                    if (singleDaysurplus != -1 && singleDaysurplus < Integer.parseInt(ruleOrderIntimacy)) {
                        ToastUtils.showCustomToast(this, "每日额度已小于最小亲密豆兑换单位`");
                        return;
                    }
                    if (deducttype == 1 && !isFee && (Integer.parseInt(intimacyNumber_deduct) - intimacyNumber < Integer.parseInt(ruleOrderIntimacy))) {
                        ToastUtils.showCustomToast(this, "亲密豆已小于最小单位兑换条件~");
                        return;
                    }
                    // countPrice then works out how many units fit and shows the money and beans
                    // used.
                    isIntimacy = "1";
                    iv_qin_check_deduct.setImageResource(R.mipmap.selection1);
                } else {
                    iv_qin_check_deduct.setImageResource(R.mipmap.unchecked1);
                    isIntimacy = "0";
                }
                countPrice();
                break;
            case R.id.iv_yinwen://亲密豆抵扣说明
                popDeduct();
                break;
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r20://优惠券按钮
                showCoupon();
                break;
            case R.id.r_act://活动弹框
                createDialogAct();
                break;

            // Switching to normal delivery clears the goods bean deduction and prices the cart
            // again, since freight and the delivery-dependent promotions change.
            case R.id.r_putong:
                deliveryType = "1";
                iv_qin_check_deduct.setImageResource(R.mipmap.unchecked1);
                isIntimacy = "0";
                setTabSelected(tv_putong, r_putong2);
                setTabUnselected(tv_shunfeng, r_shunfeng2);
                getData();
                break;
            // Freight bean button: deducttypebl decides the direction. Applying needs membership,
            // and enough beans left both after any goods deduction and in the total balance.
            case R.id.r_qin://亲密豆抵现按钮
                if (!ismenbel) {
                    ToastUtils.showCustomToast(this, "亲密豆限会员可用");
                    return;
                }
                if (deducttypebl) {//选择亲密豆抵扣
                    // With the goods deduction also on, the beans left after it must still cover
                    // the freight: balance 500, goods using 300 and freight needing 250 gives 200
                    // < 250, so it stops.
                    if(isIntimacy.equals("1")&&Integer.parseInt(intimacyNumber_deduct)-Integer.parseInt(useInflag)<intimacyNumber){
                        //消耗的亲密豆大于邮费显示的亲密豆
                        ToastUtils.showCustomToast(this, "亲密豆不足啦~");
                        return;
                    }
                    if (UsrintimacyNumber <= 0 || UsrintimacyNumber < intimacyNumber) {
                        ToastUtils.showCustomToast(this, "当前亲密豆不足");
                        return;
                    }
                    applyIntimacyDeduction();
                } else {
                    cancelIntimacyDeduction();
                }
                break;
            // Express delivery works like the normal tab, with delivery code "2".
            case R.id.r_shunfeng:
                deliveryType = "2";//顺风配送
                iv_qin_check_deduct.setImageResource(R.mipmap.unchecked1);
                isIntimacy = "0";
                setTabUnselected(tv_putong, r_putong2);
                setTabSelected(tv_shunfeng, r_shunfeng2);
                getData();
                break;
            // Request code 4 opens the address picker; onActivityResult reads the chosen
            // AddressBean and prices the cart again.
            case R.id.rl_address://添加地址
                Intent intent6 = new Intent(this, TakeAddressActivity.class);
                intent6.putExtra("flag", "0");
                startActivityForResult(intent6, 4);
                break;
            // Only type "0" lets the user change an address once one is shown; for type "2" the
            // address passed in the Intent stays.
            case R.id.rl_address_alreay:
                if (type.equals("0")) {
                    Intent intent = new Intent(this, TakeAddressActivity.class);
                    intent.putExtra("flag", "0");
                    startActivityForResult(intent, 4);
                }
                break;
            // Calls the application's exit helper and sets Constans.isHome, leaving checkout so
            // the user can add more goods.
            case R.id.tv_coudan:
                AiYiApplication.exit();
                Constans.isHome = true;
                break;
            // Placing is blocked while isgo is false and shows the last server message. Every
            // delivery except "0" needs an address, except gift orders (activityType "12"); group
            // buys go through addOrder2.
            case R.id.tv_go_count://确认下单
                if (isgo) {
                    if (!(deliveryType.equals("0"))) {
                        if (TextUtils.isEmpty(addressId) && !activityType.equals("12")) {
                            ToastUtils.showCustomToast(this, "请选择收货地址");
                            return;
                        }
                    }
                    if(activityType.equals("5")){//团购
                        addOrder2();       //拼团下单
                    }else {
                        addOrder();       //下单
                    }
                } else {
                    ToastUtils.showCustomToast(this, msg);
                }
                break;
        }
    }

    /**
     * Shows the bean rule dialog built from the code 4 rule fields. Rule 3 shows only with a
     * per-order cap; the daily rule is numbered 3 when there is no per-order cap and 4 otherwise.
     * Example: singleOrderMax "-1", singleDayMax "500" shows only the daily line, labelled 3.
     */
    public void  popDeduct(){
        dlgm_pea = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.item_peas_deduct_pop, null);
         tv_peas_two = (TextView) view.findViewById(R.id.tv_peas_two);   //使用规则 2
          tv_peas_three = (TextView) view.findViewById(R.id.tv_peas_three);   //使用规则 3
         tv_peas_four = (TextView) view.findViewById(R.id.tv_peas_four);   //使用规则 4
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // Integerbl formats the money per unit for the text; the text also says the bean count
        // must be a whole multiple of ruleOrderIntimacy.
        tv_peas_two.setText("2."+ruleOrderIntimacy+"亲密豆抵【"+ MyUtils.Integerbl(ruleOrderMoney)+"】元,使用亲密豆数量需为"+ruleOrderIntimacy+"的整倍数");
        tv_peas_three.setVisibility(View.GONE);
        if(Double.parseDouble(singleOrderMax)!=-1){
            tv_peas_three.setVisibility(View.VISIBLE);
            tv_peas_three.setText("3.单笔订单最多可用【"+singleOrderMax+"】亲密豆");
        }
        tv_peas_four.setVisibility(View.GONE);
        if (Double.parseDouble(singleDayMax)!=-1) {
            if(Double.parseDouble(singleOrderMax)==-1){
                tv_peas_four.setVisibility(View.VISIBLE);
                tv_peas_four.setText("3.每日使用亲密豆抵现最多可用【"+singleDayMax+"】亲密豆");
            }else {
                tv_peas_four.setVisibility(View.VISIBLE);
                tv_peas_four.setText("4.每日使用亲密豆抵现最多可用【"+singleDayMax+"】亲密豆");
            }
        }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            addressBean = (AddressBean) data.getSerializableExtra("addressBean");
            rl_address.setVisibility(View.GONE);
            rl_address_alreay.setVisibility(View.VISIBLE);
            addressId = addressBean.id;
            tv_detail_address.setText(addressBean.province + addressBean.city + addressBean.district + addressBean.address);
            tv_namephone.setText(addressBean.name + "       " + addressBean.mobileNumber);
            iv_qin_check_deduct.setImageResource(R.mipmap.unchecked1);
            isIntimacy = "0";
            getData();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            dataBean = (StoreBean) data.getSerializableExtra("store");
            SPUtils.setValues("shopId", dataBean.id);
            SPUtils.setValues("shopName", dataBean.shopName);
            tv_store_name.setText(dataBean.shopName);
            tv_time.setText(dataBean.startTime + "~" + dataBean.endTime);
            // The store distance is in metres and is divided by 1000 for km, e.g. "2500" shows
            // 2.5.
            tv_distance.setText("距您约" + Double.parseDouble(dataBean.distance) / 1000 + "km预计送达时间");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选中后的状态，包括字体颜色和背景图片
     */
    private void setTabSelected(TextView tv, RelativeLayout rl) {
        tv.setTextColor(Color.parseColor("#F6A179"));
        rl.setBackgroundResource(R.drawable.grad_round48);
    }

    /**
     * 未选中的状态，即设置为默认值
     */
    private void setTabUnselected(TextView tv, RelativeLayout rl) {
        tv.setTextColor(Color.parseColor("#555555"));
        rl.setBackgroundResource(R.drawable.grad_round49);
    }

    /**
     * Marks the freight as paid by beans: deducttype 1 makes countPrice leave countyunMoney out,
     * and deducttypebl false makes the next tap cancel. The row shows intimacyNumber beans used
     * and countyunMoney saved, then the totals are recomputed.
     */
    private void applyIntimacyDeduction() {
        deducttype = 1;
        deducttypebl = false;
        iv_qin_check.setImageResource(R.mipmap.selection1);
        tv_qin_meno.setText(MyUtils.setNumberTextColor("(已抵扣" + MyUtils.Integerbl("" + intimacyNumber) + "豆)", AddOrderActivity.this, R.color.h_color));
        tv_qin_xiaohao.setText("-\u00a5 " + MyUtils.format1("" + countyunMoney));
        tv_qin_xiaohao.setTextColor(Color.parseColor("#222222"));
        countPrice();
    }

    /**
     * Puts the freight back into the payable total and makes the next tap apply again. When the
     * freight has a positive bean cost, the row shows it as countyunMoney × ratio, e.g. 8 × 100
     * gives 800 beans.
     */
    private void cancelIntimacyDeduction() {
        tv_qin_meno.setText(MyUtils.setNumberTextColor("(当前剩余" + UsrintimacyNumber + "豆)", AddOrderActivity.this, R.color.h_color));
        tv_qin_xiaohao.setText("");
        tv_qin_xiaohao.setTextColor(Color.parseColor("#999999"));
        deducttype = -1;
        deducttypebl = true;
        iv_qin_check.setImageResource(R.mipmap.unchecked1);
        if (countyunMoney * ratio > 0) {
            tv_qin_xiaohao.setText("本次需消耗" + MyUtils.Integerbl(countyunMoney * ratio + "") + "豆");
            tv_qin_xiaohao.setTextColor(Color.parseColor("#999999"));
        }
        countPrice();
    }

    /**
     * Request code 25: the new order's state decides which screen opens next.
     */
    private void getOrderDetail(String orderNo) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("orderNo", orderNo);
        myPostUtil.post("https://app.shop.example/app/order/get", this, 25, this, true);
    }

    /**
     * Rebuilds the visible cart rows straight into linearLayout18 and not through an adapter;
     * removeAllViews comes first so each code 1 answer does not add duplicates. Each row shows
     * price, strike-through list price, materials, a coupon-exclusion mark, a promotion note and,
     * for bundles, a child list that can expand.
     */
    public void comLin() {
        linearLayout18.removeAllViews();
        for (int i = 0; i < list_ware.size(); i++) {
            View inflate_tilte = LayoutInflater.from(this).inflate(R.layout.item_sure_order_ware, null);
            ImageView iv_ware = inflate_tilte.findViewById(R.id.iv_ware);
            TextView tv_title = inflate_tilte.findViewById(R.id.tv_title);
            TextView tv_price = inflate_tilte.findViewById(R.id.tv_price);
            TextView tv_menber_price = inflate_tilte.findViewById(R.id.tv_menber_price);
            TextView tv_spec = inflate_tilte.findViewById(R.id.tv_spec);
            TextView tv_meno = inflate_tilte.findViewById(R.id.tv_meno);
            TextView tv_num = inflate_tilte.findViewById(R.id.tv_num);
            TextView tv_non = inflate_tilte.findViewById(R.id.tv_non);
            TextView tv_mater = inflate_tilte.findViewById(R.id.tv_mater);

            //组合商品展开关闭操作----------------------------
            RelativeLayout r_open_status = (RelativeLayout) inflate_tilte.findViewById(R.id.r_open_status);
            // The expand controls start hidden for every row and show only for bundle goods
            // (goodType 2 or 3) further down.
            TextView tv_open_status = (TextView) inflate_tilte.findViewById(R.id.tv_open_status);
            ImageView iv_open_status = (ImageView) inflate_tilte.findViewById(R.id.iv_open_status);
            ListView mylistview_op_ware = (ListView) inflate_tilte.findViewById(R.id.mylistview_op_ware);
            tv_title.setText(list_ware.get(i).goodName);
            tv_spec.setVisibility(View.VISIBLE);
            tv_menber_price.setVisibility(View.VISIBLE);
            tv_spec.setText("规格: " + list_ware.get(i).propertyValues);
            if (list_ware.get(i).materials != null && list_ware.get(i).materials.size() > 0) {
                tv_mater.setVisibility(View.VISIBLE);
                String mater = "辅料: ";
                for (int j = 0; j < list_ware.get(i).materials.size(); j++) {
                    mater = mater + list_ware.get(i).materials.get(j).goodName;
                    // The member price test used here and in the adapters and price code is not
                    // the same as ismenbel: a set userId with an empty friendsQualified counts as
                    // member here, while ismenbel is false for it.
                    if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                        mater = mater + "( ¥" + list_ware.get(i).materials.get(j).realPrice + "),";
                    } else {
                        mater = mater + "( ¥" + list_ware.get(i).materials.get(j).originPrice + "),";
                    }
                }
                // Each material adds a trailing comma, and the last one is cut off: "A( ¥2),B(
                // ¥3)," becomes "A( ¥2),B( ¥3)". The list is known to be non-empty here, so the
                // string is longer than its prefix.
                tv_mater.setText(mater.substring(0, mater.length() - 1));
            } else {
                tv_mater.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                tv_price.setText(" ¥" + list_ware.get(i).getRealPrice());
            } else {
                tv_menber_price.setVisibility(View.GONE);
                tv_price.setText(" ¥" + list_ware.get(i).getOriginPrice());
            }

            // Activity "1" always shows realPrice, member or not.
            if (activityType.equals("1")) {
                tv_price.setText(" ¥" + list_ware.get(i).getRealPrice());
            }

            tv_non.setVisibility(View.GONE);
            // isCoupons "0" marks a line that coupons do not cover; the same lines make up nomoney
            // in countPrice.
            if (list_ware.get(i).isCoupons.equals("0")) {
                tv_non.setVisibility(View.VISIBLE);
            }
            tv_menber_price.setText("¥ " + list_ware.get(i).originPrice);
            // goodType 3 hides the list price, and goodTypes 2 and 3 hide the spec, since their
            // contents show in the child list.
            if (list_ware.get(i).goodType == 3) {
                tv_menber_price.setVisibility(View.GONE);
            }
            if (list_ware.get(i).goodType == 3 || list_ware.get(i).goodType == 2) {
                tv_spec.setVisibility(View.GONE);
            }
            // The list price is drawn struck through.
            tv_menber_price.getPaint().setAntiAlias(true);
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // picUrl is joined onto the image host prefix; Glide shows the default picture while
            // loading or on failure.
            Glide.with(this).load("https://picture.shop.example" + list_ware.get(i).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_num.setText("" + list_ware.get(i).num);


            // A promotion note appears only when the display mode (1) of amountdeMoneny finds a
            // discount. The "current discount" amount and the free-unit count from denum10 are
            // added only for delivery "0", because only then does countPrice's mode 0 count types
            // 1, 2, 4 and 5.
            if (amountdeMoneny(list_ware.get(i), 1) > 0) {
                tv_meno.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("######0.00");
                // Types 1 and 4 are spend thresholds read through changeMoney, and types 2 and 5
                // are quantity thresholds on activitySkuNum; each appends skuUnit when it is set.
                if (list_ware.get(i).skuActivityType.equals("1")) {
                    if (TextUtils.isEmpty(list_ware.get(i).skuUnit)) {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("满 " + changeMoney((list_ware.get(i))) + "元赠送" + list_ware.get(i).activityDiscount + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)) + "(" + denum10(list_ware.get(i)) + ")");
                        } else {
                            tv_meno.setText("满 " + changeMoney(list_ware.get(i)) + "元赠送" + list_ware.get(i).activityDiscount);
                        }
                    } else {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("满 " + changeMoney((list_ware.get(i))) + "元赠送" + list_ware.get(i).activityDiscount + list_ware.get(i).skuUnit + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)) + "(" + denum10(list_ware.get(i)) + list_ware.get(i).skuUnit + ")");
                        } else {
                            tv_meno.setText("满 " + changeMoney(list_ware.get(i)) + "元赠送" + list_ware.get(i).activityDiscount + list_ware.get(i).skuUnit);
                        }
                    }
                } else if (list_ware.get(i).skuActivityType.equals("2")) {
                    if (TextUtils.isEmpty(list_ware.get(i).skuUnit)) {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("满" + list_ware.get(i).activitySkuNum + "赠送" + list_ware.get(i).activityDiscount + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)) + "(" + denum10(list_ware.get(i)) + ")");
                        } else {
                            tv_meno.setText("满" + list_ware.get(i).activitySkuNum + "赠送" + list_ware.get(i).activityDiscount);
                        }
                    } else {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("满" + list_ware.get(i).activitySkuNum + "赠送" + list_ware.get(i).activityDiscount + list_ware.get(i).skuUnit + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)) + "(" + denum10(list_ware.get(i)) + list_ware.get(i).skuUnit + ")");
                        } else {
                            tv_meno.setText("满" + list_ware.get(i).activitySkuNum + "赠送" + list_ware.get(i).activityDiscount + list_ware.get(i).skuUnit);
                        }
                    }
                } else if (list_ware.get(i).skuActivityType.equals("3")) {
                    // Type 3 shows the unit price minus the flat discount, using the member or
                    // list price as ismenbel decides.
                    if (ismenbel) {
                        double price = Double.parseDouble(list_ware.get(i).getRealPrice()) - amountdeMoneny(list_ware.get(i), 1);
                        tv_meno.setText("第" + list_ware.get(i).activitySkuNum + "件 ¥" + df.format(price) + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)));
                    } else {
                        double price = Double.parseDouble(list_ware.get(i).getOriginPrice()) - amountdeMoneny(list_ware.get(i), 1);
                        tv_meno.setText("第" + list_ware.get(i).activitySkuNum + "件 ¥" + df.format(price) + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)));
                    }
                } else if (list_ware.get(i).skuActivityType.equals("4")) {
                    if (TextUtils.isEmpty(list_ware.get(i).skuUnit)) {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("每满" + changeMoney((list_ware.get(i))) + "元赠送" + list_ware.get(i).activityDiscount + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)) + "(" + denum10(list_ware.get(i)) + ")");
                        } else {
                            tv_meno.setText("每满" + changeMoney((list_ware.get(i))) + "元赠送" + list_ware.get(i).activityDiscount);
                        }
                    } else {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("每满 " + changeMoney((list_ware.get(i))) + "元赠送" + list_ware.get(i).activityDiscount + list_ware.get(i).skuUnit + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)) + "(" + denum10(list_ware.get(i)) + list_ware.get(i).skuUnit + ")");
                        } else {
                            tv_meno.setText("每满 " + changeMoney((list_ware.get(i))) + "元赠送" + list_ware.get(i).activityDiscount + list_ware.get(i).skuUnit);
                        }
                    }
                } else if (list_ware.get(i).skuActivityType.equals("5")) {
                    if (TextUtils.isEmpty(list_ware.get(i).skuUnit)) {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("每满" + list_ware.get(i).activitySkuNum + "赠送" + list_ware.get(i).activityDiscount + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)) + "(" + denum10(list_ware.get(i)) + ")");
                        } else {
                            tv_meno.setText("每满" + list_ware.get(i).activitySkuNum + "赠送" + list_ware.get(i).activityDiscount);
                        }
                    } else {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("每满" + list_ware.get(i).activitySkuNum + "赠送" + list_ware.get(i).activityDiscount + list_ware.get(i).skuUnit + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)) + "(" + denum10(list_ware.get(i)) + list_ware.get(i).skuUnit + ")");
                        } else {
                            tv_meno.setText("每满" + list_ware.get(i).activitySkuNum + "赠送" + list_ware.get(i).activityDiscount + list_ware.get(i).skuUnit);
                        }
                    }
                } else if (list_ware.get(i).skuActivityType.equals("6")) {
                    // Type 6 takes activityDiscountMoney straight off the unit price for the
                    // label, while the current discount is that amount times the number of full
                    // groups.
                    if (ismenbel) {
                        double price = Double.parseDouble(list_ware.get(i).getRealPrice()) - Double.parseDouble(list_ware.get(i).activityDiscountMoney);
                        tv_meno.setText("每第" + list_ware.get(i).activitySkuNum + "件 ¥" + df.format(price) + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)));
                    } else {
                        double price = Double.parseDouble(list_ware.get(i).getOriginPrice()) - Double.parseDouble(list_ware.get(i).activityDiscountMoney);
                        tv_meno.setText("每第" + list_ware.get(i).activitySkuNum + "件 ¥" + df.format(price) + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)));
                    }
                } else if (list_ware.get(i).skuActivityType.equals("7")) {
                    // Type 7 is an order-level threshold that takes off a flat amount.
                    tv_meno.setText("订单满" + changeMoney((list_ware.get(i))) + "元,减 ¥" + df.format(amountdeMoneny(list_ware.get(i), 1)));
                } else if (list_ware.get(i).skuActivityType.equals("9")) {
                    // Type 9 holds the discount rate in activityDiscountMoney, shown through
                    // Integerbl; the saving comes from amountdeMoneny unformatted.
                    if (Double.parseDouble(list_ware.get(i).activityDiscountMoney) > 0) {
                        tv_meno.setText("商品" + MyUtils.Integerbl(list_ware.get(i).activityDiscountMoney) + "折,目前已优惠 ¥" + amountdeMoneny(list_ware.get(i), 1));
                    }
                }
            } else {
                tv_meno.setVisibility(View.GONE);
            }

            r_open_status.setVisibility(View.GONE);
            mylistview_op_ware.setVisibility(View.GONE);

            //组合商品显示展开按钮和子商品列表
            if (list_ware.get(i).goodType == 2 || list_ware.get(i).goodType == 3) {
                // Bundle children get their own adapter with the parent's quantity, and the nested
                // list's height is fixed to fit all rows, since it sits inside a scrolling parent.
                r_open_status.setVisibility(View.VISIBLE);
                mylistview_op_ware.setAdapter(new WareAdpter(list_ware.get(i).groupGoods, list_ware.get(i).num));
                MyListView.setListViewHeightBasedOnChildren(mylistview_op_ware);
            }

            // The index is captured for the listener, which flips isOpen on the cart line and
            // rebuilds the child adapter each time it opens.
            int finalI = i;
            r_open_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_ware.get(finalI).isOpen) {//关闭商品详情
                        list_ware.get(finalI).isOpen = false;
                        mylistview_op_ware.setVisibility(View.GONE);
                        tv_open_status.setText("展开");
                        iv_open_status.setImageResource(R.mipmap.zhangkai1);
                    } else {//打开商品详情
                        list_ware.get(finalI).isOpen = true;
                        mylistview_op_ware.setVisibility(View.VISIBLE);
                        tv_open_status.setText("收起");
                        iv_open_status.setImageResource(R.mipmap.zhangkai4);
                        mylistview_op_ware.setAdapter(new WareAdpter(list_ware.get(finalI).groupGoods, list_ware.get(finalI).num));
                        MyListView.setListViewHeightBasedOnChildren(mylistview_op_ware);
                    }
                }
            });
            if (list_ware.get(i).goodType != 2 && list_ware.get(i).goodType != 3) {
                mylistview_op_ware.setVisibility(View.GONE);
            }
            linearLayout18.addView(inflate_tilte);
        }
    }

    /**
     * Beans needed to pay the freight: the code 1 answer supplies it, and it is cut to
     * countyunMoney × ratio when the server figure is higher.
     */
    private int intimacyNumber;
    /**
     * Freight reduction worked out from the free-shipping rule in the code 1 answer.
     */
    private double value;

    @Override
    public void returnJsonResult(String result, int code) {
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        JSONObject jsonObject;
        switch (code) {
            // Priced cart answer: the lines are rebuilt, the freight and bean state reset and
            // worked out again, then the totals and rows refresh.
            case 1:
                try {
                    OrderReult orderReult = JSON.parseObject(result, OrderReult.class);
                    // Both shipping flags are cleared first, so an earlier answer's waiver cannot
                    // carry over to a new delivery mode or address.
                    isFee = false;//初始默认不免运费
                    isFeePart = false;//初始默认不走运费一部分
                    // A failed answer blocks submission until a later cart answer succeeds.
                    if (!orderReult.isSuccess()) {
                        isgo = false;
                        msg = orderReult.getMessage();
                        ToastUtils.showCustomToast(this, msg);
                        return;
                    }
                    isgo = true;
                    list_ware.clear();
                    list_wareTwo.clear();
                    list_ware.addAll(orderReult.data.shopCarts);
                    list_wareTwo.addAll(orderReult.data.activitySkuList);

                    // In a group buy the group price replaces realPrice on every line before any
                    // totals are made.
                    if (!TextUtils.isEmpty(activityType) && activityType.equals("5")) {//重新显示团购金额
                        for (int i = 0; i < list_ware.size(); i++) {
                            list_ware.get(i).realPrice = list_ware.get(i).groupBookingPrice;
                        }
                    }

                    //数据预处理
                    for (int i = 0; i < list_ware.size(); i++) {
                        // Material prices are folded into the parent's prices. Example: realPrice
                        // "10" with materials at 2 and 3 becomes "15.0". The list is rebuilt from
                        // the answer each time, so the sums are not added twice.
                        if (list_ware.get(i).materials != null && list_ware.get(i).materials.size() > 0) {
                            double buyprice = 0, realPrice = 0;
                            for (int j = 0; j < list_ware.get(i).materials.size(); j++) {
                                buyprice += Double.parseDouble(list_ware.get(i).materials.get(j).originPrice);
                                realPrice += Double.parseDouble(list_ware.get(i).materials.get(j).realPrice);
                            }
                            list_ware.get(i).realPrice = Double.parseDouble(list_ware.get(i).realPrice) + realPrice + "";
                            list_ware.get(i).originPrice = Double.parseDouble(list_ware.get(i).originPrice) + buyprice + "";
                        }
                    }
                    // Runs before the freight logic so that totalAmt exists for the free-shipping
                    // threshold test below.
                    countPrice();

                    //亲密豆逻辑判断
                    if (deliveryType.equals("1") || deliveryType.equals("3") || deliveryType.equals("2")) {//配送方式可以使用亲密豆
                        // Only the delivery modes ("1", "2", "3") have freight and a freight bean
                        // option; pickup skips this block.
                        intimacyNumber = orderReult.data.intimacyNumber;
                        ratio = orderReult.data.intimacyRule.ratio;
                        if (!TextUtils.isEmpty(orderReult.data.freight) && Double.parseDouble(orderReult.data.freight) > 0) {
                            tv_freight.setText("+ ¥" + orderReult.data.freight);
                            tv_jichu_meno.setText("基础运费满额免");
                            r_jichu.setVisibility(View.GONE);
                            // Threshold met: a value of 0 or more is a fixed reduction, a negative
                            // value waives the freight. Example: freight 10, threshold 99, value 5
                            // and total 120 leave 5 to pay; value -1 sets isFee and a reduction
                            // equal to the freight, leaving 0.
                            if (Double.parseDouble(totalAmt) >= Double.parseDouble(orderReult.data.cartMoneyOff.text)) {//包邮
                                r_jichu.setVisibility(View.VISIBLE);
                                if (Double.parseDouble(orderReult.data.cartMoneyOff.value) >= 0) {
                                    value = Double.parseDouble(orderReult.data.cartMoneyOff.value);
                                } else {//包邮
                                    isFee = true;
                                    tv_jichu_meno.setText("包邮免运费");
                                    value = Double.parseDouble(orderReult.data.freight);
                                }
                            } else {
                                value = 0;
                            }
                            // The reduction shown never goes above the freight, e.g. a reduction
                            // of 12 on a freight of 10 shows 10.
                            if (value > Double.parseDouble(orderReult.data.freight)) {
                                tv_jianmian.setText("- \u00a5" + MyUtils.format1(orderReult.data.freight));
                            } else {
                                tv_jianmian.setText("- \u00a5" + MyUtils.format1(value + ""));
                            }

                            if (value == 0) {
                                r_jichu.setVisibility(View.GONE);
                            }
                            // A reduction that covers the whole freight leaves nothing to pay,
                            // which sets isFee.
                            if (Double.parseDouble(orderReult.data.freight) - value > 0) {
                                countyunMoney = Double.parseDouble(orderReult.data.freight) - value;
                            } else {//免邮费
                                isFee = true;
                                countyunMoney = 0;
                            }
                            tv_countyun.setText("\u00a5" + MyUtils.format1(orderReult.data.freight));
                            tv_money1.setText("\u00a5 " + countyunMoney);
                            // When a member's balance covers the freight at the given ratio and
                            // the server asks for more beans than that, the bean cost is cut to
                            // the exact amount: freight 5 at ratio 100 needs 500, so a server
                            // figure of 800 becomes 500.
                            if (ismenbel && UsrintimacyNumber > 0 && UsrintimacyNumber >= countyunMoney * orderReult.data.intimacyRule.ratio) {//亲密豆可以全部抵扣
                                if (countyunMoney * orderReult.data.intimacyRule.ratio > 0 && intimacyNumber > countyunMoney * orderReult.data.intimacyRule.ratio) {
                                    isFeePart = true;//走一部分
                                    intimacyNumber = Integer.parseInt(MyUtils.Integerbl(countyunMoney * orderReult.data.intimacyRule.ratio + ""));//重新刷新值
                                }
                            }
                        } else {//免邮费isFee
                            // No freight at all: shipping counts as waived and nothing is left to
                            // pay.
                            isFee = true;
                            countyunMoney = 0;
                            tv_countyun.setText("\u00a5" + MyUtils.format1(orderReult.data.freight));
                            r_jichu.setVisibility(View.GONE);
                        }

                        // With shipping waived the freight bean button is hidden; otherwise it
                        // shows only when an address is known or for a gift order.
                        if (isFee) {//邮费都减免完全,亲密豆抵现按钮需要隐藏
                            r_qin.setVisibility(View.GONE);
                        } else {
                            if(!TextUtils.isEmpty(addressId)||type.equals("12")) {
                                r_qin.setVisibility(View.VISIBLE);
                            }else {
                                r_qin.setVisibility(View.GONE);
                            }
                        }
                    }


                    // Unless both isFee and isFeePart are set, the freight bean state is reset,
                    // and then applied at once when a member's balance covers the bean cost, so
                    // beans pay the freight by default.
                    if ((!isFee || !isFeePart) &&(deliveryType.equals("1") || deliveryType.equals("3") || deliveryType.equals("2"))) {
                        cancelIntimacyDeduction();
                        if (ismenbel && UsrintimacyNumber > 0) {
                            if (UsrintimacyNumber >= intimacyNumber && intimacyNumber > 0) { //默认进入选择使用亲密豆兑换
                                applyIntimacyDeduction();
                            }
                        }
                    }
                    // With no bean cost the freight bean row is hidden, whatever happened above.
                    if (intimacyNumber == 0) {
                        r_qin.setVisibility(View.GONE);
                    }
                    // Second total pass, now with the freight and freight bean state in place.
                    countPrice();
                    if (deliveryType.equals("0")) {
                        popSelf();
                    }
                    comLin();
                    // The gift adapter is made once and then only told the data changed; the list
                    // height is set again afterwards to fit the rows.
                    if (list_wareTwo.size() > 0) {
                        tv_ware_meno.setVisibility(View.VISIBLE);
                        mylistview.setVisibility(View.VISIBLE);
                        if (loadpterTwo == null) {
                            loadpterTwo = new LoadpterTwo();
                            mylistview.setAdapter(loadpterTwo);
                        } else {
                            loadpterTwo.notifyDataSetChanged();
                        }
                    } else {
                        tv_ware_meno.setVisibility(View.GONE);
                        mylistview.setVisibility(View.GONE);
                    }
                    MyListView.setListViewHeightBasedOnChildren(mylistview);

                } catch (Exception e) {
                    try {
                        // When the typed parse or later steps throw, the raw JSON is checked for a
                        // failure flag so that submission is still blocked and the message kept.
                        JSONObject jsonObject1 = new JSONObject(result);
                        if (!jsonObject1.getBoolean("success")) {
                            isgo = false;
                            isFee = false;//初始默认不免运费
                            msg = jsonObject1.getString("message");
                            ToastUtils.showCustomToast(this, jsonObject1.getString("message"));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            // User answer: the fresh membership and balance go to preferences and are read back,
            // then the bean rule fields are parsed and the goods deduction row shown or hidden.
            case 4:
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    if (jsonObject1.getBoolean("success")) {
                        SPUtils.setValues("friendsQualified", jsonObject1.getJSONObject("data").getString("friendsQualified"));
                        SPUtils.setValues("intimacyNumber", jsonObject1.getJSONObject("data").getString("intimacyNumber"));
                        UsrintimacyNumber = Integer.parseInt(SPUtils.getSValues("intimacyNumber"));
                        friendsQualified = SPUtils.getSValues("friendsQualified");
                        userId = SPUtils.getSValues("userId");

                        try {
                            r_qin_deduct.setVisibility(View.GONE);
                            // The rule fields go through Integerbl; a missing rule object or key
                            // throws and is caught here, which leaves the deduction row hidden.
                            JSONObject jsonObject_deduct = jsonObject1.getJSONObject("data").getJSONObject("intimacyRule");
                            if (jsonObject1.getJSONObject("data").getJSONObject("intimacyRule") != null) {
                                intimacyNumber_deduct = MyUtils.Integerbl(jsonObject_deduct.getString("intimacyNumber"));
                                ruleOrderIntimacy = MyUtils.Integerbl(jsonObject_deduct.getString("ruleOrderIntimacy"));
                                ruleOrderMoney = jsonObject_deduct.getString("ruleOrderMoney");
                                singleOrderMax = MyUtils.Integerbl(jsonObject_deduct.getString("singleOrderMax"));
                                intimacyNumberDayUsed = MyUtils.Integerbl(jsonObject_deduct.getString("intimacyNumberDayUsed"));
                                singleDayMax = MyUtils.Integerbl(jsonObject_deduct.getString("singleDayMax"));
                                // The row shows only outside activity types "1" and "5", with
                                // every rule value present and a positive money per unit.
                                if (!activityType.equals("1") && !activityType.equals("5") && !TextUtils.isEmpty(intimacyNumber_deduct) && !TextUtils.isEmpty(ruleOrderIntimacy) && !TextUtils.isEmpty(ruleOrderMoney) && !TextUtils.isEmpty(singleOrderMax) && !TextUtils.isEmpty(singleDayMax) && Double.parseDouble(ruleOrderMoney) > 0) {//防止出现0不显示情况
                                    r_qin_deduct.setVisibility(View.VISIBLE);
                                }
                                ruleOrderTotal = jsonObject_deduct.getString("ruleOrderTotal");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing minimum total becomes "0", so the toggle check in onClick can
                        // always parse it.
                        if (TextUtils.isEmpty(ruleOrderTotal)) {
                            ruleOrderTotal = "0";
                        }
                        // A minimum of -2 hides the deduction row even when the other rule checks
                        // passed.
                        if(!TextUtils.isEmpty(ruleOrderTotal)&&Double.parseDouble(ruleOrderTotal) == -2){
                            r_qin_deduct.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
                            ismenbel = false;
                        } else {
                            ismenbel = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always runs, even after a parse failure, so the chain on to the cart request
                // goes on.
                getAddress();
                break;

            // Coupon answer: both lists are refilled, the waiting-coupon tip row set, the coupon
            // row text chosen and the first usable coupon picked.
            case 6://优惠券
                try {
                    ConponResut conponResut = JSON.parseObject(result, ConponResut.class);
                    if (conponResut.isSuccess()) {
                        unusableList.clear();
                        usableList.clear();
                        usableList.addAll(conponResut.data.getUsableList());
                        unusableList.addAll(conponResut.data.getUnusableList());

                        try {
                            // The tip row shows only when the server gives a non-empty tip; a
                            // missing waitCoupon object throws and hides the row.
                            if (!TextUtils.isEmpty(conponResut.data.waitCoupon.tip)) {
                                try {
                                    r_coudan.setVisibility(View.VISIBLE);
                                    tv_coudan_content.setText(conponResut.data.waitCoupon.tip);
                                } catch (Exception e) {
                                    r_coudan.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }
                            } else {
                                r_coudan.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            r_coudan.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                        // Before any coupon is chosen the row shows how many are usable, or "none
                        // usable"; otherwise it shows the chosen deduction.
                        if (couponMoney.equals("0")) {
                            if (usableList.size() > 0) {
                                r_meno.setVisibility(View.VISIBLE);
                                tv_zanwu.setVisibility(View.GONE);
                                tv_meno.setText(usableList.size() + "张可用");
                            } else {
                                if (unusableList.size() > 0) {
                                    conponBeanU = unusableList.get(0);
                                }
                                tv_zanwu.setTextColor(Color.parseColor("#FF9398A1"));
                                tv_zanwu.setText("暂无可用优惠券");
                                r_meno.setVisibility(View.GONE);
                                tv_zanwu.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_zanwu.setVisibility(View.VISIBLE);
                            tv_zanwu.setTextColor(Color.parseColor("#F98B77"));
                            tv_zanwu.setText("-￥" + couponMoney + "");
                        }
                        tv_user.setText("可用优惠券(" + usableList.size() + ")");
                        tv_nouser.setText("不可用优惠券(" + unusableList.size() + ")");
                        // When any coupon is usable, the first becomes the default choice,
                        // replacing the text set above, and the totals are recomputed with its
                        // deduction.
                        if (usableList.size() > 0) {
                            couponsId = Integer.parseInt(usableList.get(0).id);//默认选中第一张优惠券
                            couponMoney = usableList.get(0).deduction;
                            r_meno.setVisibility(View.GONE);
                            tv_zanwu.setVisibility(View.VISIBLE);
                            tv_zanwu.setTextColor(Color.parseColor("#F98B77"));
                            tv_zanwu.setText("-\u00a5 " + couponMoney + "");
                            countPrice();
                        }
                        // Refreshes the popup to the usable tab so it matches the new lists.
                        comUser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Order placed: data holds the order number, the global refresh flags are raised, and
            // the order is fetched to choose the next screen.
            case 12:
                try {
                    JSONObject jsonObject_o_r = new JSONObject(result);
                    if (jsonObject_o_r.getBoolean("success")) {
                        Constans.isShopResh = true;
                        Constans.isgo = true;
                        getOrderDetail(jsonObject_o_r.getString("data"));
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject_o_r.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Default address answer: a missing data object throws, and the catch shows a prompt
            // to add an address and, for type "0", hides the freight bean row. The cart is priced
            // afterwards either way.
            case 13:
                try {
                    JSONObject jsonObject_user = new JSONObject(result);
                    if (jsonObject_user.getBoolean("success")) {
                        JSONObject jsonObject_data = jsonObject_user.getJSONObject("data");
                        if (jsonObject_data != null) {
                            rl_address.setVisibility(View.GONE);
                            rl_address_alreay.setVisibility(View.VISIBLE);
                            addressId = jsonObject_data.getString("id");
                            tv_detail_address.setText(jsonObject_data.getString("province") + jsonObject_data.getString("city") + jsonObject_data.getString("district") + jsonObject_data.getString("address"));
                            tv_namephone.setText(jsonObject_data.getString("name") + "       " + jsonObject_data.getString("mobileNumber"));
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showCustomToast(this, "请问我要往想飞奔呐!快告诉我收货地址吧");
                    if (type.equals("0")) {//商城物流隐藏亲密豆功能
                        r_qin.setVisibility(View.GONE);
                    }
                    e.printStackTrace();
                }
                getData();
                break;
            // Address detail answer for type "2", shown from addressLocation plus the street
            // address.
            case 15://地址详情
                try {
                    AddressDetail addressDetail = JSON.parseObject(result, AddressDetail.class);
                    if (addressDetail.isSuccess()) {
                        addressBean = addressDetail.getData();
                        rl_address.setVisibility(View.GONE);
                        rl_address_alreay.setVisibility(View.VISIBLE);
                        tv_detail_address.setText(addressBean.addressLocation + addressBean.address);//详细地址
                        tv_namephone.setText(addressBean.name + "       " + addressBean.mobileNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Recharge options are appended and the grid gets a new adapter each time.
            case 23:
                RechCouponData data = JSON.parseObject(result, RechCouponData.class);
                if (data.isSuccess()) {
                    list.addAll(data.data);
                    gridview.setAdapter(new LoadAdapter());
                }
                break;
            // Order detail answer: open product and group detail screens held in static handles
            // are closed first.
            case 25://获取订单信息
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        try {
                            if (WareDetailActivity.wareDetailActivity != null) {
                                WareDetailActivity.wareDetailActivity.finish();
                            }
                            if (WareGroupDetailActivity.wareGroupDetailActivity != null) {
                                WareGroupDetailActivity.wareGroupDetailActivity.finish();
                            }
                            if (CollageDetailActivity.collageDetailActivity != null) {
                                CollageDetailActivity.collageDetailActivity.finish();
                            }
                            if (UserListActivity.userListActivity != null) {
                                UserListActivity.userListActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // State "1" opens payment, with type "5" for group buys and the screen
                        // type otherwise. States 2, 3, 4 or 6 with a zero total open the gift
                        // success screen for type "12" or the normal success screen otherwise; any
                        // other state leaves this screen open.
                        if (jsonObject.getJSONObject("data").getString("orderState").equals("1")) {//待支付
                            Intent intent = new Intent(this, PayActivity.class);
                            intent.putExtra("orderNo", jsonObject.getJSONObject("data").getString("orderNo"));
                            if (!TextUtils.isEmpty(activityType) && activityType.equals("5")) {
                                intent.putExtra("type", String.valueOf(5));
                            } else {
                                intent.putExtra("type", String.valueOf(type));
                            }
                            startActivity(intent);
                            finish();
                        } else if ((jsonObject.getJSONObject("data").getString("orderState").equals("2")
                                || jsonObject.getJSONObject("data").getString("orderState").equals("3")
                                || jsonObject.getJSONObject("data").getString("orderState").equals("4")
                                || jsonObject.getJSONObject("data").getString("orderState").equals("6"))
                                && Double.parseDouble(jsonObject.getJSONObject("data").getString("totalAmt")) == 0) {//零元订单直接成功
                            if (type.equals("12")) {
                                Intent intent = new Intent(this, GiftSuccessActivity.class);
                                intent.putExtra("orderNo", jsonObject.getJSONObject("data").getString("orderNo"));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, PaySuccessActivity.class);
                                intent.putExtra("orderNo", jsonObject.getJSONObject("data").getString("orderNo"));
                                startActivity(intent);
                            }
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 38:
                try {
                    //满减运费说明
                    JSONObject jsonObject_2 = new JSONObject(result);
                    // Each rule has a threshold (text) and a value: a value of 0 or more gives
                    // "spend X, take Y off freight"; a negative value gives "free over X", or
                    // "free everywhere" when the threshold is 0.
                    String nPrice = jsonObject_2.getJSONObject("data").getJSONObject("cartMoneyOff").getString("text");//普通配送满额
                    String cartMoneyOff = jsonObject_2.getJSONObject("data").getJSONObject("cartMoneyOff").getString("value");
                    String nPrice_fast = jsonObject_2.getJSONObject("data").getJSONObject("cartMoneyOffFast").getString("text");//顺风配送满额
                    String cartMoneyOffFast = jsonObject_2.getJSONObject("data").getJSONObject("cartMoneyOffFast").getString("value");
                    if (Double.parseDouble(cartMoneyOff) >= 0) {//减免运费
                        tv_putong_meno.setText("满" + nPrice + "元减" + cartMoneyOff + "元运费");
                    } else {
                        if (Double.parseDouble(nPrice) > 0) {
                            tv_putong_meno.setText("满" + nPrice + "元免运费");
                        } else {
                            tv_putong_meno.setText("全场免运费");
                        }
                    }
                    if (Double.parseDouble(cartMoneyOffFast) >= 0) {//减免运费
                        tv_shunfeng_meno.setText("满" + nPrice_fast + "元减" + cartMoneyOffFast + "元运费");
                    } else {
                        if (Double.parseDouble(nPrice_fast) > 0) {
                            tv_shunfeng_meno.setText("满" + nPrice_fast + "元免运费");
                        } else {
                            tv_shunfeng_meno.setText("全场免运费");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the coupon popup once, at two thirds of the screen height; tab taps on it call
     * comUser or comnoUser.
     */
    private void createdialog() {
        viewCoupon = getLayoutInflater().inflate(R.layout.item_pop_fav, null);
        listview_coupon = (ListView) viewCoupon.findViewById(R.id.listview);
        tv_user = (TextView) viewCoupon.findViewById(R.id.tv_user);
        tv_user_tag = (TextView) viewCoupon.findViewById(R.id.tv_user_tag);
        tv_nouser = (TextView) viewCoupon.findViewById(R.id.tv_nouser);
        tv_nouser_tag = (TextView) viewCoupon.findViewById(R.id.tv_nouser_tag);
        r_nouser = (RelativeLayout) viewCoupon.findViewById(R.id.r_nouser);//不可用优惠券
        r_user = (RelativeLayout) viewCoupon.findViewById(R.id.r_user);//可用优惠券
        tv_count_price_coupon = (TextView) viewCoupon.findViewById(R.id.tv_count_price);
        r_emty = (RelativeLayout) viewCoupon.findViewById(R.id.r_emty);

        iv_close = (ImageView) viewCoupon.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow = new PopupWindow(viewCoupon, LinearLayout.LayoutParams.MATCH_PARENT, AiYiApplication.getScreenHeight() * 2 / 3, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Closing undoes the dimming that showCoupon applies: full alpha and no dim flag.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        //初始化listview
        if (favAdpter == null) {
            // The adapter reads conponBeans, so tab switches only need to refill that list and
            // notify.
            favAdpter = new FavAdpter();
            listview_coupon.setAdapter(favAdpter);
        } else {
            favAdpter.notifyDataSetChanged();
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.MyPopAnimation3);

        r_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comUser();
            }
        });
        r_nouser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comnoUser();
            }
        });
    }

    /**
     * Usable tab: conponBeans is copied from usableList, the tab is shown bold and tagged, and an
     * empty list shows the empty view.
     */
    private void comUser() {
        Coupontype = 1;
        conponBeans.clear();
        conponBeans.addAll(usableList);
        tv_user.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
        tv_nouser.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//不加粗
        tv_user_tag.setVisibility(View.VISIBLE);
        tv_nouser_tag.setVisibility(View.GONE);
        if (conponBeans.size() > 0) {
            r_emty.setVisibility(View.GONE);
            listview_coupon.setVisibility(View.VISIBLE);
            if (favAdpter == null) {
                favAdpter = new FavAdpter();
                listview_coupon.setAdapter(favAdpter);
            } else {
                favAdpter.notifyDataSetChanged();
            }
        } else {
            r_emty.setVisibility(View.VISIBLE);
            listview_coupon.setVisibility(View.GONE);
        }
    }

    /**
     * Unusable tab: the same steps with unusableList; FavAdpter then hides the check marks and
     * ignores taps.
     */
    private void comnoUser() {
        Coupontype = 2;
        conponBeans.clear();
        conponBeans.addAll(unusableList);
        tv_user.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_nouser.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_user_tag.setVisibility(View.GONE);
        tv_nouser_tag.setVisibility(View.VISIBLE);
        if (conponBeans.size() > 0) {
            r_emty.setVisibility(View.GONE);
            listview_coupon.setVisibility(View.VISIBLE);
            if (favAdpter == null) {
                favAdpter = new FavAdpter();
                listview_coupon.setAdapter(favAdpter);
            } else {
                favAdpter.notifyDataSetChanged();
            }
        } else {
            r_emty.setVisibility(View.VISIBLE);
            listview_coupon.setVisibility(View.GONE);
        }
    }

    /**
     * Always opens on the usable tab; the window is dimmed to 0.4 alpha only when the popup is not
     * already showing.
     */
    private void showCoupon() {
        comUser();
        if (!popupWindow.isShowing()) {
            //设置背景颜色变暗
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            popupWindow.showAtLocation(couponLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Beans used by the goods deduction, as text; countPrice sets it only while isIntimacy is "1",
     * and the freight bean check in onClick reads it.
     */
    private String useInflag;
    /**
     * Beans per unit of freight money, from the intimacyRule of the code 1 answer.
     */
    private int ratio;


    /**
     * Recomputes every total from list_ware, the coupon, the freight state and the bean rules, and
     * updates every price label. It runs after each cart answer, coupon change or bean toggle.
     */
    private void countPrice() {
        //计算总金额
        deductionamount = 0d;
        // Both running sums restart at zero, so repeated calls do not pile up.
        nomoney = 0;
        double price_t = 0, price = 0;
        // price_t adds list prices and price adds member prices, each times quantity: a line at 12
        // list, 10 member, quantity 2 adds 24 and 20.
        for (int i = 0; i < list_ware.size(); i++) {
            price_t = price_t + Double.parseDouble(list_ware.get(i).getOriginPrice()) * list_ware.get(i).num;
            price = price + Double.parseDouble(list_ware.get(i).getRealPrice()) * list_ware.get(i).num;
            int n = list_ware.get(i).num;
            // Lines that coupons do not cover go into nomoney at the price the customer pays:
            // realPrice for activity "1" or members, originPrice otherwise.
            if (list_ware.get(i).isCoupons.equals("0")) {//不可用优惠券的商品金额
                if (activityType.equals("1")) {
                    nomoney = nomoney + Double.parseDouble(list_ware.get(i).realPrice) * list_ware.get(i).num;
                } else {
                    if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                        nomoney = nomoney + Double.parseDouble(list_ware.get(i).realPrice) * list_ware.get(i).num;
                    } else {
                        nomoney = nomoney + Double.parseDouble(list_ware.get(i).originPrice) * list_ware.get(i).num;
                    }
                }
            }
        }

        for (int i = 0; i < list_wareTwo.size(); i++) {
            int discount = list_wareTwo.get(i).activityDiscount;//免费商品个数
        }
        DecimalFormat df = new DecimalFormat("######0.00");
        // Members pay the member total and everyone else the list total; activity "1" always uses
        // the member total.
        if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
            originTotalAmt = String.valueOf(price_t);//原价
            totalAmt = String.valueOf(price);//折扣价
        } else {
            originTotalAmt = String.valueOf(price_t);//原价
            totalAmt = String.valueOf(price_t);//折扣价
        }
        if (activityType.equals("1")) {
            totalAmt = String.valueOf(price);//折扣价
        }

        // Mode 0 counts only the promotions that apply to the current delivery mode (see
        // amountdeMoneny).
        for (int i = 0; i < list_ware.size(); i++) {
            if (amountdeMoneny(list_ware.get(i), 0) > 0) {
                deductionamount = deductionamount + amountdeMoneny(list_ware.get(i), 0);//抵扣总金额
            }
        }
        //计算合计
        tv_heji.setText("合计:  ");
        // price now holds the member saving, list total minus member total, e.g. 24 - 20 = 4,
        // shown in tv_price at the end.
        price = price_t - price;
        // These activities cannot use a coupon, so its deduction is set to zero before any
        // subtraction.
        if (activityType.equals("1") || activityType.equals("5")) {//不使用优惠券
            couponMoney = "0";
        }
        double money = 0d;
        // When beans pay the freight it is left out of the total. Otherwise a negative goods part
        // counts as zero and the freight is added: total 20, coupon 25, freight 6 gives 6.
        if (deducttype == 1) {//商品抵扣
            money = Double.parseDouble(totalAmt) - deductionamount - Double.parseDouble(couponMoney);
            tv_yun.setText("(含运费:0.00)");
            tv_yun.setVisibility(View.GONE);
        } else {
            tv_yun.setVisibility(View.VISIBLE);
            double money_temp = Double.parseDouble(totalAmt) - deductionamount - Double.parseDouble(couponMoney);
            if (money_temp < 0) {
                money = money + countyunMoney;
            } else {
                money = money_temp + countyunMoney;
            }
            // Pickup has no freight line; other modes show the freight included.
            if (deliveryType.equals("0")) {//自提没运费
                tv_yun.setVisibility(View.GONE);
            } else {
                tv_yun.setText("(含运费: \u00a5" + countyunMoney + ")");
            }

        }

        // The freight note is hidden whenever nothing is owed for freight.
        if (countyunMoney == 0) {
            tv_yun.setVisibility(View.GONE);
        }

        // A total of zero or less shows 0.00.
        if (money > 0) {
            tv_count_price.setText(MyUtils.format1(money + ""));
        } else {
            tv_count_price.setText("0.00");
        }
        if (activityType.equals("1") || activityType.equals("5")) {//不使用优惠券
            r_coudan.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
        }
        // Shows the amount coupons apply to: total minus the lines that coupons do not cover.
        tv_count_price_coupon.setText("(优惠计算金额: \u00a5" + MyUtils.format1(Double.parseDouble(totalAmt) - nomoney + "") + ")");
        // The promotion discount row shows only when some promotion counted.
        if (deductionamount == 0) {
            r_discont.setVisibility(View.GONE);
        } else if (deductionamount > 0) {
            r_discont.setVisibility(View.VISIBLE);//是否有优惠
        }
        // Goods money still payable before freight and bean deductions; the goods bean deduction
        // is capped by it.
        double price_m = Double.parseDouble(totalAmt) - deductionamount - Double.parseDouble(couponMoney);

        //计算容错提示亲密豆最大使用亲密豆金额
        try {
            //订单总单日最多可抵扣额度
            if (singleOrderMax.equals("-1") && singleDayMax.equals("-1")) {//无限制
                // The rule fields stay null until the code 4 answer arrives; equals on them then
                // throws, and the catch below skips this block so the totals above still show.
                singleDaysurplus = -1;
            } else if (singleDayMax.equals("-1") && !singleOrderMax.equals("-1")) {
                singleDaysurplus = Integer.parseInt(singleOrderMax);
            } else if (!singleDayMax.equals("-1") && singleOrderMax.equals("-1")) {
                if (Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed) > 0) {
                    singleDaysurplus = Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed);
                } else {
                    singleDaysurplus = 0;
                }
            } else if (!singleDayMax.equals("-1") && !singleOrderMax.equals("-1")) {
                if (Integer.parseInt(singleOrderMax) > Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed)) {
                    if (Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed) > 0) {
                        singleDaysurplus = Integer.parseInt(singleDayMax) - Integer.parseInt(intimacyNumberDayUsed);
                    } else {
                        singleDaysurplus = 0;
                    }
                } else {
                    singleDaysurplus = Integer.parseInt(singleOrderMax);
                }
            } else {
                singleDaysurplus = 0;
            }


            // No beans can be used when the cap is used up or the balance is empty.
            if ((singleDaysurplus != -1 && singleDaysurplus <= 0) || Integer.parseInt(intimacyNumber_deduct) <= 0) {
                tv_qin_meno_deduct.setText(MyUtils.setNumberTextColor("(最多可用" + 0 + "豆)", AddOrderActivity.this, R.color.h_color));
            } else {
                // With beans paying the freight, the balance left after freight is measured
                // against the cap. The label rounds down to whole units: 350 with a 100-bean unit
                // shows 300.
                if (deducttype == 1 && !isFee) {//商品抵扣
                    if (Integer.parseInt(intimacyNumber_deduct) - intimacyNumber >= singleDaysurplus && singleDaysurplus != -1) {//消耗后大于单笔最多
                        tv_qin_meno_deduct.setText(MyUtils.setNumberTextColor("(最多可用" + singleDaysurplus / Integer.parseInt(ruleOrderIntimacy) * Integer.parseInt(ruleOrderIntimacy) + "豆)", AddOrderActivity.this, R.color.h_color));
                    } else {
                        // Below the cap, or with no cap, the usable amount becomes the balance
                        // after freight, floored at zero.
                        if (Integer.parseInt(intimacyNumber_deduct) - intimacyNumber >= 0) {
                            singleDaysurplus = Integer.parseInt(intimacyNumber_deduct) - Integer.parseInt(intimacyNumber + "");
                        } else {
                            singleDaysurplus = 0;
                        }
                        tv_qin_meno_deduct.setText(MyUtils.setNumberTextColor("(最多可用" + singleDaysurplus / Integer.parseInt(ruleOrderIntimacy) * Integer.parseInt(ruleOrderIntimacy) + "豆)", AddOrderActivity.this, R.color.h_color));
                    }
                } else {
                    // Without freight beans the whole balance is measured against the cap in the
                    // same way.
                    if (Integer.parseInt(intimacyNumber_deduct) >= singleDaysurplus && singleDaysurplus != -1) {//消耗后大于单笔最多
                        tv_qin_meno_deduct.setText(MyUtils.setNumberTextColor("(最多可用" + singleDaysurplus / Integer.parseInt(ruleOrderIntimacy) * Integer.parseInt(ruleOrderIntimacy) + "豆)", AddOrderActivity.this, R.color.h_color));
                    } else {
                        if (Integer.parseInt(intimacyNumber_deduct) > 0) {
                            singleDaysurplus = Integer.parseInt(intimacyNumber_deduct);
                        } else {
                            singleDaysurplus = 0;
                        }

                        tv_qin_meno_deduct.setText(MyUtils.setNumberTextColor("(最多可用" + singleDaysurplus / Integer.parseInt(ruleOrderIntimacy) * Integer.parseInt(ruleOrderIntimacy) + "豆)", AddOrderActivity.this, R.color.h_color));
                    }
                }

                //实付金额不大于0时取消亲密豆抵扣
                if (!(Double.parseDouble(totalAmt) - deductionamount - Double.parseDouble(couponMoney) > 0)) {
                    // If nothing is left to pay after promotions and coupon, the goods bean
                    // deduction is turned off.
                    iv_qin_check_deduct.setImageResource(R.mipmap.unchecked1);
                    isIntimacy = "0";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Goods deduction applied: units = usable beans ÷ beans per unit, each worth
        // ruleOrderMoney. Example: 300 usable, 100 beans per unit worth 1.00 gives 3 units, 3.00
        // off and 300 beans when at least 3.00 is payable.
        if (isIntimacy.equals("1") && price_m >= 0) {
            tv_qin_xiaohao_deduct.setVisibility(View.VISIBLE);
            int xiao = singleDaysurplus / Integer.parseInt(ruleOrderIntimacy);//最多抵扣的单位数

            Double price_tiyan = Double.parseDouble(ruleOrderMoney) * xiao;

            // Payable at least the full deduction: all units are used.
            if (price_m >= price_tiyan) {
                tv_qin_xiaohao_deduct.setText("- \u00a5" + price_tiyan);
                double xiao_NO = price_tiyan / Double.parseDouble(ruleOrderMoney);//抵扣的个数
                useInflag = MyUtils.Integerbl((xiao_NO * Integer.parseInt(ruleOrderIntimacy)) + "");
                tv_qin_meno_deduct.setText(MyUtils.setNumberTextColor("(已抵扣" + useInflag + "豆)", AddOrderActivity.this, R.color.h_color));
            } else {
                // Otherwise only whole units that fit are used: 2.50 payable at 1.00 per unit uses
                // 2 units, 2.00 off and 200 beans.
                xiao = (int) (price_m / Double.parseDouble(ruleOrderMoney));//实付金额可抵扣的单位数
                tv_qin_xiaohao_deduct.setText("- \u00a5" + (xiao * Double.parseDouble(ruleOrderMoney)));
                price_tiyan = Double.parseDouble(ruleOrderMoney) * xiao;
                useInflag = MyUtils.Integerbl((price_tiyan / Double.parseDouble(ruleOrderMoney) * Integer.parseInt(ruleOrderIntimacy)) + "");
                tv_qin_meno_deduct.setText(MyUtils.setNumberTextColor("(已抵扣" + useInflag + "豆)", AddOrderActivity.this, R.color.h_color));
                price_tiyan = Double.parseDouble(ruleOrderMoney) * xiao;
            }
            // Without freight beans the balance label shows what is left after the goods
            // deduction.
            if (deducttype == -1) {
                tv_qin_meno.setText(MyUtils.setNumberTextColor("(当前剩余" + (UsrintimacyNumber - Integer.parseInt(useInflag)) + "豆)", AddOrderActivity.this, R.color.h_color));
            }
            // The bean money comes off the final total, which never shows below 0.00.
            if (money - price_tiyan > 0) {
                tv_count_price.setText(MyUtils.format1((money - price_tiyan) + ""));
            } else {
                tv_count_price.setText("0.00");
            }
        } else {
            if (deducttype == -1) {
                tv_qin_meno.setText(MyUtils.setNumberTextColor("(当前剩余" + UsrintimacyNumber + "豆)", AddOrderActivity.this, R.color.h_color));
            }
            tv_qin_xiaohao_deduct.setVisibility(View.GONE);
        }
        tv_discount_money.setText(" -\u00a5" + MyUtils.format1(deductionamount + ""));
        tv_price.setText(MyUtils.format1(price + ""));
        tv_money.setText(" \u00a5" + MyUtils.format1(totalAmt));
    }

    /**
     * Returns the money a cart line's promotion saves, by skuActivityType. mode is 0 for totals
     * and 1 for row text: types 1, 2, 4 and 5 count in mode 0 only for delivery "0", while types
     * 3, 6, 7 and 9 always count. Free units are priced at member or list price by the member
     * test.
     */
    private double amountdeMoneny(BarCodeBean barCodeBean, int type) {
        double money = 0;
        // Type 1: once totalAmt reaches the threshold, up to activityDiscount units are free.
        // Example: threshold 50, total 60, 2 free, quantity 3 at 5 each saves 10.
        if (barCodeBean.skuActivityType.equals("1") && (deliveryType.equals("0") || type == 1)) {//消费满足金额可优惠
            if ((Double.parseDouble(changeMoney(barCodeBean)) > 0) && barCodeBean.activityDiscount > 0 && (Double.parseDouble(totalAmt) >= Double.parseDouble(changeMoney(barCodeBean)))) {//满足赠送条件
                int xxxx;
                if (barCodeBean.num >= barCodeBean.activityDiscount) {
                    xxxx = barCodeBean.activityDiscount;
                } else {
                    xxxx = barCodeBean.num;
                }
                if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                    money = Double.parseDouble(barCodeBean.getRealPrice()) * xxxx;
                } else {
                    money = Double.parseDouble(barCodeBean.getOriginPrice()) * xxxx;
                }
            }
        } else if (barCodeBean.skuActivityType.equals("2") && barCodeBean.activitySkuNum > 0 && barCodeBean.activityDiscount > 0 && (deliveryType.equals("0") || type == 1)) {//指定商品满足数量可优惠赠送后
            // Type 2 pickup: units beyond activitySkuNum are free up to activityDiscount; quantity
            // 5, threshold 3, 1 free gives 1 unit. Delivery (display only): reaching the threshold
            // frees activityDiscount units.
            if (deliveryType.equals("0")) {
                if (barCodeBean.num > barCodeBean.activitySkuNum) {
                    int xxxx = 0;
                    if ((barCodeBean.num - barCodeBean.activitySkuNum) >= barCodeBean.activityDiscount) {
                        xxxx = barCodeBean.activityDiscount;
                    } else if ((barCodeBean.num - barCodeBean.activitySkuNum) < barCodeBean.activityDiscount) {
                        xxxx = barCodeBean.num - barCodeBean.activitySkuNum;
                    }
                    if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                        money = Double.parseDouble(barCodeBean.getRealPrice()) * xxxx;
                    } else {
                        money = Double.parseDouble(barCodeBean.getOriginPrice()) * xxxx;
                    }
                }
            } else {
                if (barCodeBean.num >= barCodeBean.activitySkuNum) {
                    int xxxx = barCodeBean.activityDiscount;
                    if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                        money = Double.parseDouble(barCodeBean.getRealPrice()) * xxxx;
                    } else {
                        money = Double.parseDouble(barCodeBean.getOriginPrice()) * xxxx;
                    }
                }
            }
        } else if (barCodeBean.skuActivityType.equals("3") && barCodeBean.activitySkuNum > 0 && Double.parseDouble(barCodeBean.activityDiscountMoney) > 0) {//指定满足数量可优惠后
            // Type 3: a flat activityDiscountMoney once the quantity reaches activitySkuNum.
            if (barCodeBean.num >= barCodeBean.activitySkuNum) {
                money = Double.parseDouble(barCodeBean.activityDiscountMoney);
            }
        } else if (barCodeBean.skuActivityType.equals("4") && (deliveryType.equals("0") || type == 1)) {//每满足金额可优惠
            // Type 4: MyUtils.getZheng(totalAmt, threshold) times activityDiscount gives the free
            // units, capped at the line quantity.
            if ((Double.parseDouble(changeMoney(barCodeBean)) > 0) && barCodeBean.activityDiscount > 0 && (Double.parseDouble(totalAmt) >= Double.parseDouble(changeMoney(barCodeBean)))) {//满足赠送条件
                String m = changeMoney(barCodeBean);
                int zheng = MyUtils.getZheng(totalAmt, m);
                int yu = 0;
                money = 0;
                int xxxx = zheng * barCodeBean.activityDiscount;
                if (barCodeBean.num >= xxxx) {
                    yu = xxxx;
                } else {
                    yu = barCodeBean.num;
                }

                if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                    money = Double.parseDouble(barCodeBean.getRealPrice()) * yu;
                } else {
                    money = Double.parseDouble(barCodeBean.getOriginPrice()) * yu;
                }
            }
        } else if (barCodeBean.skuActivityType.equals("5") && barCodeBean.activitySkuNum > 0 && barCodeBean.activityDiscount > 0 && (deliveryType.equals("0") || type == 1)) {//指定满足数量循环可优惠后
            // Type 5: the free unit count comes from denum10.
            if (barCodeBean.num >= barCodeBean.activitySkuNum) {
                int zhengse = denum10(barCodeBean);
                if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                    money = Double.parseDouble(barCodeBean.getRealPrice()) * zhengse;
                } else {
                    money = Double.parseDouble(barCodeBean.getOriginPrice()) * zhengse;
                }
            }
        } else if (barCodeBean.skuActivityType.equals("6") && barCodeBean.activitySkuNum > 0 && Double.parseDouble(barCodeBean.activityDiscountMoney) > 0) {//每满足数量可优惠
            // Type 6: each full group of activitySkuNum saves activityDiscountMoney; quantity 7 in
            // groups of 3 gives 2 × the amount.
            if (barCodeBean.num >= barCodeBean.activitySkuNum) {
                int zhengse = barCodeBean.num / barCodeBean.activitySkuNum;
                money = zhengse * Double.parseDouble(barCodeBean.activityDiscountMoney);
            }
        } else if (barCodeBean.skuActivityType.equals("7") && Double.parseDouble(barCodeBean.activityDiscountMoney) > 0) {//订单满足金额可优惠
            // Type 7: a flat amount once totalAmt reaches the threshold.
            if ((Double.parseDouble(changeMoney(barCodeBean)) > 0) && (Double.parseDouble(totalAmt) >= Double.parseDouble(changeMoney(barCodeBean)))) {//满足赠送条件
                money = Double.parseDouble(barCodeBean.activityDiscountMoney);
            }
        } else if (barCodeBean.skuActivityType.equals("9") && Double.parseDouble(barCodeBean.activityDiscountMoney) > 0) {//打折可优惠
            // Type 9: the discounted unit price is price × 1000 × rate ÷ 10000 (price × rate ÷ 10)
            // passed through isBulkSinglePrice; the saving is (price − discounted) × quantity.
            // Example: price 20 at rate 8 gives 16 before the helper, saving 4 per unit.
            if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                double price = MyUtils.isBulkSinglePrice(Double.parseDouble(barCodeBean.getRealPrice()) * 1000 * Double.parseDouble(barCodeBean.activityDiscountMoney) / 10000);
                money = Double.parseDouble(barCodeBean.getRealPrice()) * barCodeBean.num - price * barCodeBean.num;
            } else {
                double price = MyUtils.isBulkSinglePrice(Double.parseDouble(barCodeBean.getOriginPrice()) * 1000 * Double.parseDouble(barCodeBean.activityDiscountMoney) / 10000);
                money = Double.parseDouble(barCodeBean.getOriginPrice()) * barCodeBean.num - price * barCodeBean.num;
            }


        } else {
            money = 0;
        }
        return money;
    }

    /**
     * Picks the spend threshold for the mode: activityAchieve for types "0", "2" and "12",
     * activityOfflineAchieve for pickup type "1", else "0", which fails every "> 0" threshold
     * test.
     */
    private String changeMoney(BarCodeBean barCodeBean) {
        String m = "0";
        if (type.equals("0") || type.equals("2") || this.type.equals("12")) {
            m = barCodeBean.activityAchieve;
        } else if (type.equals("1")) {
            m = barCodeBean.activityOfflineAchieve;
        }
        return m;

    }

    /**
     * Counts the free units of a line for the row text; it follows the same rules as
     * amountdeMoneny but has no mode argument.
     */
    private int denum10(BarCodeBean barCodeBean) {
        //获取折扣个数
        int xxxx = 0;
        // Type 1: min(quantity, activityDiscount) once totalAmt reaches the threshold.
        if (barCodeBean.skuActivityType.equals("1")) {
            if ((Double.parseDouble(changeMoney(barCodeBean)) > 0) && barCodeBean.activityDiscount > 0 && (Double.parseDouble(totalAmt) >= Double.parseDouble(changeMoney(barCodeBean)))) {//满足赠送条件
                if (barCodeBean.num >= barCodeBean.activityDiscount) {
                    xxxx = barCodeBean.activityDiscount;
                } else {
                    xxxx = barCodeBean.num;
                }
            }
        } else if (barCodeBean.skuActivityType.equals("2") && barCodeBean.activitySkuNum > 0 && barCodeBean.activityDiscount > 0) {//指定商品满足数量可优惠后
            // Type 2 pickup: units beyond the threshold, capped at activityDiscount; delivery:
            // activityDiscount once the threshold is reached.
            if (deliveryType.equals("0")) {
                if (barCodeBean.num > barCodeBean.activitySkuNum) {
                    if ((barCodeBean.num - barCodeBean.activitySkuNum) >= barCodeBean.activityDiscount) {
                        xxxx = barCodeBean.activityDiscount;
                    } else if ((barCodeBean.num - barCodeBean.activitySkuNum) < barCodeBean.activityDiscount) {
                        xxxx = barCodeBean.num - barCodeBean.activitySkuNum;
                    }
                }
            } else {
                if (barCodeBean.num >= barCodeBean.activitySkuNum) {
                    xxxx = barCodeBean.activityDiscount;
                }
            }
        } else if (barCodeBean.skuActivityType.equals("4")) {//每满足金额可优惠
            // Type 4: the multiplier times activityDiscount, cut to the quantity when larger.
            if ((Double.parseDouble(changeMoney(barCodeBean)) > 0) && barCodeBean.activityDiscount > 0 && (Double.parseDouble(totalAmt) >= Double.parseDouble(changeMoney(barCodeBean)))) {//满足赠送条件
                String m = changeMoney(barCodeBean);
                int zheng = MyUtils.getZheng(totalAmt, m);
                xxxx = zheng * barCodeBean.activityDiscount;
                if (barCodeBean.num >= xxxx) {
                } else {
                    xxxx = barCodeBean.num;
                }
            }
        } else if (barCodeBean.skuActivityType.equals("5") && barCodeBean.activitySkuNum > 0 && barCodeBean.activityDiscount > 0) {//指定满足数量循环可优惠后
            // Type 5 pickup works in cycles of buy plus free: threshold 2, 2 free, quantity 7
            // gives cycles of 4, 1 full cycle and 3 left over; 3 > 2 adds 1, so 2 + 1 = 3 free.
            // Delivery uses quantity ÷ threshold.
            if (barCodeBean.num >= barCodeBean.activitySkuNum) {
                if (deliveryType.equals("0")) {
                    int shu = barCodeBean.activitySkuNum + barCodeBean.activityDiscount;
                    int zhengse = barCodeBean.num / shu;
                    int yuse = barCodeBean.num - zhengse * shu;
                    if (yuse > barCodeBean.activitySkuNum) {
                        xxxx = (yuse - barCodeBean.activitySkuNum) + zhengse * barCodeBean.activityDiscount;
                    } else if (yuse <= barCodeBean.activitySkuNum) {
                        xxxx = zhengse * barCodeBean.activityDiscount;
                    }
                } else {
                    xxxx = barCodeBean.num / barCodeBean.activitySkuNum;
                }
            }
        }
        return xxxx;
    }

    //优惠券列表
    class FavAdpter extends BaseAdapter {

        /**
         * Coupon rows for the popup, backed by conponBeans; Coupontype decides whether rows can be
         * picked.
         */
        @Override
        public int getCount() {
            return conponBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return conponBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_confim_fav, null);
            }
            TextView tv_fav_price = MyUtils.getViewFromVH(convertView, R.id.tv_fav_price);
            TextView tv_fav_type = MyUtils.getViewFromVH(convertView, R.id.tv_fav_type);
            TextView tv_title = MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_time = MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_only_day = MyUtils.getViewFromVH(convertView, R.id.tv_only_day);

            ImageView iv_check = MyUtils.getViewFromVH(convertView, R.id.iv_check);
            TextView tv_type_name = MyUtils.getViewFromVH(convertView, R.id.tv_type_name);
            LinearLayout line1 = MyUtils.getViewFromVH(convertView, R.id.line1);

            RelativeLayout r_no_meno = MyUtils.getViewFromVH(convertView, R.id.r_no_meno);
            TextView tv_no_meno = MyUtils.getViewFromVH(convertView, R.id.tv_no_meno);
            final ConponBean conponBean = conponBeans.get(position);
            tv_fav_price.setText("¥ " + conponBean.deduction);
            // A minimum charge of 0 is labelled as having no threshold.
            if (Double.parseDouble(conponBean.minimumCharge) == 0) {//满多少可用
                tv_fav_type.setText("零门槛券");
            } else {
                tv_fav_type.setText("满" + conponBean.minimumCharge + "元可用");
            }
            r_no_meno.setVisibility(View.GONE);
            // Only the unusable tab shows a reason, and only when the server gave one.
            if (Coupontype == 2) {//不可用原因
                if (!TextUtils.isEmpty(conponBean.unusedRemark)) {
                    r_no_meno.setVisibility(View.VISIBLE);
                    tv_no_meno.setText("不可用原因: " + conponBean.unusedRemark);
                }
            }

            tv_title.setText(conponBean.couponsName);

            // couponsId is compared with the row id as text, so -1 never matches.
            if (String.valueOf(couponsId).equals(conponBean.id)) {
                iv_check.setImageResource(R.mipmap.selection1);
            } else {
                iv_check.setImageResource(R.mipmap.unchecked3);
            }
            line1.setBackgroundResource(R.mipmap.klop);
            if (Coupontype == 1) {
                iv_check.setVisibility(View.VISIBLE);
                line1.setBackgroundResource(R.mipmap.gouwuche_yuohuiquan);
            } else {
                iv_check.setVisibility(View.GONE);
            }

            tv_type_name.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(conponBean.restrictDeliveryTypesName)) {
                tv_type_name.setVisibility(View.VISIBLE);
                tv_type_name.setText(conponBean.restrictDeliveryTypesName);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps work only on the usable tab: tapping the chosen coupon clears it
                    // (deduction "0"), any other row becomes the choice. The totals are recomputed
                    // and the popup closes either way.
                    if (Coupontype == 1) {
                        if (couponsId == Integer.parseInt(conponBean.id)) {//取消选择优惠券金额
                            couponsId = -1;
                            couponMoney = "0";
                            r_meno.setVisibility(View.VISIBLE);
                            tv_zanwu.setVisibility(View.GONE);
                        } else {
                            couponsId = Integer.parseInt(conponBean.id);
                            couponMoney = conponBean.deduction;
                            r_meno.setVisibility(View.GONE);
                            tv_zanwu.setVisibility(View.VISIBLE);
                            tv_zanwu.setTextColor(Color.parseColor("#F98B77"));
                        }

                        tv_zanwu.setText("-\u00a5 " + couponMoney + "");
                        countPrice();
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }
            });

            // validTime "-1" means no expiry; otherwise the draw and expiry times are shown
            // through formatTime5.
            if (conponBean.validTime.equals("-1")) {
                tv_time.setText("无限期");
            } else {
                tv_time.setText(MyUtils.formatTime5(conponBean.drawTime) + "~" + MyUtils.formatTime5(conponBean.validTime));
            }
            return convertView;
        }
    }


    //活动赠品列表
    class LoadpterTwo extends BaseAdapter {

        /**
         * Gift rows from list_wareTwo; the quantity shown is activityDiscount, the number given
         * away, not a cart quantity.
         */
        @Override
        public int getCount() {
            return list_wareTwo.size();
        }

        @Override
        public Object getItem(int position) {
            return list_wareTwo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_sure_order_ware, null);
            }
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_price = MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_menber_price = MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            TextView tv_spec = MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_meno = MyUtils.getViewFromVH(convertView, R.id.tv_meno);
            TextView tv_num = MyUtils.getViewFromVH(convertView, R.id.tv_num);
            TextView tv_mater = MyUtils.getViewFromVH(convertView, R.id.tv_mater);
            tv_title.setText(list_wareTwo.get(position).goodName);
            tv_spec.setText("规格: " + list_wareTwo.get(position).propertiesValue);
            tv_menber_price.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(list_wareTwo.get(position).material)) {
                tv_mater.setVisibility(View.VISIBLE);
                tv_mater.setText("辅料: " + list_wareTwo.get(position).material);
            } else {
                tv_mater.setVisibility(View.GONE);
            }
            // Same member price test as the cart rows; non-members also lose the struck-through
            // list price.
            if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                tv_price.setText(" ¥" + list_wareTwo.get(position).getRealPrice());
            } else {
                tv_menber_price.setVisibility(View.GONE);
                tv_price.setText(" ¥" + list_wareTwo.get(position).getOriginPrice());
            }
            tv_menber_price.setText("¥ " + list_wareTwo.get(position).originPrice);

            tv_menber_price.getPaint().setAntiAlias(true);
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            Glide.with(AddOrderActivity.this).load("https://picture.shop.example" + list_wareTwo.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_num.setText("" + list_wareTwo.get(position).activityDiscount);
            return convertView;
        }
    }

    //商品订单列表
    class Loadpter extends BaseAdapter {

        /**
         * Adapter version of the cart rows, with the same price and promotion text as comLin but
         * without materials or bundle expansion.
         */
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
                convertView = getLayoutInflater().inflate(R.layout.item_sure_order_ware, null);
            }
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_price = MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_menber_price = MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            TextView tv_spec = MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_meno = MyUtils.getViewFromVH(convertView, R.id.tv_meno);
            TextView tv_num = MyUtils.getViewFromVH(convertView, R.id.tv_num);
            TextView tv_non = MyUtils.getViewFromVH(convertView, R.id.tv_non);


            //组合商品展开关闭操作----------------------------
            RelativeLayout r_open_status = MyUtils.getViewFromVH(convertView, R.id.r_open_status);
            TextView tv_open_status = MyUtils.getViewFromVH(convertView, R.id.tv_open_status);
            ImageView iv_open_status = MyUtils.getViewFromVH(convertView, R.id.iv_open_status);
            ListView mylistview_op_ware = MyUtils.getViewFromVH(convertView, R.id.mylistview_op_ware);
            tv_title.setText(list_ware.get(position).goodName);
            tv_spec.setText("规格: " + list_ware.get(position).propertyValues);

            if (!TextUtils.isEmpty(userId) && (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && !friendsQualified.equals("0")))) {
                tv_price.setText(" ¥" + list_ware.get(position).getRealPrice());
            } else {
                tv_price.setText(" ¥" + list_ware.get(position).getOriginPrice());
            }

            if (activityType.equals("1")) {
                tv_price.setText(" ¥" + list_ware.get(position).getRealPrice());
            }

            tv_non.setVisibility(View.GONE);
            if (list_ware.get(position).isCoupons.equals("0")) {
                tv_non.setVisibility(View.VISIBLE);
            }
            tv_menber_price.setText("¥ " + list_ware.get(position).originPrice);
            tv_menber_price.getPaint().setAntiAlias(true);
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            Glide.with(AddOrderActivity.this).load("https://picture.shop.example" + list_ware.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_num.setText("" + list_ware.get(position).num);
            // Same promotion rules as comLin: the discount amount and free count appear only for
            // delivery "0".
            if (amountdeMoneny(list_ware.get(position), 1) > 0) {
                tv_meno.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("######0.00");
                if (list_ware.get(position).skuActivityType.equals("1")) {
                    if (TextUtils.isEmpty(list_ware.get(position).skuUnit)) {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("满 " + changeMoney((list_ware.get(position))) + "元赠送" + list_ware.get(position).activityDiscount + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)) + "(" + denum10(list_ware.get(position)) + ")");
                        } else {
                            tv_meno.setText("满 " + changeMoney(list_ware.get(position)) + "元赠送" + list_ware.get(position).activityDiscount);
                        }
                    } else {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("满 " + changeMoney((list_ware.get(position))) + "元赠送" + list_ware.get(position).activityDiscount + list_ware.get(position).skuUnit + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)) + "(" + denum10(list_ware.get(position)) + list_ware.get(position).skuUnit + ")");
                        } else {
                            tv_meno.setText("满 " + changeMoney(list_ware.get(position)) + "元赠送" + list_ware.get(position).activityDiscount + list_ware.get(position).skuUnit);
                        }
                    }
                } else if (list_ware.get(position).skuActivityType.equals("2")) {
                    if (TextUtils.isEmpty(list_ware.get(position).skuUnit)) {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("满" + list_ware.get(position).activitySkuNum + "赠送" + list_ware.get(position).activityDiscount + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)) + "(" + denum10(list_ware.get(position)) + ")");
                        } else {
                            tv_meno.setText("满" + list_ware.get(position).activitySkuNum + "赠送" + list_ware.get(position).activityDiscount);
                        }
                    } else {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("满" + list_ware.get(position).activitySkuNum + "赠送" + list_ware.get(position).activityDiscount + list_ware.get(position).skuUnit + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)) + "(" + denum10(list_ware.get(position)) + list_ware.get(position).skuUnit + ")");
                        } else {
                            tv_meno.setText("满" + list_ware.get(position).activitySkuNum + "赠送" + list_ware.get(position).activityDiscount + list_ware.get(position).skuUnit);
                        }
                    }
                } else if (list_ware.get(position).skuActivityType.equals("3")) {
                    if (ismenbel) {
                        double price = Double.parseDouble(list_ware.get(position).getRealPrice()) - amountdeMoneny(list_ware.get(position), 1);
                        tv_meno.setText("第" + list_ware.get(position).activitySkuNum + "件 ¥" + df.format(price) + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)));
                    } else {
                        double price = Double.parseDouble(list_ware.get(position).getOriginPrice()) - amountdeMoneny(list_ware.get(position), 1);
                        tv_meno.setText("第" + list_ware.get(position).activitySkuNum + "件 ¥" + df.format(price) + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)));
                    }
                } else if (list_ware.get(position).skuActivityType.equals("4")) {
                    if (TextUtils.isEmpty(list_ware.get(position).skuUnit)) {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("每满" + changeMoney((list_ware.get(position))) + "元赠送" + list_ware.get(position).activityDiscount + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)) + "(" + denum10(list_ware.get(position)) + ")");
                        } else {
                            tv_meno.setText("每满" + changeMoney((list_ware.get(position))) + "元赠送" + list_ware.get(position).activityDiscount);
                        }
                    } else {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("每满 " + changeMoney((list_ware.get(position))) + "元赠送" + list_ware.get(position).activityDiscount + list_ware.get(position).skuUnit + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)) + "(" + denum10(list_ware.get(position)) + list_ware.get(position).skuUnit + ")");
                        } else {
                            tv_meno.setText("每满 " + changeMoney((list_ware.get(position))) + "元赠送" + list_ware.get(position).activityDiscount + list_ware.get(position).skuUnit);
                        }
                    }
                } else if (list_ware.get(position).skuActivityType.equals("5")) {
                    if (TextUtils.isEmpty(list_ware.get(position).skuUnit)) {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("每满" + list_ware.get(position).activitySkuNum + "赠送" + list_ware.get(position).activityDiscount + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)) + "(" + denum10(list_ware.get(position)) + ")");
                        } else {
                            tv_meno.setText("每满" + list_ware.get(position).activitySkuNum + "赠送" + list_ware.get(position).activityDiscount);
                        }
                    } else {
                        if (deliveryType.equals("0")) {
                            tv_meno.setText("每满" + list_ware.get(position).activitySkuNum + "赠送" + list_ware.get(position).activityDiscount + list_ware.get(position).skuUnit + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)) + "(" + denum10(list_ware.get(position)) + list_ware.get(position).skuUnit + ")");
                        } else {
                            tv_meno.setText("每满" + list_ware.get(position).activitySkuNum + "赠送" + list_ware.get(position).activityDiscount + list_ware.get(position).skuUnit);
                        }
                    }
                } else if (list_ware.get(position).skuActivityType.equals("6")) {
                    if (ismenbel) {
                        double price = Double.parseDouble(list_ware.get(position).getRealPrice()) - Double.parseDouble(list_ware.get(position).activityDiscountMoney);
                        tv_meno.setText("每第" + list_ware.get(position).activitySkuNum + "件 ¥" + df.format(price) + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)));
                    } else {
                        double price = Double.parseDouble(list_ware.get(position).getOriginPrice()) - Double.parseDouble(list_ware.get(position).activityDiscountMoney);
                        tv_meno.setText("每第" + list_ware.get(position).activitySkuNum + "件 ¥" + df.format(price) + ",目前折扣 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)));
                    }
                } else if (list_ware.get(position).skuActivityType.equals("7")) {
                    tv_meno.setText("订单满" + changeMoney((list_ware.get(position))) + "元,减 ¥" + df.format(amountdeMoneny(list_ware.get(position), 1)));
                } else if (list_ware.get(position).skuActivityType.equals("9")) {
                    if (Double.parseDouble(list_ware.get(position).activityDiscountMoney) > 0) {
                        tv_meno.setText("商品" + list_ware.get(position).activityDiscountMoney + "折,目前已优惠 ¥" + amountdeMoneny(list_ware.get(position), 1));
                    }

                }
            } else {
                tv_meno.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    //组合商品子商品列表
    class WareAdpter extends BaseAdapter {
        /**
         * Child rows of a bundle line; each row shows the child's own buyQuantity.
         */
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
            TextView tv_ware_name = MyUtils.getViewFromVH(convertView, R.id.tv_ware_name);
            TextView tv_spec = MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_num = MyUtils.getViewFromVH(convertView, R.id.tv_num);
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            tv_ware_name.setText(optionBarWareBeans.get(position).goodName);
            tv_spec.setText(optionBarWareBeans.get(position).propertyValues);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("x" + optionBarWareBeans.get(position).buyQuantity);
            Glide.with(AddOrderActivity.this).load("https://picture.shop.example" + optionBarWareBeans.get(position).picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            return convertView;
        }
    }

    //充值列表
    class LoadAdapter extends BaseAdapter {

        /**
         * Recharge option cells from list; a tap opens the wallet recharge screen with the tapped
         * position as the "pos" extra.
         */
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_recharge, null);
            }
            TextView tv_money = MyUtils.getViewFromVH(convertView, R.id.tv_money);
            TextView tv_month = MyUtils.getViewFromVH(convertView, R.id.tv_month);
            RelativeLayout r_rech = MyUtils.getViewFromVH(convertView, R.id.r_rech);
            tv_money.setTypeface(Typeface.DEFAULT);
            tv_money.setText(MyUtils.Integerbl(list.get(position).money) + "元");
            tv_month.setText(list.get(position).title);

            r_rech.setBackgroundResource(R.drawable.grad_round63);
            tv_money.setTextColor(Color.parseColor("#222222"));
            tv_month.setTextColor(Color.parseColor("#222222"));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddOrderActivity.this, RechargeWalletActivity.class);
                    intent.putExtra("pos", "" + position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }


    /**
     * Adapter for the activity popup opened by createDialogAct, inflating
     * item_order_acitivity_ware rows.
     */
    class ActivityLoadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_order_acitivity_ware, null);
            }
            ImageView iv_check = MyUtils.getViewFromVH(convertView, R.id.iv_check);
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_status = MyUtils.getViewFromVH(convertView, R.id.tv_status);
            TextView tv_price = MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_menber_price = MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            TextView tv_flag = MyUtils.getViewFromVH(convertView, R.id.tv_flag);
            TextView tv_num = MyUtils.getViewFromVH(convertView, R.id.tv_num);


            return convertView;
        }
    }

}
