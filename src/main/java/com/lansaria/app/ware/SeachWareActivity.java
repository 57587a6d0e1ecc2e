/*
 * Runs a goods search screen: it loads the shop's goods categories as a horizontal strip, lists
 * the goods of the selected category page by page in a pull-to-refresh grid, and switches to
 * keyword search when the text box has content. Every network call goes through MyPostUtil and
 * comes back to returnJsonResult, which dispatches on the request code (2 categories, 4 category
 * goods, 5 keyword search, 8 recommendations, 19 cart count). Paging state (peagNo, isbottom,
 * isSeach) and the shared list_ware are reset before each first-page request and appended to on
 * each response. Search history is kept as one comma-joined preference string and shown newest
 * first.
 */
package com.lansaria.app.ware;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.SeachWordResult;
import com.lansaria.app.bean.SortBean;
import com.lansaria.app.bean.WareBean;
import com.lansaria.app.bean.WareData;
import com.lansaria.app.bean.WareLikeData;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.GlideRoundTransformPart;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyPostUtil.OnJsonResultListener;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.ComputeHeightGrideView;
import com.lansaria.app.util.HorizontalListView;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own title-bar views and as the JSON callback for every
 * request it sends, so both switch statements must stay in step with the view ids and request
 * codes used here.
 */
public class SeachWareActivity extends BaseActivity implements OnClickListener, OnJsonResultListener {

	ComputeHeightGrideView gv_history_search;

	LinearLayout linearLayout1, linearLayout2;
	RelativeLayout r, r_shop, r_shop_num;
	
	List<SortBean> listWords = new ArrayList<>();
	PullToRefreshGridView listView_ware;
	HorizontalListView hor_listview;


	TextView tv_soso_result, tv_soso;
	TextView tv_tuijian,tv_dian;
	ImageView iv_delete1;
	EditText et_soso;
	
	
	/**
	 * Index in listWords of the highlighted category chip; starts at 0 to match the first category
	 * being selected when categories arrive.
	 */
	private int pos=0;
	/**
	 * One-based page number; each request turns it into an offset, so it must be reset to 1
	 * whenever list_ware is cleared.
	 */
	private int peagNo = 1;
	private int pageSize = 10;
	/**
	 * Last cart count parsed from the request-19 response.
	 */
	int flag;

	/**
	 * Backing list for the LoadWare grid adapter; pages are appended to it, so every reload clears
	 * it first and notifies the adapter.
	 */
	List<WareBean> list_ware = new ArrayList<>();
	List<WareBean> likes = new ArrayList<>();
	LoadWare loadpter;

