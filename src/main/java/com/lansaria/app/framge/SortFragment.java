/*
 * Runs a two-level product category browser: a left list of top-level categories with an embedded
 * sub-category list, a row of sub-category chips, and a pull-to-refresh goods list on the right
 * that loads ten items per page for the chosen category, sort filter and store. Every request goes
 * through MyPostUtil with this fragment as listener and a numeric id, and returnJsonResult
 * switches on that id to update shared fields such as list, list_ware, pos, categoryId, peagNo and
 * isbotom. Single-SKU goods go straight to the cart. Multi-spec goods first load their spec rows,
 * resolve one SKU id into NewskuId, and open a selection dialog whose views are kept in fields so
 * later responses can repaint it. onResume refreshes the cart badge, the coupon icon, the member
 * price flags and the stored store.
 */
package com.lansaria.app.framge;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseFramge;
import com.lansaria.app.bean.GetSkuBeanData;
import com.lansaria.app.bean.MyConponData;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.bean.SkuBeanStr;
import com.lansaria.app.bean.SkuData;
import com.lansaria.app.bean.SkuDetailBean;
import com.lansaria.app.bean.SortBean;
import com.lansaria.app.bean.SortData;
import com.lansaria.app.bean.SortResult;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.coupon.CouponCenterActivity;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.map.SelectMapActivity;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.FlowLayout;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.SeachWareActivity;
import com.lansaria.app.ware.WareDetailActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One fragment drives both lists and the spec dialog, so most state lives in fields shared by the
 * inner adapters, the click handlers and the response callback rather than being passed as
 * arguments.
 */
