/*
 * Shows a paged, pull-to-refresh list of goods searched with the coupon id passed in the intent,
 * lets the user add a good to the cart, and keeps a cart-count badge current. Each network call is
 * posted through MyPostUtil with this activity as listener, and returnJsonResult branches on the
 * request code: 3 for a goods page, 6 for the cart count, 7 for an add-to-cart, 8 for one SKU's
 * detail and 17 for a good's spec rows. A good with a single SKU is added straight from its row. A
 * good with several SKUs fetches its spec rows, picks a default SKU id and opens a dialog where
 * the user picks one value per row and a quantity. The chosen id is held in NewskuId, the rows
 * shown for it in skuBeanStrs and the fetched detail in currentSelectTasteList, and the dialog
 * adapter, comData and the response handler all share these fields.
 */
package com.lansaria.app.ware;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.GetSkuBeanData;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.bean.SkuBeanStr;
import com.lansaria.app.bean.SkuData;
import com.lansaria.app.bean.SkuDetailBean;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareLikeData;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.FlowLayout;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request posted with this activity as listener reports back through returnJsonResult, and
 * the int passed to post is the request code that method switches on.
 */
public class SpeciallyWareActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    PullToRefreshListView listView_ware;
    RelativeLayout r_shop;
    TextView tv_dian;

    /**
     * Page number, starting at 1; getwre turns it into an offset, so page 3 with pageSize 10 asks
     * for offset 20.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    /**
     * Accumulates every page loaded since the last comon reset; Loadpter reads it directly, and
     * the dialog title reads it at posware1.
     */
    List<WareBean> list_ware = new ArrayList<>();
    Loadpter loadpter;

    /**
     * The spec dialog. createRuidDialog dismisses the previous one before building a new one, and
     * the add-to-cart animation is played against it when recordenter is "2".
     */
    Dialog dlgGouwu;
    /**
     * Cart item count last reported by request 6, raised locally by num after each successful add.
     */
    public int flag;
    /**
     * View the add-to-cart animation starts from: either the tapped row button or the dialog's OK
     * text.
     */
    public View viewflag;
    /**
     * Quantity sent with the latest add-to-cart request, read back when request 7 succeeds in
     * order to raise flag.
     */
    private String num = "1";
    EditText etNum;
    public String couponsId;
    ImageView ivPic;
    TextView tvdlgPrice, tvdlgkucun, tvdlselect;
    CheckBox currentSelectChildrenChecktype;
    FlowLayout mFlowKouweiLayout;
    RelativeLayout relativeLayout3,relativeLayout3_dl;
    TextView tv111,tv_menber_price,tv_flag,tvdloldprice;
    /**
     * Spec rows of the good being configured, filled by request 17 and cleared before each new
     * getSku. Each propertiesValue is a comma list of entries: a value name before "@@", then dash
     * pairs joined by "@" whose first halves are SKU ids.
     */
    List<SkuBean> skuIds = new ArrayList<>();
    /**
     * Holds at most one element, the detail from the latest request 8.
     */
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();

    ListView slistview;
    int posware = -1;
    /**
     * Guards the multi-SKU add button against a second spec request; it is cleared on tap and set
     * back by getwre and by createRuidDialog.
     */
    public boolean isclick = true;
    /**
     * List position of the good whose spec dialog is open, used for the dialog title.
     */
    private int posware1 = -1;
    /**
     * Where the pending add-to-cart came from, "1" for the row button and "2" for the dialog; it
     * decides which comAmit overload runs on success.
     */
    public String recordenter = "-1";

    /**
     * Rows shown by SpcLoadpter for the current NewskuId, rebuilt by comData: the first row whole,
     * and later rows cut down to entries that still combine with the selections above them.
     */
    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();
    /**
     * Selected entry of each row (the one containing NewskuId), in row order, as collected by
     * comData. Callers clear it before calling comData because comData only appends.
     */
    List<String> posList = new ArrayList<>();
    /**
     * Scratch list of candidate SKU ids for a tapped chip in SpcLoadpter.
     */
    List<String> arr7 = new ArrayList<>();
    /**
     * Currently selected SKU id; chips whose entry contains "@" + NewskuId + "-" are highlighted.
     */
    public String NewskuId;
    /**
     * Dialog quantity text, kept across dialogs by the TextWatcher, so a reopened dialog starts
     * with the last value typed.
     */
    private String num_str = "1";
    /**
     * Detail of the selected SKU. It is null between a multi-SKU tap and the arrival of request 8,
     * and during that time the dialog buttons refuse to act.
     */
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specially_ware);
        // Without a stored token the user is sent to login and this screen closes, so UI and its
        // requests never run.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else UI();
    }

    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("商品列表");
        r_shop = findViewById(R.id.r_shop);
        listView_ware = findViewById(R.id.listview_ware);
        tv_dian = findViewById(R.id.tv_dian);
        // The coupon id from the launching intent goes with every search request in getwre.
        couponsId = getIntent().getStringExtra("couponsId");
        findViewById(R.id.r_shop_num).setOnClickListener(this);
        // Both directions are enabled: pulling down reloads from page 1, and pulling up loads the
        // next page.
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        listView_ware.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The next page is requested only when rows are shown and the last page was not
                // short. Otherwise the spinner is stopped here, because no response will arrive to
                // stop it.
                if (MyUtils.listViewCount(listView_ware) > 0 && !isbottom) {
                    peagNo++;
                    getwre();
                } else {
                    listView_ware.onRefreshComplete();
                }
            }
        });
        comon();
    }

    private void comon() {
        // Restores both pull directions, because an earlier short page switched the list to
        // pull-from-start only.
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        // Clearing and notifying before the request keeps stale rows off screen while page 1
        // loads; new rows are appended by request 3.
        list_ware.clear();
        if (loadpter != null) {
            loadpter.notifyDataSetChanged();
        }
        peagNo = 1;
        isbottom = false;
        getwre();
    }

    private void getwre() {
        // Re-enables the multi-SKU add buttons whenever a page is requested.
        isclick = true;
        String url = "https://app.mall.example/app/good/search";
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        // offset = (page - 1) * pageSize, so page 1 gives 0 and page 2 gives 10.
        util.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        util.pS("limit", pageSize + "");
        util.pS("shopId", MyUtils.shop());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("couponsId", couponsId);
        util.pS("filterType", "0");
        util.post(url, this, 3, this, true);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen, and the cart badge area opens ShopActivity.
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_shop_num:
                startActivity(new Intent(this, ShopActivity.class));
                break;
        }
    }

    public List<String> skuIdList(String str) {
        List<String> strings = new ArrayList<>();
        strings.clear();
        String[] strs = str.split("@@");
        String[] s = strs[1].split("@");//0-1,1-2
        for (int i = 0; i < s.length; i++) {
            String[] s1 = s[i].split("-");
            strings.add(s1[0]);
        }
        return strings;
    }

    public String getOneSkuName(String strs) {
        String[] str = strs.split(",");
        String[] str1 = str[0].split("@@");
        return str1[0];//红色
    }

    /**
     * Rebuilds skuBeanStrs for NewskuId. Row 0 is kept whole if one of its entries contains
     * NewskuId, and that entry's ids seed alssku. Each later row keeps only entries sharing an id
     * with alssku, and then alssku is narrowed by that row's selected entry. As a result, each row
     * only offers values that can still be combined with the choices above it. posList must be
     * empty on entry.
     */
    public void comData() {
        skuBeanStrs.clear();
        boolean issame = false;
        List<String> alssku = new ArrayList<>();
        alssku.clear();
        // The detail request is only sent here. Its response later replaces currentSelectTasteList
        // and refreshes the dialog's prices and stock.
        getSkuBean(NewskuId, true);
        for (int i = 0; i < skuIds.size(); i++) {
            if (i == 0) { //查询第一行数据
                // If row 0 has no entry with NewskuId, that row is left out and alssku stays
                // empty, so every later row gets an empty value string.
                if (skuIds.get(i).propertiesValue.contains("@" + NewskuId + "-")) {//判断整行中有没有该id，如果有进行查询
                    SkuBeanStr str1 = new SkuBeanStr();
                    str1.propertiesName = skuIds.get(i).propertiesName;
                    str1.propertiesValue = skuIds.get(i).propertiesValue;
                    skuBeanStrs.add(str1);
                    String strs[] = skuIds.get(i).propertiesValue.split(",");

                    for (int j = 0; j < strs.length; j++) {
                        // The matching entry's ids become the candidate set, and the entry itself
                        // is recorded as row 0's selection.
                        if (strs[j].contains("@" + NewskuId + "-")) {
                            alssku.clear();
                            alssku.addAll(skuIdList(strs[j]));
                            posList.add(strs[j]);
                        }
                    }

                }
            } else {
                String strs[] = skuIds.get(i).propertiesValue.split(",");
                SkuBeanStr str1 = new SkuBeanStr();
                str1.propertiesName = skuIds.get(i).propertiesName;
                String propertiesName = "";
                for (int j = 0; j < strs.length; j++) {
                    issame = false;
                    for (int k = 0; k < alssku.size(); k++) {
                        // An entry survives when any of its ids is still a candidate. For example,
                        // with alssku [15, 18], "Large@@15-2" is kept and "Small@@21-1" is
                        // dropped.
                        if (strs[j].contains("@" + alssku.get(k) + "-")) {
                            issame = true;
                        }
                    }
                    // Records this row's selected entry, so posList.get(i) lines up with row i
                    // when every row holds one entry with NewskuId.
                    if (strs[j].contains("@" + NewskuId + "-")) {//用来存放默认选中的skuid
                        posList.add(strs[j]);
                    }
                    if (issame) {
                        if (j == strs.length - 1) {
                            propertiesName = propertiesName + strs[j];
                        } else {
                            propertiesName = propertiesName + strs[j] + ",";
                        }
                    }
                }
                str1.propertiesValue = propertiesName;
                skuBeanStrs.add(str1);

                // Narrowing is skipped when posList has no entry at index i.
                if (i < posList.size()) {//防止出现 新添加的行

                    List<String> listsatr = skuIdList(posList.get(i));

                    // Because narrowing happens after filtering, row i+1 is filtered by the ids
                    // common to every selection made so far.
                    alssku.retainAll(listsatr);
                }
            }
        }

    }

    @Override
    public void returnJsonResult(String json, int requestCode) {
        // Stops the pull-to-refresh spinner on every response, whatever its request code.
        if (listView_ware != null) {
            listView_ware.onRefreshComplete();
        }
        // Empty bodies and the literal text "null" are ignored.
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (requestCode) {
                case 3:
                    try {
                        WareLikeData wareLikeData = JSON.parseObject(json, WareLikeData.class);
                        if (wareLikeData.isSuccess()) {
                            // Pages are appended here; only comon clears the list for a fresh
                            // load.
                            list_ware.addAll(wareLikeData.data.goods);
                            // When there are no goods at all, the list is hidden and r_shop is
                            // shown in its place.
                            if (list_ware.size() == 0) {
                                listView_ware.setVisibility(View.GONE);
                                r_shop.setVisibility(View.VISIBLE);

                            } else {
                                listView_ware.setVisibility(View.VISIBLE);
                                r_shop.setVisibility(View.GONE);
                            }

                            // The adapter is created on the first successful page and only
                            // notified after that.
                            if (loadpter == null) {
                                loadpter = new Loadpter();
                                listView_ware.setAdapter(loadpter);
                            } else {
                                loadpter.notifyDataSetChanged();
                            }
                            // A page shorter than pageSize is the last one. For example, 7 goods
                            // with pageSize 10 sets isbottom and leaves only pull-down enabled.
                            if (pageSize > wareLikeData.data.goods.size()) {
                                isbottom = true;
                                listView_ware.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(json);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            // The cart count arrives as a string in data; a non-numeric value
                            // throws, and the exception is only printed.
                            flag = Integer.parseInt(jsonObject.getString("data"));
                            if (flag > 0) {
                                tv_dian.setVisibility(View.VISIBLE);
                                // The badge caps at "99+"; counts from 1 to 99 are shown padded
                                // with spaces, and 0 or less hides the badge.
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
                        com.alibaba.fastjson.JSONObject jsonObject1 = JSON.parseObject(json);
                        if (jsonObject1 != null && jsonObject1.getBoolean("success")) {
                            // On success, the animation starts from viewflag, and an add made from
                            // the dialog uses the overload that takes the dialog.
                            if (recordenter.equals("1")) {
                                comAmit(viewflag);
                            } else if (recordenter.equals("2")) {
                                comAmit(viewflag, dlgGouwu);
                            }

                            // The badge is updated locally by the added quantity instead of being
                            // refetched. For example, flag 98 plus num 3 gives 101, shown as
                            // "99+".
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
                            // On failure the server message is shown as a toast, and the badge
                            // stays hidden until the next count request, such as on resume.
                            ToastUtils.showCustomToast(this, jsonObject1.getString("message"));
                            tv_dian.setText("");
                            tv_dian.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // SKU detail for NewskuId; it becomes the dialog's current selection and
                    // drives refreshDate.
                    SkuData skuData = JSON.parseObject(json, SkuData.class);
                    if (skuData.isSuccess()) {
                        skuDetailBeans.clear();
                        skuDetailBeans.add(skuData.data);
                        currentSelectTasteList = skuDetailBeans.get(0);
                        refreshDate();
                    }
                    break;
                case 17:
                    // Spec rows for the tapped good. The default SKU id is the first id shared by
                    // the first entry of every row, found step by step. With first entries holding
                    // [12, 15] and [15, 18], the shared set is [15], so NewskuId becomes 15. If a
                    // row empties the shared set, NewskuId keeps the id from the previous step.
                    GetSkuBeanData skuidsData = JSON.parseObject(json, GetSkuBeanData.class);
                    if (skuidsData.isSuccess()) {
                        skuIds.addAll(skuidsData.data.list);
                        skuBeanStrs.clear();
                        if (skuIds.size() > 0) {
                            List<String> alssku = new ArrayList<>();
                            alssku.clear();
                            posList.clear();
                            String strs[] = skuIds.get(0).propertiesValue.split(",");
                            alssku.addAll(skuIdList(strs[0]));
                            for (int i = 0; i < skuIds.size(); i++) {
                                posList.add(skuIds.get(i).propertiesValue.split(",")[0]);
                                alssku.retainAll(skuIdList(posList.get(i)));
                                if(alssku.size()>0){
                                    NewskuId = alssku.get(0);
                                }
                            }
                            // posList served only as scratch for the default pick, and comData
                            // appends to it, so it must start empty.
                            posList.clear();
                            comData();
                            // The dialog is built at once, and refreshDate fills its price and
                            // stock views when request 8 answers.
                            createRuidDialog();
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Plays the add-to-cart animation from the tapped view's window position toward the cart badge
     * tv_dian, using a new ball image for each call.
     */
    public void comAmit(View v) {
        //加入购物车动画
        //获取点击位置
        int[] startPos = new int[2];
        v.getLocationInWindow(startPos);
        //创建小圆点
        ImageView ball = new ImageView(this);
        ball.setImageResource(R.mipmap.chunhong);
        //执行动画
        OtherUtils.setAnim(ball, tv_dian, startPos, this);
    }

    /**
     * Same animation for an add made inside the dialog; the dialog is passed to OtherUtils.setAnim
     * along with the start position.
     */
    public void comAmit(View v, Dialog dialog) {
        //加入购物车动画
        //获取点击位置
        int[] startPos = new int[2];
        v.getLocationInWindow(startPos);
        //创建小圆点
        ImageView ball = new ImageView(this);
        ball.setImageResource(R.mipmap.chunhong);
        //执行动画
        OtherUtils.setAnim(dialog, ball, tv_dian, startPos, this);
    }

    /**
     * List adapter over list_ware. Each row shows the image, name, stock status, prices and an add
     * button, and tapping the row opens the good's detail.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each visibility is set again for every row; otherwise a reused
            // row would keep the previous good's state.
            convertView = convertView == null ? getLayoutInflater()
                    .inflate(R.layout.item_ware_foot, null) : convertView;
            ImageView imageViewtop = MyUtils.getViewFromVH(convertView, R.id.iv_paihang);
            ImageView iv_ware = MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView huiyuan = MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            ImageView add = MyUtils.getViewFromVH(convertView, R.id.iv_add_shop);
            TextView tv_spec = MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_price1 = MyUtils.getViewFromVH(convertView, R.id.tv_price1);
            TextView tv_price2 = MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tvFlag = MyUtils.getViewFromVH(convertView, R.id.tv_flag);
            TextView tv_status = MyUtils.getViewFromVH(convertView, R.id.tv_status);
            TextView tv_meno = MyUtils.getViewFromVH(convertView, R.id.tv_activity_meno);
            ImageView add_new = MyUtils.getViewFromVH(convertView, R.id.iv_xinpin);
            TextView tv88 = MyUtils.getViewFromVH(convertView, R.id.tv88);
            // Image paths are relative and are joined to the picture host; moren is shown while
            // loading and on error.
            Glide.with(SpeciallyWareActivity.this).load("https://picture.mall.example" + list_ware.get(position).imageUrl).
                    transform(new GlideRoundTransform(SpeciallyWareActivity.this, 8)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_title.setText(list_ware.get(position).goodName);
            tv_status.setVisibility(View.GONE);
            MyUtils.StockStutas(tv_status, list_ware.get(position).goodStockTotal);
            add.setImageResource(R.mipmap.fenlei_jiagou);
            // Out-of-stock goods get the grey cart icon, and the click handler below ignores them
            // as well.
            if (list_ware.get(position).goodStockTotal <= 0) {
                add.setImageResource(R.mipmap.huijia);
            }
            tv_meno.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(MyUtils.activityMemo(list_ware.get(position)))) {
                tv_meno.setVisibility(View.VISIBLE);
                tv_meno.setText(MyUtils.activityMemo(list_ware.get(position)));
            }
            add_new.setVisibility(View.GONE);
            if (list_ware.get(position).isNewGoods.equals("1")) {
                add_new.setVisibility(View.VISIBLE);
            }
            // isVis picks between two price layouts. When false, the real price is shown with a
            // flag and the origin price is greyed. When true, the real price goes in tv_price, and
            // the origin price goes in the struck-through huiyuan.
            if (!isVis) {
                tvFlag.setVisibility(View.VISIBLE);
                tv_price1.setVisibility(View.VISIBLE);
                tv88.setTextColor(Color.parseColor("#ffcecece"));
                tv_price2.setTextColor(Color.parseColor("#ffcecece"));
                tv_price1.setText("¥ " + list_ware.get(position).realPrice);
                tv_price2.setText(list_ware.get(position).originPrice + "");
                huiyuan.setVisibility(View.GONE);
            } else {
                tvFlag.setVisibility(View.GONE);
                tv_price1.setVisibility(View.GONE);
                huiyuan.setVisibility(View.VISIBLE);
                tv_price2.setText(list_ware.get(position).realPrice + "");
            }
            // setHidePrice runs after the isVis branch, so it has the last word over these views
            // for the good's type.
            MyUtils.setHidePrice(list_ware.get(position).goodType, huiyuan, tv_price1, tvFlag);
            imageViewtop.setVisibility(View.GONE);
            if (position == 0) {
                imageViewtop.setVisibility(View.VISIBLE);
                imageViewtop.setImageResource(R.mipmap.jinpai);
            } else if (position == 1) {
                imageViewtop.setVisibility(View.VISIBLE);
                imageViewtop.setImageResource(R.mipmap.tongpai2);
            } else if (position == 2) {
                imageViewtop.setVisibility(View.VISIBLE);
                imageViewtop.setImageResource(R.mipmap.tongpai3);
            }
            huiyuan.setText("¥ " + list_ware.get(position).originPrice);

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_ware.get(position).goodStockTotal > 0) {
                        // One comma-separated entry in skuIds means a single SKU, which is added
                        // with quantity 1 and no dialog.
                        String[] strings = list_ware.get(position).skuIds.split(",");
                        if (strings.length == 1) {
                            num = "1";
                            viewflag = v;
                            recordenter = "1";
                            addShop(list_ware.get(position).id, "1", list_ware.get(position).skuIds);
                        } else {
                            // isclick blocks repeated spec requests while one is pending. The
                            // previous good's spec state is wiped so the dialog cannot act on it.
                            if (isclick) {
                                isclick = false;
                                skuIds.clear();
                                skuDetailBeans.clear();
                                // Null makes the dialog's buttons refuse to act until request 8
                                // supplies the new SKU detail.
                                currentSelectTasteList = null;
                                posware1 = position;
                                getSku(list_ware.get(position).id);
                            }
                        }
                    }
                }
            });

            // Tapping anywhere else on the row opens WareDetailActivity, with the good's id passed
            // as goodId.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpeciallyWareActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    startActivity(intent);

                }
            });
            huiyuan.getPaint().setAntiAlias(true);//抗锯齿
            // The strike-through marks the origin price in huiyuan as the former price.
            huiyuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            imageViewtop.setVisibility(View.GONE);
            return convertView;
        }

    }

    /**
     * Asks for the cart item count with request code 6.
     */
    private void getCount() {
        String url = "https://app.mall.example/app/good/cart/count";
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("token", SPUtils.getTK());
        util.post(url, this, 6, this, true);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the badge catches up after the user returns from another
        // screen.
        getCount();
        super.onResume();
    }

    /**
     * Builds the spec dialog for the good at posware1, with spec rows from SpcLoadpter over
     * skuBeanStrs, a quantity field, plus and minus buttons and an OK button. Its price, image and
     * stock views are stored in fields, so refreshDate writes into this dialog whenever a detail
     * response arrives.
     */
    public void createRuidDialog() {
        // Only one dialog is kept; the old one is dismissed before the fields are pointed at the
        // new views.
        if (dlgGouwu != null) {
            dlgGouwu.dismiss();
        }
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);
        View item = LayoutInflater.from(this).inflate(R.layout.dlg_new_sort_board,
                null);
        slistview = item.findViewById(R.id.slistview);
        slistview.setVisibility(View.VISIBLE);
        slistview.setAdapter(new SpcLoadpter());
        etNum = item.findViewById(R.id.et_input_number);
        // Starts with the last quantity typed in any earlier dialog.
        etNum.setText(num_str);

        dlgGouwu.setContentView(item);
        TextView tv_ok = item.findViewById(R.id.tv_dlg_ok);
        TextView v_add = item.findViewById(R.id.tv_add_shop);

        final LinearLayout linearLayout = item.findViewById(R.id.linearLayout1);
        RelativeLayout r_ok = item.findViewById(R.id.r_dlg_ok);
        TextView tw = item.findViewById(R.id.tv_ware_name);
        tv_menber_price = item.findViewById(R.id.tv_menber_price);
        tv_flag = item.findViewById(R.id.tv_flag);
        relativeLayout3 = item.findViewById(R.id.relativeLayout3);
        tv111 = item.findViewById(R.id.tv111);
        r_ok.setVisibility(View.VISIBLE);
        tw.setText(list_ware.get(posware1).goodName);
        r_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty quantity, no SKU detail yet, a quantity that
                // parses to 0, then a quantity above stock. The first check that fails shows a
                // toast and stops.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(SpeciallyWareActivity.this, "购买数量不能为空");
                    return;
                }
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(SpeciallyWareActivity.this, "请选择规格");
                    return;
                }
                num = etNum.getText().toString();
                if (MyUtils.parseInt(num) == 0) {
                    ToastUtils.showCustomToast(SpeciallyWareActivity.this, "购买数量至少一件以上");
                    return;
                }
                if (currentSelectTasteList != null) {
                    // Stock is a string. For example, stock "5" with quantity 6 is refused.
                    if (MyUtils.parseInt(num) > Integer.parseInt(currentSelectTasteList.stock)) {
                        ToastUtils.showCustomToast(SpeciallyWareActivity.this, "库存不足");
                        return;
                    }
                }

                // Marks the add as coming from the dialog, so request 7 plays the dialog animation
                // starting from tv_ok.
                recordenter = "2";
                viewflag = tv_ok;
                //这里进行加入购物车的操作
                addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
            }
        });
        ImageView iv_reduce = item.findViewById(R.id.iv_reduce);
        ImageView iv_add = item.findViewById(R.id.iv_add);
        ivPic = item.findViewById(R.id.iv_pic);
        tvdlgPrice = item.findViewById(R.id.tv_price);
        tvdloldprice =item.findViewById(R.id.tv_old_price);
        relativeLayout3_dl=item.findViewById(R.id.relativeLayout3);
        tvdlgkucun = item.findViewById(R.id.tv_kucun);
        tvdlselect = item.findViewById(R.id.tv_select);

        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(SpeciallyWareActivity.this, "购买数量不能为空");
                    return;
                }
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(SpeciallyWareActivity.this, "请选择一种规格");
                    return;
                }

                // This button never takes the quantity below 1; at 1 it only shows a toast.
                int n = Integer.parseInt(etNum.getText().toString());
                if (n > 1) {
                    etNum.setText(n - 1 + "");
                } else {
                    ToastUtils.showCustomToast(SpeciallyWareActivity.this, "购买数量至少一件以上");
                }
            }
        });
        etNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps num_str in step with every edit, including those made by the plus and
                // minus buttons.
                num_str = etNum.getText().toString();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(SpeciallyWareActivity.this, "请选择一种规格");
                    return;
                }
                // An empty field is treated as 1 before incrementing, so the first tap gives 2.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    num_str = "1";
                    etNum.setText(num_str);
                }
                int n = Integer.parseInt(etNum.getText().toString()) + 1;
                // Capped at the SKU's stock: with stock "5" and 5 in the field, n is 6 and the
                // toast shows the maximum.
                if (n <= Integer.parseInt(currentSelectTasteList.stock)) {
                    etNum.setText(n + "");
                } else {
                    ToastUtils.showCustomToast(SpeciallyWareActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                }
            }
        });

        mFlowKouweiLayout = item.findViewById(R.id.type_kouwei_flow);
        mFlowKouweiLayout.setVisibility(View.GONE);
        item.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgGouwu.dismiss();
            }
        });
        dlgGouwu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Re-enables the multi-SKU add buttons once the dialog is up.
        isclick = true;
        dlgGouwu.show();
    }

    private void addKouweiType(FlowLayout layout) {
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < skuDetailBeans.size(); i++) {
            final SkuDetailBean skuBean = skuDetailBeans.get(i);
            if (currentSelectTasteList == null) {
                currentSelectTasteList = skuBean;
            }
            View typeView = inflater.inflate(R.layout.check_type_view, null, false);
            final CheckBox checkBox = typeView.findViewById(R.id.cb_check);
            if (MyUtils.isSame(currentSelectTasteList.id, skuBean.id)) {
                checkBox.setChecked(true);
                posware = i;
                currentSelectChildrenChecktype = checkBox;
                refreshDate();
            }
            final int finalI = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(false);
                    }
                    if (!MyUtils.isSame(currentSelectTasteList.id, skuBean.id)) {
                        currentSelectChildrenChecktype = (CheckBox) v;
                        currentSelectTasteList = skuBean;
                        currentSelectChildrenChecktype.setChecked(true);
                        posware = finalI;
                        refreshDate();
                    } else if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(true);
                    }
                }
            });
            checkBox.setText(skuBean.skuName);
            layout.addView(typeView);
        }
    }

    /**
     * Writes the selected SKU's image, prices, stock and name into the dialog's views; the null
     * checks on those views cover calls made before any dialog exists.
     */
    private void refreshDate() {
        try {
            if (currentSelectTasteList != null && ivPic != null) {
                Glide.with(SpeciallyWareActivity.this).load("https://picture.mall.example" + currentSelectTasteList.picUrl)
                        .placeholder(R.mipmap.moren).error(R.mipmap.moren).into(ivPic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentSelectTasteList != null && tvdlgPrice != null) {
            // Same isVis switch as the list rows. When false, the origin price goes in
            // tv_menber_price with tv_flag, and the real price is red. When true, relativeLayout3
            // is shown with the origin price in tvdloldprice, and the real price is dark.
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
                tvdloldprice.setText(("¥ " + MyUtils.format1(currentSelectTasteList.originPrice)));
            }
            tvdloldprice.setVisibility(View.VISIBLE);
        }
        if (currentSelectTasteList.goodType != 2) {
            int goodType = currentSelectTasteList.goodType;
        }
        // setHidePrice runs last, so the good's type can override the price views set above.
        MyUtils.setHidePrice(currentSelectTasteList.goodType, tvdloldprice, tv_menber_price, tv_flag);
        if (currentSelectTasteList != null && tvdlgkucun != null) {
            tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");
        }
        if (currentSelectTasteList != null && tvdlselect != null) {
            tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
        }

    }

    /**
     * 获得sku信息
     */
    private void getSku(String id) {
        // Requests the spec rows for a good with request code 17; token and userId are sent only
        // when a token is stored.
        String url = "https://app.mall.example/app/good/list/specNew";
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        }
        myPostUtil.pS("skuType", String.valueOf(1));

        myPostUtil.pS("goodId", id);
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.post(url, this, 17, this, true);
    }

    /**
     * Requests one SKU's detail with request code 8; isShow is passed through to post unchanged.
     */
    private void getSkuBean(String skuId, boolean isShow) {
        String url = "https://app.mall.example/app/good/sku";
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("skuId", skuId);
        util.pS("shopId", MyUtils.shop());
        util.post(url, this, 8, this, isShow);
    }

    /**
     * 加入购物车
     */
    private void addShop(String goodId, String num, String skuId) {
        // Posts the add with request code 7. Its handler reads num, recordenter and viewflag, so
        // callers set those first.
        String url = "https://app.mall.example/app/good/cart/save";
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", goodId);
        util.pS("skuId", skuId);
        util.pS("token", SPUtils.getTK());
        util.pS("num", num);
        util.post(url, this, 7, this, true);
    }

    /**
     * One row per entry of skuBeanStrs: the row's name plus a chip for each comma-separated value,
     * with the chip whose entry contains NewskuId highlighted.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = convertView == null ? getLayoutInflater()
                    .inflate(R.layout.item_flowtype, null) : convertView;
            TextView tv_spec = MyUtils.getViewFromVH(convertView, R.id.tv_dlg_spec);
            FlowLayout tv_tag = MyUtils.getViewFromVH(convertView, R.id.type_kouwei_flow);

            tv_spec.setText(skuBeanStrs.get(position).propertiesName);

            LayoutInflater inflater = LayoutInflater.from(SpeciallyWareActivity.this);

            // Chips are rebuilt from scratch on every bind because the row view may be recycled.
            tv_tag.removeAllViews();

            for (int j = 0; j < skuBeanStrs.get(position).propertiesValue.split(",").length; j++) {
                View typeView = inflater.inflate(R.layout.item_new_gui2, null, false);
                TextView tv_check = typeView.findViewById(R.id.tv_check);
                // Values with an empty name are hidden, such as the single empty value of a row
                // that comData could not match.
                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[j]))) {
                    tv_check.setVisibility(View.GONE);
                } else {
                    tv_check.setVisibility(View.VISIBLE);
                    tv_check.setText(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[j]));
                    tv_check.setTextColor(Color.parseColor("#222222"));
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_normal);
                }
                if (skuBeanStrs.get(position).propertiesValue.split(",")[j].contains("@" + NewskuId + "-")) {
                    tv_check.setTextColor(Color.parseColor("#F37C44"));
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int finalI = j;
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works out a new NewskuId from the tapped value. If one of the value's
                        // ids is already NewskuId, the selection is kept, and a value with a
                        // single id selects that id directly.
                        arr7.clear();
                        arr7.addAll(skuIdList(skuBeanStrs.get(position).propertiesValue.split(",")[finalI]));

                        boolean bool = true;
                        for (int i = 0; i < arr7.size(); i++) {
                            if (NewskuId.equals(arr7.get(i))) {
                                bool = false;
                            }
                        }
                        if (bool) {
                            if (arr7.size() == 1) {
                                NewskuId = arr7.get(0);
                            } else {
                                // Otherwise the value's ids are narrowed by the selected entries
                                // of the rows above it, and the first survivor is taken. For
                                // example, ids [12, 20] with a row-0 selection holding [20, 30]
                                // give 20.
                                for (int i = 0; i < position; i++) {
                                    if (i < posList.size()) {
                                        arr7.retainAll(skuIdList(posList.get(i)));
                                    }
                                }

                                if (arr7.size() > 0) {//取交集
                                    NewskuId = arr7.get(0);
                                }

                                // If several ids still remain, the first entry of each lower row
                                // narrows them further, keeping the latest non-empty pick.
                                if (arr7.size() > 1) {
                                    for (int i = position + 1; i < skuIds.size(); i++) {
                                        arr7.retainAll(skuIdList(skuIds.get(i).propertiesValue.split(",")[0]));
                                        if (arr7.size() > 0) {
                                            NewskuId = arr7.get(0);
                                        }
                                    }
                                }
                            }
                        }

                        // posList is cleared because comData appends to it. The adapter is
                        // replaced so every row redraws with the new rows and highlight; comData
                        // also requests the new SKU's detail.
                        posList.clear();
                        comData();
                        slistview.setAdapter(new SpcLoadpter());
                    }
                });


                tv_tag.addView(typeView);

            }
            return convertView;
        }
    }

}
