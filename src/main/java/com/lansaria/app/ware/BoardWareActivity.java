/*
 * Shows a set of product rankings as a side list, with a paged product list for the selected
 * ranking, and lets the user add items to the cart. Responses from every request arrive in
 * returnJsonResult, where an integer code chooses the handler: 1 for rankings, 3 for a product
 * page, 6 for the cart count, 7 for a cart save, 8 for a SKU detail and 17 for a spec list.
 * Products with one SKU go to the cart directly. Others open a dialog in which comData, the SKU id
 * held in NewskuId and the adapters keep the spec choices, the extras, the price and the stock in
 * step. Shared fields such as pos, rankingId, peagNo, list_ware and isbotom hold the paging state,
 * so every ranking switch resets them together before fetching again.
 */
package com.lansaria.app.ware;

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
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.GetSkuBeanData;
import com.lansaria.app.bean.RankBean;
import com.lansaria.app.bean.RankData;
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

/*
   知食榜
 */
public class BoardWareActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Banner at the top of the screen; SortAdapter reloads it with the selected ranking's head
     * image each time the selected row is drawn.
     */
    ImageView iv_head;
    /**
     * Ranking id from the launching intent, matched against the loaded rankings to choose which
     * one to open first.
     */
    public String id;
    PullToRefreshListView listView_ware;
    ListView listview_sort;
    /**
     * Rankings from request code 1; SortAdapter shows them, and pos indexes into them.
     */
    List<RankBean> sorts = new ArrayList<>();
    /**
     * Index into sorts of the selected ranking; -1 until the ranking list has loaded and a ranking
     * has been picked.
     */
    private int pos = -1;
    /**
     * 1-based page number of the current ranking, turned into an offset by getwre.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    /**
     * Cart badge; it shows the count in flag, or "99+" above 99, and is the target of the
     * add-to-cart animation.
     */
    TextView tv_dian;
    /**
     * Products loaded so far for the current ranking, across pages; it is cleared whenever the
     * ranking changes or is refreshed.
     */
    List<WareBean> list_ware = new ArrayList<>();
    /**
     * Quantity of the last cart add, added to flag when the save succeeds so the badge updates
     * without a new count request.
     */
    private String num = "1";
    /**
     * Mirrors the dialog's quantity field through its TextWatcher, and is reset to "1" each time
     * the dialog opens.
     */
    private String num_str="1";

    /**
     * r_shop is the empty-state view shown when a ranking has no products, and tapping it reloads
     * page 1; r_shop_num opens the cart screen.
     */
    RelativeLayout r_shop, r_shop_num;
    /**
     * View whose window position starts the fly-to-cart animation after a successful save: the
     * tapped list button, or the dialog's confirm text.
     */
    public View viewflag;
    /**
     * Cart item count, set by request code 6 and raised by each successful add.
     */
    public int flag;

    SortAdapter sortAdapter;

    Loadpter loadpter;

    /**
     * Builds the screen and starts the chain that loads the rankings, which in turn loads the
     * first product page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_ware);
        UI();
    }

    /**
     * Views inside the spec dialog, looked up again each time createRuidDialog builds a new one;
     * refreshDate writes prices, stock and the chosen SKU name into them.
     */
    ImageView ivPic;
    TextView tvdlgPrice, tvdloldprice, tvdlgkucun, tvdlselect, tv_menber_price, tv_flag, tv111;
    /**
     * Id of the ranking whose products getwre requests; it changes together with pos.
     */
    public String rankingId;
    RelativeLayout relativeLayout3_dl, relativeLayout3;
    /**
     * Spec groups from request code 17, in server order; each holds a group name and its
     * comma-separated options.
     */
    List<SkuBean> skuIds = new ArrayList<>();
    /**
     * Holds at most the one SKU detail from the last code 8 response.
     */
    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();
    /**
     * Index in list_ware of the product whose spec dialog is open; createRuidDialog reads the
     * product name from it.
     */
    private int posware1 = -1;

    /**
     * Binds the views and click handlers and sets up pull-to-refresh in both directions, then
     * requests the rankings.
     */
    public void UI() {
        TextView tv = findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        listView_ware = findViewById(R.id.listview_ware);
        listview_sort = findViewById(R.id.listview_sort);
        tv_dian = findViewById(R.id.tv_dian);
        r_shop = findViewById(R.id.r_shop);
        r_shop_num = findViewById(R.id.r_shop_num);
        r_shop_num.setOnClickListener(this);
        iv_head = findViewById(R.id.iv_head);
        tv.setText("知食挚爱榜");
        // Read before getSort runs, because the code 1 handler compares each ranking id with it.
        id = getIntent().getStringExtra("id");
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        r_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty-state view reloads page 1 of the current ranking, resetting
                // isbotom and restoring pull-up in case the last ranking had turned it off.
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
                comon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                //上啦
                if (!isbotom) {
                    // The next page is requested only when the first visible row is past position
                    // 0; on a list that has not been scrolled, a pull-up just ends the refresh.
                    if (listView_ware.getRefreshableView().getFirstVisiblePosition() > 0) {
                        peagNo++;
                        getwre();
                    } else {
                        listView_ware.onRefreshComplete();
                    }
                } else {
                    // Once the current ranking is exhausted, pulling up moves on to the next
                    // ranking instead of another page, unless this is the last ranking.
                    if (pos != sorts.size() - 1) {  //不是最后一个
                        // A short list (9 items or fewer, so less than one page) moves on without
                        // any scrolling; a longer one must have been scrolled, like the paging
                        // check above.
                        if (list_ware.size() <= 9 || listView_ware.getRefreshableView().getFirstVisiblePosition() > 0) {
                            isbotom = false;
                            pos++;
                            // Advancing pos also requires new rankingId, cleared products, page 1
                            // and a redraw of the side list so that the highlight follows.
                            rankingId = sorts.get(pos).id;
                            listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
                            list_ware.clear();
                            peagNo = 1;
                            getwre();
                            sortAdapter.notifyDataSetChanged();
                        } else {
                            listView_ware.onRefreshComplete();
                        }
                    } else {
                        listView_ware.onRefreshComplete();
                    }
                }
            }
        });
        // Rankings load once from here; products load only after the code 1 response has chosen a
        // ranking.
        getSort();
    }

    /**
     * Refreshes the cart badge each time the screen returns, for example after visiting the cart
     * or logging in.
     */
    @Override
    public void onResume() {
        getCount();
        super.onResume();
    }

    /**
     * Same reset as the empty-state tap, but it also redraws the adapter at once so the emptied
     * list is shown while page 1 loads.
     */
    private void comon() {
        isbotom = false;
        listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
        list_ware.clear();
        if (loadpter != null) {
            loadpter.notifyDataSetChanged();
        }
        peagNo = 1;
        getwre();
    }

    /**
     * Requests the ranking list, code 1; token and userId are sent only when a token is stored.
     */
    public void getSort() {
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        }
        myPostUtil.post("https://api.shop.example/app/goodMergeRanking/list", this, 1, this, true);
    }

    /**
     * Back closes the screen; the cart count area opens the cart activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_shop_num:
                startActivity(new Intent(this, ShopActivity.class));
                break;
        }
    }

    /**
     * The SortAdapter is created on the first ranking load and only notified after that.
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
     * Requests one page of the current ranking, code 3. The offset is (peagNo - 1) * pageSize, so
     * page 3 with pageSize 10 asks for offset 20, limit 10. It also re-enables isclick, which
     * allows a new spec request from a cart tap.
     */
    private void getwre() {
        isclick = true;
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
        }
        myPostUtil.pS("offset", String.valueOf((peagNo - 1) * pageSize));
        myPostUtil.pS("limit", String.valueOf(pageSize));
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.pS("rankingId", rankingId);
        myPostUtil.post("https://api.shop.example/app/goodMergeRanking/detailList", this, 3, this, true);
    }

    /**
     * True once a page came back shorter than pageSize, meaning the current ranking has no more
     * products; pull-up and the "view more" row then move to the next ranking.
     */
    public boolean isbotom = false;

    /**
     * Adapter for the product rows of the current ranking, backed directly by list_ware.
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

        /**
         * Fills one product row: image, name, stock status, activity memo, new-item badge, prices,
         * spec text, a medal for the top three positions, and the cart button state. It also wires
         * the cart button, the row tap to WareDetailActivity, and the "view more" link.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_sort_text_broad, null);
            }

            final ImageView iv_paihang = MyUtils.getViewFromVH(view, R.id.iv_paihang);
            final ImageView iv_ware = MyUtils.getViewFromVH(view, R.id.iv_ware);
            final TextView tv_title = MyUtils.getViewFromVH(view, R.id.tv_title);
            final TextView tv_price = MyUtils.getViewFromVH(view, R.id.tv_price);
            final TextView tv_menber_price = MyUtils.getViewFromVH(view, R.id.tv_menber_price);
            final ImageView iv_add_shop = MyUtils.getViewFromVH(view, R.id.iv_add_shop);
            final TextView tv_spec = MyUtils.getViewFromVH(view, R.id.tv_spec);
            final TextView tv_price1 = MyUtils.getViewFromVH(view, R.id.tv_price1);
            final TextView tv_flag = MyUtils.getViewFromVH(view, R.id.tv_flag);
            TextView tv_status = MyUtils.getViewFromVH(view, R.id.tv_status);
            TextView tv_activity_meno = MyUtils.getViewFromVH(view, R.id.tv_activity_meno);
            ImageView iv_xinpin = MyUtils.getViewFromVH(view, R.id.iv_xinpin);
            TextView tv_chakan = MyUtils.getViewFromVH(view, R.id.tv_chakan);

            Glide.with(BoardWareActivity.this).load("https://img.shop.example" + list_ware.get(i).imageUrl).transform(new GlideRoundTransform(BoardWareActivity.this, 8)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_title.setText(list_ware.get(i).goodName);
            MyUtils.StockStutas(tv_status, list_ware.get(i).goodStockTotal);
            // Recycled rows keep their old visibility, so each optional view is first hidden and
            // then shown only when this item needs it.
            tv_activity_meno.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(MyUtils.activityMemo(list_ware.get(i)))) {
                tv_activity_meno.setVisibility(View.VISIBLE);
                tv_activity_meno.setText(MyUtils.activityMemo(list_ware.get(i)));
            }
            iv_xinpin.setVisibility(View.GONE);
            if (list_ware.get(i).isNewGoods.equals("1")) {
                iv_xinpin.setVisibility(View.VISIBLE);
            }
            // When isVis is false, realPrice goes in tv_price1 and originPrice in tv_price, and
            // the member price view is hidden; otherwise realPrice goes in tv_price and the
            // struck-through member price view shows originPrice.
            if (!isVis) {
                tv_flag.setVisibility(View.VISIBLE);
                tv_price1.setVisibility(View.VISIBLE);
                tv_price1.setText("¥ " + list_ware.get(i).realPrice);
                tv_price.setText("¥ " + list_ware.get(i).originPrice);
                tv_menber_price.setVisibility(View.GONE);
            } else {
                tv_flag.setVisibility(View.GONE);
                tv_price1.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_price.setText("¥ " + list_ware.get(i).realPrice);
            }
            // Runs after the isVis branch, so visibility it sets for these three views is the
            // final one, according to goodType.
            MyUtils.setHidePrice(list_ware.get(i).goodType, tv_menber_price, tv_price1, tv_flag);

            //规格
            if (TextUtils.isEmpty(list_ware.get(i).pointNames)) {
                tv_spec.setVisibility(View.GONE);
            } else {
                tv_spec.setVisibility(View.VISIBLE);
                tv_spec.setText(list_ware.get(i).pointNames);
            }
            iv_paihang.setVisibility(View.GONE);
            // Positions 0, 1 and 2 of list_ware get rank medals; since pages append to the same
            // list, these are the first three items of the ranking.
            if (i == 0) { //第一
                iv_paihang.setVisibility(View.VISIBLE);
                iv_paihang.setImageResource(R.mipmap.jinpai);
            } else if (i == 1) { //第二
                iv_paihang.setVisibility(View.VISIBLE);
                iv_paihang.setImageResource(R.mipmap.tongpai2);
            } else if (i == 2) { //第三
                iv_paihang.setVisibility(View.VISIBLE);
                iv_paihang.setImageResource(R.mipmap.tongpai3);
            }
            iv_add_shop.setImageResource(R.mipmap.fenlei_jiagou);
            // Products with no total stock get the greyed cart icon, but the button still accepts
            // taps and shows the stock toast.
            if (list_ware.get(i).goodStockTotal <= 0) {
                iv_add_shop.setImageResource(R.mipmap.huijia);
            }
            //查看更多
            tv_chakan.setVisibility(View.GONE);
            // The "view more" link appears only on the last loaded row of an exhausted ranking.
            if (isbotom) { //最后一个
                if (i == list_ware.size() - 1) {
                    tv_chakan.setVisibility(View.VISIBLE);
                }
            }
            tv_menber_price.setText("¥ " + list_ware.get(i).originPrice);
            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewflag) {
                    // Without a token the user is sent to login and this screen is closed.
                    if (TextUtils.isEmpty(SPUtils.getTK())) {
                        Intent in_login = new Intent(BoardWareActivity.this, LoginActivity.class);
                        startActivity(in_login);
                        finish();
                        return;
                    }
                    if (list_ware.get(i).goodStockTotal > 0) {
                        // A single SKU id (no comma) on a product whose goodType is not 4 is added
                        // straight to the cart with quantity 1. Any other product needs the spec
                        // dialog, which the code 17 response builds.
                        if (list_ware.get(i).skuIds.split(",").length == 1&&list_ware.get(i).goodType != 4) {
                            if (  list_ware.get(i).stock >0) {  //库存
                                num = "1";
                                BoardWareActivity.this.viewflag = viewflag;
                                // recordenter "1" makes the code 7 handler animate from the list
                                // button instead of the dialog.
                                recordenter = "1";
                                addShop(list_ware.get(i).id, "1", list_ware.get(i).skuIds);
                            } else {
                                ToastUtils.showCustomToast(BoardWareActivity.this, "库存不足!");
                            }
                        } else {
                            // isclick blocks repeat spec requests until getwre or createRuidDialog
                            // sets it true again; the spec state is cleared so the code 17 handler
                            // starts from an empty skuIds.
                            if (isclick) {
                                isclick = false;
                                skuIds.clear();
                                materials.clear();
                                skuDetailBeans.clear();
                                // Set to null so the dialog's buttons report that no spec is
                                // chosen until a SKU detail arrives.
                                currentSelectTasteList = null;
                                posware1 = i;
                                getSku(list_ware.get(posware1).id);

                            }
                        }

                    } else {
                        ToastUtils.showCustomToast(BoardWareActivity.this, "库存不足!");
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(BoardWareActivity.this, WareDetailActivity.class);
                    in.putExtra("goodId", list_ware.get(i).id);
                    startActivity(in);
                }
            });
            tv_menber_price.getPaint().setAntiAlias(true);//去除锯齿
            // setFlags replaces every paint flag with strike-through alone, so anti-aliasing set
            // on the line above is dropped.
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中间横线
            // Moves to the next ranking in the same way as the pull-up does at the end of a
            // ranking, and does nothing when the last ranking is already selected.
            tv_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pos >= sorts.size() - 1) { //已是最后一个榜单
                        return;
                    }
                    isbotom = false;
                    pos = pos + 1;
                    rankingId = sorts.get(pos).id;
                    listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
                    list_ware.clear();
                    peagNo = 1;
                    getwre();
                    sortAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Adapter for the ranking side list, backed by sorts; the row at pos is drawn as selected.
     */
    class SortAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sorts.size();
        }

        @Override
        public Object getItem(int i) {
            return sorts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row on every call, with no recycling; it sets the name and icon, and the
         * selected style for the row at pos.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = getLayoutInflater().inflate(R.layout.item_sort_text, null);
            final TextView tv_sort = MyUtils.getViewFromVH(view, R.id.tv_sort);
            final RelativeLayout r = MyUtils.getViewFromVH(view, R.id.r);
            final ImageView iv_logo = MyUtils.getViewFromVH(view, R.id.iv_logo);
            final TextView tv_xian = MyUtils.getViewFromVH(view, R.id.tv_xian);
            final ListView listView_sort = MyUtils.getViewFromVH(view, R.id.mylistview);
            tv_sort.setText(sorts.get(i).rankingName);
            Glide.with(BoardWareActivity.this).load("https://img.shop.example" + sorts.get(i).iconsImg).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_logo);
            if (pos == i) {
                r.setBackgroundColor(getResources().getColor(R.color.white));
                tv_xian.setBackgroundColor(Color.parseColor("#EC6060"));
                tv_xian.setVisibility(View.VISIBLE);
                tv_sort.setTypeface(Typeface.DEFAULT_BOLD);
                // The header image follows the selected ranking because it is loaded here whenever
                // the selected row is drawn.
                Glide.with(BoardWareActivity.this).load("https://img.shop.example" + sorts.get(i).headImg).transform(new GlideRoundTransform(BoardWareActivity.this, 12)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_head);
            } else {
                tv_sort.setTypeface(Typeface.DEFAULT);
                r.setBackgroundColor(getResources().getColor(R.color.c_rule));
                tv_xian.setVisibility(View.GONE);
            }
            // Row taps are throttled through isClickAllowed, and a tap on the selected ranking
            // does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyUtils.isClickAllowed()) {
                        if (pos != i) {
                            isbotom = false;
                            pos = i;
                            rankingId = sorts.get(i).id;
                            listView_ware.setMode(PullToRefreshBase.Mode.BOTH);
                            list_ware.clear();
                            peagNo = 1;

                            // The product adapter may not exist yet if no page has arrived, so it
                            // is created here so the cleared list is shown at once.
                            if (loadpter == null) {
                                loadpter = new Loadpter();
                                listView_ware.setAdapter(loadpter);
                            } else {
                                loadpter.notifyDataSetChanged();
                            }
                            getwre();
                            sortAdapter.notifyDataSetChanged();

                        }
                    }
                }
            });


            return view;
        }
    }

    /**
     * Single callback for every request on this screen; code tells which request the response
     * belongs to. The pull-to-refresh spinner is stopped first for every response, and empty or
     * "null" bodies are dropped before any parsing.
     */
    @Override
    public void returnJsonResult(String request, int code) {
        if (listView_ware != null) {
            listView_ware.onRefreshComplete();
        }
        if (MyUtils.isEmptyString(request) || "null".equals(request)) {
            return;
        }
        switch (code) {
            case 1:
                // Replaces the rankings, then selects the one whose id matches the intent extra.
                // With several matches the last one wins, and with none pos falls back to 0. Page
                // 1 of that ranking is then requested.
                RankData data = JSON.parseObject(request, RankData.class);
                if (data.isSuccess()) {
                    sorts.clear();
                    sorts.addAll(data.data);
                    reshAdapte();
                    if (sorts.size() > 0) {
                        for (int i = 0; i < sorts.size(); i++) {
                            if (id.equals(sorts.get(i).id)) {
                                pos = i;
                            }
                        }
                        if (pos == -1) {
                            pos = 0;
                        }
                        rankingId = "" + sorts.get(pos).id;
                        getwre();
                    }
                }
                break;
            case 3:
                WareData datawqr = JSON.parseObject(request, WareData.class);
                if (datawqr.isSuccess()) {
                    // Pages are appended; callers clear list_ware before requesting page 1.
                    list_ware.addAll(datawqr.data);

                    if (list_ware.size() == 0) {
                        listView_ware.setVisibility(View.GONE);
                        r_shop.setVisibility(View.VISIBLE);
                    } else {
                        listView_ware.setVisibility(View.VISIBLE);
                        r_shop.setVisibility(View.GONE);
                    }
                    // A page shorter than pageSize ends the ranking: with 7 items returned and
                    // pageSize 10, isbotom becomes true.
                    if (pageSize > datawqr.data.size()) {
                        isbotom = true;
                    }
                    if (loadpter == null) {
                        loadpter = new Loadpter();
                        listView_ware.setAdapter(loadpter);
                    } else {
                        loadpter.notifyDataSetChanged();
                    }
                    if (pageSize > datawqr.data.size()) { //最后
                        // At the end of the last ranking pull-up is turned off, leaving only
                        // pull-down, because there is nothing left to advance to.
                        if (pos == sorts.size() - 1) {
                            listView_ware.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }

                break;
            // Cart count: the data string is parsed as an int; above 99 the badge shows "99+", 0
            // or less hides it, and parse errors are caught and printed.
            case 6:
                try {
                    JSONObject object = JSON.parseObject(request);
                    if (object != null && object.getBoolean("success")) {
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
            // Cart save: on success, animates from viewflag (recordenter "1" for the list button,
            // "2" for the dialog) and adds num to flag; for example, 98 plus num "3" gives 101,
            // which shows as "99+".
            case 7:
                try {
                    JSONObject object = JSON.parseObject(request);
                    if (object != null && object.getBoolean("success")) {
                        if (recordenter.equals("1")) {
                            comAmit(viewflag);
                        } else if (recordenter.equals("2")) {
                            comAmit(viewflag, dlgGouwu);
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
                        ToastUtils.showCustomToast(BoardWareActivity.this, object.getString("message"));
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 8:
                // SKU detail for NewskuId, requested by comData; it becomes the selection that
                // refreshDate shows in the dialog.
                SkuData dataSkuBean = JSON.parseObject(request, SkuData.class);
                if (dataSkuBean.isSuccess()) {
                    skuDetailBeans.clear();
                    skuDetailBeans.add(dataSkuBean.data);
                    currentSelectTasteList = skuDetailBeans.get(0);
                    refreshDate();
                }
                break;

            case 17:
                // Spec list for a product: groups are appended to the skuIds list, which the cart
                // tap has just cleared, and the extras replace materials. addAll of a null list
                // throws, so the try leaves materials empty when none are sent.
                GetSkuBeanData dataSkuBean1 = JSON.parseObject(request, GetSkuBeanData.class);
                if (dataSkuBean1.isSuccess()) {
                    skuIds.addAll(dataSkuBean1.data.list);

                    materials.clear();
                    try {
                        materials.addAll(dataSkuBean1.data.materialList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    skuBeanStrs.clear();
                    if (skuIds.size() > 0) {
                        List<String> arr = new ArrayList<>();
                        arr.clear();
                        posList.clear();

                        // Picks an initial SKU by intersecting the ids of the first option of each
                        // group in turn and keeping the first id whenever the intersection is
                        // non-empty. If the groups' first options share SKUs 101 and 102, and the
                        // next group's first option has only 102, NewskuId ends as 102.
                        String[] s = skuIds.get(0).propertiesValue.split(",");
                        arr.addAll(skuIdList(s[0]));
                        for (int i = 0; i < skuIds.size(); i++) {
                            String[] sx = skuIds.get(i).propertiesValue.split(",");
                            posList.add(sx[0]);
                            arr.retainAll(skuIdList(posList.get(i)));
                            if (arr.size() > 0) {
                                NewskuId = arr.get(0);
                            }
                        }
                        // posList is rebuilt by comData, so the entries used above are dropped
                        // before comData adds the selected option of each group.
                        posList.clear();
                        comData();
                        createRuidDialog();
                    }
                }
                break;

        }
    }

    /**
     * skuBeanStrs holds the spec groups as displayed, with each later group filtered to options
     * that fit the choices above it. posList holds the chosen option of each group in order. arr7
     * is scratch space for the option click handler.
     */
    List<SkuBeanStr> skuBeanStrs = new ArrayList<>();
    List<String> posList = new ArrayList<>();
    List<String> arr7 = new ArrayList<>();

    public List<String> skuIdList(String str) { //转化id集合
        List<String> skuIdList = new ArrayList<>();
        skuIdList.clear();
        String[] s = str.split("@@");
        String[] sx = s[1].split("@");
        for (int i = 0; i < sx.length; i++) {
            skuIdList.add(sx[i].split("-")[0]);
        }
        return skuIdList;
    }

    public String getOneSkuName(String str) {
        return str.split(",")[0].split("@@")[0];
    }

    /**
     * Rebuilds skuBeanStrs and posList around NewskuId and requests that SKU's detail (code 8).
     * The first group keeps all its options, and the one containing NewskuId sets newarr to its
     * SKU ids. Each later group keeps only options sharing an id with newarr, and newarr then
     * narrows to the ids of posList.get(i). Callers must clear posList first, because entries are
     * appended.
     */
    public void comData() {
        skuBeanStrs.clear();
        List<String> newarr = new ArrayList<>();
        newarr.clear();
        getSkuBean(NewskuId, true);
        for (int i = 0; i < skuIds.size(); i++) {
            if (i == 0) {
                // The first group is added only if one of its options contains NewskuId; the "@"
                // and "-" around the id keep 10 from matching inside 110.
                if (skuIds.get(i).propertiesValue.contains("@" + NewskuId + "-")) {
                    SkuBeanStr skuBeanStr = new SkuBeanStr();
                    skuBeanStr.propertiesName = skuIds.get(i).propertiesName;
                    skuBeanStr.propertiesValue = skuIds.get(i).propertiesValue;
                    skuBeanStrs.add(skuBeanStr);
                    String[] s = skuIds.get(i).propertiesValue.split(",");
                    for (int j = 0; j < s.length; j++) {
                        if (s[j].contains("@" + NewskuId + "-")) {
                            newarr.clear();
                            newarr.addAll(skuIdList(s[j]));
                            posList.add(s[j]);
                        }
                    }
                }
            } else {
                String[] o = skuIds.get(i).propertiesValue.split(",");
                String str = "";
                SkuBeanStr s = new SkuBeanStr();
                s.propertiesName = skuIds.get(i).propertiesName;
                for (int j = 0; j < o.length; j++) {
                    boolean position = false;
                    for (int k = 0; k < newarr.size(); k++) {
                        // An option stays visible when it shares any SKU id with the choices made
                        // so far; the kept options are joined again with commas.
                        if (o[j].contains("@" + newarr.get(k) + "-")) {
                            position = true;
                        }
                    }
                    if (o[j].contains("@" + NewskuId + "-")) {
                        posList.add(o[j]);
                    }
                    if (position) {
                        if (j == o.length - 1) {
                            str = str + o[j];
                        } else {
                            str = str + o[j] + ",";
                        }
                    }
                }
                s.propertiesValue = str;
                skuBeanStrs.add(s);
                // posList.get(i) is read as the choice for group i, so the filter narrows only
                // while earlier groups each added exactly one entry.
                if (i < posList.size()) {
                    newarr.retainAll(skuIdList(posList.get(i)));
                }
            }
        }
    }

    /**
     * dlgGouwu is the open spec dialog. NewskuId is the SKU id the option chips highlight and
     * whose detail is fetched.
     */
    Dialog dlgGouwu;
    public String NewskuId;

    /**
     * isclick stops repeat spec requests from the list, and createRuidDialog and getwre set it
     * true again. materials are the optional extras from the spec list, each toggled through isX.
     */
    public boolean isclick = true;
    List<SkuBean> materials = new ArrayList<>();

    /**
     * Builds and shows the spec dialog for the product at posware1. It replaces any earlier
     * dialog, resets the quantity to 1, and attaches SpcLoadpter for the spec groups. Confirm and
     * the +/- buttons all check the chosen SKU detail and its stock.
     */
    public void createRuidDialog() {
        if (dlgGouwu != null) {
            dlgGouwu.dismiss();
        }
        num_str = "1";
        dlgGouwu = new Dialog(BoardWareActivity.this, R.style.mydlgstyle);
        View dlg_gouwu = LayoutInflater.from(BoardWareActivity.this).inflate(R.layout.dlg_new_sort_board, null);
        slistview = dlg_gouwu.findViewById(R.id.slistview);
        slistview.setVisibility(View.VISIBLE);
        slistview.setAdapter(new SpcLoadpter());
        etNum = dlg_gouwu.findViewById(R.id.et_input_number);
        etNum.setText(num_str);
        dlgGouwu.setContentView(dlg_gouwu);
        final TextView tv_dlg_ok = dlg_gouwu.findViewById(R.id.tv_dlg_ok);
        TextView tv_add_shop = dlg_gouwu.findViewById(R.id.tv_add_shop);
        LinearLayout ll = dlg_gouwu.findViewById(R.id.linearLayout1);
        RelativeLayout rl = dlg_gouwu.findViewById(R.id.r_dlg_ok);
        final TextView tv_ware_name = dlg_gouwu.findViewById(R.id.tv_ware_name);
        tv_menber_price = dlg_gouwu.findViewById(R.id.tv_menber_price);
        tv_flag = dlg_gouwu.findViewById(R.id.tv_flag);
        relativeLayout3 = dlg_gouwu.findViewById(R.id.relativeLayout3);
        tv111 = dlg_gouwu.findViewById(R.id.tv111);
        rl.setVisibility(View.VISIBLE);
        tv_ware_name.setText(list_ware.get(posware1).goodName);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm requires a quantity of at least 1, no more than the chosen SKU's stock,
                // and a chosen spec. It then adds that SKU, marked with recordenter "2" so the
                // success animation runs inside the dialog.
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(BoardWareActivity.this, "购买数量不能为空");
                } else {
                    // currentSelectTasteList is null after the cart tap (or has a null id) until
                    // a SKU detail arrives; either means no spec has been chosen yet.
                    if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                        ToastUtils.showCustomToast(BoardWareActivity.this, "请选择规格");
                        return;
                    }
                    num = etNum.getText().toString();
                    if (MyUtils.parseInt(num) == 0) {
                        ToastUtils.showCustomToast(BoardWareActivity.this, "购买数量至少一件以上");
                        return;
                    }
                    if (currentSelectTasteList != null) {
                        // stock must parse as an int; for example, a quantity of "6" against stock
                        // "5" shows the low-stock toast and nothing is sent.
                        if (MyUtils.parseInt(num) > Integer.parseInt(currentSelectTasteList.stock)) {
                            ToastUtils.showCustomToast(BoardWareActivity.this, "库存不足");
                            return;
                        }
                    }
                    recordenter = "2";
                    viewflag = tv_dlg_ok;
                    addShop(currentSelectTasteList.goodId, num, currentSelectTasteList.id);
                }

            }
        });
        ImageView iv_reduce = dlg_gouwu.findViewById(R.id.iv_reduce);
        ImageView iv_add = dlg_gouwu.findViewById(R.id.iv_add);
        ivPic = dlg_gouwu.findViewById(R.id.iv_pic);
        tvdlgPrice = dlg_gouwu.findViewById(R.id.tv_price);
        tvdloldprice = dlg_gouwu.findViewById(R.id.tv_old_price);
        relativeLayout3_dl = dlg_gouwu.findViewById(R.id.relativeLayout3);
        tvdlgkucun = dlg_gouwu.findViewById(R.id.tv_kucun);
        tvdlselect = dlg_gouwu.findViewById(R.id.tv_select);
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(BoardWareActivity.this, "购买数量不能为空");
                } else {
                    if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                        ToastUtils.showCustomToast(BoardWareActivity.this, "请选择一种规格");
                        return;
                    }
                    int num = Integer.parseInt(etNum.getText().toString());
                    // Decrement stops at 1, so the field never goes below one item through this
                    // button.
                    if (num > 1) {
                        etNum.setText((num - 1) + "");
                    } else {
                        ToastUtils.showCustomToast(BoardWareActivity.this, "购买数量至少一件以上");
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
                num_str = etNum.getText().toString();
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSelectTasteList == null || currentSelectTasteList.id == null) {
                    ToastUtils.showCustomToast(BoardWareActivity.this, "请选择一种规格");
                    return;
                }
                if (TextUtils.isEmpty(etNum.getText().toString())) {
                    ToastUtils.showCustomToast(BoardWareActivity.this, "购买数量不能为空");
                } else {
                    if (TextUtils.isEmpty(etNum.getText().toString())) {
                        num_str = "1";
                        etNum.setText(num_str);
                    }
                    int num = Integer.parseInt(etNum.getText().toString());
                    num = num + 1;
                    // Increment is capped at the SKU stock: with stock "5" and a field of "5", the
                    // next value 6 is refused and the maximum is shown instead.
                    if (num <= Integer.parseInt(currentSelectTasteList.stock)) {  //库存
                        etNum.setText(num + "");
                    } else {
                        ToastUtils.showCustomToast(BoardWareActivity.this, "当前最大库存为" + currentSelectTasteList.stock);
                    }
                }
            }
        });
        mFlowKouweiLayout = (FlowLayout) dlg_gouwu.findViewById(R.id.type_kouwei_flow);
        // The dialog's own flow layout stays hidden; the option chips are drawn inside the rows of
        // slistview.
        mFlowKouweiLayout.setVisibility(View.GONE);
        dlg_gouwu.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgGouwu.dismiss();
            }
        });

        dlgGouwu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        // Opening the dialog releases the isclick guard, so another product's cart button can
        // request specs again.
        isclick = true;
        dlgGouwu.show();
    }

    ListView slistview;

    /**
     * Adapter for the spec dialog: one row per group in skuBeanStrs, each option drawn as a chip,
     * and the extras list shown under the last group when there are any.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = MyUtils.getViewFromVH(view, R.id.tv_dlg_spec);
            FlowLayout mFlowKouweiLayout = MyUtils.getViewFromVH(view, R.id.type_kouwei_flow);
            tv_dlg_spec.setText(skuBeanStrs.get(i).propertiesName);

            final LinearLayout l_mater = MyUtils.getViewFromVH(view, R.id.l_mater);
            final ListView slistview_material = MyUtils.getViewFromVH(view, R.id.slistview_material);
            final TextView tv_mater = MyUtils.getViewFromVH(view, R.id.tv_mater);
            LayoutInflater inflater = LayoutInflater.from(BoardWareActivity.this);
            mFlowKouweiLayout.removeAllViews();
            // Each chip stands for one comma-separated option of the group; it is highlighted when
            // the option holds NewskuId.
            for (int z = 0; z < skuBeanStrs.get(i).propertiesValue.split(",").length; z++) {
                View v = inflater.inflate(R.layout.item_new_gui2, null, false);
                final TextView checkBox = v.findViewById(R.id.tv_check);//规格名字
                if (TextUtils.isEmpty(getOneSkuName(skuBeanStrs.get(i).propertiesValue.split(",")[z]))) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setText(getOneSkuName(skuBeanStrs.get(i).propertiesValue.split(",")[z]));
                    checkBox.setTextColor(Color.parseColor("#222222"));
                    checkBox.setBackgroundResource(R.drawable.shape_type_check_normal);
                }

                if (skuBeanStrs.get(i).propertiesValue.split(",")[z].contains("@" + NewskuId + "-")) {
                    checkBox.setTextColor(Color.parseColor("#F37C44"));
                    checkBox.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int ins = z;
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changes NewskuId only when the tapped option does not already contain
                        // it. An option with one id takes that id. Otherwise the ids are narrowed
                        // by the chosen options of earlier groups (posList entries before i), and
                        // then by the first option of each later group, keeping the first id that
                        // remains. The groups are then rebuilt and the list redrawn from scratch.
                        boolean bll = true;
                        arr7.clear();
                        arr7.addAll(skuIdList(skuBeanStrs.get(i).propertiesValue.split(",")[ins]));
                        for (int j = 0; j < arr7.size(); j++) { //有无
                            if (NewskuId.equals(arr7.get(j))) {
                                bll = false;
                            }
                        }
                        if (bll) {//无
                            if (arr7.size() == 1) {
                                NewskuId = arr7.get(0);
                            } else {//有多个
                                for (int j = 0; j < i; j++) {
                                    if (j < posList.size()) {
                                        arr7.retainAll(skuIdList(posList.get(j)));
                                    }
                                }
                                if (arr7.size() > 0) {
                                    NewskuId = arr7.get(0);
                                }
                                // When several SKUs still fit, later groups lean toward their
                                // first option; NewskuId keeps the last non-empty result, so an
                                // intersection that empties does not clear it.
                                if (arr7.size() > 1) { //大于一
                                    for (int k = i + 1; k < skuIds.size(); k++) {
                                        arr7.retainAll(skuIdList(skuIds.get(k).propertiesValue.split(",")[0]));
                                        if (arr7.size() > 0) {
                                            NewskuId = arr7.get(0);
                                        }
                                    }
                                }
                            }

                        }
                        posList.clear();
                        comData();
                        slistview.setAdapter(new SpcLoadpter());
                    }
                });
                mFlowKouweiLayout.addView(v);
            }
            l_mater.setVisibility(View.GONE);
            tv_mater.setVisibility(View.GONE);
            slistview_material.setVisibility(View.GONE);
            // Extras are shown only under the last group, so they appear once below all spec rows.
            if (materials.size() > 0) {
                if (i == skuBeanStrs.size() - 1) {
                    l_mater.setVisibility(View.VISIBLE);
                    tv_mater.setVisibility(View.VISIBLE);
                    slistview_material.setVisibility(View.VISIBLE);
                    slistview_material.setAdapter(new SpcLoadpterMaterial());
                }
            }
            return view;
        }
    }

    /**
     * Single-row adapter (getCount returns 1) that draws every extra as a toggle chip. Labels show
     * originPrice when isVis is false and realPrice otherwise.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_flowtype, null);
            }
            TextView tv_dlg_spec = MyUtils.getViewFromVH(view, R.id.tv_dlg_spec);
            FlowLayout mFlowKouweiLayout = MyUtils.getViewFromVH(view, R.id.type_kouwei_flow);
            tv_dlg_spec.setVisibility(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(BoardWareActivity.this);
            mFlowKouweiLayout.removeAllViews();
            for (int z = 0; z < materials.size(); z++) {
                View v = inflater.inflate(R.layout.item_new_gui2, null, false);
                final TextView checkBox = v.findViewById(R.id.tv_check);
                if (!isVis) {
                    checkBox.setText(materials.get(z).goodName + "( ¥" + materials.get(z).originPrice + ")");//名字
                } else {
                    checkBox.setText(materials.get(z).goodName + "( ¥" + materials.get(z).realPrice + ")");//名字
                }
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setTextColor(Color.parseColor("#222222"));
                checkBox.setBackgroundResource(R.drawable.shape_type_check_normal);
                if (materials.get(z).isX) {
                    checkBox.setTextColor(Color.parseColor("#F37C44"));
                    checkBox.setBackgroundResource(R.drawable.shape_type_check_click);
                }
                final int ins = z;
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling isX changes both the dialog total (through refreshDate) and
                        // which materialIds addShop sends.
                        if (materials.get(ins).isX) {
                            materials.get(ins).isX = false;
                        } else {
                            materials.get(ins).isX = true;
                        }
                        refreshDate();
                        notifyDataSetChanged();
                    }
                });
                mFlowKouweiLayout.addView(v);
            }

            return view;
        }
    }


    /**
     * Builds one CheckBox per SKU detail and keeps exactly one checked. If no selection exists,
     * the first detail becomes the selection. Tapping another box moves the selection and
     * refreshes the prices, and tapping the checked one keeps it checked.
     */
    private void addKouweiType(final FlowLayout mFlowKouweiLayout) {
        mFlowKouweiLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(BoardWareActivity.this);
        for (int i = 0; i < skuDetailBeans.size(); i++) {
            final SkuDetailBean skuBean = skuDetailBeans.get(i);
            if (currentSelectTasteList == null) {
                currentSelectTasteList = skuBean;
            }
            View view = inflater.inflate(R.layout.check_type_view, null, false);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
            if (MyUtils.isSame(currentSelectTasteList.id, skuBean.id)) {
                checkBox.setChecked(true);
                posware = i;
                currentSelectChildrenChecktype = checkBox;
                refreshDate();
            }
            final int index = i;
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
                        posware = index;
                        refreshDate();
                    } else {
                        if (currentSelectChildrenChecktype != null) {
                            currentSelectChildrenChecktype.setChecked(true);
                        }
                    }
                }
            });
            checkBox.setText(skuBean.skuName);
            mFlowKouweiLayout.addView(view);
        }


    }

    /**
     * Updates the dialog for the chosen SKU: picture, prices with the selected extras added, stock
     * and name. For example, realPrice "12.5" with extras priced 2 and 1.5 shows 16 before
     * format1. SKU and extra prices must parse as doubles, and only the picture load is inside the
     * try.
     */
    private void refreshDate() {

        try {
            if (currentSelectTasteList != null) {
                if (ivPic != null) {
                    Glide.with(this).load("https://img.shop.example" + currentSelectTasteList.picUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(ivPic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        double priceOrigin = 0;
        double priceAll = 0;
        if (materials.size() > 0) {
            double xM = 0;
            double xY = 0;
            for (int i = 0; i < materials.size(); i++) {
                if (materials.get(i).isX) {
                    xM = xM + Double.parseDouble(materials.get(i).originPrice);
                    xY = xY + Double.parseDouble(materials.get(i).realPrice);
                }
            }
            priceOrigin = xM;
            priceAll = xY;
        }
        // Skipped until the dialog exists and a SKU is chosen; relativeLayout3 and tv111 are found
        // in the same createRuidDialog call as tvdlgPrice.
        if (currentSelectTasteList != null && tvdlgPrice != null) {
            if (!isVis) { //原价
                relativeLayout3.setVisibility(View.GONE);
                tv_flag.setVisibility(View.VISIBLE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_menber_price.setText("¥ " + MyUtils.format1((Double.parseDouble(currentSelectTasteList.originPrice) + priceOrigin) + ""));
                tvdlgPrice.setText(MyUtils.format1((Double.parseDouble(currentSelectTasteList.realPrice) + priceAll) + ""));
                tvdlgPrice.setTextColor(Color.parseColor("#EC6060"));
                tv111.setTextColor(Color.parseColor("#EC6060"));
            } else {
                relativeLayout3.setVisibility(View.VISIBLE);
                tv_flag.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.GONE);
                tvdlgPrice.setText(MyUtils.format1((Double.parseDouble(currentSelectTasteList.realPrice) + priceAll) + ""));
                tvdlgPrice.setTextColor(Color.parseColor("#222222"));
                tv111.setTextColor(Color.parseColor("#222222"));
                tvdloldprice.setText("¥ " + MyUtils.format1((Double.parseDouble(currentSelectTasteList.originPrice) + priceOrigin) + ""));
            }
            tvdloldprice.setVisibility(View.VISIBLE);
        }
        if (currentSelectTasteList != null) {
            // Runs after the price branch, so it has the last word on these views' visibility for
            // the SKU's goodType.
            MyUtils.setHidePrice(currentSelectTasteList.goodType, tvdloldprice, tv_menber_price, tv_flag);
        }
        if (currentSelectTasteList != null && tvdlgkucun != null) {
            tvdlgkucun.setText("剩余" + currentSelectTasteList.stock + "份");
        }
        if (currentSelectTasteList != null && tvdlselect != null) {
            tvdlselect.setText("已选:" + currentSelectTasteList.skuName);
        }
    }

    /**
     * currentSelectChildrenChecktype is the checked box in addKouweiType; currentSelectTasteList
     * is the chosen SKU detail that confirm, +/- and refreshDate read.
     */
    CheckBox currentSelectChildrenChecktype;
    FlowLayout mFlowKouweiLayout;
    EditText etNum;

    public SkuDetailBean currentSelectTasteList = new SkuDetailBean();
    int posware = -1;

    /**
     * Which path started the current cart save: "1" for the list button, "2" for the dialog, and
     * "-1" before any add.
     */
    public String recordenter = "-1";

    /**
     * Starts the fly-to-cart animation from the window position of v toward the badge.
     */
    public void comAmit(View v) {
        int start_location[] = new int[2]; // 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标
        ImageView buyImg = new ImageView(BoardWareActivity.this);
        buyImg.setImageResource(R.mipmap.chunhong);
        OtherUtils.setAnim(buyImg, tv_dian, start_location, this);
    }

    /**
     * Dialog variant of the animation; the dialog is passed along so the animation can run while
     * it is shown.
     */
    public void comAmit(View v, Dialog dlg) {
        int start_location[] = new int[2]; // 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标
        ImageView buyImg = new ImageView(BoardWareActivity.this);
        buyImg.setImageResource(R.mipmap.chunhong);
        OtherUtils.setAnim(dlg, buyImg, tv_dian, start_location, this);
    }

    /**
     * Requests the spec groups and extras for a product, code 17; its handler builds the dialog.
     */
    private void getSku(String id) {
        MyPostUtil myPostUtil = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        }
        myPostUtil.pS("skuType", String.valueOf(1));
        myPostUtil.pS("goodId", id);
        myPostUtil.pS("shopId", MyUtils.shop());
        myPostUtil.post("https://api.shop.example/app/good/list/specNew", this, 17, this, true);
    }

    /**
     * Requests the detail of one SKU, code 8; bln is passed through as post's last argument.
     */
    private void getSkuBean(String skuId, boolean bln) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("skuId", skuId);
        myPostUtil.pS("shopId", MyUtils.shop());

        myPostUtil.post("https://api.shop.example/app/good/sku", this, 8, this, bln);
    }

    public List<SkuBean> arr_mater = new ArrayList<>();

    /**
     * Saves a cart line, code 7. The selected extras are sent as a comma-joined list of their
     * skuIds, for example "31,47", and the parameter is left out when none are selected. num is
     * sent as given, and callers set the num field themselves for the badge update.
     */
    private void addShop(String id, String num, String skuId) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("goodId", id);
        myPostUtil.pS("skuId", skuId);
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("num", num);
        arr_mater.clear();
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).isX) {
                arr_mater.add(materials.get(i));
            }
        }
        String materialIds = "";
        for (int i = 0; i < arr_mater.size(); i++) {
            if (i == arr_mater.size() - 1) {
                materialIds = materialIds + arr_mater.get(i).skuId;
            } else {
                materialIds = materialIds + arr_mater.get(i).skuId + ",";
            }
        }
        if (!TextUtils.isEmpty(materialIds)) {
            myPostUtil.pS("materialIds", materialIds);
        }
        myPostUtil.post("https://api.shop.example/app/good/cart/save", this, 7, this, true);
    }

    /**
     * Requests the cart count, code 6, only when a token is stored; otherwise the badge keeps its
     * current state.
     */
    private void getCount() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil myPostUtil = MyUtils.creat();
            myPostUtil.pS("userId", SPUtils.getSValues("userId"));
            myPostUtil.pS("token", SPUtils.getTK());
            myPostUtil.post("https://api.shop.example/app/good/cart/count", this, 6, this, true);
        }

    }
}