public class SortFragment extends BaseFramge implements MyPostUtil.OnJsonResultListener, View.OnClickListener {
    ListView listview_sort;
    SortAdapter sortAdapter;
    List<SortData> list = new ArrayList<>();
    /**
     * Index into list of the highlighted top-level category; SortAdapter compares it with each row
     * position, and pull-up advances it to the next category.
     */
    private int pos = 0;
    /**
     * Highlighted row in the SubdAdpter sub-lists; reset to 0 whenever the top-level category
     * changes.
     */
    private int twoPos = 0;
    /**
     * Category id sent with every goods page request; -1 until the category list response sets it
     * from the selected entry.
     */
    private int categoryId = -1;
    /**
     * Sort mode sent to the goods request: onClick sets 1 or 6 from the panel, toggles 3 and 2
     * from the quantity header, and toggles 5 and 4 from the price header; 0 until one is chosen.
     */
    private int filterType = 0;
    /**
     * 1-based page number; getwre turns it into offset (peagNo - 1) * pageSize, so page 3 with
     * pageSize 10 requests offset 20.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    /**
     * Goods rows accumulated across pages for the current category; cleared before each reload
     * from page 1.
     */
    List<WareBean> list_ware = new ArrayList<>();
    Loadpter loadpter;
    TextView tv_dian;
    RelativeLayout r12_pop, r30, r_button, r_shop, r_shop_num;
    /**
     * Tracks whether the r30 sort panel is showing, so tapping tv_brand toggles it.
     */
    boolean isopen = false;
    ImageView iv_1, iv_2, iv_3, iv_one, iv_two;
    TextView tv_brand, tv_num, tv_price, tv_zong, tv_you;
    /**
     * recordenter selects the fly-to-cart animation after a successful add: "1" for a list row,
     * "2" for the dialog. NewskuId holds the SKU id that the current spec selection resolves to.
     */
    public String recordenter = "-1",NewskuId;
    public String friendsQualified, userId;
    /**
     * isVis picks member prices (true) or regular prices (false) in the list, the dialog and the
     * material chips. isclick blocks a second spec request until the current one is answered or
     * the dialog is built.
     */
    public boolean isVis, ismenbel = false, isclick = true;
    LinearLayout linearLayout_shop_sumbit;
    ListView slistview;
    public List<SkuBean> arr_mater = new ArrayList<>();
    /**
     * flag mirrors the cart item count shown in tv_dian; posware_pop is the index of the checked
     * SKU in addKouweiType.
     */
    int flag = 0, posware_pop = -1;
    /**
     * View that the add-to-cart animation starts from; set just before addShop so the response can
     * animate from it.
     */
    public View viewflag;
    /**
     * Raw spec rows from the spec response; index 0 is the first spec dimension and later rows are
     * narrowed against it.
     */
    List<SkuBean> skuIds = new ArrayList<>();
    /**
     * Entries for the chip row: a synthetic "全部" entry carrying the parent category id, then the
     * parent's own sub-categories.
     */
    List<SortBean> sunCategory = new ArrayList<>();
    int onepos = 0;
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();
    /**
     * For each spec row, the value token that contains NewskuId; comData rebuilds it and the spec
     * chip clicks read it to narrow SKU choices.
     */
    List<String> posList = new ArrayList<>();
    /**
     * Spec rows actually shown in the dialog, filtered by comData to the values still compatible
     * with NewskuId.
     */
    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();
    StoreBean dataBean;
    LinearLayout linearLayout_new;
    Dialog dlgGouwu;
    FlowLayout mFlowKouweiLayout;
    TextView tv_input_number_pop;
    /**
     * Optional add-on materials for the opened good; an entry with isX true is selected, adds to
     * the dialog price and is sent with addShop.
     */
    List<SkuBean> materials = new ArrayList<>();
    TextView tvdlgPrice, tv_menber_price, tv_flag, tv111;
    RelativeLayout relativeLayout3_dl;
    TextView tv_store;
    TextView tv_chakan;
    CheckBox currentSelectChildrenChecktype;
    /**
     * SKU detail currently selected in the dialog; set to null before a spec request and filled
     * again by the SKU detail response.
     */
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();
    TextView tvdloldprice;
    ImageView ivPic;
    ImageView iv_quan;
    public int count = 0;
    TextView tvdlgkucun, tvdlselect, tvdlpriceunit;
    List<String> arr7 = new ArrayList<>();
    RelativeLayout relativeLayout3;
    /**
     * Quantity string added per cart call; set to "1" before every addShop call and added to flag
     * on success.
     */
    private String num = "1";
    PullToRefreshListView listView_ware;
    /**
     * True once a goods page came back shorter than pageSize, meaning the current category has no
     * more pages.
     */
    public boolean isbotom = false;
    /**
     * Index into list_ware of the good being added, reduced or opened in the dialog; the cart
     * responses update that row.
     */
    private int posware1 = -1;
    /**
     * Root view kept across onCreateView calls so the fragment keeps its lists and state when its
     * view is requested again.
     */
    private View mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root may still be attached to its previous container; Android throws
        // IllegalStateException when a view with a parent is added again, so it is detached first.
        if (mLayout != null) {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
            return mLayout;
        } else {
            mLayout = inflater.inflate(R.layout.sort_fragment, container, false);
            // Membership and user id are read from stored preferences; onResume reads them again
            // because they can change after a login elsewhere.
            friendsQualified = SPUtils.getSValues("friendsQualified");
            userId = SPUtils.getSValues("userId");
            // The condition reduces to non-empty and not "0": "1" gives true, while "0" or an
            // empty value gives false.
            if (!TextUtils.isEmpty(friendsQualified) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                ismenbel = true;
            } else {
                ismenbel = false;
            }
            // Same test as above, so isVis and ismenbel always end up equal here and in onResume.
            if (!TextUtils.isEmpty(friendsQualified) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                isVis = true;
            } else {
                isVis = false;
            }
            UI();
            return mLayout;
        }
    }

    @Override
    public void onPause() {
        // Closes page tracking under the same name that onResume opens with StartPage.
        MyUtils.EndPage(getActivity(), "分类");
        super.onPause();
    }

    /**
     * Asks for the user's coupon types only when a token exists; response id 48 shows or hides the
     * coupon icon.
     */
    public void getIsCenter() {
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
            myPostUtil.pS("offset", "0");
            myPostUtil.pS("limit", "50");
            myPostUtil.post("https://app.shop.example/app/coupons/getCouponsType", this, 48, getActivity(), true);
        }
    }

    /**
     * Binds the header, filter controls and both lists, sets the default sort highlight, and wires
     * the refresh logic; it must run before any response arrives because returnJsonResult touches
     * these views.
     */
    private void UI() {
        listview_sort = (ListView) mLayout.findViewById(R.id.listview_sort);
        listView_ware = (PullToRefreshListView) mLayout.findViewById(R.id.listview_ware);
        iv_quan = (ImageView) mLayout.findViewById(R.id.iv_quan);
        iv_quan.setOnClickListener(this);
        tv_dian = (TextView) mLayout.findViewById(R.id.tv_dian);
        tv_brand = (TextView) mLayout.findViewById(R.id.tv_brand);
        tv_brand.setOnClickListener(this);
        tv_num = (TextView) mLayout.findViewById(R.id.tv_num);
        tv_store = (TextView) mLayout.findViewById(R.id.tv_store);
        tv_store.setOnClickListener(this);
        linearLayout_new = (LinearLayout) mLayout.findViewById(R.id.linearLayout_new);
        tv_price = (TextView) mLayout.findViewById(R.id.tv_price);
        mLayout.findViewById(R.id.r_price).setOnClickListener(this);
        mLayout.findViewById(R.id.r_num).setOnClickListener(this);
        iv_1 = (ImageView) mLayout.findViewById(R.id.iv111);
        iv_2 = (ImageView) mLayout.findViewById(R.id.iv_2);
        iv_3 = (ImageView) mLayout.findViewById(R.id.iv_3);
        tv_zong = (TextView) mLayout.findViewById(R.id.tv_zong);
        tv_zong.setOnClickListener(this);
        tv_you = (TextView) mLayout.findViewById(R.id.tv_you);
        tv_you.setOnClickListener(this);
        iv_one = (ImageView) mLayout.findViewById(R.id.iv_one);
        iv_two = (ImageView) mLayout.findViewById(R.id.iv_two);
        r_shop_num = (RelativeLayout) mLayout.findViewById(R.id.r_shop_num);
        r_shop_num.setOnClickListener(this);
        // BOTH enables pull-down (reload page 1) and pull-up (next page or next category).
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        r30 = (RelativeLayout) mLayout.findViewById(R.id.r30);
        // The sort panel starts hidden; isopen is false to match.
        r30.setVisibility(View.GONE);
        r_shop = (RelativeLayout) mLayout.findViewById(R.id.r_shop);
        mLayout.findViewById(R.id.r_soso).setOnClickListener(this);
        // The tv_brand column starts highlighted with its up arrow while quantity and price stay
        // plain.
        selectOn(tv_brand, iv_1, 0);
        selctun(tv_num, iv_2);
        selctun(tv_price, iv_3);
        // r_shop is the empty-state view shown when a page load leaves list_ware empty; tapping it
        // reloads page 1 of the current category.
        r_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isbotom = false;
                listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
                list_ware.clear();
                peagNo = 1;
                getwre();
            }
        });
        listView_ware.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down always restarts at page 1 through comon.
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // More pages remain and the list is scrolled away from the top, so the next page
                // is fetched and appended by the page response.
                if (!isbotom && listView_ware.getRefreshableView().getFirstVisiblePosition() > 0) {
                    peagNo++;
                    getwre();
                } else {
                    // The current category is exhausted and another category follows; the jump
                    // happens when the list is short (at most 9 rows, less than one full page) or
                    // already scrolled. Example: pos 2 of 5 categories with isbotom true moves to
                    // pos 3 and loads its page 1.
                    if (isbotom && pos != list.size() - 1 && (list_ware.size() <= 9
                            || listView_ware.getRefreshableView().getFirstVisiblePosition() > 0)) {
                        pos++;
                        twoPos = 0;
                        isbotom = false;
                        // The new category id comes from list, and the chip row is rebuilt with
                        // the "全部" entry first, the same way a tap on a category does it.
                        categoryId = Integer.parseInt(list.get(pos).getPidCategory().getId());
                        sunCategory.clear();
                        SortBean sortBean = new SortBean();
                        sortBean.setId(categoryId + "");
                        sortBean.setCategoryName("全部");
                        sunCategory.add(sortBean);
                        if (list.get(pos).getSunCategory().size() > 0) {
                            sunCategory.addAll(list.get(pos).getSunCategory());
                        }
                        com9();
                        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
                        list_ware.clear();
                        // A fresh adapter is attached so rows from the previous category are
                        // dropped at once rather than on the next response.
                        loadpter = new Loadpter();
                        listView_ware.setAdapter(loadpter);
                        peagNo = 1;
                        getwre();
                        // Moves the left-list highlight to the new pos.
                        sortAdapter.notifyDataSetChanged();
                    } else {
                        // Nothing to load, so only the refresh spinner is stopped.
                        listView_ware.onRefreshComplete();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A previous last-page response may have limited the list to pull-down only; coming back
        // restores both directions.
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        getIsCenter();
        getCount();
        friendsQualified = SPUtils.getSValues("friendsQualified");
        userId = SPUtils.getSValues("userId");
        if (!TextUtils.isEmpty(friendsQualified) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
            ismenbel = true;
        } else {
            ismenbel = false;
        }
        if (!TextUtils.isEmpty(friendsQualified) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
            isVis = true;
        } else {
            isVis = false;
        }
        MyUtils.StartPage(getActivity(), "分类");
        // With no stored shopId the store falls back to the online store; comonLine also sets
        // Constans.isgo, so the category list is reloaded just below.
        if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
            tv_store.setText(SPUtils.getSValues("shopName"));
        } else {
            comonLine();
        }
        // Categories are reloaded only when isgo is set and isx is not; tv_store sets isx before
        // opening the store picker. isgo is cleared right after so later resumes do not reload
        // again.
        if (Constans.isgo && !Constans.isx) {
            getSort(2);
        }
        Constans.isgo = false;
    }

    /**
     * Switches the screen to the online store by clearing every stored store field to an empty
     * string and setting Constans.isgo so the category list is fetched again.
     */
    public void comonLine() {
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
        Constans.isgo = true;
    }

    /**
     * Posts one cart add (response id 7) for a good and SKU, with the shop from MyUtils.shop().
     * Selected materials are sent as a comma-joined skuId list: selected skuIds "a" and "b" give
     * "a,b", and with none selected the parameter is left out.
     */
    private void addShop(String goodId, String num, String sId) {
        MyPostUtil postUtil = MyUtils.creat();
        postUtil.pS("userId", SPUtils.getSValues("userId"));
        postUtil.pS("goodId", goodId);
        postUtil.pS("skuId", sId);
        postUtil.pS("token", SPUtils.getTK());
        postUtil.pS("num", num);
        postUtil.pS("shopId", MyUtils.shop());
        String aa = "";
        // arr_mater is rebuilt from the isX flags on each call, so it always reflects the chips at
        // the moment of the add.
        arr_mater.clear();
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).isX) {
                arr_mater.add(materials.get(i));
            }
        }
        for (int i = 0; i < arr_mater.size(); i++) {
            if (i == arr_mater.size() - 1) {
                aa = aa + arr_mater.get(i).skuId;
            } else {
                aa = aa + arr_mater.get(i).skuId + ",";
            }
        }
        if (!TextUtils.isEmpty(aa)) {
            postUtil.pS("materialIds", aa);
        }
        postUtil.post("https://app.shop.example/app/good/cart/save", this, 7, getActivity(), true);
    }

    /**
     * Requests the cart item count (response id 6) only when logged in; without a token the badge
     * is left as it is.
     */
    private void getCount() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil myPostUtil = MyUtils.creat();
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("shopId", MyUtils.shop());
            myPostUtil.post("https://app.shop.example/app/good/cart/count", this, 6, getActivity(), true);
        }
    }

    /**
     * Highlights a header label; num 0 shows the up-arrow icon, 1 the down-arrow icon, and any
     * other value leaves the icon unchanged.
     */
    private void selectOn(TextView tv, ImageView iv, int num) {
        tv.setTextColor(Color.parseColor("#F4A17D"));
        if (num == 0) {
            iv.setImageResource(R.mipmap.classification_drop_up2_icon);
        } else if (num == 1) {
            iv.setImageResource(R.mipmap.classification_dropdown2_icon);
        }
    }

    /**
     * Returns a header label and its arrow to the unselected look.
     */
    private void selctun(TextView tv, ImageView iv) {
        tv.setTextColor(Color.parseColor("#222222"));
        iv.setImageResource(R.mipmap.classification_dropdown1_icon);
    }

    /**
     * Restarts the goods list for the current categoryId and filterType: clears rows, resets
     * paging and the bottom flag, and fetches page 1.
     */
    private void comon() {
        isbotom = false;
        count = 0;
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        list_ware.clear();
        // The adapter is told at once so the emptied list is drawn before the new page arrives.
        if (loadpter != null) {
            loadpter.notifyDataSetChanged();
        }
        peagNo = 1;
        getwre();
    }

    /**
     * Fetches the category tree; num becomes the response id, and the code here only passes 2. The
     * token is added only when logged in.
     */
    private void getSort(int num) {
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
        }
        myPostUtil.post("https://app.shop.example/app/category/list", this, num, getActivity(), true);
    }

    /**
     * Requests one page of goods (response id 3) for categoryId, filterType and the current shop.
     * Page 2 with pageSize 10 sends offset 10 and limit 10.
     */
    private void getwre() {
        // A new page request re-enables the spec button on list rows.
        isclick = true;
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        }
        myPostUtil.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        myPostUtil.pS("limit", String.valueOf(pageSize));
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("categoryId", String.valueOf(categoryId));
        myPostUtil.pS("filterType", String.valueOf(filterType));
        myPostUtil.pS("categoryType", String.valueOf(1));
        myPostUtil.post("https://app.shop.example/app/good/list/category", this, 3, getActivity(), true);
    }

    /**
     * Rebuilds the chip row from sunCategory and selects the first chip, the "全部" entry whose id
     * is the parent category, so the whole parent category is shown.
     */
    public void com9() {
        onepos = 0;
        linearLayout_new.removeAllViews();
        for (int i = 0; i < sunCategory.size(); i++) {
            // Inflated without a parent, so the item's layout params are replaced when it is added
            // to linearLayout_new.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_sort_sub1, null);
            TextView tv_sort = (TextView) v.findViewById(R.id.tv_sort);
            RelativeLayout r = (RelativeLayout) v.findViewById(R.id.r);
            ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
            tv_sort.setText(sunCategory.get(i).getCategoryName());
            if (onepos == i) {
                tv_sort.setTextColor(Color.parseColor("#F4A17D"));
                tv_sort.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv_sort.setTextColor(Color.parseColor("#222222"));
                tv_sort.setTypeface(Typeface.DEFAULT);
            }
            int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The chips are recoloured by child index, which relies on linearLayout_new
                    // holding exactly one child per sunCategory entry in the same order.
                    onepos = finalI;
                    for (int i = 0; i < sunCategory.size(); i++) {
                        TextView tv_sort = (TextView) linearLayout_new.getChildAt(i).findViewById(R.id.tv_sort);
                        if (onepos == i) {
                            tv_sort.setTextColor(Color.parseColor("#F4A17D"));
                            tv_sort.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            tv_sort.setTextColor(Color.parseColor("#222222"));
                            tv_sort.setTypeface(Typeface.DEFAULT);
                        }
                    }
                    // The tapped chip's id becomes the goods category and page 1 is reloaded.
                    categoryId = Integer.parseInt(sunCategory.get(onepos).getId());
                    comon();
                }
            });

            linearLayout_new.addView(v);
        }
    }

    @Override
    public void returnJsonResult(String result, int id) {
        // The spinner is stopped before any check so it also ends on empty or failed responses.
        if (listView_ware != null) {
            listView_ware.onRefreshComplete();
        }
        // An empty body or the literal text "null" is ignored for every request id.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        switch (id) {
            // Response to a one-unit decrease or a delete, both sent with id 24. On success the
            // row at posware1 loses one unit, for example goodsNum "3" becomes "2".
            case 24:
                try {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    if (object.getBoolean("success")) {
                        // A single sku id that is not goodType 4 is a plain good updated only in
                        // the list; otherwise the dialog's selected SKU count and its stepper or
                        // add button are updated too.
                        if (list_ware.get(posware1).skuIds.split(",").length == 1 && list_ware.get(posware1).goodType != 4) {
                            list_ware.get(posware1).goodsNum = String.valueOf(Integer.parseInt(list_ware.get(posware1).goodsNum) - 1);
                        } else {
                            list_ware.get(posware1).goodsNum = String.valueOf(Integer.parseInt(list_ware.get(posware1).goodsNum) - 1);
                            currentSelectTasteList.goodsNum = currentSelectTasteList.goodsNum - 1;
                            tv_input_number_pop.setText("" + currentSelectTasteList.goodsNum);
                            if (currentSelectTasteList.goodsNum > 0) {
                                linearLayout_shop_sumbit.setVisibility(View.VISIBLE);
                                r_button.setVisibility(View.GONE);
                            } else {
                                linearLayout_shop_sumbit.setVisibility(View.GONE);
                                r_button.setVisibility(View.VISIBLE);
                            }
                        }
                        // The badge is fetched again from the server instead of being adjusted
                        // locally.
                        getCount();
                        if (loadpter == null) {
                            loadpter = new Loadpter();
                            listView_ware.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showCustomToast(getActivity(), object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                // Spec response for a multi-spec good; the callers clear skuIds, skuDetailBeans
                // and materials before asking.
                GetSkuBeanData getSkuBeanData = JSON.parseObject(result, GetSkuBeanData.class);
                if (getSkuBeanData.isSuccess()) {
                    skuIds.addAll(getSkuBeanData.data.list);
                    materials.clear();
                    // materialList can be absent, and addAll on null throws NullPointerException,
                    // so that case only skips the materials.
                    try {
                        materials.addAll(getSkuBeanData.data.materialList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    skuBeanStrs.clear();
                    // Each value token reads name, "@@", then "@"-separated entries whose part
                    // before "-" is a SKU id. The starting SKU is the first id shared by the first
                    // value of every row: row 0 ids [11, 12] and row 1 ids [12, 13] leave [12], so
                    // NewskuId is 12.
                    if (skuIds.size() > 0) {
                        List<String> arr4 = new ArrayList<>();
                        arr4.clear();
                        posList.clear();
                        arr4.addAll(skuIdList(skuIds.get(0).propertiesValue.split(",")[0]));
                        for (int i = 0; i < skuIds.size(); i++) {
                            posList.add(skuIds.get(i).propertiesValue.split(",")[0]);
                            arr4.retainAll(skuIdList(posList.get(i)));
                            // NewskuId is only replaced while the intersection is non-empty; once
                            // it becomes empty, the last id found is kept.
                            if (arr4.size() > 0) {
                                NewskuId = arr4.get(0);
                            }
                        }
                        // posList was only scratch here; comData fills it again row by row.
                        posList.clear();
                        // comData must run first because the dialog's spec adapter reads
                        // skuBeanStrs; comData also requests the SKU detail, whose response later
                        // fills the dialog views that createRuidDialog binds.
                        comData();
                        createRuidDialog();
                    }
                }
                break;
            case 3:
                // Goods page response: rows are appended, and the list or the empty-state view is
                // shown depending on whether any rows exist.
                WareData wareData = JSON.parseObject(result, WareData.class);
                if (wareData.isSuccess()) {
                    list_ware.addAll(wareData.data);
                    if (list_ware.size() == 0) {
                        listView_ware.setVisibility(View.GONE);
                        r_shop.setVisibility(View.VISIBLE);
                    } else {
                        listView_ware.setVisibility(View.VISIBLE);
                        r_shop.setVisibility(View.GONE);
                    }
                    // A short page marks the category as finished, for example 7 rows for pageSize
                    // 10.
                    if (pageSize > wareData.data.size()) {
                        isbotom = true;
                    }
                    // Page 1 always gets a new adapter so no earlier rows remain; later pages only
                    // notify the existing one.
                    if (peagNo != 1) {
                        if (loadpter == null) {
                            loadpter = new Loadpter();
                            listView_ware.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                    } else {
                        loadpter = new Loadpter();
                        listView_ware.setAdapter(loadpter);
                    }
                    // The last page of the last category allows only pull-down, since pull-up has
                    // no next category to move to.
                    if (pageSize > wareData.data.size() && pos == list.size() - 1) {
                        listView_ware.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                break;
            // Coupon-type response: the coupon icon is shown only when at least one type is
            // returned.
            case 48:
                try {
                    MyConponData myConponData = JSON.parseObject(result, MyConponData.class);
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
            // Cart count response: 0 hides the badge, 1 to 99 show the padded number, and 100 or
            // more show "99+".
            case 6:
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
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
                    } else if (jsonObject == null || !jsonObject.getBoolean("success")) {
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Add-to-cart response: on success the fly animation runs, from the list row for
            // recordenter "1" or inside the dialog for "2".
            case 7:
                try {
                    JSONObject object = JSON.parseObject(result);
                    if (object != null && object.getBoolean("success")) {
                        if (recordenter.equals("1")) {
                            comAmit(viewflag);
                        } else if (recordenter.equals("2")) {
                            comAmit(viewflag, dlgGouwu);
                        }
                        // The row's count goes up by one. For a single-SKU good the returned cart
                        // id is kept on the row; otherwise it goes on the selected SKU detail, and
                        // the dialog switches to its stepper.
                        String[] str = list_ware.get(posware1).skuIds.split(",");
                        list_ware.get(posware1).goodsNum = "" + (Integer.parseInt(list_ware.get(posware1).goodsNum) + 1);
                        if (str.length == 1 && list_ware.get(posware1).goodType != 4) {
                            list_ware.get(posware1).shopCartId = object.getString("data");
                        } else {
                            currentSelectTasteList.shopCartId = object.getString("data");
                            currentSelectTasteList.goodsNum = currentSelectTasteList.goodsNum + 1;
                            tv_input_number_pop.setText("" + currentSelectTasteList.goodsNum);
                            linearLayout_shop_sumbit.setVisibility(View.VISIBLE);
                            r_button.setVisibility(View.GONE);
                        }
                        if (loadpter == null) {
                            loadpter = new Loadpter();
                            listView_ware.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                        // The badge is advanced locally by num instead of being fetched again:
                        // flag 99 plus 1 becomes 100 and shows "99+".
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
                    } else if (object == null || !object.getBoolean("success")) {
                        ToastUtils.showCustomToast(getActivity(), object.getString("message"));
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // SKU detail response: it becomes the only entry in skuDetailBeans and the dialog's
            // current selection, and refreshDate repaints image, prices and stock.
            case 8:
                SkuData skuBean = JSON.parseObject(result, SkuData.class);
                if (skuBean.isSuccess()) {
                    skuDetailBeans.clear();
                    skuDetailBeans.add(skuBean.data);
                    currentSelectTasteList = skuDetailBeans.get(0);
                    refreshDate();
                }
                break;
            // Category list response: replaces list and the chip entries, then selects a category
            // and loads its goods.
            case 2:
                SortResult sortResult = JSON.parseObject(result, SortResult.class);
                if (sortResult.isSuccess()) {
                    list.clear();
                    sunCategory.clear();
                    list.addAll(sortResult.getData());
                    // A category tile on the home tab names the category to open.
                    for (int i = 0; i < list.size(); i++) {
                        // When a category id from Constans matches, that category becomes pos and
                        // the request is consumed by resetting it to -1; without a match pos keeps
                        // its previous value.
                        if (String.valueOf(Constans.categoryId).equals(list.get(i).getPidCategory().getId())) {
                            pos = i;
                            Constans.categoryId = -1;
                        }
                    }
                    // The left list is drawn before the goods load so the highlight shows at once.
                    reshAdapte();
                    // An empty category list leaves categoryId unchanged and loads no goods.
                    if (list.size() > 0) {
                        categoryId = Integer.parseInt(list.get(pos).getPidCategory().getId());
                        SortBean sortBean = new SortBean();
                        sortBean.setId(categoryId + "");
                        sortBean.setCategoryName("全部");
                        sunCategory.add(sortBean);
                        if (list.get(pos).getSunCategory().size() > 0) {
                            sunCategory.addAll(list.get(pos).getSunCategory());
                        }
                        com9();
                        comon();
                    }
                }
                break;
            case 9:
                SortResult sortResult2 = JSON.parseObject(result, SortResult.class);
                sortResult2.isSuccess();
                break;
        }
    }

    /**
     * The left-list adapter is created once and only notified afterwards, so scroll position
     * survives reloads.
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
     * Builds one check box per loaded SKU detail in layout and checks the one whose id matches
     * currentSelectTasteList, syncing the stepper to its count. A tap unchecks the previous box
     * and selects the new SKU, while tapping the selected one checks it again, so one box stays
     * checked.
     */
    private void addKouweiType(FlowLayout layout) {
        layout.removeAllViews();
        LayoutInflater flater = LayoutInflater.from(getActivity());
        for (int i = 0; i < skuDetailBeans.size(); i++) {
            SkuDetailBean bean = skuDetailBeans.get(i);
            // With no selection yet, the first detail in the list becomes the selection.
            if (currentSelectTasteList == null) {
                currentSelectTasteList = bean;
            }
            View view = flater.inflate(R.layout.check_type_view, null, false);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
            if (MyUtils.isSame(currentSelectTasteList.id, bean.id)) {
                checkBox.setChecked(true);
                posware_pop = i;
                if (currentSelectTasteList.goodsNum > 0) {
                    r_button.setVisibility(View.GONE);
                    linearLayout_shop_sumbit.setVisibility(View.VISIBLE);
                    tv_input_number_pop.setText(String.valueOf(currentSelectTasteList.goodsNum));
                } else {
                    r_button.setVisibility(View.VISIBLE);
                    linearLayout_shop_sumbit.setVisibility(View.GONE);
                }
                currentSelectChildrenChecktype = checkBox;
                refreshDate();
            }
            int finalI = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(false);
                    }
                    if (!MyUtils.isSame(currentSelectTasteList.id, bean.id)) {
                        currentSelectChildrenChecktype = (CheckBox) view;
                        currentSelectTasteList = bean;
                        currentSelectChildrenChecktype.setChecked(true);
                        posware_pop = finalI;
                        if (currentSelectTasteList.goodsNum > 0) {
                            r_button.setVisibility(View.GONE);
                            linearLayout_shop_sumbit.setVisibility(View.VISIBLE);
                        } else {
                            r_button.setVisibility(View.VISIBLE);
                            linearLayout_shop_sumbit.setVisibility(View.GONE);
                        }
                        tv_input_number_pop.setText(String.valueOf(currentSelectTasteList.goodsNum));
                        refreshDate();
                    } else {
                        if (currentSelectChildrenChecktype != null) {
                            currentSelectChildrenChecktype.setChecked(true);
                        }
                    }
                }
            });
            checkBox.setText(bean.skuName);
            layout.addView(view);
        }
    }

    /**
     * Repaints the dialog for currentSelectTasteList; the view null checks cover calls made before
     * createRuidDialog has bound the dialog views.
     */
    private void refreshDate() {
        try {
            if (currentSelectTasteList != null && ivPic != null) {
                Glide.with(this)
                        .load("https://picture.shop.example" + currentSelectTasteList.picUrl)
                        .placeholder(R.mipmap.moren)
                        .error(R.mipmap.moren)
                        .into(ivPic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        double zhekou = 0;
        double zekouy = 0;

        // Selected materials add to both prices: SKU realPrice 12.0 with selected material
        // realPrices 2.0 and 3.0 shows 17.0, passed through MyUtils.format1.
        if (materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                if (materials.get(i).isX) {
                    zhekou = zhekou + Double.parseDouble(materials.get(i).originPrice);
                    zekouy = zekouy + Double.parseDouble(materials.get(i).realPrice);
                }
            }
        }
        // The stepper appears when the selected SKU is already in the cart, and the add button
        // when its count is 0.
        if (currentSelectTasteList != null && tvdlgPrice != null) {
            if (currentSelectTasteList.goodsNum > 0) {
                r_button.setVisibility(View.GONE);
                linearLayout_shop_sumbit.setVisibility(View.VISIBLE);
                tv_input_number_pop.setText(String.valueOf(currentSelectTasteList.goodsNum));
            } else {
                r_button.setVisibility(View.VISIBLE);
                linearLayout_shop_sumbit.setVisibility(View.GONE);
            }

            // Regular users see the struck-out origin total in tv_menber_price and the real total
            // in orange; members see the real total in dark text with the origin total in
            // tvdloldprice.
            if (!isVis) {
                relativeLayout3.setVisibility(View.GONE);
                tv_flag.setVisibility(View.VISIBLE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_menber_price.setText("¥ " + MyUtils.format1("" + (Double.parseDouble(currentSelectTasteList.originPrice) + zhekou)));
                tvdlgPrice.setText(MyUtils.format1("" + (Double.parseDouble(currentSelectTasteList.realPrice) + zekouy)));
                tvdlgPrice.setTextColor(Color.parseColor("#F6A179"));
                tv111.setTextColor(Color.parseColor("#F6A179"));
            } else {
                relativeLayout3.setVisibility(View.VISIBLE);
                tv_flag.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.GONE);
                tvdlgPrice.setText(MyUtils.format1("" + (Double.parseDouble(currentSelectTasteList.realPrice) + zekouy)));
                tvdlgPrice.setTextColor(Color.parseColor("#222222"));
                tv111.setTextColor(Color.parseColor("#222222"));
                tvdloldprice.setText("¥ " + MyUtils.format1("" + (Double.parseDouble(currentSelectTasteList.originPrice) + zhekou)));
            }
            tvdloldprice.setVisibility(View.VISIBLE);
        }
        if (currentSelectTasteList != null && (currentSelectTasteList.goodType == 2 || currentSelectTasteList.goodType == 2)) {

        }
        // This runs only when currentSelectTasteList is non-null.
        if (currentSelectTasteList != null) {
            MyUtils.setHidePrice(currentSelectTasteList.goodType, tvdloldprice, tv_menber_price, tv_flag);
        }
        if (currentSelectTasteList != null && tvdlgkucun != null) {
            tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");
        }
        if (currentSelectTasteList != null && tvdlselect != null) {
            tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_quan:
                // Without a token the login screen opens, the home banner timer is cancelled, and
                // the home activity is finished.
                if (!TextUtils.isEmpty(SPUtils.getTK())) {
                    startActivity(new Intent(getActivity(), CouponCenterActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    if (HomeFragment.timer != null) {
                        HomeFragment.timer.cancel();
                    }
                    if (HomeActivity.homeActivity != null) {
                        HomeActivity.homeActivity.finish();
                    }
                }
                break;
            case R.id.tv_store:
                // isx tells onResume not to reload categories when returning from the store
                // picker; the chosen store arrives in onActivityResult with request code 3.
                Constans.isx = true;
                Intent intent1 = new Intent(getActivity(), SelectMapActivity.class);
                intent1.putExtra("shopId", MyUtils.shop());
                intent1.putExtra("flag", "0");
                startActivityForResult(intent1, 3);
                break;
            case R.id.r_shop_num:
                startActivity(new Intent(getActivity(), ShopActivity.class));
                break;
            case R.id.r_soso:
                startActivity(new Intent(getActivity(), SeachWareActivity.class));
                break;
            case R.id.tv_you:
                // Panel choice sets filterType 1, hides the panel, moves the tick to tv_you and
                // relabels tv_brand.
                filterType = 1;
                tv_you.setTextColor(Color.parseColor("#F98B77"));
                tv_zong.setTextColor(Color.parseColor("#000000"));
                iv_two.setVisibility(View.VISIBLE);
                r30.setVisibility(View.GONE);
                iv_one.setVisibility(View.GONE);
                isopen = false;
                tv_brand.setText("新品优先");
                comon();
                break;
            case R.id.tv_zong:
                // The other panel choice sets filterType 6 with the tick on tv_zong.
                filterType = 6;
                tv_zong.setTextColor(Color.parseColor("#F98B77"));
                tv_you.setTextColor(Color.parseColor("#000000"));
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.GONE);
                r30.setVisibility(View.GONE);
                isopen = false;
                tv_brand.setText("综合排序");
                comon();
                break;
            case R.id.r_num:
                r30.setVisibility(View.GONE);
                isopen = false;
                // The quantity header cycles: any other mode goes to 3 with the up arrow, then
                // taps alternate 3, 2, 3. Example: from 1 a tap gives 3, the next 2, the next 3.
                if (filterType == 2 || filterType == 3) {
                    if (filterType == 2) {
                        filterType = 3;
                        selctun(tv_brand, iv_1);
                        selectOn(tv_num, iv_2, 0);
                        selctun(tv_price, iv_3);
                        comon();
                    } else if (filterType == 3) {
                        filterType = 2;
                        selctun(tv_brand, iv_1);
                        selectOn(tv_num, iv_2, 1);
                        selctun(tv_price, iv_3);
                        comon();
                    }

                } else {
                    filterType = 3;
                    selctun(tv_brand, iv_1);
                    selectOn(tv_num, iv_2, 0);
                    selctun(tv_price, iv_3);
                    comon();
                }
                break;
            case R.id.r_price:
                r30.setVisibility(View.GONE);
                isopen = false;
                // The price header works the same way with 5 (up arrow) and 4 (down arrow); the
                // first tap from any other mode gives 5.
                if (filterType == 4 || filterType == 5) {
                    if (filterType == 4) {
                        filterType = 5;
                        selctun(tv_brand, iv_1);
                        selctun(tv_num, iv_2);
                        selectOn(tv_price, iv_3, 0);
                        comon();
                    } else if (filterType == 5) {
                        filterType = 4;
                        selctun(tv_brand, iv_1);
                        selctun(tv_num, iv_2);
                        selectOn(tv_price, iv_3, 1);
                        comon();
                    }
                } else {
                    filterType = 5;
                    selctun(tv_brand, iv_1);
                    selctun(tv_num, iv_2);
                    selectOn(tv_price, iv_3, 0);
                    comon();
                }
                break;
            case R.id.tv_brand:
                // tv_brand only opens or closes the sort panel; filterType does not change until a
                // panel entry is tapped.
                if (!isopen) {
                    r30.setVisibility(View.VISIBLE);
                    isopen = true;
                } else {
                    r30.setVisibility(View.GONE);
                    isopen = false;
                }
                selectOn(tv_brand, iv_1, 0);
                selctun(tv_num, iv_2);
                selctun(tv_price, iv_3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 3:
                // A cancelled picker changes nothing, but the super call at the end still runs.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                dataBean = (StoreBean) intent.getSerializableExtra("store");
                if (!TextUtils.isEmpty(dataBean.id)) {
                    SPUtils.setValues("shopId", dataBean.id);
                    SPUtils.setValues("shopName", dataBean.shopName);
                    String aa = dataBean.startTime + "~" + dataBean.endTime;
                    SPUtils.setValues("time", aa);
                    SPUtils.setValues("distance", dataBean.distance);
                    SPUtils.setValues("startTime", dataBean.startTime);
                    SPUtils.setValues("endTime", dataBean.endTime);
                    SPUtils.setValues("latitude", dataBean.latitude);
                    SPUtils.setValues("longitude", dataBean.longitude);

                    SPUtils.setValues("deliveryArea", dataBean.deliveryArea);
                    SPUtils.setValues("deliveryStartTime", dataBean.deliveryStartTime);
                    SPUtils.setValues("deliveryEndTime", dataBean.deliveryEndTime);
                    tv_store.setText(dataBean.shopName);
                    comon();
                    // isHomeResh and isgo are raised so other screens and the next onResume
                    // refresh for the new store.
                    Constans.isHomeResh = true;
                    Constans.isgo = true;
                } else {
                    // A store without an id falls back to the online store and reloads the goods.
                    comonLine();
                    Constans.isHomeResh = true;
                    comon();
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Adapter for the left category column, one row per entry of list, each with its own embedded
     * sub-category list.
     */
    class SortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // The row is inflated again for every call instead of reusing the recycled view, so
            // each row always gets a fresh listener and sub-list adapter.
            view = getActivity().getLayoutInflater().inflate(R.layout.item_sort_text, null);
            TextView tv_sort = (TextView) MyUtils.getViewFromVH(view, R.id.tv_sort);
            RelativeLayout r = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r);
            ImageView iv_logo = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_logo);
            TextView tv_xian = (TextView) MyUtils.getViewFromVH(view, R.id.tv_xian);
            ListView mylistview = (ListView) MyUtils.getViewFromVH(view, R.id.mylistview);
            tv_sort.setText(list.get(position).getPidCategory().getCategoryName());
            Glide.with(getActivity())
                    .load("https://picture.shop.example" + list.get(position).getPidCategory().getBannerUrl())
                    .placeholder(R.mipmap.moren)
                    .error(R.mipmap.moren)
                    .into(iv_logo);
            // The selected row gets a white background, the side marker and bold text; the others
            // use the c_rule background.
            if (pos == position) {
                r.setBackgroundColor(getResources().getColor(R.color.white));
                tv_xian.setVisibility(View.VISIBLE);
                tv_sort.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                r.setBackgroundColor(getResources().getColor(R.color.c_rule));
                tv_sort.setTypeface(Typeface.DEFAULT);
                tv_xian.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isClickAllowed filters rapid repeat taps. Tapping the category that is already
                    // selected only collapses its sub-list.
                    if (MyUtils.isClickAllowed()) {
                        // Switching category resets the sub-list highlight, the bottom flag, the
                        // chip row and paging, then loads page 1 of the new category.
                        if (pos != position) {
                            pos = position;
                            twoPos = 0;
                            isbotom = false;
                            categoryId = Integer.parseInt(list.get(position).getPidCategory().getId());
                            sunCategory.clear();
                            SortBean sortBean = new SortBean();
                            sortBean.setId(categoryId + "");
                            sortBean.setCategoryName("全部");
                            sunCategory.add(sortBean);
                            if (list.get(pos).getSunCategory().size() > 0) {
                                sunCategory.addAll(list.get(pos).getSunCategory());
                            }
                            com9();
                            listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
                            list_ware.clear();
                            peagNo = 1;
                            // The adapter is created here if missing; otherwise it is notified so
                            // the cleared rows vanish before the new page arrives.
                            if (loadpter == null) {
                                loadpter = new Loadpter();
                                listView_ware.setAdapter(loadpter);
                            } else {
                                loadpter.notifyDataSetChanged();
                            }
                            getwre();
                            sortAdapter.notifyDataSetChanged();
                        } else {
                            mylistview.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Each row embeds its sub-categories; setListViewHeightBasedOnChildren is called so
            // the nested list is laid out at its full height inside the row.
            mylistview.setAdapter(new SubdAdpter(list.get(position).getSunCategory()));
            MyListView.setListViewHeightBasedOnChildren(mylistview);
            return view;
        }
    }

    /**
     * Adapter for a category's sub-categories; the highlighted row comes from the shared twoPos
     * field, so the same index is highlighted in every sub-list.
     */
    class SubdAdpter extends BaseAdapter {
        List<SortBean> subList = new ArrayList<>();

        public SubdAdpter(List<SortBean> subList) {
            this.subList = subList;
        }

        @Override
        public int getCount() {
            return subList.size();
        }

        @Override
        public Object getItem(int i) {
            return subList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_subd, null);
            }
            TextView tv = (TextView) MyUtils.getViewFromVH(view, R.id.tv);
            TextView tv_gone = (TextView) MyUtils.getViewFromVH(view, R.id.tv_xian);
            TextView tv_gone1 = (TextView) MyUtils.getViewFromVH(view, R.id.tv_xian1);
            TextView tv_gone2 = (TextView) MyUtils.getViewFromVH(view, R.id.tv_xian2);
            tv.setText(subList.get(position).getCategoryName());
            // Only the twoPos row gets the marker and accent colour; tv_xian2 is hidden in both
            // cases.
            if (twoPos == position) {
                tv_gone2.setVisibility(View.GONE);
                tv_gone.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.parseColor("#F98B77"));
            } else {
                tv_gone.setVisibility(View.GONE);
                tv_gone2.setVisibility(View.GONE);
                tv.setTextColor(Color.parseColor("#4D4D4D"));
            }
            // The extra tv_xian1 divider is shown only under the last sub-category.
            if (position == subList.size() - 1) {
                tv_gone1.setVisibility(View.VISIBLE);
            } else {
                tv_gone1.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A sub-category tap loads page 1 for that sub-category id, and
                    // notifyDataSetChanged moves the highlight.
                    twoPos = position;
                    listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
                    categoryId = Integer.parseInt(subList.get(position).getId());
                    list_ware.clear();
                    peagNo = 1;
                    getwre();
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Starts the fly-to-cart animation from v's window position toward the tv_dian badge, for adds
     * made from a list row.
     */
    public void comAmit(View v) {
        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
        final ImageView iv = new ImageView(getActivity());// 用来执行动画的View
        iv.setImageResource(R.mipmap.chunhong);// 设置动画View的图片
        OtherUtils.setAnim(iv, tv_dian, start_location, getActivity());// 开始执行动画
    }

    /**
     * Same animation for adds made inside the dialog; the dialog is passed on to
     * OtherUtils.setAnim.
     */
    public void comAmit(View v, Dialog dialog) {
        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
        final ImageView iv = new ImageView(getActivity());// 用来执行动画的View
        iv.setImageResource(R.mipmap.chunhong);// 设置动画View的图片
        OtherUtils.setAnim(dialog, iv, tv_dian, start_location, getActivity());// 开始执行动画
    }

    /**
     * Updates the amount of one cart line; operType 0 is the only value used here and is paired
     * with id 24, so the decrement response path also handles it.
     */
    public void editShop(int operType, String shopCartId, int i) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopCartId", shopCartId);
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("operType", String.valueOf(operType));
        myPostUtil.post("https://app.shop.example/app/good/cart/amount/update", this, i, getActivity(), true);
    }

    /**
     * Requests the spec rows and materials of a good (response id 17) for the current shop.
     */
    private void getSku(String id) {
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        }
        myPostUtil.pS("skuType", String.valueOf(1));
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("goodId", id);
        myPostUtil.post("https://app.shop.example/app/good/list/specNew", this, 17, getActivity(), false);
    }

    /**
     * Requests one SKU's detail (response id 8); isfirst is passed on as the last post argument.
     */
    private void getSkuBean(String skuId, boolean isfirst) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("skuId", skuId);
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.post("https://app.shop.example/app/good/sku", this, 8, getActivity(), isfirst);
    }

    public String getOneSkuId(String str) {
        return str.split(",")[0].split("@@")[1].split("@")[0].split("-")[0];
    }
    public String getOneSkuName(String str) {
        return str.split(",")[0].split("@@")[0];
    }
    public List<String> skuIdList(String str) {
        List<String> list = new ArrayList<>();
        list.clear();
        String[] str_arr = str.split("@@")[1].split("@");
        for (int i = 0; i < str_arr.length; i++) {
            list.add(str_arr[i].split("-")[0]);
        }
        return list;
    }

    /**
     * Rebuilds skuBeanStrs and posList around NewskuId and requests its detail. Row 0 is kept
     * whole when it contains NewskuId, and the ids of its selected value seed newarr5. Each later
     * row keeps only values sharing an id with newarr5, records its selected value, then narrows
     * newarr5 by that value.
     */
    public void comData() {
        skuBeanStrs.clear();
        List<String> newarr5 = new ArrayList<>();
        newarr5.clear();
        getSkuBean(NewskuId,true);
        for (int i = 0; i < skuIds.size(); i++) {
            if (i == 0) {
                // A value matches an id by the "@id-" pattern, which also matches after "@@", so
                // "S@@1-a" contains "@1-".
                if (skuIds.get(i).propertiesValue.contains("@"+NewskuId+"-")) {
                    SkuBeanStr skuBeanStr = new SkuBeanStr();
                    skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                    skuBeanStr.propertiesValue = skuIds.get(i).propertiesValue;
                    skuBeanStrs.add(skuBeanStr);

                    String[] newstr = skuIds.get(i).propertiesValue.split(",");
                    for (int j = 0; j < newstr.length; j++) {
                        if (newstr[j].contains("@"+NewskuId+"-")) {
                            newarr5.clear();
                            newarr5.addAll(skuIdList(newstr[j]));
                            posList.add(newstr[j]);
                        }
                    }
                }
            } else {
                // Example: row 0 "S@@1-a@2-b,L@@3-c" with NewskuId 1 gives newarr5 [1, 2]; row 1
                // "R@@1-a@3-c,B@@2-b" keeps both values, records "R@@1-a@3-c", and newarr5 becomes
                // [1].
                String[] newstr = skuIds.get(i).propertiesValue.split(",");
                String NewPoperstr = "";
                boolean isok = false;
                SkuBeanStr skuBeanStr = new SkuBeanStr();
                skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                for (int j = 0; j < newstr.length; j++) {
                    isok = false;
                    for (int k = 0; k < newarr5.size(); k++) {
                        if (newstr[j].contains("@"+newarr5.get(k)+"-")) {
                            isok = true;
                        }
                    }
                    if (newstr[j].contains("@"+NewskuId+"-")) {
                        posList.add(newstr[j]);
                    }
                    if (isok) {
                        if (j == newstr.length - 1) {
                            NewPoperstr = NewPoperstr + newstr[j];
                        } else {
                            NewPoperstr = NewPoperstr + newstr[j] + ",";
                        }
                    }
                }
                skuBeanStr.propertiesValue = NewPoperstr;
                skuBeanStrs.add(skuBeanStr);
                // posList holds at most one entry per row, so the guard skips narrowing when row i
                // had no value containing NewskuId.
                if (i<posList.size()){
                    newarr5.retainAll(skuIdList(posList.get(i)));
                }
            }
        }
    }
    /**
     * Deletes a cart line (response id 24, the same handler as a decrement), sending the line's
     * anccCode along with its cart id.
     */
    public void delShop(String ids, String anccCode) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("shopCartId", ids);
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("anccCode", anccCode);
        myPostUtil.post(Constans.removeShop, this, 24, getActivity(), true);
    }

    /**
     * Builds the spec dialog for the good at posware1, replacing any open one. Its views are kept
     * in fields because refreshDate and the cart responses repaint them after this method returns.
     */
    public void createRuidDialog() {
        if (dlgGouwu != null) {
            dlgGouwu.dismiss();
        }
        dlgGouwu = new Dialog(getActivity(), R.style.mydlgstyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_new_sort_tea, null);
        tv_input_number_pop = (TextView) view.findViewById(R.id.tv_input_number_pop);
        slistview = (ListView) view.findViewById(R.id.slistview);
        slistview.setVisibility(View.VISIBLE);
        slistview.setAdapter(new SpcLoadpter());
        r_button = (RelativeLayout) view.findViewById(R.id.r_button);
        dlgGouwu.setContentView(view);
        TextView tv_dlg_ok = (TextView) view.findViewById(R.id.tv_dlg_ok);
        TextView tv_add_shop = (TextView) view.findViewById(R.id.tv_add_shop);
        LinearLayout linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.r_dlg_ok);
        TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);
        linearLayout_shop_sumbit = (LinearLayout) view.findViewById(R.id.linearLayout_shop_sumbit);
        tv_menber_price = (TextView) view.findViewById(R.id.tv_menber_price);
        tv_flag = (TextView) view.findViewById(R.id.tv_flag);
        relativeLayout3 = (RelativeLayout) view.findViewById(R.id.relativeLayout3);
        tv111 = (TextView) view.findViewById(R.id.tv111);
        relativeLayout.setVisibility(View.VISIBLE);
        tv_ware_name.setText(list_ware.get(posware1).goodName);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button adds one unit after checking that a SKU with an id is
                // selected and that the cart count is below stock: count 5 with stock "5" is
                // refused with a toast.
                num = "1";
                if (currentSelectTasteList == null) {
                    ToastUtils.showCustomToast(getActivity(), "请选择规格");
                    return;
                }
                if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(getActivity(), "请选择规格");
                    return;
                }
                if (currentSelectTasteList!=null){
                    if (currentSelectTasteList.goodsNum >= Integer.parseInt(currentSelectTasteList.stock)) {
                        ToastUtils.showCustomToast(getActivity(), "库存不足");
                        return;
                    }
                }
                viewflag = tv_dlg_ok;
                recordenter = "2";
                addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
            }
        });
        ImageView iv_reduce = (ImageView) view.findViewById(R.id.iv_reduce);
        ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
        ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        tvdlgPrice = (TextView) view.findViewById(R.id.tv_price);
        tvdloldprice = (TextView) view.findViewById(R.id.tv_old_price);
        relativeLayout3_dl = (RelativeLayout) view.findViewById(R.id.relativeLayout3);
        tvdlgkucun = (TextView) view.findViewById(R.id.tv_kucun);
        tvdlselect = (TextView) view.findViewById(R.id.tv_select);
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(getActivity(), "请选择一种规格");
                    return;
                }
                // Count above 1 decrements one unit; count exactly 1 deletes the cart line; count
                // 0 sends nothing.
                if (currentSelectTasteList.goodsNum - 1 > 0) {
                    editShop(0, currentSelectTasteList.shopCartId, 24);
                } else if (currentSelectTasteList.goodsNum - 1 == 0) {
                    delShop(currentSelectTasteList.shopCartId, currentSelectTasteList.anccCode);
                }
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(getActivity(), "请选择一种规格");
                    return;
                }
                num = "1";
                // An add is allowed while the new count stays within stock: count 4 with stock "5"
                // is sent, count 5 is refused with the current stock shown.
                if (currentSelectTasteList.goodsNum + 1 <= Integer.parseInt(currentSelectTasteList.stock)) {
                    viewflag = iv_add;
                    recordenter = "2";
                    addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
                } else {
                    ToastUtils.showCustomToast(getActivity(), "当前最大库存为" + currentSelectTasteList.stock);
                }

            }
        });

        mFlowKouweiLayout = (FlowLayout) view.findViewById(R.id.type_kouwei_flow);
        // The check-box flow used by addKouweiType stays hidden; spec choices come from the
        // SpcLoadpter list.
        mFlowKouweiLayout.setVisibility(View.GONE);
        view.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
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
        dlgGouwu.show();
        // The dialog is open, so list rows may start another spec request.
        isclick = true;
    }

    /**
     * Adapter for the goods rows in list_ware. Views are recycled, so every visibility and text is
     * set on each bind instead of relying on the previous row's state.
     */
    class Loadpter extends BaseAdapter {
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_sort_ware, null);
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
            RelativeLayout relativeLayout2 = (RelativeLayout) MyUtils.getViewFromVH(view, R.id.r22);
            ImageView iv_xinpin = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_xinpin);
            TextView tv_chakan = (TextView) MyUtils.getViewFromVH(view, R.id.tv_chakan);
            iv_xinpin.setVisibility(View.GONE);
            // New-goods badge shows only when isNewGoods is "1".
            if (list_ware.get(position).isNewGoods.equals("1")) {
                iv_xinpin.setVisibility(View.VISIBLE);
            }
            MyUtils.StockStutas(tv_status, list_ware.get(position).goodStockTotal);
            iv_add_shop.setImageResource(R.mipmap.fenlei_jiagou);
            // Out-of-stock goods get the grey cart icon and never show the quantity stepper.
            if (list_ware.get(position).goodStockTotal <= 0) {
                iv_add_shop.setImageResource(R.mipmap.huijia);
            }
            iv_reduce.setVisibility(View.GONE);
            tv_input_number.setVisibility(View.GONE);
            if (list_ware.get(position).goodStockTotal > 0) {
                MyUtils.HidingUI(list_ware.get(position).goodsNum + "", iv_reduce, iv_add_shop, tv_input_number);
            }
            tv_input_number.setText(String.valueOf(list_ware.get(position).goodsNum));
            tv_activity_meno.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(MyUtils.activityMemo(list_ware.get(position)))) {
                tv_activity_meno.setVisibility(View.VISIBLE);
                tv_activity_meno.setText(MyUtils.activityMemo(list_ware.get(position)));
            }
            Glide.with(getActivity())
                    .load("https://picture.shop.example" + list_ware.get(position).imageUrl)
                    .placeholder(R.mipmap.moren)
                    .error(R.mipmap.moren)
                    .into(iv_ware);
            tv_title.setText(list_ware.get(position).goodName);
            // Regular users see realPrice in tv_price1 and originPrice in tv_price; members see
            // realPrice in tv_price and the struck-out originPrice in tv_menber_price.
            if (!isVis) {
                tv_flag.setVisibility(View.VISIBLE);
                tv_price1.setVisibility(View.VISIBLE);
                tv_price1.setText("¥ " + list_ware.get(position).realPrice);
                tv_price.setText("¥ " + list_ware.get(position).originPrice);
                tv_menber_price.setVisibility(View.GONE);

            } else {
                tv_flag.setVisibility(View.GONE);
                tv_price1.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_price.setText("¥ " + list_ware.get(position).realPrice);

            }
            if (TextUtils.isEmpty(list_ware.get(position).pointNames)) {
                tv_spec.setVisibility(View.GONE);
            } else {
                tv_spec.setVisibility(View.VISIBLE);
                // Comma-separated point names are shown with spaces between them.
                tv_spec.setText(list_ware.get(position).pointNames.replaceAll(",", " "));
            }
            tv_menber_price.setText("¥ " + list_ware.get(position).originPrice);
            MyUtils.setHidePrice(list_ware.get(position).goodType, tv_menber_price, tv_price1, tv_flag);
            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding needs a login; without a token the login screen opens and the home
                    // screen is closed.
                    if (!TextUtils.isEmpty(SPUtils.getTK())) {
                        if (list_ware.get(position).goodStockTotal <= 0) {
                            return;
                        }
                        // A single sku id that is not goodType 4 is added directly, with the
                        // skuIds string used as the sku id; others open the spec dialog.
                        if (list_ware.get(position).skuIds.split(",").length == 1 && list_ware.get(position).goodType != 4) {
                            if (list_ware.get(position).stock > 0) {
                                num = "1";
                                viewflag = view;
                                recordenter = "1";
                                posware1 = position;
                                addShop(list_ware.get(position).id, num, list_ware.get(position).skuIds);
                            } else {
                                ToastUtils.showCustomToast(getActivity(), "库存不足!");
                            }

                        } else {
                            // isclick lets only one spec request run; the page load and
                            // createRuidDialog set it back.
                            if (isclick) {
                                isclick = false;
                                skuIds.clear();
                                skuDetailBeans.clear();
                                materials.clear();
                                posware1 = position;
                                // Clearing the selection before the request makes the SKU detail
                                // response the source of the next selection.
                                currentSelectTasteList = null;
                                getSku(list_ware.get(position).id);
                            }

                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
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
                public void onClick(View view) {
                    // A plain good decrements its cart line, or deletes it when one unit is left;
                    // a multi-spec good reopens the spec dialog instead, since the unit to remove
                    // depends on the SKU.
                    if (list_ware.get(position).skuIds.split(",").length == 1 && list_ware.get(position).goodType != 4) {
                        if (Integer.parseInt(list_ware.get(position).goodsNum) - 1 > 0) {
                            posware1 = position;
                            num = "1";
                            editShop(0, list_ware.get(posware1).shopCartId, 24);
                        } else if (Integer.parseInt(list_ware.get(position).goodsNum) - 1 == 0) {
                            posware1 = position;
                            num = "1";
                            delShop(list_ware.get(position).shopCartId, list_ware.get(position).anccCode);
                        }
                    } else {
                        skuIds.clear();
                        skuDetailBeans.clear();
                        materials.clear();
                        posware1 = position;
                        currentSelectTasteList = null;
                        getSku(list_ware.get(position).id);
                    }

                }
            });
            tv_chakan.setVisibility(View.GONE);
            // The tv_chakan footer appears only on the last row once the category has no more
            // pages.
            if (isbotom && position == list_ware.size() - 1) {
                tv_chakan.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            tv_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Tapping the image, the title or any price opens the detail screen with the good id
            // and activityType "0", after logging the same event name.
            iv_ware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.lansaria.app.tool.MyUtils.OnEvent(getActivity(), "分类-商品详情");
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.lansaria.app.tool.MyUtils.OnEvent(getActivity(), "分类-商品详情");
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.lansaria.app.tool.MyUtils.OnEvent(getActivity(), "分类-商品详情");
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_menber_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.lansaria.app.tool.MyUtils.OnEvent(getActivity(), "分类-商品详情");
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.lansaria.app.tool.MyUtils.OnEvent(getActivity(), "分类-商品详情");
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            tv_price1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.lansaria.app.tool.MyUtils.OnEvent(getActivity(), "分类-商品详情");
                    Intent intent = new Intent(getActivity(), WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    intent.putExtra("activityType", String.valueOf(0));
                    startActivity(intent);
                }
            });
            // The member price line is always drawn struck through.
            tv_menber_price.getPaint().setAntiAlias(true);
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            return view;
        }
    }

    /**
     * Adapter for the dialog's spec rows, one row per skuBeanStrs entry with a chip per value; the
     * value containing NewskuId is highlighted.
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = (TextView) MyUtils.getViewFromVH(view, R.id.tv_dlg_spec);
            FlowLayout mFlowLayout = (FlowLayout) MyUtils.getViewFromVH(view, R.id.type_kouwei_flow);
            LinearLayout linearLayout_material = (LinearLayout) MyUtils.getViewFromVH(view, R.id.l_mater);

            ListView slistview_material = (ListView) MyUtils.getViewFromVH(view, R.id.slistview_material);
            TextView tv_mater = (TextView) MyUtils.getViewFromVH(view, R.id.tv_mater);

            tv_dlg_spec.setText(skuBeanStrs.get(position).propertiesName);
            LayoutInflater flater = LayoutInflater.from(getActivity());
            mFlowLayout.removeAllViews();
            for (int i = 0; i < skuBeanStrs.get(position).propertiesValue.split(",").length; i++) {
                View v = flater.inflate(R.layout.item_new_gui2, null, false);
                TextView tv_check = (TextView) v.findViewById(R.id.tv_check);
                // A value with an empty name gets no visible chip.
                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[i]))){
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
                int finalI = i;
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A chip tap finds a SKU matching the new value: if NewskuId is already
                        // among its ids nothing changes; one id is taken directly; otherwise the
                        // ids are narrowed by earlier rows' selections, then by later rows' first
                        // values. Example: ids [4, 5] with row 0 selection ids [5, 6] give
                        // NewskuId 5.
                        arr7.clear();
                        arr7.addAll(skuIdList(skuBeanStrs.get(position).propertiesValue.split(",")[finalI]));
                        boolean isok = true;
                        for (int j = 0; j < arr7.size(); j++){
                            if (NewskuId.equals(arr7.get(j))){
                                isok = false;
                            }
                        }
                        if (isok){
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
                                if (arr7.size()>1){
                                    for (int j = position+1; j < skuIds.size(); j++) {
                                        arr7.retainAll(skuIdList(skuIds.get(j).propertiesValue.split(",")[0]));
                                        if (arr7.size()>0) {
                                            NewskuId = arr7.get(0);
                                        }
                                    }
                                }
                            }
                        }
                        // The rows are rebuilt for the new NewskuId and a new adapter forces every
                        // chip to be recoloured.
                        posList.clear();
                        comData();
                        slistview.setAdapter(new SpcLoadpter());
                    }
                });
                mFlowLayout.addView(v);
            }
            linearLayout_material.setVisibility(View.GONE);
            tv_mater.setVisibility(View.GONE);
            slistview_material.setVisibility(View.GONE);

            // Materials are listed once, under the last spec row only.
            if (materials.size() > 0 && position == skuBeanStrs.size() - 1) {
                linearLayout_material.setVisibility(View.VISIBLE);
                tv_mater.setVisibility(View.VISIBLE);
                slistview_material.setVisibility(View.VISIBLE);
                slistview_material.setAdapter(new SpcLoadpterMaterial());
            }
            return view;
        }
    }

    /**
     * Single-row adapter that lists every material as a toggle chip, priced with originPrice for
     * regular users and realPrice for members.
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = (TextView) MyUtils.getViewFromVH(view, R.id.tv_dlg_spec);
            FlowLayout mFlowLayout = (FlowLayout) MyUtils.getViewFromVH(view, R.id.type_kouwei_flow);
            tv_dlg_spec.setVisibility(View.GONE);
            LayoutInflater flater = LayoutInflater.from(getActivity());
            mFlowLayout.removeAllViews();
            for (int i = 0; i < materials.size(); i++) {
                View v = flater.inflate(R.layout.item_new_gui2, null, false);
                TextView tv_check = (TextView) v.findViewById(R.id.tv_check);
                if (!isVis) {
                    tv_check.setText(materials.get(i).goodName + "( ¥" + materials.get(i).originPrice + ")");
                } else {
                    tv_check.setText(materials.get(i).goodName + "( ¥" + materials.get(i).realPrice + ")");
                }
                tv_check.setVisibility(View.VISIBLE);
                tv_check.setTextColor(Color.parseColor("#222222"));
                tv_check.setBackgroundResource(R.drawable.shape_type_check_normal);
                if (materials.get(i).isX) {
                    tv_check.setTextColor(Color.parseColor("#F37C44"));
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                int finalI = i;
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggling isX changes both the dialog totals through refreshDate and the
                        // materialIds that addShop sends; notifyDataSetChanged recolours the
                        // chips.
                        if (materials.get(finalI).isX) {
                            materials.get(finalI).isX = false;
                        } else {
                            materials.get(finalI).isX = true;
                        }
                        refreshDate();
                        notifyDataSetChanged();
                    }
                });
                mFlowLayout.addView(v);
            }
            return view;
        }
    }
}
