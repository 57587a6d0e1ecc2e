/*
 * Lets the user pick a store from a map and a list, then hands the chosen StoreBean back to the
 * caller as the "store" extra through setResult and closes. Each location fix from the map updates
 * lon/lat and calls getData, whose tag-3 response arrives in returnJsonResult; that refills the
 * shared list, rebinds the adapter and redraws the markers. Tapping a list card, or the store name
 * in a marker's info window, goes through show, which checks open state, distance and the delivery
 * rule before returning the store. Two tabs switch enter between all stores and frequent stores,
 * and the frequent tab needs a login token. Location permission is checked again in onResume, and
 * isji marks a trip to the settings page so the location style is applied again on return.
 */
package com.lansaria.app.map;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.bean.StoreData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Only OnClickListener, OnJsonResultListener and the permission override do work; the geocode,
 * text-watcher and input-tip callbacks below have empty bodies.
 */
public class SelectMapActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, TextWatcher, Inputtips.InputtipsListener, MyPostUtil.OnJsonResultListener {

    MapView mMapView;
    AMap aMap = null;
    Marker marker_f;
    /**
     * Registered with the map in initUI; every non-null fix updates lon/lat and reloads the store
     * list.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Both stay 0 until the first fix and are sent as-is by getData, so a request made before any
     * fix carries 0 coordinates.
     */
    double lon = 0;
    double lat = 0;
    MyLocationStyle myLocationStyle;
    RelativeLayout r;
    RelativeLayout r79;
    ListView listView;

