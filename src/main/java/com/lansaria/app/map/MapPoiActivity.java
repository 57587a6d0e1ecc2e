/*
 * Lets the user pick a delivery address on an AMap map and returns it to the caller as result
 * extras. Map drags, the device location fix and keyword searches all refill one shared list of
 * PoiItem entries. Reverse geocoding adds the POIs around a point. Input tips add keyword matches,
 * and when no tip name equals the typed text a second, city-restricted tips query runs, followed
 * by a reverse geocode. The fields flag, datail and flagCity decide whether a camera move may
 * start a new reverse geocode and whether its POIs replace the list or are appended. A row tap
 * sets pos and centers the map; confirm matches the chosen entry's district against the district
 * list fetched for cityId, then finishes with the address, coordinates, names and ids.
 */
package com.lansaria.app.map;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.Place.SelectPlaceActivity;
import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.PoiItem;
import com.lansaria.app.bean.QueryAddrtoolArea;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择场所地址
 */
public class MapPoiActivity extends BaseActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener, TextWatcher, Inputtips.InputtipsListener, MyPostUtil.OnJsonResultListener {
    /**
     * Keyword field; its text feeds the input-tips queries and decides whether the delete icon is
     * visible.
     */
    private AutoCompleteTextView auto_txt_key_word;
    ImageView iv_dele;

    // 定位当前城市，默认厦门
    public String cityStr = "";
    /**
     * 定位组件
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * 地图
     */
    MapView mMapView;
    AMap aMap;
    //底部列表
    PullToRefreshListView mListView;
    /**
     * Entries shown by AddressListAdapter and shared by the reverse-geocode and input-tips
     * callbacks. pos indexes into this list, so every clear is followed by an adapter refresh, and
     * confirm rejects a pos that no longer fits.
     */
    List<PoiItem> list = new ArrayList<PoiItem>();
    AddressListAdapter addressListAdapter;
    private int pos;//列表中被选中的位置
    /**
     * Working point: the map center after a drag, the device fix, or the intent coordinates. It is
     * also the fallback point reverse-geocoded when a tips search fails.
     */
    double lat, lon;
    public String provice, cityId, districtId, area, provinceId;
    /**
     * Last device fix, kept apart from lat/lon so the re-center button returns to the device
     * rather than to the last dragged center; both stay 0.0 until a fix arrives.
     */
    double lat_d, lon_d;
    GeocodeSearch geocoderSearch;
    /**
     * When true, the end of a camera move reverse-geocodes the new center. Map touch sets it true.
     * Search, row taps and intent coordinates set it false before their programmatic moves, so
     * those moves keep the current list.
     */
    private boolean flag = true;
    private String datail = "";//用于判断定位那次进入的
    TextView tv_right;
    TextView tv_select_city;
    MyLocationStyle myLocationStyle;
    /**
     * Set by a non-zero device fix or by intent coordinates; while it is false the re-center
     * button opens the settings dialog instead.
     */
    public boolean flag_loc = false;
    /**
     * Set to "1" only when the activity opens with intent coordinates. The first reverse geocode
     * that returns POIs then takes the city name from the address and puts it back to "0".
     */
    public String isenter = "0";

