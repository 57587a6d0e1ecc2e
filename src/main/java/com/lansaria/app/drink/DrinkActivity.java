/*
 * Lets a member exchange monthly free or bean-priced drink vouchers at a chosen store and manage
 * the codes already issued. On start it uses the stored store, or finds one by a one-shot location
 * fix and a store-list request. Every request goes through MyPostUtil, and each response comes
 * back to returnJsonResult tagged with a postType: 13 for stores, 5 for the user, 1 for products,
 * 3 and 8 for codes, 6 for deletion. The user response (5) always triggers the product request
 * (1), so the bean count is fresh before labels are computed. Fields such as pos, times,
 * intimacyNumber, productType and isbl are shared between the two adapters and the response
 * handler.
 */
package com.lansaria.app.drink;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.DrinkBean;
import com.lansaria.app.bean.DrinkExchangeBean;
import com.lansaria.app.bean.DrinkExchangeData;
import com.lansaria.app.bean.DrinkResult;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.bean.StoreData;
import com.lansaria.app.map.SelectMapActivity;
import com.lansaria.app.tool.MyListView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.util.ComputeHeightGrideView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosts a product grid (Loadpter over list) and an issued-code list (LoadpterCode over
 * drinkExchangeBeans); both adapters read this activity's fields directly, so changing those
 * fields and then notifying or re-setting the adapter is how the screen refreshes.
 */
