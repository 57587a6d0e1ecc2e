/*
 * Collects a new delivery address and posts it to the address save endpoint. The addressType extra
 * picks the form: 1 shows the province, city and district row filled from SelectPlaceActivity, 2
 * shows the map row filled from MapPoiActivity. Results from those screens arrive in
 * onActivityResult and are held in fields until save, which validates the form, builds the request
 * for the chosen type and closes the screen once the server reports success. The default toggle
 * only sets a 0 or 1 flag sent with the request.
 */
package com.lansaria.app.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lansaria.app.Place.SelectPlaceActivity;
import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.map.MapPoiActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;

import org.json.JSONObject;

/**
 *新增收货地址
 */

public class AddAddressActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    EditText et_name, et_phone, et_xiangxi;
    TextView tv_city,tv_type_text,tv_map_xiangxi,tv_xiangxi;
    /**
     * Read once from the launching intent; initUI and the save handler call equals on it, so the
     * intent has to carry it, and values other than 1 or 2 get neither the layout change nor any
     * type-specific request fields.
     */
    public String addressType;
    ImageView iv_type;
    RelativeLayout r_save,r_shou,r_sheng;
    //省市区
    private String provice, city, area;
    private String provinceId, cityId, districtId;
    //定位地址
    public String addressLocation;
    /**
     * Coordinates from the map screen, kept as strings; set to empty when a new region is picked.
     */
    public String lat, lon;
    //设置默认地址
    private ToggleButton mTogBtn;
    //是否设置默认
    private int defaultFlag=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initUI();
    }

    private void initUI(){
        mTogBtn = (ToggleButton)findViewById(R.id.mTogBtn);
        addressType=getIntent().getStringExtra("addressType");
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    defaultFlag=1;
                }else {
                    defaultFlag=0;
                }
            }
        });
        ((ImageView) findViewById(R.id.ima_title_back)).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.tv_titleitem);
        tv_map_xiangxi=(TextView)findViewById(R.id.tv_map_xiangxi);
        tv_map_xiangxi.setOnClickListener(this);
        tv_city=(TextView)findViewById(R.id.tv_city);
        tv_type_text=(TextView)findViewById(R.id.tv_type_text);
        iv_type=(ImageView)findViewById(R.id.iv_type);
        tv_city.setOnClickListener(this);
        et_name=(EditText)findViewById(R.id.et_name);
        et_phone=(EditText)findViewById(R.id.et_phone);
        et_xiangxi=(EditText)findViewById(R.id.et_xiangxi);
        r_save=(RelativeLayout)findViewById(R.id.r_save);
        tv_map_xiangxi=(TextView)findViewById(R.id.tv_map_xiangxi);
        tv_xiangxi=(TextView)findViewById(R.id.tv_xiangxi);
        r_sheng=(RelativeLayout)findViewById(R.id.r_sheng);
        r_shou=(RelativeLayout)findViewById(R.id.r_shou);
        tv_map_xiangxi.setOnClickListener(this);
        r_save.setOnClickListener(this);
        titleTv.setText("新增收货地址");
        // Type 1 asks for a full street address under a picked region; type 2 asks only for a room
        // number and takes the location from the map.
        if(addressType.equals("1")){//邮寄
            tv_xiangxi.setText("详细地址");
            et_xiangxi.setHint("请填写详细地址");
            tv_type_text.setText("邮寄");
            iv_type.setImageResource(R.mipmap.che1);
            r_sheng.setVisibility(View.VISIBLE);
            r_shou.setVisibility(View.GONE);
        }else if(addressType.equals("2")){//外卖
            tv_xiangxi.setText("门牌号 ");
            et_xiangxi.setHint("请填写详细地址，例1层101室");
            tv_type_text.setText("外卖");
            iv_type.setImageResource(R.mipmap.che2);
            r_sheng.setVisibility(View.GONE);
            r_shou.setVisibility(View.VISIBLE);
        }




    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_save://保存
                // Checks run in order and stop at the first failure with a toast: name, phone
                // present, phone length, region for type 1, map address for type 2, then detail
                // text.
                String name=et_name.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showCustomToast(this,"收货人名称不能为空！");
                    return;
                }
                String phone=et_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showCustomToast(this,"手机号码不能为空！");
                    return;
                }
                // Only the length is checked, so any 11 characters pass and a 10-digit entry is
                // rejected.
                if(phone.length()!=11){
                    ToastUtils.showCustomToast(this,"请填写正确的手机号码！");
                    return;
                }

                if(TextUtils.isEmpty(tv_city.getText().toString().trim())&&addressType.equals("1")){
                    ToastUtils.showCustomToast(this,"选择省市区！");
                    return;
                }

                // Unlike the other checks, the map text is not trimmed before testing.
                if(TextUtils.isEmpty(tv_map_xiangxi.getText().toString())&&addressType.equals("2")){
                    ToastUtils.showCustomToast(this,"请选择地图地址");
                    return;
                }

                String xiagnxi=et_xiangxi.getText().toString().trim();

                if(TextUtils.isEmpty(xiagnxi)){
                    ToastUtils.showCustomToast(this,"详细地址不能为空！");
                    return;
                }
                // Every request carries token, userId, name and mobile number; type 1 adds the
                // region names and ids, type 2 the map address and coordinates, and both send the
                // typed detail as address.
                MyPostUtil util=MyUtils.creat();
                util.pS("token", SPUtils.getTK());
                util.pS("userId", SPUtils.getSValues("userId"));
                util.pS("name", name);
                util.pS("mobileNumber", phone);
                if(addressType.equals("1")){
                    util.pS("province",provice);
                    util.pS("city", city);
                    util.pS("district", area);
                    util.pS("districtId", districtId);
                    util.pS("cityId", cityId);
                    util.pS("provinceId", provinceId);
                    util.pS("address", xiagnxi);
                }else if(addressType.equals("2")){

                    util.pS("address", xiagnxi);
                    util.pS("addressLocation",addressLocation);
                    util.pS("latitude",lat);
                    util.pS("longitude",lon);
                }
                util.pS("addressType",addressType);
                util.pS("isDefault", defaultFlag+"");
                // The reply comes back to returnJsonResult with flag 1.
                util.post("https://api.shop.example/app/address/save", this, 1, this,true);//保存

                break;

            case R.id.tv_city://省市区
                // Request code 1 routes the picked region back through onActivityResult.
                startActivityForResult(new Intent(this,SelectPlaceActivity.class),1);
                break;
            case R.id.tv_map_xiangxi://定位
                // Passes the current region and any earlier map pick so the map screen can start
                // from them; fields not yet set go as null. Request code 8 marks the reply.
                Intent intent = new Intent(this, MapPoiActivity.class);
                intent.putExtra("city", city);
                intent.putExtra("area", area);
                intent.putExtra("provice",provice);
                intent.putExtra("cityId", cityId);
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("districtId", districtId);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                intent.putExtra("datail", addressLocation);
                startActivityForResult(intent, 8);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
            if (resultCode == RESULT_OK) {
                // toString is called on the three names, so a result missing pnm, cnm or anm
                // throws NullPointerException; the ids are stored as given, null included.
                provice  = data.getStringExtra("pnm").toString();
                provinceId=data.getStringExtra("provinceId");
                city = data.getStringExtra("cnm").toString();
                cityId=data.getStringExtra("cityId");
                area = data.getStringExtra("anm").toString();
                districtId=data.getStringExtra("districtId");
                tv_city.setText(provice +" "+city+" " + area);
                // Picking a new region clears the coordinates, the detail text and the map label,
                // so a map pick made for an earlier region is not sent with the new one.
                lat = "";
                lon = "";
                et_xiangxi.setText("");
                tv_map_xiangxi.setText("");


            }
        }else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                // A map pick replaces the location and coordinates and clears the detail text; the
                // region fields are left as they were.
                addressLocation = data.getStringExtra("address").toString();
                lat = data.getStringExtra("lat").toString();
                lon = data.getStringExtra("lon").toString();
                et_xiangxi.setText("");
                tv_map_xiangxi.setText(addressLocation);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void returnJsonResult(String json, int flag) {
        // Empty or literal null replies are ignored and the form stays open.
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (flag){
                case 1:
                    try {
                        JSONObject obj= new JSONObject(json);
                        // True shows a toast and closes the screen; false shows the server's
                        // message and keeps the form; a reply missing either key is caught and
                        // only logged.
                        boolean success=obj.getBoolean("success");
                        if (success){
                            ToastUtils.showCustomToast(this,"添加成功");
                            finish();
                        }else {
                            String meg=obj.getString("message");
                            ToastUtils.showCustomToast(this,meg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
