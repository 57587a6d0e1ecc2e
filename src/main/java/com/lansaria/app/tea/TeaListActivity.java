/*
 * Shows a store's product menu: a category column, a paged product list for the chosen category, a
 * banner strip and a cart badge. Each server call is a MyPostUtil post tagged with a request id,
 * and every reply comes back through returnJsonResult, which switches on that id and updates
 * shared fields such as sorts, list_ware, pos, peagNo and isbotom. The category reply selects a
 * tab and loads its first page; pulling up either fetches further pages or moves on to the next
 * category. Tapping + on a product fetches its specs (17). comData narrows them to the chosen sku,
 * whose detail (8) fills createRuidDialog. Cart edits (7, 24) then adjust the counts in both the
 * row and the dialog.
 */
package com.lansaria.app.tea;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.GetSkuBeanData;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.bean.SkuBeanStr;
import com.lansaria.app.bean.SkuData;
import com.lansaria.app.bean.SkuDetailBean;
import com.lansaria.app.bean.SortBean;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.bean.TeaBannerResult;
import com.lansaria.app.bean.TeaSortResult;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.bean.WareDetaiResult;
import com.lansaria.app.framge.HomeFragment;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.map.SelectMapActivity;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.FlowLayout;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.WareDetailActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlelor.container.Bean.BannerBitmap;
import com.garlelor.container.banner.BannerItemData;
import com.garlelor.container.banner.BannerViewPager;
import com.garlelor.container.banner.BannerViewPagerAdapter;
import com.garlelor.container.common.DotSetView;
import com.garlelor.util.tool.CustomVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passed as both context and reply listener to every post in this class. Also the click handler
 * for the back button, the two store-selection views and the cart count area.
 */
public class TeaListActivity extends BaseActivity implements MyPostUtil.OnJsonResultListener, View.OnClickListener {
    TextView tv_dian;
    ListView listview_sort;
    /**
     * Cart item total behind the badge tv_dian. The count reply (12) replaces it, and each
     * successful add (7) raises it by the added quantity; above 99 the badge shows 99+.
     */
    public int flag;
    RelativeLayout r_shop,r_shop_num;
    LinearLayout linearLayout_tea;
    RelativeLayout r_store;
    TextView tv_store;
    TextView tv_distance;
    TextView tv_flag;

    PullToRefreshListView listview_ware;
    TeaSortResult teaSortResult;
    SortAdapter sortAdapter;
    List<SortBean> sorts = new ArrayList<>();
    public String categoryId;
    /**
     * One-based page number of the product list. getWare turns it into offset (peagNo - 1) *
     * pageSize, so page 3 with pageSize 10 asks for offset 20, limit 10.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    Apter loadpter;
    List<WareBean> list_ware = new ArrayList<>();
    /**
     * Set when a product page comes back shorter than pageSize, meaning the current category has
     * no more pages. A pull-up then moves to the next category instead of the next page, and the
     * last row shows tv_chakan.
     */
    public boolean isbotom = false;
    /**
     * Index into sorts of the highlighted category. SortAdapter compares each row with it, and a
     * pull-up past the end of a category advances it by one.
     */
    private int pos = -1;
    BannerViewPager my_viapger_pop;
    RelativeLayout r_ware_banner_pop;
    /**
     * Quantity string sent with the latest add request; the add reply adds its integer value to
     * flag.
     */
    private String num = "1";
    /**
     * Position in list_ware of the product whose + or − was tapped. The spec dialog title and the
     * add (7) and decrement (24) replies all index list_ware with it, so it has to point at that
     * row when those replies arrive.
     */
    private int posware1 = -1;
    Dialog dlgGouwu;
    /**
     * Chooses the fly-to-cart animation in the add reply: "1" uses the plain comAmit, "2" the
     * overload that also takes dlgGouwu, and any other value skips the animation. The spec dialog
     * sets "2" before each add.
     */
    public String recordenter = "-1";
    /**
     * Gate for the + button on product rows. Besides the reset on the spec reply, createRuidDialog
     * also sets it back to true after showing the dialog.
     */
    public boolean isclick = true;
    /**
     * Mirrors the quantity field of the createSpcDialog layout through its TextWatcher.
     */
    private String num_str = "1";
    ImageView ivPic;
    TextView tvdlgPrice;
    TextView tvdloldprice;
    TextView tvdlgkucun;
    TextView tvdlpriceunit;
    RelativeLayout relativeLayout3_dl;
    TextView tvdlselect;
    /**
     * View the fly-to-cart animation starts from; set just before an add request and read when
     * reply 7 arrives.
     */
    public View viewflag;
    TextView tv_menber_price;
    RelativeLayout relativeLayout3;
    TextView tv111;

    SpcLoadpter spcLoadpter;
    ListView slistview;
    FlowLayout mFlowKouweiLayout;
    public String goodId;
    RelativeLayout r12_pop;
    View view2_pop;
    CustomVideoView videoView;
    /**
     * True while the dialog video plays. The play/pause listener in comVideo sets it, and the
     * video tap handler reads it to choose between pause and start.
     */
    public boolean flag1 = false;
    Bitmap firstFrame = null;
    /**
     * Cache of extracted video frames keyed by pos. comVideo looks for pos 0 and starts a
     * background extraction only when none is cached, so the frame is fetched once per activity.
     */
    List<BannerBitmap> bitmaps = new ArrayList<>();
    /**
     * Scratch list rebuilt in addShop from the materials marked isX; their skuIds become the
     * materialIds parameter.
     */
    public List<SkuBean> arr_mater = new ArrayList<>();
    /**
     * Rows shown by SpcLoadpter, each a property name plus the comma-separated values still
     * compatible with NewskuId; comData clears and rebuilds it.
     */
    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();
    /**
     * Sku ids of the value chip last tapped in SpcLoadpter, narrowed in place while the next
     * NewskuId is chosen.
     */
    List<String> arr7 = new ArrayList<>();
    /**
     * For each spec row in order, the value string that contains NewskuId. comData fills it and
     * reads it back, and the chip tap handler intersects id sets against it.
     */
    List<String> posList = new ArrayList<String>();
    /**
     * Spec rows from the spec reply (17). Each propertiesValue is a comma-separated list of
     * values; getOneSkuName reads a value's label before "@@" and skuIdList reads the ids after
     * it. The + and − handlers clear this list before each request, and the reply appends to it.
     */
    List<SkuBean> skuIds = new ArrayList<>();
    /**
     * Optional add-ons from the spec reply. isX marks the ones the user toggled on: refreshDate
     * adds their prices to the sku price, and addShop sends their ids.
     */
    List<SkuBean> materials = new ArrayList<>();
    /**
     * Detail of the sku currently chosen in the spec dialog, set by the sku reply (8). The row +
     * and − handlers set it to null before fetching specs, and cart edits update its goodsNum and
     * shopCartId.
     */
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();