public class DrinkActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener, AMapLocationListener {
    TextView  tv_times,tv_one_d,tv_two_d,tv_three_d,tv8,tv81,tv_five,tv_select_store,tv_drink_spec;
    TextView tv_store;
    ImageView iv_one_d,iv_two_d,iv_three_d;
    /**
     * Index into list of the highlighted product; each tab method, a store change and the start-up
     * path reset it to 0, and a grid tap sets it to the tapped row.
     */
    public int pos=0;
    /**
     * Free exchanges left this month, parsed from the products response (postType 1); 0 until that
     * response arrives.
     */
    private int times=0;
    ComputeHeightGrideView gv;
    ListView  listView;
    /**
     * Set to 1 after the first good location fix, so the store-list request (postType 13) is sent
     * only once.
     */
    private int flag=0;
    Loadpter loadpter;
    RelativeLayout r_one_d,r_two_d,r_three_d,r_emty;
    public String  shopId,overdueDay;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    double lat,lat_d;
    double lon,lon_d;
    /**
     * Bean cost of the code most recently deleted, captured from its row so the delete response
     * can pick which toast to show.
     */
    int intimacy;
    List<StoreBean> listStoreBeans=new ArrayList<>();
    /**
     * Product category for requests and hints, set to 1, 2 or 3 by com1, selectTab2 and
     * selectTab3.
     */
    public int productType=1;
    private String datail="";
    /**
     * Member's bean balance, taken from the intent at start and then replaced by each user
     * response (postType 5).
     */
    public int intimacyNumber;
    /**
     * Cleared before a code request and set back to true only when a postType 3 or 8 response with
     * non-empty text arrives; while false, the exchange button shows the "too frequent" toast
     * instead of requesting again.
     */
    boolean isbl=true;
    List<DrinkBean>list=new ArrayList<>();
    List<DrinkExchangeBean>drinkExchangeBeans=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink);
        initViews();

    }

    /**
     * Requests the user record with postType 5; its handler stores intimacyNumber and then calls
     * getData(1), so this call is also what reloads the product grid.
     */
    private void getUser_2() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), DrinkActivity.this, 5, DrinkActivity.this, false);
    }
    /**
     * Binds views and click listeners, builds the rules text and then either loads data for the
     * stored store or starts location to find one.
     */
    private void initViews() {
        TextView title_center=findViewById(R.id.tv_titleitem);
        tv_times=findViewById(R.id.tv_times);
        tv_times.setOnClickListener(this);
        title_center.setText("到店福利");
        findViewById(R.id.ima_title_back).setOnClickListener(this);

        findViewById(R.id.r_switch_store).setOnClickListener(this);
        tv_store=findViewById(R.id.tv_store);

        tv8=findViewById(R.id.tv8);
        tv81=findViewById(R.id.tv81);
        tv_five=findViewById(R.id.tv_five);

        r_one_d=findViewById(R.id.r_one_d);
        r_one_d.setOnClickListener(this);
        r_two_d=findViewById(R.id.r_two_d);
        r_two_d.setOnClickListener(this);
        r_three_d=findViewById(R.id.r_three_d);
        r_three_d.setOnClickListener(this);
        iv_one_d=findViewById(R.id.iv_one_d);
        iv_two_d=findViewById(R.id.iv_two_d);
        iv_three_d=findViewById(R.id.iv_three_d);
        tv_one_d=findViewById(R.id.tv_one_d);
        tv_two_d=findViewById(R.id.tv_two_d);
        tv_three_d=findViewById(R.id.tv_three_d);
        r_emty=findViewById(R.id.r_emty);
        tv_drink_spec=findViewById(R.id.tv_drink_spec);

        // Applies tab 1 styling so the hint text and tab backgrounds are set before selectTab3
        // restyles them.
        com1();

        tv_five.setText("在会员有效期内，若当月免费福利兑换券已兑完，可使用亲密豆兑换福利兑换券，兑换所需亲密豆数量以选取商品时显示的为准。在您使用亲密豆进行兑换时，代表您已详细阅读、充分理解并接受");

        // The rules title is appended as a span that is both bold and clickable, followed by a
        // closing phrase, after the plain explanation already set on tv_five.
        SpannableString ss = new SpannableString("《亲密豆规则》");
        //设置粗体文字
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置可点击文字
        ss.setSpan(new ClickableSpan() {
            // Opens the bean rules page in WebviewActivity with its own title.
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent(DrinkActivity.this, WebviewActivity.class);
                intent.putExtra("url","https://api.shop.example/staticDist/app/points.html");
                intent.putExtra("title","亲密豆规则");
                startActivity(intent);

            }

            // super applies the standard link look (link color and underline); the color is then
            // overridden so the link keeps the underline but is dark grey.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#222222"));
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_five.append(ss);

        SpannableString ss1 = new SpannableString("所述内容。");
        tv_five.append(ss1);

        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        tv_five.setMovementMethod(LinkMovementMethod.getInstance());

        // overdueDay arrives as a string; empty, missing or "0" hides tv8, any other value shows
        // it.
        overdueDay = getIntent().getStringExtra("overdueDay");
        intimacyNumber = getIntent().getIntExtra("intimacyNumber", 0);

        if (!TextUtils.isEmpty(overdueDay)&&!overdueDay.equals("0")){
            tv8.setVisibility(View.VISIBLE);

         }else {
            tv8.setVisibility(View.GONE);
        }
        gv=findViewById(R.id.gv);
        listView=findViewById(R.id.listview);

        tv_select_store=findViewById(R.id.tv_select_store);

        // selectTab3 runs after com1, so the page starts on product type 3 with pos 0.
        selectTab3();
        pos=0;
        // A non-empty stored shopId means a store was chosen earlier, so location is skipped;
        // otherwise Local() starts the fix that leads to the store-list request.
        if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))){
                shopId = SPUtils.getSValues("shopId");
                tv_store.setText(SPUtils.getSValues("shopName"));
                getUser_2();
                getCoffeList();
            } else {
                Local();
            }

        // Non-members see the open-membership label from the start; the products handler and grid
        // taps reapply this override after setting their own labels.
        if (!ismenbel){
            tv_times.setText("开通会员");
            tv_times.setBackgroundResource(R.mipmap.button);
        }
    }


    /**
     * Selects tab 1 (productType 1): the hint says to exchange at the machine, tab 1 gets the
     * selected drawable and white text, the others go white with grey text.
     */
    public void com1(){
        tv81.setText("请在咖啡机上进行兑换");
        productType=1;
        pos=0;
        r_one_d.setBackgroundResource(R.drawable.draws_drink_s);
        tv_one_d.setTextColor(Color.parseColor("#ffffff"));
        iv_one_d.setImageResource(R.mipmap.one_d_s);

        r_two_d.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_two_d.setTextColor(Color.parseColor("#666666"));
        iv_two_d.setImageResource(R.mipmap.two_d_u);

        r_three_d.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_three_d.setTextColor(Color.parseColor("#666666"));
        iv_three_d.setImageResource(R.mipmap.three_d_u);
     }
    /**
     * Selects tab 2 (productType 2): the hint says to ask staff, and only tab 2 is highlighted.
     */
    public void selectTab2(){
        tv81.setText("请找店员进行兑换");
        productType=2;
        pos=0;
        r_one_d.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_one_d.setTextColor(Color.parseColor("#666666"));
        iv_one_d.setImageResource(R.mipmap.one_d_u);

        r_two_d.setBackgroundResource(R.drawable.draws_drink_s1);
        tv_two_d.setTextColor(Color.parseColor("#ffffff"));
        iv_two_d.setImageResource(R.mipmap.two_d_s);

        r_three_d.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_three_d.setTextColor(Color.parseColor("#666666"));
        iv_three_d.setImageResource(R.mipmap.three_d_u);
     }
    /**
     * Selects tab 3 (productType 3): the hint says to ask staff, and tab 3 gets a plain red
     * background color rather than a drawable.
     */
    public void selectTab3(){
        tv81.setText("请找店员进行兑换");
        productType=3;
        pos=0;
        r_one_d.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_one_d.setTextColor(Color.parseColor("#666666"));
        iv_one_d.setImageResource(R.mipmap.one_d_u);

        r_two_d.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_two_d.setTextColor(Color.parseColor("#666666"));
        iv_two_d.setImageResource(R.mipmap.two_d_u);

        r_three_d.setBackgroundColor(Color.parseColor("#EC6060"));
        tv_three_d.setTextColor(Color.parseColor("#ffffff"));
        iv_three_d.setImageResource(R.mipmap.three_d_s);
     }


    /**
     * Handles the store picker started with request code 3 from the switch-store click; other
     * codes or a non-OK result do nothing here.
     */
    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 3 && resultCode == RESULT_OK) {
                StoreBean storeBean = (StoreBean) data.getSerializableExtra("store");
                // A store with an id is saved to SPUtils under the same keys the store-list
                // handler writes, and flags in Constans are raised for other screens, before user
                // and code data are reloaded.
                if (!TextUtils.isEmpty(storeBean.id)) {
                    pos = 0;
                    shopId = storeBean.id;
                    tv_store.setText(storeBean.shopName);
                    SPUtils.setValues("shopId", storeBean.id);
                    SPUtils.setValues("shopName", storeBean.shopName);
                    SPUtils.setValues("time", storeBean.startTime + "~" + storeBean.endTime);
                    SPUtils.setValues("distance", storeBean.distance);
                    SPUtils.setValues("startTime", storeBean.startTime);
                    SPUtils.setValues("endTime", storeBean.endTime);
                    SPUtils.setValues("latitude", storeBean.latitude);
                    SPUtils.setValues("longitude", storeBean.longitude);
                    SPUtils.setValues("deliveryStartTime", storeBean.deliveryStartTime);
                    SPUtils.setValues("deliveryEndTime", storeBean.deliveryEndTime);
                    SPUtils.setValues("deliveryArea", storeBean.deliveryArea);
                    Constans.isgo = true;
                    Constans.isHomeResh = true;

                    tv_select_store.setText("切换门店");
                    getUser_2();
                    getCoffeList();
                } else {
                    // An empty id means no store: the code list and product list are emptied and
                    // tv_times is set to the select-store text, which onClick compares against to
                    // show the "please select a store" toast.
                    tv_store.setText("请先选择门店");

                    drinkExchangeBeans.clear();
                    tv_select_store.setText("选择门店");
                    tv_times.setText("选择门店");
                    shopId="";
                    tv_times.setBackgroundResource(R.drawable.textview_login);

                    // drinkExchangeBeans was just cleared, so this always hides tv81.
                    if (drinkExchangeBeans.size() == 0) {
                        tv81.setVisibility(View.GONE);
                    } else {
                        tv81.setVisibility(View.VISIBLE);
                    }
                     list.clear();
                    // The grid adapter is created once and afterwards only notified, because it
                    // reads the shared list directly.
                    if (loadpter==null){
                        loadpter=new Loadpter();
                        gv.setAdapter(loadpter);
                    }else {
                        loadpter.notifyDataSetChanged();
                    }
                    // A fresh LoadpterCode over the now-empty code list, followed by a height
                    // recalculation so the list collapses inside its scrolling parent.
                    listView.setAdapter(new LoadpterCode());
                    MyListView.setListViewHeightBasedOnChildren(listView);

                }

                super.onActivityResult(requestCode, resultCode, data);
            }
        }


    /**
     * Requests the product list for the current productType and store; the passed type becomes the
     * postType, and the only caller passes 1.
     */
    private void getData(int type) {
                MyPostUtil myPostUtil = MyUtils.creat();
                myPostUtil.pS("token", SPUtils.getTK());
                myPostUtil.pS("userId", SPUtils.getSValues("userId"));
                myPostUtil.pS("shopId", MyUtils.shop());
                myPostUtil.pS("productType", String.valueOf(productType));
                myPostUtil.post("https://app.shop.example/app/coffee/getProducts", DrinkActivity.this, type, DrinkActivity.this, true);
            }
    /**
     * Requests the issued codes for the store and productType with postType 3; unlike getCode it
     * sends no productPid.
     */
    private void getCoffeList() {
                MyPostUtil myPostUtil = MyUtils.creat();
                myPostUtil.pS("token", SPUtils.getTK());
                myPostUtil.pS("userId", SPUtils.getSValues("userId"));
                myPostUtil.pS("shopId", MyUtils.shop());
                myPostUtil.pS("productType", String.valueOf(productType));
                myPostUtil.post("https://app.shop.example/app/coffee/getCoffeeCode", DrinkActivity.this, 3, DrinkActivity.this, true);

            }

    /**
     * Requests a new code for list[pos] (its productPid and productType) with postType 8; onClick
     * only calls it after checking list is non-empty and setting isbl to false.
     */
    private void getCode() {
                MyPostUtil myPostUtil = MyUtils.creat();
                myPostUtil.pS("token", SPUtils.getTK());
                myPostUtil.pS("userId", SPUtils.getSValues("userId"));
                myPostUtil.pS("shopId", MyUtils.shop());
                myPostUtil.pS("productPid", list.get(pos).productPid);
                myPostUtil.pS("productType", list.get(pos).productType);
                myPostUtil.post("https://app.shop.example/app/coffee/getCoffeeCode", DrinkActivity.this, 8, DrinkActivity.this, true);

            }
    /**
     * Requests up to 500 stores from offset 0 around the last fix (lon, lat) with postType 13; if
     * location never succeeded, both are still 0.0.
     */
    private void getData() {

                MyPostUtil myPostUtil = MyUtils.creat();
                myPostUtil.pS("token", SPUtils.getTK());
                myPostUtil.pS("offset", "0");
                myPostUtil.pS("limit", "500");
                myPostUtil.pS("longitude", String.valueOf(lon));
                myPostUtil.pS("latitude", String.valueOf(lat));
                myPostUtil.post("https://app.shop.example/app/shop/selectShopList", this, 13, DrinkActivity.this, true);

    }
    /**
     * Starts a high-accuracy, one-shot location fix; the result arrives in onLocationChanged.
     */
    private void Local() {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                mlocationClient.setLocationListener(this);
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔(单位毫秒)
                mLocationOption.setInterval(20000);
                //设置是否仅定位一次,默认为false
                mLocationOption.setOnceLocation(true);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
    }

    /**
     * Routes clicks for back, the exchange button, store switching and the three tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_times:
                // The button's text, not a field, marks the no-store state set in
                // onActivityResult.
                if (tv_times.getText().toString().equals("选择门店")) {
                    ToastUtils.showCustomToast(DrinkActivity.this, "请选择门店");
                } else {
                    if (list.size() == 0) {
                        ToastUtils.showCustomToast(DrinkActivity.this, "饮品商品为空!");
                        return;
                    }
                    if (ismenbel) {
                        // Blocks when no free exchange is left and the item has no bean price or
                        // the balance is below it, or when a request is in flight; e.g. times 0,
                        // price 30, balance 50 passes and requests a code, while times 0, price
                        // 30, balance 10 is blocked with "not enough beans".
                        if ((times <= 0 &&  (list.get(pos).intimacy <= 0 || intimacyNumber < list.get(pos).intimacy))||!isbl) {
                            // times > 0 can only reach here through isbl being false, so it gets
                            // the "do not exchange too often" toast.
                            if (times>0){
                                ToastUtils.showCustomToast(DrinkActivity.this, "请勿频繁兑换");
                            }else {
                                if (list.get(pos).intimacy>0&&intimacyNumber<list.get(pos).intimacy){
                                     ToastUtils.showCustomToast(DrinkActivity.this, "亲密豆不足~");
                                }else {
                                    ToastUtils.showCustomToast(DrinkActivity.this, "可兑换次数为0啦~");
                                }
                            }
                            return;
                        } else {
                            // Marks a request in flight before sending, so a second tap before the
                            // response is rejected by the check above.
                            isbl=false;
                            getCode();
                        }
                    } else {
                        // Non-members are sent to the membership screen instead of requesting a
                        // code.
                        Intent intent1 = new Intent(DrinkActivity.this, OpenMemberShipActivity.class);

                        startActivity(intent1);
                    }
                }
                break;
            case R.id.r_switch_store:
                //切换门店
                Intent storeIntent = new Intent(DrinkActivity.this, SelectMapActivity.class);
                // The picker receives the current shop id and fixed flag values; its choice
                // returns to onActivityResult with request code 3.
                storeIntent.putExtra("shopId", MyUtils.shop());
                storeIntent.putExtra("flag", "0");
                storeIntent.putExtra("hideStore","1");
                startActivityForResult(storeIntent, 3);
                break;
            // Each tab click sets productType through its select method and reloads user (and thus
            // products) and codes, but only when a store is already stored.
            case R.id.r_one_d:
                com1();
                pos=0;
                if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))){
                        shopId = SPUtils.getSValues("shopId");
                        tv_store.setText(SPUtils.getSValues("shopName"));
                        getUser_2();
                        getCoffeList();
                }
                break;
            case R.id.r_two_d:
                selectTab2();
                pos=0;
                if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))){
                        shopId = SPUtils.getSValues("shopId");
                        tv_store.setText(SPUtils.getSValues("shopName"));
                        getUser_2();
                        getCoffeList();
                }
                break;
            case R.id.r_three_d:
                selectTab3();
                pos=0;
                if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))){
                        shopId = SPUtils.getSValues("shopId");
                        tv_store.setText(SPUtils.getSValues("shopName"));
                        getUser_2();
                        getCoffeList();
                }
                break;
        }
    }

    /**
     * Single callback for every request; postType picks the handler, and any postType not listed
     * is ignored.
     */
    @Override
    public void returnJsonResult(String jsonString, int postType) {
        // Empty text or the literal "null" is dropped before parsing, so no handler runs and isbl
        // is not reset.
        if (MyUtils.isEmptyString(jsonString) || "null".equals(jsonString)) {
            return;
        }
        switch (postType) {
            case 13:
                StoreData storeData = JSON.parseObject(jsonString, StoreData.class);
                if (storeData.isSuccess()) {
                    tv_select_store.setText("切换门店");
                    // Stores are added to the list, not replacing it; the flag in
                    // onLocationChanged makes this request run once per screen.
                    listStoreBeans.addAll(storeData.data);
                    boolean ischecked = false;
                    for (int i = 0; i < listStoreBeans.size(); i++) {
                        // Any store with a parsed distance of 3000 or less allows auto-selection,
                        // but the store taken is always index 0, whichever one passed the test.
                        if (Double.parseDouble(listStoreBeans.get(i).distance) <= 3000) {
                            ischecked = true;
                            break;
                        }
                    }

                    if (ischecked) {
                        if (listStoreBeans.size() > 0) {
                            StoreBean beans = listStoreBeans.get(0);
                            shopId = beans.id;
                            SPUtils.setValues("shopId", beans.id);
                            SPUtils.setValues("shopName", beans.shopName);
                            SPUtils.setValues("time", beans.startTime + "~" + beans.endTime);
                            SPUtils.setValues("distance", beans.distance);
                            SPUtils.setValues("startTime", beans.startTime);
                            SPUtils.setValues("endTime", beans.endTime);
                            SPUtils.setValues("latitude", beans.latitude);
                            SPUtils.setValues("longitude", beans.longitude);
                            SPUtils.setValues("deliveryArea", beans.deliveryArea);
                            SPUtils.setValues("deliveryStartTime", beans.deliveryStartTime);
                            SPUtils.setValues("deliveryEndTime", beans.deliveryEndTime);
                            Constans.isgo = true;
                            Constans.isHomeResh = true;
                            tv_store.setText(beans.shopName);
                            getUser_2();
                            getCoffeList();
                        }
                    }else {

                                // No store within range: fall back to a previously stored store if
                                // there is one, otherwise the page stays without a store.
                                if (!TextUtils.isEmpty(SPUtils.getSValues("shopId"))) {
                                    shopId = SPUtils.getSValues("shopId");
                                    tv_store.setText(SPUtils.getSValues("shopName"));
                                    getUser_2();
                                    getCoffeList();
                                }
                     }
                }
                break;
            // User response: refreshes the bean balance and only then requests products, so the
            // product labels compare against the new balance; a parse failure is printed and
            // products are not requested.
            case 5:
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean success2 = jsonObject.getBoolean("success");
                    if (success2) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        intimacyNumber = jsonObject1.getInt("intimacyNumber");
                        getData(1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Products response: stores times and the new list, then derives the button label,
            // empty-state views and spec line from list[pos].
            case 1:
                DrinkResult drinkResult = JSON.parseObject(jsonString, DrinkResult.class);
                if (drinkResult.isSuccess()) {
                    times =Integer.parseInt(drinkResult.data.times) ;
                    tv8.setText("(本月剩余" + times+ "次)");
                            list.clear();
                            list.addAll(drinkResult.data.list);
                            // A pos left over from a longer list is reset so the list.get(pos)
                            // calls below stay in range.
                            if (pos >= list.size()) {
                                pos = 0;
                            }
                            if (list.size() > 0) {
                                // Label rules: free exchanges left show the count; otherwise a
                                // bean price within balance shows the price with the button image;
                                // otherwise the price (or no suffix when it is 0) with the
                                // textview_login background. E.g. times 0, price 20, balance 15
                                // gives the price label on textview_login.
                                if (times > 0) {
                                    tv_times.setText("获取兑换码(" + times+ "次)");
                                    tv_times.setBackgroundResource(R.mipmap.button);
                                } else {
                                    if (list.get(pos).intimacy > 0 && intimacyNumber >= list.get(pos).intimacy) {
                                        tv_times.setText("获取兑换码(" + list.get(pos).intimacy + "亲密豆)");
                                        tv_times.setBackgroundResource(R.mipmap.button);
                                    } else {
                                        if (list.get(pos).intimacy==0){
                                            tv_times.setText("获取兑换码");
                                        }else {
                                            tv_times.setText("获取兑换码(" + list.get(pos).intimacy + "亲密豆)");
                                        }
                                        tv_times.setBackgroundResource(R.drawable.textview_login);
                                    }
                                }
                            } else {
                                tv_times.setText("获取兑换码");
                                tv_times.setBackgroundResource(R.drawable.textview_login);
                            }
                            // Membership outranks all the label rules above.
                            if (!ismenbel) {
                                tv_times.setText("开通会员");
                                tv_times.setBackgroundResource(R.mipmap.button);
                            }
                            // An empty list hides the button, grid and spec and shows the empty
                            // view.
                            if (list.size() == 0) {
                                tv_times.setVisibility(View.GONE);
                                gv.setVisibility(View.GONE);
                                r_emty.setVisibility(View.VISIBLE);
                                tv_drink_spec.setVisibility(View.GONE);
                            } else {
                                tv_times.setVisibility(View.VISIBLE);
                                gv.setVisibility(View.VISIBLE);
                                r_emty.setVisibility(View.GONE);
                            }
                            // The spec line stays hidden for type 1; for other types it is shown
                            // only when list[pos] has a non-empty propertyValue.
                            if (productType == 1) {
                                tv_drink_spec.setVisibility(View.GONE);
                            } else {
                                tv_drink_spec.setVisibility(View.GONE);
                                // pos is kept by this response while still in range, and is
                                // bounds-checked before reading the spec.
                                if (pos < list.size()) {
                                    if (!TextUtils.isEmpty(list.get(pos).propertyValue)) {
                                        tv_drink_spec.setVisibility(View.VISIBLE);
                                        tv_drink_spec.setText("*商品规格: " + list.get(pos).propertyValue);
                                    }
                                }
                            }
                            if (loadpter == null) {
                                loadpter = new Loadpter();
                                gv.setAdapter(loadpter);
                            } else {
                                loadpter.notifyDataSetChanged();
                            }

                }
                break;
            // Code list response: replaces the issued codes, shows the hint only when codes exist,
            // and rebuilds the list with its height recalculated.
            case 3://获取兑换码列表
                DrinkExchangeData drinkExchangeData = JSON.parseObject(jsonString, DrinkExchangeData.class);
                // Reset before the success check, so a failed response also re-enables the
                // exchange button.
                isbl=true;
                if (drinkExchangeData.isSuccess()) {
                   drinkExchangeBeans.clear();
                    drinkExchangeBeans.addAll(drinkExchangeData.data);
                    if (drinkExchangeBeans.size() == 0) {
                        tv81.setVisibility(View.GONE);
                    } else {
                        tv81.setVisibility(View.VISIBLE);
                    }
                    listView.setAdapter(new LoadpterCode());
                    MyListView.setListViewHeightBasedOnChildren(listView);
                } else {
                    ToastUtils.showCustomToast(DrinkActivity.this, drinkExchangeData.getMessage());
                 }
                break;
            // New-code response: same list refresh as postType 3, plus a success toast and a user
            // reload, which re-requests products so times and the bean labels drop.
            case 8:
                DrinkExchangeData drinkExchangeData1 = JSON.parseObject(jsonString, DrinkExchangeData.class);
                isbl=true;
                if (drinkExchangeData1.isSuccess()) {
                    drinkExchangeBeans.clear();
                    drinkExchangeBeans.addAll(drinkExchangeData1.data);
                    if (drinkExchangeBeans.size() == 0) {
                        tv81.setVisibility(View.GONE);
                    } else {
                        tv81.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showCustomToast(DrinkActivity.this, "兑换成功");
                    listView.setAdapter(new LoadpterCode());
                    getUser_2();
                    MyListView.setListViewHeightBasedOnChildren(listView);
                } else {
                    ToastUtils.showCustomToast(DrinkActivity.this, drinkExchangeData1.getMessage());
                }
                break;

            // Delete response: the toast depends on the bean cost recorded when the delete was
            // tapped, then user, products and codes are reloaded.
            case 6:
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    boolean success2 = jsonObject.getBoolean("success");
                    if (success2) {
                        if (intimacy > 0) {
                            ToastUtils.showCustomToast(DrinkActivity.this, "已返还亲密豆");
                        } else {
                            ToastUtils.showCustomToast(DrinkActivity.this, "删除成功");
                        }
                        getUser_2();
                        getCoffeList();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Location result from the one-shot client; a null result is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is a good fix: coordinates are kept, location is stopped and the store
            // list is requested once.
            if (aMapLocation.getErrorCode() == 0) {
               lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();
                Log.e("9999","1111111111111111111111111111");
                mlocationClient.stopLocation();
                if (flag==0){
                    getData();
                }
                flag=1;
            } else {

                // A failed fix only stops location, so no store is chosen unless one is picked
                // manually.
                mlocationClient.stopLocation();
            }
        }
    }

    /**
     * Deletes one issued code by its value with postType 6.
     */
    private void delete(String coffeeCode) {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("coffeeCode", coffeeCode);
        myPostUtil.post("https://app.shop.example/app/coffee/deleteCoffeeCode", DrinkActivity.this, 6, DrinkActivity.this, true);
    }

    /**
     * Grid adapter over list; the row at pos gets the selected background, and tapping a row moves
     * pos and recomputes the exchange button.
     */
    class Loadpter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            // Rows are inflated only when no recycled view is given, and every bound property is
            // set on each call, so recycled rows lose stale values.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_drink, null);
            }
            TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
             ImageView iv_drink = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_drink);
            RelativeLayout r=(RelativeLayout) MyUtils.getViewFromVH(view, R.id.r);
            // The image path is appended to a fixed host prefix, with a default image shown when
            // loading fails.
            Glide.with(DrinkActivity.this).load("https://picture.shop.example" + list.get(position).productUrl).error(R.mipmap.moren).into(iv_drink);
            tv_name.setText(list.get(position).productName);
            if (pos==position){
                r.setBackgroundResource(R.mipmap.ay);
            }else {
                r.setBackgroundResource(R.mipmap.ay1);
            }

            // Each bound row gets a new listener capturing its position, so after recycling the
            // listener matches the row's current item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=position;
                    // Repeats the label rules of the products handler for the newly selected item,
                    // including the non-member override below.
                    if (times>0){
                        tv_times.setText("获取兑换码(" + times+ "次)");
                        tv_times.setBackgroundResource(R.mipmap.button);
                    } else {
                        if (list.get(pos).intimacy > 0 && intimacyNumber >= list.get(pos).intimacy) {
                            tv_times.setText("获取兑换码(" + list.get(pos).intimacy + "亲密豆)");
                            tv_times.setBackgroundResource(R.mipmap.button);
                        } else {
                            if (list.get(pos).intimacy==0){
                                tv_times.setText("获取兑换码");
                            }else {
                                tv_times.setText("获取兑换码(" + list.get(pos).intimacy + "亲密豆)");
                            }
                            tv_times.setBackgroundResource(R.drawable.textview_login);
                        }
                    }
                    if (!ismenbel) {
                        tv_times.setText("开通会员");
                        tv_times.setBackgroundResource(R.mipmap.button);
                    }

                    // The spec comes from the tapped row, hidden for type 1 and for an empty
                    // propertyValue.
                    if (productType==1){
                        tv_drink_spec.setVisibility(View.GONE);
                    }else {
                        tv_drink_spec.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(list.get(position).propertyValue)){
                            tv_drink_spec.setVisibility(View.VISIBLE);
                            tv_drink_spec.setText("*商品规格: "+list.get(position).propertyValue);
                        }
                    }
                    // Redraws all rows so the highlight moves from the old pos to the new one.
                    notifyDataSetChanged();
                }
            });


            return view;
        }
    }
    /**
     * List adapter over drinkExchangeBeans showing each code's product, code and store, with
     * delete and show-code actions depending on state.
     */
    class LoadpterCode extends BaseAdapter {
        @Override
        public int getCount() {
            return drinkExchangeBeans.size();
        }
        @Override
        public Object getItem(int i) {
            return drinkExchangeBeans.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_drink_, null);
             }
            TextView tv_drink_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_drink_name);
            TextView tv_code = (TextView) MyUtils.getViewFromVH(view, R.id.tv_code);
            TextView tv_store = (TextView) MyUtils.getViewFromVH(view, R.id.tv_store);
            TextView tv_delete = (TextView) MyUtils.getViewFromVH(view, R.id.tv_delete);
            TextView tv_show_code = (TextView) MyUtils.getViewFromVH(view, R.id.tv_show_code);
            tv_drink_name.setText(drinkExchangeBeans.get(position).productName);
            ImageView iv_state = (ImageView) MyUtils.getViewFromVH(view, R.id.iv_state);
            tv_code.setText(drinkExchangeBeans.get(position).coffeeCode);
            tv_store.setText("仅限门店: "+drinkExchangeBeans.get(position).shopName);
            // Records the row's bean cost in the activity's intimacy field before deleting,
            // because the delete response reads that field.
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intimacy=drinkExchangeBeans.get(position).intimacy;
                    delete(drinkExchangeBeans.get(position).coffeeCode);
                }
            });
            // All three state views are hidden first so a recycled row does not keep another
            // code's visibility.
            iv_state.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            tv_show_code.setVisibility(View.GONE);
            // State 2 shows only the state image; any other state shows delete, and for product
            // types 2 and 3 also the show-code button.
            if (drinkExchangeBeans.get(position).state ==2) {
                iv_state.setVisibility(View.VISIBLE);
            } else {
                if (productType==2||productType==3){
                    tv_show_code.setVisibility(View.VISIBLE);
                }
                tv_delete.setVisibility(View.VISIBLE);
            }
            // Shows the row's code in a dialog with the ask-staff hint.
            tv_show_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogUtil().showDrinkPop(DrinkActivity.this, drinkExchangeBeans.get(position).coffeeCode,"请找店员进行兑换");
                }
            });

            return view;
        }
    }
}
