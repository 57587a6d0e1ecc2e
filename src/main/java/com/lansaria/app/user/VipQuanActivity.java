/*
 * Shows a membership-benefits screen, and only for a signed-in user: with no stored token it opens
 * LoginActivity and closes itself. Otherwise it fills a fixed list of eight benefit entries, which
 * the inner adapter draws as grid cells, and then posts a user-info request tagged 4. The JSON
 * callback fills in the nickname, the avatar and the level name. It picks a level badge from the
 * numeric level and from whether the stored friendsQualified value marks the user as qualified.
 * The rules button opens a web page in WebviewActivity.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.VipBean;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipQuanActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

	MyGridView gridView;
	ImageView iv_level;
	TextView tv_level;
	TextView tv_level_btn;
	
	/**
	 * Benefit entries in display order; Loadpter reads them by position, so the order of the
	 * comBean1 calls is the order of the grid cells.
	 */
	List<VipBean> list = new ArrayList<VipBean>();
	TextView tv_name;
	CircleImageView iv_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_quan);
		// Returning here skips UI, so no views are looked up and no user request is sent for a
		// user who is not signed in.
		if (TextUtils.isEmpty(SPUtils.getTK())) {
			Intent intent = new Intent(VipQuanActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		UI();
	}

	private void UI() {
		findViewById(R.id.ima_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_titleitem)).setText("会员权益");
		gridView = (MyGridView) findViewById(R.id.gridview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		gridView.setAdapter(new Loadpter());
		
		tv_level_btn = (TextView) findViewById(R.id.tv_level_btn);
		findViewById(R.id.r_btn).setOnClickListener(this);
		
		tv_level = (TextView) findViewById(R.id.tv_level);
		iv_level = (ImageView) findViewById(R.id.iv_level);
		
		// Each call appends one cell. An empty string hides that detail line in getView: the
		// second entry has only str1, so its cell shows the title and one line.
		comBean1(R.mipmap.membershipprice_icon1, "会员专享价", "零售价基础上", "专享会员价", "立省50%");
		comBean1(R.mipmap.fuliquan1, "新人福利券", "开通半年/一年\n会员可各得59元\n/129元福利券", "", "");
		comBean1(R.mipmap.privilege_icon1, "消费攒亲密豆", "初级2元换1豆", "中级1元换1豆", "高级1元换2豆");
		comBean1(R.mipmap.gift_icon00, "到店礼", "中高级会员每月", "可到店领取", "一份会员礼");
		comBean1(R.mipmap.gift_icon1, "亲密豆抵现特权", "日常200豆=1元", "会员日200=3元", "");
		comBean1(R.mipmap.xinpin99, "新品尝鲜", "新品尝鲜", "优先体验", "");
		comBean1(R.mipmap.birthdayprivilege_icon1, "生日礼", "生日月下单", "亲密豆翻倍", "专属生日礼券");
		comBean1(R.mipmap.kefujj, "专属客服", "1v1尊享服务", "", "");
		
		getUser_2();
	}

	/**
	 * Builds one VipBean from an icon resource, a title and up to three detail lines, and appends
	 * it to list.
	 */
	public void comBean1(int pic, String str, String str1, String str2,
			String str3) {
		VipBean vipBean = new VipBean();
		vipBean.pic = pic;
		vipBean.str = str;
		vipBean.str1 = str1;
		vipBean.str2 = str2;
		vipBean.str3 = str3;
		list.add(vipBean);
	}

	/**
	 * Posts the stored token to the user endpoint with the stored userId appended to the path. The
	 * 4 is the request type that returnJsonResult switches on, and this activity receives the
	 * callback.
	 */
	private void getUser_2(){
		MyPostUtil myPostUtil = MyUtils.creat();
		myPostUtil.pS("token", SPUtils.getTK());
		myPostUtil.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), VipQuanActivity.this, 4, VipQuanActivity.this, true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;
		case R.id.r_btn:
			// The web page gets its address and title through the "url" and "title" extras.
			Intent intent = new Intent(VipQuanActivity.this,WebviewActivity.class);
			intent.putExtra("url", "https://api.shop.example/staticDist/memberRules.html");
			intent.putExtra("title", "会员权益说明");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the level caption and badge together, so the two always come from the same response.
	 */
	public void comLevel(int resLevel,String strLevel) {
		tv_level.setText(strLevel);
		iv_level.setImageResource(resLevel);
	}
	@Override
	public void returnJsonResult(String result, int type) {
		// An empty body or the literal text "null" is ignored before any JSON parsing.
		if(!MyUtils.isEmptyString(result)&&!"null".equals(result)){
			switch (type) {
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing key throws here or further down and lands in the outer catch.
					// Views set before the failing key keep their new values; for example, a
					// missing friendsQualifiedLevel leaves the name updated but the avatar and
					// level unchanged.
					boolean success = jsonObject.getBoolean("success");
					if (success==true) {
						tv_name.setText(jsonObject.getJSONObject("data").getString("nickName"));
						final int Level = jsonObject.getJSONObject("data").getInt("friendsQualifiedLevel");
						String url = jsonObject.getJSONObject("data").getString("avatar");
						Glide.with(VipQuanActivity.this).load(jsonObject.getJSONObject("data").getString("avatar")).error(R.mipmap.moren).into(iv_head);
						// The flag is saved to SPUtils and read back into friendsQualified, so
						// other screens can use the same saved value.
						SPUtils.setValues("friendsQualified",jsonObject.getJSONObject("data").getString("friendsQualified"));
						friendsQualified = SPUtils.getSValues("friendsQualified");
						String intimacyName = "";
						// A missing level-name key only leaves intimacyName as "", so the badge is
						// still set, with a blank caption.
						try {
							if(Constans.isNewF){
								intimacyName = jsonObject.getJSONObject("data").getString("memberLevel");
							}else{
								intimacyName = jsonObject.getJSONObject("data").getString("intimacyName");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Qualified means non-empty and not "0". For example, "1" sets ismenbel
						// true and level 2 shows lv2, while "" or "0" shows the grey lv2_g.
						if (!TextUtils.isEmpty(friendsQualified)&&(TextUtils.isEmpty(friendsQualified)||!friendsQualified.equals("0"))) {
							ismenbel = true;
						}else{
							ismenbel = false;
						}
						// A level other than 1, 2 or 3 leaves the badge and caption as the layout
						// defines them.
						if (Level ==1) {
							if (ismenbel==true) {
								comLevel(R.mipmap.lv1, intimacyName);
							}else{
								comLevel(R.mipmap.lv1_g, intimacyName);
							}
						}else if (Level ==2) {
							if (ismenbel==true) {
								comLevel(R.mipmap.lv2, intimacyName);
							}else{
								comLevel(R.mipmap.lv2_g, intimacyName);
							}
						}else if (Level ==3) {
							if (ismenbel==true) {
								comLevel(R.mipmap.lv3, intimacyName);
							}else{
								comLevel(R.mipmap.lv3_g, intimacyName);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Adapter over list: one grid cell per VipBean, with the row position as its item id.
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
				// Inflated without a parent; recycled cells are reused as they are.
				convertView = getLayoutInflater().inflate(
						R.layout.item_vip_quan, null);
			}
			ImageView iv_logo = (ImageView) MyUtils.getViewFromVH(convertView,
					R.id.iv_logo);
			TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_title);

			TextView tv = (TextView) MyUtils
					.getViewFromVH(convertView, R.id.tv);
			TextView tv1 = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv1);
			TextView tv2 = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv2);
			// Recycled cells may keep a line visible from an earlier entry, so all three lines are
			// hidden first and only the non-empty ones are shown again.
			tv.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);

			
			iv_logo.setImageResource(list.get(position).pic);
			tv_title.setText(list.get(position).str);
			iv_logo.setImageResource(list.get(position).pic);

			if (!TextUtils.isEmpty(list.get(position).str1)) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(list.get(position).str1);
			}
			if (!TextUtils.isEmpty(list.get(position).str2)) {
				tv1.setVisibility(View.VISIBLE);
				tv1.setText(list.get(position).str2);
			}
			if (!TextUtils.isEmpty(list.get(position).str3)) {
				tv2.setVisibility(View.VISIBLE);
				tv2.setText(list.get(position).str3);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			return convertView;
		}

	}

}
