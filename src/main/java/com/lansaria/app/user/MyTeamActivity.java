/*
 * Shows the signed-in user's team: summary totals, a paged list of team members filtered by
 * membership type, and a dialog that looks up one user by mobile number. Every request goes
 * through MyPostUtil with this activity as listener, and returnJsonResult dispatches on the
 * request tag: 4 for the summary, 5 for a list page and 8 for the mobile lookup. The list state
 * (list, peagNo, type, isbottom) is shared between the tab clicks, the pull-to-refresh callbacks
 * and the tag-5 handler, and comon is where it is cleared and page one reloaded. The dialog's view
 * fields are assigned only by showPop, so the tag-8 handler relies on a dialog having been shown
 * first.
 */
package com.lansaria.app.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.LeaderBean;
import com.lansaria.app.bean.LeaderData;
import com.lansaria.app.bean.UserBean;
import com.lansaria.app.bean.UserData;
import com.lansaria.app.friend.InvitationFriendActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyPostUtil.OnJsonResultListener;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnJsonResultListener so all three endpoints report back to returnJsonResult, and
 * OnClickListener for the header, tab and toolbar views wired in UI.
 */
public class MyTeamActivity extends BaseActivity implements OnClickListener,
		OnJsonResultListener {

	RelativeLayout r_emty;
	TextView tv_titleitem;
	/**
	 * Adapter used for notifyDataSetChanged; it stays null until comon or the first list response
	 * creates and installs one.
	 */
	Loadpter loadpter;
	PullToRefreshListView listView;
	TextView tv_all;
	TextView tv_all_tag;
	TextView tv_vip;
	TextView tv_vip_tag;
	TextView tv_ordinaryusers;
	TextView tv_ordinaryusers_tag;
	TextView tv_friend_num;
	TextView tv_hava_order;
	TextView tv_wei_order;
	TextView tv_price;
	TextView tv_online;

	/**
	 * Filter sent as the list request's type: -1 for all, 1 for members, 0 for ordinary users, set
	 * by the matching tab in onClick.
	 */
	private int type = -1; // 全部,会员,普通用户
	/**
	 * One-based page number; getDataList turns it into an offset, so page 3 with pageSize 10 asks
	 * for offset 20, limit 10.
	 */
	private int peagNo = 1;

	private int pageSize = 10;
	/**
	 * Holds every page loaded since the last comon; the adapter reads it directly, so changes show
	 * only after notifyDataSetChanged.
	 */
	List<UserBean> list = new ArrayList<UserBean>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_team);
		// Without a stored token no request can be authenticated, so the user is sent to login and
		// this screen closes; returning skips UI so no request is made.
		if (TextUtils.isEmpty(SPUtils.getTK())) {
			startActivity(new Intent(MyTeamActivity.this, LoginActivity.class));
			finish();
			return;
		}
		UI();
	}

	@SuppressWarnings("deprecation")
	private void UI() {
		findViewById(R.id.r_all).setOnClickListener(this);
		findViewById(R.id.r_vip).setOnClickListener(this);
		findViewById(R.id.r_ordinaryusers).setOnClickListener(this);
		tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all_tag = (TextView) findViewById(R.id.tv_all_tag);

		tv_friend_num = (TextView) findViewById(R.id.tv_friend_num);
		tv_hava_order = (TextView) findViewById(R.id.tv_hava_order);
		tv_wei_order = (TextView) findViewById(R.id.tv_wei_order);

		findViewById(R.id.tv_friend).setOnClickListener(this);
		findViewById(R.id.iv_select).setOnClickListener(this);

		tv_vip = (TextView) findViewById(R.id.tv_vip);
		tv_vip_tag = (TextView) findViewById(R.id.tv_vip_tag);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_online = (TextView) findViewById(R.id.tv_online);

		findViewById(R.id.iv_add).setOnClickListener(this);
		tv_ordinaryusers = (TextView) findViewById(R.id.tv_ordinaryusers);
		tv_ordinaryusers_tag = (TextView) findViewById(R.id.tv_ordinaryusers_tag);
		findViewById(R.id.ima_title_back)
				.setOnClickListener(MyTeamActivity.this);
		r_emty = (RelativeLayout) findViewById(R.id.r_emty);

		tv_titleitem.setText("我的团队");

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down (reload) and pull-up (next page); the tag-5 handler drops to
		// PULL_FROM_START once the last page arrives, and comon restores BOTH.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				comon();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pages forward only when rows are already shown and the last page hasn't arrived;
				// otherwise the refresh is completed at once so the footer spinner doesn't stay
				// visible.
				if (MyUtils.listViewCount(listView) > 0 && !isbottom) {
					peagNo++;
					getDataList();
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		listView.setAdapter(new Loadpter());
		// Starts on the all tab, matching the initial type of -1.
		select(tv_all, tv_all_tag);
		unselct(tv_vip, tv_vip_tag);
		unselct(tv_ordinaryusers, tv_ordinaryusers_tag);
		// Summary and first list page are requested together; their responses come back separately
		// under tags 4 and 5.
		getData();
		getDataList();
	}

	/**
	 * Resets paging for a new filter or a pull-down: clears the rows, refreshes the adapter so old
	 * rows vanish before the response, returns to page 1, clears the bottom flag and fetches.
	 */
	private void comon() {
		listView.setMode(Mode.BOTH);
		list.clear();
		if (loadpter == null) {
			loadpter = new Loadpter();
			listView.setAdapter(loadpter);
		} else
			loadpter.notifyDataSetChanged();
		peagNo = 1;
		isbottom = false;
		getDataList();
	}

	/**
	 * Requests the team totals for the tab labels and header figures; handled under tag 4.
	 */
	private void getData() {
		MyPostUtil myPostUtil = MyUtils.creat();
		myPostUtil.pS("userId", SPUtils.getSValues("userId"));
		myPostUtil.pS("token", SPUtils.getTK());
		myPostUtil.post("https://app.shop.example/app/user/lookQyUsers", MyTeamActivity.this, 4, this,
				true);
	}

	/**
	 * Sends the current filter with offset (peagNo - 1) * pageSize and limit pageSize; the
	 * response arrives under tag 5 and is appended to list.
	 */
	private void getDataList() {
		MyPostUtil myPostUtil = MyUtils.creat();
		myPostUtil.pS("userId", SPUtils.getSValues("userId"));
		myPostUtil.pS("token", SPUtils.getTK());
		myPostUtil.pS("type", String.valueOf(type));
		myPostUtil.pS("offset",
				String.valueOf((peagNo - 1) * pageSize));
		myPostUtil.pS("limit", String.valueOf(pageSize));
		myPostUtil.post("https://app.shop.example/app/user/lookQyUsersOne", MyTeamActivity.this, 5, this,
				true);
	}

	/**
	 * Marks a tab as selected by showing its tag view; the label view itself is not changed here.
	 */
	private void select(TextView tv, TextView tv_tag) {
		tv_tag.setVisibility(View.VISIBLE);
	}

	private void unselct(TextView tv, TextView tv_tag) {
		tv_tag.setVisibility(View.GONE);
	}

	class Loadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int postion, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = getLayoutInflater().inflate(R.layout.item_team, null);
			}
			TextView tv_name = (TextView) MyUtils.getViewFromVH(arg1,
					R.id.tv_name);
			CircleImageView iv_head = (CircleImageView) MyUtils.getViewFromVH(
					arg1, R.id.iv_head);
			TextView tv_level_name = (TextView) MyUtils.getViewFromVH(arg1,
					R.id.tv_level_name);
			TextView tv_reg_time = (TextView) MyUtils.getViewFromVH(arg1,
					R.id.tv_reg_time);
			TextView tv_login_time = (TextView) MyUtils.getViewFromVH(arg1,
					R.id.tv_login_time);
			final TextView tv_phone = (TextView) MyUtils.getViewFromVH(arg1,
					R.id.tv_phone);
			final TextView tv_pay = (TextView) MyUtils.getViewFromVH(arg1,
					R.id.tv_pay);
			final TextView tv_order_num = (TextView) MyUtils.getViewFromVH(
					arg1, R.id.tv_order_num);

			ImageView iv_huang = (ImageView) MyUtils.getViewFromVH(arg1,
					R.id.iv_huang);

			tv_name.setText(list.get(postion).nickName);
			tv_pay.setText("¥ " + MyUtils.format1(list.get(postion).payAmtTotal));
			tv_order_num.setText(list.get(postion).orderTotal);

			// Constans.isNewF picks which level field the row shows; the click handler below makes
			// the same choice for the userLevel extra.
			if (Constans.isNewF) {
				tv_level_name.setText(list.get(postion).memberLevel);
			} else
				tv_level_name.setText(list.get(postion).userLevel);

			tv_login_time.setText("登录时间: " + list.get(postion).loginTime);
			tv_reg_time.setText("注册时间: " + list.get(postion).createTime);
			// Reset to GONE first because a recycled row may still show the badge from the user it
			// held before.
			iv_huang.setVisibility(View.GONE);
			if (list.get(postion).friendsQualified == 1) {
				iv_huang.setVisibility(View.VISIBLE);
			}
			// An empty or null last-order time shows "-" instead of the raw value.
			if (TextUtils.isEmpty(list.get(postion).finallyOrderTime)) {
				tv_phone.setText("下单时间: " + "-");
			} else {
				tv_phone.setText("下单时间: "
						+ list.get(postion).finallyOrderTime);
			}

			// Falls back to the default image when the avatar can't be loaded.
			Glide.with(MyTeamActivity.this).load(list.get(postion).avatar)
					.error(R.mipmap.moren).into(iv_head);
			// A new listener is set on each bind; it reads list at click time through the captured
			// position.
			arg1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the member detail screen, passing the row's fields as extras.
					Intent intent = new Intent(MyTeamActivity.this,
							MyInfoActivity.class);
					intent.putExtra("nickName", list.get(postion).nickName);
					intent.putExtra("payAmtTotal",
							list.get(postion).payAmtTotal);
					intent.putExtra("orderTotal", list.get(postion).orderTotal);
					if (Constans.isNewF) {
						intent.putExtra("userLevel", list.get(postion).memberLevel);
					} else
						intent.putExtra("userLevel", list.get(postion).userLevel);
					intent.putExtra("loginTime", list.get(postion).loginTime);
					intent.putExtra("createTime", list.get(postion).createTime);
					intent.putExtra("finallyOrderTime",
							list.get(postion).finallyOrderTime);
					intent.putExtra("avatar", list.get(postion).avatar);
					// friendsQualified is an int here and is passed as its String form, for
					// example "1".
					intent.putExtra("friendsQualified",
							list.get(postion).friendsQualified + "");
					intent.putExtra("userId", list.get(postion).userId);
					intent.putExtra("mobile", list.get(postion).mobile);
					startActivity(intent);
				}
			});
			return arg1;
		}

	}

	@Override
	public void returnJsonResult(String result, int TAG) {
		// Completed on every response, including empty or failed ones, so a pull gesture never
		// leaves the spinner running.
		if (listView != null)
			listView.onRefreshComplete();
		// An empty body or the literal text "null" is dropped without touching the UI.
		if (MyUtils.isEmptyString(result) || "null".equals(result)) {
			return;
		}
		switch (TAG) {
		case 4:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The three tab labels take their counts from data.friendTotal, each passed
				// through MyUtils.isNewEmty before being put inside the label's parentheses.
				if (jsonObject.getBoolean("success")) {
					tv_all.setText("全部 ("
							+ MyUtils.isNewEmty(jsonObject.getJSONObject("data")
									.getJSONObject("friendTotal").getString("total"))
							+ ")");
					tv_vip.setText("会员 ("
							+ MyUtils.isNewEmty(jsonObject.getJSONObject("data")
									.getJSONObject("friendTotal")
									.getString("memberTotal")) + ")");
					tv_ordinaryusers.setText("普通用户 ("
							+ MyUtils.isNewEmty(jsonObject.getJSONObject("data")
									.getJSONObject("friendTotal")
									.getString("userTotal")) + ")");
				   // Figures from data.teamInfo: the total paid is online plus offline, e.g. 120.5
				   // + 30 = 150.5, and the count without orders is friendTotal minus
				   // placeOrderTotal, e.g. 12 - 5 = 7.
				   int placeOrderTotal = jsonObject.getJSONObject("data").getJSONObject("teamInfo").getInt("placeOrderTotal");
					double onlinePayTotal = jsonObject.getJSONObject("data").getJSONObject("teamInfo").getDouble("onLinePayTotal");

					int friendTotal = jsonObject.getJSONObject("data").getJSONObject("teamInfo").getInt("friendTotal");
					double offlinePayTotal = jsonObject.getJSONObject("data").getJSONObject("teamInfo").getDouble("offLinePayTotal");
					tv_online.setText("（线上 "+MyUtils.format1(""+onlinePayTotal)+" + 门店"+MyUtils.format1(""+offlinePayTotal)+")");
					tv_price.setText("¥"+MyUtils.format1(""+(onlinePayTotal+offlinePayTotal)));
					tv_friend_num.setText(""+friendTotal);
					tv_hava_order.setText(""+placeOrderTotal);
					tv_wei_order.setText(""+(friendTotal-placeOrderTotal));
				}
			} catch (Exception e) {
				// A missing key or wrong type lands here; labels set before the failing read keep
				// their new text, the rest keep their previous text.
				e.printStackTrace();
			}
			break;
		case 5:
			// Page responses are appended, not replaced; comon is what empties list before page
			// one.
			UserData uData = JSON.parseObject(result, UserData.class);
			if (uData.isSuccess()) {
				list.addAll(uData.data);
				// The empty panel depends on the total loaded so far, not on this page, so an
				// empty later page keeps the existing rows visible.
				if (list.size() > 0) {
					r_emty.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if (loadpter == null) {
						loadpter = new Loadpter();
						listView.setAdapter(loadpter);
					} else
						loadpter.notifyDataSetChanged();

				} else {
					r_emty.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				// A page shorter than pageSize marks the end, e.g. 7 rows with pageSize 10; a full
				// final page needs one more pull returning 0 rows before the end is detected.
				if (pageSize > uData.data.size()) {
					isbottom = true;
					listView.setMode(Mode.PULL_FROM_START);
				}
			}
			break;
		case 8:
			// Result of the mobile lookup started from the dialog; the pop fields written below
			// are the views of the most recently shown dialog.
			LeaderData data = JSON.parseObject(result, LeaderData.class);
			if (data.isSuccess()) {
				leaderBean = data.data;
				if (leaderBean != null) {
					tv_vip_pop.setVisibility(View.VISIBLE);
					// friendsQualified "0" labels the user as ordinary, any other value as a
					// member.
					if (leaderBean.friendsQualified.equals("0")) {
						tv_vip_pop.setText("普通用户");
					} else {
						tv_vip_pop.setText("会员");
					}
					view_pop.setVisibility(View.VISIBLE);
					r_emty_pop.setVisibility(View.GONE);
					Glide.with(MyTeamActivity.this).load(leaderBean.avatar).error(R.mipmap.moren).into(iv_head_pop);
					tv_name_pop.setText(leaderBean.nickName);
					tv_code_pop.setText(leaderBean.id);
					// No leaderId shows the no-superior text; a leaderId without leaderName shows
					// the id in parentheses instead of a name.
					if (TextUtils.isEmpty(leaderBean.leaderId)) {
						tv_level_name_pop.setText("无上级");
					} else {
						if (TextUtils.isEmpty(leaderBean.leaderName)) {
							tv_level_name_pop.setText("无昵称(" + leaderBean.leaderId + ")");
						} else
							tv_level_name_pop.setText(leaderBean.leaderName);
					}

					// The membership time row is always shown, with "-" when empty, while the
					// registration row below is hidden entirely when createTime is empty.
					if (TextUtils.isEmpty(leaderBean.memberBecomeTime)) {
						tv2_pop.setVisibility(View.VISIBLE);
						tv_time_pop.setVisibility(View.VISIBLE);
						tv_time_pop.setText("-");
					} else {
						tv2_pop.setVisibility(View.VISIBLE);
						tv_time_pop.setVisibility(View.VISIBLE);
						tv_time_pop.setText(leaderBean.memberBecomeTime);
					}

					if (TextUtils.isEmpty(leaderBean.createTime)) {
						tv3_pop.setVisibility(View.GONE);
						tv_reg_time_pop.setVisibility(View.GONE);

					} else {
						tv3_pop.setVisibility(View.VISIBLE);
						tv_reg_time_pop.setVisibility(View.VISIBLE);
						tv_reg_time_pop.setText(leaderBean.createTime);
					}
				} else {
					// A successful response without data shows the dialog's empty panel instead of
					// the result card.
					view_pop.setVisibility(View.GONE);
					r_emty_pop.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ima_title_back:
			finish();
			break;
		case R.id.r_all:
			select(tv_all, tv_all_tag);
			unselct(tv_vip, tv_vip_tag);
			unselct(tv_ordinaryusers, tv_ordinaryusers_tag);
			// Each tab sets type before comon so the reload asks for the new filter from page 1.
			type = -1;
			comon();
			break;
		case R.id.r_vip:
			unselct(tv_all, tv_all_tag);
			select(tv_vip, tv_vip_tag);
			unselct(tv_ordinaryusers, tv_ordinaryusers_tag);
			type = 1;
			comon();
			break;
		case R.id.r_ordinaryusers:
			unselct(tv_all, tv_all_tag);
			unselct(tv_vip, tv_vip_tag);
			select(tv_ordinaryusers, tv_ordinaryusers_tag);
			type = 0;
			comon();
			break;
		case R.id.tv_friend:
			startActivity(new Intent(MyTeamActivity.this,
					InvitationFriendActivity.class));
			break;
		case R.id.iv_select:
			showPop();
			break;
		case R.id.iv_add:
			// Opens a fixed web page in WebviewActivity with an empty title.
			Intent intent2 = new Intent(this, WebviewActivity.class);
			intent2.putExtra("url", "https://t.shop.example/HoPu");
			intent2.putExtra("title", "");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Views of the lookup dialog; assigned in showPop, rebound each time a new dialog is shown,
	 * and read by the tag-8 handler and mTextWatcher.
	 */
	RelativeLayout r_emty_pop;
	View view_pop;

	CircleImageView iv_head_pop;
	TextView tv_name_pop;
	TextView tv_vip_pop;
	TextView tv_time_pop;
	TextView tv_level_name_pop;
	TextView tv_reg_time_pop;
	TextView tv_code_pop;
	TextView tv_pop;
	TextView tv1_pop;
	TextView tv2_pop;
	TextView tv3_pop;
	
	/**
	 * Last user returned by the mobile lookup.
	 */
	LeaderBean leaderBean;

	/**
	 * Builds a new dialog on each call; its result card starts hidden until a lookup answers.
	 */
	public void showPop() {

		final Dialog dlgm = new Dialog(this, R.style.mydlgstyle);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_relation_seach_pop, null);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_search = (TextView) view.findViewById(R.id.tv_soso);

		iv_head_pop = (CircleImageView) view.findViewById(R.id.iv_head);
		tv_name_pop = (TextView) view.findViewById(R.id.tv_name);
		tv_vip_pop = (TextView) view.findViewById(R.id.tv_vip);
		tv_time_pop = (TextView) view.findViewById(R.id.tv_time);
		tv_level_name_pop = (TextView) view.findViewById(R.id.tv_level_name);
		tv_reg_time_pop = (TextView) view.findViewById(R.id.tv_reg_time);
		tv_code_pop = (TextView) view.findViewById(R.id.tv_code);
		view_pop = (View) view.findViewById(R.id.view_pop);
		r_emty_pop = (RelativeLayout) view.findViewById(R.id.r_emty);
		tv_pop = (TextView) view.findViewById(R.id.tv);
		tv1_pop = (TextView) view.findViewById(R.id.tv1);
		tv2_pop = (TextView) view.findViewById(R.id.tv2);
		tv3_pop = (TextView) view.findViewById(R.id.tv3);
		view_pop.setVisibility(View.GONE);
		final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
		// Shares one watcher across dialogs; it works on whichever pop views were bound last.
		et_phone.addTextChangedListener(mTextWatcher);
		tv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rejects an empty field with a toast; the check uses the untrimmed text, while
				// the request gets the trimmed number.
				if (TextUtils.isEmpty(et_phone.getText().toString())) {
					ToastUtils.showCustomToast(MyTeamActivity.this,
							"请输入手机号码!");
					return;
				}
				sumbit(et_phone.getText().toString().trim());
			}
		});

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dlgm != null) {
					dlgm.dismiss();
				}
			}
		});
		// Back presses and outside taps are ignored, so iv_close is the way to dismiss the dialog.
		dlgm.setCancelable(false);
		dlgm.setCanceledOnTouchOutside(false);
		dlgm.setContentView(view);
		dlgm.show();
	}

	/**
	 * Looks up one user by mobile number with the stored token and userId; the answer comes back
	 * under tag 8.
	 */
	public void sumbit(String mobile) {
		MyPostUtil mMyPostUtil = MyUtils.creat();
		mMyPostUtil.pS("token", SPUtils.getTK());
		mMyPostUtil.pS("userId", SPUtils.getSValues("userId"));
		mMyPostUtil.pS("mobile", mobile);

		mMyPostUtil.post("https://app.shop.example/app/user/lookUserMobile", MyTeamActivity.this, 8,
				this, true);
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field hides both the result card and the empty panel, so no earlier
			// lookup stays shown beside an empty input.
			if (TextUtils.isEmpty(s)) {
				view_pop.setVisibility(View.GONE);
				r_emty_pop.setVisibility(View.GONE);
			}
		}
	};

}
