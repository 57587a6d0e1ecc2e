/*
 * Lists the goods of one category below a banner image, in a grid inside a pull-to-refresh scroll
 * view. The category id, banner path and title come from the starting intent. UI builds the screen
 * and calls common, which resets paging and asks getwre for page one. Each reply returns to
 * returnJsonResult as request type 3 and is appended to list_ware, and a new LoadWare adapter then
 * shows the whole list. Pulling up loads the next page until a short page marks the end; pulling
 * down, or tapping the empty view, starts over.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.tool.GlideRoundTransform;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyPostUtil.OnJsonResultListener;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表页面
 */
@SuppressLint("DefaultLocale")
public class WareGridActivity extends BaseActivity implements
		OnClickListener, OnJsonResultListener {
	MyGridView gridView;
	RelativeLayout r_shop;
	PullToRefreshScrollView scrollView;
	/**
	 * Page number counted from 1; getwre turns it into an item offset.
	 */
	private int peagNo = 1;
	private int pageSize = 10;
	private String filterType = "0";
	/**
	 * Read directly by LoadWare; common clears it and each type 3 reply appends to it.
	 */
	List<WareBean> list_ware = new ArrayList<WareBean>();
	private String categoryId;
	ImageView iv_activity;
	private String url;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ware_grid);
		UI();
	}

	private void UI() {
		// The id extra is the category sent to the server, and the url extra is the banner image
		// path.
		categoryId = getIntent().getStringExtra("id");
		url = getIntent().getStringExtra("url");
		TextView titleView = (TextView) findViewById(R.id.tv_titleitem);
		iv_activity = (ImageView) findViewById(R.id.iv_activity);
		titleView.setText(getIntent().getStringExtra("title"));

		BitmapTransformation transformation = new GlideRoundTransform(
				WareGridActivity.this, 5);// 圆角角度
		// The banner path is appended to the picture host and drawn with rounded corners; the
		// placeholder also stands in after a failed load.
		Glide.with(this)
				.load("https://picture.mall.example"+ url)
				.transform(transformation).placeholder(R.mipmap.moren)
				.error(R.mipmap.moren).into(iv_activity);
		findViewById(R.id.ima_title_back).setOnClickListener(this);
		gridView = (MyGridView) findViewById(R.id.gv);
		r_shop = (RelativeLayout) findViewById(R.id.r_shop);
		// The empty-state view also works as a retry: clicking it reloads from page one.
		r_shop.setOnClickListener(this);
		getLayoutInflater().inflate(R.layout.item_ware_grid_model, null);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scollview);
		// Pull gestures belong to the scroll view, not the grid, so paging follows scrolling of
		// the whole page.
		scrollView.setMode(Mode.BOTH);
		scrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						common();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 请求网络
						if (!isbottom) {
							// 已经拉倒底部啦
							peagNo = peagNo + 1;
							getwre();
						}
					}
				});
		common();
	}

	private void common() {
		isbottom = false;
		scrollView.setMode(Mode.BOTH);
		// The list is cleared without telling the grid; the adapter set by the next reply shows
		// the new data.
		list_ware.clear();
		peagNo = 1;
		getwre();
	}

	private void getwre() {
		MyPostUtil poreq = MyUtils.creat();
		// Token and userId are sent only when a token is stored, so the list also loads for users
		// who are not signed in.
		if (!TextUtils.isEmpty(SPUtils.getTK())) {
			poreq.pS("token", SPUtils.getTK());
			poreq.pS("userId", SPUtils.getSValues("userId"));
		}
		// Page 2 with pageSize 10 gives offset 10 and limit 10.
		poreq.pS("offset", String.valueOf((peagNo - 1) * pageSize));
		// 每页条数
		poreq.pS("limit", String.valueOf(pageSize));
		poreq.pS("shopId", MyUtils.shop());
		poreq.pS("categoryId", String.valueOf(categoryId));
		poreq.pS("filterType", String.valueOf(filterType));
		poreq.pS("categoryType", String.valueOf(2));
		poreq.pS("shopId", MyUtils.shop());
		poreq.post("https://app.mall.example/app/good/list/category", this, 3, this, true);
	}

	@Override
	public void returnJsonResult(String result, int requestType) {
		if (gridView != null) {

			scrollView.onRefreshComplete();
		}
		if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {

			switch (requestType) {

			// 商品
			case 3:
				WareData data = JSON.parseObject(result, WareData.class);
				if (data.isSuccess()) {
					list_ware.addAll(data.data);
					// When the whole list is empty, the grid and the banner are both hidden and
					// r_shop is shown in their place.
					if (list_ware.size() == 0) {
						gridView.setVisibility(View.GONE);
						iv_activity.setVisibility(View.GONE);
						r_shop.setVisibility(View.VISIBLE);
					} else {
						gridView.setVisibility(View.VISIBLE);
						iv_activity.setVisibility(View.VISIBLE);
						r_shop.setVisibility(View.GONE);
					}
					// A fresh adapter is set for every page, so the grid rebuilds all rows from
					// list_ware rather than adding only the new ones.
					gridView.setAdapter(new LoadWare());
					// A reply with fewer than pageSize items, say 7 of 10, marks the last page and
					// leaves only pull-down enabled.
					if (pageSize > data.data.size()) {
						isbottom = true;
						// 没有更多数据，只保留下拉刷新
						scrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;
		case R.id.r_shop:
			common();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on each call, so no earlier state carries over and views only
			// need to be shown, not reset.
			convertView = LayoutInflater.from(WareGridActivity.this).inflate(
					R.layout.item_ware, null);
			ImageView wareImage = (ImageView) convertView
					.findViewById(R.id.iv_ware);
			TextView wareName = (TextView) convertView
					.findViewById(R.id.tv_ware_name);
			TextView price = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_price);
			TextView oldPrice = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_old_price);
			TextView noPrice = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_no_price);
			TextView noOldPrice = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_no_old_price);
			RelativeLayout r_no_vip = (RelativeLayout) MyUtils.getViewFromVH(
					convertView, R.id.r_no_vip);
			RelativeLayout r_vip = (RelativeLayout) MyUtils.getViewFromVH(
					convertView, R.id.r_vip);
			TextView tv_status = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_status);
			ImageView iv_xinpin = (ImageView) MyUtils.getViewFromVH(convertView,
					R.id.iv_xinpin);
			TextView flag = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_flag);
			TextView tv_activity_meno = (TextView) MyUtils.getViewFromVH(convertView,
					R.id.tv_activity_meno);
			WareBean lwb = list_ware.get(position);
			MyUtils.StockStutas(tv_status, list_ware.get(position).goodStockTotal);
			try {
				iv_xinpin.setVisibility(View.GONE);
				// Shows the new-goods badge only when isNewGoods is "1". A null value throws
				// inside the try, and the badge then stays hidden.
				if (list_ware.get(position).isNewGoods.equals("1")) {
					iv_xinpin.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The activity note keeps its layout default unless activityMemo yields text for this
			// good.
			if (!TextUtils.isEmpty(MyUtils.activityMemo(lwb))) {
				tv_activity_meno.setVisibility(View.VISIBLE);
				tv_activity_meno.setText(MyUtils.activityMemo(lwb));
			}
			price.setText("¥ " + list_ware.get(position).realPrice);
			oldPrice.setText("¥ " + list_ware.get(position).originPrice);
			oldPrice.setText("¥ " + list_ware.get(position).originPrice);
			noOldPrice.setText("¥ " + list_ware.get(position).realPrice);
			noPrice.setText("¥ " + list_ware.get(position).originPrice);
			wareName.setText(list_ware.get(position).goodName);
			// isVis chooses r_vip when set and r_no_vip otherwise; both layouts already have their
			// prices filled in, so only visibility changes.
			if (!isVis) {
				r_no_vip.setVisibility(View.VISIBLE);
				r_vip.setVisibility(View.GONE);
			} else {
				r_no_vip.setVisibility(View.GONE);
				r_vip.setVisibility(View.VISIBLE);
			}
			// Runs after the layout choice, so whatever it sets on these views for this goodType
			// is what shows.
			MyUtils.setHidePrice(list_ware.get(position).goodType, oldPrice,
					noOldPrice, flag);

			BitmapTransformation transformation = new GlideRoundTransformPart(
					WareGridActivity.this, 12);
			Glide.with(WareGridActivity.this)
					.load("https://picture.mall.example"+ list_ware.get(position).imageUrl)
					.transform(transformation).placeholder(R.mipmap.moren)
					.error(R.mipmap.moren).into(wareImage);
			oldPrice.getPaint().setAntiAlias(true);// 抗锯齿
			oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(WareGridActivity.this,
							WareDetailActivity.class);
					// The detail screen gets this good's id field under the goodId key.
					in.putExtra("goodId", list_ware.get(position).id);
					startActivity(in);
				}
			});
			return convertView;
		}

	}

}
