/*
 * Shows the open group-buy teams for one good, taken from the intent extras goodId and number, in
 * a pull-to-refresh list paged twenty at a time. comon resets the paging and the list, and
 * loadingUser posts a page request. returnJsonResult appends each page, works out every team's
 * remaining seconds from the server's current time, and restarts refresh1's one-second countdown.
 * Tapping a row opens that team's detail screen. A logged-in member tapping a row's join button
 * triggers a join check (code 36), then a cart request (code 19), then opens order entry with the
 * returned cart ids; the userGroupBean field carries the chosen team across those responses.
 */
package com.lansaria.app.collageWare;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.UserGroupBean;
import com.lansaria.app.bean.UserResultData;
import com.lansaria.app.order.AddOrderActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.OpenMemberShipActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserListActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
	/**
	 * One-based page counter; loadingUser turns it into the request offset with pageSize.
	 */
	private int peagNo = 1;
	private int pageSize = 20;
	List<UserGroupBean> userList = new ArrayList<>();
	PullToRefreshListView listView;
	TextView tv_join;
	public String number;
	UserLoadpt userLoadpt;
	/**
	 * Replaced by refresh1, cancelled and set to null by comon, and cancelled again in onDestroy.
	 */
	Timer timer_group = new Timer();
	public String goodId;
	/**
	 * Team picked by the latest join tap; the code 19 response reads its skuId and commanderId,
	 * and the code 36 response reads its skuId, so it must be set before sumbit is called.
	 */
	UserGroupBean userGroupBean;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static UserListActivity userListActivity;
	PopupWindow popupWindow_vip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		userListActivity = this;
		initViews();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_titleitem);
		findViewById(R.id.ima_title_back).setOnClickListener(this);
		title.setText("凑团列表");
		tv_join = (TextView) findViewById(R.id.tv_join);

		number = getIntent().getStringExtra("number");
		goodId = getIntent().getStringExtra("goodId");
		// The banner is set only here from the intent extra; the later server value stored into
		// number in returnJsonResult does not update it.
		tv_join.setText(number + "人在开团,一起加入吧");

		mapPop();
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				comon();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up loads the next page only when the list is scrolled past its first row
				// and the end has not been reached; otherwise it just stops the refresh indicator.
				if (listView.getRefreshableView().getFirstVisiblePosition() > 0) {
					if (!isbottom) {
						peagNo++;
						loadingUser();
					}
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		comon();
	}
	
	private void mapPop() {
		View popupWindowview = getLayoutInflater().inflate(R.layout.item_group_vip, null);
		popupWindowview.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserListActivity.this, OpenMemberShipActivity.class);
				startActivity(intent);
			}
		});
		// The final true makes the popup focusable.
		popupWindow_vip = new PopupWindow(popupWindowview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow_vip.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_vip.setAnimationStyle(R.style.MyPopAnimation3);
	}

	/**
	 * Full reload: clears rows, unlocks pull-up, stops the countdown and fetches page one.
	 */
	public void comon() {
		isbottom = false;
		userList.clear();
		if (userLoadpt != null) {
			userLoadpt.notifyDataSetChanged();
		}
		// Undoes the PULL_FROM_START mode set when a short page marked the end of the list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		if (timer_group != null) {
			timer_group.cancel();
		}
		// No countdown runs until the next successful page restarts one through refresh1.
		timer_group = null;
		peagNo = 1;
		loadingUser();
	}

	public void loadingUser() {
		MyPostUtil myPost = MyUtils.creat();
		// Token and userId are sent only when a token exists, so the list also loads while logged
		// out.
		if (!TextUtils.isEmpty(SPUtils.getTK())) {
			myPost.pS("token", SPUtils.getTK());
			myPost.pS("userId", SPUtils.getSValues("userId"));
		}
		myPost.pS("goodId", goodId);
		// Example: peagNo 3 with pageSize 20 gives offset 40 and limit 20.
		myPost.pS("offset", String.valueOf((peagNo - 1) * pageSize));
		myPost.pS("limit", String.valueOf(pageSize));
		myPost.post("https://api.example/app/good/selectGroupBookingList", this, 35, this, true);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer_group != null) {
			timer_group.cancel();
		}
	}

	/**
	 * Posts one unit of the chosen SKU as activity type 5; the reply is handled under code 19.
	 */
	private void addGroupShop(String goodId, String num, String skuId, int code) {
		MyPostUtil myPost = MyUtils.creat();
		myPost.pS("userId", SPUtils.getSValues("userId"));
		myPost.pS("goodId", goodId);
		myPost.pS("skuId", skuId);
		myPost.pS("token", SPUtils.getTK());
		myPost.pS("num", num);
		myPost.pS("activityType", "5");
		myPost.post("https://api.example/app/good/cart/groupBookingTobuy", this, 19, this, true);
	}

	@Override
	public void returnJsonResult(String result, int requestCode) {
		if (listView != null) {
			// Stops the refresh indicator first, so it also stops when the reply is empty, "null",
			// or fails to parse.
			listView.onRefreshComplete();
		}

		if (MyUtils.isEmptyString(result) || "null".equals(result)) {
			return;
		}
		switch (requestCode) {
			case 35:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// data is parsed before success is checked; a parse or missing-key error falls
					// into the catch and only prints the stack trace.
					UserResultData userResultData = JSON.parseObject(jsonObject.getString("data"), UserResultData.class);
					if (jsonObject.getBoolean("success")) {

						userList.addAll(userResultData.userList);
						number = userResultData.number;
						// Recomputes every row, including earlier pages, against this reply's
						// server time, so local clock differences do not affect the countdown.
						for (int i = 0; i < userList.size(); i++) {
							userList.get(i).time = MyUtils.subtractTime1(userList.get(i).finalTime, userResultData.currentTime);
						}

						if (userLoadpt == null) {
							userLoadpt = new UserLoadpt();
							listView.setAdapter(userLoadpt);
						} else {
							userLoadpt.notifyDataSetChanged();
						}

						// A page shorter than pageSize marks the end: for example, 7 rows returned
						// sets isbottom and allows only pull-down.
						if (pageSize > userResultData.userList.size()) {
							isbottom = true;
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// Each loaded page cancels and restarts the countdown timer.
						refresh1();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 19:
				com.alibaba.fastjson.JSONObject jb = JSON.parseObject(result);
				// On success, data holds the cart ids passed to order entry along with the team's
				// skuId and commanderId.
				if (jb != null && jb.getBoolean("success")) {
					Intent intent1 = new Intent(UserListActivity.this, AddOrderActivity.class);
					intent1.putExtra("shopCartIds", jb.getString("data"));
					intent1.putExtra("skuIds", userGroupBean.skuId);
					intent1.putExtra("shopCartIds1", jb.getString("data"));
					intent1.putExtra("activityType", "5");
					intent1.putExtra("commanderId", userGroupBean.commanderId);
					intent1.putExtra("type", "0");
					startActivity(intent1);
				} else {
					ToastUtils.showCustomToast(UserListActivity.this, jb.getString("message"));
				}
				break;

			case 36:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getBoolean("success")) {
						String resurt = jsonObject.getJSONObject("data").getJSONObject("data").getString("resurt");
						// resurt "0" lets the join go on to the cart request; any other value
						// shows the server's hint text.
						if (resurt.equals("0")) {
							addGroupShop(goodId, "1", this.userGroupBean.skuId, 37);
						} else {
							ToastUtils.showCustomToast(UserListActivity.this,jsonObject.getJSONObject("data").getJSONObject("data").getString("hint"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	class UserLoadpt extends BaseAdapter {
		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Recycled rows are reused, so every view below is rebound for the current position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_user_group, null);
			}

			CircleImageView iv_head = (CircleImageView) MyUtils.getViewFromVH(convertView, R.id.iv_head);
			TextView tv_name = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
			TextView tv_join_people = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_join_people);
			TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
			TextView tv_go = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_go);
			TextView tv_enty = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_enty);


			Glide.with(UserListActivity.this).load(userList.get(position).avatar).error(R.mipmap.moren12).into(iv_head);
			tv_name.setText(userList.get(position).nickName);
			tv_join_people.setText("还差" + userList.get(position).residue + "人成团");
			// time holds seconds, so it is scaled to milliseconds before formatting.
			tv_time.setText("剩余 " + MyUtils.getTimeDiffHours2((userList.get(position).time * 1000L)));

			// Reset to hidden because a recycled view may still show the end marker; only the last
			// row shows it, and only once the end has been reached.
			tv_enty.setVisibility(View.GONE);

			if (isbottom) {
				if (position == userList.size() - 1) {
					tv_enty.setVisibility(View.VISIBLE);
				}
			}


			// Listeners are set again on every bind so that the captured position matches the row
			// now shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(SPUtils.getTK())) {
						Intent intent = new Intent(UserListActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						return;
					}

					Intent intent = new Intent(UserListActivity.this, CollageDetailActivity.class);
					intent.putExtra("commanderId", userList.get(position).commanderId);
					startActivity(intent);


				}
			});

			tv_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing token sends the user to login and closes this screen.
					if (TextUtils.isEmpty(SPUtils.getTK())) {
						Intent intent = new Intent(UserListActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						return;
					}

					// Non-members get the membership popup at the bottom instead of a join
					// request.
					if (ismenbel) {
						userGroupBean = userList.get(position);
						sumbit(userGroupBean);
					} else {
						popupWindow_vip.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					}
				}
			});
			return convertView;
		}
	}

	// Counts each group's remaining seconds down once a second.
	public void refresh1() {
		// Cancels any earlier countdown so that only one timer decrements the rows; a cancelled
		// Timer cannot be scheduled again, so a new one is created.
		if (timer_group != null) {
			timer_group.cancel();
		}
		timer_group = new Timer();
		try {
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// The task runs on the timer's own thread, so the list and adapter are changed
					// only through the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < userList.size(); i++) {
								userList.get(i).time = userList.get(i).time - 1;
							}
							if (userLoadpt == null) {
								userLoadpt = new UserLoadpt();
								listView.setAdapter(userLoadpt);
							} else {
								userLoadpt.notifyDataSetChanged();
							}
						}
					});
				}
			};
			// First tick after 100 ms, then one every 1000 ms.
			timer_group.schedule(timerTask, 100L, 1000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server whether the user may join the given team; the reply comes back as code 36.
	 */
	public void sumbit(UserGroupBean userGroupBean) {
		MyPostUtil myPost = MyUtils.creat();
		myPost.pS("token", SPUtils.getTK());
		myPost.pS("userId", SPUtils.getSValues("userId"));
		myPost.pS("goodId", goodId);
		myPost.pS("commanderId", userGroupBean.commanderId);
		myPost.pS("activityType", "5");
		myPost.pS("skuId", userGroupBean.skuId);
		myPost.post("https://api.example/app/good/isCanGroupBooking", this, 36, this, true);
	}

}