    /**
     * Set to true only when LocPop sends the user to the app settings page; onResume uses it at
     * most once and then clears it.
     */
    boolean isji = false;
    ImageView iv;
    /**
     * Screen height in pixels, filled in initUI before the first setHeight call; setHeight returns
     * 0 if it runs before that.
     */
    int height = 0;
    /**
     * Collapse state for the r7 toggle: 0 means the next tap expands the map to 3/5 of the screen,
     * 1 means it shrinks to 2/5.
     */
    private int flag = 0;
    /**
     * Shared by the adapter, initMark and show; returnJsonResult clears and refills it in place
     * rather than replacing it.
     */
    List<StoreBean> list = new ArrayList<>();
    RelativeLayout r_left;
    RelativeLayout r_right;
    TextView tv_left;
    TextView tv_right;
    TextView tv_left_tag;
    TextView tv_right_tag;
    public int enter = 0;//1为常购门店,0为全部门店
    public boolean flag_loc = false;//请求定位
    public boolean permission1;//定位权限
    public String hideStore;//是否隐藏不设置门店
    /**
     * Read from the "flag" intent extra; show treats "0" as no delivery restriction, "1" as
     * requiring takeoutDeliveryType other than "-1", and blocks selection for any other value.
     */
    private String flag1;//能否外卖配送的提示
    RelativeLayout r_loc_1;
    /**
     * From the "shopId" intent extra; a matching store is labelled as already chosen in the list
     * and the camera is moved to it.
     */
    private String shopId;  //已选的门店Id
    /**
     * Holds only the markers initMark added, so the next reload can remove them without touching
     * other map overlays.
     */
    private List<Marker> storeMarkers = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selcet__map_);
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must receive the saved state before getMap is called and before any map
        // setting is applied.
        mMapView.onCreate(savedInstanceState);
        // Only the coarse-location grant is tested; this flag later decides whether distances and
        // the location banner are shown.
        permission1 = getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.lansaria.app") == PackageManager.PERMISSION_GRANTED;
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认缩放按钮是否显示
        // Runs last because initUI configures aMap and reads the layout and intent extras.
        initUI();
    }


    /**
     * Sets the map height to a/b of the screen height, multiplying before dividing in int
     * arithmetic; with a 2400 px screen, (1,4) gives 600 px, (2,5) gives 960 and (3,5) gives 1440.
     * The cast assumes the MapView sits in a LinearLayout.
     */
    private void setHeight(int a, int b) {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMapView.getLayoutParams();
        layoutParams.height = height * a / b;
        mMapView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        MyUtils.StartPage(this, this.getClass().getName());
        // Checked again on every resume because the user may have changed the grant in system
        // settings while away.
        permission1 = getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.lansaria.app") == PackageManager.PERMISSION_GRANTED;
        // Only after a LocPop trip to settings that ended with the permission granted is the style
        // applied again; LOCATION_TYPE_LOCATE locates once and moves the camera to the fix.
        if (isji && permission1) {
            myLocationStyle = new MyLocationStyle();//设置定位蓝点的Style
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei136));
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        }
        // Cleared on every resume, so a later resume without a new settings trip does not locate
        // again.
        isji = false;
        super.onResume();
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        // Forwards the lifecycle to the MapView, which needs its own onPause, onResume,
        // onSaveInstanceState and onDestroy calls.
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own destroy.
        mMapView.onDestroy();
        super.onDestroy();
    }


    /**
     * Empty responses and the literal text "null" are ignored, and only tag 3, the one getData
     * sends, is handled; a response whose isSuccess is false leaves the previous list and markers
     * in place.
     */
    @Override
    public void returnJsonResult(String jsonString, int tag) {
        if (MyUtils.isEmptyString(jsonString) || "null".equals(jsonString)) {

        } else {
            if (tag == 3) {
                StoreData data = JSON.parseObject(jsonString, StoreData.class);
                if (data.isSuccess()) {
                    // The r_loc_1 banner, whose tv_open_loc button asks for permission, is shown
                    // only while coarse location is not granted.
                    if (permission1) {
                        r_loc_1.setVisibility(View.GONE);
                    } else {
                        r_loc_1.setVisibility(View.VISIBLE);
                    }
                    list.clear();
                    list.addAll(data.data);
                    // A new adapter is set on each successful load, so the rows rebind from the
                    // refilled list.
                    listView.setAdapter(new Loadpter());
                    // Markers are rebuilt only after the list holds the new data, because initMark
                    // reads it.
                    initMark();
                    // The empty-result toast is shown only on the frequent-stores tab; an empty
                    // all-stores list just shows nothing.
                    if (enter == 1) {
                        if (list.size() == 0) {
                            ToastUtils.showCustomToast(this, "暂无常购门店!");
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the previous load's store markers, then adds one marker per list entry at its parsed
     * latitude and longitude, with the StoreBean attached as the marker object so a click can find
     * its store.
     */
    private void initMark() {
        if (aMap != null) {
            for (int i = 0; i < storeMarkers.size(); i++) {
                Marker marker = storeMarkers.get(i);
                // Every marker in storeMarkers carries a StoreBean, since it is set just after
                // addMarker, so in practice all of them are removed.
                if (marker.getObject() instanceof StoreBean) {
                    marker.remove();
                }
            }
            storeMarkers.clear();
            for (int i = 0; i < list.size(); i++) {
                MarkerOptions latLngMerchant = new MarkerOptions();
                // The AMap LatLng takes latitude first, then longitude.
                LatLng lat = new LatLng(MyUtils.parseDouble(list.get(i).latitude), MyUtils.parseDouble(list.get(i).longitude));
                BitmapDescriptor bt = BitmapDescriptorFactory.fromResource(R.mipmap.a1address1_icon);
                MarkerOptions markOptions = new MarkerOptions().position(lat).icon(bt).zIndex(5).draggable(true);
                marker_f = aMap.addMarker(markOptions);
                marker_f.setObject(list.get(i));
                storeMarkers.add(marker_f);
                // Set again on every pass, each time with the same behaviour, so one listener
                // serves all markers; returning false lets the map run its default handling, which
                // shows the info window through the adapter just installed for the tapped store.
                aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        StoreBean storeBean = (StoreBean) marker.getObject();
                        InfoWindow infoWindow = new InfoWindow(storeBean);
                        aMap.setInfoWindowAdapter(infoWindow);
                        return false;
                    }
                });

                //已选择的门店，跳转时，地图定位到当前位置
                if (!TextUtils.isEmpty(shopId) && shopId.equals(list.get(i).id)) {
                    // At most one entry can match shopId, so the camera moves at most once per
                    // load; this uses Double.parseDouble rather than MyUtils.parseDouble.
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(list.get(i).latitude), Double.parseDouble(list.get(i).longitude))));
                }
            }
        }
    }

    /**
     * Final gate before returning a store: it must be open (shopState "1"), must pass the flag1
     * delivery rule, and if distance is over 3000 the user must confirm. For example distance
     * "4500" with flag1 "1" and takeoutDeliveryType "2" shows the confirm dialog, while
     * takeoutDeliveryType "-1" only shows the cannot-deliver toast.
     */
    public void show(final StoreBean storeBean) {
        if (storeBean.shopState.equals("1")) {
            if (Double.parseDouble(storeBean.distance) > 3000) {
                if (flag1.equals("0") || (flag1.equals("1") && !storeBean.takeoutDeliveryType.equals("-1"))) {
                    DialogUtil.creatiShiDialog(SelectMapActivity.this, "温馨提示", "当前门店距您较远,是否继续选择?", new DialogUtil.ResultListener() {
                        @Override
                        public void result(Object flag) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("store", storeBean);
                            // The caller reads the chosen store from the "store" extra; finish
                            // closes the picker right after.
                            setResult(RESULT_OK, intent2);
                            finish();
                        }
                    }, "", "");
                } else {
                    ToastUtils.showCustomToast(SelectMapActivity.this, "当前门店暂时无法配送");
                }
            } else {
                if (flag1.equals("0") || (flag1.equals("1") && !storeBean.takeoutDeliveryType.equals("-1"))) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("store", storeBean);
                    setResult(RESULT_OK, intent2);
                    finish();
                } else {
                    ToastUtils.showCustomToast(SelectMapActivity.this, "当前门店暂时无法配送");
                }

            }
        } else {
            ToastUtils.showCustomToast(SelectMapActivity.this, "您选择店铺暂未开业");

        }
    }

    /**
     * Requests up to 500 stores from offset 0 in one call, passing the saved token and the current
     * coordinates; userId is added only on the frequent-stores tab. Tag 3 routes the reply to
     * returnJsonResult.
     */
    private void getData() {
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("offset", "0");
        util.pS("limit", "500");
        util.pS("longitude", String.valueOf(lon));
        util.pS("latitude", String.valueOf(lat));
        if (enter == 1) {
            util.pS("userId", SPUtils.getSValues("userId"));
        }
        util.post("https://api.store.example/app/shop/selectShopList", this, 3, this, true);
    }


    /**
     * Info-window adapter for a single store; a new instance is created on each marker click, so
     * the window always shows the store that was tapped.
     */
    class InfoWindow implements AMap.InfoWindowAdapter {
        StoreBean merchant;
        View infoWindow = null;

        public InfoWindow(StoreBean merchant) {
            this.merchant = merchant;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Inflated once per adapter instance and reused if the map asks for the window again.
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(SelectMapActivity.this).inflate(R.layout.custom_info_window, null);
            }
            render(marker, infoWindow);
            return infoWindow;
        }

        public void render(final Marker marker, View view) {
            // An empty handler on the root view makes taps on the window body do nothing, so only
            // the store name triggers selection.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            LatLng lp_f = new LatLng(MyUtils.parseDouble(merchant.latitude), MyUtils.parseDouble(merchant.longitude));
            TextView tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            view.findViewById(R.id.tv_shop_name).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    show(merchant);
                }
            });
            // The name is padded with spaces and ends in ">" as a tap hint; tapping it runs the
            // same show check as a list card.
            tv_shop_name.setText(" " + merchant.shopName + "> ");
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here is fine because getInfoWindow already supplies the whole window.
            return null;
        }
    }


    /**
     * Binds the views and click handlers, sets up the location dot with transparent accuracy
     * circles, zooms to level 12, and registers myListener; enabling my-location starts locating,
     * and the first store load comes from that location callback.
     */
    private void initUI() {
        // Must be read before setHeight below, which scales this value.
        height = getResources().getDisplayMetrics().heightPixels;
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        r_loc_1 = findViewById(R.id.r_loc_1);
        findViewById(R.id.tv_open_loc).setOnClickListener(this);
        tv_titleitem.setText("选择门店");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        findViewById(R.id.iv_again_loc).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        iv = (ImageView) findViewById(R.id.iv);
        tv_select_city = (TextView) findViewById(R.id.tv_select_city);
        if (!TextUtils.isEmpty(Constans.city)) {
            tv_select_city.setText(Constans.city);
        }
        r79 = (RelativeLayout) findViewById(R.id.r79);
        r = (RelativeLayout) findViewById(R.id.r);
        r79.setOnClickListener(this);
        findViewById(R.id.r7).setOnClickListener(this);
        myLocationStyle = new MyLocationStyle();//设置定位蓝点的Style
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei136));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.setOnMyLocationChangeListener(myListener);
        r_left = (RelativeLayout) findViewById(R.id.r_left);
        r_left.setOnClickListener(this);
        r_right = (RelativeLayout) findViewById(R.id.r_right);
        r_right.setOnClickListener(this);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left_tag = (TextView) findViewById(R.id.tv_left_tag);
        tv_right_tag = (TextView) findViewById(R.id.tv_right_tag);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // From here on each fix reaches myListener, which calls getData.
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // The map starts at a quarter of the screen height; the first r7 tap expands it to 3/5.
        setHeight(1, 4);
        flag1 = getIntent().getStringExtra("flag");
        hideStore = getIntent().getStringExtra("hideStore");
        shopId = getIntent().getStringExtra("shopId");
        // Any non-empty hideStore extra hides the r79 option for choosing no store.
        if (!TextUtils.isEmpty(hideStore)) {
            r79.setVisibility(View.GONE);
        }
        // The left tab starts highlighted to match enter's initial 0.
        com(tv_left, tv_left_tag);
        uncom(tv_right, tv_right_tag);
    }

    TextView tv_select_city;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the map between 3/5 and 2/5 of the screen and swaps the arrow icon to match.
            case R.id.r7://消失出现,收起,高度变化,,map高度变化
                if (flag == 0) {
                    iv.setImageResource(R.mipmap.shang);
                    setHeight(3, 5);
                    flag = 1;
                } else if (flag == 1) {
                    iv.setImageResource(R.mipmap.xia);
                    setHeight(2, 5);
                    flag = 0;
                }
                break;
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.iv_again_loc:
                // Once any non-zero fix has arrived, applying the style again makes the map locate
                // once more; before that, the settings dialog is offered.
                if (flag_loc) {
                    myLocationStyle = new MyLocationStyle();//设置定位蓝点的Style
                    myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei136));
                    myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
                    myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
                    aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
                } else {
                    LocPop();
                }
                break;
            case R.id.r79:
                // An empty StoreBean is returned to mean that no store was chosen.
                StoreBean bean = new StoreBean();
                Intent intent2 = new Intent();
                intent2.putExtra("store", bean);
                setResult(RESULT_OK, intent2);
                finish();
                break;
            case R.id.r_left:
                // Switching tabs reloads at once with the last known coordinates rather than
                // waiting for a new fix.
                com(tv_left, tv_left_tag);
                uncom(tv_right, tv_right_tag);
                enter = 0;
                getData();
                break;
            case R.id.r_right:
                // Without a stored token the frequent tab opens the login screen and closes this
                // picker without a result.
                if (TextUtils.isEmpty(SPUtils.getTK())) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    uncom(tv_left, tv_left_tag);
                    com(tv_right, tv_right_tag);
                    enter = 1;
                    getData();
                }
                break;
            case R.id.tv_open_loc:
                // The first tap ever, when the "newLoc" preference is empty, records it and shows
                // the runtime permission request; every later tap opens the settings dialog
                // instead.
                if (TextUtils.isEmpty(SPUtils.getSValues("newLoc"))) {
                    SPUtils.setValues("newLoc", "1");
                    permission();
                } else {
                    LocPop();
                }
                break;
        }
    }

    /**
     * Receives the map's location updates after setMyLocationEnabled(true).
     */
    public class MyLocationListenner implements AMap.OnMyLocationChangeListener {
        //定位回调函数

        @Override
        public void onMyLocationChange(Location location) {
            if (location != null) {
                lon = location.getLongitude();
                lat = location.getLatitude();
                // flag_loc turns true only on a fix with both coordinates non-zero and is never
                // reset to false.
                if (lon != 0 && lat != 0) {
                    flag_loc = true;
                }
                // Every non-null update reloads the list, including one with 0 coordinates.
                getData();
            }

        }

    }

    /**
     * The TextWatcher and input-tip methods below are required by the implemented interfaces and
     * do nothing.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {

    }


    /**
     * Binds rows straight from the shared list; a new instance is created per response.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = null;
            // Recycled rows are reused, so every field that can change per store is set again on
            // each bind.
            if (convertView == null) {
                itemView = getLayoutInflater().inflate(R.layout.item_map_store, null);
            } else {
                itemView = convertView;
            }
            final TextView tv_store_name = MyUtils.getViewFromVH(itemView, R.id.tv_store_name);
            final TextView tv_juli = MyUtils.getViewFromVH(itemView, R.id.tv_juli);
            final TextView tv_store_address = MyUtils.getViewFromVH(itemView, R.id.tv_store_address);
            final TextView tv_time = MyUtils.getViewFromVH(itemView, R.id.tv_time);
            final TextView tv_order = MyUtils.getViewFromVH(itemView, R.id.tv_order);
            final RelativeLayout r_card = MyUtils.getViewFromVH(itemView, R.id.r_card);
            final RelativeLayout r_noselect = MyUtils.getViewFromVH(itemView, R.id.r_noselect);
            final ImageView iv_store = MyUtils.getViewFromVH(itemView, R.id.iv_store);
            final ImageView iv_check = MyUtils.getViewFromVH(itemView, R.id.iv_check);
            final TextView tv_status = MyUtils.getViewFromVH(itemView, R.id.tv_status);
            //周边配送状态文本显示
            if (TextUtils.isEmpty(list.get(position).takeoutDeliveryType) || list.get(position).takeoutDeliveryType.equals("-1")) {
                tv_status.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(list.get(position).deliveryArea)) {
                tv_status.setVisibility(View.VISIBLE);
                if (Double.parseDouble(list.get(position).deliveryArea) > 1000) {
                    tv_status.setText("周边" + MyUtils.Integerbl(String.valueOf(Double.parseDouble(list.get(position).deliveryArea) / 1000)) + "KM可配送");
                } else {
                    tv_status.setText("周边" + Double.parseDouble(list.get(position).deliveryArea) + "m可配送");
                }
            } else {
                tv_status.setVisibility(View.GONE);
            }

            // Hidden for every row, so its click handler below never runs from a visible row.
            r_noselect.setVisibility(View.GONE);
            // Distance is in metres: "2500" passes "2.5" to MyUtils.format1 for the km text, while
            // "600" prints as 600.0 followed by "m".
            if (Double.parseDouble(list.get(position).distance) > 1000) {
                tv_juli.setText("距离您" + MyUtils.format1(String.valueOf(Double.parseDouble(list.get(position).distance) / 1000)) + "KM");
            } else {
                tv_juli.setText("距离您" + Double.parseDouble(list.get(position).distance) + "m");
            }
            // Distance and its icon are shown only while coarse location is granted.
            if (permission1) {
                iv_store.setVisibility(View.VISIBLE);
                tv_juli.setVisibility(View.VISIBLE);
            } else {
                iv_store.setVisibility(View.GONE);
                tv_juli.setVisibility(View.GONE);
            }
            // Card background and text colours are reset on each bind because the closed-store
            // branch below changes them on recycled rows.
            r_card.setBackgroundResource(R.mipmap.card);
            tv_store_name.setTextColor(Color.parseColor("#555555"));
            tv_store_address.setTextColor(Color.parseColor("#555555"));
            tv_time.setTextColor(Color.parseColor("#555555"));
            // Open stores show the select label, switched to the already-chosen style when the id
            // equals shopId; closed stores get greyed text and a not-open label.
            if (list.get(position).shopState.equals("1")) {
                tv_order.setText("选择门店");
                tv_order.setBackgroundResource(R.mipmap.map_selct);
                if (!TextUtils.isEmpty(shopId) && shopId.equals(list.get(position).id)) {
                    tv_order.setText("已选择");
                    tv_order.setBackgroundResource(R.drawable.drawsearchead19);
                }
            } else {
                tv_store_name.setTextColor(Color.parseColor("#D7DADE"));
                tv_juli.setTextColor(Color.parseColor("#F6A179"));
                tv_store_address.setTextColor(Color.parseColor("#D7DADE"));
                tv_time.setTextColor(Color.parseColor("#D7DADE"));
                tv_order.setBackgroundResource(R.drawable.drawsearchead19);
                r_card.setBackgroundResource(R.mipmap.aao);
                tv_order.setText("暂未开业");
            }
            tv_store_address.setText(list.get(position).shopAddress);
            // Start and end times are joined with "~" after the opening-hours label.
            tv_time.setText("营业时间:" + list.get(position).startTime + "~" + list.get(position).endTime);
            r_noselect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    iv_check.setImageResource(R.mipmap.selection1);
                    StoreBean bean = new StoreBean();
                    Intent intent2 = new Intent();
                    intent2.putExtra("store", bean);
                    setResult(RESULT_OK, intent2);
                    finish();
                }
            });

            r_card.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, so the tap selects the store this row
                    // was bound to.
                    show(list.get(position));
                }
            });
            tv_store_name.setText(list.get(position).shopName);

            return itemView;
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    /**
     * Asks for coarse and fine location through BaseActivity's requestRunPermisssion. Both
     * outcomes check the coarse grant directly and apply the location style only if
     * Constans.isresetLoc was already true, then set it to true; only the granted path also sets
     * permission1.
     */
    @Override
    public void permission() {
        requestRunPermisssion(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        boolean granted = getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.lansaria.app") == PackageManager.PERMISSION_GRANTED;
                        if (Constans.isresetLoc && granted) {
                            Constans.isLoc = true;
                            permission1 = true;
                            myLocationStyle = new MyLocationStyle();//设置定位蓝点的Style
                            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei136));
                            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
                            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
                            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
                        }
                        Constans.isresetLoc = true;
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        boolean granted = getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.lansaria.app") == PackageManager.PERMISSION_GRANTED;
                        if (Constans.isresetLoc && granted) {
                            Constans.isLoc = true;
                            myLocationStyle = new MyLocationStyle();//设置定位蓝点的Style
                            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei136));
                            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
                            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
                            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
                        }
                        Constans.isresetLoc = true;

                        // The loop body is empty, so denied entries have no effect.
                        for (String permission : deniedPermission) {
                        }
                    }
                });
    }

    /**
     * Shows a dialog with a close button and a button that opens this app's system settings page;
     * the settings button sets isji first so the next onResume checks permission again and locates
     * if it was granted.
     */
    public void LocPop() {
        final Dialog dlgm = new Dialog(this, R.style.mydlgstyle);
        View vv = LayoutInflater.from(this).inflate(
                R.layout.item_loc_pop, null);
        ImageView iv_close = (ImageView) vv.findViewById(R.id.iv_close);
        TextView tv_go = (TextView) vv.findViewById(R.id.tv_go);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
                isji = true;
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
            }
        });
        dlgm.setContentView(vv);
        dlgm.dismiss();
        dlgm.show();
    }

    /**
     * Marks a tab as active with dark text and shows its tag view; uncom dims the text and hides
     * the tag, and the two are always called as a pair so that one tab is highlighted.
     */
    public void com(TextView tv, TextView v) {
        tv.setTextColor(Color.parseColor("#222222"));
        v.setVisibility(View.VISIBLE);
    }

    public void uncom(TextView tv, TextView v) {
        tv.setTextColor(Color.parseColor("#666666"));
        v.setVisibility(View.GONE);
    }
}