    /**
     * NewskuId is the id of the sku currently chosen in the spec dialog; chips whose value
     * contains "@" + NewskuId + "-" are drawn as selected.
     */
    public String NewskuId, flgSkuId;
    LinearLayout linearLayout_shop_sumbit;
    RelativeLayout r_button;
    TextView tv_input_number_pop;
    List<BannerItemData> datas_pop = new ArrayList<BannerItemData>();
    BannerViewPager vp;
    ImageView iv_close;
    TextView tv_count_num_sign;
    TextView tv_sell_num_pop;
    EditText etNum;
    TextView tv_price_one_pop, tv_price_two_pop;
    TextView tv_flag_pop;
    TextView tv_add_shop;
    TextView tv_ware_name_pop;
    TextView tv_count_num;
    MyBroadCatst myBroadCast;
    DotSetView dots_pop;
    //----点单
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_list);
        myBroadCast = new MyBroadCatst();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(myBroadCast,new IntentFilter("com.aiyi.refresh"));
        // UI() binds the views and fires the banner and category requests; the product list is
        // loaded later, from the category reply.
        UI();
    }

    /**
     * Finds the main views, wires clicks and pull-to-refresh, shows the saved store, then starts
     * the banner and category requests. It has to run after setContentView, because every lookup
     * reads the inflated layout.
     */
    public void UI() {
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_dian = findViewById(R.id.tv_dian);
        tv_store = findViewById(R.id.tv_store);
        tv_distance = findViewById(R.id.tv_distance);
        r_store = findViewById(R.id.r_store);
        listview_ware = findViewById(R.id.listview_ware);
        linearLayout_tea = findViewById(R.id.linearLayout_tea);
        listview_sort = findViewById(R.id.listview_sort);
        findViewById(R.id.tv_change_store).setOnClickListener(this);
        r_shop = findViewById(R.id.r_shop);
        r_shop_num = findViewById(R.id.r_shop_num);
        r_shop_num.setOnClickListener(this);
        // r_shop is shown by the product reply when the list came back empty; tapping it reloads
        // the current category from page one.
        r_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comon();
            }
        });

        // BOTH lets pull-down reload the category and pull-up fetch more. The product reply
        // narrows the mode when a list is empty or the last category is exhausted.
        listview_ware.setMode(PullToRefreshBase.Mode.BOTH);
        listview_ware.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down discards the loaded rows and starts again at page one of the same
                // category.
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Next page only while the category still has pages and the list is scrolled past
                // its first row; a pull-up on a list that never scrolled falls through to the
                // later branches.
                if (!isbotom && listview_ware.getRefreshableView().getFirstVisiblePosition() > 0) {
                    peagNo = peagNo + 1;
                    getWare();
                } else if (isbotom && pos != sorts.size() - 1 && (list_ware.size() <= 9 || listview_ware.getRefreshableView().getFirstVisiblePosition() > 0)) {
                    // Category exhausted and not the last one: when the list is short (9 rows or
                    // fewer) or scrolled, move to the next tab and load its first page. With three
                    // categories and pos 0, for example, pos becomes 1, paging restarts at 1 and
                    // the old rows are cleared.
                    pos = pos + 1;
                    isbotom = false;
                    categoryId = sorts.get(pos).getId();
                    listview_ware.setMode(PullToRefreshBase.Mode.BOTH);
                    list_ware.clear();
                    peagNo = 1;
                    getWare();
                    // Redraws the category column so the highlight follows the new pos.
                    sortAdapter.notifyDataSetChanged();
                } else {
                    // Nothing to load, so only the refresh spinner is stopped.
                    listview_ware.onRefreshComplete();
                }

            }
        });
        r_store.setOnClickListener(this);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("点单");
        // The store name and its distance are shown only when a shop has been chosen earlier.
        // Otherwise the layout text stays as it is.
        if(!TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
            tv_store.setText(SPUtils.getSValues("shopName"));
            // A location of exactly 0,0 is treated as unknown and hides the distance.
            if (Constans.lat==0.0&&Constans.lon==0.0){
                tv_distance.setVisibility(View.GONE);
            }else{
                tv_distance.setVisibility(View.VISIBLE);
                // Distance from the saved store coordinates to the current location, divided by
                // 1000 and labelled km, so a result of 2500 shows as 2.5 after format1. Longitude
                // is passed before latitude for both points.
                tv_distance.setText("距离您" + MyUtils.format1("" + MyUtils.getDistance(SPUtils.getSValues("longitude"), SPUtils.getSValues("latitude"), "" + Constans.lon, "" + Constans.lat) / 1000.0)+"km");
            }
        }
        // The banner and category requests run independently; the category reply then selects a
        // tab and loads its products through comon.
        getBanner();
        getCategory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge every time the screen returns to the front, for example after the
        // cart screen changed quantities.
        getCount();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws, so the two calls belong together.
        unregisterReceiver(myBroadCast);
        super.onDestroy();
    }

    /**
     * Reloads the current category from page one. It clears isbotom, restores both pull directions
     * and empties list_ware, telling the adapter before the request so old rows vanish at once,
     * then calls getWare. Used by pull-down, the empty-list button and the category reply.
     */
    public void comon() {
        isbotom = false;
        listview_ware.setMode(PullToRefreshBase.Mode.BOTH);
        list_ware.clear();
        // loadpter is null until the first product reply creates it.
        if (loadpter != null) {
            loadpter.notifyDataSetChanged();
        }
        peagNo = 1;
        getWare();
    }

    /**
     * Requests the category list with request id 2. The token is added only when one is stored, so
     * a logged-out user still gets categories.
     */
    public void getCategory() {
        MyPostUtil p = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            p.pS("token", SPUtils.getTK());
        }
        p.post("https://app.teashop.example/app/category/JuiceList", this, 2, this, true);
    }

    /**
     * Requests one page of products (request id 3) for categoryId and the current store. User
     * fields go only with a token, and categoryId only when it is set, so a request sent before
     * the first category reply carries no category.
     */
    public void getWare() {
        //第一步创建 post请求工具类

        MyPostUtil p = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            p.pS("token", SPUtils.getTK());
            p.pS("userId", SPUtils.getSValues("userId"));
        }
        // Offset counts the rows skipped: page 1 gives 0, page 2 gives 10 with the default
        // pageSize.
        p.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        p.pS("limit", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(categoryId)) {
            p.pS("categoryId", String.valueOf(categoryId));
        }
        p.pS("shopId", MyUtils.shop());
        p.post("https://app.teashop.example/app/good/selectGoodJuiceList", this, 3, this, true);
    }

    /**
     * Requests the banner list for the current store with request id 1; its reply rebuilds datas
     * and calls initViewPage.
     */
    public void getBanner() {
        //第一步创建 post请求工具类
        MyPostUtil p = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            p.pS("token", SPUtils.getTK());
        }
        p.pS("shopId", MyUtils.shop());
        p.post("https://app.teashop.example/app/banner/juice", this, 1, this, true);
    }