	PullToRefreshListView mListView;
	private int filterType = 0;
	/**
	 * Set to false just before a programmatic setText("") so the watcher skips its reload branch
	 * for that change; the watcher sets it back to true at the end of every callback.
	 */
	public boolean isLoad=true;
	public boolean isSeach=false;
	TextWatcher mTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Runs when the user empties the box: resets paging to page 1 and reloads the current
			// category instead of leaving stale search results.
			if (et_soso.getText().toString().length() == 0&&isLoad) {
				iv_delete1.setVisibility(View.GONE);
				list_ware.clear();
				if (loadpter == null) {
					loadpter = new LoadWare();
					listView_ware.setAdapter(loadpter);
				} else {
					loadpter.notifyDataSetChanged();
				}
				listView_ware.setMode(Mode.BOTH);
				isSeach = false;
				isbottom = false;
				peagNo = 1;
				SeachWare();
				hide(false);
			} else {
				iv_delete1.setVisibility(View.VISIBLE);
				hide(true);
			}
			isLoad=true;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach_ware);
		UI();
		
		
	}
	/**
	 * Binds the views and listeners, then sends the cart-count and category requests; the goods
	 * list itself is only loaded once the category response arrives.
	 */
	private void UI() {
		TextView telTitle = (TextView) findViewById(R.id.tv_titleitem);
		tv_soso = (TextView) findViewById(R.id.tv_soso);
		tv_soso.setOnClickListener(this);
		findViewById(R.id.iv_delete).setOnClickListener(this);
		telTitle.setText("搜索");
		findViewById(R.id.ima_title_back).setOnClickListener(this);
		tv_soso_result = (TextView) findViewById(R.id.tv_soso_result);
		r = (RelativeLayout) findViewById(R.id.r);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		r_shop_num = (RelativeLayout) findViewById(R.id.r_shop_num);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
		r_shop_num.setOnClickListener(this);
		tv_dian = (TextView) findViewById(R.id.tv_dian);
		r_shop = (RelativeLayout) findViewById(R.id.r_shop);



		iv_delete1 = (ImageView) findViewById(R.id.iv_delete1);
		iv_delete1.setOnClickListener(this);

		hor_listview= (HorizontalListView) findViewById(R.id.hor_listview);

		
		et_soso = (EditText) findViewById(R.id.et_soso);

		// Touching the box switches the layout to its history state before any text is typed.
		et_soso.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hide(true);
				return false;
			}
		});
		et_soso.addTextChangedListener(mTextWatcher);

		
		gv_history_search = (ComputeHeightGrideView) findViewById(R.id.gv_history_search);


		listView_ware = (PullToRefreshGridView) findViewById(R.id.gv);


		

		// Reloads page 1 of whichever mode applies: keyword search when the box has text,
		// otherwise the selected category.
		r_shop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				listView_ware.setMode(Mode.BOTH);
				list_ware.clear();
				if (loadpter != null) {
					loadpter.notifyDataSetChanged();
				}
				peagNo = 1;
				if (!TextUtils.isEmpty(et_soso.getText().toString())) {
					isSeach = true;
					isbottom = false;
					
					SeachWareInput();

				} else {
					isbottom = false;
					isSeach = false;
					
					SeachWare();
				}
			}
		});
		// Pull-down always restarts from page 1; pull-up asks for the next page in the same mode
		// the box text implies.
		listView_ware.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				listView_ware.setMode(Mode.BOTH);
				isbottom = false;
				
				list_ware.clear();
				if (loadpter != null) {
					loadpter.notifyDataSetChanged();
				}
				peagNo = 1;
				if (!TextUtils.isEmpty(et_soso.getText().toString())) {
					
					SeachWareInput();

				} else {
					
					SeachWare();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Only advances the page while the grid has items and isbottom is clear; for
				// example after page 2 peagNo becomes 3 and the request sends offset 20.
				if (MyUtils.GrividwCount(listView_ware) > 0&&!isbottom) {
					peagNo++;
					if (!TextUtils.isEmpty(et_soso.getText().toString())) {
						
						SeachWareInput();

					} else {
						
						SeachWare();
					}
				} else {
					// Nothing to fetch, but the refresh indicator still has to be stopped.
					listView_ware.onRefreshComplete();
				}
			}
		});
		getCount();
		gethor_listview();
	}
	/**
	 * Shared reset for category browsing: page 1, not searching, then a category request and the
	 * result count hidden.
	 */
	private void comon() {
		listView_ware.setMode(Mode.BOTH);
		list_ware.clear();
		if (loadpter != null) {
			loadpter.notifyDataSetChanged();
		}
		peagNo = 1;
		isSeach = false;
		isbottom = false;
		
		SeachWare();
		tv_soso_result.setVisibility(View.GONE);		
	}
	/**
	 * Only logged-in users (non-empty token) get a cart-count request; the answer lands in
	 * returnJsonResult as code 19.
	 */
	private void getCount() {
		if (!TextUtils.isEmpty(SPUtils.getTK())) {
			MyPostUtil post = MyUtils.creat();
			post.pS("userId", SPUtils.getSValues("userId"));
			post.pS("token", SPUtils.getTK());
			post.pS("shopId", MyUtils.shop());
			post.post("https://app.shop.example/app/good/cart/count", this, 19, this, true);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ima_title_back:
			finish();
			break;

		// Wipes the stored history string and redraws the history area, which then falls back to
		// the empty-history layout.
		case R.id.iv_delete:
			SPUtils.setValues("list", "");
			history();
			break;
		case R.id.iv_delete1:
			// Prevents the watcher from starting its own reload while the text is cleared, since
			// this case already calls SeachWare.
			isLoad = false;
			et_soso.setText("");
			list_ware.clear();
			if (loadpter == null) {
				loadpter = new LoadWare();
				listView_ware.setAdapter(loadpter);
			} else {
				loadpter.notifyDataSetChanged();
			}
			listView_ware.setMode(Mode.BOTH);
			isSeach = false;
			isbottom = false;
			peagNo = 1;
			SeachWare();
			
			break;
		
		case R.id.r_shop_num:
			startActivity(new Intent(this, ShopActivity.class));
			break;
		// Empty box behaves like clearing the search and reloads the category; otherwise the
		// keyword is saved to history and page 1 of the search is requested.
		case R.id.tv_soso:
			if (TextUtils.isEmpty(et_soso.getText().toString())) {
				iv_delete1.setVisibility(View.GONE);
				list_ware.clear();
				peagNo = 1;
				if (loadpter == null) {
					loadpter = new LoadWare();
					listView_ware.setAdapter(loadpter);
				} else {
					loadpter.notifyDataSetChanged();
				}
				listView_ware.setMode(Mode.BOTH);
				isSeach = false;
				isbottom = false;
				SeachWare();
				hide(false);
			} else {
				listView_ware.setMode(Mode.BOTH);
				hide(false);
				list_ware.clear();
				peagNo = 1;
				add(et_soso.getText().toString());
				isSeach = true;
				isbottom = false;
				SeachWareInput();
			}
			break;
		
		default:
			break;
		}
	}
	/**
	 * Asks for the category list with categoryType 2; the token is optional here, unlike the cart
	 * and recommendation calls.
	 */
	private void gethor_listview() {

		MyPostUtil util = MyUtils.creat();
		if (!TextUtils.isEmpty(SPUtils.getTK())) {

			util.pS("token", SPUtils.getTK());

		}
		util.pS("categoryType",String.valueOf(2));
		util.pS("shopId", MyUtils.shop());
		util.post("https://app.shop.example/app/good/category/list", this, 2, this, true);

	}

	/**
	 * Requests one page of the selected category; offset is derived from peagNo and pageSize.
	 */
	private void SeachWare() {
		MyPostUtil post = MyUtils.creat();
		if (!TextUtils.isEmpty(SPUtils.getTK())) {
			post.pS("token", SPUtils.getTK());
			post.pS("userId", SPUtils.getSValues("userId"));
		}
		// With peagNo 1 this sends offset 0 and limit 10, with peagNo 4 offset 30.
		post.pS("offset", String.valueOf((peagNo - 1) * pageSize));
		post.pS("limit", String.valueOf(pageSize));
		post.pS("filterType", String.valueOf(filterType));
		post.pS("categoryType", String.valueOf(2));
		post.pS("shopId",MyUtils.shop());
		// With no category chosen the categoryId parameter is left out of the request entirely.
		if (!TextUtils.isEmpty(categoryId)) {
			post.pS("categoryId", categoryId);
		}

		post.post("https://app.shop.example/app/good/list/category", this, 4, this, true);

	}

	/**
	 * Id of the category whose goods are listed; set from the first category on load and from a
	 * chip tap.
	 */
	public String categoryId;
	/**
	 * Requests one page of keyword results using the current box text; it sends no category, so
	 * search spans the shop.
	 */
	private void SeachWareInput() {
		MyPostUtil post = MyUtils.creat();
		if (!TextUtils.isEmpty(SPUtils.getTK())) {
			post.pS("token", SPUtils.getTK());
			post.pS("userId", SPUtils.getSValues("userId"));
		}
		

		post.pS("offset", String.valueOf((peagNo - 1) * pageSize));
		post.pS("limit", String.valueOf(pageSize));
		post.pS("keyWord", et_soso.getText().toString());
		post.pS("filterType", String.valueOf(filterType));
		
		post.pS("shopId",MyUtils.shop());


		post.post("https://app.shop.example/app/good/search", this, 5, this, true);
	}
	/**
	 * Recommendations are only requested with a token; the response replaces list_ware as code 8.
	 */
	public void getLike(){
		if (!TextUtils.isEmpty(SPUtils.getTK())) {
			MyPostUtil post = MyUtils.creat();
			post.pS("token", SPUtils.getTK());
			post.pS("userId", SPUtils.getSValues("userId"));
			post.pS("shopId",MyUtils.shop());
			post.post("https://app.shop.example/app/good/recommend/list", SeachWareActivity.this, 8, SeachWareActivity.this, true);
		}
	}
	/**
	 * Single callback for all requests; it stops the pull-to-refresh spinner first so the grid
	 * never stays in a refreshing state, even for ignored responses.
	 */
	@Override
	public void returnJsonResult(String json, int requestCode) {
		if (listView_ware != null) {
			listView_ware.onRefreshComplete();
		}
		// Empty bodies and the literal text "null" are dropped without touching any view.
		if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
			switch (requestCode) {
			case 2:

				SeachWordResult result = JSON.parseObject(json, SeachWordResult.class);
				if (result.isSuccess()) {
					listWords.addAll(result.data);

					if (listWords.size()>0) {

						// Selects the first category by default so that comon() below loads its
						// goods; pos is already 0 to match.
						categoryId = listWords.get(0).getId();
					}

					hor_listview.setAdapter(new WordsAdpter());
					comon();
				} else {
					// When categories cannot be loaded the grid falls back to recommended goods.
					getLike();
				}
				break;

			case 19:
				try {
					JSONObject jsonObject = JSON.parseObject(json);
					if (jsonObject!=null&&jsonObject.getBoolean("success")) {
						// The count arrives as a string; a non-numeric value throws and is
						// swallowed by the catch below, leaving the badge as it was.
						flag = Integer.parseInt(jsonObject.getString("data"));
						if (flag > 0) {
							
							tv_dian.setVisibility(View.VISIBLE);
							// Badge text caps at three characters: 120 shows "99+", 5 shows " 5 ".
							if (flag > 99) {
								tv_dian.setText("99+");
							} else
								tv_dian.setText(" " + flag + " ");
						} else {
							
							tv_dian.setVisibility(View.GONE);
						}
					} else {
						
						tv_dian.setText("");
						tv_dian.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				WareData ware = JSON.parseObject(json, WareData.class);
				if (ware.isSuccess()) {
					list_ware.addAll(ware.data);
					listView_ware.setVisibility(View.VISIBLE);
					tv_soso_result.setVisibility(View.GONE);
					// An empty result, when the isspecific preference is unset or "1", reveals the
					// recommendation area and r_shop and fetches recommendations.
					if (list_ware.size() == 0 && (TextUtils.isEmpty(SPUtils.getSValues("isspecific"))||SPUtils.getSValues("isspecific").equals("1"))) {
						linearLayout2.setVisibility(View.VISIBLE);
						tv_tuijian.setVisibility(View.VISIBLE);
						r_shop.setVisibility(View.VISIBLE);
						getLike();
					} else {
						linearLayout2.setVisibility(View.GONE);
						tv_tuijian.setVisibility(View.GONE);
						r_shop.setVisibility(View.GONE);

					}
					if (loadpter == null) {
						loadpter = new LoadWare();
						listView_ware.setAdapter(loadpter);
					} else {
						loadpter.notifyDataSetChanged();
					}
					// A short page means the last page: with pageSize 10 and 7 goods returned,
					// pull-up is switched off by allowing only pull from start.
					if (pageSize > ware.data.size()) {
						
						listView_ware.setMode(Mode.PULL_FROM_START);
					}
				}
				break;
			// Keyword-search response: goods sit under data.goods and the total under data.total,
			// unlike the category response.
			case 5:
				try {
					WareLikeData search1 = JSON.parseObject(json, WareLikeData.class);
					if (search1.isSuccess()) {
						list_ware.addAll(search1.data.goods);
						listView_ware.setVisibility(View.VISIBLE);
						tv_soso_result.setVisibility(View.VISIBLE);
						String prifix = "为您找到";
						String surffix = "个搜索结果";
						// Builds the result sentence around the total, for example a total of 37
						// gives the prefix, 37, then the suffix.
						String soso = prifix + search1.data.total + surffix;
						linearLayout1.setVisibility(View.GONE);

						tv_soso_result.setText(MyUtils.setNumberTextColor(soso, this, R.color.text_color3));

						if (list_ware.size() == 0 && (TextUtils.isEmpty(SPUtils.getSValues("isspecific"))||SPUtils.getSValues("isspecific").equals("1"))) {
							linearLayout2.setVisibility(View.VISIBLE);
							tv_tuijian.setVisibility(View.VISIBLE);
							r_shop.setVisibility(View.VISIBLE);
							getLike();
						} else {
							linearLayout2.setVisibility(View.GONE);
							tv_tuijian.setVisibility(View.GONE);
							r_shop.setVisibility(View.GONE);
						}

						if (loadpter == null) {
							loadpter = new LoadWare();
							listView_ware.setAdapter(loadpter);
						} else {
							loadpter.notifyDataSetChanged();
						}

						// Same last-page rule as the category list, but here isbottom is also set
						// so a later pull-up is refused.
						if (pageSize > search1.data.goods.size()) {
							
							isbottom = true;
							listView_ware.setMode(Mode.PULL_FROM_START);
						}

					} else {
						
						// A failed search hides the grid and shows r_shop, whose click repeats the
						// request.
						listView_ware.setVisibility(View.GONE);
						r_shop.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Recommendations replace whatever list_ware held and get a fresh LoadWare adapter, so
			// the grid shows them instead of the empty result.
			case 8:
				WareData likeData = JSON.parseObject(json, WareData.class);
				if (likeData.isSuccess()) {
					list_ware.clear();
					list_ware.addAll(likeData.data);
					loadpter = new LoadWare();
					listView_ware.setAdapter(loadpter);
					

					if (list_ware.size()>0) {
						tv_tuijian.setVisibility(View.VISIBLE);
						linearLayout2.setVisibility(View.VISIBLE);
					} else {
						tv_tuijian.setVisibility(View.GONE);
						linearLayout2.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}

		}

	}
	/**
	 * Appends a keyword to the stored history only if no stored entry equals it; the first keyword
	 * is written without a leading comma.
	 */
	private void add(String name) {
		List<String> list = lookup();
		
		if (list.size() > 0) {
			// The append only happens when the loop reaches the last index without a match; a
			// match breaks out first, so duplicates are never written.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(name))
					break;
				if (i == list.size() - 1) {
					
					SPUtils.setValues("list", SPUtils.getSValues("list") + "," + name);
				}
			}
		} else {
			
			SPUtils.setValues("list", name);

		}
	}

	/**
	 * Splits the stored string and returns entries in reverse, newest first, skipping empty
	 * pieces: "a,b,,c" gives [c, b, a].
	 */
	private List<String> lookup() {
        List<String> list=new ArrayList<>();
        
        try
            {
                String[] t = SPUtils.getSValues("list").split(",");
                for(int i=t.length-1;i>=0;i--){
                if(!TextUtils.isEmpty(t[i]))
                    list.add(t[i]);
            }
                return list;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
	/**
	 * History entries shown by HistoryBaseAdapte; the adapter reads this field on each call, so
	 * reassigning it in history() and notifying is enough.
	 */
	List<String> list = new ArrayList<>();
	HistoryBaseAdapte historyBaseAdapte; 
	/**
	 * With no history the r panel is hidden and linearLayout1 shown; otherwise the adapter is
	 * created once and later only notified.
	 */
	private void history() {
		list = lookup();
		
		if (list.size() == 0) {
			r.setVisibility(View.GONE);
			linearLayout1.setVisibility(View.VISIBLE);
		} else {
			if (historyBaseAdapte == null) {
				historyBaseAdapte = new HistoryBaseAdapte();
				gv_history_search.setAdapter(historyBaseAdapte);
			} else {
				historyBaseAdapte.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Category chips for hor_listview, drawn from listWords with the entry at pos highlighted.
	 */
	class WordsAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return listWords.size();
		}

		@Override
		public Object getItem(int position) {
			return listWords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_words, null);
			}

			TextView tv = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_word);
			tv.setText(listWords.get(position).getCategoryName());
			// Recycled views get both styles set explicitly, so a reused chip never keeps the
			// highlighted look.
			if (pos==position) {
				tv.setBackgroundResource(R.drawable.grad_round1);
				tv.setTextColor(Color.parseColor("#F98B77"));
			} else {
				tv.setBackgroundResource(R.drawable.grad_round72);
				tv.setTextColor(Color.parseColor("#000000"));
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Clearing the box here must not trigger the watcher's reload, because comon()
					// below already requests the new category.
					isLoad = false;
					et_soso.setText("");
					hide(false);
					pos=position;
					categoryId=listWords.get(pos).getId();
					WordsAdpter.this.notifyDataSetChanged();
					comon();

				}
			});

			return convertView;
		}
	}
	/**
	 * Shows r and hides linearLayout1 when true, the reverse when false; in both cases it hides
	 * the result count and redraws history.
	 */
	private void hide(boolean hide) {
		tv_soso_result.setVisibility(View.GONE);
		if (hide) {
			r.setVisibility(View.VISIBLE);
			linearLayout1.setVisibility(View.GONE);
		} else {
			r.setVisibility(View.GONE);
			linearLayout1.setVisibility(View.VISIBLE);
		}
		history();
	}
	/**
	 * History list adapter; a tap copies the entry into the box and runs a page-1 keyword search.
	 */
	class HistoryBaseAdapte extends BaseAdapter {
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
			// Inflates a new row on every call rather than reusing convertView.
			convertView = getLayoutInflater().inflate(R.layout.item_history, null);

			TextView tv = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_name);
			tv.setText(list.get(position));
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					add(list.get(position));
					et_soso.setText(list.get(position));
					listView_ware.setMode(Mode.BOTH);
					hide(false);
					list_ware.clear();
					peagNo = 1;
					isSeach = true;
					isbottom = false;
					add(et_soso.getText().toString());

					SeachWareInput();
				}
			});

			return convertView;
		}
	}
	/**
	 * Grid adapter over the likes list, showing image, name, current and struck-through old price,
	 * and opening the goods detail on tap.
	 */
	class LikeAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return likes.size();
		}

		@Override
		public Object getItem(int position) {
			return likes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View adView, ViewGroup arg2) {

			if (adView == null) {
				adView = LayoutInflater.from(SeachWareActivity.this).inflate(R.layout.item_ware, null);
			}

			ImageView iv_ware = (ImageView) adView.findViewById(R.id.iv_ware);
			TextView tv_ware_name = (TextView) adView.findViewById(R.id.tv_ware_name);

			TextView tv_price = (TextView) MyUtils.getViewFromVH(adView,R.id.tv_price);
			TextView tv_old_price = (TextView) MyUtils.getViewFromVH(adView,R.id.tv_old_price);

			Glide.with(SeachWareActivity.this).load("https://picture.shop.example" + likes.get(position).imageUrl).placeholder(R.mipmap.moren).error(R.mipmap.moren)
					.into(iv_ware);

			tv_ware_name.setText(likes.get(position).goodName);
			tv_price.setText("¥ " + likes.get(position).realPrice);
			tv_old_price.setText("¥ " + likes.get(position).originPrice);

			tv_old_price.getPaint().setAntiAlias(true);
			tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			adView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SeachWareActivity.this, WareDetailActivity.class);
					intent.putExtra("goodId", likes.get(position).id);
					startActivity(intent);
				}
			});
			return adView;
		}

	}
	/**
	 * Grid adapter over list_ware; each cell shows stock status, new badge, activity memo, image
	 * and prices, and opens WareDetailActivity with the good's id.
	 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SeachWareActivity.this).inflate(R.layout.item_ware, null);
			}

			ImageView iv_ware = (ImageView) convertView.findViewById(R.id.iv_ware);

			TextView tv_ware_name = (TextView) convertView.findViewById(R.id.tv_ware_name);
			TextView tv_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_price);
			TextView tv_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_old_price);
			RelativeLayout r_no_vip = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_no_vip);
			TextView tv_no_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_no_price);
			TextView tv_no_old_price = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_no_old_price);

			RelativeLayout r_vip = (RelativeLayout) MyUtils.getViewFromVH(convertView, R.id.r_vip);

			final TextView tv_status = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_status);

			TextView tv_activity_meno = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_activity_meno);
			TextView tv_flag = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_flag);
			ImageView iv_xinpin = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_xinpin);

			MyUtils.StockStutas(tv_status, list_ware.get(position).goodStockTotal);
			try {
				// The badge is hidden before the check so recycled cells start hidden; if
				// isNewGoods is null the equals call throws, the catch runs, and the badge stays
				// hidden.
				iv_xinpin.setVisibility(View.GONE);
				if (list_ware.get(position).isNewGoods.equals("1")) {
					iv_xinpin.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The memo is hidden first and only shown when the good has an activity type and
			// MyUtils returns non-empty memo text.
			tv_activity_meno.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(list_ware.get(position).skuActivityType)) {
				if (!TextUtils.isEmpty(MyUtils.activityMemo(list_ware.get(position)))) {
					tv_activity_meno.setVisibility(View.VISIBLE);
					tv_activity_meno.setText(MyUtils.activityMemo(list_ware.get(position)));
				}

			}
			// Image path is appended to the picture host; failures and loading both show the
			// default image.
			Glide.with(SeachWareActivity.this).load("https://picture.shop.example" + list_ware.get(position).imageUrl)
					.transform(new GlideRoundTransformPart(SeachWareActivity.this, 12)).placeholder(R.mipmap.moren).error(R.mipmap.moren)
					.into(iv_ware);


			tv_ware_name.setText(list_ware.get(position).goodName);
			tv_price.setText("¥ " + list_ware.get(position).realPrice);
			tv_old_price.setText("¥ " + list_ware.get(position).originPrice);
			tv_old_price.setText("¥ " + list_ware.get(position).originPrice);
			tv_no_old_price.setText("¥ " + list_ware.get(position).realPrice);
			tv_no_price.setText("¥" + list_ware.get(position).originPrice);

			// isVis picks which price block is visible: r_vip when true, r_no_vip when false.
			if (!isVis) {
				r_no_vip.setVisibility(View.VISIBLE);
				r_vip.setVisibility(View.GONE);
			} else {
				r_no_vip.setVisibility(View.GONE);
				r_vip.setVisibility(View.VISIBLE);
			}

			tv_old_price.getPaint().setAntiAlias(true);
			tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Applied after the prices are set, so MyUtils.setHidePrice gets the filled-in
			// old-price views for this goodType.
			MyUtils.setHidePrice(list_ware.get(position).goodType, tv_old_price, tv_no_old_price,tv_flag);
			// Listener is rebound on every getView so a recycled cell opens the good at its
			// current position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SeachWareActivity.this, WareDetailActivity.class);
					intent.putExtra("goodId", list_ware.get(position).id);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}
	
}
