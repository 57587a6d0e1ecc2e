/*
 * Shows the signed-in user's browsing history of goods as a paged pull-to-refresh list and lets
 * them add goods to the cart from it. Every request goes through MyPostUtil with a request code,
 * and every reply comes back to returnJsonResult, which branches on that code: 3 for history
 * pages, 6 for the cart count, 7 for add-to-cart, 8 for one SKU's detail and 17 for a good's spec
 * rows. A good with one SKU is added straight from its row. For a good with several SKUs, its spec
 * rows are loaded first, a default SKU id is chosen into NewskuId, comData builds filtered option
 * rows, and a dialog lets each tap narrow NewskuId before adding. The cart badge tv_dian follows
 * the shared counter flag.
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
import com.lansaria.app.bean.WareData;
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
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

//我的足迹
public class FootMarkActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * One-based page number; getwre turns it into an offset, so page 3 with pageSize 10 asks for
     * offset 20.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    PullToRefreshListView listView_ware;
    TextView tv_flag;
    List<WareBean> list_ware = new ArrayList<>();
    RelativeLayout r_shop;
    Loadpter loadpter;
    /**
     * Quantity of the latest add-to-cart request, as text; the code 7 reply adds it to the badge
     * counter.
     */
    private String num = "1";
    TextView tv_dian;
    RelativeLayout relativeLayout3;
    RelativeLayout relativeLayout3_dl;
    /**
     * Checkbox currently checked in addKouweiType, kept so the next pick can uncheck it.
     */
    CheckBox currentSelectChildrenChecktype;
    List<SkuBean> skuIds = new ArrayList<>();
    /**
     * Holds at most one entry, the SKU detail from the latest code 8 reply.
     */
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();
    TextView tv_menber_price;
    TextView tvdlgkucun, tvdlselect;
    TextView tvdlgPrice;//商品价格
    TextView tvdloldprice;//商品原价
    FlowLayout mFlowKouweiLayout;
    EditText etNum;//输入的数量
    /**
     * View whose window position is read as the start point when the cart animation runs.
     */
    public View viewflag;//动画位置
    Dialog dlgGouwu;//弹框
    /**
     * "1" when the add came from a list row and "2" when it came from the dialog; the code 7 reply
     * uses it to pick the comAmit overload.
     */
    public String recordenter = "-1"; //用来标记是从哪里进入的
    /**
     * Index of the checked SKU in skuDetailBeans, set by addKouweiType.
     */
    int posware = -1;
    ImageView ivPic;//规格列表展示的图片
    TextView tv111;
    /**
     * Cleared when a multi-SKU row starts loading its specs, so further taps are ignored until
     * createRuidDialog or getwre sets it back to true.
     */
    public boolean isclick = true;//防止快速点击规格
    /**
     * Index into list_ware of the good whose spec dialog is being built; createRuidDialog reads
     * that good's name from it.
     */
    private int posware1 = -1;
    ListView slistview;//规格列表
    /**
     * One entry per spec row, whose propertiesValue keeps only the options still compatible with
     * NewskuId.
     */
    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();//根据需求dis出来的规格（相当于新的Skuid）
    /**
     * For each spec row in order, the option string that contains NewskuId; comData fills it and
     * option taps intersect against it.
     */
    List<String> posList = new ArrayList<>();//被匹配的skuId
    /**
     * Scratch list of SKU ids for the option just tapped in the dialog.
     */
    List<String> arr7 = new ArrayList<>();//被匹配的skuId

    /**
     * Without a saved token the screen opens login and closes itself; the return keeps UI from
     * running, so no request goes out without a token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_mark);
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        UI();
    }

    /**
     * Wires the back and cart buttons, then sets up the list to refresh both ways. Pulling down
     * restarts at page 1 through comon. Pulling up asks for the next page unless the end was
     * reached. The first page is then loaded.
     */
    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("我的足迹");
        r_shop = findViewById(R.id.r_shop);
        listView_ware = findViewById(R.id.listview_ware);
        tv_dian = findViewById(R.id.tv_dian);
        findViewById(R.id.r_shop_num).setOnClickListener(this);
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        listView_ware.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Only pages further when the list already has rows; otherwise the refresh
                // indicator is ended so it does not keep spinning.
                if (MyUtils.listViewCount(listView_ware) > 0) {
                    if (!isbottom) {
                        // Incremented before the request so the offset moves forward by one
                        // pageSize.
                        peagNo = peagNo + 1;
                        getwre();
                    }
                } else {
                    listView_ware.onRefreshComplete();
                }
            }
        });
        comon();
    }

    /**
     * Resets to page 1. The list is cleared and the adapter notified before the request, so old
     * rows vanish at once. Resetting isbottom and the mode turns pull-up back on after an earlier
     * end of data.
     */
    private void comon() {
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        list_ware.clear();
        if (loadpter != null) {
            loadpter.notifyDataSetChanged();
        }
        peagNo = 1;
        isbottom = false;
        getwre();
    }

    //足迹列表
    private void getwre() {
        // Clears the tap guard, so a spec tap blocked before the reload works again.
        isclick = true;
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        // Offset derivation: page 1 gives 0 and page 2 gives 10.
        util.pS("offset", (peagNo - 1) * pageSize + "");
        util.pS("limit", pageSize + "");
        util.pS("shopId", MyUtils.shop());
        util.pS("userId", SPUtils.getSValues("userId"));
        // Request code 3; the reply is handled in returnJsonResult.
        util.post("https://app.shop.example/app/user/selectPath", this, 3, this, true);
    }

    @Override
    public void onClick(View v) {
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
        String[] arr2 = str.split("@@");
        String[] arr1 = arr2[1].split("@");
        for (int i = 0; i < arr1.length; i++) {
            String[] arr3 = arr1[i].split("-");
            strings.add(arr3[0]);
        }
        return strings;
    }

    public String getOneSkuName(String str) {
        String[] arr1 = str.split(",");
        String[] arr2 = arr1[0].split("@@");
        return arr2[0];
    }

    //规格数据集合整理
    public void comData() {
        // Rebuilds skuBeanStrs around NewskuId. Row 0 is copied whole only when one of its options
        // lists NewskuId, and arr3 is seeded with that option's ids. Each later row keeps only the
        // options that share an id with arr3, and arr3 is then narrowed by that row's posList
        // entry. posList is appended to here, so both callers clear it first.
        skuBeanStrs.clear();
        List<String> arr3 = new ArrayList<>();
        arr3.clear();
        // Also asks for the detail of NewskuId with code 8; that reply later updates the picture,
        // price and stock through refreshDate.
        getSkuBean(NewskuId, true);
        for (int i = 0; i < skuIds.size(); i++) {
            if (i == 0) {
                // If no option of row 0 lists NewskuId, row 0 is left out and arr3 stays empty, so
                // no option passes the filter in the later rows.
                if (skuIds.get(i).propertiesValue.contains("@" + NewskuId + "-")) {
                    SkuBeanStr skuBeanStr = new SkuBeanStr();
                    skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                    skuBeanStr.propertiesValue = skuIds.get(i).propertiesValue;
                    skuBeanStrs.add(skuBeanStr);
                    String[] arr6 = skuIds.get(i).propertiesValue.split(",");
                    for (int j = 0; j < arr6.length; j++) {
                        if (arr6[j].contains("@" + NewskuId + "-")) {
                            arr3.clear();
                            arr3.addAll(skuIdList(arr6[j]));
                            // Records row 0's matching option first, so posList index 0 lines up
                            // with row 0.
                            posList.add(arr6[j]);
                        }
                    }
                }
            } else {
                String[] arr8 = skuIds.get(i).propertiesValue.split(",");
                SkuBeanStr skuBeanStr = new SkuBeanStr();
                skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                String str = "";
                for (int j = 0; j < arr8.length; j++) {
                    boolean show = false;
                    for (int k = 0; k < arr3.size(); k++) {
                        // An option stays when it lists any id still possible. With arr3
                        // ["12","15"], "L@@15-x" is kept and "S@@20-y" is dropped.
                        if (arr8[j].contains("@" + arr3.get(k) + "-")) {
                            show = true;
                        }
                    }
                    // Appended as each row is scanned, so posList.get(i) is row i's matching
                    // option as long as each earlier row had exactly one.
                    if (arr8[j].contains("@" + NewskuId + "-")) {
                        posList.add(arr8[j]);
                    }
                    if (show) {
                        // Joins the kept options with commas. Keeping options 0 and 1 of three
                        // gives "a,b,", and split(",") later drops the trailing empty part, so the
                        // chips are unaffected.
                        if (j == arr8.length - 1) {
                            str = str + arr8[j];
                        } else {
                            str = str + arr8[j] + ",";
                        }
                    }
                }
                skuBeanStr.propertiesValue = str;
                skuBeanStrs.add(skuBeanStr);
                // Guarded because posList can be shorter than skuIds when a row has no option
                // listing NewskuId.
                if (i < posList.size()) {
                    arr3.retainAll(skuIdList(posList.get(i)));
                }
            }
        }
    }

    /**
     * Cart item count behind the badge; the code 6 reply sets it and each successful add raises it
     * by num.
     */
    public int flag;

    /**
     * Single callback for every request. Any reply ends the refresh animation. Empty bodies and
     * the literal "null" are ignored. The request code picks the branch.
     */
    @Override
    public void returnJsonResult(String json, int requestCode) {
        if (listView_ware != null)
            listView_ware.onRefreshComplete();
        if (MyUtils.isEmptyString(json) || "null".equals(json)) {
            return;
        }
        switch (requestCode) {
            case 3://获取足迹列表
                try {
                    WareData wareData = JSON.parseObject(json, WareData.class);
                    if (wareData.isSuccess()) {
                        // Pages are appended; the list is cleared only in comon.
                        list_ware.addAll(wareData.data);
                        // Shows the empty-state layout r_shop instead of the list when no history
                        // exists at all.
                        if (list_ware.size() == 0) {
                            listView_ware.setVisibility(View.GONE);
                            r_shop.setVisibility(View.VISIBLE);
                        } else {
                            listView_ware.setVisibility(View.VISIBLE);
                            r_shop.setVisibility(View.GONE);
                        }
                        // The adapter is created on the first reply and only notified after that.
                        if (loadpter == null) {
                            loadpter = new Loadpter();
                            listView_ware.setAdapter(loadpter);
                        } else {
                            loadpter.notifyDataSetChanged();
                        }
                        // A short page marks the end. Asking for 10 and getting 4 sets isbottom
                        // and switches to pull-down only.
                        if (pageSize > wareData.data.size()) {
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
                    JSONObject object = JSON.parseObject(json);
                    if (null != object && object.getBoolean("success")) {
                        // The count comes as text; a non-numeric value throws, is caught, and
                        // leaves the badge as it was.
                        flag = Integer.parseInt(object.getString("data"));
                        if (flag > 0) {
                            tv_dian.setVisibility(View.VISIBLE);
                            // Counts above 99 show as "99+"; smaller counts are padded with
                            // spaces.
                            if (flag > 99) {
                                tv_dian.setText("99+");
                            } else {
                                tv_dian.setText(" " + flag + " ");
                            }
                        } else {
                            tv_dian.setVisibility(View.GONE);
                        }
                    } else {
                        // An unsuccessful reply clears and hides the badge.
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7://添加到购物车
                try {
                    JSONObject object = JSON.parseObject(json);
                    if (null != object && object.getBoolean("success")) {
                        //释放动画
                        if (recordenter.equals("1")) {
                            comAmit(viewflag);
                        } else if (recordenter.equals("2")) {
                            comAmit(viewflag, dlgGouwu);
                        }
                        // Raises the count locally instead of asking the server again. For
                        // example, flag 98 plus num "3" gives 101, which shows as "99+".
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
                        ToastUtils.showCustomToast(this, object.getString("message"));
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                //获取商品规格数据
                SkuData skuData = JSON.parseObject(json, SkuData.class);
                // Makes the fetched SKU the only detail and the current selection, then
                // refreshDate updates the dialog views if they exist yet.
                if (skuData.isSuccess()) {
                    skuDetailBeans.clear();
                    skuDetailBeans.add(skuData.data);
                    currentSelectTasteList = skuDetailBeans.get(0);
                    refreshDate();
                }
                break;
            case 17:
                //筛选所有要进行处理的Sku数据
                GetSkuBeanData getSkuBeanData = JSON.parseObject(json, GetSkuBeanData.class);
                if (getSkuBeanData.isSuccess()) {
                    // skuIds is cleared by the row tap before getSku, so after addAll it holds
                    // only this good's rows.
                    skuIds.addAll(getSkuBeanData.data.list);
                    skuBeanStrs.clear();
                    if (skuIds.size() > 0) {
                        List<String> arr3 = new ArrayList<>();
                        arr3.clear();
                        posList.clear();
                        // Picks the default SKU. Candidate ids start from row 0's first option and
                        // are intersected with the first option of every row. NewskuId takes the
                        // first id left after each step. Row 0 first option ids [12,15] and row 1
                        // first option ids [15,20] leave [15], so NewskuId is "15". If a later
                        // step empties the list, the earlier pick stays.
                        arr3.addAll(skuIdList(skuIds.get(0).propertiesValue.split(",")[0]));
                        //进行筛选
                        for (int i = 0; i < skuIds.size(); i++) {
                            posList.add(skuIds.get(i).propertiesValue.split(",")[0]);
                            arr3.retainAll(skuIdList(posList.get(i)));
                            if (arr3.size() > 0) {
                                NewskuId = arr3.get(0);
                            }
                        }
                        // Emptied because comData appends the rows' matching options again.
                        posList.clear();
                        comData();
                        // The dialog is built after comData, so its adapter sees the filtered
                        // rows.
                        createRuidDialog();
                    }
                }
                break;
        }

    }

    //释放动画
    public void comAmit(View view) {
        // Reads the view's position in the window and hands it, a new image and the badge view to
        // OtherUtils.setAnim.
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.chunhong);
        OtherUtils.setAnim(imageView, tv_dian, pos, this);
    }

    //释放动画
    public void comAmit(View view, Dialog dialog) {
        // Same as the overload above, but also passes the open dialog to OtherUtils.setAnim.
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.chunhong);
        OtherUtils.setAnim(dialog, imageView, tv_dian, pos, this);
    }

    //判断数量
    private void getCount() {
        // Request code 6; the reply sets flag and the badge.
        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("token", SPUtils.getTK());
        util.post("https://app.shop.example/app/good/cart/count", this, 6, this, true);
    }

    /**
     * Asks for the cart count every time the screen comes back to the front, for example after
     * returning from ShopActivity.
     */
    @Override
    public void onResume() {
        getCount();
        super.onResume();
    }

    //添加到购物车弹框
    public void createRuidDialog() {
        // Dismisses any earlier dialog so only one is open.
        if (dlgGouwu != null) {
            dlgGouwu.dismiss();
        }
        dlgGouwu = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_new_sort_board, null);
        slistview = (ListView) view.findViewById(R.id.slistview);
        slistview.setVisibility(View.VISIBLE);
        SpcLoadpter spcLoadpter = new SpcLoadpter();
        slistview.setAdapter(spcLoadpter);
        etNum = (EditText) view.findViewById(R.id.et_input_number);//输入框
        // num_str persists across dialogs, so the last typed quantity is shown again.
        etNum.setText(num_str);
        dlgGouwu.setContentView(view);
        TextView tv_dlg_ok = (TextView) view.findViewById(R.id.tv_dlg_ok);//加入购物车
        TextView tv_add_shop = (TextView) view.findViewById(R.id.tv_add_shop);//原价售卖
        LinearLayout linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);//原价 会员价的容器
        RelativeLayout r_tv_add_shop = (RelativeLayout) view.findViewById(R.id.r_dlg_ok);//加入购物车 原价购买容器
        tv_menber_price = (TextView) view.findViewById(R.id.tv_menber_price);//原价
        tv_flag = (TextView) view.findViewById(R.id.tv_flag);//显示￥
        relativeLayout3 = (RelativeLayout) view.findViewById(R.id.relativeLayout3);//商品单价容器
        tv111 = (TextView) view.findViewById(R.id.tv111);
        r_tv_add_shop.setVisibility(View.VISIBLE);
        TextView tv_ware_name = (TextView) view.findViewById(R.id.tv_ware_name);//商品名字
        // posware1 was set by the row tap before getSku, so it points at the good being
        // configured.
        tv_ware_name.setText(list_ware.get(posware1).goodName);
        //加入购物车
        r_tv_add_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the quantity is not empty, a SKU has been fetched (the row
                // tap reset the selection to a blank bean with a null id until the code 8 reply),
                // the quantity is above zero, and it does not exceed the stock.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(FootMarkActivity.this, "购买数量不能为空");
                } else {
                    if (currentSelectTasteList.id == null) {
                        ToastUtils.showCustomToast(FootMarkActivity.this, "请选择规格");
                        return;
                    }
                    num = etNum.getText().toString();
                    if (MyUtils.parseInt(num) == 0) {
                        ToastUtils.showCustomToast(FootMarkActivity.this, "购买数量至少一件以上");
                        return;
                    }
                    if (currentSelectTasteList != null && MyUtils.parseInt(num) > Integer.parseInt(currentSelectTasteList.stock)) {
                        ToastUtils.showCustomToast(FootMarkActivity.this, "库存不足");
                        return;
                    }
                    // Marks the dialog as the origin, so the code 7 reply animates from its
                    // button.
                    recordenter = "2";
                    viewflag = tv_dlg_ok;
                    addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
                }
            }
        });

        ImageView iv_reduce = view.findViewById(R.id.iv_reduce);
        ImageView iv_add = view.findViewById(R.id.iv_add);
        ivPic = (ImageView) view.findViewById(R.id.iv_pic);//商品图片
        tvdlgPrice = (TextView) view.findViewById(R.id.tv_price);
        tvdloldprice = (TextView) view.findViewById(R.id.tv_old_price);
        relativeLayout3_dl = (RelativeLayout) view.findViewById(R.id.relativeLayout3);
        tvdlgkucun = (TextView) view.findViewById(R.id.tv_kucun);//库存
        tvdlselect = (TextView) view.findViewById(R.id.tv_select);//已选择
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(FootMarkActivity.this, "购买数量不能为空");
                } else {
                    if (currentSelectTasteList.id == null) {
                        ToastUtils.showCustomToast(FootMarkActivity.this, "请选择一种规格");
                        return;
                    }
                    // The decrement stops at 1; at 1 a toast is shown instead.
                    int number = Integer.parseInt(etNum.getText().toString());
                    if (number > 1) {
                        etNum.setText((number - 1) + "");
                    } else {
                        ToastUtils.showCustomToast(FootMarkActivity.this, "购买数量至少一件以上");
                    }
                }
            }
        });
        //输入监听
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors every edit into num_str for the next dialog.
                num_str = etNum.getText().toString();
            }
        });
        //加
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(FootMarkActivity.this, "请选择一种规格");
                    return;
                }
                // Empty input is treated as 1 and then incremented, so an empty field becomes 2.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    num_str = "1";
                    etNum.setText(num_str);
                }
                int number = Integer.parseInt(etNum.getText().toString()) + 1;
                // Stock is the upper bound: with stock "5" and 5 entered, 6 is refused with a
                // toast.
                if (number <= Integer.parseInt(currentSelectTasteList.stock)) {
                    etNum.setText(number + "");
                } else {
                    ToastUtils.showCustomToast(FootMarkActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                }
            }
        });
        //规格名字
        mFlowKouweiLayout = (FlowLayout) view.findViewById(R.id.type_kouwei_flow);
        // Hidden because the spec rows are drawn by slistview.
        mFlowKouweiLayout.setVisibility(View.GONE);
        view.findViewById(R.id.rl_close).setOnClickListener(new android.view.View.OnClickListener() {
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
        // Lets row taps start another spec load once this dialog is ready.
        isclick = true;
        //显示弹框
        dlgGouwu.show();
    }

    /**
     * One list row per skuBeanStrs entry: the row label is propertiesName and each option becomes
     * a chip in a FlowLayout.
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
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            TextView tv_dlg_spec = MyUtils.getViewFromVH(convertView, R.id.tv_dlg_spec);
            FlowLayout type_kouwei_flow = MyUtils.getViewFromVH(convertView, R.id.type_kouwei_flow);
            tv_dlg_spec.setText(skuBeanStrs.get(position).propertiesName);
            LayoutInflater layoutInflater = LayoutInflater.from(FootMarkActivity.this);
            // Reused row views still hold the old chips, so they are removed first.
            type_kouwei_flow.removeAllViews();
            for (int j = 0; j < skuBeanStrs.get(position).propertiesValue.split(",").length; j++) {
                View contentView = layoutInflater.inflate(R.layout.item_new_gui2, null, false);
                TextView tv_check = (TextView) contentView.findViewById(R.id.tv_check);
                // An option with an empty display name gets no visible chip.
                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[j]))) {
                    tv_check.setVisibility(View.GONE);
                } else {
                    tv_check.setVisibility(View.VISIBLE);
                    tv_check.setText(getOneSkuName(skuBeanStrs.get(position).propertiesValue.split(",")[j]));
                    tv_check.setTextColor(Color.parseColor("#222222"));
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_normal);
                }
                // The chip is highlighted when its option lists the current SKU id.
                if (skuBeanStrs.get(position).propertiesValue.split(",")[j].contains("@" + NewskuId + "-")) {

                    tv_check.setTextColor(Color.parseColor("#F37C44"));
                    tv_check.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                int finalJ = j;
                tv_check.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an option that already lists NewskuId changes nothing. Otherwise
                        // a single id is taken directly. With several ids, they are intersected
                        // with the earlier rows' posList options to keep those choices, then with
                        // each later row's first option while more than one remains. Tapped ids
                        // [15,20,25] against an earlier option [20,25,30] give 20; a later first
                        // option [25] then gives 25.
                        boolean isAdd = true;
                        arr7.clear();
                        arr7.addAll(skuIdList(skuBeanStrs.get(position).propertiesValue.split(",")[finalJ]));
                        for (int k = 0; k < arr7.size(); k++) {
                            if (NewskuId.equals(arr7.get(k))) {
                                isAdd = false;
                            }
                        }
                        if (isAdd) {
                            if (arr7.size() == 1) {//只有一种情况
                                NewskuId = arr7.get(0);
                            } else {
                                for (int k = 0; k < position; k++) {
                                    if (k < posList.size()) {
                                        arr7.retainAll(skuIdList(posList.get(k)));
                                    }
                                }
                                if (arr7.size() > 0) {
                                    NewskuId = arr7.get(0);
                                }

                                if (arr7.size() > 1) {
                                    for (int k = position + 1; k < skuIds.size(); k++) {
                                        arr7.retainAll(skuIdList(skuIds.get(k).propertiesValue.split(",")[0]));
                                        if (arr7.size() > 0) {
                                            NewskuId = arr7.get(0);
                                        }
                                    }
                                }
                            }
                        }
                        // posList is cleared because comData appends to it. comData also fires a
                        // code 8 request for the new id, and a fresh adapter redraws every row.
                        posList.clear();
                        comData();
                        slistview.setAdapter(new SpcLoadpter());
                    }
                });
                type_kouwei_flow.addView(contentView);
            }
            return convertView;
        }
    }

    //规格名字
    private void addKouweiType(FlowLayout type_kouwei_flow) {
        // Builds one checkbox per entry in skuDetailBeans and keeps exactly one checked, the one
        // matching currentSelectTasteList.
        type_kouwei_flow.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < skuDetailBeans.size(); i++) {
            SkuDetailBean skuBean = skuDetailBeans.get(i);
            // With no selection yet, the first bean becomes the selection.
            if (currentSelectTasteList == null)
                currentSelectTasteList = skuBean;
            View contentView = layoutInflater.inflate(R.layout.check_type_view, null, false);
            CheckBox cb_check = (CheckBox) contentView.findViewById(R.id.cb_check);
            if (MyUtils.isSame(currentSelectTasteList.id, skuBean.id)) {
                cb_check.setChecked(true);
                currentSelectChildrenChecktype = cb_check;
                posware = i;
                refreshDate();
            }
            int finalI = i;
            cb_check.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSelectChildrenChecktype != null) {
                        currentSelectChildrenChecktype.setChecked(false);
                    }
                    // Tapping the SKU that is already selected re-checks its box, since the lines
                    // above just unchecked it.
                    if (!MyUtils.isSame(currentSelectTasteList.id, skuBean.id)) {
                        currentSelectChildrenChecktype = (CheckBox) v;
                        currentSelectTasteList = skuBean;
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
            cb_check.setText(skuBean.skuName);
            type_kouwei_flow.addView(contentView);
        }
    }

    /**
     * Copies the selected SKU's picture, prices, stock and name into the dialog views. Their null
     * checks mean nothing changes for them before the dialog has been built.
     */
    private void refreshDate() {
        try {
            if (currentSelectTasteList != null && ivPic != null) {
                Glide.with(this).load("https://picture.shop.example" + currentSelectTasteList.picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(ivPic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //商品价格
        if (currentSelectTasteList != null && tvdlgPrice != null) {
            // When isVis is false, tv_menber_price shows the original price beside the red real
            // price. When it is true, the relativeLayout3 block shows the original price and the
            // real price is dark.
            if (!isVis) {//正常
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
        // Runs after the branch above, passing goodType and the three price views to
        // MyUtils.setHidePrice.
        MyUtils.setHidePrice(currentSelectTasteList.goodType, tvdloldprice, tv_menber_price, tv_flag);

        if (currentSelectTasteList != null && tvdlgkucun != null) {
            tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");
        }
        if (currentSelectTasteList != null && tvdlselect != null) {
            tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
        }
    }

    /**
     * Selected SKU detail; it starts as a blank bean whose null id the dialog buttons treat as no
     * spec chosen.
     */
    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();

    /**
     * Request code 17 for a good's spec rows; the token and user id are added only when a token is
     * saved.
     */
    private void getSku(String goodId) {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.pS("skuType", String.valueOf(1));
        util.pS("goodId", goodId);
        util.pS("shopId", MyUtils.shop());
        util.post("https://app.shop.example/app/good/list/specNew", this, 17, this, true);
    }

    //获取商品规格数据
    private void getSkuBean(String skuId1, boolean isShow) {
        // Request code 8; isShow is passed through as post's last argument.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("skuId", skuId1);
        util.pS("shopId", MyUtils.shop());
        util.post("https://app.shop.example/app/good/sku", this, 8, this, isShow);
    }

    /**
     * SKU id currently chosen in the spec dialog; filtering and chip highlighting both match it as
     * "@" + id + "-".
     */
    public String NewskuId;

    //加入购物车
    private void addShop(String goodId, String num, String skuId) {
        // Request code 7; the reply animates and raises the badge count.
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("goodId", goodId);
        myPostUtil.pS("skuId", skuId);
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("num", num);
        myPostUtil.post("https://app.shop.example/app/good/cart/save", this, 7, this, true);
    }

    //下拉加载
    class Loadpter extends BaseAdapter {

        /**
         * Adapter over list_ware for the history list.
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
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.item_ware_foot, null);
            ImageView iv_paihang = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_paihang);
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_menber_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);

            ImageView iv_add = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_add_shop);//单规格 加入购物车  多规格以上查看规格
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_price1 = MyUtils.getViewFromVH(convertView, R.id.tv_price1);
            TextView tv_flag = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_flag);//显示￥
            TextView tvStatus = MyUtils.getViewFromVH(convertView, R.id.tv_status);//新商品、热销
            TextView tvActivityMemo = MyUtils.getViewFromVH(convertView, R.id.tv_activity_meno);//活动
            ImageView ivXinpin = MyUtils.getViewFromVH(convertView, R.id.iv_xinpin);//新品标签
            TextView tv88 = MyUtils.getViewFromVH(convertView, R.id.tv88);

            Glide.with(FootMarkActivity.this).load("https://picture.shop.example" + list_ware.get(position).imageUrl).transform(new GlideRoundTransform(FootMarkActivity.this,8)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_title.setText(list_ware.get(position).goodName);
            tvStatus.setVisibility(View.GONE);
            // The status label is hidden first, then handed to MyUtils.StockStutas with the stock
            // total.
            MyUtils.StockStutas(tvStatus, list_ware.get(position).goodStockTotal);

            iv_add.setImageResource(R.mipmap.fenlei_jiagou);
            // Zero or negative stock swaps the cart icon, and the click handler below returns
            // early for such goods.
            if (list_ware.get(position).goodStockTotal <= 0) {
                iv_add.setImageResource(R.mipmap.huijia);
            }
            tvActivityMemo.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(MyUtils.activityMemo(list_ware.get(position)))) {
                tvActivityMemo.setVisibility(View.VISIBLE);
                tvActivityMemo.setText(MyUtils.activityMemo(list_ware.get(position)));
            }
            ivXinpin.setVisibility(View.GONE);
            // A new-goods tag shows only when isNewGoods is "1".
            if (list_ware.get(position).isNewGoods.equals("1")) {
                ivXinpin.setVisibility(View.VISIBLE);
            }
            if (!isVis) {
                tv_flag.setVisibility(View.VISIBLE);
                tv_price1.setVisibility(View.VISIBLE);
                tv88.setTextColor(Color.parseColor("#ffcecece"));
                tv_price.setTextColor(Color.parseColor("#ffcecece"));
                tv_price1.setText("¥ " + list_ware.get(position).realPrice);
                tv_price.setText("" + list_ware.get(position).originPrice);
                tv_menber_price.setVisibility(View.GONE);//会员价
            } else {
                tv_flag.setVisibility(View.GONE);
                tv_price1.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.VISIBLE);//会员价
                tv_price.setText("" + list_ware.get(position).realPrice);
            }
            // Called after the isVis branch with the good's type and the price views, so it runs
            // last.
            MyUtils.setHidePrice(list_ware.get(position).goodType, tv_menber_price, tv_price1, tv_flag);

            iv_paihang.setVisibility(View.GONE);
            if (position == 0) {
                iv_paihang.setVisibility(View.VISIBLE);
                iv_paihang.setImageResource(R.mipmap.jinpai);
            } else if (position == 1) {
                iv_paihang.setVisibility(View.VISIBLE);
                iv_paihang.setImageResource(R.mipmap.tongpai2);
            } else if (position == 2) {
                iv_paihang.setVisibility(View.VISIBLE);
                iv_paihang.setImageResource(R.mipmap.tongpai3);
            }
            tv_menber_price.setText("¥ " + list_ware.get(position).originPrice);
            iv_add.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (list_ware.get(position).goodStockTotal <= 0) {//sold out
                        return;
                    }
                    // One id in the comma-separated skuIds means the good is added directly with
                    // quantity 1, using skuIds itself as the SKU id.
                    if (list_ware.get(position).skuIds.split(",").length == 1) {//只有一种skuid
                        num = 1 + "";
                        viewflag = v;
                        recordenter = "1";
                        addShop(list_ware.get(position).id, 1 + "", list_ware.get(position).skuIds);
                    } else {
                        // Several SKUs: the guard allows one spec load at a time. skuIds is
                        // cleared because code 17 appends, and the selection is reset so the
                        // dialog requires a fetched SKU before adding.
                        if (isclick) {
                            isclick = false;
                            //多规格展示规格弹框
                            skuIds.clear();
                            skuDetailBeans.clear();
                            currentSelectTasteList = new SkuDetailBean();
                            posware1 = position;
                            getSku(list_ware.get(position).id);
                        }
                    }
                }
            });

            // Tapping the row opens the detail screen for this good's id.
            convertView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent(FootMarkActivity.this, WareDetailActivity.class);
                    intent.putExtra("goodId", list_ware.get(position).id);
                    startActivity(intent);
                }
            });
            tv_menber_price.getPaint().setAntiAlias(true);
            // Draws the original price struck through.
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            iv_paihang.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Quantity text shared by every spec dialog; starts at "1".
     */
    private String num_str = "1";
}
