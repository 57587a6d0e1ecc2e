/*
 * Lets a logged-in user apply for recommender status and shows the recommender background image.
 * Without a stored token it redirects to LoginActivity and stops. Otherwise UI builds the info
 * dialog and sends two posts, one for the user record and one for the background image. Each post
 * carries a request code (4 user, 6 apply, 8 image) that returnJsonResult switches on. The apply
 * button acts only while bonusLevel is 0 or less: a qualified user submits the application, and
 * anyone else sees the dialog with linearLayout8 hidden.
 */
package com.lansaria.app.recommend;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_btn;
    ImageView iv_bg;
    /**
     * Built once by pop, shown from onClick, and dismissed by either of its two buttons.
     */
    Dialog dlgm1;
    TextView tv_name;
    public String friendsQualifiedLevel;
    LinearLayout linearLayout8;
    LinearLayout linearLayout9;
    /**
     * Recommender level from the user record. It stays 0 until that reply arrives, so an early tap
     * is handled as not yet a recommender.
     */
    int bonusLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        if (TextUtils.isEmpty(SPUtils.getTK())) {
            startActivity(new Intent(RecommendActivity.this, LoginActivity.class));
            finish();
            // The return keeps UI from running after finish, so no requests are sent for a
            // logged-out user.
            return;
        }
        UI();
    }

    private void UI() {
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        findViewById(R.id.tv_shuoming).setOnClickListener(this);

        tv_btn.setOnClickListener(this);

        tv_titleitem.setText("申请成为推荐官");
        pop();
        getUser_2();
        getData();// 获取推荐官背景图
    }

    private void getData() {
        MyPostUtil detail = MyUtils.creat();
        detail.pS("token", SPUtils.getTK());
        // Request code 8 routes the reply to the background-image branch of returnJsonResult.
        detail.post("https://app.shop.example/app/user/bonusImage", this, 8, this, true);
    }

    private void pop() {
        dlgm1 = new Dialog(this, R.style.mydlgstyle);
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_recommend_pop, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_know = (TextView) view.findViewById(R.id.tv_know);
        linearLayout8 = (LinearLayout) view.findViewById(R.id.linearLayout8);
        linearLayout9 = (LinearLayout) view.findViewById(R.id.linearLayout9);
        tv_name = (TextView) view.findViewById(R.id.tv_name);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }

            }
        });
        tv_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dlgm1 != null) {
                    dlgm1.dismiss();
                }

            }
        });
        dlgm1.setContentView(view);
    }

    private void getUser_2() {

        MyPostUtil ord = MyUtils.creat();
        ord.pS("token", SPUtils.getTK());
        // The user id from preferences is appended to the path, and the reply arrives under code
        // 4.
        ord.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), this, 4, this, true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_btn:
                // A user whose bonusLevel is already 1 or more gets no action, and the button text
                // says so once the user record has loaded.
                if (bonusLevel <= 0) {

                    if (ismenbel) {
                        sumbit();
                    } else {
                        linearLayout8.setVisibility(View.GONE);

                        if (dlgm1 != null) {

                            dlgm1.show();
                        }
                    }

                }
                break;
            case R.id.tv_shuoming:
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", "https://www.shop.example/bonusdescription/index.html");
                intent.putExtra("title", "推荐官说明");
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    private void sumbit() {

        MyPostUtil ord = MyUtils.creat();
        ord.pS("token", SPUtils.getTK());
        ord.pS("userId", SPUtils.getSValues("userId"));
        // The reply arrives under code 6.
        ord.post("https://app.shop.example/app/userProperty/userBonusSave", this, 6, this, true);


    }

    @Override
    public void returnJsonResult(String json, int type) {
        // Empty replies and the literal text null are ignored for every request code.
        if (!MyUtils.isEmptyString(json) && !"null".equals(json)) {
            switch (type) {
                case 4:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // friendsQualified is written to preferences and then read back.
                            // friendsQualifiedLevel is only read, so it holds whatever was stored
                            // earlier.
                            SPUtils.setValues("friendsQualified", jsonObject.getJSONObject("data").getString("friendsQualified"));
                            friendsQualified = SPUtils.getSValues("friendsQualified");
                            friendsQualifiedLevel = SPUtils.getSValues("friendsQualifiedLevel");
                            bonusLevel = jsonObject.getJSONObject("data").getInt("bonusLevel");
                            tv_name.setText("亲爱的会员" + jsonObject.getJSONObject("data").getString("nickName"));
                            // Marks the user as qualified only when friendsQualified is non-empty
                            // and not 0; for example, 2 qualifies, while 0 or an empty value does
                            // not.
                            if (!TextUtils.isEmpty(friendsQualified) && (TextUtils.isEmpty(friendsQualified) || !friendsQualified.equals("0"))) {
                                ismenbel = true;
                            } else {
                                ismenbel = false;
                            }
                            // Level 1 or above relabels the button, and the bonusLevel guard in
                            // onClick then makes taps do nothing.
                            if (bonusLevel >= 1) {
                                tv_btn.setText("您已是推荐官");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // Refetching the user refreshes bonusLevel and the button label after
                            // a successful application.
                            getUser_2();
                        } else {
                            // On failure, the server's message is shown as a toast.
                            ToastUtils.showCustomToast(this, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    try {
                        JSONObject order = new JSONObject(json);
                        // The data field is a path appended to the picture host; the bundled image
                        // shows while loading and on error.
                        Glide.with(this).load("https://picture.shop.example" + order.getString("data")).placeholder(R.mipmap.tuijianguan1).error(R.mipmap.tuijianguan1).into(iv_bg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }


}