    //区县列表
    List<Object> data3 = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_poi);
        //设置mapView
        mMapView = (MapView) findViewById(R.id.map);
        // MapView must get onCreate with the saved state before getMap is called, and UI() relies
        // on aMap already being set.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        UI();
    }


    /**
     * 初始化界面
     */
    public void UI() {
        // Reads the city and region extras and wires the views and map listeners. It then either
        // centers on the intent coordinates or turns on the device location layer, and finally
        // fires one input-tips request.
        TextView tv_title = (TextView) findViewById(R.id.tv_titleitem);
        tv_title.setText("收货地址");
        findViewById(R.id.iv_seach).setOnClickListener(this);
        findViewById(R.id.iv_again_loc).setOnClickListener(this);
        // Falls back to a fixed default city when Constans.city is empty; cityStr restricts later
        // tips searches and is returned as "cnm".
        if (!TextUtils.isEmpty(Constans.city)) {
            cityStr = Constans.city;
        } else {
            cityStr = "厦门";
        }
        area = getIntent().getStringExtra("area");
        provice = getIntent().getStringExtra("provice");
        provinceId = getIntent().getStringExtra("provinceId");
        cityId = getIntent().getStringExtra("cityId");
        districtId = getIntent().getStringExtra("districtId");
        // The district list is fetched only when a city id came in. Without it, data3 stays empty
        // until a city is picked, and confirm returns area and districtId as received.
        if (!TextUtils.isEmpty(cityId)) {
            buququxian();
        }
        tv_select_city = (TextView) findViewById(R.id.tv_select_city);
        findViewById(R.id.r80).setOnClickListener(this);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        iv_dele = (ImageView) findViewById(R.id.iv_delete1);
        iv_dele.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setTextColor(Color.parseColor("#5F3124"));

        tv_right.setOnClickListener(this);
        auto_txt_key_word = (AutoCompleteTextView) findViewById(R.id.auto_txt_key_word);
        try {
            if (!TextUtils.isEmpty(datail) && !datail.equals("nullnullnull")) {
                auto_txt_key_word.setText(datail);
            } else {
                datail = "";
            }
        } catch (Exception e) {
            datail = "";
            e.printStackTrace();
        }


        // Registers mTextWatcher; the activity's own TextWatcher methods, which are empty, are not
        // attached to this field.
        auto_txt_key_word.addTextChangedListener(mTextWatcher);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");
        tv_select_city.setText(cityStr);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gg1));
        // Alpha 0 on both the stroke and the fill hides the accuracy circle, so only the gg1 icon
        // marks the position.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

        aMap.setMyLocationStyle(myLocationStyle);

