/*
 * Shows a daily check-in screen. On creation it sends the user to login if no token is stored.
 * Otherwise it binds the views and fires three posts (user info, sign log, sign rules), whose
 * replies all arrive in returnJsonResult and are told apart by the type codes 4 to 7. The sign log
 * lights one tile per entry for up to seven days and sets the streak text. The rules fill in each
 * day's reward and the seventh-day bonus text. Tapping the button posts a sign-in (type 5) only
 * while its label reads "签到", and a successful reply re-requests the log and user info so the
 * streak and bean count refresh.
 */
package com.lansaria.app.peas;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.SignBean;
import com.lansaria.app.bean.SignResult;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener and JSON result listener, so every request below passes `this` as
 * the callback.
 */
public class SignNewActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    CircleImageView iv_head;
    TextView tv_ew;
    TextView tv_doudou; //亲密豆数量
    ImageView iv_gift;//第七天礼物图标
    TextView tv_sign_sumbit;//签到
    TextView tv_sign;//已连续签到
    ImageView iv_sign;
    TextView tv_one_day;//几天
    TextView tv1;//豆数量
    TextView tv_two_day;
    TextView tv2;
    TextView tv_three_day;
    TextView tv3;
    TextView tv_four_day;
    TextView tv4;
    TextView tv_five_day;
    TextView tv5;
    TextView tv_six_day;
    TextView tv6;
    TextView tv_steve;
    TextView tv8;
    /**
     * Sign-log entries from the latest type-4 reply; cleared before each refill so repeated loads
     * do not pile up entries.
     */
    List<SignBean> list = new ArrayList<>();
    /**
     * Streak count shown in tv_sign: the 1-based position of the last non-null entry among the
     * first seven that the loop visited.
     */
    int day = 0;
    RelativeLayout r_one;
    RelativeLayout r_two;
    RelativeLayout r_three;
    RelativeLayout r_four;
    RelativeLayout r_five;
    RelativeLayout r_six;
    RelativeLayout r_selven;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_new);
        // Returning right after finish() keeps UI() and its three requests from running without a
        // token.
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(SignNewActivity.this, LoginActivity.class));
            finish();
            return;
        }
        UI();
    }

    /**
     * Puts the userId in the URL path and the token as a parameter; the reply is handled as type
     * 6.
     */
    private void getUser_2() {// 根据userId获取用户信息
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.post("https://api.shop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 6, this, false);
    }

    /**
     * Views must be bound before the requests go out, because the result handlers write straight
     * into these fields.
     */
    public void UI() {
        ((TextView) findViewById(R.id.tv_titleitem)).setText("每日签到");
        findViewById(R.id.ima_title_back).setOnClickListener(this);

        iv_head = findViewById(R.id.iv_head);
        tv_ew = findViewById(R.id.tv_ew);
        tv_doudou = findViewById(R.id.tv_doudou);
        tv_sign_sumbit = findViewById(R.id.tv_sign_sumbit);
        tv_sign_sumbit.setOnClickListener(this);
        iv_gift = findViewById(R.id.iv_gift);
        r_one = findViewById(R.id.r_one);
        iv_sign = findViewById(R.id.iv_sign);
        r_two = findViewById(R.id.r_two);
        r_three = findViewById(R.id.r_three);
        r_four = findViewById(R.id.r_four);
        r_five = findViewById(R.id.r_five);
        findViewById(R.id.r_pea).setOnClickListener(this);
        r_six = findViewById(R.id.r_six);
        r_selven = findViewById(R.id.r_r_selven);
        tv_sign = findViewById(R.id.tv_sign);
        tv_sign.setOnClickListener(this);
        tv_one_day = findViewById(R.id.tv_one_day);
        tv1 = findViewById(R.id.tv1);
        tv_two_day = findViewById(R.id.tv_two_day);
        tv2 = findViewById(R.id.tv2);
        tv_three_day = findViewById(R.id.tv_three_day);
        tv3 = findViewById(R.id.tv3);
        tv_four_day = findViewById(R.id.tv_four_day);
        tv4 = findViewById(R.id.tv4);
        tv_five_day = findViewById(R.id.tv_five_day);
        tv5 = findViewById(R.id.tv5);
        tv_six_day = findViewById(R.id.tv_six_day);
        tv6 = findViewById(R.id.tv6);
        tv_steve = findViewById(R.id.tv_steve);
        tv8 = findViewById(R.id.tv8);
        // Each reply comes back through returnJsonResult tagged with the type code given in its
        // post call: 6, 4 and 7 here.
        getUser_2();
        getData();
        getRule();
    }

    /**
     * Reply is handled as type 7, which fills the per-day reward texts and the bonus line.
     */
    private void getRule() {// 获取签到规则
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.post("https://api.shop.example/app/intimacy/rules", this, 7, this, true);
    }

    /**
     * Reply is handled as type 4, which lights the tiles, sets the button state and sets the
     * streak text.
     */
    private void getData() {// 获取签到数据
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.post("https://api.shop.example/app/intimacy/signLog", this, 4, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.r_pea:// 赚取亲密豆
                startActivity(new Intent(SignNewActivity.this, PeasListActivity.class));
                break;
            case R.id.tv_sign_sumbit: // 签到
                // The label doubles as the state flag: once type 4 reports today as signed, it
                // becomes "已签到,明天再来吧~" and taps do nothing.
                if (tv_sign_sumbit.getText().toString().equals("签到")) {
                    sumbit();
                }
                break;
        }
    }

    /**
     * Reply is handled as type 5.
     */
    public void sumbit() {//签到
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.post("https://api.shop.example/app/intimacy/sign", this, 5, this, true);
    }

    @Override
    public void returnJsonResult(String result, int type) {
        // For every type, an empty reply or the literal text "null" is dropped without touching
        // the screen.
        if (!MyUtils.isEmptyString(result) && !"null".equals(result)) {
            if (type == 4) { // getData 获取签到数据
                SignResult bean = JSON.parseObject(result, SignResult.class);
                if (bean.isSuccess()) {
                    list.clear();
                    list.addAll(bean.data.signLogs);
                    // Switches both the icon and the button; the button text set here is what
                    // onClick checks before allowing a sign-in.
                    if (bean.data.todaySigned) { //已签到
                        iv_sign.setImageResource(R.mipmap.ajun_yiqiandao);
                        tv_sign_sumbit.setBackgroundResource(R.drawable.textview_login);
                        tv_sign_sumbit.setText("已签到,明天再来吧~");
                        tv_sign_sumbit.setTextColor(Color.parseColor("#9398A1"));
                    } else {
                        iv_sign.setImageResource(R.mipmap.ajun_weiqiandao);
                        tv_sign_sumbit.setBackgroundResource(R.mipmap.button);
                        tv_sign_sumbit.setText("签到");
                        tv_sign_sumbit.setTextColor(Color.parseColor("#ffffff"));
                    }
                    // Position j lights tile j+1. Entries past index 6 match no case and are
                    // ignored, and null entries leave their tile and day unchanged. Example: three
                    // non-null entries light tiles 1 to 3, set day to 3 and show "已连续签到 3天".
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) != null) {
                            switch (j) {
                                case 0:
                                    day = 1;
                                    r_one.setBackgroundResource(R.drawable.grad_round37);
                                    common(tv_one_day, tv1);
                                    break;
                                case 1:
                                    day = 2;
                                    r_two.setBackgroundResource(R.drawable.grad_round37);
                                    common(tv_two_day, tv2);
                                    break;
                                case 2:
                                    day = 3;
                                    r_three.setBackgroundResource(R.drawable.grad_round37);
                                    common(tv_three_day, tv3);
                                    break;
                                case 3:
                                    day = 4;
                                    r_four.setBackgroundResource(R.drawable.grad_round37);
                                    common(tv_four_day, tv4);
                                    break;
                                case 4:
                                    day = 5;
                                    r_five.setBackgroundResource(R.drawable.grad_round37);
                                    common(tv_five_day, tv5);
                                    break;
                                case 5:
                                    day = 6;
                                    r_six.setBackgroundResource(R.drawable.grad_round37);
                                    common(tv_six_day, tv6);
                                    break;
                                case 6:
                                    day = 7;
                                    // Only the seventh tile also swaps the gift icon.
                                    iv_gift.setImageResource(R.mipmap.qinmidoudai11);
                                    r_selven.setBackgroundResource(R.drawable.grad_round37);
                                    common(tv_steve, tv8);
                                    break;
                            }

                        }
                    }
                    // With an empty log the loop sets nothing, so day keeps its earlier value (0
                    // on the first load).
                    tv_sign.setText("已连续签到 " + day + "天");
                }
            } else if (type == 5) { // 签到
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // After a success, the log is re-fetched to update the tiles and button, and
                    // the user info is re-fetched to update the bean count.
                    if (resultJson.getBoolean("success")) {
                        ToastUtils.showCustomToast(SignNewActivity.this, "签到成功");
                        getData();
                        getUser_2();
                    } else {
                        // On failure, the server's own message is shown.
                        ToastUtils.showCustomToast(SignNewActivity.this, resultJson.getString("message"));
                    }
                } catch (Exception e) {
                    // A malformed reply or missing key is only logged; the screen stays as it was.
                    e.printStackTrace();
                }
            } else if (type == 6) { // 获取用户信息
                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.getBoolean("success")) {
                        resultJson.getJSONObject("data").getString("avatar");
                        //加载头像
                        Glide.with(this).load(resultJson.getJSONObject("data").getString("avatar")).error(R.mipmap.moren).into(iv_head);
                        // Both values are cached in SPUtils, and the bean count text is then read
                        // back from that stored value.
                        SPUtils.setValues("friendsQualified", resultJson.getJSONObject("data").getString("friendsQualified"));
                        SPUtils.setValues("intimacyNumber", resultJson.getJSONObject("data").getString("intimacyNumber"));
                        tv_doudou.setText(SPUtils.getSValues("intimacyNumber"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 7) { // 签到规则
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        String intimacyRule = null;
                        // Looks for the entry whose intimacyChangeType is "2"; if several match,
                        // the last wins. If none match, intimacyRule stays null, parsing it below
                        // fails, and the catch leaves the texts unchanged.
                        for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                            if (jsonObject.getJSONArray("data").getJSONObject(i).getString("intimacyChangeType").equals("2")) {
                                intimacyRule = jsonObject.getJSONArray("data").getJSONObject(i).getString("signRule");//签到规则
                            }
                        }
                        // Keys "0" to "6" hold the rewards for tiles 1 to 7; key "7" holds the
                        // seven-day bonus as "min~max".
                        JSONObject signRule = new JSONObject(intimacyRule);
                        tv1.setText(signRule.getString("0") + "亲密豆");
                        tv2.setText(signRule.getString("1") + "亲密豆");
                        tv3.setText(signRule.getString("2") + "亲密豆");
                        tv4.setText(signRule.getString("3") + "亲密豆");
                        tv5.setText(signRule.getString("4") + "亲密豆");
                        tv6.setText(signRule.getString("5") + "亲密豆");
                        tv8.setText(signRule.getString("6") + "亲密豆");
                        // Example: "10~10" gives equal bounds, so the text reads
                        // "连续签到7天额外获得10亲密豆"; "5~20" reads "…额外获得最多20亲密豆". A value without "~"
                        // throws, and the catch keeps the day texts already set.
                        if ((Double.parseDouble(signRule.getString("7").split("~")[0])) == (Double.parseDouble(signRule.getString("7").split("~")[1]))) {
                            tv_ew.setText("连续签到7天额外获得" + signRule.getString("7").split("~")[0] + "亲密豆");
                        } else {
                            tv_ew.setText("连续签到7天额外获得最多" + signRule.getString("7").split("~")[1] + "亲密豆");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Turns a signed tile's day label and reward label white. Nothing turns them back, so within
     * one screen's life tiles only gain highlight.
     */
    public void common(TextView t, TextView t1) {
        t.setTextColor(Color.parseColor("#ffffff"));
        t1.setTextColor(Color.parseColor("#ffffff"));
    }

}
