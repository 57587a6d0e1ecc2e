/*
 * Shows a paged, pull-to-refresh ranking list of goods and lets the user add them to a shopping
 * cart while a badge tracks the cart count. Every server call goes through MyPostUtil with a
 * numeric request id, and returnJsonResult dispatches each response by that id: 13 for list pages,
 * 6 for the cart count, 7 for cart saves, 17 for a good's spec list and 8 for one spec's details.
 * Adding a good with several specs is a chain: request 17 fills the skuIds queue, then request 8
 * runs once per queued spec, and only when the queue drains does the spec-picker dialog open. The
 * list, the paging fields, the selected spec and the badge count are shared fields that these
 * callbacks read and overwrite in turn.
 */
package com.lansaria.app.ware;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.BarCodeBean;
import com.lansaria.app.bean.BarCodeResult;
import com.lansaria.app.bean.GetSkuBeanData;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.bean.SkuData;
import com.lansaria.app.bean.SkuDetailBean;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.FlowLayout;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人气排行
 */
public class RankingActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    /**
     * The pull-to-refresh list; its pull mode is switched between BOTH and PULL_FROM_START
     * depending on whether the last page came back short.
     */
    PullToRefreshListView listView_ware;
    TextView tv_dian;
    /**
     * One-based page number; getwre turns it into an offset, and common resets it to 1.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    /**
     * All rows loaded so far across pages; LoadWare reads it directly, so it must only change
     * before a notifyDataSetChanged call.
     */
    List<BarCodeBean> list_ware = new ArrayList<>();
    /**
     * Quantity of the last add-to-cart request; the cart-save response adds it to the badge count,
     * so it is set before every addShop call.
     */
    private String num = "1";
    /**
     * Cached cart item count behind the tv_dian badge; set from the count response and increased
     * locally after each successful save.
     */
    int flag = 0;
    RelativeLayout r_shop_num;
    /**
     * Row index of the good whose specs are being fetched; createRuidDialog reads it to show that
     * good's name, so it must be set before getSku runs.
     */
    private int posware1 = -1;
    RelativeLayout r_shop;
    /**
     * Spec-picker dialog, rebuilt on each spec flow and dismissed when the cart save succeeds.
     */
    Dialog dlgGouwu;
    ImageView ivPic;
    EditText etNum;
    TextView tvdlgPrice;
    TextView tvdloldprice;
    RelativeLayout relativeLayout3_dl;
    TextView tvdlgkucun;
    TextView tvdlselect;
    FlowLayout mFlowKouweiLayout;
    /**
     * Detail beans for the good's specs, appended by each spec-detail response and rendered as
     * choices by addKouweiType.
     */
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();
    /**
     * Checkbox of the spec currently chosen, kept so it can be unchecked when another one is
     * tapped.
     */
    CheckBox currentSelectChildrenChecktype;
    /**
     * Quantity text mirrored from the dialog's input box, so a new dialog opens with the last
     * typed quantity.
     */
    private String num_str = "1";

    /**
     * Spec the user has chosen; an empty bean (null id) means nothing is chosen yet, which the
     * dialog checks before allowing add, reduce or increase.
     */
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();
    /**
     * Queue of spec ids still waiting for their detail request; the head is removed after each
     * detail response.
     */
    List<SkuBean> skuIds = new ArrayList<>();
    /**
     * List adapter, created lazily on the first list response and only refreshed afterwards.
     */
    LoadWare loadWare;

    /**
     * Builds the views and starts the first list and cart-count requests through UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        UI();
    }

    /**
     * Handles the title back button, the empty-list placeholder and the cart icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            // r_shop is shown only when the list is empty, so tapping it reloads from page 1.
            case R.id.r_shop:
                common();
                break;
            case R.id.r_shop_num://购物车
                Intent intent = new Intent(this, ShopActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 商品列表
     */
    private void getwre() {
        // Requests one page of goods as request 13 with the token, shop id, offset, page size and
        // list type.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("shopId", "1");
        // Offset is (page - 1) * pageSize; for page 3 with size 10 this sends offset 20 and limit
        // 10.
        creat.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        creat.pS("limit", String.valueOf(pageSize));
        creat.pS("type", String.valueOf(2));
        creat.post("https://app.shop.example/app/good/selectGoodList", RankingActivity.this, 13, this, true);

    }

    /**
     * Restarts paging: empties the rows, clears the end-of-list flag and asks for page 1.
     */
    private void common() {
        // Re-enables pull-up, which a short page may have turned off.
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        list_ware.clear();
        // Notifying right away keeps the adapter from holding a stale row count while the new page
        // is loading.
        if (loadWare != null) {
            loadWare.notifyDataSetChanged();
        }
        isbottom = false;
        peagNo = 1;
        getwre();
    }

    /**
     * Binds the title views, hooks up clicks and refresh handling, then triggers the first page
     * load and the cart-count request.
     */
    private void UI() {
        listView_ware = (PullToRefreshListView) findViewById(R.id.listview_ware);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        tv_dian = (TextView) findViewById(R.id.tv_dian);
        View view1 = getLayoutInflater().inflate(R.layout.item_image, null);
        tv_titleitem.setText("人气口碑榜");
        r_shop_num = (RelativeLayout) findViewById(R.id.r_shop_num);
        r_shop = (RelativeLayout) findViewById(R.id.r_shop);
        r_shop.setOnClickListener(this);
        r_shop_num.setOnClickListener(this);
        listView_ware.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                common();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page number only advances when rows already exist and the end has not been
                // reached; otherwise the same page is requested again.
                if (MyUtils.listViewCount(listView_ware) > 0) {
                    if (isbottom == false) {
                        peagNo++;
                    }
                }
                getwre();
            }
        });
        // A header view sits above the rows; adapter positions in LoadWare still start at 0 for
        // the first good.
        listView_ware.getRefreshableView().addHeaderView(view1);
        common();
        getCount();
    }
    /**
     * Single callback for every request; the id passed to post decides which branch parses the
     * JSON.
     */
    @Override
    public void returnJsonResult(String json, int id) {
        // The refresh spinner is stopped first, so it ends even when the response body is empty
        // and the method returns early.
        if (listView_ware != null) {
            listView_ware.onRefreshComplete();
        }
        if (MyUtils.isEmptyString(json) || ("null").equals(json)) {
            return;
        }
        switch (id) {
            // Cart-count response: its data field is parsed as an integer and shown on the badge.
            case 6:
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        String data = jsonObject.getString("data");
                        flag = Integer.parseInt(data);
                        if (flag > 0) {
                            tv_dian.setVisibility(View.VISIBLE);
                            // Counts above 99 are capped in the text; for example 120 shows "99+"
                            // while 5 shows " 5 ", and 0 hides the badge.
                            if (flag > 99) {
                                tv_dian.setText("99+");
                            } else {
                                tv_dian.setText( " "+flag+" ");
                            }
                        } else {
                            tv_dian.setVisibility(View.GONE);
                        }
                    } else{
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Cart-save response: on success the dialog closes, a toast confirms the save and the
            // badge grows by the saved quantity.
            case 7:
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        if(dlgGouwu!=null){
                            dlgGouwu .dismiss();
                        }
                        ToastUtils.showCustomToast(RankingActivity.this, "加入购物车成功");
                        // Count is updated locally instead of being fetched again; a count of 98
                        // plus a quantity of "3" gives 101, shown as "99+".
                        flag = flag + Integer.parseInt(num);
                        if (flag > 0) {
                            tv_dian.setVisibility(View.VISIBLE);
                            if (flag > 99) {
                                tv_dian.setText("99+");
                            } else {
                                tv_dian.setText( " "+flag+" ");
                            }
                        } else {
                            tv_dian.setVisibility(View.GONE);
                        }
                    } else {
                        // On failure the server message is shown and the badge is cleared and
                        // hidden.
                        ToastUtils.showCustomToast(RankingActivity.this, jsonObject.getString("message"));
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // List page response; the visibility switch shows the placeholder only when no rows
            // exist at all.
            case 13:
                BarCodeResult barCodeResult = JSON.parseObject(json, BarCodeResult.class);
                if (barCodeResult.success) {
                    // Rows are appended because common() clears the list before page 1. The
                    // adapter is set once and refreshed on later responses.
                    list_ware.addAll(barCodeResult.getData());
                    if (list_ware.size() == 0) {
                        listView_ware.setVisibility(View.GONE);
                        r_shop.setVisibility(View.VISIBLE);
                    } else {
                        listView_ware.setVisibility(View.VISIBLE);
                        r_shop.setVisibility(View.GONE);
                    }
                    if (loadWare == null) {
                        loadWare = new LoadWare();
                        listView_ware.setAdapter(loadWare);
                    } else {
                        loadWare.notifyDataSetChanged();
                    }
                    // A page shorter than pageSize marks the end; with size 10 and 7 rows
                    // returned, isbottom becomes true and only pull-down stays enabled.
                    if (pageSize > barCodeResult.getData().size()) {
                        isbottom = true;
                        listView_ware.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            // Spec list response: queues every spec id, then fetches details for the first one
            // with the progress dialog shown.
            case 17:
                GetSkuBeanData getSkuBeanData = JSON.parseObject(json, GetSkuBeanData.class);
                if (getSkuBeanData.isSuccess()) {
                    skuIds.addAll(getSkuBeanData.data.list);
                    getSkuBean(skuIds.get(0).skuId,true);
                }
                break;
            // Spec detail response: names the bean from the matching queued spec's properties
            // value, stores it and moves on to the next queued id.
            case 8:
                SkuData skuData = JSON.parseObject(json, SkuData.class);
                if (skuData.isSuccess()) {
                    // Matching runs before the head is removed, so the spec being answered is
                    // still in the queue.
                    for (int i = 0; i < skuIds.size(); i++) {
                        if (skuData.data.id.equals(skuIds.get(i).skuId)) {
                            skuData.data.skuName = skuIds.get(i).propertiesValue;
                        }
                    }

                    skuDetailBeans.add(skuData.data);
                    // Requests run one at a time: the head is dropped, and either the dialog opens
                    // because the queue is empty or the next id is fetched without a progress
                    // dialog.
                    if (skuIds.size() > 0) {
                        skuIds.remove(0);
                        if (skuIds.size() == 0) {
                            createRuidDialog();
                        }

                        if (skuIds.size() > 0) {
                            getSkuBean(skuIds.get(0).skuId,false);
                        }



                    }
                }
                break;
        }

    }
    /**
     * Builds the bottom sheet for choosing a spec and quantity from skuDetailBeans, and wires the
     * confirm, minus, plus and close controls.
     */
    public void createRuidDialog() {
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);
        LayoutInflater factory = LayoutInflater.from(this);
        View take_photo_view = factory.inflate(R.layout.dlg_new_select_rule, null);
        etNum = (EditText) take_photo_view.findViewById(R.id.et_input_number);
        // Starts from the last typed quantity kept in num_str.
        etNum.setText(num_str);
        dlgGouwu.setContentView(take_photo_view);
        TextView tv_dlg_ok = (TextView) take_photo_view.findViewById(R.id.tv_dlg_ok);
        TextView tv_add_shop = (TextView) take_photo_view.findViewById(R.id.tv_add_shop);
        LinearLayout linearLayout11 = (LinearLayout) take_photo_view.findViewById(R.id.linearLayout1);
        RelativeLayout r_dlg_ok = (RelativeLayout) take_photo_view.findViewById(R.id.r_dlg_ok);
        TextView tv_ware_name = (TextView) take_photo_view.findViewById(R.id.tv_ware_name);
        r_dlg_ok.setVisibility(View.VISIBLE);
        // Good's name comes from the row saved in posware1 when its add button was tapped.
        tv_ware_name.setText(list_ware.get(posware1).goodName);
        r_dlg_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty quantity, no spec chosen, zero quantity, then
                // quantity above stock; only input passing all of them reaches addShop.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(RankingActivity.this, "购买数量不能为空");
                } else if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(RankingActivity.this, "请选择规格");
                } else {
                    // Stored in the field so the cart-save response can add it to the badge.
                    num = etNum.getText().toString();//加入购物车的数量
                    if (MyUtils.parseInt(num) == 0) {
                        ToastUtils.showCustomToast(RankingActivity.this, "购买数量至少一件以上");
                    } else if (currentSelectTasteList != null && MyUtils.parseInt(num) > Integer.parseInt(currentSelectTasteList.stock)) {
                        ToastUtils.showCustomToast(RankingActivity.this, "库存不足");
                    } else {
                        addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
                    }
                }
            }
        });
        ImageView iv_reduce = (ImageView) take_photo_view.findViewById(R.id.iv_reduce);
        ImageView iv_add = (ImageView) take_photo_view.findViewById(R.id.iv_add);
        ivPic = (ImageView) take_photo_view.findViewById(R.id.iv_pic);
        tvdlgPrice = (TextView) take_photo_view.findViewById(R.id.tv_price);
        tvdloldprice = (TextView) take_photo_view.findViewById(R.id.tv_old_price);
        relativeLayout3_dl = (RelativeLayout) take_photo_view.findViewById(R.id.relativeLayout3);
        tvdlgkucun = (TextView) take_photo_view.findViewById(R.id.tv_kucun);
        tvdlselect = (TextView) take_photo_view.findViewById(R.id.tv_select);
        //减少
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus button lowers the quantity by one but never below 1; 3 becomes 2,
                // while 1 stays and shows a toast.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(RankingActivity.this, "购买数量不能为空");
                } else if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(RankingActivity.this, "请选择一种规格");
                } else {
                    int mcount = Integer.parseInt(etNum.getText().toString());
                    if (mcount > 1) {
                        etNum.setText((mcount - 1) + "");
                    } else {
                        ToastUtils.showCustomToast(RankingActivity.this, "购买数量至少一件以上");
                    }
                }
            }
        });
        //数量
        etNum.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is copied to num_str so the quantity survives into the next dialog.
                num_str = etNum.getText().toString();
            }
        });
        //增加
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(RankingActivity.this, "请选择一种规格");
                } else {
                    // An empty box is first reset to 1, so the plus button then moves it to 2.
                    if (TextUtils.isEmpty(etNum.getText().toString())) {
                        num_str = "1";
                        etNum.setText(num_str);
                    }
                    int mcount = Integer.parseInt(etNum.getText().toString()) + 1;
                    // Increase is allowed only up to stock; with stock 4 and quantity 4, the next
                    // value 5 is refused with a toast.
                    if (mcount <= Integer.parseInt(currentSelectTasteList.stock)) {
                        etNum.setText(mcount + "");
                    } else {
                        ToastUtils.showCustomToast(RankingActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                    }
                }
            }
        });
        //规格
        mFlowKouweiLayout = (FlowLayout) take_photo_view
                .findViewById(R.id.type_kouwei_flow);
        // Spec buttons are built after the image, price, stock and label views are found, because
        // refreshDate writes into them while buttons are added.
        addKouweiType(mFlowKouweiLayout);
        take_photo_view.findViewById(R.id.rl_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlgGouwu.dismiss();
                    }
                });
        dlgGouwu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });//设置撤销事件监听
        // The window is moved to the bottom and widened to screen width after show, since
        // getWindow is used only once the dialog is showing.
        dlgGouwu.show();
        Window window = dlgGouwu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        take_photo_view.setLayoutParams(new FrameLayout.LayoutParams(AiYiApplication.getScreenWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 获取购物车数量
     */
    private void getCount() {
        // Requests the cart item count as request 6 for the badge.
        MyPostUtil creat = MyUtils.creat();
        creat.pS("userId", SPUtils.getSValues("userId"));
        creat.pS("token", SPUtils.getTK());
        creat.post("https://app.shop.example/app/good/cart/count", RankingActivity.this, 6, this, true);
    }
    /**
     * Requests one spec's details as request 8; the flag controls whether a progress dialog is
     * shown for this call.
     */
    private void getSkuBean(String skuId,boolean isShowDiaglog) {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("token", SPUtils.getTK());
        creat.pS("userId", SPUtils.getSValues("userId"));
        creat.pS("skuId", skuId);

        creat.post("https://app.shop.example/app/good/sku", RankingActivity.this, 8, this, isShowDiaglog);

    }
    /**
     * Index of the checked spec button, updated on every selection.
     */
    int posware = -1;

    //规格
    private void addKouweiType(FlowLayout flowLayout) {
        // Buttons are rebuilt from scratch each time, one per detail bean, in list order.
        flowLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int j = 0; j < skuDetailBeans.size(); j++) {
            final SkuDetailBean childrenBean = skuDetailBeans.get(j);
            // When nothing is chosen, the first bean becomes the default selection, so the dialog
            // opens with one spec already checked.
            if (TextUtils.isEmpty(currentSelectTasteList.id)) {
                currentSelectTasteList = childrenBean;
            }

            View chird_lin = mInflater.inflate(R.layout.check_type_view, null, false);
            final CheckBox check_search = (CheckBox) chird_lin.findViewById(R.id.cb_check);
            // Only the button for the chosen spec starts checked, and its details fill the dialog.
            if (MyUtils.isSame(currentSelectTasteList.id, childrenBean.id)) {
                check_search.setChecked(true);
                posware = j;
                currentSelectChildrenChecktype = check_search;
                refreshDate();
            }

            int finalJ = j;
            check_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spec buttons act like a radio group: the old choice is unchecked before the
                    // new one is checked.
                    if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(false);
                    }
                    if (!MyUtils.isSame(currentSelectTasteList.id, childrenBean.id)) {
                        currentSelectChildrenChecktype = (CheckBox) v;
                        currentSelectTasteList = childrenBean;
                        currentSelectChildrenChecktype.setChecked(true);
                        posware = finalJ;
                        refreshDate();
                    } else {
                        if (currentSelectChildrenChecktype != null) {
                            currentSelectChildrenChecktype.setChecked(true);
                        }
                    }

                }
            });
            check_search.setText(childrenBean.skuName);
            flowLayout.addView(chird_lin);
        }
    }

    /**
     * Copies the chosen spec's image, prices, stock and name into the dialog; each part is skipped
     * while its view is still null.
     */
    private void refreshDate() {
        if (currentSelectTasteList != null && ivPic != null) {
            if (!TextUtils.isEmpty(currentSelectTasteList.picUrl)) {
                //图片
                Glide.with(this)
                        .load("https://picture.shop.example" + currentSelectTasteList.picUrl)
                        .placeholder(R.mipmap.moren)//加载中
                        .error(R.mipmap.moren)//错误
                        .into(ivPic);

            }
        }
        if (currentSelectTasteList != null && tvdlgPrice != null) {
            // Current price text is written only when ismenbel is set; the original price and its
            // row are always made visible.
            if (ismenbel) {//会员
                tvdlgPrice.setText(MyUtils.format1(currentSelectTasteList.realPrice));//会员价格
            }
            relativeLayout3_dl.setVisibility(View.VISIBLE);
            tvdloldprice.setVisibility(View.VISIBLE);
            tvdloldprice.setText("¥ " + MyUtils.format1(currentSelectTasteList.originPrice));
        }
        if (currentSelectTasteList != null && tvdlgkucun != null) {

            tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");
        }
        if (currentSelectTasteList != null && tvdlselect != null) {

            tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
        }
    }
    /**
     * Requests the spec list of a good as request 17; token and user id are sent only when a token
     * is stored.
     */
    private void getSku(String goodId) {
        MyPostUtil creat = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            creat.pS("token", SPUtils.getTK());
            creat.pS("userId", SPUtils.getSValues("userId"));
        }
        creat.pS("skuType", String.valueOf(1));
        creat.pS("goodId", goodId);

        creat.post("https://app.shop.example/app/good/list/spec", RankingActivity.this, 17, this, true);
    }

    /**
     * Saves one cart entry as request 7 with the good, spec and quantity.
     */
    private void addShop(String goodId, String num, String skuId) {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("userId", SPUtils.getSValues("userId"));
        creat.pS("goodId", goodId);
        creat.pS("skuId", skuId);
        creat.pS("token", SPUtils.getTK());
        creat.pS("num", num);
        creat.post("https://app.shop.example/app/good/cart/save", RankingActivity.this, 7, this, true);

    }

    /**
     * Adapter over list_ware that renders each ranked good and starts either a direct add or the
     * spec flow.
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
            // Recycled rows are reused, so every field below is reset for the new position.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_sort_ware, null);
            }
            // 利用ViewHolder，优化程序。对每个条目进行缓存
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(view, R.id.tv_title);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_price);
            TextView tv_menber_price = (TextView) MyUtils.getViewFromVH(view, R.id.tv_menber_price);
            ImageView iv_add_shop = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_add_shop);
            TextView tv_paihang_num = (TextView) MyUtils.getViewFromVH(view, R.id.tv_paihang_num);


            // Rank badge is hidden first, because a recycled row may have shown it; positions 0 to
            // 2 then show 1 to 3.
            tv_paihang_num.setVisibility(View.GONE);
            if (position <= 2) {
                tv_paihang_num.setVisibility(View.VISIBLE);
                tv_paihang_num.setText(String.valueOf(position + 1));
            }

            Glide.with(RankingActivity.this)
                    .load("https://picture.shop.example" + list_ware.get(position).imageUrl)
                    .placeholder(R.mipmap.moren)//加载中
                    .error(R.mipmap.moren)//错误
                    .into(iv_ware);
            tv_title.setText(list_ware.get(position).goodName);
            tv_price.setText("¥ " + list_ware.get(position).realPrice);
            tv_menber_price.setText("¥ " + list_ware.get(position).originPrice);
            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // skuIds is a comma-separated string; one id such as "12" adds quantity 1 at
                    // once, while "12,15" starts the spec picker.
                    String[] split = list_ware.get(position).skuIds.split(",");
                    if(split.length==1){
                        num = "1";
                        addShop(list_ware.get(position).id, "1", list_ware.get(position).skuIds);
                    }else{
                        // Earlier spec data and selection are cleared so the dialog shows only
                        // this good's specs and defaults to its first one.
                        skuIds.clear();
                        skuDetailBeans.clear();
                        currentSelectTasteList = new SkuDetailBean();
                        posware1 = position;//加购物车的位置
                        getSku(list_ware.get(position).id);
                    }

                }
            });
            // Tapping the row itself opens the good's detail screen with its id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RankingActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    startActivity(intent);
                }
            });
            tv_menber_price.getPaint().setAntiAlias(true);
            // Draws the original price struck through, next to the current price.
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            return view;

        }
    }

}
