/*
 * Resets the account password, then signs straight in with the new one. The intent's flag selects
 * the mode: "0" resets by phone number and SMS code, and any other value resets the stored
 * "phonever" number using the token captured at start. Submitting posts resetPwd (request code 2).
 * On success returnJsonResult posts loginByPwd with the MD5 of the password (code 6), and a
 * successful login stores the session values, records the number and password in the "telStr"
 * history and opens HomeActivity. SMS requests use code 1 and start a 60-second CountDownTimer
 * that writes the remaining time into Constans.msw_Time.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.TelBean;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.MD5;
import com.lansaria.app.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    private EditText mUser;
    private EditText mYanZM;
    private TextView mCount;
    private EditText mPsw;
    /**
     * The running countdown; a new timer is made on each code request.
     */
    private MyCount mc;
    private View mGetYZM;
    private String code;

    private String flag;
    private String yzxlh;
    /**
     * The token as it was on entry, kept for Next1 after the stored copy is blanked.
     */
    public String token;
    /**
     * The typed new password, kept for the follow-up login and written into storage when that
     * login succeeds.
     */
    public String psw;
    String hex_md5;

    RelativeLayout relativeLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Because this is zeroed before initUI runs DownTime, the screen opens with the idle label
        // rather than a resumed countdown.
        Constans.msw_Time = 0;
        token = SPUtils.getTK();
        // The stored token is blanked for the whole flow; a successful login in returnJsonResult
        // writes the new one.
        SPUtils.setValues("token", "");
        initUI();
    }

    private void initUI() {
        ((ImageView) findViewById(R.id.ima_title_back)).setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.tv_titleitem);
        tv.setText(getIntent().getStringExtra("title"));

        // Both modes compare against flag with equals, so callers must put a "flag" extra in the
        // intent.
        flag = getIntent().getStringExtra("flag");

        mUser = (EditText) findViewById(R.id.edt_zhuce_zhanghao);
        mYanZM = (EditText) findViewById(R.id.edt_zhuce_yanzhengma);
        mPsw = (EditText) findViewById(R.id.edt_zhuce_mima);

        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

        mCount = (TextView) findViewById(R.id.tv_shoujizhaohui_jishi);

        findViewById(R.id.tv_phone).setOnClickListener(this);
        mCount.setOnClickListener(this);

        mGetYZM = findViewById(R.id.lay_shoujizhaohui_huoquyanzhengma);
        mGetYZM.setOnClickListener(this);

        RelativeLayout r4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        findViewById(R.id.lay_shoujizhaohui_tijiao).setOnClickListener(this);

        DownTime();

        // Flag "1" hides the r4 and relativeLayout2 rows, locks the phone field and fills it from
        // "phonever". Any other value leaves every field editable.
        if (flag.equals("1")) {
            r4.setVisibility(View.GONE);
            mUser.setFocusable(false);
            mUser.setFocusableInTouchMode(false);
            relativeLayout2.setVisibility(View.GONE);
            mUser.setText(SPUtils.getSValues("phonever"));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            // Both the countdown label and the layout button request a code; the timer disables
            // them while it runs.
            case R.id.tv_shoujizhaohui_jishi:// 获取验证码  重新获取
                getCode();
                break;
            case R.id.lay_shoujizhaohui_huoquyanzhengma:// 获取验证码
                getCode();
                break;
            case R.id.tv_phone://客服
                MyUtils.Dial(this, "13000000000");
                break;
            case R.id.lay_shoujizhaohui_tijiao:
                // Location is started before each submission. Exceptions from startLocation are
                // caught, so the reset still proceeds.
                Constans.isLoc = true;
                try {
                    AiYiApplication.mlocationClient.startLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Flag "0" goes through the full SMS check; any other value uses Next1 with the
                // saved token and an empty code.
                if (flag.equals("0")) {
                    Next();
                } else {
                    Next1();
                }
                break;
        }
    }

    /**
     * 忘记密码
     */
    private void Next() {
        // Stored in the phone field because the code 2 branch reads it again to log in. Checks run
        // in this order: empty, exactly 11 characters, code present, then password.
        phone = mUser.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showCustomToast(this,"手机号码不能为空！");
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showCustomToast(this,"请填写正确的手机号码！");
            return;
        }
        String yzm = mYanZM.getText().toString();
        if (TextUtils.isEmpty(yzm.trim())) {
            ToastUtils.showCustomToast(this,"验证码不能为空！");
            return;
        }
        psw = mPsw.getText().toString();
        if (TextUtils.isEmpty(psw.trim())) {
            ToastUtils.showCustomToast(this,"密码不能为空！");
            return;
        }
        // Length is measured on the untrimmed text, so surrounding spaces count toward the six
        // characters.
        if (psw.length()<6){
            ToastUtils.showCustomToast(this,"设置新密码至少6位");
            return;
        }
        // The password is sent here as typed; it is hashed only for the later login. The token is
        // sent empty.
        MyPostUtil util = MyUtils.creat();
        util.pS("mobile", phone);
        util.pS("pwd", psw);
        util.pS("smsCode", yzm);
        util.pS("token", "");
        util.post("https://api.shop.example/app/login/resetPwd", this, 2, this, true);
    }

    /**
     * Skips the phone and code checks; the number comes from storage and the token captured in
     * onCreate authorises the reset.
     */
    private void Next1() {
        psw = mPsw.getText().toString();
        if (TextUtils.isEmpty(psw.trim())) {
            ToastUtils.showCustomToast(this,"密码不能为空！");
            return;
        }
        if (psw.length()<6){
            ToastUtils.showCustomToast(this,"设置新密码至少6位");
            return;
        }
        MyPostUtil util = MyUtils.creat();
        util.pS("mobile", SPUtils.getSValues("phonever"));
        util.pS("pwd", psw);
        util.pS("token", token);
        util.pS("smsCode", "");
        util.post("https://api.shop.example/app/login/resetPwd", this, 2, this, true);
    }

    @Override
    public void returnJsonResult(String json, int what) {
        // what is the request code given to post: 1 is the SMS send, 2 the reset and 6 the login.
        // "1000" is the success code in every branch.
        if (MyUtils.isEmptyString(json)) return;
        switch (what) {
            case 1:
                try {
                    JSONObject jo = new JSONObject(json);
                    String code = jo.getString("code");
                    if (code.equals("1000")) {
                        ToastUtils.showCustomToast(this,"获取验证码成功,请注意查收!");
                    } else {
                        ToastUtils.showCustomToast(this, "" + jo.getString("msg"));
                    }
                } catch (JSONException e) {}
                break;
            case 2:
                try {
                    JSONObject jo = new JSONObject(json);
                    String code = jo.getString("code");
                    if (code.equals("1000")) {
                        // A successful reset starts a login at once. The account is the typed
                        // phone in mode "0" and "phonever" otherwise, and the password goes as
                        // MD5.hex_md5 of the new password.
                        MyPostUtil util = MyUtils.creat();
                        if (flag.equals("0")) {
                            util.pS("arg", phone);
                        }else{
                            util.pS("arg", SPUtils.getSValues("phonever"));
                        }
                        util.pS("pwd", MD5.hex_md5(psw));
                        util.post("https://api.shop.example/app/login/loginByPwd", this, 6, this, true);

                    } else {
                        ToastUtils.showCustomToast(this, "" + jo.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    JSONObject jo = new JSONObject(json);
                    String code = jo.getString("code");
                    if (code.equals("1000")) {
                        // Session flags and the token are set before the remaining fields are
                        // read. nickName has its own try, so a missing value does not stop the
                        // login.
                        Constans.isHomeResh = true;
                        Constans.isLogin = true;
                        Constans.isHome = true;
                        SPUtils.setValues("token",jo.getJSONObject("data").getString("token"));
                        SPUtils.setValues("userId",jo.getJSONObject("data").getJSONObject("user").getString("id"));
                        Constans.isLoginRe = true;
                        SPUtils.setValues("phone", jo.getJSONObject("data").getJSONObject("user").getString("mobile"));
                        try {
                            SPUtils.setValues("nickName", jo.getJSONObject("data").getJSONObject("user").getString("nickName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SPUtils.setValues("psw", psw);
                        // Closes a still-open LoginActivity, so Back from home does not return to
                        // it.
                        if (LoginActivity.loginActivity != null) {
                            LoginActivity.loginActivity.finish();
                        }
                        // If friendsQualified is missing, the outer catch stops here, so
                        // HomeActivity is not opened even though the token is already saved.
                        SPUtils.setValues("friendsQualified", jo.getJSONObject("data").getJSONObject("user").getString("friendsQualified"));
                        try {
                            WritePhone(jo.getJSONObject("data").getJSONObject("user").getString("mobile"), psw, "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    } else {
                        ToastUtils.showCustomToast(this, jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Reads the history and, if an entry matches both phone and flag, removes it and appends a
     * fresh one, which moves it to the end. Otherwise a new entry is added after the last one is
     * checked. For example, [A/0, B/0] written with A/0 becomes [B/0, A/0]. The list is then saved
     * as "phone,pas,flag;" for each entry.
     */
    private void WritePhone(String phone, String pas, String flag) {
        List<TelBean> teL = ReadPhone();//读取历史
        if (teL.size() > 0) {
            for (int i = 0; i < teL.size(); i++) {
                if (teL.get(i).getPhone().equals(phone) && teL.get(i).getFlag().equals(flag)) {
                    teL.remove(i);
                    TelBean telBean = new TelBean();
                    telBean.setPhone(phone);
                    telBean.setPas(pas);
                    telBean.setFlag(flag);
                    teL.add(telBean);
                    break;
                } else {
                    if (i == teL.size() - 1) {
                        TelBean telBean = new TelBean();
                        telBean.setPhone(phone);
                        telBean.setPas(pas);
                        telBean.setFlag(flag);
                        teL.add(telBean);
                    }
                }
            }
        } else {
            TelBean telBean = new TelBean();
            telBean.setPhone(phone);
            telBean.setPas(pas);
            telBean.setFlag(flag);
            teL.add(telBean);
        }
        String teS = "";
        for (int i = 0; i < teL.size(); i++) {
            teS = teS + teL.get(i).getPhone() + "," + teL.get(i).getPas() + "," + teL.get(i).getFlag() + ";";
        }
        SPUtils.setValues("telStr", teS);
    }


    /**
     * Splits the stored string on ";" and each entry on ",". An entry with fewer than three fields
     * throws inside the try, and parsing stops with the entries read so far. An empty string
     * splits into one empty entry, so the result is an empty list.
     */
    private List<TelBean> ReadPhone() {
        List<TelBean> teL = new ArrayList<>();
        try {
            String teS = SPUtils.getSValues("telStr");
            String[] ss = teS.split(";");
            if (ss.length > 0) {
                for (int i = 0; i < ss.length; i++) {
                    String[] sss = ss[i].split(",");
                    TelBean telBean = new TelBean();
                    telBean.setPhone(sss[0]);
                    telBean.setPas(sss[1]);
                    telBean.setFlag(sss[2]);
                    teL.add(telBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return teL;
    }

    /**
     * Written by Next and read by the code 2 branch when it builds the login request.
     */
    String phone;

    /**
     * 获取验证码
     */
    private void getCode() {
        // Length is checked on the untrimmed text, so exactly 11 characters are required.
        String number = mUser.getText().toString();
        if (TextUtils.isEmpty(number.trim())) {
            ToastUtils.showCustomToast(this,"手机号不能为空！");
            return;
        }
        if (number.length() != 11) {
            ToastUtils.showCustomToast(this,"请填写正确的手机号码！");
            return;
        }

        // The countdown starts before the request is sent, so it runs even if sending the SMS
        // fails.
        startTime();
        MyPostUtil util = MyUtils.creat();
        util.pS("phone", number);
        util.pS("type", "forgetPasswdMobileValidCode");
        util.post("https://api.shop.example/app/login/sendSmsCode", this, 1, this, true);
    }

    //获取验证码  计时
    private void startTime() {
        // 60 seconds, ticking once per second.
        mc = new MyCount(1000 * 60, 1000);
        mc.start();
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // Clears the shared remaining time and enables both code controls again.
            Constans.msw_Time = 0;
            mCount.setTextColor(Color.parseColor("#FF642C"));
            mCount.setText("重新获取");
            mGetYZM.setClickable(true);
            mCount.setClickable(true);
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            mCount.setTextColor(Color.parseColor("#9F9F9F"));
            // For example, 59000 ms left shows "59s". The remaining milliseconds also go into
            // Constans.msw_Time.
            mCount.setText(millisUntilFinished / 1000 + "s");
            Constans.msw_Time = millisUntilFinished;
            mGetYZM.setClickable(false);
            mCount.setClickable(false);
        }
    }

    private void DownTime() {
        // Resumes a countdown with the remaining milliseconds if some are recorded; otherwise
        // shows the idle "获取验证码" label and enables it.
        if (Constans.msw_Time > 0) {
            mc = new MyCount(Constans.msw_Time, 1000);
            mc.start();
        } else {
            mCount.setTextColor(Color.parseColor("#EC6060"));
            mCount.setText("获取验证码");
            mCount.setClickable(true);
        }
    }
}
