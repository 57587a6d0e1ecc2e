/*
 * Shows the goods of one merged product group, picked by the "id" extra, as a list, and lets the
 * user add one item or every in-stock item to the cart while a badge shows the cart count. UI
 * wires the clicks and fires two requests: the group's detail list (flag 14) and the cart count
 * (flag 6, sent only when a token is stored). Every reply comes back through returnJsonResult,
 * which switches on the request flag. Flag 14 fills wareBeans and sets a new adapter, 6 sets the
 * badge, 7 (single add) bumps the local count, and 9 (add all) fetches the count again. The field
 * flag holds the last known cart count and is shared by cases 6 and 7.
 */
package com.lansaria.app.ware;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并商品组
 */

public class GroupWareActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Refilled in place by the flag 14 reply; the adapter reads it by position on every call.
     */
    public List<WareBean> wareBeans = new ArrayList<>();
    ListView listView;
    /**
     * Sent as combinationId to pick which group's goods are listed.
     */
    public String id;
    /**
     * Shown as the group name on the header row.
     */
    public String name;
    TextView tv_addall_shop;
    TextView tv_dian;
    /**
     * Last known cart count; set from the count reply and raised by one on each successful single
     * add.
     */
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_ware);
        UI();
    }

    private void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        listView = (ListView) findViewById(R.id.listview);
        tv_titleitem.setText("零食补给站");
        // Both extras are null when the launching intent did not supply them.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        tv_addall_shop = (TextView) findViewById(R.id.tv_addall_shop);
        tv_addall_shop.setOnClickListener(this);
        findViewById(R.id.r_shop_num).setOnClickListener(this);
        tv_dian = (TextView) findViewById(R.id.tv_dian);

        // The two requests are independent and may answer in either order; each reply is told
        // apart by its flag in returnJsonResult.
        getData();
        getCount();
    }

    /**
     * Row 0 also shows the tv999 and r views and uses a different background, so the first row
     * looks like the group header.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return wareBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return wareBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view whose visibility or image depends on the item is
            // reset below before being set for this position.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.item_group_detail_ware, null);
            RelativeLayout r = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r11);
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv999 = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv999);
            TextView tv_activity_meno = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_activity_meno);
            TextView tv_menber_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_menber_price);
            ImageView iv_add_shop = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_add_shop);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_price1 = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price1);
            TextView tv_flag = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_flag);
            RelativeLayout r_ = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r);
            TextView tv_group_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_group_name);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            TextView tv_status = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_status);
            ImageView iv_xinpin = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_xinpin);


            // The add button is reset to the normal image, then greyed when stock is exactly 0.
            MyUtils.StockStutas(tv_status, wareBeans.get(position).stock);
            iv_add_shop.setImageResource(R.mipmap.lop);
            if (wareBeans.get(position).stock==0){
                iv_add_shop.setImageResource(R.mipmap.huijia);
            }

            iv_xinpin.setVisibility(View.GONE);
            if (wareBeans.get(position).isNewGoods.equals("1"))
                iv_xinpin.setVisibility(View.VISIBLE);

            tv_activity_meno.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(MyUtils.activityMemo(wareBeans.get(position)))) {
                tv_activity_meno.setVisibility(View.VISIBLE);
                tv_activity_meno.setText(MyUtils.activityMemo(wareBeans.get(position)));
            }

            tv_group_name.setText(name);

            // Shows the size of the whole group, so every row carries the same number.
            tv_num.setText("" + wareBeans.size());
            Glide.with(GroupWareActivity.this).load("https://img.shop.example" + wareBeans.get(position).imageUrl).transform(new GlideRoundTransform(GroupWareActivity.this, 12)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            tv_title.setText(wareBeans.get(position).goodName);

            // With isVis false, tv_price1 gets realPrice and tv_price gets originPrice; otherwise
            // tv_price gets realPrice and originPrice goes struck through into tv_menber_price.
            // Example: realPrice 8, originPrice 10, isVis false gives tv_price1 "¥ 8" and tv_price
            // "¥ 10".
            if (!isVis) { //原价
                tv_flag.setVisibility(View.VISIBLE);
                tv_price1.setVisibility(View.VISIBLE);
                tv_price1.setText("¥ " + wareBeans.get(position).realPrice);
                tv_price.setText("¥ " + wareBeans.get(position).originPrice);
                tv_menber_price.setVisibility(View.GONE);

            } else {
                tv_flag.setVisibility(View.GONE);
                tv_price1.setVisibility(View.GONE);
                tv_menber_price.setVisibility(View.VISIBLE);
                tv_price.setText("¥ " + wareBeans.get(position).realPrice);
            }


            if (TextUtils.isEmpty(wareBeans.get(position).propertyValue)) {
                tv_spec.setVisibility(View.GONE);
            } else {
                tv_spec.setVisibility(View.VISIBLE);
                tv_spec.setText("规格: " + wareBeans.get(position).propertyValue);
            }
            if (position == 0) {
                tv999.setVisibility(View.VISIBLE);
                r.setVisibility(View.VISIBLE);
                r_.setBackgroundResource(R.mipmap.juxing89);
            } else {
                tv999.setVisibility(View.GONE);
                r.setVisibility(View.GONE);
                r_.setBackgroundResource(R.mipmap.juxing891);
            }

            iv_add_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a token the user is sent to login and this screen closes; with a
                    // token, an item with no stock ignores the tap and an in-stock item adds
                    // quantity 1, answered with flag 7.
                    if (TextUtils.isEmpty(SPUtils.getTK())) {
                        Intent it = new Intent(GroupWareActivity.this, LoginActivity.class);
                        startActivity(it);
                        finish();
                        return;
                    }
                    if (wareBeans.get(position).stock > 0) {
                        addShop(wareBeans.get(position).id, "1", wareBeans.get(position).skuId);
                    }
                }
            });

            tv_menber_price.setText("¥ " + wareBeans.get(position).originPrice);
            tv_menber_price.getPaint().setAntiAlias(true);
            // The strike-through marks originPrice as the crossed-out price.
            tv_menber_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the item's detail with its goodId and an activityType of "0".
                    Intent it = new Intent(GroupWareActivity.this, WareDetailActivity.class);
                    it.putExtra("goodId", wareBeans.get(position).id);
                    it.putExtra("activityType",String.valueOf(0));
                    startActivity(it);
                }
            });
            return convertView;
        }
    }

    /**
     * The token is added only when one is stored; the reply comes back with flag 14.
     */
    public void getData() {
        MyPostUtil util = MyUtils.creat();
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            util.pS("token", SPUtils.getTK());
        }
        util.pS("shopId", MyUtils.shop());
        util.pS("combinationId", id);
        util.post("https://api.shop.example/app/goodMergeCombination/detailList", this, 14, this, true);
    }

    /**
     * Without a token no request is made and the badge keeps its current state; the reply uses
     * flag 6.
     */
    private void getCount() {
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            MyPostUtil util = MyUtils.creat();
            util.pS("userId", SPUtils.getSValues("userId"));
            util.pS("token", SPUtils.getTK());
            util.post("https://api.shop.example/app/good/cart/count", this, 6, this, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_addall_shop:
                addAllShop();
                break;
            case R.id.r_shop_num:
                Intent it = new Intent(GroupWareActivity.this, ShopActivity.class);
                startActivity(it);
                break;
        }

    }

    /**
     * Builds comma-joined lists of ids and skuIds for in-stock goods in the same order, so the nth
     * id pairs with the nth skuId. Example: ids A, B, C with stock 2, 0, 5 and skus a, b, c give
     * goodIds "A,C" and skuIds "a,c". With nothing in stock both are empty strings and are still
     * posted. The reply uses flag 9.
     */
    private void addAllShop() {
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            Intent it = new Intent(GroupWareActivity.this, LoginActivity.class);
            startActivity(it);
            finish();
            return;
        }

        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("token", SPUtils.getTK());
        util.pS("shopId", MyUtils.shop());
        String a = "";
        String s = "";
        for (int i = 0; i < wareBeans.size(); i++) {
            if (wareBeans.get(i).stock > 0) {

                // A comma is placed before each entry except the first one added.
                if (!TextUtils.isEmpty(a) || !TextUtils.isEmpty(s)) {
                    a += ",";
                    s += ",";
                }
                a += wareBeans.get(i).id;
                s += wareBeans.get(i).skuId;
            }
        }
        util.pS("goodIds", a);
        util.pS("skuIds", s);
        util.post("https://api.shop.example/app/goodMergeCombination/addCart", this, 9, this, true);
    }

    @Override
    public void returnJsonResult(String result, int flag) {
        // An empty or literal "null" reply is ignored, so the screen keeps its state.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }

        switch (flag) {
            case 6:
                try {
                    JSONObject obj = JSON.parseObject(result);
                    if (obj != null && obj.getBoolean("success")) {
                        // A non-numeric data value throws, and the catch below leaves the badge as
                        // it was.
                        this.flag = Integer.parseInt(obj.getString("data"));
                        if (this.flag > 0) {
                            tv_dian.setVisibility(View.VISIBLE);
                            // Counts above 99 show "99+"; for example 120 shows "99+" and 5 shows
                            // " 5 ".
                            if (this.flag > 99) {
                                tv_dian.setText("99+");

                            } else
                                tv_dian.setText(" " + this.flag + " ");
                        } else
                            tv_dian.setVisibility(View.GONE);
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
                        ToastUtils.showCustomToast(this, "加入购物车成功");
                        // Raises the local count by one per successful add, without asking the
                        // server; the next count reply replaces it.
                        this.flag++;
                        if (this.flag > 0) {
                            tv_dian.setVisibility(View.VISIBLE);

                            if (this.flag > 99) {
                                tv_dian.setText("99+");

                            } else
                                tv_dian.setText(" " + this.flag + " ");
                        } else
                            tv_dian.setVisibility(View.GONE);

                    } else {
                        // On a reported failure the server message is shown and the badge is
                        // hidden.
                        ToastUtils.showCustomToast(this, obj.getString("message"));
                        tv_dian.setText("");
                        tv_dian.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    JSONObject obj = JSON.parseObject(result);
                    if (obj != null && obj.getBoolean("success")) {
                        ToastUtils.showCustomToast(this, "加入购物车成功");
                        // Several items may have been added, so the count is fetched again rather
                        // than raised locally.
                        getCount();

                    } else {
                        ToastUtils.showCustomToast(this, obj.getString("message"));


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                WareData data = JSON.parseObject(result, WareData.class);
                // On success the list is replaced, the add-all button shows only for a non-empty
                // list, and a new adapter rebuilds the rows.
                if (data.isSuccess()) {
                    wareBeans.clear();
                    wareBeans.addAll(data.data);
                    if (wareBeans.size() > 0)
                        tv_addall_shop.setVisibility(View.VISIBLE);
                    else
                        tv_addall_shop.setVisibility(View.GONE);
                    listView.setAdapter(new Loadpter());
                }
                break;
        }
    }

    /**
     * Adds one good with the given quantity; the reply comes back with flag 7.
     */
    private void addShop(String id, String num, String skuId) {

        MyPostUtil util = MyUtils.creat();
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("goodId", id);
        util.pS("skuId", skuId);
        util.pS("token", SPUtils.getTK());
        util.pS("num", num);
        util.post("https://api.shop.example/app/good/cart/save", this, 7, this, true);
    }

}
