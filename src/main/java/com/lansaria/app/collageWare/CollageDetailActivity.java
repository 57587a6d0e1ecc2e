/*
 * Shows one group-buy order, chosen by the commanderId intent extra: its product, prices, members,
 * a countdown and buttons that depend on its state. Below it sits a grid with two tabs, a paged
 * hot list and a recommended-product list. Each request goes through MyPostUtil.post with a
 * numeric code, and every reply returns to returnJsonResult, which branches on that code: 36 loads
 * the detail, 8 and 9 fill the tabs, 17 and 18 drive the spec dialog, 6 and 7 keep the cart badge,
 * and 38 then 19 check eligibility and create the order. Replies write shared fields
 * (collageWareBean, wxUserList, NewskuId, posList, skuBeanStrs) that adapters and click handlers
 * later read.
 */
package com.lansaria.app.collageWare;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.CollagHotData;
import com.lansaria.app.bean.CollageDetailResult;
import com.lansaria.app.bean.CollageWareBean;
import com.lansaria.app.bean.GetSkuBeanData;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.bean.SkuBeanStr;
import com.lansaria.app.bean.SkuData;
import com.lansaria.app.bean.SkuDetailBean;
import com.lansaria.app.bean.UserGroupBean;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.order.AddOrderActivity;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.util.FlowLayout;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;
import com.lansaria.app.ware.WareDetailActivity;
import com.lansaria.app.ware.WareGroupDetailActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拼团详情
 */
