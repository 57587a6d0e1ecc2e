/*
 * Shows the signed-in user's favourite goods in a pull-to-refresh grid, loaded from the server one
 * page at a time. onCreate sends users with no stored token to the login screen; otherwise UI
 * wires up the grid. onResume then calls common, which clears the list and asks getwre for page
 * one. Each page comes back to returnJsonResult as request type 3 and is appended to list_ware,
 * which the inner adapter LoadWare reads directly. Tapping a row's delete icon calls isCollect
 * (request type 6), and a successful reply reloads the list from page one.
 */
package com.lansaria.app.ware;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyPostUtil.OnJsonResultListener;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WareCollectActivity extends BaseActivity implements
		OnClickListener, OnJsonResultListener {
	PullToRefreshGridView gridView;
	RelativeLayout r_shop;
	/**
	 * Current page, counted from 1; getwre turns it into an item offset and common resets it to 1.
	 */
	private int peagNo = 1;
	private int pageSize = 10;
	/**
	 * Shared with LoadWare, which reads it on every bind; only common clears it and only a type 3
	 * reply adds to it.
	 */
	List<WareBean> list_ware = new ArrayList<WareBean>();
	private String filterType = "0";
	private String categoryId;
	/**
	 * Created on the first successful page and kept, so later pages only need
	 * notifyDataSetChanged.
	 */
	LoadWare loadWare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ware_collect);
		// With no stored token the user is sent to login and this screen closes, so UI is not run
		// in that case.
		if (TextUtils.isEmpty(SPUtils.getTK()))// 如果未登录
		{
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			UI();
		}
	}

	@SuppressLint("NewApi")
	private void UI() {
		findViewById(R.id.ima_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_titleitem)).setText("我的收藏");

		gridView = (PullToRefreshGridView) findViewById(R.id.gv);
		r_shop = (RelativeLayout) findViewById(R.id.r_shop);
		gridView.setMode(Mode.BOTH);
		gridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> arg0) {
						common();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> arg0) {
						// The next page is asked for only when the grid already shows items and
						// the last page has not been reached; an empty grid just ends the refresh
						// animation.
						if (MyUtils.GrividwCount(gridView) >0) {
							if (!isbottom) {
								// 已经拉倒底部啦
								peagNo = peagNo + 1;
								getwre();
							}
						} else {
							gridView.onRefreshComplete();
						}
					}
				});
	}

	public void onResume() {
		// Runs on every return to the screen, including the first start, so the list is always
		// fetched again from page one.
		common();
		super.onResume();
	}

	private void common() {
		gridView.setMode(Mode.BOTH);
		list_ware.clear();
		if (loadWare != null) {
			// Tells the adapter about the cleared list at once, so old rows are not shown while
			// page one loads.
			loadWare.notifyDataSetChanged();
		}
		peagNo = 1;
		isbottom = false;
		getwre();
	}

	/**
	 * Sends the good's id with the user's token to the favourite endpoint; the reply returns as
	 * request type 6.
	 */
	public void isCollect(String goodId) {

		MyPostUtil poreq = MyUtils.creat();
		poreq.pS("token", SPUtils.getTK());
		poreq.pS("userId", SPUtils.getSValues("userId"));
		poreq.pS("goodId", goodId);
		poreq.post("https://app.mall.example/app/good/favorite", this, 6, this, false);
	}

	@Override
	public void returnJsonResult(String result, int requestType) {
		if (gridView != null) {
			// Stops the refresh indicator for each reply, whatever its type. Empty bodies and the
			// literal "null" are then ignored.
			gridView.onRefreshComplete();
		}
		if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
			switch (requestType) {
			case 3:
				WareData data = JSON.parseObject(result, WareData.class);
				if (data.isSuccess()) {
					list_ware.addAll(data.data);
					// r_shop is the empty-state view shown in place of the grid when the whole
					// list is empty, not only this page.
					if (list_ware.size() == 0) {
						gridView.setVisibility(View.GONE);
						r_shop.setVisibility(View.VISIBLE);
					} else {
						gridView.setVisibility(View.VISIBLE);
						r_shop.setVisibility(View.GONE);
					}
					if (loadWare == null) {
						loadWare = new LoadWare();
						gridView.setAdapter(loadWare);
					} else {
						loadWare.notifyDataSetChanged();
					}
					// A short page means no more data: with pageSize 10, a reply of 4 items sets
					// isbottom and leaves only pull-down enabled.
					if (pageSize > data.data.size()) {
						isbottom = true;
						// 没有更多数据，只保留下拉刷新
						gridView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				break;
			case 6:
				try {
					JSONObject object = new JSONObject(result);
					if (object.getBoolean("success")) {
						// A successful change reloads from page one, so the removed good drops out
						// of the grid.
						common();
					} else {
						ToastUtils.showCustomToast(WareCollectActivity.this, object.getString("msg"));
					}
				} catch (Exception e) {
				  e.printStackTrace();
				}
				break;
			}

		}
	}

	private void getwre() {
		MyPostUtil poreq = MyUtils.creat();
		poreq.pS("token", SPUtils.getTK());
		// Offset is counted in items: page 3 with pageSize 10 gives offset 20 and limit 10.
		poreq.pS("offset", String.valueOf((peagNo - 1) * pageSize));
		poreq.pS("limit", String.valueOf(pageSize));
		poreq.pS("shopId", MyUtils.shop());
		poreq.pS("type", String.valueOf(1));
		poreq.pS("userId", SPUtils.getSValues("userId"));
		poreq.post("https://app.mall.example/app/user/fav/listByType", this, 3, this, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	class LoadWare extends BaseAdapter {

		@Override
		public int getCount() {
			return list_ware.size();
		}

		@Override
		public Object getItem(int position) {
			return list_ware.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(
				final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view state below is set again on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(WareCollectActivity.this).inflate(
						R.layout.item_collect_ware, null);
			}
			ImageView wareImage = (ImageView) convertView
					.findViewById(R.id.iv_ware);
			TextView wareName = (TextView) convertView
					.findViewById(R.id.tv_ware_name);
			TextView price = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_price);
			TextView oldPrice = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_old_price);
			ImageView iv_delete = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_delete);
			// The listener is replaced on each bind so the captured position belongs to the row
			// now shown.
			iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isCollect(list_ware.get(position).goodId);
				}
			});
			TextView noOldPrice = (TextView) convertView
					.findViewById(R.id.tv_no_old_price);
			TextView flag = (TextView) convertView.findViewById(R.id.tv_flag);

			BitmapTransformation transformation = new GlideRoundTransformPart(
					WareCollectActivity.this, 12);
			Glide.with(WareCollectActivity.this)
					.load("https://picture.mall.example"+ list_ware.get(position).thumbImg)
					.transform(transformation).placeholder(R.mipmap.moren)
					.error(R.mipmap.moren).into(wareImage);
			wareName.setText(list_ware.get(position).goodName);
			// All price views start hidden because a recycled row may keep the visibility of its
			// previous good.
			noOldPrice.setVisibility(View.GONE);
			flag.setVisibility(View.GONE);
			price.setVisibility(View.GONE);
			oldPrice.setVisibility(View.GONE);
			// With ismenbel set, the real price is shown with the original price struck through
			// beside it. Otherwise price shows the original price and noOldPrice the real price,
			// with flag visible.
			if (ismenbel) {
				price.setVisibility(View.VISIBLE);
				oldPrice.setVisibility(View.VISIBLE);
				price.setText("¥ " + list_ware.get(position).realPrice);
				oldPrice.setText("¥ " + list_ware.get(position).originPrice);
			} else {
				noOldPrice.setVisibility(View.VISIBLE);
				flag.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
				price.setText("¥ " + list_ware.get(position).originPrice);

				noOldPrice.setText("¥ " + list_ware.get(position).realPrice);
			}
			// Called after the member branch, so whatever it sets on these three views for this
			// goodType is what is shown.
			MyUtils.setHidePrice(list_ware.get(position).goodType, oldPrice,
					noOldPrice, flag);

			oldPrice.getPaint().setAntiAlias(true);// 抗锯齿
			oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(WareCollectActivity.this,
							WareDetailActivity.class);
					in.putExtra("goodId", list_ware.get(position).goodId);
					startActivity(in);
				}
			});
			return convertView;
		}

	}

}
