/*
 * Shows a map with a line from the store to a delivery address and lets the user confirm that
 * address's position. initUI reads the AddressBean, StoreBean and "flag" extras, draws the
 * polyline and markers, and centres the camera on the address. Confirming checks the stored
 * delivery range and then posts the address coordinates (request tag 2). On success it fetches the
 * saved address (tag 1), and returnJsonResult either returns it to the caller when flag is "0" or
 * opens AddOrderActivity when flag is "1". The MapView receives onCreate, onResume, onPause and
 * onDestroy in step with the activity.
 */
package com.lansaria.app.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.AddressDetail;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.order.AddOrderActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderMapActivity extends BaseActivity implements View.OnClickListener,MyPostUtil.OnJsonResultListener{
    MapView mMapView;

    /**
     * Map obtained once from mMapView in onCreate; every drawing and listener call in this class
     * goes through it.
     */
    AMap aMap;

    TextView tv11;
    MyLocationStyle myLocationStyle;
    TextView tv_address;
    /**
     * Store marker, tagged with the StoreBean so the click listener and the removal loop in
     * initMark can recognise it.
     */
    Marker marker_f;


    /**
     * Address coordinates parsed from addressBean in initUI. They position the address marker and
     * the camera, and they are the values sumbitUpdate sends.
     */
    public Double longitude,latitude;
    AddressBean addressBean;
    public String addressName;
    public StoreBean storeBean;
    public  String store_longitude,store_latitude;
    /**
     * These order fields are filled only in returnJsonResult, from this activity's own intent,
     * when flag is "1", and are then passed on to AddOrderActivity.
     */
    private String shopCartIds;
    private String skuIds;
    private String shopCartIds1;
    private String type;
    private String shopName;
    private String shopId;
    private String startend;
    private String address;
    private String linkphone;
    private String distance;
    private String addressId;
    private String time;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Holds the store point, then the address point. If the store coordinates fail to parse,
     * neither point is added and the polyline is drawn with no points.
     */
    List<LatLng> latLngs=new ArrayList<>();
    /**
     * Read from the intent. "1" changes the confirm label and, after a successful save, continues
     * to AddOrderActivity. "0" returns the saved address to the caller.
     */
    public  String flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_map);
        mMapView = (MapView) findViewById(R.id.map);  //地图view
        // The MapView must receive onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Starting zoom of 15; initUI then moves the camera to zoom 17 on the address.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        initUI();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void initUI() {
        TextView tv_titleitem=(TextView)findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("下单位置");
        findViewById(R.id.r_queding).setOnClickListener(this);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        addressBean= (AddressBean) getIntent().getSerializableExtra("addressBean");
        storeBean= (StoreBean) getIntent().getSerializableExtra("storeBean");
        flag=getIntent().getStringExtra("flag");
        TextView tv_queding=(TextView)findViewById(R.id.tv_queding);
        if(flag.equals("1")){
            tv_queding.setText("确认无误");
        }
        longitude=Double.parseDouble(addressBean.longitude);
        latitude=Double.parseDouble(addressBean.latitude);
        tv11=(TextView)findViewById(R.id.tv11);
        // The value from MyUtils.getDistance is divided by 1000 and labelled km, so it is read as
        // metres: 2350 becomes 2.35 before format1 formats it.
        tv11.setText("我的地址"+"(距离"+MyUtils.format1("" +MyUtils.getDistance(storeBean.longitude,storeBean.latitude,addressBean.longitude,addressBean.latitude)/1000)+"km)");
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_address.setText(addressBean.addressLocation+addressBean.address);
        try {
            latLngs.add(new LatLng(Double.parseDouble(storeBean.latitude), Double.parseDouble(storeBean.longitude)));
            latLngs.add(new LatLng(latitude, longitude));
        }catch (Exception e){
            e.printStackTrace();
        }
        aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).width(10)
                .color(Color.parseColor("#2b97e2")));
        // Centres on the address at zoom 17, with no bearing or tilt.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 17, 0, 0)));
        initMark();
        initLocation();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_queding:

                // Compares the distance from the position stored under "longitude"/"latitude" in
                // SPUtils to this address against the stored "deliveryArea". A larger distance
                // only shows a toast and sends nothing.
                if(MyUtils.getDistance(SPUtils.getSValues("longitude"),SPUtils.getSValues("latitude"),longitude+"",latitude+"")>Double.parseDouble(SPUtils.getSValues("deliveryArea"))){
                    ToastUtils.showCustomToast(OrderMapActivity.this,"配送已超出范围");
                }else {
                    // Within range but more than 3000 away from the stored position, the user is
                    // asked to confirm through DialogUtil, whose result callback calls
                    // sumbitUpdate. Closer addresses are submitted directly.
                    if (MyUtils.getDistance(SPUtils.getSValues("longitude"), SPUtils.getSValues("latitude"), addressBean.longitude, addressBean.latitude) > 3000) {
                        DialogUtil.creatiShiDialog(this, "温馨提示", "当前修改的距离比较远,是否继续?", new DialogUtil.ResultListener() {
                            @Override
                            public void result(Object obj) {
                                sumbitUpdate();
                            }
                        }, "", "");
                    } else {
                        sumbitUpdate();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void sumbitUpdate(){
        // Posts the address id, user id and this screen's coordinates with tag 2. returnJsonResult
        // fetches the address again only when that reply reports success.
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", addressBean.userId);
        util.pS("id",addressBean.id);
        util.pS("longitude", longitude+"");
        util.pS("latitude", latitude+"");
        util.post("https://app.shop.example/app/address/save", OrderMapActivity.this, 2, OrderMapActivity.this, true);
    }


    private void getData() {
        // Fetches the saved address with tag 1; the reply is handled in returnJsonResult according
        // to flag.
        MyPostUtil util = MyUtils.creat();
        util.pS("id", addressBean.id+"");
        util.pS("token", SPUtils.getTK());
        util.post("https://app.shop.example/app/address/get",this,1,this,false);

    }

    /**
     * 向地图添加Marker(经纬度)
     */
    private void initMark() {
        // Removes visible markers tagged with a StoreBean before adding a new one, so repeated
        // calls leave one store marker. The untagged address marker is not removed.
        if(aMap!=null){
            List<com.amap.api.maps.model.Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
            for (int i = 0; i < mapScreenMarkers.size(); i++) {
                Marker marker = mapScreenMarkers.get(i);
                if (marker.getObject() instanceof StoreBean) {
                    marker.remove();
                }
            }
            MarkerOptions markerOption = new MarkerOptions();

            LatLng latLng1=new LatLng(latitude, longitude);

            BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.jian);

            MarkerOptions markerOption1 = new MarkerOptions().position(latLng1).icon(bitmap1).zIndex(10).draggable(true);
            aMap.addMarker(markerOption1);
            LatLng latLng = new LatLng(MyUtils.parseDouble(storeBean.latitude), MyUtils.parseDouble(storeBean.longitude));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.a1address1_icon);

            MarkerOptions markerOption2 = new MarkerOptions().position(latLng).icon(bitmap).zIndex(10).draggable(true);
            marker_f = aMap.addMarker(markerOption2);
            // This tag is what the removal loop above and the click listener below test for.
            marker_f.setObject(storeBean);
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Casts the marker's object; a marker without a StoreBean shows no window.
                    if (!(marker.getObject() instanceof StoreBean)) {
                        return true;
                    }
                    StoreBean store = (StoreBean) marker.getObject();
                    InfoWindow infoWindow = new InfoWindow(store);
                    // Installs an adapter for the clicked store and then returns false, which
                    // leaves the map's default click handling to show the info window through that
                    // adapter.
                    aMap.setInfoWindowAdapter(infoWindow);//添加信息窗口
                    return false;
                }
            });
        }
    }




    private void initLocation() {
        // The camera listener's callbacks are empty, so camera moves change no state in this
        // activity.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

    }

    @Override
    public void returnJsonResult(String result, int tag) {
        // An empty response, or the literal text "null", is ignored for both tags.
        if(!MyUtils.isEmptyString(result)&& !"null".equals(result)){
            if(tag==1) {
                try {
                    // Tag 1 is parsed with fastjson into AddressDetail. Any parse or field error
                    // is caught and logged, so the screen then stays open.
                    AddressDetail addressDetail = JSON.parseObject(result, AddressDetail.class);
                    if (addressDetail.isSuccess()) {
                        // Returns the refreshed AddressBean to the caller with RESULT_OK and
                        // closes the map.
                        if(flag.equals("0")) {
                            ToastUtils.showCustomToast(OrderMapActivity.this, "修改成功");
                            addressBean = addressDetail.getData();
                            Intent intent=new Intent();
                            intent.putExtra("addressBean",addressBean);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }else if(flag.equals("1")){
                            // Copies the extras this activity was started with and passes them to
                            // AddOrderActivity under the same keys. The "startend" key is given
                            // the time value.
                            shopCartIds=getIntent().getStringExtra("shopCartIds");
                            shopCartIds1=getIntent().getStringExtra(" shopCartIds1");
                            type=getIntent().getStringExtra("type");
                            skuIds=getIntent().getStringExtra(" skuIds");
                            shopName=getIntent().getStringExtra("shopName");
                            shopId= getIntent().getStringExtra("shopId");
                            startend= getIntent().getStringExtra("startend");
                            address= getIntent().getStringExtra("address");
                            linkphone= getIntent().getStringExtra("linkphone");
                            distance= getIntent().getStringExtra("distance");
                            addressId= getIntent().getStringExtra("addressId");
                            time= getIntent().getStringExtra("time");
                            Intent intent=new Intent(OrderMapActivity.this,AddOrderActivity.class);
                            intent.putExtra("shopCartIds", shopCartIds);
                            intent.putExtra(" skuIds", skuIds);
                            intent.putExtra(" shopCartIds1", shopCartIds1);
                            intent.putExtra("type", ""+type);
                            intent.putExtra("shopName", shopName);
                            intent.putExtra("shopId", shopId);
                            intent.putExtra("startend", time);
                            intent.putExtra("address", address);
                            intent.putExtra("linkphone", linkphone);
                            intent.putExtra("distance", distance);
                            intent.putExtra("addressId", addressId);
                            intent.putExtra("time", time);
                            startActivity(intent);
                            finish();
                        }
                    } else
                        ToastUtils.showCustomToast(this, addressDetail.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(tag==2){
                try {
                    // Tag 2 is read with org.json. A missing "success" key throws and is only
                    // logged; a false value shows the server's "message" in a toast.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success") == true) {
                        getData();
                    } else {
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Location listener whose callback is empty.
     */
    public class MyLocationListenner implements AMap.OnMyLocationChangeListener {
        @Override
        public void onMyLocationChange(Location file) {
        }
    }

    /**
     * 自定义信息窗口
     */
    class InfoWindow implements AMap.InfoWindowAdapter {
        /**
         * Inflated on the first getInfoWindow call and reused afterwards. Because each marker
         * click creates a new adapter, each click inflates a fresh view.
         */
        View infoWindow = null;

        StoreBean merchant;

        public InfoWindow(StoreBean merchant) {
            this.merchant = merchant;
        }

        /**
         * 自定义信息窗口的布局
         */
        @Override
        public View getInfoWindow(com.amap.api.maps.model.Marker arg0) {
            if (infoWindow == null) {
                infoWindow = LayoutInflater.from(OrderMapActivity.this).inflate(R.layout.custom_info_window, null);
            }
            render(arg0, infoWindow);
            return infoWindow;
        }

        /**
         * 自定义信息窗口的内容
         */
        @Override
        public View getInfoContents(com.amap.api.maps.model.Marker arg0) {
            // Returning null here is acceptable because getInfoWindow already supplies the whole
            // window view.
            return null;
        }

        /**
         * 渲染自定义信息窗口的内容
         */
        public void render(com.amap.api.maps.model.Marker marker, View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            LatLng latLng = new LatLng(MyUtils.parseDouble(merchant.latitude), MyUtils.parseDouble(merchant.longitude));
            final TextView tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            view.findViewById(R.id.tv_shop_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Only the shop name is shown; the click listeners set above do nothing.
            tv_shop_name.setText(merchant.shopName);
        }
    }



}