/* 商品规格*/
    public void createSpcDialog() {
        // Builds a bottom dialog with a media banner, name, sales, recommendation text, a quantity
        // field and an add-to-cart button, all read from wareDetaiResult. It therefore needs a
        // successful detail reply (4) first. Any dialog already showing is dismissed and dlgGouwu
        // is replaced.
        if (dlgGouwu != null) {
            dlgGouwu.dismiss();
        }
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(this).inflate(R.layout.item_tea_add_spec, null);
        view2_pop = dlgView.findViewById(R.id.view2_pop);
        etNum = dlgView.findViewById(R.id.et_input_number_pop);//购买数量
        tv_count_num_sign = dlgView.findViewById(R.id.tv_count_num_sign);
        // The slide counter mark starts hidden and is shown only in the single-video layout.
        tv_count_num_sign.setVisibility(View.GONE);
        ImageView ivReduce = dlgView.findViewById(R.id.iv_reduce_pop);//减
        ImageView ivAdd = dlgView.findViewById(R.id.iv_add_pop);//加
        TextView tv_ware_name_pop2 = dlgView.findViewById(R.id.tv_pop_ware_name2);//商品名称
        tv_price_one_pop = dlgView.findViewById(R.id.tv_price_one_pop);
        tv_price_two_pop = dlgView.findViewById(R.id.tv_price_two_pop);
        tv_flag_pop = dlgView.findViewById(R.id.tv_flag_pop);
        tv_flag_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeaListActivity.this, OpenMemberShipActivity.class);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
        etNum.setText("1");
        iv_close = dlgView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgGouwu != null) {
                    dlgGouwu.dismiss();
                }
            }
        });
        tv_add_shop = dlgView.findViewById(R.id.tv_add_shop);
        tv_ware_name_pop = dlgView.findViewById(R.id.tv_ware_name_pop);
        tv_ware_name_pop.setText(wareDetaiResult.data.goodName);
        tv_ware_name_pop2.setText(wareDetaiResult.data.goodName);

        tv_sell_num_pop = dlgView.findViewById(R.id.tv_sell_num_pop);
        TextView tv_introduction = dlgView.findViewById(R.id.tv_introduction);

        // An empty quantity hides the monthly sales line.
        if (TextUtils.isEmpty(wareDetaiResult.data.quantity)) {//销量
            tv_sell_num_pop.setVisibility(View.GONE);
            tv_sell_num_pop.setText("月销: " + "" + "0");
        } else {
            tv_sell_num_pop.setVisibility(View.VISIBLE);
            tv_sell_num_pop.setText("月销: " + "" + wareDetaiResult.data.quantity);
        }
        //推荐
        if (!TextUtils.isEmpty(wareDetaiResult.data.recommendedText)) {
            tv_introduction.setVisibility(View.VISIBLE);
            tv_introduction.setText(wareDetaiResult.data.recommendedText);
        } else {
            tv_introduction.setVisibility(View.GONE);
        }
        tv_count_num = dlgView.findViewById(R.id.tv_count_num);
        dots_pop = dlgView.findViewById(R.id.dots_pop);

        slistview = dlgView.findViewById(R.id.slistview);
        spcLoadpter = new SpcLoadpter();
        slistview.setAdapter(spcLoadpter);

        //轮播图
        my_viapger_pop = dlgView.findViewById(R.id.my_viapger_pop);
        r_ware_banner_pop = dlgView.findViewById(R.id.r_ware_banner_pop);
        MyUtils.trendsHeight(r_ware_banner_pop, 1, 1);
        dots_pop = dlgView.findViewById(R.id.dots_pop);
        datas_pop.clear();
        try {
            // Videos go first, then pictures, so the banner shows video slides before images. A
            // null videoList is skipped by the loop condition, while a null goodPicList throws
            // here and the banner keeps whatever was added before.
            for (int i = 0; wareDetaiResult.data.videoList != null && i < wareDetaiResult.data.videoList.size(); i++) {
                datas_pop.add(new BannerItemData("https://video.teashop.example" + wareDetaiResult.data.videoList.get(i).url, ""));
            }
            for (int i = 0; i < wareDetaiResult.data.goodPicList.size(); i++) {
                datas_pop.add(new BannerItemData("https://picture.teashop.example" + wareDetaiResult.data.goodPicList.get(i).imageUrl, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //减
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The minus button needs a quantity and a chosen sku, and does not go below 1: 3
                // becomes 2, while 1 only shows a toast.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "购买数量不能为空");
                } else if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "请选择一种规格");
                } else {
                    int onum = Integer.parseInt(etNum.getText().toString());
                    if (onum > 1) {
                        etNum.setText("" + (onum - 1));
                    } else {
                        ToastUtils.showCustomToast(TeaListActivity.this, "购买数量至少一件以上");
                    }
                }
            }
        });
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                num_str = etNum.getText().toString();
            }
        });
        //加
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button resets an empty field to 1 before parsing, then caps the count
                // at the sku stock. With stock "3" and a field of 3, newnum 4 is refused with a
                // toast.
                if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "请选择一种规格");
                } else {
                    if (TextUtils.isEmpty(etNum.getText().toString())) {
                        num_str = "1";
                        etNum.setText(num_str);
                    }
                    int onum = Integer.parseInt(etNum.getText().toString());
                    int newnum = onum + 1;
                    if (newnum <= Integer.parseInt(currentSelectTasteList.stock)) {
                        etNum.setText("" + newnum);
                    } else {
                        ToastUtils.showCustomToast(TeaListActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                    }

                }
            }
        });
        tv_add_shop.setOnClickListener(new View.OnClickListener() {//加购物车
            @Override
            public void onClick(View v) {
                // Checks run in order: a non-empty quantity, a sku object, a non-zero quantity, a
                // sku id, then stock against what the cart already holds. Only when all pass is
                // the add sent with the typed quantity.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "购买数量不能为空");
                } else if (currentSelectTasteList == null) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "请选择规格");
                } else {
                    num = etNum.getText().toString();
                    if (MyUtils.parseInt(num) == 0) {
                        ToastUtils.showCustomToast(TeaListActivity.this, "购买数量至少一件以上");
                    } else if (currentSelectTasteList.id == null) {
                        ToastUtils.showCustomToast(TeaListActivity.this, "请选择规格");
                    } else if (currentSelectTasteList != null && currentSelectTasteList.goodsNum >= Integer.parseInt(currentSelectTasteList.stock)) {
                        // Compares goodsNum, the amount already in the cart, not the typed
                        // quantity; with stock 5 and 5 in the cart the add is refused.
                        ToastUtils.showCustomToast(TeaListActivity.this, "库存不足");
                    } else {
                        addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
                    }

                }
            }
        });
        try {
            // Exactly one video and no picture list switches to the video player instead of the
            // image banner. Every other case, including an exception while reading the lists, uses
            // the banner.
            if (wareDetaiResult.data.videoList != null && wareDetaiResult.data.goodPicList == null && wareDetaiResult.data.videoList.size() == 1) {
                view2_pop.setVisibility(View.VISIBLE);
                r_ware_banner_pop.setVisibility(View.GONE);
                tv_count_num_sign.setVisibility(View.VISIBLE);
                MyUtils.trendsHeight(view2_pop, 1, 1);
                comVideo();
            } else {
                view2_pop.setVisibility(View.GONE);
                r_ware_banner_pop.setVisibility(View.VISIBLE);
                if (datas_pop.size() > 0) {
                    BannerViewPagerAdapter bvad = new BannerViewPagerAdapter(TeaListActivity.this, datas_pop, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
                        @Override
                        public void onStartDetailActivity(String piclocal, int posss) {
                        }
                    }, 2, 0);
                    my_viapger_pop.setAdapter(bvad);
                    my_viapger_pop.setDotSetView(dots_pop);
                    my_viapger_pop.startTimer();
                }
            }
        } catch (Exception e) {
            // Same banner setup as the else branch, reached when reading the media lists throws.
            view2_pop.setVisibility(View.GONE);
            r_ware_banner_pop.setVisibility(View.VISIBLE);
            if (datas_pop.size() > 0) {
                BannerViewPagerAdapter bvad = new BannerViewPagerAdapter(TeaListActivity.this, datas_pop, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
                    @Override
                    public void onStartDetailActivity(String piclocal, int posss) {
                    }
                }, 2, 0);
                my_viapger_pop.setAdapter(bvad);
                my_viapger_pop.setDotSetView(dots_pop);
                my_viapger_pop.startTimer();
            }
            e.printStackTrace();
        }
        // refreshDate skips its image and price sections while ivPic or tvdlgPrice is still null;
        // those fields are bound by createRuidDialog, not here.
        refreshDate();
        dlgGouwu.setContentView(dlgView);
        dlgGouwu.show();
        //按照底部显示
        dlgGouwu.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog is pinned to the bottom and its content stretched to the screen width
        // reported by AiYiApplication.
        dlgView.setLayoutParams(new FrameLayout.LayoutParams(AiYiApplication.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void comVideo() {
        // Sets up the single product video in view2_pop: it plays and pauses on tap, and until it
        // starts, a still first frame is shown in its place. The frame comes from the bitmaps
        // cache or, the first time, from a background extraction. Reads videoList.get(0), so at
        // least one video is required.
        videoView = (CustomVideoView) view2_pop.findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse("https://video.teashop.example" + wareDetaiResult.data.videoList.get(0).url));

        //控制器的显示
        MediaController mc = new MediaController(this);
        // 设置视频控制条不显示
        mc.setVisibility(View.INVISIBLE);
        // The controller is attached but kept invisible, so playback is driven only by the tap
        // handlers below.
        mc.setMediaPlayer(videoView);
        videoView.setMediaController(mc);
        // Playback state starts as not playing for each newly built dialog.
        flag1 = false;

        RelativeLayout r_first_frame = (RelativeLayout) view2_pop.findViewById(R.id.r_first_frame);
        ImageView ivFirstFrame = (ImageView) view2_pop.findViewById(R.id.iv_first_frame);
        ImageView iv_pause = (ImageView) view2_pop.findViewById(R.id.iv_pause);
        // Tapping the still frame starts playback; onPlay then hides the frame and reveals the
        // video.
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
        // ifget stays true only when no cached frame has pos 0.
        boolean ifget = true;
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i).pos == 0) {
                firstFrame = bitmaps.get(i).bitmap;
                ifget = false;
                break;
            }
        }
        if (ifget) {
            // The Handler is bound to the thread that runs comVideo, so handleMessage can touch
            // views there while the thread below does the slow frame extraction.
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
                    // Stores the frame under pos 0 so the next call of comVideo can show it
                    // without extracting again.
                    bitmaps.add(bannerBitmap);
                    ivFirstFrame.setImageBitmap(firstFrame);

                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        // Reads the remote video with an empty header map. On failure no message
                        // is sent, so the frame views keep their layout state.
                        retriever.setDataSource("https://video.teashop.example" + wareDetaiResult.data.videoList.get(0).url, new HashMap<String, String>());
                        firstFrame = retriever.getFrameAtTime();
                        mHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Cached frame: show it at once, with the video hidden until playback starts.
            r_first_frame.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            iv_pause.setVisibility(View.GONE);
            ivFirstFrame.setImageBitmap(firstFrame);
        }

        //暂停监听
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                // onPlay hides the frame and pause icon and marks the video as playing; onPause
                // shows the pause icon and clears flag1.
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
     * Listens for "com.aiyi.refresh" (registered in onCreate, unregistered in onDestroy) and
     * updates the "current/total" slide counter of the dialog banner.
     */
    class MyBroadCatst extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Before createSpcDialog has run, both views are null: the first setText throws, the
            // fallback throws too, and the broadcast is ignored apart from a stack trace.
            try {
                tv_count_num.setText(my_viapger_pop.bannerCurrentItem + "/" + datas_pop.size());
            } catch (Exception e) {
                try {
                    tv_count_num.setText(datas_pop.size() + "/" + datas_pop.size());
                } catch (Exception ei) {
                    ei.printStackTrace();
                }
            }

        }
    }

    /**
     * Creates the category adapter on the first call and only notifies it afterwards, so
     * listview_sort keeps one adapter across reloads.
     */
    private void reshAdapte() {
        if (sortAdapter == null) {
            sortAdapter = new SortAdapter();
            listview_sort.setAdapter(sortAdapter);
        } else {
            sortAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Repaints the spec dialog from currentSelectTasteList: picture, cart quantity stepper, price,
     * stock and chosen sku name. Price is the sku price plus every selected material; a sku
     * realPrice of "12" with selected add-ons at "2" and "3" shows 17 before format1. Called after
     * the sku reply (8), after each material toggle and from createSpcDialog.
     */
    private void refreshDate() {
        try {
            if (currentSelectTasteList != null && ivPic != null) {
                Glide.with(this).load("https://picture.teashop.example" + currentSelectTasteList.picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(ivPic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentSelectTasteList != null && tvdlgPrice != null) {
            // A sku already in the cart shows the quantity stepper with its count; otherwise the
            // single add button is shown.
            if (currentSelectTasteList.goodsNum > 0) {
                r_button.setVisibility(View.GONE);
                linearLayout_shop_sumbit.setVisibility(View.VISIBLE);
                tv_input_number_pop.setText(String.valueOf(currentSelectTasteList.goodsNum));
            } else {
                r_button.setVisibility(View.VISIBLE);
                linearLayout_shop_sumbit.setVisibility(View.GONE);

            }

            double originprice1 = 0.0;
            double realprice = 0.0;

            // Only materials marked isX count, so with none selected both sums stay 0.0 and the
            // sku prices stand alone.
            if (materials.size() > 0) {
                for (int i = 0; i < materials.size(); i++) {
                    if (materials.get(i).isX) {//被选中
                        originprice1 = originprice1 + Double.parseDouble(materials.get(i).originPrice);
                        realprice = realprice + Double.parseDouble(materials.get(i).realPrice);
                    }
                }
            }

            // isVis chooses the layout. True shows realPrice in dark text with originPrice in
            // tvdloldprice. False hides that block and shows originPrice in tv_menber_price, with
            // realPrice in orange.
            if (isVis){
                relativeLayout3.setVisibility(View.VISIBLE);
                tv_flag.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.GONE);
                tvdlgPrice.setText(MyUtils.format1("" + (Double.parseDouble(currentSelectTasteList.realPrice) + realprice)));
                tvdlgPrice.setTextColor(Color.parseColor("#222222"));
                tv111.setTextColor(Color.parseColor("#222222"));
                tvdloldprice.setText("¥ " + MyUtils.format1("" + (Double.parseDouble(currentSelectTasteList.originPrice) + originprice1)));
            }else {
                relativeLayout3.setVisibility(View.GONE);
                tv_flag.setVisibility(View.VISIBLE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_menber_price.setText("¥ " + MyUtils.format1("" + (Double.parseDouble(currentSelectTasteList.originPrice) + originprice1)));
                tvdlgPrice.setText(MyUtils.format1("" + (Double.parseDouble(currentSelectTasteList.realPrice) + realprice)));
                tvdlgPrice.setTextColor(Color.parseColor("#F6A179"));
                tv111.setTextColor(Color.parseColor("#F6A179"));
            }
            tvdloldprice.setVisibility(View.VISIBLE);
        }
        if (currentSelectTasteList != null && currentSelectTasteList.goodType != 2){
        }
        // setHidePrice runs after the layout choice, so for this goodType it has the final say
        // over the three price views it receives.
        if (currentSelectTasteList != null)
            MyUtils.setHidePrice(currentSelectTasteList.goodType,tvdloldprice,tv_menber_price,tv_flag);
        if (currentSelectTasteList != null && tvdlgkucun != null)
            tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");

        if (currentSelectTasteList != null && tvdlselect != null)
            tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
    }

    /**
     * 加入购物车
     */
    private void addShop(String goodId, String num, String skuId) {//num
        // Sends one cart add (request id 7) for a sku with the given quantity and the current
        // store. Selected materials go along as a comma list in materialIds: selected ids 5 and 9
        // give "5,9", and with none selected the parameter is left out. The reply updates the row
        // count, the dialog and the badge.
        MyPostUtil post = MyUtils.creat();
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("goodId", goodId);
        post.pS("skuId", skuId);
        post.pS("token", SPUtils.getTK());
        post.pS("num", num);
        post.pS("shopId", MyUtils.shop());


        // arr_mater is rebuilt from scratch so earlier selections do not carry over.
        arr_mater.clear();
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).isX) {//被选中
                arr_mater.add(materials.get(i));
            }
        }
        String materialIds = "";
        for (int i = 0; i < arr_mater.size(); i++) {
            // The comma is skipped only after the last item, so the list has no trailing
            // separator.
            if (i == arr_mater.size() - 1) {
                materialIds = materialIds + arr_mater.get(i).skuId;
            } else {
                materialIds = materialIds + arr_mater.get(i).skuId + ",";
            }
        }
        if (!TextUtils.isEmpty(materialIds)) {
            post.pS("materialIds", materialIds);
        }
        post.post("https://app.teashop.example/app/good/cart/save", TeaListActivity.this, 7, this, true);
    }

    /**
     * 获取购物车数量
     */
    private void getCount() {
        // Asks for the cart total (request id 12) only when a token is stored; when logged out,
        // the badge keeps its last state.
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil post = MyUtils.creat();
            post.pS("userId", SPUtils.getSValues("userId"));
            post.pS("token", SPUtils.getTK());
            post.post("https://app.teashop.example/app/good/cart/count", TeaListActivity.this, 12, this, true);
        }
    }

    public String getOneSkuName(String valuestr) {
        String[] values = valuestr.split(",");
        String[] valuestr1 = values[0].split("@@");
        return valuestr1[0];
    }

    /**
     * 商品详情
     */
    private void getDetailWare(String goodId) {
        //第一步创建 post请求工具类
        MyPostUtil p = MyUtils.creat();
        // Requests product detail (request id 4) with skuType 1. The reply calls getSku with the
        // goodId field, not this parameter, so the field has to hold the same id when the reply
        // arrives.
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            p.pS("token", SPUtils.getTK());
            p.pS("userId", SPUtils.getSValues("userId"));
        }
        p.pS("skuType", String.valueOf(1));
        p.pS("goodId", goodId);
        p.pS("shopId", MyUtils.shop());
        p.post("https://app.teashop.example/app/good/detail", this, 4, this, true);
    }

    /**
     * Last product detail from reply 4; createSpcDialog and comVideo read its name, sales, media
     * lists and text.
     */
    WareDetaiResult wareDetaiResult;

    //取“@@”之后以“@”分隔的各项中“-”前面的id
    public List<String> skuIdList(String valuestr) {
        // Collects the ids from one value. The part after "@@" is split on "@", and each piece
        // keeps what precedes its first "-", so "A@@1-x@2-y" gives ["1", "2"]. A value without
        // "@@" throws ArrayIndexOutOfBoundsException at values[1].
        List<String> ids = new ArrayList<>();
        ids.clear();
        String[] values = valuestr.split("@@");
        String[] values1 = values[1].split("@");
        for (int i = 0; i < values1.length; i++) {
            String idAdname = values1[i];
            String[] idAndname1 = idAdname.split("-");
            ids.add(idAndname1[0]);
        }
        return ids;
    }

    /**
     * Binds datas, rebuilt by the banner reply, to the page banner. The dot count comes from its
     * size, a tap hands the tapped item and HomeActivity.bonusLevel to MyUtils.GoBannar, and the
     * timer starts auto-scrolling.
     */
    private void initViewPage() {
        DotSetView sv1 = findViewById(R.id.dots);
        //加载点指示器
        sv1.setCount(datas.size());
        // 加载banner视图
        vp = findViewById(R.id.my_viapger);

        BannerViewPagerAdapter bvad = new BannerViewPagerAdapter(this, datas, new BannerViewPagerAdapter.OnStartDetailActivityListener() {
            @Override
            public void onStartDetailActivity(String s, int pos) {
                MyUtils.GoBannar(TeaListActivity.this, datas.get(pos), HomeActivity.bonusLevel);//跳转
            }
        }, 2, 1);
        vp.setAdapter(bvad);

        // 加载点指示器
        vp.setDotSetView(sv1);
        // 启动自动轮播
        vp.startTimer();
    }

    //---------------------------数据获取
    List<BannerItemData> datas = new ArrayList<BannerItemData>();

    //购物车小圆点动画
    public void comAmit(View ivpic) {
        // Reads the tapped view's position in the window and passes a new image view, that start
        // point and the badge tv_dian to OtherUtils.setAnim as the start and target of the cart
        // animation.
        int[] startLoc = new int[2];
        ivpic.getLocationInWindow(startLoc);
        ImageView goods = new ImageView(this);
        goods.setImageResource(R.mipmap.chunhong);
        OtherUtils.setAnim(goods, tv_dian, startLoc, this);
    }

    //购物车小圆点动画
    public void comAmit(View ivpic, Dialog dialog) {
        // Same as the overload above, except the dialog is passed along to OtherUtils.setAnim; the
        // add reply picks this one when recordenter is "2".
        int[] startLoc = new int[2];
        ivpic.getLocationInWindow(startLoc);
        ImageView goods = new ImageView(this);
        goods.setImageResource(R.mipmap.chunhong);
        OtherUtils.setAnim(dialog, goods, tv_dian, startLoc, this);
    }

    /**
     * 规格弹框布局
     */
    public void createRuidDialog() {
        // Builds the spec dialog shown after the spec reply (17): spec rows from skuBeanStrs,
        // optional materials, the chosen sku's picture, price and stock, and either an add button
        // or a stepper bound to the cart. It binds the fields that refreshDate and the add and
        // decrement replies later update, and reads list_ware at posware1 for the title.
        if (dlgGouwu != null) {
            dlgGouwu.dismiss();
        }
        dlgGouwu = new Dialog(TeaListActivity.this, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(TeaListActivity.this).inflate(R.layout.dlg_new_sort_tea, null);
        tv_input_number_pop = dlgView.findViewById(R.id.tv_input_number_pop);
        slistview = dlgView.findViewById(R.id.slistview);
        slistview.setVisibility(View.VISIBLE);
        // A fresh adapter over skuBeanStrs, which comData has just rebuilt.
        slistview.setAdapter(new SpcLoadpter());
        r_button = dlgView.findViewById(R.id.r_button);

        dlgGouwu.setContentView(dlgView);

        TextView tvDlgOk = dlgView.findViewById(R.id.tv_dlg_ok);//加购物车
        TextView tv_add_shop = dlgView.findViewById(R.id.tv_add_shop);
        LinearLayout linearLayout1 = dlgView.findViewById(R.id.linearLayout1);
        RelativeLayout successShop2 = dlgView.findViewById(R.id.r_dlg_ok);//加入购物车按钮布局
        TextView tv_ware_name = dlgView.findViewById(R.id.tv_ware_name);
        linearLayout_shop_sumbit = dlgView.findViewById(R.id.linearLayout_shop_sumbit);//提交商品布局
        tv_menber_price = dlgView.findViewById(R.id.tv_menber_price);
        tv_flag = dlgView.findViewById(R.id.tv_flag);
        relativeLayout3 = dlgView.findViewById(R.id.relativeLayout3);
        tv111 = dlgView.findViewById(R.id.tv111);
        successShop2.setVisibility(View.VISIBLE);//显示加入购物车按钮布局
        tv_ware_name.setText(list_ware.get(posware1).goodName);

        successShop2.setOnClickListener(new View.OnClickListener() {//加入购物车
            @Override
            public void onClick(View v) {
                // The add button sends a quantity of one every time.
                num = "1";
                if (currentSelectTasteList == null) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "请选择规格");

                } else if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "请选择规格");

                } else if (currentSelectTasteList != null && currentSelectTasteList.goodsNum >= Integer.parseInt(currentSelectTasteList.stock)) {
                    // Blocks the add once the cart holds as many as the stock, for example stock 2
                    // with 2 in the cart.
                    ToastUtils.showCustomToast(TeaListActivity.this, "库存不足");
                } else {
                    // Animate from the add label inside the dialog, using the dialog-aware
                    // overload.
                    viewflag = tvDlgOk;
                    recordenter = "2";
                    addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
                }
            }
        });

        ImageView ivReduce = dlgView.findViewById(R.id.iv_reduce);//减
        ImageView ivAdd = dlgView.findViewById(R.id.iv_add);//加
        ivPic = dlgView.findViewById(R.id.iv_pic);
        tvdlgPrice = dlgView.findViewById(R.id.tv_price);
        tvdloldprice = dlgView.findViewById(R.id.tv_old_price);
        relativeLayout3_dl = dlgView.findViewById(R.id.relativeLayout3);
        tvdlgkucun = dlgView.findViewById(R.id.tv_kucun);
        tvdlselect = dlgView.findViewById(R.id.tv_select);


        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stepper minus works on the cart line, not on a local count. More than one
                // left sends a decrement (operType 0), and exactly one removes the line; both
                // replies come back as id 24, which lowers the counts. A goodsNum of 0 or less
                // does nothing.
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "请选择一种规格");
                } else {
                    int onum = currentSelectTasteList.goodsNum - 1;
                    if (onum > 0) {//调用接口--减商品数量
                        editShop(0, currentSelectTasteList.shopCartId, 24);
                    } else if (onum == 0) {//删除商品
                        delShop(currentSelectTasteList.shopCartId, currentSelectTasteList.anccCode);
                    }
                }
            }
        });
