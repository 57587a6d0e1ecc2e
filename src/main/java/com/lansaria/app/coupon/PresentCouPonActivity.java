/*
 * Lets the signed-in user give one of their coupons to another user found by mobile number. On
 * start it shows the coupon details passed in the intent and asks for the user's own profile
 * (request 4), whose mobile is stored in phone22. Each edit of the number field clears the chosen
 * recipient, and once the field holds 11 characters it looks the number up (request 12); a
 * matching reply fills the recipient card and id. Tapping the send view compares the card's number
 * with phone22 before sumbit posts the transfer (request 13). All three replies come back through
 * returnJsonResult, which branches on the request code.
 */
package com.lansaria.app.coupon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.UserBean;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PresentCouPonActivity extends BaseActivity implements View.OnClickListener,
        MyPostUtil.OnJsonResultListener {
    EditText et;RelativeLayout r_user;
    TextView tv_my_name,tv_phone,tv_condtion,tv_name,tv_title,tv_price,tv99;
    CircleImageView iv_head;
    /**
     * id holds the recipient's user id and is only set by a successful lookup with a non-empty
     * mobile; any edit of the number clears it, and while it is null no transfer is sent.
     */
    String title,name,condtion,price,id;
    List<UserBean> userBeans = new ArrayList<>();
    /**
     * Mobile number of the signed-in user, filled only by a successful reply to request 4, and
     * compared with the recipient card's number when the send view is tapped.
     */
    public String phone22;
    /**
     * Only onTextChanged acts. It runs for every keystroke, paste or deletion in et, so the
     * recipient is looked up again each time the length returns to 11.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            id = null;
            // search automatically once a full 11-digit phone number is entered
            if (et.length() == 11 ){
                // getUser_2 reads et's text itself, so the value sent is the 11-character text
                // present at this moment.
                getUser_2();
            }else {
                // Any other length hides the previous match, and the recipient id from that match
                // has been cleared.
                r_user.setVisibility(View.GONE);
                tv99.setText("输入完整手机号后将自动搜索");
                tv99.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_change);
        UI();
    }

    /**
     * Id of the coupon being given away, read from the intent and sent unchanged with the
     * transfer.
     */
    String userCouponsId;
    /**
     * Reads the coupon's display fields from the launching intent; an absent extra comes back null
     * and is shown as such. The profile request at the end is what fills phone22.
     */
    public void UI(){
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        condtion = getIntent().getStringExtra("condtion");
        price = getIntent().getStringExtra("price");
        userCouponsId = getIntent().getStringExtra("userCouponsId");
        et = findViewById(R.id.et);
        et.addTextChangedListener( mTextWatcher );
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        findViewById(R.id.tv_go).setOnClickListener(this);
        tv_titleitem.setText("转赠优惠券");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        tv99 = findViewById(R.id.tv99);
        tv_my_name = findViewById(R.id.tv_my_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_head = findViewById(R.id.iv_head);
        r_user = findViewById(R.id.r_user);
        tv_condtion = findViewById(R.id.tv_condtion);
        tv_name = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        tv_price.setText(price);
        tv_title.setText(title);
        tv_condtion.setText(condtion);
        tv_name.setText(name);
        getUser2();
    }

    /**
     * Looks up the recipient by the current number in et, with the user's own token and id; the
     * reply arrives as request code 12.
     */
    public void getUser_2(){
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("phoneNum", et.getText().toString());
        myPostUtil.post(Constans.getUserByMobile,PresentCouPonActivity.this,12,this,true);
    }

    /**
     * Fetches the signed-in user's own profile by the stored userId; the reply arrives as request
     * code 4.
     */
    private void getUser2(){
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://app.example/app/user/get/" + SPUtils.getSValues("userId"),PresentCouPonActivity.this,4,this,true);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ima_title_back:
               finish();
                break;
            case R.id.tv_go:
                // The comparison uses the number on the recipient card, not the field. The card
                // keeps showing its last match after an edit, so the id check in sumbit is what
                // blocks sending to a stale match.
                if (phone22.equals( tv_phone.getText().toString() )){
                    ToastUtils.showCustomToast(PresentCouPonActivity.this, "不能赠送自己");
                }else {
                    sumbit();
                }

                break;
        }
    }

    public void sumbit(){
        // id is null after any edit of the number and is empty only if a matching reply held an
        // empty id; both cases stop here with the not-found message.
        if (TextUtils.isEmpty(id)){
            ToastUtils.showCustomToast(PresentCouPonActivity.this, "用户不存在");
            return;
        }
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        // Sends the user returned by the lookup of the number currently entered.
        myPostUtil.pS("transferUserId", id);
        myPostUtil.pS("userCouponsId", userCouponsId);
        myPostUtil.post("https://app.example/app/coupons/transferCoupons",PresentCouPonActivity.this,13,this,true);
    }

    @Override
    public void returnJsonResult(String json, int method_id) {
        // An empty reply or the literal text null is ignored for every request code, leaving the
        // screen unchanged.
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (method_id){
                case 12:
                    try{
                        JSONObject jsonObject = new JSONObject(json);
                        // A reply for a number no longer in the field is dropped, as on the
                        // recharge screen.
                        if (jsonObject.getBoolean("success") && et.getText().toString().equals(jsonObject.getJSONObject("data").getString("mobile"))) {
                            r_user.setVisibility(View.VISIBLE);
                            tv99.setVisibility(View.GONE);
                            if (TextUtils.isEmpty( jsonObject.getJSONObject("data").getString("mobile") )){
                                r_user.setVisibility(View.GONE);
                                tv99.setText("用户不存在");
                                tv99.setVisibility(View.VISIBLE);
                            }else {
                                tv_my_name.setText( jsonObject.getJSONObject("data").getString("nickName") );
                                tv_phone.setText( jsonObject.getJSONObject("data").getString("mobile") );
                                // The only place id is set, so a transfer always goes to the user
                                // last shown on the card for the number now in the field.
                                id = jsonObject.getJSONObject("data").getString("id");
                                Glide.with(this).load(jsonObject.getJSONObject("data").getString("avatar")).error(R.mipmap.moren).into(iv_head);
                            }
                        }
                    }catch (Exception e){
                        // Any parse failure, such as a missing data object or field, hides the
                        // card and shows the not-found hint instead.
                        r_user.setVisibility(View.GONE);
                        tv99.setText("用户不存在");
                        tv99.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    try{
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getBoolean("success")) {
                            // Sets a static flag on MyCouponActivity before this screen closes.
                            MyCouponActivity.isResh = true;
                            ToastUtils.showCustomToast(PresentCouPonActivity.this, "赠送成功");
                            finish();
                        }else {
                            // On a failed transfer the server's message is shown and the screen
                            // stays open, keeping the chosen recipient.
                            ToastUtils.showCustomToast(PresentCouPonActivity.this, jsonObject.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try{
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getBoolean("success")) {
                            phone22 = jsonObject.getJSONObject("data").getString("mobile");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }
}
