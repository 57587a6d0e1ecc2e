/*
 * Confirms an intimacy-bean exchange order for the current shop. The total and bean amount arrive
 * as the CoutPrice and aaa intent extras and are only displayed. The goods come from the shared
 * Constans.peasBeanList, filtered to the current shop. Picking an address through
 * TakeAddressActivity sets addressId, which the submit button requires before addOrder posts the
 * goods as a JSON sku list. A successful flag 12 reply opens the order list and closes this
 * screen; a refused one shows the server message.
 */
package com.lansaria.app.peas;

import android.content.Intent;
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
import com.lansaria.app.address.TakeAddressActivity;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.PeasBean;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Besides the stored login values and shop, addOrder reads only list and addressId, so those two
 * fields make up the order.
 */
public class PeasConfireActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView  tv_store_name, tv_detail_address, tv_namephone, tv15, tv_discount_money, tv_dui_price, tv_count_price;
    ;
    RelativeLayout rl_address, rl_address_alreay;
    ListView mylistview_ware;
    List<PeasBean> list = new ArrayList<>();
    /**
     * Extras from the starting screen; each is shown twice, in the summary and the bottom bar, and
     * neither is sent with the order.
     */
    public String CoutPrice, aaa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peas_confire);
        UI();
    }

    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("兑换订单");
        rl_address = findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        rl_address_alreay = findViewById(R.id.rl_address_alreay);
        rl_address_alreay.setOnClickListener(this);
        tv_namephone = findViewById(R.id.tv_namephone);
        tv_detail_address = findViewById(R.id.tv_detail_address);
        mylistview_ware = findViewById(R.id.mylistview_ware);
        tv15 = findViewById(R.id.tv15);
        tv_discount_money = findViewById(R.id.tv_discount_money);
        tv_count_price = findViewById(R.id.tv_count_price);
        findViewById(R.id.tv_go_count).setOnClickListener(this);
        tv_dui_price = findViewById(R.id.tv_dui_price);
        CoutPrice = getIntent().getStringExtra("CoutPrice");
        aaa = getIntent().getStringExtra("aaa");
        tv15.setText(CoutPrice);
        tv_discount_money.setText("￥ " + aaa);
        tv_count_price.setText(CoutPrice);
        tv_dui_price.setText("￥ " + aaa);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_store_name.setText(SPUtils.getSValues("shopName"));
        // Keeps only entries whose shopId equals the current shop; the list is built once here and
        // not refreshed while the screen is open.
        for (int i = 0; i < Constans.peasBeanList.size(); i++) {
            if (Constans.peasBeanList.get(i).shopId.equals(MyUtils.shop())) {
                list.add(Constans.peasBeanList.get(i));
            }
        }
        Loadpter loadpter=new Loadpter();
        mylistview_ware.setAdapter(loadpter);
        // Expands the list to its full content height, so it must run after the list is filled and
        // the adapter is set.
        MyListView.setListViewHeightBasedOnChildren(mylistview_ware);
    }     AddressBean addressBean;
    /**
     * Null until an address is picked; onClick refuses to submit while it is empty.
     */
    private String addressId;
    /**
     * Sends one SkuBean per listed entry, with the entry id as skuId and its quantity; e.g. two
     * entries with num 1 and 3 give a two-element skuStr array. deliveryType, activityType and
     * freightPayType are fixed literals, and the reply arrives with flag 12.
     */
    private void addOrder() {
        MyPostUtil instance = MyUtils.creat();
        instance.pS("token", SPUtils.getTK());
        instance.pS("userId", SPUtils.getSValues("userId"));
        instance.pS("deliveryType",String.valueOf(1));
        instance.pS("activityType", String.valueOf(4));
        instance.pS("addressId", addressId);
        instance.pS("shopId",MyUtils.shop());
        instance.pS("freightPayType", String.valueOf(1));
        List<SkuBean> listSKU = new ArrayList<SkuBean>();
        for (int i = 0; i < list.size(); i++) {
            final SkuBean bean = new SkuBean();
            bean.skuId = list.get(i).id;
            bean.num = list.get(i).num;
            listSKU.add(bean);
        }
        instance.pS("skuStr", JSON.toJSONString(listSKU));
        String sdf = "https://api.mall.example/app/order/placeExchangeable1";
        instance.post(sdf, this, 12, this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 matches the address pickers below. A
        // cancelled pick leaves the previous address in place.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // Only a RESULT_OK pick reaches here, so data is expected to carry the addressBean
            // extra; the empty-address prompt is then swapped for the filled address card.
            addressBean = (AddressBean) data.getSerializableExtra("addressBean");
            rl_address.setVisibility(View.GONE);
            rl_address_alreay.setVisibility(View.VISIBLE);
            addressId = addressBean.id;
            // Province, city, district and street are joined without separators.
            tv_detail_address.setText(addressBean.province + addressBean.city + addressBean.district + addressBean.address);
            tv_namephone.setText(addressBean.name + "       " + addressBean.mobileNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void returnJsonResult(String result, final int status) {
        // An empty or literal "null" body ends here silently, so no toast appears and the user
        // stays on this screen.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        switch (status) {
            case 12:
                // 根据上传地址返回的状态信息
                try {
                    // Uses org.json here; a missing success or message key throws JSONException,
                    // which is printed and otherwise ignored.
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("success")) {
                        // On success the order list opens and this screen finishes, so back does
                        // not return to the submitted order.
                        Intent intent = new Intent(PeasConfireActivity.this, MyOrderActivity.class);
                        startActivity(intent);
                        PeasConfireActivity.this.finish();
                    } else {
                        ToastUtils.showCustomToast(PeasConfireActivity.this, obj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.rl_address:  // 点击选择新的收货地址
                // Both address rows open the same picker with flag "0" and request code 4; the
                // choice comes back through onActivityResult.
                intent = new Intent(PeasConfireActivity.this, TakeAddressActivity.class);
                intent.putExtra("flag", "0");
                startActivityForResult(intent, 4);
                break;
            case R.id.rl_address_alreay:
                intent = new Intent(PeasConfireActivity.this, TakeAddressActivity.class);
                intent.putExtra("flag", "0");
                startActivityForResult(intent, 4);
                break;
            case R.id.tv_go_count:
                // Only the address is checked; an empty item list is still posted.
                if (TextUtils.isEmpty(addressId)) {
                    ToastUtils.showCustomToast(PeasConfireActivity.this, "请选择收货地址");
                    return;
                }
                addOrder();
                break;

        }
    }

    /**
     * Read-only rows of the shop-filtered list; unlike the grid in MyPeasWareActivity, rows get no
     * click listener.
     */
    class Loadpter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_change_ware, null);
            }
            final ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_old_price);
            TextView tv_qin_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_qin_num);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
            //商品名称
            TextView tv_ware_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_ware_name);
            tv_ware_name.setText(list.get(position).goodName);
            tv_spec.setText(list.get(position).propertiesValue);
            Glide.with(PeasConfireActivity.this).load("https://img.mall.example" + list.get(position).imageUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            // Per item it shows the bean cost, the quantity with an "x " prefix, and the real
            // price.
            tv_qin_num.setText(list.get(position).exchangeableIntimacy);
            tv_num.setText("x " + String.valueOf(list.get(position).num));
            tv_price.setText("￥" + list.get(position).realPrice);

            return convertView;
        }

    }
}
