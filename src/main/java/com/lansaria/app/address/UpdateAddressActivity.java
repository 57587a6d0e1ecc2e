/*
 * Edits one existing shipping address: it loads the server copy by id, fills the form, lets the
 * user pick a region or a map point in child screens, and posts the edited fields back. Every
 * network reply arrives in returnJsonResult, and the integer tag given to post picks the branch: 1
 * fills the form, 2 handles a save, 3 a delete and 6 a re-fetch after saving. The region,
 * coordinate and map-location fields are shared by setAddress, onActivityResult and the save
 * branch of onClick, so whichever of these wrote last decides what is sent. The addressType intent
 * extra ("1" or "2") chooses which rows are shown and which fields are posted.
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
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.AddressDetail;
import com.lansaria.app.map.MapPoiActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener{
	private ToggleButton mTogBtn;
	/**
	 * Value sent as isDefault: 1 while the toggle is checked, 0 otherwise; setAddress also sets it
	 * from the server copy.
	 */
	private int tp = 0;
	/**
	 * Address id from the intent, used by the load and delete requests; a save sends
	 * addressBean.id instead.
	 */
	private String id;
	private String id_address;
	/**
	 * Server copy of the address, null until a tag-1 reply is parsed; a save takes userId, id,
	 * streetId and state from it.
	 */
	AddressBean addressBean;
	TextView tv_city,tv_map_xiangxi;
	EditText et_name,et_phone,et_xiangxi;
	RelativeLayout r_save,r_sheng,r_shou;
	TextView tv_zhuce_queding;
	TextView  tv_xiangxi,tv_type_text;
	ImageView iv_type;
	/**
	 * When "1", a successful save re-fetches the address (tag 6) and hands it back to the caller
	 * instead of just finishing.
	 */
	public String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initUI();
	}

	private void initUI() {
		mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)//开
					tp = 1;
				else
					tp = 0;
			}
		});
		ImageView ima_title_back = (ImageView) findViewById(R.id.ima_title_back);
		ima_title_back.setOnClickListener(this);
		TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_xiangxi = (EditText) findViewById(R.id.et_xiangxi);
		r_save = (RelativeLayout) findViewById(R.id.r_save);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_zhuce_queding = (TextView) findViewById(R.id.tv_zhuce_queding);
		tv_map_xiangxi=(TextView)findViewById(R.id.tv_map_xiangxi);
		tv_map_xiangxi.setOnClickListener(this);
		tv_zhuce_queding.setText("确定修改");
		tv_right.setVisibility(View.GONE);
		tv_right.setText("删除");
		tv_right.setOnClickListener(this);
		tv_type_text = (TextView) findViewById(R.id.tv_type_text);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		tv_xiangxi = (TextView) findViewById(R.id.tv_xiangxi);
		r_sheng = (RelativeLayout) findViewById(R.id.r_sheng);
		r_shou = (RelativeLayout) findViewById(R.id.r_shou);
		r_save.setOnClickListener(this);
		tv_titleitem.setText("修改收货地址");
		id = getIntent().getStringExtra("id");
		flag = getIntent().getStringExtra("flag");
		// addressType must be present in the intent, because equals is called on it with no null
		// check.
		addressType = getIntent().getStringExtra("addressType");
		// Type "1" shows the province/city/district row r_sheng and hides r_shou; type "2" does
		// the reverse and relabels the detail field as a door number. Any other value leaves the
		// layout defaults.
		if (addressType.equals("1")){
			tv_xiangxi.setText("详细地址");
			et_xiangxi.setHint("请填写详细地址");
			tv_type_text.setText("邮寄");
			iv_type.setImageResource(R.mipmap.che1);
			r_sheng.setVisibility(View.VISIBLE);
			r_shou.setVisibility(View.GONE);
		}else if (addressType.equals("2")){
			tv_xiangxi.setText("门牌号 ");
			et_xiangxi.setHint("请填写详细地址，例1层101室");
			tv_type_text.setText("外卖");
			iv_type.setImageResource(R.mipmap.che2);
			r_sheng.setVisibility(View.GONE);
			r_shou.setVisibility(View.VISIBLE);
		}
		// The form is filled from the server copy of the address (tag 1); until that reply arrives
		// addressBean is null and a save is ignored.
		getData(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ima_title_back:
				finish();
				break;
			case R.id.tv_map_xiangxi:
				// The map picker gets the current region, coordinates and map location; its result
				// comes back with request code 8.
				Intent intent=new Intent(UpdateAddressActivity.this, MapPoiActivity.class);
				intent.putExtra("city", city);
				intent.putExtra("area", area);
				intent.putExtra("provice", provice);
				intent.putExtra("cityId", cityId);
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("districtId", districtId);
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lon);
				intent.putExtra("datail",addressLocation);
				startActivityForResult(intent, 8);
				break;
			case R.id.tv_right:
				getDelete();
				break;
			case R.id.tv_city:
				// The region picker answers with request code 1, handled in onActivityResult.
				startActivityForResult(new Intent(UpdateAddressActivity.this, SelectPlaceActivity.class), 1);
				break;
			case R.id.r_save:
				String name = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showCustomToast(UpdateAddressActivity.this,
							"收货人名称不能为空！");
					return;
				}
				String phone = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.showCustomToast(UpdateAddressActivity.this,
							"手机号码不能为空！");
					return;
				}
				// Only the length is checked, so exactly 11 characters passes; for example
				// "1380013800" (10 characters) is rejected, and non-digits are not tested.
				if (phone.length()!=11){
					ToastUtils.showCustomToast(UpdateAddressActivity.this,
							"请填写正确的手机号码！");
					return;
				}
				if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
					ToastUtils.showCustomToast(UpdateAddressActivity.this,
							"选择省市区！");
					return;
				}
				String xiangxi = et_xiangxi.getText().toString().trim();
				if (TextUtils.isEmpty(xiangxi)) {
					ToastUtils.showCustomToast(UpdateAddressActivity.this,
							"详细地址不能为空！");
					return;
				}
				// A null addressBean means the load reply has not arrived or failed to parse, and
				// in that case the save does nothing, with no message.
				if (addressBean == null) {
					return;
				}
				MyPostUtil mUtils = MyUtils.creat();
				mUtils.pS("token", SPUtils.getTK());
				mUtils.pS("userId", addressBean.userId);
				mUtils.pS("name", name);
				mUtils.pS("mobileNumber", phone);
				// Type "1" posts region names, region ids and the detail text; type "2" posts the
				// detail text, map location and coordinates. Fields belonging to the other type
				// are left out.
				if (addressType.equals("1")){
					mUtils.pS("province", provice);//省
					mUtils.pS("city", city);//市
					mUtils.pS("district", area);//区
					mUtils.pS("districtId", districtId);//区ID
					mUtils.pS("cityId", cityId);//市ID
					mUtils.pS("provinceId", provinceId);//省ID
					mUtils.pS("address", xiangxi);// 详情
				}else if (addressType.equals("2")){
					mUtils.pS("address", xiangxi);// 详情 门牌号
					mUtils.pS("addressLocation", addressLocation);// 地图详情
					mUtils.pS("latitude", lat);// 纬度
					mUtils.pS("longitude", lon);// 经度
				}
				mUtils.pS("addressType", addressType);
				mUtils.pS("isDefault", String.valueOf(tp));
				// id, streetId and state are copied unchanged from the server copy, so the save
				// targets the same record.
				mUtils.pS("id", addressBean.id);
				mUtils.pS("streetId", addressBean.streetId);
				mUtils.pS("state", addressBean.state);
				mUtils.post("https://api.shop.example/app/address/save", this, 2, this, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks for confirmation before deleting, while the tv_right click calls getDelete directly
	 * without this dialog.
	 */
	public void showCancleOrder(){
		DialogUtil.creatiShiDialog(UpdateAddressActivity.this, "温馨提示", "是否要删除", new DialogUtil.ResultListener() {
			@Override
			public void result(Object obj) {
				getDelete();
			}
		},"","");
	}
	private void getDelete() {
		// Deletes by the intent id; the reply comes back with tag 3.
		MyPostUtil mUtils = MyUtils.creat();
		mUtils.pS("id", String.valueOf(id));
		mUtils.pS("token", SPUtils.getTK());
		mUtils.post("https://api.shop.example/app/address/remove",
				this, 3, this, true);
	}

	/**
	 * 请求地址详情
	 */
	private void getData(int tag) {
		// The tag lets one request serve both the initial form fill (1) and the refresh after a
		// save (6).
		MyPostUtil mUtils = MyUtils.creat();
		mUtils.pS("id", String.valueOf(id));
		mUtils.pS("token", SPUtils.getTK());
		mUtils.post("https://api.shop.example/app/address/get", this, tag, this, true);
	}

	@Override
	public void returnJsonResult(String result, int type) {
		// An empty reply or the literal text "null" is dropped without any message.
		if (MyUtils.isEmptyString(result) || "null".equals(result)) {
			return;
		}
		switch (type) {
			case 1:
				try {
					AddressDetail addressDetail = JSON.parseObject(result, AddressDetail.class);
					if (addressDetail.isSuccess()) {
						AddressBean addressList2=addressDetail.getData();
						setAddress(addressList2);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						ToastUtils.showCustomToast(
								UpdateAddressActivity.this, "修改成功");
						// If flag is "1", the updated record is fetched again so it can be
						// returned; otherwise the screen closes at once.
						if(!TextUtils.isEmpty(flag) && flag.equals("1")){
							getData(6);
						}else{
							finish();
						}
					} else {
						// The save branch reads its error text from "message", and the delete
						// branch below reads "msg"; if that key is missing, getString throws and
						// the catch only logs it.
						ToastUtils.showCustomToast(UpdateAddressActivity.this, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						ToastUtils.showCustomToast(
								UpdateAddressActivity.this, "删除成功");
						finish();
					} else {
						ToastUtils.showCustomToast(UpdateAddressActivity.this, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					AddressDetail addressDetail = JSON.parseObject(result, AddressDetail.class);
					if (addressDetail.isSuccess()) {
						// The fresh copy replaces addressBean and is returned to the caller under
						// "addressBean" with RESULT_OK.
						addressBean=addressDetail.getData();
						Intent intent=new Intent();
						intent.putExtra("addressBean", addressBean);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
		}
	}

	private void setAddress(AddressBean addressBean2) {
		// addressBean is assigned first, so even if a later line throws, saving is no longer
		// blocked.
		addressBean=addressBean2;
		et_name.setText(addressBean2.name);
		et_phone.setText(addressBean2.mobileNumber);
		tv_city.setText(addressBean2.province+" "+addressBean2.city+" "+addressBean2.district);
		provice=addressBean2.province;// 省
		provinceId=addressBean2.provinceId;// 省
		id_address=addressBean2.id;
		city=addressBean2.city;// 市
		cityId=addressBean2.cityId;// 市
		area=addressBean2.district;// 区
		districtId=addressBean2.districtId;// 区
		String address = addressBean2.address;// 详情
		et_xiangxi.setText(address);
		// parseInt throws on a non-numeric isDefault; the exception reaches the tag-1 catch, and
		// the fields after this line are then left unset.
		tp=Integer.parseInt(addressBean2.isDefault);
		addressLocation=addressBean2.addressLocation;
		tv_map_xiangxi.setText(addressBean2.addressLocation);
		lat=addressBean2.latitude;
		lon=addressBean2.longitude;
		// The toggle is changed only for "1" or "0"; any other value keeps its current state.
		if(addressBean2.isDefault.equals("1")){
			mTogBtn.setChecked(true);
		}else if(addressBean2.isDefault.equals("0")){
			mTogBtn.setChecked(false);
		}
	}
	/**
	 * These stay null until setAddress or the region picker fills them, and a save posts whatever
	 * they hold.
	 */
	private String provice;
	private String provinceId;
	private String city;
	private String cityId;
	private String area;
	private String districtId;
	public String lat,lon;
	public String addressLocation,addressType;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==1) {
			if (resultCode==RESULT_OK) {
				// A new region clears the coordinates, the detail text and the map label, since
				// they belonged to the old region; addressLocation keeps its earlier value.
				provice=data.getStringExtra("pnm").toString();// 省
				provinceId=data.getStringExtra("provinceId");// 省
				city=data.getStringExtra("cnm").toString();// 市
				cityId=data.getStringExtra("cityId");// 市
				area=data.getStringExtra("anm").toString();// 区
				districtId=data.getStringExtra("districtId");// 区
				lat="";
				lon="";
				et_xiangxi.setText("");
				tv_map_xiangxi.setText("");
				tv_city.setText(provice+" "+city+" "+area);
			}
		}else if (requestCode==8) {
			if (resultCode==RESULT_OK) {
				// A map pick sets the location and coordinates and clears the detail text, so the
				// door number has to be entered again.
				addressLocation=data.getStringExtra("address").toString();// 地址
				lat=data.getStringExtra("lat").toString();// 纬度
				lon=data.getStringExtra("lon").toString();// 经度
				et_xiangxi.setText("");
				tv_map_xiangxi.setText(addressLocation);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
