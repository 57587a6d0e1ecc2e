/*
 * Shows the signed-in user's orders in a pull-to-refresh list with six status tabs, and offers
 * public order actions: cancel, delete, confirm receipt, reorder and a logistics picker. Each
 * request here is posted with this activity as listener, and returnJsonResult routes replies by
 * the integer given with the post: 1 order page, 2 cancel, 3 receipt, 9 courier list, 12 reorder,
 * 16 delete. common() resets paging, stops the countdown timer and reloads page one. Pages append
 * to one shared list that the adapter, the countdown task and the reply handlers all read and
 * change, and a Timer task counts each order's time down once a second on the UI thread.
 */
package com.lansaria.app.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.CompaniesBean;
import com.lansaria.app.bean.LogisticsBean;
import com.lansaria.app.bean.OrderList;
import com.lansaria.app.bean.OrderListResult;
import com.lansaria.app.bean.ShopFlagBean;
import com.lansaria.app.order.adapt.MyOrderAdapt;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.DialogUtil;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		MyPostUtil.OnJsonResultListener {
	PullToRefreshListView pullList;
	TextView tv_wait_send;
	TextView tv_wait_send_tag;
	TextView tv_wait_receive;
	TextView tv_wait_evalute;
	TextView tvWaitPay;
	TextView tv_complete;
	TextView tv_all;
	TextView tv_all_tag;
	TextView tvWaitPayTag;
	TextView tv_wait_receive_tag;
	TextView tv_wait_evalute_tag;
	TextView tv_complete_tag;
	RelativeLayout r_emty;
	/**
	 * Tab index read from the "flag" extra. setSelect maps it to the server status in type.
	 */
	private int flag;
	/**
	 * 1-based page number. It is incremented before a pull-up request and decremented again when
	 * that page's reply fails, so it always names the last page asked for.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Shared backing list for MyOrderAdapt. It is cleared by common(), appended by page replies,
	 * edited by cancel and delete replies, and decremented by the timer task.
	 */
	List<OrderList> list = new ArrayList<OrderList>();
	private int type = 0;// 0所有,1未支付,2待发货,3待收货,4评价,9已完成
	Dialog dlgm;
	ListView listView;
	TextView tv_num;
	public List<LogisticsBean> logistics = new ArrayList<LogisticsBean>();
	/**
	 * Order number of the last cancel, delete or reorder request. The reply carries only the
	 * result string and flag, so cases 2, 12 and 16 use this field to find the affected rows.
	 */
	public String orderNo;
	/**
	 * Holds the live instance. onCreate finishes any earlier one, so at most one order screen
	 * stays open.
	 */
	public static MyOrderActivity myOrderActivity;
	public String activityType;
	MyOrderAdapt myOrderAdapt;
	List<CompaniesBean> companiesBeans = new ArrayList<CompaniesBean>();
	OrderList orderList;
	/**
	 * Set when a page returns fewer rows than pageSize. It blocks further pull-up loads until
	 * common() resets it.
	 */
	public static boolean isbottom;//是否到底部
	/**
	 * common() and pull-up cancel and null this timer. refresh() then builds a new one, because a
	 * cancelled Timer cannot schedule tasks again.
	 */
	Timer timer = new Timer();//订单列表时间刷新
	RefreshReceiver refreshReceiver;
	/**
	 * Reloads the list when a broadcast arrives, or opens login if no token is stored.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.isEmpty(SPUtils.getTK())) {
				Intent intent2 = new Intent(MyOrderActivity.this, LoginActivity.class);
				startActivity(intent2);
			} else {
				common();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		// Without a stored token the screen finishes at once and never builds its views, so the
		// view fields stay null for this instance.
		if (TextUtils.isEmpty(SPUtils.getTK())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			initView();
			// Clears the shared reload flag so onStart, which runs after onCreate, does not start
			// a second page-one load on top of the one initView makes.
			Constans.isev = false;
			// Finishes the earlier instance before this one takes the static slot.
			if (myOrderActivity != null) {
				myOrderActivity.finish();
			}
			myOrderActivity = this;
		}
	}
	
	

	/**
	 * Binds the six tab rows and the list, applies the tab from the intent, then fetches the
	 * courier list and page one. Courier names come first so the logistics dialog can resolve
	 * company codes.
	 */
	private void initView() {
		findViewById(R.id.ima_title_back).setOnClickListener(this);
		TextView tv_titl = (TextView) findViewById(R.id.tv_titleitem);
		tv_titl.setText("我的订单");
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("投诉记录");
		r_emty = (RelativeLayout) findViewById(R.id.r_emty);
		tv_right.setOnClickListener(this);
		findViewById(R.id.rl_all).setOnClickListener(this);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all_tag = (TextView) findViewById(R.id.tv_all_tag);
		findViewById(R.id.rl_wait_pay).setOnClickListener(this);
		tvWaitPay = (TextView) findViewById(R.id.tv_wait_pay);
		tvWaitPayTag = (TextView) findViewById(R.id.tv_wait_pay_tag);
		findViewById(R.id.rl_wait_send).setOnClickListener(this);
		tv_wait_send = (TextView) findViewById(R.id.tv_wait_send);
		tv_wait_send_tag = (TextView) findViewById(R.id.tv_wait_send_tag);
		findViewById(R.id.rl_wait_receive).setOnClickListener(this);
		tv_wait_receive = (TextView) findViewById(R.id.tv_wait_receive);
		tv_wait_receive_tag = (TextView) findViewById(R.id.tv_wait_receive_tag);
		findViewById(R.id.rl_evalute).setOnClickListener(this);
		tv_wait_evalute = (TextView) findViewById(R.id.tv_wait_evalute);
		tv_wait_evalute_tag = (TextView) findViewById(R.id.tv_wait_evalute_tag);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete_tag = (TextView) findViewById(R.id.tv_complete_tag);
		findViewById(R.id.rl_complete).setOnClickListener(this);
		pullList = (PullToRefreshListView) findViewById(R.id.lv_list);
		// BOTH allows pull-down reload and pull-up paging. A short last page narrows this to
		// PULL_FROM_START.
		pullList.setMode(PullToRefreshBase.Mode.BOTH);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullList.setMode(PullToRefreshBase.Mode.BOTH);
				common();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page loads only when the list is scrolled past its first row and the
				// end has not been reached. Otherwise the spinner is closed at once, so it does
				// not hang.
				if (pullList.getRefreshableView().getFirstVisiblePosition() > 0 && !isbottom) {
					pageIndex = pageIndex + 1;
					try {
						// Stops the countdown before the next page arrives. refresh() then starts
						// a single new timer for the grown list.
						if (timer!=null) {
							timer.cancel();
						}
						timer = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					getData(type);
				} else {
					pullList.onRefreshComplete();
				}
			}
		});
		flag = getIntent().getIntExtra("flag", 0);
		activityType = getIntent().getStringExtra("activityType");
		// activityType "4" retitles the screen as exchange orders. activityType is also sent with
		// every page request and handed to the adapter.
		if (!TextUtils.isEmpty(activityType) && activityType.equals("4")) {
			tv_titl.setText("兑换订单");
		}
		setSelect(flag);
		if (TextUtils.isEmpty(SPUtils.getTK())) {
			Intent intent = new Intent(MyOrderActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			getExp();
			common();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart reloads page one only when the shared flag is set, and the flag is cleared so
		// each setting triggers one reload.
		if (Constans.isev) {
			common();
		}
		Constans.isev = false;
		
	}

	/**
	 * Empties the list and notifies the adapter first, so no stale rows are drawn while page one
	 * loads. It then resets paging and bottom state, stops the timer and requests page one for the
	 * current type.
	 */
	private void common() {
		list.clear();
		if (myOrderAdapt != null) {
			myOrderAdapt.notifyDataSetChanged();
		}
		pageIndex = 1;
		isbottom = false;
		if (timer!=null) {
			timer.cancel();
		}
		timer = null;
		getData(type);
	}

	/**
	 * 快递公司列表
	 */
	private void getExp() {
		MyPostUtil util = MyUtils.creat();
		util.pS("token", SPUtils.getTK());
		util.pS("userId", SPUtils.getSValues("userId"));
		util.post("https://app.shop.example/app/order/express/list", MyOrderActivity.this, 9, MyOrderActivity.this, true);
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 */
	private void getData(int type) {
		// Paging is offset based: offset = (pageIndex - 1) * pageSize. For example, page 3 with
		// size 10 sends offset 20 and limit 10.
		MyPostUtil util = MyUtils.creat();
		util.pS("token", SPUtils.getTK());
		util.pS("userId", SPUtils.getSValues("userId"));
		util.pS("offset", String.valueOf((pageIndex - 1) * pageSize));
		util.pS("limit", String.valueOf(pageSize));
		util.pS("orderState", String.valueOf(type));
		// When no activity type came with the intent, "0" is sent instead.
		if (!TextUtils.isEmpty(activityType)) {
			util.pS("activityType", String.valueOf(activityType));
		} else {
			util.pS("activityType", String.valueOf(0));
		}
		util.post("https://app.shop.example/app/order/mine", MyOrderActivity.this, 1, MyOrderActivity.this, true);
	}

	/*** 取消订单提示弹框 */
	public void showCancleOrder(final String orderNo) {
		// The listener handed to DialogUtil sends the cancel request for this order number.
		DialogUtil.creatiShiDialog(this, "温馨提示", "喜欢的零食可能会被抢空哦～ 确定取消订单？", new DialogUtil.ResultListener() {
			@Override
			public void result(Object bean) {
				CancOrder(orderNo);
			}
		}, "暂不取消", "确定取消");
	}

	/*** 删除订单 */
	public void showDelteOrder(final String orderNo) {
		DialogUtil.creatiShiDialog(this, "温馨提示", "订单删除后将不再显示,是否继续删除?", new DialogUtil.ResultListener() {
			@Override
			public void result(Object bean) {
				DeleteOrder(orderNo);
			}
		}, "取消", "确定");
	}

	/*** 删除订单 */
	public void DeleteOrder(String orderNo) {
		// Remembered so the case 16 reply can remove the matching rows.
		this.orderNo = orderNo;
		MyPostUtil util = MyUtils.creat();
		util.pS("token", SPUtils.getTK());
		util.pS("orderNo", String.valueOf(orderNo));
		util.pS("token", SPUtils.getTK());
		util.pS("userId", SPUtils.getSValues("userId"));
		util.post("https://app.shop.example/app/order/deleteOrderById", MyOrderActivity.this, 16, MyOrderActivity.this, true);
	}

	/*** 再来一单 */
	public void addShop(final String orderNo) {
		// The listener starts the reorder request. Its reply opens ShopActivity with the order's
		// goods.
		DialogUtil.creatiShiDialog(this, "温馨提示", "是否将商品加入购物车再次购买?", new DialogUtil.ResultListener() {
			@Override
			public void result(Object bean) {
				oneMoreList(orderNo);
			}
		}, "", "");
	}

	/*** 提示框确认收货 */
	public void showupdateOrder(final String orderNo) {
		DialogUtil.creatiShiDialog(this, "温馨提示", "是否要确认收货", new DialogUtil.ResultListener() {
			@Override
			public void result(Object bean) {
				updateOrder(orderNo);
			}
		}, "", "");
	}
	/*** 提示框确认金额 */
	public void showupdateOrder(String money, final int driverId) {
		// The money is placed into the prompt text, and the listener calls updateOrderDriver with
		// the driver id.
		DialogUtil.creatiShiDialog(this, "温馨提示", "金额"+money+"元请确认!", new DialogUtil.ResultListener() {
			@Override
			public void result(Object bean) {
				updateOrderDriver(driverId);
			}
		}, "", "");
	}

	
	
	private void updateOrderDriver(int driverId) {
	}

	/**
	 * Copies the order's logistics entries into the shared list that LoapterLogist reads, keeps
	 * the order for the item click, and shows how many tracking numbers there are.
	 */
	public void creatiShiDialog(OrderList orderList) {
		logistics.clear();
		this.orderList = orderList;
		logistics.addAll(this.orderList.logistics);
		dlgm = new Dialog(this, R.style.mydlgstyle);
		View dlg_empty_market = LayoutInflater.from(this).inflate(R.layout.item_pop_logistic, null);
		tv_num = (TextView) dlg_empty_market.findViewById(R.id.tv_num);
		listView = (ListView) dlg_empty_market.findViewById(R.id.listview_logistic);
		tv_num.setText("您好,本订单中有" + logistics.size() + "个物流单号");
		listView.setAdapter(new LoapterLogist());
		ImageView ima = (ImageView) dlg_empty_market.findViewById(R.id.iv_cancel);
		ima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlgm!=null) {
					dlgm.dismiss();
				}
			}
		});
		dlgm.setContentView(dlg_empty_market);
		// Only the close icon or a row click dismisses this dialog.
		dlgm.setCanceledOnTouchOutside(false);
		dlgm.show();
	}

	/**
	 * Lists one row per logistics entry. The company code is shown as a name by matching it
	 * against companiesBeans.
	 */
	class LoapterLogist extends BaseAdapter {
		@Override
		public int getCount() {
			return logistics.size();
		}

		@Override
		public Object getItem(int position) {
			return logistics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Reuses the recycled row when there is one. Otherwise a new row is inflated.
			if (view == null) {
				view = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.item_logistic_, null);
			}
			TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
			TextView tv_logisticno = (TextView) MyUtils.getViewFromVH(view, R.id.tv_logisticno);
			// Scans every courier. The name is set for each entry whose no equals the row's
			// deliveryCom, so if none match the name text is not set here.
			for (int i = 0; i < companiesBeans.size(); i++) {
				if (logistics.get(position).deliveryCom.equals(companiesBeans.get(i).no)) {
					tv_name.setText("物流公司: " + companiesBeans.get(i).com);
				}
			}
			tv_logisticno.setText(logistics.get(position).deliveryNo);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dlgm!=null) {
						dlgm.dismiss();
					}
					Intent intent = new Intent(MyOrderActivity.this, LogisticsActivity.class);
					// Assumes the order has at least one detail: the first item's picture and name
					// stand in for the whole order.
					intent.putExtra("pic", orderList.details.get(0).picUrl);
					// With two or more items, the name gets a suffix meaning "and other items".
					if (orderList.details.size() > 1) {
						intent.putExtra("warename", orderList.details.get(0).goodName + "等多件商品");
					} else {
						intent.putExtra("warename", orderList.details.get(0).goodName);
					}
					intent.putExtra("com", logistics.get(position).deliveryCom);
					intent.putExtra("no", logistics.get(position).deliveryNo);
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/*** 取消订单 */
	private void CancOrder(String orderNo) {
		// Remembered so the case 2 reply can find and update the cancelled order's rows.
		this.orderNo = orderNo;
		MyPostUtil util = MyUtils.creat();
		util.pS("token", SPUtils.getTK());
		util.pS("orderNo", String.valueOf(orderNo));
		util.pS("token", SPUtils.getTK());
		util.pS("userId", SPUtils.getSValues("userId"));
		util.post("https://app.shop.example/app/order/cancel", MyOrderActivity.this, 2, MyOrderActivity.this, true);
	}

	/** 再来一单 */
	private void oneMoreList(String orderNo) {
		// Remembered so the case 12 reply can collect the goods of this order.
		this.orderNo = orderNo;
		MyPostUtil util = MyUtils.creat();
		util.pS("token", SPUtils.getTK());
		util.pS("orderNo", String.valueOf(orderNo));
		util.pS("token", SPUtils.getTK());
		util.pS("userId", SPUtils.getSValues("userId"));
		util.post("https://app.shop.example/app/order/anotherList", MyOrderActivity.this, 12, MyOrderActivity.this, true);
	}

	/*** 确认收货 */
	private void updateOrder(String orderNo) {
		// orderNo is not stored here because the case 3 reply reloads the whole list instead of
		// editing one row.
		MyPostUtil util = MyUtils.creat();
		util.pS("orderNo", String.valueOf(orderNo));
		util.pS("token", SPUtils.getTK());
		util.post("https://app.shop.example/app/order/sign", MyOrderActivity.this, 3, MyOrderActivity.this, true);
	}

	@Override
	public void onClick(View v) {
		// Each tab click selects the tab and then reloads page one, since type changes the status
		// filter of the request.
		switch (v.getId()) {
			case R.id.ima_title_back:
				finish();
				break;
			case R.id.rl_all: {
				setSelect(0);
				common();
			}
			break;
			case R.id.rl_wait_pay: {
				setSelect(1);
				common();
			}
			break;
			case R.id.rl_wait_send: {
				setSelect(2);
				common();
			}
			break;
			case R.id.rl_wait_receive: {
				setSelect(3);
				common();
			}
			break;
			case R.id.rl_evalute: {
				setSelect(4);
				common();
			}
			break;
			case R.id.rl_complete: {
				setSelect(5);
				common();
			}
			break;
		}
	}

	/**
	 * Resets all six tab labels to normal size and hides their markers, then enlarges and marks
	 * only the chosen tab. An unknown flag leaves every tab unmarked and type unchanged.
	 */
	private void setSelect(int flag) {
		pullList.setMode(PullToRefreshBase.Mode.BOTH);
		tv_all.setTextColor(Color.parseColor("#222222"));
		tv_all.setTextSize(12);
		tv_all_tag.setVisibility(View.GONE);
		tvWaitPay.setTextColor(Color.parseColor("#222222"));
		tvWaitPay.setTextSize(12);
		tvWaitPayTag.setVisibility(View.GONE);
		tv_wait_receive.setTextColor(Color.parseColor("#222222"));
		tv_wait_receive.setTextSize(12);
		tv_wait_receive_tag.setVisibility(View.GONE);
		tv_wait_send.setTextColor(Color.parseColor("#222222"));
		tv_wait_send.setTextSize(12);
		tv_wait_send_tag.setVisibility(View.GONE);
		tv_wait_evalute.setTextColor(Color.parseColor("#222222"));
		tv_wait_evalute.setTextSize(12);
		tv_wait_evalute_tag.setVisibility(View.GONE);
		tv_complete.setTextColor(Color.parseColor("#222222"));
		tv_complete_tag.setVisibility(View.GONE);
		tv_complete.setTextSize(12);
		switch (flag) {
			case 0:// 全部
			{
				tv_all.setTextColor(Color.parseColor("#222222"));
				tv_all.setTextSize(14);
				tv_all_tag.setVisibility(View.VISIBLE);
				type = 0;
			}
			break;
			case 1:// 待支付
			{
				tvWaitPay.setTextColor(Color.parseColor("#222222"));
				tvWaitPayTag.setVisibility(View.VISIBLE);
				tvWaitPay.setTextSize(14);
				type = 1;
			}
			break;
			case 2:// 待发货
			{
				tv_wait_send.setTextColor(Color.parseColor("#222222"));
				tv_wait_send_tag.setVisibility(View.VISIBLE);
				tv_wait_send.setTextSize(14);
				type = 2;
			}
			break;
			case 3:// 待收货
			{
				tv_wait_receive.setTextColor(Color.parseColor("#222222"));
				tv_wait_receive_tag.setVisibility(View.VISIBLE);
				tv_wait_receive.setTextSize(14);
				type = 3;
			}
			break;
			case 4:// 待评价
			{
				tv_wait_evalute.setTextColor(Color.parseColor("#222222"));
				tv_wait_evalute_tag.setVisibility(View.VISIBLE);
				tv_wait_evalute.setTextSize(14);
				type = 4;
			}
			break;
			case 5:
				// 已完成
			{
				tv_complete.setTextColor(Color.parseColor("#222222"));
				tv_complete_tag.setVisibility(View.VISIBLE);
				tv_complete.setTextSize(14);
				// Tab index 5 maps to status 9, which is why type differs from the tab index here.
				type = 9;
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Creates the adapter on first use, or notifies it, and then swaps the list and the empty view
	 * depending on whether any rows are left.
	 */
	public void comEmty() {
		if (myOrderAdapt == null) {
			myOrderAdapt = new MyOrderAdapt(MyOrderActivity.this, list, activityType,"0");
			pullList.setAdapter(myOrderAdapt);
		} else {
			myOrderAdapt.notifyDataSetChanged();
		}
		if (list.size() > 0) {
			r_emty.setVisibility(View.GONE);
			pullList.setVisibility(View.VISIBLE);
		} else {
			r_emty.setVisibility(View.VISIBLE);
			pullList.setVisibility(View.GONE);
		}
	}

	@Override
	public void returnJsonResult(String result, int flag) {
		// Closes the pull spinner for every reply, whatever its flag.
		if (pullList!=null) {
			pullList.onRefreshComplete();
		}
		// A failed page reply gives its page back, so the next pull-up asks for it again.
		if ((MyUtils.isEmptyString(result) || "null".equals(result)) && flag == 1 && pageIndex > 1) {
			pageIndex--;
		}
		if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
			switch (flag) {
				case 1:// 获取我的订单
				{
					// A reply with success false gives its page number back, the same as an empty
					// reply.
					OrderListResult orderList = JSON.parseObject(result, OrderListResult.class);
					if (orderList.isSuccess()) {
						int start = list.size();
						for (int i = 0; i < orderList.getData().size(); i++) {
							// On the unpaid tab (type 1), orders that are still paying and in
							// state 1 are dropped. Other tabs keep them.
							if (!orderList.getData().get(i).isPaying.equals("1") || orderList.getData().get(i).orderState != 1 || type!=1) {
								list.add(orderList.getData().get(i));
							}
						}
						for (int i = start; i < list.size(); i++) {
							// Orders that are still paying and in state 1 are shown as state 0
							// from here on. Rows kept from earlier pages keep their ticking time.
							if (list.get(i).isPaying.equals("1") && list.get(i).orderState == 1) {
								list.get(i).orderState = 0;
							}
							//已经评论过的直接变成5
							try {
								// Swallows errors such as an order with no details, so one bad row
								// does not stop the rest of the page.
								if (list.get(i).orderState == 4) {//有评价id，直接变为5
									if (!TextUtils.isEmpty(list.get(i).details.get(0).commentId)) {
										list.get(i).orderState = 5;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only rows added from this reply get a countdown: activityType "5"
							// uses subtractTime2 and the others use subtractTime, both fed by
							// sysdate and createTime.
							if (list.get(i).activityType.equals("5")) {
								list.get(i).time = MyUtils.subtractTime2(list.get(i).sysdate,list.get(i).createTime);
							} else {
								list.get(i).time = MyUtils.subtractTime(list.get(i).sysdate,list.get(i).createTime);
							}
						}
						if (list.size() > 0) {
							r_emty.setVisibility(View.GONE);
							pullList.setVisibility(View.VISIBLE);
							if (myOrderAdapt == null) {
								myOrderAdapt = new MyOrderAdapt(MyOrderActivity.this, list, activityType,"0");
								pullList.setAdapter(myOrderAdapt);
							} else {
								myOrderAdapt.notifyDataSetChanged();
							}
							refresh();//开启刷新时间
							// The end of the list is judged by the server's count before
							// filtering. With a limit of 10, a reply of 7 marks the bottom and
							// disables pull-up.
							if (pageSize > orderList.getData().size()) {
								isbottom = true;
								pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							// On a fresh load the list returns to the top, while appended pages
							// keep the current scroll position.
							if (pageIndex == 1) {
								pullList.getRefreshableView().setSelection(0);
							}
						} else {
							r_emty.setVisibility(View.VISIBLE);
							pullList.setVisibility(View.GONE);
						}
					} else if (pageIndex > 1) {
						pageIndex--;
					}
				}
				break;
				case 2:// 取消订单
				{
					try {
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							// Matching rows are set to state 0, and on the unpaid tab they are
							// also removed from the list.
							for (int i = 0; i < list.size(); i++) {
								if (orderNo.equals(list.get(i).orderNo)) {
									list.get(i).orderState = 0;
									if (type == 1) {
										list.remove(i);
									}
								}
							}
							comEmty();
							ToastUtils.showCustomToast(this, "取消成功");
						} else {
							ToastUtils.showCustomToast(this, json.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				case 3:// 确认收货
				{
					try {
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							// A success reply whose data is the "cannot sign" text is shown as a
							// toast. Any other success reloads the list so the order moves to its
							// new status.
							if (json.getString("data").equals("无法签收")) {
								ToastUtils.showCustomToast(MyOrderActivity.this, json.getString("data"));
							} else {
								common();
							}
						} else {
							ToastUtils.showCustomToast(MyOrderActivity.this, json.getString("data"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				case 6:
				{
					try {
						JSONObject json = new JSONObject(result);
						// Reloads and shows the message only when "state" is true. A false state
						// does nothing.
						if (json.getBoolean("state")) {
							common();
							ToastUtils.showCustomToast(this, json.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				case 9:// 快递公司列表
				{
					try {
						// The courier array is nested two levels down: the "data" field is itself
						// a JSON string whose "result" holds objects with com (display name) and
						// no (code).
						JSONArray array = JSON.parseObject(JSON.parseObject(result).getString("data")).getJSONArray("result");
						companiesBeans.clear();
						for (int i = 0; i < array.size(); i++) {
							CompaniesBean bean = new CompaniesBean();
							bean.com = array.getJSONObject(i).getString("com");
							bean.no = array.getJSONObject(i).getString("no");
							companiesBeans.add(bean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				case 12:// 再来一单
				{
					try {
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							List<ShopFlagBean> shopFlagBeans = new ArrayList<ShopFlagBean>();
							shopFlagBeans.clear();
							// Collects the goodId and skuId of each detail of the order named by
							// orderNo, so the shop screen can re-add those items.
							for (int i = 0; i < list.size(); i++) {
								if (orderNo.equals(list.get(i).orderNo)) {
									OrderList bean = list.get(i);
									for (int j = 0; j < bean.details.size(); j++) {
										ShopFlagBean shopFlagBean = new ShopFlagBean();
										shopFlagBean.goodId = bean.details.get(j).goodId;
										shopFlagBean.skuId = bean.details.get(j).skuId;
										shopFlagBeans.add(shopFlagBean);
									}
								}
							}
							Intent intent = new Intent(this, ShopActivity.class);
							// The list is cast to Serializable so it can travel as one intent
							// extra.
							intent.putExtra("shopFlagBeans", (Serializable) shopFlagBeans);
							startActivity(intent);
						} else {
							ToastUtils.showCustomToast(this, json.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				case 16:// 删除订单
				{
					try {
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							// Removes rows whose orderNo matches, then comEmty refreshes the
							// adapter and shows the empty view if nothing is left.
							for (int i = 0; i < list.size(); i++) {
								if (orderNo.equals(list.get(i).orderNo)) {
									list.remove(i);
								}
							}
							comEmty();
							ToastUtils.showCustomToast(this, "删除成功");
						} else {
							ToastUtils.showCustomToast(this, json.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				default:
					break;
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting UI updates after the screen is destroyed.
		if (timer!=null) {
			timer.cancel();
		}
	}

	/***刷新时间显示*/
	public void refresh() {
		// Makes a new timer when common() or pull-up nulled the old one.
		if (timer==null) {
			timer = new Timer();
		}
		try {
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// The task runs on the timer thread, so the list change and the adapter call
					// are moved onto the UI thread.
					runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							boolean b = false;
							for (int i = 0; i < list.size(); i++) {
								// Decrements each positive time by one per tick and stops at zero.
								// For example, 120 reaches 0 after 120 ticks.
								if (list.get(i).time>0l) {
									list.get(i).time = list.get(i).time-1l;
									b = true;
								}
							}
							// Only the all and unpaid tabs redraw, and only when some time
							// changed, so idle ticks cost no redraw.
							if (type==0 || type==1) {
								if (b) {
									if (myOrderAdapt == null) {
										myOrderAdapt = new MyOrderAdapt(MyOrderActivity.this, list, activityType,"0");
										pullList.setAdapter(myOrderAdapt);
									} else {
										myOrderAdapt.notifyDataSetChanged();
									}
								}
							}
						}
					});
				}
			};
			// The first tick comes after 100 ms, then one tick every 1000 ms. A timer that is
			// already cancelled throws here, and that error is caught.
			timer.schedule(task, 100, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