public class CollageDetailActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Public static handle to the most recently created instance, assigned in onCreate; nothing in
     * this class resets it.
     */
    public static CollageDetailActivity collageDetailActivity;
    ImageView iv_ware, iv_fail;
    TextView tv_ware_name, tv_spec, tv_price, tv_real_price, tv_order_time, tv_group_time, tv_people_num, tv_group_num, tv_people_team, tv_status;

    TextView tv_hot, tv_hot_tag, tv_add_join, tv_order_no, tv_order_detail;
    TextView tv_hours, tv_min, tv_sec, tv_look, tv_look_tag, tv_onload_order;
    PullToRefreshScrollView scollview;
    PopupWindow popupWindow_vip;
    TextView tv_meno_time, tv88, tv_invition_friend;
    MyGridView gv;
    MyGridView gridView;
    CollageWareBean collageWareBean;
    LinearLayout linearLayout1;
    TextView tv_success;

    /**
     * Read from the intent in UI() before any request is sent; the detail, eligibility and QR-code
     * requests and the share path all carry it.
     */
    public String commanderId;
    TextView tv_menber_price;
    RelativeLayout relativeLayout3;
    RelativeLayout relativeLayout3_dl;
    String nickName;
    /**
     * Tab index: rl1 sets 0 (hot list, paged) and rl2 sets 1 (recommended list, pull disabled);
     * the pull handlers act only while it is 0.
     */
    public int type = 0;
    /**
     * One-based page number; getHot sends offset (peagNo - 1) * pageSize, so page 3 with pageSize
     * 10 asks for offset 20, limit 10.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    TextView tv_flag;
    TextView tv_dian;
    public int flag;
    /**
     * Holds every hot-list page loaded so far; common() clears it before page 1, and each reply
     * with code 8 appends one page.
     */
    public List<CollageWareBean> groupBookingList = new ArrayList<>();
    CollagePeopleAdapter peopleAdapter;
    HotWareAdapter hotAdapter;
    WareAdapter wareAdapter;
    TextView tvdlselect, tvdlgkucun, tvdlgPrice, tvdloldprice;
    Dialog dlgGouwu;
    TextView tvDlgSymbol;
    /**
     * 购物车结束参数
     */
    public boolean isclick = true;
    /**
     * Quantity field of the spec dialog, rebound each time createRuidDialog inflates a new dialog.
     */
    EditText etNum;


    /**
     * SKU detail chosen in the spec dialog; the code 18 reply sets it, WareAdapter nulls it before
     * a new spec request, and every quantity or cart action first checks it and its id.
     */
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();
    FlowLayout mFlowKouweiLayout;
    // 口味
    CheckBox currentSelectChildrenChecktype; // 当前选中口味
    ImageView ivPic;

    /**
     * 首页状态
     */
    List<WareBean> list_ware = new ArrayList<>();
    /**
     * Index into list_ware of the product whose add button opened the spec flow; it stays -1 until
     * a multi-SKU add is tapped, and createRuidDialog reads the title from list_ware at this
     * index.
     */
    private int posware1 = -1;
    /**
     * Position of the checked box in addKouweiType; it is written there and read nowhere in this
     * class.
     */
    int posware = -1;


    /**
     * 用户列表
     */
    public int countPeople;
    /**
     * Count of members whose isPay is 0 in the latest detail reply; when above zero it replaces
     * the shortfall text for joinable states.
     */
    public int isPayCount;
    /**
     * Members from the detail reply, then padded with placeholder entries (avatar "1", nickName
     * 空位) up to groupBookingNumber.
     */
    List<UserGroupBean> wxUserList = new ArrayList<>();


    /**
     * Drives the per-second countdown; onDestroy cancels it, and refresh() replaces it only when
     * the field is null.
     */
    Timer timer = new Timer();
    /**
     * Image path returned by request 22; pop() appends it to the picture host to load the QR code
     * into the share card.
     */
    private String enjoyCode;

    public String orderNo_1 = "";//订单号 团队中拼团用
    boolean isExit = false;  //是否团队中已经参团
    private String avatar;

    /**
     * Share dialog built by pop(); its button handlers dismiss it before capturing or sharing.
     */
    Dialog sharePopDialog;


    /**
     * Sets the static instance before UI() runs, because UI() sends the first requests whose
     * replies come back to this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_detail);
        collageDetailActivity = this;
        UI();
    }

    /**
     * Binds views, reads commanderId, builds the VIP popup and the pull listeners, then sends four
     * requests: hot list, user info, QR code and group detail. Their replies can arrive in any
     * order.
     */
    private void UI() {
        TextView tv = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);

        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_hot_tag = (TextView) findViewById(R.id.tv_hot_tag);

        tv_look = (TextView) findViewById(R.id.tv_look);
        tv_look_tag = (TextView) findViewById(R.id.tv_look_tag);
        tv_add_join = (TextView) findViewById(R.id.tv_add_join);
        tv_add_join.setOnClickListener(this);
        findViewById(R.id.rl1).setOnClickListener(this);
        findViewById(R.id.rl2).setOnClickListener(this);
        findViewById(R.id.tv_order_detail).setOnClickListener(this);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_invition_friend = (TextView) findViewById(R.id.tv_invition_friend);
        findViewById(R.id.r_shop_num).setOnClickListener(this);
        tv_dian = (TextView) findViewById(R.id.tv_dian);
        tv_invition_friend.setOnClickListener(this);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);

        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        tv_group_num = (TextView) findViewById(R.id.tv_group_num);
        tv_people_team = (TextView) findViewById(R.id.tv_people_team);
        tv_ware_name = (TextView) findViewById(R.id.tv_ware_name);
        tv_meno_time = (TextView) findViewById(R.id.tv_meno_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_order_detail = (TextView) findViewById(R.id.tv_order_detail);
        tv_real_price = (TextView) findViewById(R.id.tv_real_price);
        tv_spec = (TextView) findViewById(R.id.tv_spec);
        tv_onload_order = (TextView) findViewById(R.id.tv_onload_order);
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_sec = (TextView) findViewById(R.id.tv_sec);

        tv88 = (TextView) findViewById(R.id.tv88);
        tv_onload_order.setOnClickListener(this);

        iv_ware = (ImageView) findViewById(R.id.iv_ware);
        iv_fail = (ImageView) findViewById(R.id.iv_fail);
        tv_status = (TextView) findViewById(R.id.tv_status);
        gridView = (MyGridView) findViewById(R.id.gridview);
        tv_success = (TextView) findViewById(R.id.tv_success);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_group_time = (TextView) findViewById(R.id.tv_group_time);
        tv.setText("拼团详情");
        // This read must stay ahead of getCode() and getData() below, which both send commanderId.
        commanderId = getIntent().getStringExtra("commanderId");
        scollview = (PullToRefreshScrollView) findViewById(R.id.scollview);
        // BOTH allows pull-down reload and pull-up paging; the code 8 reply narrows it to
        // PULL_FROM_START after a short page, and rl2 disables it.
        scollview.setMode(PullToRefreshBase.Mode.BOTH);
        gv = (MyGridView) findViewById(R.id.gridview_ware);
        mapPop();
        scollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads the hot list only on tab 0; pull-up pages it, also only on tab 0.
                if (type == 0) {
                    common();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // isbottom is set when a page came back short, so after the last page a pull-up
                // does not ask for more.
                if (type == 0 && !isbottom) {
                    // The page number is raised before getHot because getHot derives the offset
                    // from it.
                    peagNo++;
                    getHot();
                }
            }
        });
        common();
        getUser_2();
        getCode();
        getData();
    }

    /**
     * Resets the hot list to page 1: clears the end flag, restores BOTH mode (undoing the
     * end-of-list or tab-1 mode) and empties the list before fetching, so the reply starts a fresh
     * list. The grid keeps its old adapter until that reply arrives.
     */
    public void common() {
        isbottom = false;
        scollview.setMode(PullToRefreshBase.Mode.BOTH);
        peagNo = 1;
        groupBookingList.clear();
        getHot();
    }

    /**
     * 获取用户信息
     */
    private void getUser_2() {
        // Request code 4; its reply stores nickName and avatar for the share card and
        // friendsQualified, which decides ismenbel and so whether joining shows the VIP popup.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.post("https://app.mall.example/app/user/get/" + SPUtils.getSValues("userId"), CollageDetailActivity.this, 4, this, true);
    }

    public void getHot() {
        // Request code 8 for one page; with peagNo 2 and pageSize 10 it sends offset 10, limit 10.
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("token", SPUtils.getTK());
        util.pS("shopId", MyUtils.shop());
        util.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        util.pS("limit", String.valueOf(pageSize));
        util.post("https://app.mall.example/app/good/selectRecommendGroupBooking", CollageDetailActivity.this, 8, this, true);
    }

    /**
     * Asks for the cart count (request 6) each time the screen comes to the front, so the badge
     * follows changes made in ShopActivity or the order screens.
     */
    @Override
    public void onResume() {
        getCount();
        super.onResume();
    }

    /**
     * 推荐商品
     */
    public void getLook() {
        // Request code 9; it always asks for offset 0 and a fixed shopId "1", with no paging,
        // which matches the pull mode being disabled on tab 1.
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("token", SPUtils.getTK());
        util.pS("shopId", "1");
        util.pS("offset", "0");
        util.pS("limit", String.valueOf(pageSize));
        util.post("https://app.mall.example/app/good/recommend/list", CollageDetailActivity.this, 9, this, true);
    }


    /*
     *
     * 判断能否拼团
     * */
    public void sumbit() {
        // Request code 38 asks whether the current user may join this group for the good and SKU
        // in collageWareBean; the reply calls addGroupShop only when its result field is "0".
        // collageWareBean is set only by the code 36 reply.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", collageWareBean.goodId);
        util.pS("commanderId", commanderId);
        util.pS("activityType", "5");
        util.pS("skuId", collageWareBean.skuId);
        util.post("https://app.mall.example/app/good/isCanGroupBooking", CollageDetailActivity.this, 38, this, true);
    }


    /**
     * Request code 36; token and userId are sent only when a token is stored, so the detail also
     * loads signed out, and then no member matches the stored userId.
     */
    public void getData() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("commanderId", commanderId);
        util.post("https://app.mall.example/app/order/groupBookingDetails", CollageDetailActivity.this, 36, this, true);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the scheduled countdown task, so it no longer posts updates to this
        // screen's views after destroy.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * vip开团/参团
     */
    private void mapPop() {
        // Built once from UI(); onClick shows it at the bottom when ismenbel is false, and its
        // button opens OpenMemberShipActivity.
        View inflate = getLayoutInflater().inflate(R.layout.item_group_vip, null);
        inflate.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollageDetailActivity.this, OpenMemberShipActivity.class);
                startActivity(intent);
            }
        });
        // Focusable popup the width of the screen; a non-null background drawable is what
        // PopupWindow uses to close on outside touches.
        popupWindow_vip = new PopupWindow(inflate, FrameLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow_vip.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_vip.setAnimationStyle(R.style.MyPopAnimation3);            //popu动画效果
    }

    /**
     * 定时任务
     */
    public void refresh() {
        // Schedules a task that first runs after 100 ms and then every 1000 ms; each run moves to
        // the UI thread, shows collageWareBean.time and lowers it by one. With time 3 the text
        // reads 3 s, 2 s, 1 s, 0 s, then stays at 0时0分0秒. Each call adds one more task to the same
        // timer, and every task lowers the same field.
        if (timer == null) {
            timer = new Timer();
        }
        try {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    CollageDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (collageWareBean.time >= 0) {
                                // time counts seconds, one per tick, and is multiplied by 1000
                                // before formatting.
                                tv_meno_time.setText(MyUtils.setNumberTextColor(MyUtils.formatTime1(collageWareBean.time * 1000), CollageDetailActivity.this, R.color.pint_color));
                                collageWareBean.time -= 1;
                            } else {
                                tv_meno_time.setText(MyUtils.setNumberTextColor("0时0分0秒", CollageDetailActivity.this, R.color.pint_color));
                            }
                        }
                    });
                }
            };
            // Timer.schedule throws IllegalStateException on a cancelled timer; the catch logs
            // that instead of letting it escape.
            timer.schedule(timerTask, 100, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request code 22; the scene joins the stored userId and commanderId as
     * "userId/<id>*id/<commanderId>", and the reply stores the returned image path in enjoyCode.
     */
    public void getCode() {
        MyPostUtil util = MyUtils.creat();
        util.pS("scene", "userId/" + SPUtils.getSValues("userId") + "*id/" + commanderId);
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("page", "subPage/assembly/assemblyDetail/assemblyDetail");
        util.post("https://app.mall.example/app/user/getQrcodeAll", CollageDetailActivity.this, 22, this, false);
    }

    //获取所有skuid
    public List<String> skuIdList(String str) {
        // Pulls the SKU ids out of one spec value shaped "name@@id-x@id-y": the part after the
        // first "@@" is split on "@", and each piece keeps its text before "-". For
        // "Red@@12-a@15-b" it returns ["12", "15"]. The value must contain "@@", or arr6[1] does
        // not exist.
        List<String> skuList = new ArrayList<>();
        skuList.clear();
        String[] arr6 = str.split("@@");
        String[] arr7 = arr6[1].split("@");
        for (int i = 0; i < arr7.length; i++) {
            String skuId = arr7[i].split("-")[0];
            skuList.add(skuId);
        }
        return skuList;
    }

    public String getOneSkuName(String str) {
        String[] arr6 = str.split(",");
        String[] arr7 = arr6[0].split("@@");
        return arr7[0];
    }

    /**
     * Single reply handler for every request this screen sends; flag1 is the code passed to post,
     * and each case parses its own shape. Parse failures in the org.json and fastjson try-blocks
     * are logged and leave fields as they were.
     */
    @Override
    public void returnJsonResult(String jsonString, int flag1) {
        if (scollview != null) {
            scollview.onRefreshComplete();
        }
        // Every reply first ends the pull-to-refresh spinner, even empty ones, so the list never
        // stays stuck refreshing.
        // Any reply to the spec request, including an empty one, frees the guard set in WareAdapter.
        if (flag1 == 17) {
            isclick = true;
        }
        // A blank reply or the literal text "null" ends here, after the spinner and the spec guard
        // have already been reset above.
        if (MyUtils.isEmptyString(jsonString) || "null".equals(jsonString)) {
            return;
        }
        switch (flag1) {
            case 4:
                // A missing key makes getString throw into the catch, so ismenbel keeps its
                // previous value.
                try {
                    org.json.JSONObject dataJson = new org.json.JSONObject(jsonString);
                    boolean success = dataJson.getBoolean("success");
                    if (success) {
                        nickName = dataJson.getJSONObject("data").getString("nickName");
                        avatar = dataJson.getJSONObject("data").getString("avatar");
                        // The flag is written to SPUtils and read back, so the stored copy and the
                        // field stay equal; it is empty or "0" for ismenbel false and any other
                        // value (for example "2") for true.
                        SPUtils.setValues("friendsQualified", dataJson.getJSONObject("data").getString("friendsQualified"));
                        friendsQualified = SPUtils.getSValues("friendsQualified");
                        if (TextUtils.isEmpty(friendsQualified) || (!TextUtils.isEmpty(friendsQualified) && friendsQualified.equals("0"))) {
                            ismenbel = false;
                        } else {
                            ismenbel = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Cart count reply: data is parsed as an int and kept in flag so case 7 can add to it.
            // The badge is hidden at 0 or below and shows " 5 " for 5 and "99+" for 120; a
            // non-numeric value lands in the catch.
            case 6:
                try {
                    JSONObject jsonObject1 = JSON.parseObject(jsonString);
                    if (jsonObject1 != null && jsonObject1.getBoolean("success")) {
                        flag = Integer.parseInt(jsonObject1.getString("data"));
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
            // Add-to-cart reply: on success it closes the spec dialog and adds num, the quantity
            // just sent, to the cached count instead of refetching; a badge at 98 plus 3 becomes
            // 101 and reads "99+". On failure it shows the server message and hides the badge.
            case 7:
                try {
                    JSONObject jsonObject1 = JSON.parseObject(jsonString);
                    if (jsonObject1 != null && jsonObject1.getBoolean("success")) {
                        if (dlgGouwu != null) {
                            dlgGouwu.dismiss();
                        }
                        flag = flag + Integer.parseInt(num);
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
                        ToastUtils.showCustomToast(CollageDetailActivity.this, jsonObject1.getString("message"));
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Appends the page and sets a fresh adapter over the whole list. A page shorter than
            // pageSize, such as 7 of 10, marks the end and allows only pull-down; a full last page
            // costs one more request that returns fewer items. gv is shared with tab 1, so the
            // reply that arrives last decides what the grid shows.
            case 8://猜你喜欢
                CollagHotData hotData = JSON.parseObject(jsonString, CollagHotData.class);
                if (hotData.isSuccess()) {
                    groupBookingList.addAll(hotData.data);
                    hotAdapter = new HotWareAdapter();
                    gv.setAdapter(hotAdapter);
                    if (pageSize > hotData.data.size()) {
                        isbottom = true;
                        this.scollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            // Recommended list: replaces list_ware completely and sets a WareAdapter on the same
            // grid the hot list uses.
            case 9://可组合团
                WareData wareData = JSON.parseObject(jsonString, WareData.class);
                if (wareData.isSuccess()) {
                    list_ware.clear();
                    list_ware.addAll(wareData.data);
                    wareAdapter = new WareAdapter();
                    gv.setAdapter(wareAdapter);
                }
                break;
            // Spec list: WareAdapter cleared skuIds before the request, so this fills it fresh. It
            // then picks a starting SKU, lets comData build the rows and request that SKU's
            // detail, and opens the dialog at once; the code 18 reply fills in price, stock and
            // picture later. With no properties no dialog opens.
            case 17: //获取规格
                GetSkuBeanData getSkuBeanData = JSON.parseObject(jsonString, GetSkuBeanData.class);
                if (getSkuBeanData.isSuccess()) {
                    skuIds.addAll(getSkuBeanData.data.list);
                    skuBeanStrs.clear();
                    if (skuIds.size() > 0) {
                        List<String> listSku = new ArrayList<>(); //存采购
                        listSku.clear();
                        posList.clear();//存最初选中
                        // Starting SKU: begin with the ids from the first value of the first
                        // property, then keep only the ids also found in the first value of each
                        // property, taking the first id left after each step. Color
                        // "Red@@12-a@15-b" gives {12, 15}, and Size "L@@15-c@20-d" then leaves
                        // {15}, so NewskuId is "15". If an intersection empties, the last earlier
                        // pick remains.
                        String dd = skuIds.get(0).propertiesValue.split(",")[0];//第一个的规格
                        listSku.addAll(skuIdList(dd));
                        for (int i = 0; i < skuIds.size(); i++) {
                            String aa = skuIds.get(i).propertiesValue.split(",")[0];
                            posList.add(aa);
                            listSku.retainAll(skuIdList(posList.get(i)));
                            if (listSku.size() > 0) {
                                NewskuId = listSku.get(0);
                            }
                        }
                        // posList is cleared because comData rebuilds it from the chosen SKU.
                        posList.clear();
                        comData();
                        createRuidDialog();
                    }
                }
                break;
            // Detail of one SKU: it becomes the current selection and refreshDate copies its
            // picture, price, stock and name into the dialog if the dialog views are bound.
            case 18://规格
                SkuData skuData = JSON.parseObject(jsonString, SkuData.class);
                if (skuData.isSuccess()) {
                    skuDetailBeans.clear();
                    skuDetailBeans.add(skuData.data);
                    currentSelectTasteList = skuDetailBeans.get(0);
                    refreshDate();
                }
                break;
            // Group-buy cart creation succeeded: the returned cart ids go to AddOrderActivity
            // under both shopCartIds keys, together with the group's SKU, commanderId,
            // activityType "5" and type "0". On failure the server message is shown.
            case 19:
                try {
                    JSONObject jsonObject1 = JSON.parseObject(jsonString);
                    if (jsonObject1 != null && jsonObject1.getBoolean("success")) {
                        Intent intent = new Intent(this, AddOrderActivity.class);
                        intent.putExtra("shopCartIds", jsonObject1.getString("data"));
                        intent.putExtra("skuIds", collageWareBean.skuId);
                        intent.putExtra("commanderId", commanderId);
                        intent.putExtra("shopCartIds1", jsonObject1.getString("data"));
                        intent.putExtra("activityType", "5");
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject1.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Stores the QR image path that pop() later loads; a failed reply leaves the earlier
            // value.
            case 22:
                try {
                    org.json.JSONObject jsonObject66 = new org.json.JSONObject(jsonString);
                    boolean success = jsonObject66.getBoolean("success");
                    if (success) {
                        enjoyCode = jsonObject66.getString("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Group detail: everything below runs only when the reply holds at least one booking,
            // and the first booking becomes collageWareBean. Example: 5-person group, 3 members,
            // one with isPay 0 → isPayCount 1, two placeholders added, 5 cells in 3 columns,
            // shortfall 2.
            case 36: // 拼团详情
                CollageDetailResult collageDetailResult = JSON.parseObject(jsonString, CollageDetailResult.class);
                if (collageDetailResult.isSuccess()) {
                    isPayCount = 0;
                    if (collageDetailResult.data.groupBookingList.size() > 0) {
                        collageWareBean = collageDetailResult.data.groupBookingList.get(0);
                        wxUserList.clear();
                        wxUserList.addAll(collageDetailResult.data.wxUserList);
                        // Counts unpaid members from the raw reply list, before placeholders are
                        // added.
                        for (int m = 0; m < collageDetailResult.data.wxUserList.size(); m++) {
                            if (collageDetailResult.data.wxUserList.get(m).isPay == 0) {
                                isPayCount++;
                            }
                        }

                        // Finds the signed-in user among the members; a match supplies the order
                        // number and marks the user as already in the group.
                        for (int j = 0; j < wxUserList.size(); j++) {
                            if (wxUserList.get(j).userId.equals(SPUtils.getSValues("userId"))) {
                                orderNo_1 = wxUserList.get(j).orderNo;
                                isExit = true;
                                break;
                            }
                        }


                        // Adds one placeholder per free spot; none are added when the group is
                        // full or over full.
                        for (int i = 0; i < collageWareBean.groupBookingNumber - collageDetailResult.data.wxUserList.size(); i++) {
                            UserGroupBean bb1 = new UserGroupBean();
                            bb1.avatar = "1";
                            bb1.nickName = "空位";
                            wxUserList.add(bb1);
                        }

                        countPeople = 0;

                        // After the padding above, this comes out as groupBookingNumber whenever
                        // that is not negative, so members beyond it are not shown.
                        if (wxUserList.size() <= collageWareBean.groupBookingNumber) {
                            countPeople = wxUserList.size();
                        } else {
                            countPeople = collageWareBean.groupBookingNumber;
                        }

                        // One or two cells get that many columns (a 2-person group shows 2
                        // columns); three or more use 3.
                        if (wxUserList.size() <= 2) {
                            gridView.setNumColumns(wxUserList.size());
                        } else {
                            gridView.setNumColumns(3);
                        }
                        // The adapter reads wxUserList and countPeople directly, so later replies
                        // only need a notify instead of a new adapter.
                        if (peopleAdapter == null) {
                            peopleAdapter = new CollagePeopleAdapter();
                            gridView.setAdapter(peopleAdapter);
                        } else {
                            peopleAdapter.notifyDataSetChanged();
                        }

                        // The order number row appears only when the signed-in user was found
                        // among the members.
                        if (TextUtils.isEmpty(orderNo_1)) {
                            tv_order_no.setVisibility(View.GONE);
                        } else {
                            tv_order_no.setVisibility(View.VISIBLE);
                            tv_order_no.setText("订单编号: " + orderNo_1);
                        }
                        tv_people_num.setText(collageWareBean.participation + "人已团");
                        tv_group_num.setText(collageWareBean.groupBookingNumber + "人团");
                        tv_ware_name.setText(collageWareBean.goodName);
                        tv_spec.setText("规格: " + collageWareBean.propertyValues);
                        // Three layouts by orderState. With state 7 and activity type 5 it shows
                        // the shortfall, which is computed from the raw member count, plus iv_fail
                        // and tv_status; an order number adds the order-detail link and the "再拼一单"
                        // button.
                        if (collageWareBean.orderState == 7 && collageWareBean.activityType == 5) {
                            tv_people_team.setVisibility(View.VISIBLE);
                            String tt = "离成团还差" + String.valueOf(collageWareBean.groupBookingNumber - collageDetailResult.data.wxUserList.size()) + "人";
                            tv_people_team.setText(MyUtils.setNumberTextColor(tt, this, R.color.pint_color));
                            iv_fail.setVisibility(View.VISIBLE);
                            tv_status.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(collageWareBean.orderNo)) {
                                tv_order_detail.setVisibility(View.VISIBLE);
                                tv_onload_order.setText("再拼一单");
                                tv_onload_order.setVisibility(View.VISIBLE);
                            }
                        } else if (collageWareBean.orderState <= 5 && collageWareBean.orderState != 1 && collageWareBean.orderState != 0
                                && collageWareBean.activityType == 5) {
                            // Any orderState up to 5 except 0 and 1, with activity type 5, shows
                            // the member heading, success label, and order and grouping times; an
                            // order number adds the order-detail link and the "继续拼团" button.
                            tv_people_team.setVisibility(View.VISIBLE);
                            tv_people_team.setText("拼团成员");
                            tv_success.setVisibility(View.VISIBLE);
                            tv_order_time.setVisibility(View.VISIBLE);
                            tv_group_time.setVisibility(View.VISIBLE);
                            tv_order_time.setText("下单时间: " + collageWareBean.createTime);
                            tv_group_time.setText("成团时间: " + collageWareBean.groupBookingSuccessTime);
                            if (!TextUtils.isEmpty(collageWareBean.orderNo)) {
                                tv_order_detail.setVisibility(View.VISIBLE);
                                tv_onload_order.setText("继续拼团");
                                tv_onload_order.setVisibility(View.VISIBLE);
                            }
                        } else if (collageWareBean.orderState == 1 || collageWareBean.orderState == 6) { //可拼
                            // States 1 and 6 show the countdown labels, whatever the activity
                            // type; only state 6 starts the countdown, from finalTime minus
                            // currentTime.
                            tv88.setVisibility(View.VISIBLE);
                            tv_meno_time.setVisibility(View.VISIBLE);
                            tv_people_team.setVisibility(View.VISIBLE);
                            if (collageWareBean.orderState == 6) {
                                collageWareBean.time = MyUtils.subtractTime1(collageWareBean.finalTime, collageWareBean.currentTime);
                                refresh();
                            }
                            // Unpaid members take precedence over the shortfall; when the group is
                            // full and all have paid, tv_people_team keeps its layout text.
                            if (isPayCount > 0) {
                                tv_people_team.setText(isPayCount + "人未支付,5分钟后刷新");
                            } else if ((collageWareBean.groupBookingNumber - collageDetailResult.data.wxUserList.size()) != 0 && (collageWareBean.groupBookingNumber - collageDetailResult.data.wxUserList.size()) > 0) {
                                String tt = "离成团还差" + String.valueOf(collageWareBean.groupBookingNumber - collageDetailResult.data.wxUserList.size()) + "人";
                                tv_people_team.setText(MyUtils.setNumberTextColor(tt, this, R.color.pint_color));
                            }
                            // This label is also the switch onClick reads: "去参团" leads to the
                            // eligibility check, and any other label opens CollageListActivity.
                            if (collageWareBean.groupBookingNumber - collageDetailResult.data.wxUserList.size() > 0) {
                                tv_add_join.setText("去参团");
                            } else {
                                tv_add_join.setText("去开团");
                            }

                            // A member sees order-detail and invite; anyone else sees the join
                            // button, which stays hidden in the other states.
                            if (isExit) {  // 如果存在则显示查看 订单按钮，邀请好友按钮；不存在显示开团，参团按钮
                                tv_order_detail.setVisibility(View.VISIBLE);
                                tv_invition_friend.setVisibility(View.VISIBLE);
                            } else {
                                tv_add_join.setVisibility(View.VISIBLE);
                            }
                        }

                        // The group price is shown plainly and the original price struck through;
                        // the product image gets corners rounded with radius 12.
                        tv_real_price.setText("¥ " + collageWareBean.groupBookingPrice);
                        tv_price.setText("¥ " + collageWareBean.originPrice);
                        tv_price.getPaint().setAntiAlias(true);//抗锯齿
                        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        Glide.with(this).load("https://picture.mall.example" + collageWareBean.iconUrl).transform(new GlideRoundTransform(this, 12)).placeholder(R.mipmap.moren12).error(R.mipmap.moren12).into(iv_ware);

                    }
                }
                break;
            // Eligibility reply nested as data.data: result "0" goes on to addGroupShop with
            // quantity 1, whose reply comes back as code 19; any other result shows the server's
            // hint. If success is false, nothing is shown.
            case 38:
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String resurt = jsonObject.getJSONObject("data").getJSONObject("data").getString("resurt");
                        if (resurt.equals("0")) {
                            addGroupShop(collageWareBean.goodId, "1", collageWareBean.skuId, 37);
                        } else {
                            ToastUtils.showCustomToast(this, jsonObject.getJSONObject("data").getJSONObject("data").getString("hint"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * 数据置换
     */
    public void comData() {
        // Rebuilds the dialog rows for NewskuId and asks for that SKU's detail (code 18). Property
        // 0 is kept whole only if one of its values holds NewskuId; that value's ids seed listSku.
        // Every later property keeps only values sharing an id with listSku. Each value holding
        // NewskuId is recorded in posList, then listSku is narrowed by posList.get(i).
        skuBeanStrs.clear();// 口味大集合
        List<String> listSku = new ArrayList<>(); // 存采购
        listSku.clear();
        getSkuBean(NewskuId, true);
        for (int i = 0; i < skuIds.size(); i++) {
            // With Color "Red@@12-a@15-b,Blue@@20-c", Size "S@@12-d,L@@15-e@20-f" and NewskuId 15:
            // Color is added whole, listSku becomes {12, 15} and posList [Red…]. Both Size values
            // share an id and stay, L is recorded, and listSku narrows to {15}. If Color held no
            // value with NewskuId, it would be left out and later rows would shift by one.
            if (i == 0) { //第一个
                if (skuIds.get(0).propertiesValue.contains("@" + NewskuId + "-")) {
                    SkuBeanStr beanStr = new SkuBeanStr();
                    beanStr.propertiesName = skuIds.get(0).propertiesName;
                    beanStr.propertiesValue = skuIds.get(0).propertiesValue;
                    skuBeanStrs.add(beanStr);
                    String[] rowValues = skuIds.get(0).propertiesValue.split(",");
                    for (int j = 0; j < rowValues.length; j++) {
                        if (rowValues[j].contains("@" + NewskuId + "-")) {
                            listSku.clear();
                            listSku.addAll(skuIdList(rowValues[j]));
                            posList.add(rowValues[j]);
                        }
                    }
                }
            } else {  //其他
                // Later properties are filtered by the ids still possible, so the dialog offers
                // only values that can combine with the current choice.
                String[] rowValues = skuIds.get(i).propertiesValue.split(",");
                SkuBeanStr beanStr = new SkuBeanStr();
                beanStr.propertiesName = skuIds.get(i).propertiesName;
                String canshu = "";
                for (int j = 0; j < rowValues.length; j++) {
                    boolean isKong = false;
                    for (int n = 0; n < listSku.size(); n++) {
                        if (rowValues[j].contains("@" + listSku.get(n) + "-")) {
                            isKong = true;
                        }
                    }

                    if (rowValues[j].contains("@" + NewskuId + "-")) {
                        posList.add(rowValues[j]);
                    }

                    // When the last value is filtered out, a trailing comma is left, but
                    // String.split drops trailing empty strings, so it adds no empty chip.
                    if (isKong) {
                        if (j == rowValues.length - 1) {
                            canshu += rowValues[j];
                        } else {
                            canshu += rowValues[j] + ",";
                        }
                    }
                }
                beanStr.propertiesValue = canshu;
                skuBeanStrs.add(beanStr);

                // posList.get(i) pairs property i with its recorded value, which holds only while
                // every earlier property recorded exactly one value.
                if (i < posList.size()) {
                    listSku.retainAll(skuIdList(posList.get(i)));
                }
            }
        }
    }


    /**
     * 规格dialog
     */
    public void createRuidDialog() {
        // Replaces any open spec dialog with a new one whose rows come from skuBeanStrs and whose
        // title comes from list_ware at posware1. Class fields such as ivPic and tvdlgPrice are
        // rebound to the new views, so refreshDate writes into this dialog. The quantity starts
        // from num_str, the last value typed.
        if (dlgGouwu != null) {
            dlgGouwu.dismiss();
        }
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);
        View v2 = LayoutInflater.from(this).inflate(
                R.layout.dlg_new_sort_board, null);
        slistview = v2.findViewById(R.id.slistview);
        slistview.setVisibility(View.VISIBLE);
        slistview.setAdapter(new SpecAdapter());
        etNum = v2.findViewById(R.id.et_input_number);
        etNum.setText(num_str);
        dlgGouwu.setContentView(v2);
        TextView tvOrderNum = (TextView) v2.findViewById(R.id.tv_dlg_ok);
        TextView tvAdd = (TextView) v2.findViewById(R.id.tv_add_shop);
        LinearLayout linearLayout = (LinearLayout) v2.findViewById(R.id.linearLayout1);
        RelativeLayout r_dlg_ok = (RelativeLayout) v2.findViewById(R.id.r_dlg_ok);
        TextView tv_ware_name = (TextView) v2.findViewById(R.id.tv_ware_name);

        tv_menber_price = (TextView) v2.findViewById(R.id.tv_menber_price);
        tv_flag = (TextView) v2.findViewById(R.id.tv_flag);
        relativeLayout3 = (RelativeLayout) v2.findViewById(R.id.relativeLayout3);
        tvDlgSymbol = v2.findViewById(R.id.tv111);
        r_dlg_ok.setVisibility(View.VISIBLE);

        tv_ware_name.setText(list_ware.get(posware1).goodName);
        r_dlg_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm checks in order: empty quantity, no SKU detail yet (id null, for example
                // before the code 18 reply), quantity 0, quantity above stock. Only then does it
                // call addShop, whose reply closes the dialog.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(CollageDetailActivity.this, "购买数量不能为空");
                } else {
                    if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                        ToastUtils.showCustomToast(CollageDetailActivity.this, "请选择规格");
                    } else {
                        num = etNum.getText().toString();
                        if (MyUtils.parseInt(num) == 0) {
                            ToastUtils.showCustomToast(CollageDetailActivity.this, "购买数量至少一件以上");
                        } else {
                            if (currentSelectTasteList != null && (MyUtils.parseInt(num) > Integer.parseInt(currentSelectTasteList.stock))) {
                                ToastUtils.showCustomToast(CollageDetailActivity.this, "库存不足");
                            } else {
                                addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
                            }
                        }
                    }
                }
            }
        });
        ImageView iv_reduce = (ImageView) v2.findViewById(R.id.iv_reduce);
        ImageView iv_add = (ImageView) v2.findViewById(R.id.iv_add);
        ivPic = (ImageView) v2.findViewById(R.id.iv_pic);
        tvdlgPrice = (TextView) v2.findViewById(R.id.tv_price);
        tvdloldprice = (TextView) v2.findViewById(R.id.tv_old_price);
        relativeLayout3_dl = v2.findViewById(R.id.relativeLayout3);
        tvdlgkucun = (TextView) v2.findViewById(R.id.tv_kucun);
        tvdlselect = (TextView) v2.findViewById(R.id.tv_select);
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus button: lowers the quantity by one but never below 1; at 1 it only shows a
                // toast.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(CollageDetailActivity.this, "购买数量不能为空");
                } else {
                    if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                        ToastUtils.showCustomToast(CollageDetailActivity.this, "请选择一种规格");
                    } else {
                        int num = Integer.parseInt(etNum.getText().toString());

                        if (num > 1) {
                            etNum.setText(num - 1 + "");
                        } else {
                            ToastUtils.showCustomToast(CollageDetailActivity.this, "购买数量至少一件以上");
                        }
                    }
                }
            }
        });

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps num_str equal to the field, so the next dialog opens with the same
                // quantity.
                num_str = etNum.getText().toString();
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus button: an empty field first becomes 1, so one tap gives 2. The quantity
                // never exceeds stock: with stock 3 and 3 entered, it shows the maximum instead.
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(CollageDetailActivity.this, "请选择一种规格");
                } else {
                    if (TextUtils.isEmpty(etNum.getText().toString())) {
                        num_str = "1";
                        etNum.setText(num_str);
                    }
                    int num = Integer.parseInt(etNum.getText().toString()) + 1;
                    if (num <= Integer.parseInt(currentSelectTasteList.stock)) {
                        etNum.setText(num + "");
                    } else {
                        ToastUtils.showCustomToast(CollageDetailActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                    }
                }
            }
        });
        // 屏蔽口味
        mFlowKouweiLayout = (FlowLayout) v2.findViewById(R.id.type_kouwei_flow);
        // The dialog's own flow layout stays hidden; the spec rows in slistview replace it.
        mFlowKouweiLayout.setVisibility(View.GONE);
        v2.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgGouwu.dismiss();
            }
        });
        dlgGouwu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // Reset here too, so the add button works again once the dialog is shown, even though the
        // code 17 reply already reset it.
        isclick = true;
        dlgGouwu.show();
    }

    /**
     * Draws a view into a new ARGB bitmap on white at its current width and height. The view must
     * already be laid out, because Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap loadBitmapFromView(View paramView) {
        int i = paramView.getWidth();
        int j = paramView.getHeight();
        Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.drawColor(Color.WHITE);
        paramView.layout(0, 0, i, j);
        paramView.draw(localCanvas);
        return localBitmap;
    }

    /**
     * 拼团分享
     */
    private void pop(CollageWareBean orderList) {
        // Builds the share dialog with two cards from the same booking: r999 is captured for the
        // WeChat share and r_pic for saving to storage. It reads nickName and avatar from the user
        // reply and enjoyCode from the QR-code reply, so cards opened before those replies lack
        // them.
        sharePopDialog = new Dialog(this, R.style.mydlgstyle);
        View v2 = LayoutInflater.from(this).inflate(R.layout.item_group_enoy, null);


        TextView tv_nick_name = v2.findViewById(R.id.tv_nick_name);
        ImageView iv_enjoy = (ImageView) v2.findViewById(R.id.iv_enjoy);
        TextView tv_price_enjoy = (TextView) v2.findViewById(R.id.tv_price_enjoy);
        TextView oldPriceEnjoyText = (TextView) v2.findViewById(R.id.tv_old_price_enjoy);
        CircleImageView ic = (CircleImageView) v2.findViewById(R.id.iv_head_enjoy);

        LinearLayout linearLayout00 = (LinearLayout) v2.findViewById(R.id.linearLayout00);
        RelativeLayout r999 = (RelativeLayout) v2.findViewById(R.id.r999);
        com.lansaria.app.util.CircleImageView circleImageView = v2.findViewById(R.id.iv_head);

        ImageView imageView = v2.findViewById(R.id.iv_close2);
        ImageView iv_ware_pop = v2.findViewById(R.id.iv_ware_pop);
        TextView tvname = v2.findViewById(R.id.tv_ware_name);
        TextView tv_pop_price = v2.findViewById(R.id.tv_pop_price);
        RelativeLayout r_pic = v2.findViewById(R.id.r77);
        RelativeLayout r = v2.findViewById(R.id.r99);
        TextView tv_save = v2.findViewById(R.id.tv_save);
        tv_price_enjoy.setText("¥ " + orderList.groupBookingPrice);
        tv_pop_price.setText("¥ " + orderList.groupBookingPrice);
        TextView tv_weixin = v2.findViewById(R.id.tv_weixin);
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopDialog != null) {
                    sharePopDialog.dismiss();
                }
                Bitmap bitmap = loadBitmapFromView(r999);
                // Path of the page opened from the share, carrying commanderId and the sharer's
                // userId.
                String path = "subPage/assembly/assemblyDetail/assemblyDetail?commanderId=" + commanderId + "&&userId=" + SPUtils.getSValues("userId");
                WeixinTool.ShareXiao(CollageDetailActivity.this, path, bitmap, "快来" + orderList.groupBookingPrice + "元拼" + orderList.goodName, "", 300);
            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharePopDialog != null) {
                    sharePopDialog.dismiss();
                }
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRunPermisssion(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // After permission is granted, the capture and save run on a new thread,
                        // while the dismiss and the "保存成功" toast happen at once, without waiting
                        // for the save.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = loadBitmapFromView(r_pic);
                                if (sharePopDialog != null) {
                                    sharePopDialog.dismiss();
                                }
                                MyUtils.saveImage(CollageDetailActivity.this, bitmap, "group_pic", "group_pic1");
                            }
                        }).start();
                        if (sharePopDialog != null) {
                            sharePopDialog.dismiss();
                        }
                        ToastUtils.showCustomToast(CollageDetailActivity.this, "保存成功");
                    }

                    @Override
                    public void onDenied(List<String> denyList) {
                        for (String deny : denyList) {
                            ToastUtils.showCustomToast(CollageDetailActivity.this, "被拒绝的权限：" + deny);
                        }
                    }
                });
            }
        });
        TextView tv_price = (TextView) v2.findViewById(R.id.tv_old_price);
        tv_price.setText("¥ " + orderList.originPrice);
        tv_price.getPaint().setAntiAlias(true);//抗锯齿
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        oldPriceEnjoyText.setText("¥ " + orderList.originPrice);
        oldPriceEnjoyText.getPaint().setAntiAlias(true);//抗锯齿
        oldPriceEnjoyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView iv_code = (ImageView) v2.findViewById(R.id.iv_code);
        tv_nick_name.setText(nickName);
        tvname.setText(orderList.goodName);
        Glide.with(this).load("https://picture.mall.example" + orderList.iconUrl).error(R.mipmap.moren).into(iv_ware_pop);
        Glide.with(this).load("https://picture.mall.example" + orderList.iconUrl).error(R.mipmap.moren).into(iv_enjoy);
        Glide.with(this).load(avatar).error(R.mipmap.moren).into(circleImageView);
        Glide.with(this).load(avatar).error(R.mipmap.moren).into(ic);
        Glide.with(this).load("https://picture.mall.example" + enjoyCode).error(R.mipmap.moren).into(iv_code);


        sharePopDialog.setContentView(v2);
        sharePopDialog.show();
    }

    /*
     * 拼团开团参团
     * */
    private void addGroupShop(String goodId, String num, String skuId, int flag) {
        // Request code 19 with activity type 5; its reply opens AddOrderActivity with the returned
        // cart ids.
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", goodId);
        util.pS("skuId", skuId);
        util.pS("token", SPUtils.getTK());
        util.pS("num", num);
        util.pS("activityType", "5");
        util.post("https://app.mall.example/app/good/cart/groupBookingTobuy", CollageDetailActivity.this, 19, this, true);
    }


    /**
     * 添加口味|当前选中口味
     *
     * @param flowKouweiLayout
     */
    private void addKouweiType(FlowLayout flowKouweiLayout) {
        // Fills a flow layout with one checkbox per loaded SKU detail. With no selection the first
        // bean is taken, the box matching the selection starts checked, tapping another box moves
        // the check and the selection, and tapping the checked one keeps it checked.
        flowKouweiLayout.removeAllViews();// 清空操作
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < skuDetailBeans.size(); i++) {
            final SkuDetailBean kouweiBean = skuDetailBeans.get(i);
            //当前选中口味
            if (currentSelectTasteList == null) {
                currentSelectTasteList = kouweiBean;
            }
            View inflate = inflater.inflate(R.layout.check_type_view, null, false);
            CheckBox textView = inflate.findViewById(R.id.cb_check);
            if (MyUtils.isSame(currentSelectTasteList.id, kouweiBean.id)) {  // 默认选中第一个
                textView.setChecked(true);
                posware = i;
                currentSelectChildrenChecktype = textView;
                refreshDate();
            }
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(false);
                    }
                    if (!MyUtils.isSame(currentSelectTasteList.id, kouweiBean.id)) {
                        currentSelectChildrenChecktype = (CheckBox) v;
                        currentSelectTasteList = kouweiBean;//选中当前
                        currentSelectChildrenChecktype.setChecked(true);
                        posware = finalI;
                        refreshDate();
                    } else {
                        if (currentSelectChildrenChecktype != null) {
                            currentSelectChildrenChecktype.setChecked(true);
                        }
                    }
                }
            });
            //每个口味的bean
            textView.setText(kouweiBean.skuName);
            flowKouweiLayout.addView(inflate);
        }
    }

    /**
     * Copies the current SKU detail into the dialog. Each block checks its views for null because
     * a code 18 reply can arrive when no dialog views are bound. isVis false shows the
     * member-price layout in red; true shows the plain layout in dark grey with the original
     * price.
     */
    private void refreshDate() {
        if (currentSelectTasteList != null && ivPic != null && !TextUtils.isEmpty(currentSelectTasteList.picUrl)) {
            Glide.with(this)
                    .load("https://picture.mall.example" + currentSelectTasteList.picUrl) //网络或本地图片的url.
                    .placeholder(R.mipmap.moren) // 占位图
                    .error(R.mipmap.moren) // 出错的时候显示的图片
                    .into(ivPic);
        }
        if (currentSelectTasteList != null && tvdlgPrice != null) {
            if (!isVis) {
                relativeLayout3.setVisibility(View.GONE);
                tv_flag.setVisibility(View.VISIBLE);
                tv_menber_price.setVisibility(View.VISIBLE);

                tv_menber_price.setText("¥ " + MyUtils.format1(currentSelectTasteList.originPrice));
                tvdlgPrice.setText(MyUtils.format1(currentSelectTasteList.realPrice));
                tvdlgPrice.setTextColor(Color.parseColor("#EC6060"));
                tvDlgSymbol.setTextColor(Color.parseColor("#EC6060"));
            } else {
                relativeLayout3.setVisibility(View.VISIBLE);
                tv_flag.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.GONE);
                tvdlgPrice.setText(MyUtils.format1(currentSelectTasteList.realPrice));
                tvdlgPrice.setTextColor(Color.parseColor("#222222"));
                tvDlgSymbol.setTextColor(Color.parseColor("#222222"));

                tvdloldprice.setText("¥ " + MyUtils.format1(currentSelectTasteList.originPrice));
            }
            tvdloldprice.setVisibility(View.VISIBLE);
        }

        if (currentSelectTasteList != null && tvdlgkucun != null) {
            tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");
        }
        if (currentSelectTasteList != null && tvdlselect != null) {
            tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
        }
    }


    /**
     * 获取购物车数量
     */
    private void getCount() {
        // Request code 6; the reply sets the badge and the cached count in flag.
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("token", SPUtils.getTK());
        util.post("https://app.mall.example/app/good/cart/count", CollageDetailActivity.this, 6, this, true);
    }


    /**
     * Tab taps reset or load their list, with rl2 turning pull off; the join button needs
     * ismenbel, otherwise the VIP popup opens, and then it branches on the label set by the detail
     * reply. Invite opens the share card for collageWareBean.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                this.finish();
                break;
            case R.id.r_shop_num:// 购物车
                startActivity(new Intent(CollageDetailActivity.this
                        , ShopActivity.class));
                break;
            case R.id.rl1:
                type = 0;
                unselect(tv_look, tv_look_tag);
                select(tv_hot, tv_hot_tag);
                common();
                break;
            case R.id.rl2:
                type = 1;
                select(tv_look, tv_look_tag);
                unselect(tv_hot, tv_hot_tag);
                scollview.setMode(PullToRefreshBase.Mode.DISABLED);
                getLook();
                break;
            case R.id.tv_onload_order:
                startActivity(new Intent(this, CollageListActivity.class));
                break;
            case R.id.tv_order_detail: // 查看订单
                Intent intent = new Intent(this, CollageOrderActivity.class);
                intent.putExtra("orderNo", orderNo_1);
                startActivity(intent);
                break;
            case R.id.tv_add_join:
                if (ismenbel) {
                    if (tv_add_join.getText().toString().equals("去参团")) {
                        sumbit();
                    } else {
                        startActivity(new Intent(this, CollageListActivity.class));
                    }
                } else {
                    popupWindow_vip.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }

                break;
            case R.id.tv_invition_friend:
                pop(collageWareBean);
                break;
        }
    }

    /**
     * Inactive tab style: grey 14sp regular text and a hidden underline tag, the opposite of
     * select().
     */
    public void unselect(TextView tv, TextView tv_tag) {
        tv.setTextColor(Color.parseColor("#606671"));
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT);// 常规字体
        tv_tag.setVisibility(View.GONE);
    }

    public void select(TextView tv, TextView tv_tag) {

        tv.setTextColor(Color.parseColor("#273346"));
        tv.setTextSize(16);
        tv.setTypeface(Typeface.DEFAULT_BOLD);//加粗字体
        tv_tag.setVisibility(View.VISIBLE);
    }


    //加入购物车
    private void addShop(String goodId, String num, String skuId) {
        // Request code 7; callers set num to the same quantity first, because the code 7 reply
        // adds num to the badge count.
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", goodId);
        util.pS("skuId", skuId);
        util.pS("token", SPUtils.getTK());
        util.pS("num", num);
        util.post("https://app.mall.example/app/good/cart/save", CollageDetailActivity.this, 7, this, true);
    }

    //获取规格
    private void getSku(String goodId) {
        // Request code 17 with skuType 1; sign-in fields are optional, as in getData.
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("skuType", String.valueOf(1));
        util.pS("goodId", goodId);
        util.pS("shopId", MyUtils.shop());
        util.post("https://app.mall.example/app/good/list/specNew", CollageDetailActivity.this, 17, this, true);
    }


    /**
     * Request code 18 for one SKU's detail; isShow is passed to post as its last argument.
     */
    private void getSkuBean(String skuId, boolean isShow) {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("skuId", skuId);
        util.pS("shopId", MyUtils.shop());
        util.post("https://app.mall.example/app/good/sku", CollageDetailActivity.this, 18, this, isShow);
    }

    /**
     * Raw properties from the code 17 reply, in server order; index i here matches row i of the
     * dialog only when comData keeps property 0.
     */
    List<SkuBean> skuIds = new ArrayList<>();
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();
    /**
     * Currently chosen SKU id; a spec value counts as selected when it contains "@" + this id +
     * "-".
     */
    public String NewskuId;
    ListView slistview;
    /**
     * num_str mirrors the dialog's field; num is the quantity last sent to addShop, which the code
     * 7 reply adds to the badge.
     */
    private String num_str = "1";
    private String num = "1";
    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();
    /**
     * Value chosen for each property, rebuilt by comData and read by the chip taps to narrow
     * candidates.
     */
    List<String> posList = new ArrayList<>();// 用于存取规格

    /**
     * Scratch list of candidate SKU ids for a chip tap in SpecAdapter.
     */
    List<String> arr7 = new ArrayList<>();

    /**
     * One row per entry of skuBeanStrs: the property name plus one chip per comma value. The chip
     * is hidden when its name before "@@" is empty and highlighted when it holds NewskuId. Chips
     * are rebuilt on every getView.
     */
    class SpecAdapter extends BaseAdapter {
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = (TextView) MyUtils.getViewFromVH(view, R.id.tv_dlg_spec);
            FlowLayout flowLayout = (FlowLayout) MyUtils.getViewFromVH(view, R.id.type_kouwei_flow);
            tv_dlg_spec.setText(skuBeanStrs.get(i).propertiesName);
            LayoutInflater inflater = LayoutInflater.from(CollageDetailActivity.this);
            flowLayout.removeAllViews();
            for (int j = 0; j < skuBeanStrs.get(i).propertiesValue.split(",").length; j++) {
                View inflate = inflater.inflate(R.layout.item_new_gui, null, false);
                TextView tv_check = (TextView) inflate.findViewById(R.id.tv_check);
                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(i).propertiesValue.split(",")[j]))) {
                    tv_check.setVisibility(View.GONE);
                } else {
                    tv_check.setVisibility(View.VISIBLE);
                    tv_check.setText(getOneSkuName(skuBeanStrs.get(i).propertiesValue.split(",")[j]));
                    tv_check.setTextColor(Color.parseColor("#222222"));//字体颜色
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_normal);
                }
                if (skuBeanStrs.get(i).propertiesValue.split(",")[j].contains("@" + NewskuId + "-")) {
                    tv_check.setTextColor(Color.parseColor("#F37C44"));//字体颜色
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int finalJ = j;
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Candidates are the ids of the tapped value. If NewskuId is already among
                        // them nothing changes (isEqual false). A single candidate wins outright;
                        // otherwise the candidates are narrowed by the values chosen in earlier
                        // rows, then by the first value of each later property. Tapping
                        // "Blue@@20-c@22-g" in row 0 with Size first "S@@12-d@22-h" gives {20,
                        // 22}, then {22}.
                        arr7.clear();
                        arr7.addAll(skuIdList(skuBeanStrs.get(i).propertiesValue.split(",")[finalJ]));

                        boolean isEqual = true;
                        for (int m = 0; m < arr7.size(); m++) {
                            if (NewskuId.equals(arr7.get(m))) {  //无变化
                                isEqual = false;
                            }
                        }
                        if (isEqual) { //是否存在有变化
                            if (arr7.size() == 1) { //如果点击只有一种基础规格
                                NewskuId = arr7.get(0);
                            } else {
                                for (int b = 0; b < i; b++) {  //前面没点击的
                                    if (b < posList.size()) {
                                        arr7.retainAll(skuIdList(posList.get(b)));
                                    }
                                }
                                if (arr7.size() > 0) {
                                    NewskuId = arr7.get(0);
                                }
                                if (arr7.size() > 1) {  //存在交集
                                    for (int a1 = i + 1; a1 < skuIds.size(); a1++) {
                                        arr7.retainAll(skuIdList(skuIds.get(a1).propertiesValue.split(",")[0]));
                                        if (arr7.size() > 0) {
                                            NewskuId = arr7.get(0);
                                        }

                                    }
                                }
                            }
                        }
                        posList.clear();
                        comData();/*置换*/
                        // A new adapter rebuilds every row from the updated skuBeanStrs; comData
                        // has also requested the new SKU's detail, which refreshes price and
                        // stock.
                        slistview.setAdapter(new SpecAdapter());
                    }
                });
                flowLayout.addView(inflate);
            }
            return view;
        }
    }

    /**
     * Hot list cells: group size, name and group price; tapping one opens WareGroupDetailActivity
     * for that good.
     */
    class HotWareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groupBookingList.size();
        }

        @Override
        public Object getItem(int i) {
            return groupBookingList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(CollageDetailActivity.this).inflate(R.layout.item_hot_ware, null);
            }
            TextView tv_num = MyUtils.getViewFromVH(view, R.id.tv_num);
            ImageView iv_ware = MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_ware_name = MyUtils.getViewFromVH(view, R.id.tv_ware_name);
            TextView ware_status = MyUtils.getViewFromVH(view, R.id.tv_status);
            TextView tv_price = MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView no_old_price = MyUtils.getViewFromVH(view, R.id.tv_no_old_price);
            RelativeLayout r_vip = MyUtils.getViewFromVH(view, R.id.r_vip);
            tv_num.setText(groupBookingList.get(i).groupBookingNumber + "人团");
            tv_ware_name.setText(groupBookingList.get(i).goodName);
            tv_price.setText("¥ " + groupBookingList.get(i).groupBookingPrice);

            ware_status.setVisibility(View.GONE);
            r_vip.setVisibility(View.VISIBLE);

            Glide.with(CollageDetailActivity.this).load("https://picture.mall.example" + groupBookingList.get(i).iconUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CollageDetailActivity.this, WareGroupDetailActivity.class);
                    intent.putExtra("goodId", groupBookingList.get(i).goodId);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Member cells: the count comes from countPeople, not the list size, and avatar "1" marks a
     * placeholder that shows a local icon instead of loading an image.
     */
    class CollagePeopleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return countPeople;
        }

        @Override
        public Object getItem(int i) {
            return wxUserList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_collage_people, null);
            }

            CircleImageView circleImageView = (CircleImageView) MyUtils.getViewFromVH(view, R.id.iv_head);
            TextView name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
            name.setText(wxUserList.get(i).nickName);
            if (!TextUtils.isEmpty(wxUserList.get(i).avatar) && wxUserList.get(i).avatar.equals("1")) {
                circleImageView.setImageResource(R.mipmap.qyhy_icon);
            } else {
                Glide.with(CollageDetailActivity.this).load(wxUserList.get(i).avatar).error(R.mipmap.moren).into(circleImageView);
            }
            return view;
        }
    }

    class WareAdapter extends BaseAdapter {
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

        /**
         * Product cell with an add button: a product with stock and a single SKU id (no comma)
         * goes straight to the cart with quantity 1, and several SKUs start the spec flow. isVis
         * picks which price layout is shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CollageDetailActivity.this).inflate(R.layout.item_ware_collage, null);
            }
            ImageView iv_ware = (ImageView) convertView.findViewById(R.id.iv_ware);
            TextView tv_ware_name = (TextView) convertView.findViewById(R.id.tv_ware_name);

            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_old_price);

            RelativeLayout r_no_vip = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_no_vip);
            TextView no_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_no_price);
            TextView no_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_no_old_price);

            RelativeLayout r_vip = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_vip);

            TextView ware_status = MyUtils.getViewFromVH(convertView, R.id.tv_status);

            TextView mjtext = MyUtils.getViewFromVH(convertView, R.id.tv_activity_meno);

            ImageView iv_xinpin = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_xinpin);
            ImageView iv_add_shop = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_add_shop);
            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Out-of-stock products ignore the tap; the icon below also switches to the
                    // grey variant for them.
                    if (list_ware.get(position).goodStockTotal > 0) {
                        String[] arr1 = list_ware.get(position).skuIds.split(",");
                        if (arr1.length == 1) {
                            num = "1";
                            addShop(list_ware.get(position).id, "1", list_ware.get(position).skuIds);
                        } else {
                            // isclick blocks repeat taps while the spec request is pending.
                            // Every flag 17 reply resets it in returnJsonResult.
                            if (isclick) {
                                // The spec state is reset before the request so the code 17 reply
                                // and the dialog start from empty lists and no selection.
                                isclick = false;
                                skuIds.clear();
                                skuDetailBeans.clear();
                                currentSelectTasteList = null;
                                posware1 = position;
                                getSku(list_ware.get(position).id);
                            }
                        }
                    }
                }
            });

            iv_add_shop.setImageResource(R.mipmap.fenlei_jiagou);
            if (list_ware.get(position).goodStockTotal <= 0) {
                iv_add_shop.setImageResource(R.mipmap.huijia);
            }
            MyUtils.StockStutas(ware_status, list_ware.get(position).goodStockTotal);
            // A null isNewGoods makes equals throw into the catch, which leaves the new-product
            // badge hidden.
            try {
                iv_xinpin.setVisibility(View.GONE);
                if (list_ware.get(position).isNewGoods.equals("1")) {
                    iv_xinpin.setVisibility(View.VISIBLE);
                }
            } catch (Exception w) {
                w.printStackTrace();
            }

            mjtext.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(list_ware.get(position).skuActivityType) && !TextUtils.isEmpty(MyUtils.activityMemo(list_ware.get(position)))) {
                mjtext.setVisibility(View.VISIBLE);
                mjtext.setText(MyUtils.activityMemo(list_ware.get(position)));
            }

            Glide.with(CollageDetailActivity.this).load("https://picture.mall.example" + list_ware.get(position).imageUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);

            tv_ware_name.setText(list_ware.get(position).goodName);
            tv_price.setText("¥ " + list_ware.get(position).realPrice);
            tv_old_price.setText("¥ " + list_ware.get(position).originPrice);

            tv_old_price.setText("¥ " + list_ware.get(position).originPrice);
            no_old_price.setText("¥ " + list_ware.get(position).realPrice);
            no_price.setText("" + list_ware.get(position).originPrice);
            if (!isVis) {
                r_no_vip.setVisibility(View.VISIBLE);
                r_vip.setVisibility(View.GONE);
            } else {
                r_no_vip.setVisibility(View.GONE);
                r_vip.setVisibility(View.VISIBLE);
            }
            tv_old_price.getPaint().setAntiAlias(true);//抗锯齿
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CollageDetailActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