//--加
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(TeaListActivity.this, "请选择一种规格");
                } else {
                    // The stepper plus adds one more through addShop, not editShop, and is refused
                    // once the cart count would pass the stock, for example 3 in the cart with
                    // stock 3.
                    num = "1";
                    int newnum = currentSelectTasteList.goodsNum + 1;
                    if (newnum <= Integer.parseInt(currentSelectTasteList.stock)) {
                        //添加到购物车
                        viewflag = ivAdd;
                        recordenter = "2";
                        addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
                    } else {
                        ToastUtils.showCustomToast(TeaListActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                    }
                }
            }
        });

        mFlowKouweiLayout = dlgView.findViewById(R.id.type_kouwei_flow);
        // The dialog's own flow layout stays hidden; spec choices are drawn by the rows of
        // slistview instead.
        mFlowKouweiLayout.setVisibility(View.GONE);
        dlgView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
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
        dlgGouwu.show();
        // Re-enables the row + button once the dialog is up, in addition to the reset in
        // returnJsonResult.
        isclick = true;
        return;
    }

    /**
     * list
     */
    class Apter extends BaseAdapter {

        /**
         * Product rows for list_ware. Each view is rebound from the product at its position, and
         * each click listener reads list_ware again when tapped, so clearing or replacing the list
         * has to be followed by notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return list_ware.size();
        }

        @Override
        public Object getItem(int i) {
            return list_ware.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each optional view is reset to its default first and shown
            // only if this product needs it; otherwise a reused row would keep the last product's
            // badges.
            View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_sort_ware, null);
            } else {
                view = convertView;
            }

            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(view, R.id.tv_title);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_menber_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_menber_price);
            ImageView iv_add_shop = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_add_shop);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(view, R.id.tv_spec);
            TextView tv_price1 = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price1);
            TextView tv_flag = (TextView) MyUtils.getViewFromVH(view, R.id.tv_flag);
            TextView tv_status = (TextView) MyUtils.getViewFromVH(view, R.id.tv_status);
            TextView tv_input_number = (TextView) MyUtils.getViewFromVH(view, R.id.tv_input_number);
            TextView tv_activity_meno = (TextView) MyUtils.getViewFromVH(view, R.id.tv_activity_meno);
            ImageView iv_reduce = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_reduce);
            RelativeLayout r22 = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r22);
            ImageView iv_xinpin = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_xinpin);
            TextView tv_chakan = (TextView) MyUtils.getViewFromVH(view, R.id.tv_chakan);
            iv_xinpin.setVisibility(View.GONE);
            // Only isNewGoods equal to "1" shows the new-product badge.
            if (list_ware.get(position).isNewGoods.equals("1")) {
                iv_xinpin.setVisibility(View.VISIBLE);
            }
            //商品状态
            MyUtils.StockStutas(tv_status, list_ware.get(position).goodStockTotal);

            iv_add_shop.setImageResource(R.mipmap.fenlei_jiagou);
            // Out-of-stock products get the grey add icon, and the stock check in the click
            // handler ignores their + tap.
            if (list_ware.get(position).goodStockTotal <= 0) {
                iv_add_shop.setImageResource(R.mipmap.huijia);
            }

            // Minus and count stay hidden for out-of-stock products; for the rest, HidingUI
            // decides from the cart count goodsNum.
            iv_reduce.setVisibility(View.GONE);
            tv_input_number.setVisibility(View.GONE);
            if (list_ware.get(position).goodStockTotal > 0)
                MyUtils.HidingUI(list_ware.get(position).goodsNum + "", iv_reduce, iv_add_shop, tv_input_number);
            tv_input_number.setText(String.valueOf(list_ware.get(position).goodsNum));
            tv_activity_meno.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(MyUtils.activityMemo(list_ware.get(position)))) {
                tv_activity_meno.setVisibility(View.VISIBLE);
                tv_activity_meno.setText(MyUtils.activityMemo(list_ware.get(position)));
            }
            Glide.with(TeaListActivity.this).load("https://picture.teashop.example" + list_ware.get(position).imageUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_title.setText(list_ware.get(position).goodName);

            // isVis picks the row price layout. False shows realPrice beside tv_flag and
            // originPrice in tv_price; true shows realPrice alone in tv_price.
            if (!isVis){
                tv_flag.setVisibility(View.VISIBLE);
                tv_price1.setVisibility(View.VISIBLE);
                tv_price1.setText("¥ " + list_ware.get(position).realPrice);
                tv_price.setText("¥ " + list_ware.get(position).originPrice);
                tv_menber_price.setVisibility(View.GONE);
            }else {
                tv_flag.setVisibility(View.GONE);
                tv_price1.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_price.setText("¥ " + list_ware.get(position).realPrice);
            }


            if (TextUtils.isEmpty(list_ware.get(position).pointNames)) {
                tv_spec.setVisibility(View.GONE);
            } else {
                tv_spec.setVisibility(View.VISIBLE);
                tv_spec.setText(list_ware.get(position).pointNames.replaceAll(",", " "));
            }
            // tv_menber_price gets originPrice unconditionally after the branch above, and
            // setHidePrice then adjusts the three price views by goodType.
            tv_menber_price.setText("¥ " + list_ware.get(position).originPrice);
            MyUtils.setHidePrice(list_ware.get(position).goodType, tv_menber_price, tv_price1, tv_flag);
            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When logged out, the + sends the user to login, cancels HomeFragment's timer
                    // and finishes the home activity when they exist.
                    if (!TextUtils.isEmpty(SPUtils.getTK())) {
                        if (list_ware.get(position).goodStockTotal > 0) {
                            list_ware.get(position).skuIds.split(",");
                            // isclick blocks repeated taps until the id-17 reply re-enables it,
                            // so one tap sends one spec request.
                            if (isclick) {//允许点击
                                isclick = false;
                                // All spec state is cleared and currentSelectTasteList nulled
                                // before the request. The spec reply and comData then start from
                                // empty lists, and the dialog does not show the previous product's
                                // sku.
                                skuIds.clear();
                                skuDetailBeans.clear();
                                materials.clear();
                                posware1 = position;
                                currentSelectTasteList = null;
                                getSku(list_ware.get(position).id);//点击加号
                            }
                        }
                    } else {
                        android.content.Intent intent = new android.content.Intent(TeaListActivity.this, LoginActivity.class);
                        startActivity(intent);
                        if (HomeFragment.timer != null) {
                            HomeFragment.timer.cancel();
                        }
                        if (HomeActivity.homeActivity != null) {
                            HomeActivity.homeActivity.finish();
                        }
                    }
                }
            });

            iv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row minus takes the same path as plus, fetching the specs and opening
                    // the dialog where the stepper does the actual decrement; it is not gated by
                    // isclick.
                    list_ware.get(position).skuIds.split(",");
                    skuIds.clear();
                    materials.clear();
                    skuDetailBeans.clear();
                    posware1 = position;
                    currentSelectTasteList = null;
                    getSku(list_ware.get(position).id);//点击减号
                }
            });


            tv_chakan.setVisibility(View.GONE);
            // When the category has no more pages, its last row shows tv_chakan.
            if (isbotom && position == list_ware.size() - 1) {
                tv_chakan.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            tv_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            iv_ware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.OnEvent(TeaListActivity.this, "分类-商品详情");
                    android.content.Intent intent = new android.content.Intent(TeaListActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.OnEvent(TeaListActivity.this, "分类-商品详情");
                    android.content.Intent intent = new android.content.Intent(TeaListActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.OnEvent(TeaListActivity.this, "分类-商品详情");
                    android.content.Intent intent = new android.content.Intent(TeaListActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_menber_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.OnEvent(TeaListActivity.this, "分类-商品详情");
                    android.content.Intent intent = new android.content.Intent(TeaListActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.OnEvent(TeaListActivity.this, "分类-商品详情");
                    android.content.Intent intent = new android.content.Intent(TeaListActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_price1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.OnEvent(TeaListActivity.this, "分类-商品详情");
                    android.content.Intent intent = new android.content.Intent(TeaListActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            //中划线
            tv_menber_price.getPaint().setAntiAlias(true);//抗锯齿
            // Strikes through tv_menber_price, which holds originPrice.
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            return view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 is the store picker started from onClick. A store with an id is saved to
        // SPUtils field by field and shown in the header, then the banner and categories reload.
        // The category reply reloads products and keeps the tab index when the new store has that
        // many categories.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            StoreBean storeBean = (StoreBean) data.getSerializableExtra("store");
            if(!TextUtils.isEmpty(storeBean.id)) {
                tv_store.setText(storeBean.shopName);
                SPUtils.setValues("shopId", storeBean.id);
                SPUtils.setValues("shopName", storeBean.shopName);
                // The opening hours are also saved joined as "start~end".
                SPUtils.setValues("time", storeBean.startTime + "~" + storeBean.endTime);
                SPUtils.setValues("distance", storeBean.distance);

                SPUtils.setValues("startTime", storeBean.startTime);
                SPUtils.setValues("endTime", storeBean.endTime);
                SPUtils.setValues("latitude", storeBean.latitude);
                // These coordinates are what UI() reads for the distance the next time the screen
                // opens.
                SPUtils.setValues("longitude", storeBean.longitude);

                SPUtils.setValues("deliveryStartTime", storeBean.deliveryStartTime);
                SPUtils.setValues("deliveryEndTime", storeBean.deliveryEndTime);
                SPUtils.setValues("deliveryArea", storeBean.deliveryArea);
                try {
                    // Here distance comes from the picker and is divided by 1000 for km; a
                    // non-numeric value only skips the label update.
                    tv_distance.setText("距离您" + MyUtils.format1("" + Double.parseDouble(storeBean.distance) / 1000.0) + "km");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Constans.isgo = true;
                Constans.isHomeResh = true;
                getBanner();
                getCategory();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //--------------------点击事件
    @Override
    public void onClick(View view) {
        // Back finishes the activity. Both store views open SelectMapActivity for request 3 with
        // the current shop id, and the cart count area opens ShopActivity.
        Intent intent;
        switch (view.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_store://选择门店
                intent = new Intent(this, SelectMapActivity.class);
                intent.putExtra("shopId", MyUtils.shop());
                intent.putExtra("flag", "0");
                intent.putExtra("hideStore", "1");
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_change_store://切换门店
                intent = new Intent(this, SelectMapActivity.class);
                intent.putExtra("shopId", MyUtils.shop());
                intent.putExtra("flag", "0");
                intent.putExtra("hideStore", "1");
                startActivityForResult(intent, 3);
                break;
            case R.id.r_shop_num:
                intent = new Intent(this, ShopActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Single reply entry for every request in this class, keyed by the id passed to post. The
     * refresh spinner is stopped before anything else and empty or "null" bodies are dropped after
     * that, so an empty reply still ends a pull.
     */
    @Override
    public void returnJsonResult(String result, int requestId) {
        if (listview_ware != null) {
            listview_ware.onRefreshComplete();
        }
        // Any reply to the spec request, including an empty one, frees the guard set on the + button.
        if (requestId == 17) {
            isclick = true;
        }
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        switch (requestId) {
            case 1:
                // Banner (1): datas is cleared and refilled with type, picture address and jump
                // target per item, then initViewPage rebinds the banner.
                TeaBannerResult bannerResult = JSON.parseObject(result, TeaBannerResult.class);
                if (bannerResult.isSuccess()) {
                    // 创建广播Banner轮播数据
                    datas.clear();
                    for (int i = 0; i < bannerResult.data.size(); i++) {
                        BannerItemData data = new BannerItemData(bannerResult.data.get(i).bannerType, "https://picture.teashop.example" + bannerResult.data.get(i).getUrl(), bannerResult.data.get(i).jumpAddress);
                        datas.add(data);
                    }
                    //开始banner轮播加载
                    initViewPage();
                }
                break;
            case 2://分类列表
                teaSortResult = JSON.parseObject(result, TeaSortResult.class);
                if (teaSortResult.isSuccess()) {

                    sorts.clear();
                    // Categories (2): sorts is replaced whole, not appended.
                    sorts.addAll(teaSortResult.data);
                    reshAdapte();
                    if (sorts.size() > 0) {
                        // pos stays at -1 until the first category reply and is kept across later
                        // reloads, so a store change keeps the same tab index while the store has it.
                        if (pos == -1 || pos >= sorts.size()) {
                            pos = 0;
                        }
                        categoryId = "" + sorts.get(pos).getId();
                        // comon loads page one of the chosen tab; with an empty category list
                        // nothing is loaded.
                        comon();
                    }
                }
                break;
            case 3://商品列表
                WareData wareData = JSON.parseObject(result, WareData.class);
                if (wareData.isSuccess()) {
                    // Products (3): the page is appended to list_ware; comon and the tab switch
                    // clear it beforehand when page one is wanted.
                    list_ware.addAll(wareData.data);
                    // An empty first result shows r_shop and allows only pull-up, which can then
                    // move on to the next category.
                    if (list_ware.size() == 0) {
                        listview_ware.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        listview_ware.setVisibility(View.VISIBLE);
                        r_shop.setVisibility(View.VISIBLE);
                    } else {
                        listview_ware.setVisibility(View.VISIBLE);
                        r_shop.setVisibility(View.GONE);
                    }

                    // A page shorter than pageSize ends the category: 10 requested and 4 returned
                    // sets isbotom.
                    if (pageSize > wareData.data.size()) {
                        isbotom = true;
                    }
                    // Page one gets a new adapter bound to the list, which also brings the list
                    // back to the top; later pages only notify, so the list stays where the user
                    // scrolled.
                    if (peagNo != 1) {
                        if (loadpter == null) {
                            loadpter = new Apter();
                            listview_ware.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                    } else {
                        loadpter = new Apter();
                        listview_ware.setAdapter(loadpter);
                    }

                    // Last category and no more pages: pull-up is switched off, leaving only
                    // pull-down.
                    if (pageSize > wareData.data.size() && pos == sorts.size() - 1) {
                        listview_ware.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                break;
            case 4://商品详情
                wareDetaiResult = JSON.parseObject(result, WareDetaiResult.class);
                if (wareDetaiResult.isSuccess()) {
                    // Detail (4) leads straight into the spec request for the goodId field.
                    getSku(goodId);
                }
                break;
            case 7://规格加入购物车
                try {
                    JSONObject json7 = JSON.parseObject(result);
                    // Add (7), on success: animate by recordenter, add one to the row's goodsNum
                    // string and to the sku's goodsNum, keep the cart line id, and switch the
                    // dialog to the stepper. The badge is raised by num before getCount re-syncs
                    // it. The row count goes up by one even when num was larger.
                    if (json7 != null && json7.getBoolean("success")) {
                        //商品飞入动画
                        if (recordenter.equals("1")) {
                            comAmit(viewflag);
                        } else if (recordenter.equals("2")) {
                            comAmit(viewflag, dlgGouwu);
                        }
                        String skuId = list_ware.get(posware1).skuIds;
                        String[] skuIds = skuId.split(",");
                        list_ware.get(posware1).goodsNum = "" + (Integer.parseInt(list_ware.get(posware1).goodsNum) + 1);
                        // The cart line id from data is what editShop and delShop send later for
                        // this sku.
                        currentSelectTasteList.shopCartId = json7.getString("data");
                        currentSelectTasteList.goodsNum = currentSelectTasteList.goodsNum + 1;
                        tv_input_number_pop.setText("" + (currentSelectTasteList.goodsNum));
                        linearLayout_shop_sumbit.setVisibility(View.VISIBLE);
                        r_button.setVisibility(View.GONE);
                        if (loadpter == null) {
                            loadpter = new Apter();
                            listview_ware.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                        // Optimistic badge update: with flag 98 and num "2", flag becomes 100 and
                        // the badge reads 99+ until the count reply replaces it.
                        flag += Integer.parseInt(num);
                        getCount();//每次加入购物车后，重新请求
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
                        // On failure the server message is shown and the badge stays hidden until
                        // the next count reply.
                        ToastUtils.showCustomToast(TeaListActivity.this, json7.getString("message"));
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8://获取规格
                SkuData data = JSON.parseObject(result, SkuData.class);
                if (data.isSuccess()) {
                    skuDetailBeans.clear();
                    skuDetailBeans.add(data.data);
                    // Sku (8): the single detail becomes the current selection, and refreshDate
                    // repaints the dialog with its price and stock.
                    currentSelectTasteList = skuDetailBeans.get(0);
                    refreshDate();
                }
                break;
            case 12://获取购物车数量
                try {
                   JSONObject json12 = JSON.parseObject(result);
                    if (json12 != null && json12.getBoolean("success")) {
                        // Cart count (12): data is the total. Above 99 the badge reads 99+, zero
                        // or less hides it, and a failed reply hides it too.
                        flag = Integer.parseInt(json12.getString("data"));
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
                GetSkuBeanData skuBean = JSON.parseObject(result, GetSkuBeanData.class);
                if (skuBean.isSuccess()) {
                    // Spec list (17): rows are appended to skuIds, which the row handlers emptied
                    // before the request; a missing material list leaves materials empty.
                    skuIds.addAll(skuBean.data.list);
                    materials.clear();
                    try {
                        materials.addAll(skuBean.data.materialList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    skuBeanStrs.clear();
                    if (skuIds.size() > 0) {
                        List<String> commonIds = new ArrayList<String>();
                        commonIds.clear();
                        posList.clear();
                        // NewskuId starts as the first id that the first value of every row has in
                        // common. If row 0's first value lists ids 1, 2, 3 and row 1's lists 2, 3,
                        // the intersection leaves 2 and 2 is chosen. If the intersection empties,
                        // NewskuId keeps the last non-empty result.
                        commonIds.addAll(skuIdList(skuIds.get(0).propertiesValue.split(",")[0]));
                        for (int i = 0; i < skuIds.size(); i++) {
                            posList.add(skuIds.get(i).propertiesValue.split(",")[0]);
                            commonIds.retainAll(skuIdList(posList.get(i)));
                            if (commonIds.size() > 0) {
                                NewskuId = commonIds.get(0);
                            }
                        }
                        // posList held these first values only for the intersection. It is cleared
                        // because comData refills it with the values that contain the chosen id.
                        posList.clear();
                        // comData builds the visible rows and requests that sku's detail (8). The
                        // dialog is created next, and refreshDate fills in price and stock when
                        // reply 8 arrives.
                        comData();
                        createRuidDialog();
                    }
                }
                break;
            case 24://点单加减
                try {
                    // Decrement or removal (24), on success: the row's goodsNum and the sku's both
                    // drop by one, the dialog swaps back to the add button at zero, and the badge
                    // is re-fetched.
                    org.json.JSONObject json = new org.json.JSONObject(result);
                    if (json.getBoolean("success")) {
                        String skuId = list_ware.get(posware1).skuIds;
                        String[] skuIds = skuId.split(",");
                        list_ware.get(posware1).goodsNum = "" + (Integer.parseInt(list_ware.get(posware1).goodsNum) - 1);
                        currentSelectTasteList.goodsNum = currentSelectTasteList.goodsNum - 1;
                        tv_input_number_pop.setText("" + (currentSelectTasteList.goodsNum));
                        if (currentSelectTasteList.goodsNum > 0) {
                            linearLayout_shop_sumbit.setVisibility(View.VISIBLE);
                            r_button.setVisibility(View.GONE);
                        } else {
                            linearLayout_shop_sumbit.setVisibility(View.GONE);
                            r_button.setVisibility(View.VISIBLE);
                        }
                        getCount();
                        if (loadpter == null) {
                            loadpter = new Apter();
                            listview_ware.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showCustomToast(TeaListActivity.this, json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 27:
                try {
                    JSONObject json27 = JSON.parseObject(result);
                    // Reply 27: on success the dialog is dismissed, the badge re-fetched and a
                    // success toast shown; otherwise the server message is shown.
                    if (json27 != null && json27.getBoolean("success")) {

                        if (dlgGouwu != null) {
                            dlgGouwu.dismiss();
                        }
                        Constans.isgo = true;
                        getCount();
                        ToastUtils.showCustomToast(TeaListActivity.this, "加入购物车成功");
                    } else {
                        ToastUtils.showCustomToast(TeaListActivity.this, json27.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    //查询规格
    private void getSkuBean(String skuId, boolean flag) {
        // Requests the detail of one sku (request id 8) for the current store; the flag argument
        // goes straight to post as its last parameter.
        MyPostUtil p = MyUtils.creat();
        p.pS("token", SPUtils.getTK());
        p.pS("userId", SPUtils.getSValues("userId"));
        p.pS("skuId", skuId);
        p.pS("shopId", MyUtils.shop());
        p.post("https://app.teashop.example/app/good/sku", this, 8, this, flag);
    }

    //规格列表
    class SpcLoadpter extends BaseAdapter {
        /**
         * Spec rows from skuBeanStrs. Each row shows its property name and one chip per
         * comma-separated value, and the chip containing NewskuId is highlighted. The last row
         * also hosts the materials list when there are any.
         */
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
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = (TextView) MyUtils.getViewFromVH(view, R.id.tv_dlg_spec);
            FlowLayout type1_flow = (FlowLayout) MyUtils.getViewFromVH(view, R.id.type_kouwei_flow);
            tv_dlg_spec.setText(skuBeanStrs.get(position).propertiesName);

            LinearLayout l_mater = (LinearLayout) MyUtils.getViewFromVH(view, R.id.l_mater);
            ListView slistview_material = (ListView) MyUtils.getViewFromVH(view, R.id.slistview_material);
            TextView tv_mater = (TextView) MyUtils.getViewFromVH(view, R.id.tv_mater);

            LayoutInflater inflater = LayoutInflater.from(TeaListActivity.this);
            // Chips are rebuilt on every bind, because a recycled row may still hold the previous
            // row's chips.
            type1_flow.removeAllViews();
            for (int i = 0; i < skuBeanStrs.get(position).propertiesValue.split(",").length; i++) {
                final View inflate = inflater.inflate(R.layout.item_new_gui2, null, false);
                TextView name = (TextView) inflate.findViewById(R.id.tv_check);
                // An empty label hides the chip, but it is still added to the flow, so chip
                // positions keep matching the value indexes.
                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]))) {
                    name.setVisibility(View.GONE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    name.setText(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]));
                    name.setTextColor(Color.parseColor("#222222"));
                    name.setBackgroundResource(R.drawable.shape_type_check_normal);
                }
                // A value is selected when its id list contains NewskuId, matched as "@" + id +
                // "-" so that id 1 does not match id 12.
                if (skuBeanStrs.get(position).propertiesValue.split(",")[i].contains("@" + NewskuId + "-")) {
                    name.setTextColor(Color.parseColor("#F37C44"));
                    name.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int finalI = i;
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picks a new NewskuId after a chip tap. If the tapped value already
                        // contains the current id, nothing changes; a value with one id takes that
                        // id. With several ids, they are narrowed by earlier rows' chosen values
                        // (posList), then by each later row's first value, keeping the first
                        // survivor each time. Tapped ids [4, 7] against an earlier row holding [7,
                        // 9] make NewskuId 7.
                        arr7.clear();
                        arr7.addAll(skuIdList(skuBeanStrs.get(position).propertiesValue.split(",")[finalI]));
                        boolean flg = true;

                        //判断结果里面是否有现在的ID
                        for (int i = 0; i < arr7.size(); i++) {
                            if (NewskuId.equals(arr7.get(i))) {
                                flg = false;
                            }
                        }

                        if (flg) {
                            if (arr7.size() == 1) {
                                NewskuId = arr7.get(0);
                            } else {
                                for (int i = 0; i < position; i++) {
                                    if (i < posList.size()) {
                                        arr7.retainAll(skuIdList(posList.get(i)));
                                    }
                                }
                                if (arr7.size() > 0) {
                                    NewskuId = arr7.get(0);
                                }
                                if (arr7.size() > 1) {
                                    for (int i = (position + 1); i < skuIds.size(); i++) {
                                        arr7.retainAll(skuIdList(skuIds.get(i).propertiesValue.split(",")[0]));
                                        if (arr7.size() > 0) {
                                            NewskuId = arr7.get(0);
                                        }

                                    }
                                }
                            }

                        }

                        // posList is cleared because comData refills it for the new id. comData
                        // also requests the new sku's detail, and a new adapter redraws every row
                        // from the rebuilt skuBeanStrs.
                        posList.clear();
                        comData();
                        slistview.setAdapter(new SpcLoadpter());

                    }
                });
                type1_flow.addView(inflate);
            }
            l_mater.setVisibility(View.GONE);
            tv_mater.setVisibility(View.GONE);
            slistview_material.setVisibility(View.GONE);
            // Materials appear only under the last spec row, so they are drawn once.
            if (materials.size() > 0 && position == skuBeanStrs.size() - 1) {
                l_mater.setVisibility(View.VISIBLE);
                tv_mater.setVisibility(View.VISIBLE);
                slistview_material.setVisibility(View.VISIBLE);
                slistview_material.setAdapter(new SpcLoadpterMaterial());
            }
            return view;
        }
    }

    public void comData() {
        // Rebuilds skuBeanStrs around NewskuId and requests that sku's detail (8). Row 0 is kept
        // whole only if some value contains NewskuId, and that value's ids seed commonIds and
        // posList. Each later row keeps just the values sharing an id with commonIds and adds its
        // value containing NewskuId to posList. commonIds is then narrowed by posList at that
        // row's index. Callers clear posList first, because entries are appended.
        skuBeanStrs.clear();
        List<String> commonIds = new ArrayList<String>();
        commonIds.clear();
        getSkuBean(NewskuId, true);
        for (int i = 0; i < skuIds.size(); i++) {
            if (i == 0) {
                if (skuIds.get(i).propertiesValue.contains("@" + NewskuId + "-")) {
                    SkuBeanStr skuBeanStr = new SkuBeanStr();
                    skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                    skuBeanStr.propertiesValue = skuIds.get(i).propertiesValue;
                    skuBeanStrs.add(skuBeanStr);
                    String[] strings = skuIds.get(i).propertiesValue.split(",");
                    for (int d = 0; d < strings.length; d++) {
                        if (strings[d].contains("@" + NewskuId + "-")) {
                            commonIds.clear();
                            commonIds.addAll(skuIdList(strings[d]));
                            posList.add(strings[d]);
                        }
                    }
                }
            } else {
                String str = "";
                String[] strings = skuIds.get(i).propertiesValue.split(",");
                SkuBeanStr skuBeanStr = new SkuBeanStr();
                skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                for (int d = 0; d < strings.length; d++) {
                    boolean flag = false;
                    for (int f = 0; f < commonIds.size(); f++) {
                        // A value qualifies when it lists any of the common ids, tested with the
                        // same "@id-" pattern.
                        if (strings[d].contains("@" + "" + commonIds.get(f) + "-")) {
                            flag = true;
                        }
                    }
                    if (strings[d].contains("@" + NewskuId + "-")) {
                        posList.add(strings[d]);
                    }
                    if (flag) {
                        // Qualifying values are joined with commas, and the comma is skipped only
                        // for the row's last value.
                        if (d == strings.length - 1) {
                            str = str + strings[d];
                        } else {
                            str = str + strings[d] + ",";
                        }
                    }
                }
                skuBeanStr.propertiesValue = str;
                skuBeanStrs.add(skuBeanStr);

                // posList may hold fewer entries than there are rows when a row had no matching
                // value, so the index is checked before narrowing.
                if (i < posList.size()) {
                    commonIds.retainAll(skuIdList(posList.get(i)));
                }
            }
        }
    }

    /**
     * A single row with one toggle chip per material. The chip label shows originPrice when isVis
     * is false and realPrice when it is true, and selected chips use the orange style.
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = (TextView) MyUtils.getViewFromVH(view, R.id.tv_dlg_spec);
            FlowLayout type1_flow = (FlowLayout) MyUtils.getViewFromVH(view, R.id.type_kouwei_flow);
            tv_dlg_spec.setVisibility(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(TeaListActivity.this);
            type1_flow.removeAllViews();
            for (int i = 0; i < materials.size(); i++) {
                final View inflate = inflater.inflate(R.layout.item_new_gui2, null, false);
                TextView name = (TextView) inflate.findViewById(R.id.tv_check);

                if (!isVis){
                    name.setText(materials.get(i).goodName + "( ¥" + materials.get(i).originPrice + ")");
                }else {
                    name.setText(materials.get(i).goodName + "( ¥" + materials.get(i).realPrice + ")");
                }
                name.setVisibility(View.VISIBLE);
                name.setTextColor(Color.parseColor("#222222"));
                name.setBackgroundResource(R.drawable.shape_type_check_normal);
                if (materials.get(i).isX) {//被选中
                    name.setTextColor(Color.parseColor("#F37C44"));
                    name.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int finalI = i;
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips isX; refreshDate then recomputes the total and the adapter redraws
                        // the chips' selected state. addShop later sends whichever materials are
                        // on.
                        if (materials.get(finalI).isX) {//被选中了置反
                            materials.get(finalI).isX = false;
                        } else {//加入选中
                            materials.get(finalI).isX = true;
                        }
                        refreshDate();
                        notifyDataSetChanged();
                    }
                });
                type1_flow.addView(inflate);
            }
            return view;
        }
    }


    /**
     * 商品规格列表
     */
    private void getSku(String goodId) {
        //第一步创建 post请求工具类
        MyPostUtil p = MyUtils.creat();
        // Requests the spec rows and materials of a product (request id 17) with skuType 1. The
        // last post argument is false here, unlike most requests in this class. The reply resets
        // isclick and opens the spec dialog.
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            p.pS("token", SPUtils.getTK());
            p.pS("userId", SPUtils.getSValues("userId"));
        }
        p.pS("skuType", String.valueOf(1));
        p.pS("shopId", MyUtils.shop());
        p.pS("goodId", goodId);
        p.post("https://app.teashop.example/app/good/list/specNew", this, 17, this, false);
    }


    /**
     * 修改购物车数量（+）
     * 修改购物车数量（-）
     */
    public void editShop(int operType, String shopCartId, int pos) {
        // Changes the amount of one cart line. operType is sent as given, and the pos argument
        // becomes the request id; the spec stepper passes 24, so the decrement handler processes
        // the reply.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("shopCartId", shopCartId);
        post.pS("shopId", MyUtils.shop());
        post.pS("operType", String.valueOf(operType));
        post.post("https://app.teashop.example/app/good/cart/amount/update", this, pos, this, true);
    }

    /**
     * 删除购物车记录（-）
     */
    public void delShop(String shopCartId, String anccCode) {
        // Removes one cart line through Constans.removeShop under request id 24, the same id as a
        // decrement, so removing the last unit updates the counts just like a step down to zero.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("shopCartId", shopCartId);
        post.pS("shopId", MyUtils.shop());
        post.pS("anccCode", anccCode);
        post.post(Constans.removeShop, this, 24, this, true);
    }

    /**
     * Category column over sorts. Each bind inflates a new row instead of reusing convertView,
     * then styles the row at pos as selected, with a white background, a visible marker bar and
     * bold text.
     */
    class SortAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sorts.size();
        }

        @Override
        public Object getItem(int position) {
            return sorts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_sort_text1, null);
            TextView tv_sort = (TextView) MyUtils.getViewFromVH(view, R.id.tv_sort);
            RelativeLayout r = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r);
            ImageView iv_logo = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_logo);
            TextView tv_xian = (TextView) MyUtils.getViewFromVH(view, R.id.tv_xian);
            ListView listview = (ListView) MyUtils.getViewFromVH(view, R.id.mylistview);
            tv_sort.setText(sorts.get(position).getCategoryName());
            Glide.with(TeaListActivity.this).load("https://picture.teashop.example" + sorts.get(position).getBannerUrl()).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_logo);
            if (pos == position) {
                r.setBackgroundColor(TeaListActivity.this.getResources().getColor(R.color.white));
                tv_xian.setBackgroundColor(Color.parseColor("#EC6060"));
                tv_xian.setVisibility(View.VISIBLE);
                tv_sort.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                r.setBackgroundColor(TeaListActivity.this.getResources().getColor(R.color.c_rule));
                tv_sort.setTypeface(Typeface.DEFAULT);
                tv_xian.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected, or a tap within isClickAllowed's window, is
                    // ignored.
                    if (MyUtils.isClickAllowed() && pos != position) {
                        // Switching tabs resets paging: isbotom is cleared, both pull directions
                        // restored, list_ware emptied and the adapter notified, then page one of
                        // the new category is requested.
                        isbotom = false;
                        pos = position;
                        categoryId = sorts.get(position).getId();
                        listview_ware.setMode(PullToRefreshBase.Mode.BOTH);
                        list_ware.clear();
                        peagNo = 1;
                        if (loadpter == null) {
                            loadpter = new Apter();
                            listview_ware.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                        getWare();
                        // Redraws the column so the new pos is highlighted.
                        notifyDataSetChanged();
                    }
                }
            });
            return view;
        }
    }
}
