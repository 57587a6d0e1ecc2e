/*
 * Runs a recharge screen where the user picks a price tier, a recipient is found by an 11-digit
 * phone number, and paying places an order and then hands a payment request to the WeChat SDK.
 * Startup sends three lookups, and their replies come back through returnJsonResult keyed by
 * request code: 8 puts the user's own number in the field, 13 loads the tiers, and 14 asks for
 * coupons. Typing into the field drives code 12, which picks the recipient and enables the submit
 * button. Submitting chains code 18 (place order) into code 7 (create payment) and then into
 * wxPay. The selected tier index pos is shared by the tier grid, common1 and the order amount.
 */
package com.lansaria.app.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.base.RequestParameter;
import com.lansaria.app.bean.ConponBean;
import com.lansaria.app.bean.RechCouponData;
import com.lansaria.app.bean.RechCouponWallet;
import com.lansaria.app.bean.UserBean;
import com.lansaria.app.tool.MyGridView;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心
 */

public class RechargeWalletActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    MyGridView gridView, gridview_conpon;
    TextView tv99, tv19, tv_name, tv_level_name, tv12, tv_self, tv_sumbit;
    ImageView iv_jiantou, iv;
    EditText et;
    RelativeLayout r_user, r_emty, r_self;
    CircleImageView iv_head;
    TextView tvio, tv_phone;
    /**
     * Price tiers from the code 13 reply. This list is only ever appended to, never cleared, and
     * common1 and the tier grid read it by the index pos.
     */
    List<RechCouponWallet> list = new ArrayList<>();
    /**
     * Index of the selected tier in list. It is seeded from the intent extra "pos" and changed
     * when the user taps a cell in the tier grid.
     */
    private int pos = 0;
    private int flag = 1;
    List<UserBean> userBeans = new ArrayList<>();
    /**
     * phone22 is the signed-in user's own mobile from the code 8 reply, used to label a
     * self-recharge. goodAmt is the selected tier's money, set by common1. consigneeId is the
     * recipient id sent with the order.
     */
    public String phone22, goodAmt, consigneeId;
    /**
     * Coupons of the selected tier, backing CoponAdpter. common1 clears and refills it on each
     * tier change.
     */
    public List<ConponBean> couponsInfo = new ArrayList<ConponBean>();
    /**
     * Gates the submit button. It is set true only when a code 12 reply matches the typed number,
     * and NoUser resets it.
     */
    public boolean isclick=false;
    /**
     * Created in initWX and filled by wxPay, so initWX must have run before a code 7 reply is
     * handled.
     */
    PayReq req;
    private IWXAPI msgApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_wallet);
        // Without a stored token the screen's authenticated calls cannot be made, so it sends the
        // user to login and closes without building the UI.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else
            UI();
    }

    public void UI() {
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tvio = (TextView) findViewById(R.id.tvio);
        tv99 = (TextView) findViewById(R.id.tv99);
        tv19 = (TextView) findViewById(R.id.tv19);
        tv12 = (TextView) findViewById(R.id.tv12);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level_name = (TextView) findViewById(R.id.tv_level_name);
        et = (EditText) findViewById(R.id.et);
        r_user = (RelativeLayout) findViewById(R.id.r_user);
        r_emty = (RelativeLayout) findViewById(R.id.r_emty);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        gridview_conpon = (MyGridView) findViewById(R.id.gridview_conpon);
        // Integer.parseInt throws if the extra is missing or not a decimal integer. The value also
        // has to fit the tiers, which the code 13 reply checks once they arrive.
        pos = Integer.parseInt(getIntent().getStringExtra("pos"));
        tv_titleitem.setText("充值中心");
        gridView = (MyGridView) findViewById(R.id.gridview);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_self = (TextView) findViewById(R.id.tv_self);
        r_self = (RelativeLayout) findViewById(R.id.r_self);
        r_self.setOnClickListener(this);
        findViewById(R.id.r_self).setOnClickListener(this);
        tv_sumbit = (TextView) findViewById(R.id.tv_sumbit);
        tv_sumbit.setOnClickListener(this);
        iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
        iv = (ImageView) findViewById(R.id.iv);
        // The listener is attached before getUser2 runs, so when the code 8 reply writes the
        // user's own number into et, it also starts a code 12 lookup.
        et.addTextChangedListener(mTextWatcher);

        //个人
        getUser2();
        //微信支付
        initWX();

        // Replies to these calls are sorted out by request code in returnJsonResult.
        common();
        getData();
        getCoupon();

    }

    /**
     * Shows the empty-recipient panel with meg as its hint and disables submit by clearing isclick
     * and swapping the button background. consigneeId keeps its last value, but it cannot be used
     * until a new match re-enables submit.
     */
    public void NoUser(String meg) {
        r_user.setVisibility(View.GONE);
        r_emty.setVisibility(View.VISIBLE);
        tv_sumbit.setBackgroundResource(R.mipmap.btn_u);
        tv12.setText("给TA充值");
        isclick=false;
        tv_phone.setText(meg);
    }
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only exactly 11 characters triggers a lookup; any other length, including clearing
            // the field, drops the recipient. Each edit reaching 11 sends a new request; a reply
            // for a number no longer in the field is ignored (code 12).
            if (et.length() == 11) {
                getUser_2();
            } else
                NoUser("输入手机号后搜索用户");

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Copies the pay-signature fields from the reply's data string into the shared PayReq, then
     * hands the request to the WeChat API.
     */
    private void wxPay(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return;
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.packageValue = data.getString("package");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.sign = data.getString("sign");
        List<RequestParameter> list = new LinkedList<RequestParameter>();
        list.add(new RequestParameter("appid", req.appId));
        list.add(new RequestParameter("noncestr", req.nonceStr));
        list.add(new RequestParameter("package", req.packageValue));
        list.add(new RequestParameter("partnerid", req.partnerId));
        list.add(new RequestParameter("prepayid", req.prepayId));
        list.add(new RequestParameter("timestamp", req.timeStamp));
        msgApi.sendReq(req);

    }
    // 优惠券
    public void getCoupon() {

        // Asks for coupons of type 7 under request code 14.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("couponsType", String.valueOf(7));
        post.post("https://app.store.example/app/coupons/selectCouponsByType", this, 14, this, true);

    }

    private void getUser2() {
        // Loads the signed-in user's profile by id under code 8.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.post("https://app.store.example/app/user/get/" + SPUtils.getSValues("userId"), this, 8, this, true);
    }

    public void getData() {
        // Loads the recharge tiers under code 13.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.post(Constans.investRuleInfo, this, 13, this, true);
    }

    public void getUser_2() {
        // Looks up the owner of the number now in et under code 12. The reply is checked against
        // the field text, so an answer for an older number is dropped.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("phoneNum", et.getText().toString());
        post.post(Constans.getUserByMobile, this, 12, this, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.iv_close:
                // Clearing the field fires the text watcher, which calls NoUser and disables
                // submit.
                et.setText("");
                break;
            case R.id.tv_sumbit:
                // The tap only works after a recipient match; otherwise it does nothing.
                if (isclick)
                    getOrder();
                break;
        }
    }

    public void getOrder() {
        // Places the recharge order for consigneeId and goodAmt, the amount common1 last set,
        // under code 18.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("consigneeId", consigneeId);
        post.pS("goodAmt", goodAmt);
        post.pS("orderSource", "3");
        post.pS("activityType", "11");
        post.pS("remark", "充值");
        post.post("https://app.store.example/app/order/placeOrderInvest", this, 18, this, true);
    }

    public void sumbitPay(String no) {

        // Requests payment for the order number from the code 18 reply under code 7, with payType
        // 1 and no balance use.
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("orderSource", "3");
        post.pS("orderNo", no);
        post.pS("payType", String.valueOf(1));
        post.pS("isBalance", "0");
        post.post("https://app.store.example/app/order/pay", this, 7, this, true);
    }

    private void initWX() {
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(this, null);

    }

    public void common() {
        // Sets the labels for the recharge-a-friend mode, shows the arrow and sets flag to 0.
        tv_self.setText("给好友充值");
        flag = 0;
        tv_sumbit.setText("立即充值");
        iv_jiantou.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws everything tied to the selected tier. pos must be a valid index into list; the code
     * 13 reply resets a pos past the tiers to 0 and skips this call when no tier came back.
     */
    public void common1() {
        // The price labels stay hidden until the tier image has loaded, when onResourceReady shows
        // them again.
        tv99.setVisibility(View.GONE);
        tv19.setVisibility(View.GONE);
        couponsInfo.clear();
        if (list.get(pos).couponsInfo != null && list.get(pos).couponsInfo.size() > 0) {
            gridview_conpon.setVisibility(View.VISIBLE);
            tvio.setVisibility(View.VISIBLE);
            couponsInfo.addAll(list.get(pos).couponsInfo);
            gridview_conpon.setAdapter(new CoponAdpter());

        } else {
            tvio.setVisibility(View.GONE);
            gridview_conpon.setVisibility(View.GONE);
        }
        tv_sumbit.setText("立即支付" + MyUtils.Integerbl(list.get(pos).money) + "元");
        // goodAmt must follow the displayed tier, because getOrder sends it as the amount to pay.
        goodAmt = list.get(pos).money;
        tv99.setText("¥ " + MyUtils.Integerbl(list.get(pos).money));
        Glide.with(this).load("https://picture.store.example" + list.get(pos).imgUrl).placeholder(R.mipmap.moren).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                // Returning false lets Glide go on to show the error image.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                tv99.setVisibility(View.VISIBLE);
                tv19.setVisibility(View.VISIBLE);
                // Returning false lets Glide still put the image into iv itself.
                return false;
            }
        }).error(R.mipmap.moren).into(iv);

    }


    @Override
    public void returnJsonResult(String result, int requestCode) {
        // Empty bodies and the literal text null are dropped before any parsing.
        if (MyUtils.isEmptyString(result) || "null".equals(result))
            return;
        switch (requestCode) {
            // Fills the recipient card from a profile: the nickname, a level taken from
            // memberLevel when Constans.isNewF is set and from intimacyName otherwise, and the
            // avatar. A missing level key is caught on its own, so the avatar still loads.
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        tv_name.setText(jsonObject.getJSONObject("data").getString("nickName"));
                        try {
                             if (Constans.isNewF){
                                        tv_level_name.setText(jsonObject.getJSONObject("data").getString("memberLevel"));
                                    } else
                                        tv_level_name.setText(jsonObject.getJSONObject("data").getString("intimacyName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Glide.with(this).load(jsonObject.getJSONObject("data").getString("avatar")).error(R.mipmap.moren).into(iv_head);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                // The order number goes into Constans.orderNo and into the pay request; on failure
                // the server's message is shown as a toast.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        Constans.orderNo = jsonObject.getString("data");
                        sumbitPay(jsonObject.getString("data"));
                    } else
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 7:
                // flagType is set to 101 before wxPay hands the payment off to WeChat.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        Constans.flagType = 101;
                        wxPay(jsonObject);
                    } else
                        ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    // Stores two profile flags and makes the user the default recipient when the
                    // returned id is their own. It then puts their mobile in the field, which
                    // through the text watcher starts a code 12 lookup when the number is 11
                    // characters long.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        SPUtils.setValues("friendsQualified", jsonObject.getJSONObject("data").getString("friendsQualified"));
                        SPUtils.setValues("intimacyNumber", jsonObject.getJSONObject("data").getString("intimacyNumber"));
                        if (SPUtils.getSValues("userId").equals(jsonObject.getJSONObject("data").getString("id")))
                            consigneeId = jsonObject.getJSONObject("data").getString("id");
                        phone22 = jsonObject.getJSONObject("data").getString("mobile");
                        et.setText(jsonObject.getJSONObject("data").getString("mobile"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Parsing happens before the success check, so a reply without a data object
                    // throws and lands in the catch, which shows the not-found hint.
                    UserBean userbean = JSON.parseObject(jsonObject.getJSONObject("data").toString(), UserBean.class);
                    // The reply counts only if the field still holds the number it answers for;
                    // otherwise it is ignored and the panel stays as it is.
                    if (jsonObject.getBoolean("success") && et.getText().toString().equals(jsonObject.getJSONObject("data").getString("mobile"))) {
                        userBeans.clear();
                        userBeans.add(userbean);

                        if (userBeans.size() > 0) {
                            r_user.setVisibility(View.VISIBLE);
                            r_emty.setVisibility(View.GONE);

                            // A match with the user's own number from code 8 labels this as a
                            // self-recharge.
                            if (jsonObject.getJSONObject("data").getString("mobile").equals(phone22)) {
                                tv12.setText("用户绑定号码");
                            } else {
                                tv12.setText("给TA充值");

                            }
                            consigneeId = userbean.id;
                            isclick=true;
                            tv_sumbit.setBackgroundResource(R.mipmap.btn_l);
                            Glide.with(this).load(userBeans.get(0).avatar).error(R.mipmap.moren).into(iv_head);

                            tv_name.setText(userBeans.get(0).nickName);

                        } else
                            NoUser(" 抱歉，找不到该用户！");
                    }
                } catch (Exception e) {
                    NoUser("抱歉，找不到该用户！");
                    e.printStackTrace();
                }
                break;
            case 13:
                RechCouponData data = JSON.parseObject(result, RechCouponData.class);
                if (data.isSuccess() && data.data != null) {
                    list.addAll(data.data);
                    // Example: with pos 5 and three tiers loaded, pos becomes 0 and the first tier
                    // is shown.
                    if (pos >= list.size()) pos = 0;
                    if (list.size() > 0) common1();
                    // pos is checked against the new tiers before common1 and the grid use it.
                    gridView.setAdapter(new LoadAdapter());

                }
                break;
        }
    }

    //充值
    class LoadAdapter extends BaseAdapter {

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
                convertView =
                        getLayoutInflater().inflate(R.layout.item_recharge, null);
            }
            TextView tv_money = MyUtils.getViewFromVH(convertView, R.id.tv_money);
            TextView tv_month = MyUtils.getViewFromVH(convertView, R.id.tv_month);

            RelativeLayout r_rech = MyUtils.getViewFromVH(convertView, R.id.r_rech);
            tv_money.setText(MyUtils.Integerbl(list.get(position).money) + "元");
            tv_month.setText(list.get(position).title);
            // Background and text colour are reset on every bind, because convertView may be a
            // recycled cell that was highlighted before.
            r_rech.setBackgroundResource(R.drawable.grad_round63);
            tv_money.setTextColor(Color.parseColor("#222222"));
            if (pos == position) {

                tv_money.setTextColor(Color.parseColor("#EC6060"));
                r_rech.setBackgroundResource(R.mipmap.gouxuan);
            }
            // Tapping a cell makes it the selected tier. common1 redraws the price, coupons and
            // amount, and notifyDataSetChanged rebinds every cell so only the new one is
            // highlighted.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    common1();
                    notifyDataSetChanged();//刷新状态
                }
            });
            return convertView;
        }
    }

    //优惠券
    class CoponAdpter extends BaseAdapter {
        @Override
        public int getCount() {
            return couponsInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return couponsInfo.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView =
                        getLayoutInflater().inflate(R.layout.item_rechare, null);
            }
            TextView tv_price = MyUtils.getViewFromVH(convertView, R.id.tv_price);
            TextView tv_tiaojian = MyUtils.getViewFromVH(convertView, R.id.tv_tiaojian);
            tv_price.setText("¥ " + couponsInfo.get(position).deduction);

            TextView tv_type = MyUtils.getViewFromVH(convertView, R.id.tv_type);

            // minimumCharge must parse as a number. A value of 0 shows the no-threshold label; any
            // other value is shown as the spend needed to use the coupon.
            if (Double.parseDouble(couponsInfo.get(position).minimumCharge)==0) {
                tv_tiaojian.setText("无门槛");
            } else {
                tv_tiaojian.setText("满" + couponsInfo.get(position).minimumCharge + "元可用");
            }
            // Patterns 1 and 3 both show the single-item label, and pattern 2 shows the store-wide
            // one.
            if (couponsInfo.get(position).couponsPattern.equals("1")) {
                tv_type.setText("单品券");
            } else if (couponsInfo.get(position).couponsPattern.equals("2")) {
                tv_type.setText("全场券");
            } else if (couponsInfo.get(position).couponsPattern.equals("3")) {
                tv_type.setText("单品券");
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