//设置缩放等级
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        // 定位监听
        aMap.setOnMyLocationChangeListener(myListener);
        // 地址与经纬度之间的转换
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        //隐藏自带的定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //底部列表
        mListView = (PullToRefreshListView) findViewById(R.id.lv);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        //首次进入是否带了经纬度
        if (!TextUtils.isEmpty(getIntent().getStringExtra("lat")) && !TextUtils.isEmpty(getIntent().getStringExtra("lon"))) {
            // Both extras must be non-empty and are parsed with Double.parseDouble, so a
            // non-numeric value throws here. The location layer stays off in this branch, so the
            // list comes from reverse-geocoding the given point within 1000 m.
            flag_loc = true;
            isenter = "1";
            //有经纬度 移动到该位置
            lat = Double.parseDouble(getIntent().getStringExtra("lat"));
            lon = Double.parseDouble(getIntent().getStringExtra("lon"));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));

            LatLonPoint llp = new LatLonPoint(lat, lon);
            auto_txt_key_word.setText("");
            RegeocodeQuery query = new RegeocodeQuery(llp, 1000, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
            // flag is cleared before the animation finishes, so the camera-change callback does
            // not geocode again at 6000 m and replace this list.
            flag = false;
        } else {
            // Without intent coordinates, the device fix produces the first list through
            // MyLocationListenner.
            aMap.setMyLocationEnabled(true);
        }
        // 初始化地图监听
        initLocation();

        // Initial tips request built from the current text with every "号" removed and no city
        // restriction; its result reaches onGetInputtips with flagCity still 0.
        String newText = auto_txt_key_word.getText().toString().trim().replace("号", "");
        InputtipsQuery inputquery = new InputtipsQuery(newText, null);
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }


    /**
     * Requests the level-3 areas under cityId together with the stored token. The request is
     * tagged 3, the code that returnJsonResult parses into data3.
     */
    private void buququxian() {
        MyPostUtil pu = MyUtils.creat();
        pu.pS("pid", cityId);
        pu.pS("token", SPUtils.getTK());
        pu.pS("level", "3");
        pu.post("https://app.mall.example/app/area/list", this, 3, this, false);
    }

    /**
     * 地图初始化
     */
    private void initLocation() {
        // Any touch re-arms flag and clears datail, so the camera-finish event of a drag
        // reverse-geocodes the new center.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                //移动地图定位
                flag = true;
                datail = "";
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // Only user-driven moves reach this reverse geocode, because search, row taps and
                // intent coordinates clear flag first. Example: after a drag to a new street, the
                // list is replaced by the POIs within 6000 m of the center. pos becomes -1, so no
                // row is highlighted and confirm is refused until a row is tapped. flagCity
                // becomes 0, so the result clears the list.
                if (flag == true && TextUtils.isEmpty(datail)) {
                    //移动影响列表定位
                    LatLng cameraPosition = aMap.getCameraPosition().target;
                    lat = cameraPosition.latitude;
                    lon = cameraPosition.longitude;
                    LatLonPoint llp = new LatLonPoint(lat, lon);

                    auto_txt_key_word.setText("");
                    flagCity = 0;
                    pos = -1;
                    RegeocodeQuery query = new RegeocodeQuery(llp, 6000, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                } else if (list.size() > 1 && TextUtils.isEmpty(datail) && flag == true) {
                    LatLng cameraPosition = aMap.getCameraPosition().target;
                    lat = cameraPosition.latitude;
                    lon = cameraPosition.longitude;

                    flagCity = 0;

                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle call forwarded to it so it can manage its
        // rendering and resources.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map state so that onCreate can hand it back to MapView.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * 逆地理编码的回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 is handled; any other code leaves the list and the adapter as they
        // are.
        switch (rCode) {
            case 1000:
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();



                // After a city-restricted tips search (flagCity 1), the POIs are appended after
                // the tips entries instead of replacing them.
                if (flagCity != 1) {
                    list.clear();
                }


                // When no POIs come back the list may stay empty, and isenter keeps its value for
                // a later result.
                if (regeocodeAddress.getPois().size() > 0) {

                    if (isenter.equals("1")) {
                        cityStr = regeocodeAddress.getCity();
                        tv_select_city.setText(cityStr);
                    }
                    isenter = "0";

                    for (int i = 0; i < regeocodeAddress.getPois().size(); i++) {
                        PoiItem item = new PoiItem();
                        item.setTitle(regeocodeAddress.getPois().get(i).getTitle());
                        item.setLatitude(regeocodeAddress.getPois().get(i)
                                .getLatLonPoint().getLatitude());
                        item.setLongitude(regeocodeAddress.getPois().get(i)
                                .getLatLonPoint().getLongitude());
                        item.district = regeocodeAddress.getDistrict();
                        // The address text joins province, city, district and the POI snippet;
                        // confirm appends the title to it to form the "address" extra.
                        item.setPrc(regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict() + regeocodeAddress.getPois().get(i).getSnippet());
                        String str = regeocodeAddress.getPois().get(i).getSnippet();
                        list.add(item);
                    }

                }

                // The adapter is created on first use and refreshed afterwards; the same pattern
                // follows every change to list.
                if (addressListAdapter == null) {
                    addressListAdapter = new AddressListAdapter();
                    mListView.setAdapter(addressListAdapter);
                } else {
                    addressListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete1: {//关键词清空
                auto_txt_key_word.setText("");
                list.clear();
                if (addressListAdapter == null) {
                    addressListAdapter = new AddressListAdapter();
                    mListView.setAdapter(addressListAdapter);
                } else {
                    addressListAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.tv_right: {//提交
                Intent intent = new Intent();

                // pos is 0 before any tap because the int field defaults to 0. Confirming without
                // a tap therefore submits the first entry, but only when both its coordinates are
                // non-zero; other indexes only need to fall inside the list.
                if (pos == 0) {
                    if (pos < list.size() && pos != -1 && list.size() >= 1
                            && list.get(pos).getLatitude() != 0.0 && list.get(pos).getLongitude() != 0.0) {
                        // Takes the first district in data3 whose full name, or its first two
                        // characters, appears in the entry's district text, and uses that name and
                        // id. With no match or an empty data3, area and districtId keep their
                        // earlier values.
                        for (int i = 0; i < data3.size(); i++) {
                            QueryAddrtoolArea test0 = (QueryAddrtoolArea) data3.get(i);
                            if (list.get(pos).district.contains(test0.name) || list.get(pos).district.contains(test0.name.substring(0, 2))) {
                                area = test0.name;
                                districtId = test0.id;
                                break;
                            }

                        }


                        // Returned extras: the address text, the coordinates as strings, the city
                        // from cityStr, and the province, city and district names and ids;
                        // "provice" and "pnm" carry the same value.
                        intent.putExtra("address", list.get(pos).getPrc() + list.get(pos).getTitle());
                        intent.putExtra("lat", list.get(pos).getLatitude() + "");
                        intent.putExtra("lon", list.get(pos).getLongitude() + "");
                        intent.putExtra("cnm", cityStr);
                        intent.putExtra("anm", area);
                        intent.putExtra("provice", provice);
                        intent.putExtra("cityId", cityId);
                        intent.putExtra("provinceId", provinceId);
                        intent.putExtra("districtId", districtId);
                        intent.putExtra("pnm", provice);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showCustomToast(MapPoiActivity.this, "请选择正确地址！");
                    }
                } else {
                    // Same submission as above but without the coordinate check; the pos of -1
                    // left by a drag or a search is rejected with a toast.
                    if (pos < list.size() && pos != -1) {

                        for (int i = 0; i < data3.size(); i++) {
                            QueryAddrtoolArea test0 = (QueryAddrtoolArea) data3.get(i);
                            if (list.get(pos).district.contains(test0.name) || list.get(pos).district.contains(test0.name.substring(0, 2))) {
                                area = test0.name;
                                districtId = test0.id;
                                break;
                            }

                        }


                        intent.putExtra("address", list.get(pos).getPrc() + list.get(pos).getTitle());
                        intent.putExtra("lat", list.get(pos).getLatitude() + "");
                        intent.putExtra("lon", list.get(pos).getLongitude() + "");
                        intent.putExtra("cnm", cityStr);
                        intent.putExtra("anm", area);
                        intent.putExtra("provice", provice);
                        intent.putExtra("cityId", cityId);

                        intent.putExtra("provinceId", provinceId);
                        intent.putExtra("districtId", districtId);
                        intent.putExtra("pnm", provice);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showCustomToast(MapPoiActivity.this, "请选择正确地址！");
                    }
                }

                break;
            }
            case R.id.iv_seach: {//搜索按钮
                String newText = auto_txt_key_word.getText().toString().trim();
                if (TextUtils.isEmpty(newText)) {
                    ToastUtils.showCustomToast(MapPoiActivity.this, "请输入搜索关键字!");
                    return;
                }
                // Searches area plus the keyword within cityStr. pos -1 clears the selection.
                // flagCity 0 allows one city-restricted retry. flag false keeps the camera move to
                // the first result from reverse-geocoding.
                InputtipsQuery inputquery = new InputtipsQuery(area + newText.replace("号", ""), cityStr);
                Inputtips inputTips = new Inputtips(this, inputquery);
                pos = -1;
                flagCity = 0;
                inputTips.setInputtipsListener(this);
                inputTips.requestInputtipsAsyn();
                datail = "";
                flag = false;
                MyUtils.hideIMM(v);
                break;
            }
            case R.id.iv_again_loc:
                // Uses the last device fix. If flag_loc came only from the intent coordinates and
                // no fix has arrived yet, lat_d and lon_d are still 0.0.
                if (flag_loc == true) {
                    aMap.setMyLocationEnabled(true);
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_d, lon_d)));

                } else {
                    // No usable fix yet, so the dialog offers the app's settings page.
                    LocPop();
                }
                break;

            case R.id.r80:

                // Request code 1 is the one onActivityResult accepts for the picked province, city
                // and district.
                startActivityForResult(new Intent(MapPoiActivity.this, SelectPlaceActivity.class), 1);

                break;

            case R.id.ima_title_back:

                finish();
                break;

            default:
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {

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
            // Shows the delete icon only while the field holds text.
            if (!TextUtils.isEmpty(auto_txt_key_word.getText().toString())) {
                iv_dele.setVisibility(View.VISIBLE);
            } else {
                iv_dele.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds a dialog whose go button closes it and opens this app's system settings page; the
     * close icon only dismisses it.
     */
    public void LocPop() {
        final Dialog dlgm = new Dialog(this, R.style.mydlgstyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_loc_pop, null);
        ImageView iv_close = (ImageView) inflate.findViewById(R.id.iv_close);
        TextView tv_go = (TextView) inflate.findViewById(R.id.tv_go);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // ACTION_APPLICATION_DETAILS_SETTINGS opens the details page of the app named by
                // the package: URI, here this app.
                intent.setData(Uri.parse("package:" + getPackageName()));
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
        dlgm.setContentView(inflate);
        dlgm.dismiss();
        dlgm.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is used; the city label then shows the district name
        // "anm", not the city.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            provice = data.getStringExtra("pnm").toString();
            provinceId = data.getStringExtra("provinceId");
            cityStr = data.getStringExtra("cnm").toString();
            cityId = data.getStringExtra("cityId");
            area = data.getStringExtra("anm").toString();
            districtId = data.getStringExtra("districtId");
            tv_select_city.setText(data.getStringExtra("anm").toString());
            auto_txt_key_word.setText("");
            // The old entries belong to the previous city, so they are cleared. The district list
            // is then refetched for the new cityId so that confirm matches against it.
            list.clear();
            if (addressListAdapter == null) {
                addressListAdapter = new AddressListAdapter();
                mListView.setAdapter(addressListAdapter);
            } else {
                addressListAdapter.notifyDataSetChanged();
            }
            buququxian();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stays true until a tips result with at least one tip gets through without an exception; that
     * first camera move is delayed.
     */
    private boolean first = true;

    public class MyLocationListenner implements AMap.OnMyLocationChangeListener {


        @Override
        public void onMyLocationChange(Location location) {
            // Each fix overwrites both the working point and the saved device fix.
            if (null != location) {
                //获取经纬度
                lon = location.getLongitude();
                lat = location.getLatitude();
                lon_d = location.getLongitude();
                lat_d = location.getLatitude();
                // A zero latitude or longitude counts as no fix and shows the settings dialog, yet
                // the reverse geocode below still runs at that point.
                if (lon == 0 || lat == 0) {
                    LocPop();
                } else {
                    flag_loc = true;
                }
                // Reverse-geocodes the fix within 6000 m. This replaces the list unless flagCity
                // is 1.
                if (TextUtils.isEmpty(datail)) {
                    LatLonPoint llp = new LatLonPoint(lat, lon);
                    RegeocodeQuery query = new RegeocodeQuery(llp, 6000, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);

                }

            }
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int rCode) {
        // Only result code 1000 is handled. Tips without a POI id or a point are dropped, so the
        // list can end up empty even when tips is not.
        if (rCode == 1000) {
            list.clear();//列表加载，匹配不到数据进行处理
            boolean flag_ = false;
            if (tips.size() > 0) {
                try {
                    for (int i = 0; i < tips.size(); i++) {
                        if (tips.get(i).getPoiID() != null && tips.get(i).getPoint() != null) {
                            PoiItem item = new PoiItem();
                            item.setTitle(tips.get(i).getName());
                            item.setLatitude(tips.get(i).getPoint().getLatitude());
                            item.setLongitude(tips.get(i).getPoint().getLongitude());
                            item.district = tips.get(i).getDistrict();
                            // flag_ records whether some tip name equals the typed text exactly;
                            // only then is the city-restricted retry skipped.
                            if (tips.get(i).getName().equals(auto_txt_key_word.getText().toString())) {
                                flag_ = true;
                            }
                            item.setPrc(tips.get(i).getDistrict() + tips.get(i).getAddress());
                            list.add(item);
                        }
                    }
                    // On the first tips result the camera move is delayed by 500 ms, after which
                    // list.get(0) is read from the list as it is then. An empty list leaves the
                    // camera where it is.
                    if (first) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //初始值 加载第一条数据
                                if (!list.isEmpty()) {
                                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude())));
                                }

                            }
                        }, 500);
                    } else {
                        // Outside the first result, an empty list makes get(0) throw. The catch
                        // below then clears the text and reverse-geocodes lat/lon within 2000 m.
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude())));

                    }
                    first = false;
                } catch (Exception e) {
                    datail = "";
                    auto_txt_key_word.setText("");
                    LatLonPoint llp = new LatLonPoint(lat, lon);
                    RegeocodeQuery query = new RegeocodeQuery(llp, 2000, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                }
            } else {//搜索无数据 重置数据
                // With no tips at all the list stays cleared; only a non-empty datail triggers the
                // reset to a reverse geocode.
                if (!TextUtils.isEmpty(datail)) {
                    datail = "";
                    auto_txt_key_word.setText("");
                    LatLonPoint llp = new LatLonPoint(lat, lon);
                    RegeocodeQuery query = new RegeocodeQuery(llp, 2000, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                }

            }
            if (!flag_) {
                // The first unmatched result sends the same text again, restricted to cityStr, and
                // sets flagCity to 1, so the second result goes to the branch below instead of
                // retrying again. Example: a name with no exact tip match gives two tips requests
                // and then one reverse geocode, whose POIs are appended.
                if (flagCity == 0) {
                    //搜索转换城市地址
                    InputtipsQuery inputquery = new InputtipsQuery(auto_txt_key_word.getText().toString().replace("号", ""), cityStr);
                    Inputtips inputTips = new Inputtips(this, inputquery);
                    inputTips.setInputtipsListener(this);
                    inputTips.requestInputtipsAsyn();
                    datail = "";
                    flag = false;
                    flagCity = 1;

                } else {
                    // After the city-restricted search, the last list entry whose title contains
                    // the typed text is geocoded in reverse. If nothing matches, entry 0 is used,
                    // and an empty list skips the reverse geocode.
                    datail = "";
                    int i1 = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getTitle().contains(auto_txt_key_word.getText().toString())) {
                            i1 = i;
                        }
                    }
                    if (!list.isEmpty()) {
                        LatLonPoint llp = new LatLonPoint(list.get(i1).getLatitude(), list.get(i1).getLongitude());
                        RegeocodeQuery query = new RegeocodeQuery(llp, 5000, GeocodeSearch.AMAP);
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                    flag = false;
                }


            }

            if (addressListAdapter == null) {
                addressListAdapter = new AddressListAdapter();
                mListView.setAdapter(addressListAdapter);
            } else {
                addressListAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The drag-driven reverse geocode and the search button reset this to 0; the city retry in
     * onGetInputtips sets it to 1.
     */
    public int flagCity = 0;//1为进行了城市的搜索，防止数据重复 0为未进行

    @Override
    public void returnJsonResult(String string, int w) {
        // Ignores empty replies and the literal "null". Code 3 parses the "data" array into
        // QueryAddrtoolArea items and replaces data3, leaving it empty when the array is missing
        // or empty.
        if (!TextUtils.isEmpty(string) && !"null".equals(string)) {
            switch (w) {
                case 3: {
                    List<QueryAddrtoolArea> addrList;
                    JSONObject jo = JSON.parseObject(string);
                    addrList = JSON.parseArray(jo.getString("data"), QueryAddrtoolArea.class);
                    data3.clear();
                    if (addrList != null && addrList.size() > 0) {
                        data3.addAll(addrList);
                    }

                    break;
                }
            }
        }


    }

    /**
     * Binds list to rows; pos decides which row's name is drawn in the highlight color.
     */
    class AddressListAdapter extends BaseAdapter {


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
            View inflate = getLayoutInflater().inflate(
                    R.layout.item_map_address, null);
            TextView tv_name = (TextView) MyUtils.getViewFromVH(inflate,
                    R.id.tv_name);
            final ImageView iv = (ImageView) MyUtils.getViewFromVH(inflate,
                    R.id.iv);
            TextView tv_address = (TextView) MyUtils.getViewFromVH(inflate,
                    R.id.tv_address);
            final PoiItem p = list.get(position);
            tv_name.setText(p.getTitle());
            tv_address.setText(p.getPrc());
            tv_name.setTextColor(getResources().getColor(R.color.black));
            iv.setVisibility(View.GONE);
            // The icon stays hidden in every case, so only the name color marks the row at pos.
            if (pos != -1) {
                if (pos == position) {
                    tv_name.setTextColor(getResources().getColor(R.color.headcolor));
                    iv.setVisibility(View.GONE);
                } else {
                    tv_name.setTextColor(getResources().getColor(R.color.black));
                    iv.setVisibility(View.GONE);
                }
            }
            inflate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // flag false keeps the camera move to this entry from reverse-geocoding and
                    // replacing the list; the refresh then redraws the highlight.
                    flag = false;
                    datail = "";
                    pos = position;
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(p.getLatitude(), p.getLongitude())));
                    addressListAdapter.notifyDataSetChanged();

                }
            });

            return inflate;
        }

    }


}
