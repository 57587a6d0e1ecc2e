/*
 * Shows the signed-in user's coupons, one state at a time, chosen by three tabs, and loads them
 * page by page from a server with pull-to-refresh; it also redeems a typed code. onCreate checks
 * the stored token, then UI wires the views and starts the first load. getData posts the current
 * page and state, and replies reach returnJsonResult: request code 8 brings list pages and code 9
 * brings redeem results. Every reload runs the same steps in the same order: clear listconpons,
 * set peagNo to 1, clear isbottom, then call getData, which starts a new listGeneration so late
 * replies from before the reset are dropped. Loadpter draws rows straight from listconpons and
 * styles them by the current state.
 */
package com.lansaria.app.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.ConponBean;
import com.lansaria.app.bean.MyConponData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.SpeciallyWareActivity;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also serves as the listener for the redeem request; the static myCouponActivity reference is set
 * only after the token check passes.
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    RelativeLayout r_nouser, r_user, r_invalid;
    TextView tv_nouser, tv_nouser_tag, tv_user, tv_user_tag, tv_invalid, tv_invalid_tag;
    /**
     * Selected tab, sent to the server as "state" and read by every row: "1", "2" or "3". It
     * starts at "1" to match the tab that UI highlights first.
     */
    public String state = "1";
    PullToRefreshListView listView;
    public static MyCouponActivity myCouponActivity;
    TextView tv_duihuan;
    EditText et_code;
    /**
     * peagNo is 1-based, and getData turns it into an offset of (peagNo - 1) * pageSize. For
     * example, page 3 with pageSize 10 asks for offset 20 and limit 10.
     */
    private int peagNo = 1;
    private int pageSize = 10;
    /**
     * Counts list resets. A first-page request increments it and captures the new value, so a
     * reply from a request made before a later reset is ignored rather than appended to the new
     * list.
     */
    private int listGeneration = 0;
    /**
     * Switches the redeem button's background depending on whether the code field holds any text;
     * it reads et_code itself rather than the passed CharSequence.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            if (!TextUtils.isEmpty(et_code.getText().toString())) {
                tv_duihuan.setBackgroundResource(R.drawable.grad_round21);
            } else {
                tv_duihuan.setBackgroundResource(R.drawable.grad_round66);

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    RelativeLayout r_shop;
    TextView tv_titleitem;
    Loadpter loadpter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        // Without a stored token the login screen opens and this activity finishes before any view
        // is wired, so no list request is sent.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            myCouponActivity = this;
            UI();

        }


    }


    private void UI() {
        findViewById(R.id.tv_more).setOnClickListener(this);

        tv_titleitem = findViewById(R.id.tv_titleitem);

        findViewById(R.id.ima_title_back).setOnClickListener(this);
        r_nouser = findViewById(R.id.r_nouser);
        r_nouser.setOnClickListener(this);
        r_user = findViewById(R.id.r_user);
        r_user.setOnClickListener(this);
        r_invalid = findViewById(R.id.r_invalid);
        r_invalid.setOnClickListener(this);
        tv_nouser = findViewById(R.id.tv_nouser);
        tv_nouser_tag = findViewById(R.id.tv_nouser_tag);
        tv_user = findViewById(R.id.tv_user);
        tv_user_tag = findViewById(R.id.tv_user_tag);
        tv_invalid = findViewById(R.id.tv_invalid);
        tv_invalid_tag = findViewById(R.id.tv_invalid_tag);
        tv_duihuan = findViewById(R.id.tv_duihuan);
        et_code = findViewById(R.id.et_code);
        et_code.addTextChangedListener(mTextWatcher);
        tv_duihuan.setOnClickListener(this);


        findViewById(R.id.r_invalid).setOnClickListener(this);
        r_shop = findViewById(R.id.r_shop);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH allows pull-down refresh and pull-up paging. The mode drops to PULL_FROM_START once
        // a short page marks the end, and every reset sets BOTH again.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listconpons.clear();
                if (loadpter != null) {
                    loadpter.notifyDataSetChanged();
                }
                peagNo = 1;
                isbottom = false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Asks for the next page only when the list already shows rows. With an empty list
                // the indicator is ended here, because no request is sent and no reply would end
                // it.
                if (MyUtils.listViewCount(listView) > 0) {
                    if (!isbottom) {
                        peagNo++;
                        getData();
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }
        });

        tv_titleitem.setText("我的优惠券");
        // Highlights the first tab, matching the initial state "1".
        select(tv_nouser, tv_nouser_tag);
        unselct(tv_user, tv_user_tag);
        unselct(tv_invalid, tv_invalid_tag);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listconpons.clear();
        peagNo = 1;
        isbottom = false;
        // This first load already shows what a pending isResh asked for; onResume must not load
        // it a second time into the same list.
        isResh = false;
        getData();

    }

    /**
     * Posts the current page, state and shop, using request code 8. The reply goes through a
     * wrapper that passes it to returnJsonResult only if no reset happened in between.
     */
    private void getData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("offset", String.valueOf((peagNo - 1) * (pageSize)));//偏移量
        myPostUtil.pS("limit", String.valueOf(pageSize));//步长
        myPostUtil.pS("state", state);
        myPostUtil.pS("shopId", MyUtils.shop());
        // Only page 1 starts a new generation, so later pages share it. Example: a reset sets the
        // generation to 4, and a page-2 request captures 4. If a tab switch raises it to 5 before
        // that reply arrives, then 4 ≠ 5 and the reply is dropped.
        if (peagNo == 1) {
            listGeneration++;
        }
        final int requestGeneration = listGeneration;
        myPostUtil.post("https://api.example/app/coupons/myCoupons", new MyPostUtil.OnJsonResultListener() {
            @Override
            public void returnJsonResult(String string, int requestCode) {
                if (requestGeneration == listGeneration) {
                    MyCouponActivity.this.returnJsonResult(string, requestCode);
                }
            }
        }, 8, this, true);

    }

    /**
     * Static so other screens can set it to ask for a reload from page 1 the next time this
     * activity resumes.
     */
    public static boolean
            isResh = false;

    @Override
    public void onResume() {
        // Runs the same reset-and-fetch as pull-down. The flag is cleared whether or not it was
        // set, so one request leads to exactly one reload.
        if (isResh) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listconpons.clear();
            if (loadpter != null) {
                loadpter.notifyDataSetChanged();
            }
            peagNo = 1;
            isbottom = false;
            getData();
        }
        isResh = false;
        super.onResume();
    }

    List<ConponBean> listconpons = new ArrayList<ConponBean>();

    @Override
    public void returnJsonResult(String string, int requestCode) {
        // Empty replies and the literal text "null" are ignored before anything else runs,
        // including ending the refresh indicator.
        if (MyUtils.isEmptyString(string) || "null".equals(string)) {
            return;
        }
        if (listView != null) {
            listView.onRefreshComplete();
        }
        switch (requestCode) {
            case 8:
                // Appends the page to listconpons. The adapter is created and attached on the
                // first successful reply and only notified after that. An empty list after the
                // append shows the r_shop view instead of the list.
                MyConponData data = JSON.parseObject(string, MyConponData.class);
                if (data.isSuccess()) {

                    listconpons.addAll(data.data);
                    if (loadpter == null) {
                        loadpter = new Loadpter();
                        listView.setAdapter(loadpter);
                    } else {
                        loadpter.notifyDataSetChanged();
                    }
                    if (listconpons.size() == 0) {
                        r_shop.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        r_shop.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // A page shorter than pageSize marks the end. For example, 7 rows with
                    // pageSize 10 sets isbottom and leaves only pull-down. A full page of exactly
                    // 10 keeps paging on, and a following page of 0 rows then ends it.
                    if (pageSize > data.data.size()) {
                        isbottom = true;
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                }
                break;
            case 9:
                // On success the current tab reloads from page 1 and the redeemed coupon can
                // appear in it. On failure the server's "message" is shown as a toast. Parse
                // errors are printed and otherwise ignored.
                try {
                    JSONObject object = new JSONObject(string);
                    if (object.getBoolean("success")) {
                        ToastUtils.showCustomToast(this, "兑换成功!");
                        // 兑换成功后从第一页重新加载
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        listconpons.clear();
                        if (loadpter != null) {
                            loadpter.notifyDataSetChanged();
                        }
                        peagNo = 1;
                        isbottom = false;
                        getData();
                    } else {
                        ToastUtils.showCustomToast(this, object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab resets paging, clears the list and attaches a fresh adapter before it
            // changes state and highlighting, then fetches. The new page-1 request starts a new
            // generation, so pending replies for the previous tab are dropped.
            case R.id.r_nouser:
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                peagNo = 1;
                isbottom = false;
                listconpons.clear();
                loadpter = new Loadpter();
                listView.setAdapter(loadpter);
                state = "1";
                select(tv_nouser, tv_nouser_tag);
                unselct(tv_user, tv_user_tag);
                unselct(tv_invalid, tv_invalid_tag);
                getData();
                break;
            case R.id.r_user:
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                peagNo = 1;
                isbottom = false;
                listconpons.clear();
                loadpter = new Loadpter();
                listView.setAdapter(loadpter);
                state = "2";
                unselct(tv_nouser, tv_nouser_tag);
                select(tv_user, tv_user_tag);
                unselct(tv_invalid, tv_invalid_tag);
                getData();
                break;
            case R.id.r_invalid:
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                peagNo = 1;
                isbottom = false;
                listconpons.clear();
                loadpter = new Loadpter();
                listView.setAdapter(loadpter);
                state = "3";
                unselct(tv_nouser, tv_nouser_tag);
                unselct(tv_user, tv_user_tag);
                select(tv_invalid, tv_invalid_tag);
                getData();
                break;
            case R.id.ima_title_back:
                MyCouponActivity.this.finish();
                break;
            case R.id.tv_more:
                startActivity(new Intent(this, CouponCenterActivity.class));
                break;
            case R.id.tv_duihuan:
                // With an empty code field only a prompt toast is shown, and no request is sent.
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    ToastUtils.showCustomToast(this, "请输入兑换码");
                    return;
                }
                sumbitCode();
                break;
        }
    }

    /**
     * Posts the field text as cdKey with request code 9 and this activity as the listener, so the
     * reply reaches returnJsonResult directly, without the generation check.
     */
    public void sumbitCode() {

        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("cdKey", et_code.getText().toString());
        myPostUtil.post("https://api.example/app/coupons/getCDkeyCoupons", this, 9, this, true);
    }

    /**
     * Marks a tab as selected: dark bold text and its tag view visible; unselct undoes all three.
     */
    private void select(TextView tv, TextView tv_tag) {
        tv.setTextColor(Color.parseColor("#222222"));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_tag.setVisibility(View.VISIBLE);
    }

    private void unselct(TextView tv, TextView tv_tag) {
        tv.setTextColor(Color.parseColor("#555555"));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_tag.setVisibility(View.GONE);

    }

    /**
     * Reads listconpons directly, so its count and items always follow the shared list; each
     * item's id is its position.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return listconpons.size();
        }

        @Override
        public Object getItem(int i) {
            return listconpons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A recycled row keeps its earlier settings, so visibilities are reset below before
            // each case adjusts them, and listeners are attached again for the current position.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_coupon, null);
            }
            final TextView tv_name = MyUtils.getViewFromVH(view, R.id.tv_name);
            final TextView tv_price = MyUtils.getViewFromVH(view, R.id.tv_price);
            final TextView tv_title = MyUtils.getViewFromVH(view, R.id.tv_title);
            final TextView tv_condtion = MyUtils.getViewFromVH(view, R.id.tv_condtion);
            final TextView tv_go = MyUtils.getViewFromVH(view, R.id.tv_go);
            final TextView tv_type_name = MyUtils.getViewFromVH(view, R.id.tv_type_name);
            final TextView tv_invition = MyUtils.getViewFromVH(view, R.id.tv_invition);
            final TextView tv_rule_content = MyUtils.getViewFromVH(view, R.id.tv_rule_content);
            final LinearLayout linearLayout2 = MyUtils.getViewFromVH(view, R.id.linearLayout2);
            final TextView tv = MyUtils.getViewFromVH(view, R.id.tv);
            final ImageView iv_rule = MyUtils.getViewFromVH(view, R.id.iv_rule);
            final ImageView iv_state = MyUtils.getViewFromVH(view, R.id.iv_state);

            tv_name.setText(listconpons.get(position).couponsName);
            tv_price.setText(MyUtils.Integerbl(listconpons.get(position).deduction));
            // minimumCharge must parse as a number. A value of zero shows the no-threshold label;
            // any other value shows the spend threshold formatted by Integerbl.
            if (Double.parseDouble(listconpons.get(position).minimumCharge) == 0) {
                tv_condtion.setText("零门槛券");
            } else {
                tv_condtion.setText("满" + MyUtils.Integerbl(listconpons.get(position).minimumCharge) + "元可用");
            }

            tv_go.setVisibility(View.VISIBLE);
            tv_invition.setVisibility(View.GONE);
            tv_type_name.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(listconpons.get(position).restrictDeliveryTypesName)) {
                tv_type_name.setVisibility(View.VISIBLE);
                tv_type_name.setText(listconpons.get(position).restrictDeliveryTypesName);
            }
            // A couponsTransfer of 1 shows the gift button. Any other value leaves it hidden, as
            // set at the top of the row.
            if (listconpons.get(position).couponsTransfer == 0) {
//                不能转赠
                tv_invition.setVisibility(View.GONE);
            } else if (listconpons.get(position).couponsTransfer == 1) {
//                能转赠
                tv_invition.setVisibility(View.VISIBLE);
            }
//            有效时间是-1时显示无限期，否则显示“领取时间~有效时间”
            if (listconpons.get(position).validTime.equals("-1")) {
                // A validTime of "-1" shows the no-expiry label; otherwise both drawTime and
                // validTime are formatted and joined with "~".
                tv_title.setText("无限期");
            } else {
                tv_title.setText(MyUtils.formatTime5(listconpons.get(position).drawTime) + "~" + MyUtils.formatTime5(listconpons.get(position).validTime));
            }


            iv_state.setVisibility(View.INVISIBLE);
            // flag holds the row's own position when its rule text is expanded, and -1 otherwise.
            // Example: row 3 with flag 3 is expanded, and a tap sets -1 and redraws it collapsed.
            tv_rule_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listconpons.get(position).flag == position) {
                        listconpons.get(position).flag = -1;
                    } else {
                        listconpons.get(position).flag = position;
                    }
                    notifyDataSetChanged();
                }
            });

            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only on the first tab. couponsPattern "1" opens SpeciallyWareActivity
                    // with the couponsId; any other pattern calls AiYiApplication.exit and sets
                    // Constans.isSort.
                    if (state.equals("1")) {
//                        couponsPattern为1时进入特价区
                        if (listconpons.get(position).couponsPattern.equals("1")) {
                            Intent intent = new Intent(MyCouponActivity.this, SpeciallyWareActivity.class);
                            intent.putExtra("couponsId", "" + listconpons.get(position).couponsId);
                            startActivity(intent);
                        } else {
                            AiYiApplication.exit();
                            Constans.isSort = true;
                        }

                    }
                }
            });
            tv_invition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gift screen gets the title, name and condition texts read from this
                    // row's views at click time, plus the price and the row's id as userCouponsId.
                    if (state.equals("1")) {
                        Intent intent = new Intent(MyCouponActivity.this, PresentCouPonActivity.class);
                        intent.putExtra("title", tv_title.getText().toString());
                        intent.putExtra("name", tv_name.getText().toString());
                        intent.putExtra("condtion", tv_condtion.getText().toString());
                        intent.putExtra("price", "" + MyUtils.Integerbl(listconpons.get(position).deduction));
                        intent.putExtra("userCouponsId", listconpons.get(position).id);
                        startActivity(intent);

                    }
                }
            });


            // State "1" shows a red price and an active "go" button. States "2" and "3" grey the
            // texts, show a stamp image and hide both the "go" and gift buttons, overriding the
            // gift visibility set above.
            if (state.equals("1")) {
                tv_price.setTextColor(Color.parseColor("#EC6060"));
                tv.setTextColor(Color.parseColor("#EC6060"));
                tv_name.setTextColor(Color.parseColor("#222222"));

                ColorMatrix cm = new ColorMatrix();
                tv_go.setBackgroundResource(R.drawable.grad_round21);
                tv_go.setText("去使用");
                cm.setSaturation(1);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
                tv_go.setVisibility(View.VISIBLE);
            } else if (state.equals("2")) {
                tv_price.setTextColor(Color.parseColor("#999999"));
                tv.setTextColor(Color.parseColor("#999999"));
                tv_name.setTextColor(Color.parseColor("#999999"));
                iv_state.setVisibility(View.VISIBLE);
                iv_state.setImageResource(R.mipmap.coupon_alreadyused_icon);


                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                tv_go.setText("已使用");
                tv_go.setVisibility(View.GONE);
                tv_invition.setVisibility(View.GONE);
                tv_go.setBackgroundResource(R.drawable.grad_round26);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);

            } else if (state.equals("3")) {
                iv_state.setVisibility(View.VISIBLE);
                tv_price.setTextColor(Color.parseColor("#999999"));
                tv_name.setTextColor(Color.parseColor("#999999"));
                tv.setTextColor(Color.parseColor("#999999"));


                ColorMatrix cm = new ColorMatrix();
                tv_go.setBackgroundResource(R.drawable.grad_round26);
                tv_go.setText("已失效");
                tv_go.setVisibility(View.GONE);
                tv_invition.setVisibility(View.GONE);
                cm.setSaturation(0);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
                iv_state.setImageResource(R.mipmap.coupon_failure_icon);
            }


            if (listconpons.get(position).couponsType.equals("1")) {
            } else if (listconpons.get(position).couponsPattern.equals("1")) {
            } else if (listconpons.get(position).couponsPattern.equals("3")) {
            }

            // The remark is rendered as HTML. An empty remark or the literal "null" shows a
            // placeholder instead, and an exception while rendering is printed and skipped.
            if (!TextUtils.isEmpty(listconpons.get(position).couponsRemark) && !listconpons.get(position).couponsRemark.equals("null")) {
                try {
                    tv_rule_content.setText(Html.fromHtml(listconpons.get(position).couponsRemark));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv_rule_content.setText("暂无");
            }
            // An expanded row allows multiple lines with no ellipsis. A collapsed row shows one
            // line cut with an ending ellipsis, and the arrow image switches to match.
            if (position == listconpons.get(position).flag) {
//                展开
                tv_rule_content.setEllipsize(null);
                tv_rule_content.setSingleLine(false);
                iv_rule.setImageResource(R.mipmap.drop_downarrow2_icon);
            } else {
//                收起
                tv_rule_content.setMaxLines(1);
                tv_rule_content.setEllipsize(TextUtils.TruncateAt.END);
                iv_rule.setImageResource(R.mipmap.drop_downarrow1_icon);
            }
            // The arrow toggles flag the same way the rule text does, so either one expands or
            // collapses the row.
            iv_rule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listconpons.get(position).flag == position) {
                        listconpons.get(position).flag = -1;
                    } else {
                        listconpons.get(position).flag = position;
                    }
                    notifyDataSetChanged();
                }
            });

            // Tapping the whole row opens the coupon detail with the row's id, but only on the
            // first tab.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (state.equals("1")) {
                        Intent intent = new Intent(MyCouponActivity.this, CouponDetailActivity.class);
                        intent.putExtra("couponsUserId", "" + listconpons.get(position).id);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }


}
