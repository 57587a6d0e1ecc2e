/*
 * Shows a group-buying screen whose two tabs share one grid: a paged list of recommended group
 * deals and a single page of recommended goods, with a cart badge and a spec picker for adding
 * goods to the cart. Every request goes through MyPostUtil with this activity as listener, and
 * returnJsonResult dispatches each reply by task id: 6 cart count, 7 add to cart, 8 group deals, 9
 * goods, 17 spec groups and 18 one sku's detail. For a good with several skus the chain runs from
 * the grid tap to task 17, which picks a default sku from the first value of each group. comData
 * then asks for task 18 and filters the groups, and the dialog opens. NewskuId, posList and
 * skuBeanStrs hold the picker's shared state and are rebuilt together on every spec tap.
 */
package com.lansaria.app.collageWare;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.CollagHotData;
import com.lansaria.app.bean.CollageWareBean;
import com.lansaria.app.bean.GetSkuBeanData;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.bean.SkuBeanStr;
import com.lansaria.app.bean.SkuData;
import com.lansaria.app.bean.SkuDetailBean;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.FlowLayout;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.WareDetailActivity;
import com.lansaria.app.ware.WareGroupDetailActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyCollageListActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    RelativeLayout rl1, rl2;
    TextView tv_titleitem;
    TextView tv_look, tv_hot, tv_hot_tag, tv_look_tag;
    MyGridView gv;
    Loapter loapter;
    LoadWare loadpter;
    TextView tv_dian;
    /**
     * Cart item count shown on tv_dian; set from the task 6 reply and raised locally by the
     * quantity after each successful add.
     */
    int flag = 0;

    public View viewflag;
    /**
     * 1-based page of the group deal list; getHot turns it into an offset and common resets it to
     * 1.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    public List<CollageWareBean> groupBookingList = new ArrayList<>();
    List<WareBean> list_ware = new ArrayList<>();
    /**
     * Active tab: 0 for group deals (paged, pull enabled), 1 for goods (one request, pull
     * disabled).
     */
    public int type = 0;

    /**
     * Guard that lets only one spec request run at a time; LoadWare clears it before task 17 and
     * any task 17 reply sets it again.
     */
    public boolean isclick = true;
    /**
     * Sku detail that the dialog prices and adds. It is null after a spec-flow tap until the task
     * 18 reply replaces it, which keeps the confirm button blocked meanwhile.
     */
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();
    /**
     * Grid position of the good whose spec dialog is open; createRuidDialog reads its name from
     * here, so it must be set before task 17 is sent.
     */
    private int posware1 = -1;

    int posware = -1;

    /**
     * Quantity of the last add request; the task 7 reply adds it to flag.
     */
    private String num = "1";

    /**
     * Property groups from task 17, one SkuBean per group. Each propertiesValue is a comma list of
     * values, each shaped as a label, then "@@", then "@"-separated pieces that each start with a
     * sku id followed by "-".
     */
    List<SkuBean> skuIds = new ArrayList<>();
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();

    /**
     * Origin of the last add: "1" for a grid icon, "2" for the dialog; the task 7 reply picks the
     * matching animation with it.
     */
    public String recordenter = "-1";

    ListView slistview;

    /**
     * Quantity text kept in step with the dialog field by a TextWatcher, so a reopened dialog
     * starts from the last entered value.
     */
    private String num_str = "1";
    Dialog dlgGouwu;

    EditText etNum;
    FlowLayout mFlowKouweiLayout;
    CheckBox currentSelectChildrenChecktype;
    ImageView ivPic;
    /**
     * Rows of the spec list: one per property group, holding only the values still compatible with
     * the choices above it.
     */
    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();

    TextView tvdlgPrice, tvdloldprice, tvdlgkucun, tvdlselect;

    /**
     * Sku id of the current combination; a value is drawn as selected when its text contains "@" +
     * NewskuId + "-".
     */
    public String NewskuId;
    /**
     * Selected value string of each property group, in group order; filled by comData and read by
     * index in the spec tap handler.
     */
    List<String> posList = new ArrayList<>();

    TextView tv_menber_price, tv_flag;
    RelativeLayout relativeLayout3;
    TextView tv111;
    /**
     * Scratch list of sku ids for the tapped spec value.
     */
    List<String> arr7 = new ArrayList<String>();
    PullToRefreshScrollView scollview;
    RelativeLayout relativeLayout3_dl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collage_list);
        UI();
    }

    public void UI() {
        scollview = (PullToRefreshScrollView) findViewById(R.id.scollview);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.iv_group).setOnClickListener(this);
        findViewById(R.id.r_shop_num).setOnClickListener(this);
        tv_look = (TextView) findViewById(R.id.tv_look);

        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_hot_tag = (TextView) findViewById(R.id.tv_hot_tag);
        tv_look_tag = (TextView) findViewById(R.id.tv_look_tag);
        gv = (MyGridView) findViewById(R.id.gv);
        tv_dian = (TextView) findViewById(R.id.tv_dian);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);

        tv_titleitem.setText("我的团");
        // Loads page 1 of the deal list so that type 0 starts with data.
        getHot();


        // Pull-down restarts the deal list and pull-up loads the next page; on the goods tab both
        // do nothing, and its mode is DISABLED anyway.
        scollview = (PullToRefreshScrollView) findViewById(R.id.scollview);
        scollview.setMode(PullToRefreshBase.Mode.BOTH);
        scollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (type == 0) {
                    common();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // paging only applies to the hot group list
                if (type == 0) {
                    // isbottom is set once a page comes back short, so no request is made past the
                    // last page.
                    if (!isbottom) {
                        peagNo++;
                        getHot();
                    }
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart badge on every return to this screen, since other screens can change
        // the cart.
        getCount();
    }

    /**
     * Requests one page of group deals as task 8; the offset is (peagNo - 1) * pageSize, so page 3
     * asks for items 20 to 29.
     */
    public void getHot() {
        MyPostUtil post = MyUtils.creat();
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("token", SPUtils.getTK());
        post.pS("shopId", MyUtils.shop());
        post.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        post.pS("limit", String.valueOf(pageSize));
        post.post("https://app.shop.example/app/good/selectRecommendGroupBooking", this, 8, this, true);
    }

    /**
     * Requests the goods list as task 9, always from offset 0 with pageSize items and shop id "1"
     * rather than MyUtils.shop(); its reply replaces list_ware, so this tab has no paging.
     */
    public void getLook() {
        MyPostUtil post = MyUtils.creat();
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("token", SPUtils.getTK());
        post.pS("shopId", "1");
        post.pS("offset", "0");
        post.pS("limit", String.valueOf(pageSize));
        post.post("https://app.shop.example/app/good/recommend/list", this, 9, this, true);
    }

    /**
     * Restarts the deal list: clears the end flag and the loaded items and re-enables pulling both
     * ways, since a short page may have left the mode at PULL_FROM_START, then asks for page 1.
     */
    public void common() {
        isbottom = false;
        scollview.setMode(PullToRefreshBase.Mode.BOTH);
        peagNo = 1;
        groupBookingList.clear();
        getHot();
    }

    /**
     * Asks for the cart count (task 6) only when a token is stored; with no token the badge keeps
     * its state.
     */
    private void getCount() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil post = MyUtils.creat();
            post.pS("userId", SPUtils.getSValues("userId"));
            post.pS("token", SPUtils.getTK());
            post.pS("shopId", MyUtils.shop());
            post.post("https://app.shop.example/app/good/cart/count", this, 6, this, true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_shop_num:
                startActivity(new Intent(MyCollageListActivity.this, ShopActivity.class));
                break;
            case R.id.tv_go:
                startActivity(new Intent(MyCollageListActivity.this, CollageListActivity.class));
                // Leaves this screen after opening the deal list, unlike the iv_group button,
                // which keeps it on the stack.
                finish();
                break;
            case R.id.iv_group:
                startActivity(new Intent(MyCollageListActivity.this, CollageListActivity.class));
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
                // The goods tab has no paging, so pulling stays off until rl1 restores it through
                // common.
                scollview.setMode(PullToRefreshBase.Mode.DISABLED);
                getLook();
                break;
        }
    }

    /**
     * Restyles a tab title as inactive and hides its underline tag.
     */
    public void unselect(TextView tv, TextView v) {
        tv.setTextColor(Color.parseColor("#606671"));
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT);
        v.setVisibility(View.GONE);
    }

    /**
     * Restyles a tab title as active (darker, larger, bold) and shows its underline tag.
     */
    public void select(TextView tv, TextView v) {
        tv.setTextColor(Color.parseColor("#273346"));
        tv.setTextSize(16);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the spec and quantity dialog for list_ware.get(posware1) from the state that task 17
     * and comData left. The spec list adapter reads skuBeanStrs, while the price, stock and
     * picture views are stored in fields for refreshDate to fill. Any earlier dialog is dismissed
     * first, so only one is open.
     */
    public void createRuidDialog() {
        if (dlgGouwu != null) {
            dlgGouwu.dismiss();
        }
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);
        final View viewgouwu = LayoutInflater.from(this).inflate(R.layout.dlg_new_sort_board, null);
        slistview = (ListView) viewgouwu.findViewById(R.id.slistview);
        slistview.setVisibility(View.VISIBLE);
        slistview.setAdapter(new SpcLoadpter());
        etNum = viewgouwu.findViewById(R.id.et_input_number);
        etNum.setText(num_str);
        dlgGouwu.setContentView(viewgouwu);
        final TextView tvDlgOk = viewgouwu.findViewById(R.id.tv_dlg_ok);
        final TextView tvAddShop = viewgouwu.findViewById(R.id.tv_add_shop);
        final LinearLayout rlAddShop = viewgouwu.findViewById(R.id.linearLayout1);
        final RelativeLayout rDlgOk = viewgouwu.findViewById(R.id.r_dlg_ok);
        final TextView tvWareName = viewgouwu.findViewById(R.id.tv_ware_name);
        tv_menber_price = viewgouwu.findViewById(R.id.tv_menber_price);
        tv_flag = viewgouwu.findViewById(R.id.tv_flag);
        relativeLayout3 = viewgouwu.findViewById(R.id.relativeLayout3);
        tv111 = viewgouwu.findViewById(R.id.tv111);
        rDlgOk.setVisibility(View.VISIBLE);
        // posware1 must still point at the tapped good; LoadWare sets it just before getSku.
        tvWareName.setText(list_ware.get(posware1).goodName);

        rDlgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: quantity text present, a sku detail loaded, quantity
                // not 0, quantity within stock; the add is sent only after all of them pass.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "购买数量不能为空");
                    return;
                }
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "请选择规格");
                    return;
                }
                // Stored in the field so the task 7 reply can add it to the badge count.
                MyCollageListActivity.this.num = etNum.getText().toString();
                if (MyUtils.parseInt(num) == 0) {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "购买数量至少一件以上");
                    return;
                }

                if (currentSelectTasteList != null

                        && MyUtils.parseInt(num) > Integer.parseInt(currentSelectTasteList.stock)) {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "库存不足");
                    return;
                }
                // The confirm view and recordenter "2" tell the task 7 reply to animate from
                // inside the dialog.
                viewflag = tvDlgOk;
                recordenter = "2";
                addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
            }
        });

        ImageView ivReduce = viewgouwu.findViewById(R.id.iv_reduce);
        ImageView ivAdd = viewgouwu.findViewById(R.id.iv_add);
        ivPic = viewgouwu.findViewById(R.id.iv_pic);
        tvdlgPrice = viewgouwu.findViewById(R.id.tv_price);
        tvdloldprice = viewgouwu.findViewById(R.id.tv_old_price);
        relativeLayout3_dl = viewgouwu.findViewById(R.id.relativeLayout3);
        tvdlgkucun = viewgouwu.findViewById(R.id.tv_kucun);
        tvdlselect = viewgouwu.findViewById(R.id.tv_select);
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "购买数量不能为空");
                    return;
                }
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "请选择一种规格");
                    return;
                }
                // The lower bound is 1: at 1 the value stays and a toast is shown.
                int i = Integer.parseInt(etNum.getText().toString());
                if (i > 1) {
                    etNum.setText("" + (i - 1));
                } else {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "购买数量至少一件以上");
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
                num_str = etNum.getText().toString();

            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "请选择一种规格");
                    return;
                }
                // An empty field is treated as 1 before incrementing, so the first tap shows 2.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    num_str = "1";
                    etNum.setText(num_str);
                }
                int i = Integer.parseInt(etNum.getText().toString()) + 1;

                // The upper bound is the sku's stock: with stock "5" and 5 entered, the tap is
                // refused with a toast naming 5.
                if (i <= Integer.parseInt(currentSelectTasteList.stock)) {
                    etNum.setText("" + i);
                } else {
                    ToastUtils.showCustomToast(MyCollageListActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                }
            }
        });
        mFlowKouweiLayout = viewgouwu.findViewById(R.id.type_kouwei_flow);
        // The single flow of sku checkboxes stays hidden; this dialog shows specs through
        // slistview instead.
        mFlowKouweiLayout.setVisibility(View.GONE);
        viewgouwu.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgGouwu.dismiss();
            }
        });
        dlgGouwu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Also released here once the dialog is built.
        isclick = true;
        dlgGouwu.show();
    }

    public List<String> skuIdList(String str) {
        List<String> arr1 = new ArrayList<String>();
        arr1.clear();
        String str1 = str.split("@@")[1];
        String[] arr6 = str1.split("@");
        for (int ss = 0; ss < arr6.length; ss++) {
            String[] arr5 = arr6[ss].split("-");
            arr1.add(arr5[0]);
        }
        return arr1;
    }

    public String getOneSkuName(String name) {
        String str = name.split(",")[0];
        return str.split("@@")[0];
    }

    /**
     * Flies a ball image from the view's window position to the cart badge tv_dian, for adds made
     * from the grid.
     */
    public void comAmit(View view) {
        //获取商品的坐标
        int[] start_location = new int[2];
        view.getLocationInWindow(start_location);//获取在当前窗口内的绝对坐标
        ImageView ivBalls = new ImageView(this);
        ivBalls.setImageResource(R.mipmap.chunhong);
        OtherUtils.setAnim(ivBalls, tv_dian, start_location, this);
    }

    /**
     * Same animation for adds made inside the dialog; the dialog is passed on to
     * OtherUtils.setAnim as well.
     */
    public void comAmit(View view, Dialog dlgGouwu) {
        //获取商品的坐标
        int[] start_location = new int[2];
        view.getLocationInWindow(start_location);//获取在当前窗口内的绝对坐标
        ImageView ivBalls = new ImageView(this);
        ivBalls.setImageResource(R.mipmap.chunhong);
        OtherUtils.setAnim(dlgGouwu, ivBalls, tv_dian, start_location, this);
    }

    /**
     * Rebuilds skuBeanStrs and posList for the current NewskuId and asks task 18 for that sku's
     * detail. Group 0 is kept whole when it holds NewskuId, and its value with NewskuId seeds arr4
     * with that value's ids. Each later group keeps only values sharing an id with arr4, then arr4
     * is narrowed by that group's selected value. Callers must empty posList first, since it is
     * indexed by group.
     */
    public void comData() {
        skuBeanStrs.clear();
        List<String> arr4 = new ArrayList<String>();
        arr4.clear();
        getSkuBean(NewskuId, true);
        for (int i = 0; i < skuIds.size(); i++) {
            if (i == 0) {
                // If group 0 has no value with NewskuId, no row is added for it, arr4 stays empty
                // and every later row gets an empty value list.
                if (skuIds.get(i).propertiesValue.contains("@" + NewskuId + "-")) {
                    SkuBeanStr bean = new SkuBeanStr();
                    bean.propertiesName = skuIds.get(i).propertiesName;
                    bean.propertiesValue = skuIds.get(i).propertiesValue;
                    skuBeanStrs.add(bean);
                    String[] arr2 = skuIds.get(i).propertiesValue.split(",");
                    for (int s = 0; s < arr2.length; s++) {
                        if (arr2[s].contains("@" + NewskuId + "-")) {
                            // Only the value holding NewskuId counts; clearing first leaves arr4
                            // with that value's ids alone.
                            arr4.clear();
                            arr4.addAll(skuIdList(arr2[s]));
                            posList.add(arr2[s]);
                        }
                    }

                }
            } else {
                String[] arr5 = skuIds.get(i).propertiesValue.split(",");
                SkuBeanStr bean = new SkuBeanStr();
                bean.propertiesName = skuIds.get(i).propertiesName;
                boolean isflag = false;

                String str1 = "";
                for (int s = 0; s < arr5.length; s++) {
                    // A value survives when any id in arr4 appears in it as "@id-".
                    isflag = false;
                    for (int p = 0; p < arr4.size(); p++) {
                        if (arr5[s].contains("@" + arr4.get(p) + "-")) {
                            isflag = true;
                        }
                    }

                    // The value holding NewskuId becomes this group's entry in posList.
                    if (arr5[s].contains("@" + NewskuId + "-")) {
                        posList.add(arr5[s]);
                    }
                    if (isflag) {
                        // Commas go between kept values; if the last value is dropped the string
                        // ends in a comma, which a later split(",") ignores.
                        if (s == arr5.length - 1) {
                            str1 = str1 + arr5[s];
                        } else {
                            str1 = str1 + arr5[s] + ",";
                        }
                    }
                }
                bean.propertiesValue = str1;
                skuBeanStrs.add(bean);
                // posList.get(i) is this group's selected value when each earlier group added one
                // entry; the bound check skips narrowing when fewer were added.
                if (i < posList.size()) {
                    arr4.retainAll(skuIdList(posList.get(i)));
                }
            }
        }
    }

    //加载规格
    private void addKouweiType(FlowLayout addFlowtype) {
        addFlowtype.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < skuDetailBeans.size(); i++) {
            final SkuDetailBean bean = skuDetailBeans.get(i);

            if (currentSelectTasteList == null) {
                currentSelectTasteList = bean;
            }

            View view = inflater.inflate(R.layout.check_type_view, null, false);
            final CheckBox checkBox = view.findViewById(R.id.cb_check);
            if (MyUtils.isSame(currentSelectTasteList.id, bean.id)) {
                checkBox.setChecked(true);
                posware = i;
                currentSelectChildrenChecktype = checkBox;
                refreshDate();
            }
            final int finalI = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentSelectChildrenChecktype != null) currentSelectChildrenChecktype.setChecked(false);
                    if (!MyUtils.isSame(currentSelectTasteList.id, bean.id)) {
                        currentSelectChildrenChecktype = (CheckBox) view;
                        currentSelectTasteList = bean;//选中则保存item对象
                        currentSelectChildrenChecktype.setChecked(true);
                        posware = finalI;
                        refreshDate();
                    } else {
                        if (currentSelectChildrenChecktype != null) currentSelectChildrenChecktype.setChecked(true);
                    }
                }
            });
            checkBox.setText(bean.skuName);
            addFlowtype.addView(view);
        }

    }

    /**
     * Fills the dialog from currentSelectTasteList: picture, prices, stock and chosen spec name.
     * Each part first checks its view field, because those views exist only after createRuidDialog
     * has run.
     */
    private void refreshDate() {
        try {
            if (currentSelectTasteList != null && ivPic != null) {
                Glide.with(this).load("https://picture.shop.example" + currentSelectTasteList.picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(ivPic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentSelectTasteList != null && tvdlgPrice != null) {
            // When isVis is false, the origin price goes into tv_menber_price beside tv_flag and
            // the real price turns red. When it is true, that pair is hidden, the relativeLayout3
            // block shows the origin price, and the real price is dark.
            if (!isVis) {
                relativeLayout3.setVisibility(View.GONE);
                tv_flag.setVisibility(View.VISIBLE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_menber_price.setText("¥ " + MyUtils.format1(currentSelectTasteList.originPrice));
                tvdlgPrice.setText(MyUtils.format1(currentSelectTasteList.realPrice));
                tvdlgPrice.setTextColor(Color.parseColor("#EC6060"));
                tv111.setTextColor(Color.parseColor("#EC6060"));
            } else {
                relativeLayout3.setVisibility(View.VISIBLE);
                tv_flag.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.GONE);
                tvdlgPrice.setText(MyUtils.format1(currentSelectTasteList.realPrice));
                tvdlgPrice.setTextColor(Color.parseColor("#222222"));
                tv111.setTextColor(Color.parseColor("#222222"));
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

    @Override
    public void returnJsonResult(String result, int taskId) {

        // Ends any running pull animation for every reply, whatever its task.
        if (scollview != null)
            scollview.onRefreshComplete();

        // Any reply to the spec request, including an empty one, frees the guard set in LoadWare.
        if (taskId == 17) {
            isclick = true;
        }

        // Empty or literal "null" replies stop here, after the pull spinner and the spec guard
        // have been released.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }

        switch (taskId) {
            case 8:
                CollagHotData data = JSON.parseObject(result, CollagHotData.class);
                if (data.isSuccess()) {

                    // Each page is appended and the grid gets a fresh Loapter, which also swaps it
                    // back from LoadWare after a tab change.
                    groupBookingList.addAll(data.data);
                    loapter = new Loapter();
                    gv.setAdapter(loapter);

                    // A page shorter than pageSize marks the end: with pageSize 10 and 7 items,
                    // isbottom becomes true and only pull-down stays active.
                    if (pageSize > data.data.size()) {
                        isbottom = true;
                        scollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                }
                break;
            case 9:
                WareData data1 = JSON.parseObject(result, WareData.class);
                if (data1.isSuccess()) {
                    // The goods list is replaced, not appended.
                    list_ware.clear();
                    list_ware.addAll(data1.data);
                    loadpter = new LoadWare();
                    gv.setAdapter(loadpter);
                }
                break;
            case 6:
                try {
                    JSONObject object = JSON.parseObject(result);
                    if (object != null && object.getBoolean("success")) {
                        // The count replaces flag; above 99 the badge reads "99+", and at 0 or
                        // below it is hidden.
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

            case 7:
                try {
                    JSONObject obj = JSON.parseObject(result);
                    if (obj != null && obj.getBoolean("success")) {
                        // recordenter picks the animation: "1" from a grid icon, "2" from the
                        // dialog; any other value adds without animation.
                        if (recordenter.equals("1")) {
                            comAmit(viewflag);
                        } else if (recordenter.equals("2")) {
                            comAmit(viewflag, dlgGouwu);
                        }
                        // The badge is raised locally instead of fetched again: with flag 98 and
                        // num "3" it becomes 101 and shows "99+".
                        flag += Integer.parseInt(num);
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
                        // A failure shows the server message and hides the badge.
                        ToastUtils.showCustomToast(MyCollageListActivity.this, obj.getString("message"));
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                GetSkuBeanData data2 = JSON.parseObject(result, GetSkuBeanData.class);
                if (data2.isSuccess()) {
                    // skuIds was cleared in LoadWare before getSku, so it holds only this good's
                    // groups.
                    skuIds.addAll(data2.data.list);
                    skuBeanStrs.clear();
                    if (skuIds.size() > 0) {
                        List<String> arr4 = new ArrayList<String>();
                        arr4.clear();
                        posList.clear();
                        // The default sku comes from intersecting the ids of each group's first
                        // value and keeping the first shared id; a later group replaces NewskuId
                        // only while the intersection is non-empty. For first values
                        // "Red@@12-3@15-4" and "S@@12-5@20-1", [12, 15] and [12, 20] meet at [12],
                        // so NewskuId is 12.
                        arr4.addAll(skuIdList(skuIds.get(0).propertiesValue.split(",")[0]));
                        for (int ss = 0; ss < skuIds.size(); ss++) {
                            posList.add(skuIds.get(ss).propertiesValue.split(",")[0]);
                            arr4.retainAll(skuIdList(posList.get(ss)));
                            if (arr4.size() > 0) {
                                NewskuId = arr4.get(0);
                            }
                        }
                        // posList served as scratch here; comData refills it with the selected
                        // values.
                        posList.clear();
                        comData();
                        // The dialog is built right after comData sends task 18; that reply fills
                        // the price and stock views through refreshDate.
                        createRuidDialog();
                    }
                }
                break;
            case 18:
                SkuData data3 = JSON.parseObject(result, SkuData.class);
                if (data3.isSuccess()) {
                    // The single sku detail becomes the only entry and the current selection,
                    // which lets the dialog's confirm checks pass.
                    skuDetailBeans.clear();
                    skuDetailBeans.add(data3.data);
                    currentSelectTasteList = skuDetailBeans.get(0);
                    refreshDate();
                }
                break;
        }
    }

    /**
     * Grid adapter for groupBookingList. Each cell shows group size, name, group price and icon,
     * and opens the group detail for its goodId.
     */
    class Loapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupBookingList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupBookingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Cells are inflated once and reused; every bind resets text, visibility and the click
            // listener.
            if (view == null) {
                view = LayoutInflater.from(MyCollageListActivity.this).inflate(R.layout.item_hot_ware, null);
            }
            TextView tv_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_num);
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_ware_name);
            TextView tv_status = (TextView) MyUtils.getViewFromVH(view, R.id.tv_status);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_no_old_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_no_old_price);
            RelativeLayout r_vip = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r_vip);

            tv_num.setText(groupBookingList.get(position).groupBookingNumber + "人团");

            tv_ware_name.setText(groupBookingList.get(position).goodName);

            tv_price.setText("¥ " + groupBookingList.get(position).groupBookingPrice);


            tv_status.setVisibility(View.GONE);

            r_vip.setVisibility(View.VISIBLE);

            Glide.with(MyCollageListActivity.this).load("https://picture.shop.example" + groupBookingList.get(position).iconUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollageListActivity.this, WareGroupDetailActivity.class);
                    intent.putExtra("goodId", groupBookingList.get(position).goodId);

                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Grid adapter for list_ware, with prices, stock status, a new-goods mark, an activity memo
     * and an add-to-cart icon.
     */
    class LoadWare extends BaseAdapter {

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
                view = LayoutInflater.from(MyCollageListActivity.this).inflate(R.layout.item_ware_collage, null);
            }

            ImageView iv_ware = (ImageView) view.findViewById(R.id.iv_ware);
            TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);

            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_old_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_old_price);

            RelativeLayout r_no_vip = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r_no_vip);
            TextView tv_no_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_no_price);
            TextView tv_no_old_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_no_old_price);
            RelativeLayout r_vip = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r_vip);


            TextView tv_status = (TextView) MyUtils.getViewFromVH(view, R.id.tv_status);
            TextView tv_activity_meno = (TextView) MyUtils.getViewFromVH(view, R.id.tv_activity_meno);
            ImageView iv_xinpin = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_xinpin);
            ImageView iv_add_shop = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_add_shop);
            MyUtils.StockStutas(tv_status, list_ware.get(position).goodStockTotal);

            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewflag1) {
                    // Out-of-stock goods ignore the tap. skuIds here is a comma list: one id adds
                    // quantity 1 at once as task 7, while more than one starts the spec flow
                    // through task 17.
                    if (list_ware.get(position).goodStockTotal > 0) {
                        int len = list_ware.get(position).skuIds.split(",").length;
                        if (len == 1) {
                            num = "1";
                            recordenter = "1";
                            viewflag = viewflag1;
                            addShop(list_ware.get(position).id, "1", list_ware.get(position).skuIds);
                        } else {
                            // isclick blocks repeat taps while the spec request is pending.
                            // Every task 17 reply resets it in returnJsonResult.
                            if (isclick) {
                                isclick = false;
                                // Picker state from any earlier good is dropped so that task 17
                                // starts fresh.
                                skuIds.clear();
                                skuDetailBeans.clear();
                                currentSelectTasteList = null;
                                posware1 = position;
                                getSku(list_ware.get(posware1).id);
                            }
                        }
                    }
                }
            });
            try {
                // Hidden first so a reused cell does not keep the mark from another good.
                iv_xinpin.setVisibility(View.GONE);
                if (list_ware.get(position).isNewGoods.equals("1")) {
                    iv_xinpin.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The icon is reset on every bind, then swapped for the grey one when stock is 0 or
            // below.
            iv_add_shop.setImageResource(R.mipmap.fenlei_jiagou);
            if (list_ware.get(position).goodStockTotal <= 0)
                iv_add_shop.setImageResource(R.mipmap.huijia);

            tv_activity_meno.setVisibility(View.GONE);
            // The memo shows only when both the activity type and the computed memo text are
            // non-empty.
            if (!TextUtils.isEmpty(list_ware.get(position).skuActivityType) &&
                    !TextUtils.isEmpty(MyUtils.activityMemo(list_ware.get(position)))) {
                tv_activity_meno.setVisibility(View.VISIBLE);
                tv_activity_meno.setText(MyUtils.activityMemo(list_ware.get(position)));
            }
            Glide.with(MyCollageListActivity.this).load("https://picture.shop.example" + list_ware.get(position).imageUrl)
                    .transform(new GlideRoundTransformPart(MyCollageListActivity.this, 12)).
                            placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);

            tv_ware_name.setText(list_ware.get(position).goodName);

            tv_price.setText("¥ " + list_ware.get(position).realPrice);

            tv_old_price.setText("¥ " + list_ware.get(position).originPrice);
            tv_old_price.setText("¥ " + list_ware.get(position).originPrice);

            tv_no_old_price.setText("¥ " + list_ware.get(position).realPrice);
            tv_no_price.setText(list_ware.get(position).originPrice + "");

            // isVis chooses which of the two price blocks is shown.
            if (!isVis) {
                r_no_vip.setVisibility(View.VISIBLE);
                r_vip.setVisibility(View.GONE);
            } else {
                r_no_vip.setVisibility(View.GONE);
                r_vip.setVisibility(View.VISIBLE);
            }

            tv_old_price.getPaint().setAntiAlias(true);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A cell tap opens the goods detail for this item's id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollageListActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Posts one add-to-cart as task 7 for the given good, quantity and sku id; callers set
     * recordenter, viewflag and num beforehand for the reply.
     */
    private void addShop(String id, String num, String skuid) {
        MyPostUtil post = MyUtils.creat();
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("goodId", id);
        post.pS("skuId", skuid);
        post.pS("token", SPUtils.getTK());
        post.pS("num", num);
        post.post("https://app.shop.example/app/good/cart/save", this, 7, this, true);
    }

    /**
     * Asks for the good's spec groups as task 17; token and userId are sent only when a token is
     * stored.
     */
    private void getSku(String goodId) {
        MyPostUtil post = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            post.pS("token", SPUtils.getTK());
            post.pS("userId", SPUtils.getSValues("userId"));
        }
        post.pS("skuType", String.valueOf(1));
        post.pS("goodId", goodId);
        post.pS("shopId", MyUtils.shop());
        post.post("https://app.shop.example/app/good/list/specNew", this, 17, this, true);
    }

    /**
     * Asks for one sku's detail as task 18; isLoad is passed through as post's last argument,
     * where the other calls pass true.
     */
    private void getSkuBean(String skuId, boolean isLoad) {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("skuId", skuId);
        post.pS("shopId", MyUtils.shop());
        post.post("https://app.shop.example/app/good/sku", this, 18, this, isLoad);
    }

    /**
     * Spec list adapter: one row per skuBeanStrs entry, with the group name and one tappable label
     * per comma value. Tapping a label picks a new NewskuId and rebuilds all rows.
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
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = (TextView) MyUtils.getViewFromVH(view, R.id.tv_dlg_spec);
            FlowLayout mtype_kouwei_flow = (FlowLayout) MyUtils.getViewFromVH(view, R.id.type_kouwei_flow);

            tv_dlg_spec.setText(skuBeanStrs.get(position).propertiesName);

            LayoutInflater inflater = LayoutInflater.from(MyCollageListActivity.this);
            // Labels are rebuilt on each bind, so a reused row never keeps old ones.
            mtype_kouwei_flow.removeAllViews();
            for (int i = 0; i < skuBeanStrs.get(position).propertiesValue.split(",").length; i++) {
                View view0 = inflater.inflate(R.layout.item_new_gui, null, false);
                TextView cb_check = (TextView) view0.findViewById(R.id.tv_check);
                // A value with an empty label is hidden but still counted in the loop.
                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]))) {
                    cb_check.setVisibility(View.GONE);
                } else {
                    cb_check.setVisibility(View.VISIBLE);
                    cb_check.setText(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]));
                    cb_check.setTextColor(Color.parseColor("#222222"));
                    cb_check.setBackgroundResource(R.drawable.shape_type_check_normal);
                }

                if (skuBeanStrs.get(position).propertiesValue.split(",")[i].contains("@" + NewskuId + "-")) {
                    cb_check.setTextColor(Color.parseColor("#F37C44"));
                    cb_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int finalI = i;
                cb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        arr7.clear();
                        arr7.addAll(skuIdList(skuBeanStrs.get(position).propertiesValue.split(",")[finalI]));
                        // Tapping a value that already includes NewskuId keeps the choice and only
                        // redraws.
                        boolean isFlag = true;
                        for (int p = 0; p < arr7.size(); p++) {
                            if (NewskuId.equals(arr7.get(p))) {
                                isFlag = false;
                            }
                        }
                        if (isFlag) {
                            // A value with a single sku id settles the choice by itself.
                            if (arr7.size() == 1) {
                                NewskuId = arr7.get(0);
                            } else {
                                // Otherwise the ids are narrowed by the values chosen in the
                                // groups above, then, while more than one is left, by the first
                                // value of each group below. Tapping "Blue@@20-1@21-1" in group 0
                                // with "S@@12-1@20-1" first in group 1 gives [20, 21], then [20],
                                // so NewskuId becomes 20.
                                for (int m = 0; m < position; m++) {
                                    if (m < posList.size()) {
                                        arr7.retainAll(skuIdList(posList.get(m)));
                                    }
                                }
                                // If narrowing leaves nothing, NewskuId stays as it was.
                                if (arr7.size() > 0) {
                                    NewskuId = arr7.get(0);
                                }
                                if (arr7.size() > 1) {
                                    for (int m = position + 1; m < skuIds.size(); m++) {
                                        arr7.retainAll(skuIdList(skuIds.get(m).propertiesValue.split(",")[0]));
                                        if (arr7.size() > 0) {
                                            NewskuId = arr7.get(0);
                                        }
                                    }
                                }
                            }
                        }

                        // posList must be emptied before comData, which also asks task 18 for the
                        // new sku; a fresh adapter then redraws every row from the new
                        // skuBeanStrs.
                        posList.clear();
                        comData();
                        slistview.setAdapter(new SpcLoadpter());
                    }
                });
                mtype_kouwei_flow.addView(view0);
            }
            return view;
        }
    }

}
