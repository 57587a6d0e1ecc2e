/*
 * UI wires the title and four rows, and shows log-out only when a token is stored. onClick opens
 * the log list, opens the agreement or privacy URL in WebviewActivity with an empty title, or logs
 * out. logOut blanks every stored key in LOGIN_KEYS, cancels the home timer, calls
 * AiYiApplication.exit() and finishes the home activity, then starts login and finishes itself.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.framge.HomeFragment;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;

/**
 * Settings: the update log, the user agreement and privacy pages, and log-out (shown only while
 * logged in).
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every key listed here is blanked on log-out. A session value that is not listed keeps its
     * stored value.
     */
    private static final String[] LOGIN_KEYS = {"token", "userId", "shopId", "shopName", "time",
            "distance", "startTime", "endTime", "latitude", "longitude", "deliveryArea",
            "deliveryStartTime", "deliveryEndTime", "friendsQualified", "intimacyNumber", "nickName"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        UI();
    }

    public void UI() {
        ((TextView) findViewById(R.id.tv_titleitem)).setText("设置");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        findViewById(R.id.tv_log).setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
        findViewById(R.id.tv_yinshi).setOnClickListener(this);
        View tv_out = findViewById(R.id.tv_out);
        tv_out.setOnClickListener(this);
        // Decided once, when the screen is built. The row's visibility does not change while the
        // screen stays open.
        tv_out.setVisibility(TextUtils.isEmpty(SPUtils.getTK()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.tv_log:
                startActivity(new Intent(this, LogListActivity.class));
                break;
            case R.id.tv_xieyi:
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", Constans.registerProtocol);
                intent.putExtra("title", "");
                startActivity(intent);
                break;
            case R.id.tv_yinshi:
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", Constans.privacyPolicie);
                intent.putExtra("title", "");
                startActivity(intent);
                break;
            case R.id.tv_out:
                logOut();
                break;
        }
    }

    /**
     * Blanks the stored session and location values, stops the home timer, closes the app's
     * screens and opens login, as the account page does after its log-off.
     */
    public void logOut() {
        for (String key : LOGIN_KEYS) {
            // Keys are set to empty strings rather than removed, so code that reads them
            // afterwards gets "".
            SPUtils.setValues(key, "");
        }
        ToastUtils.showCustomToast(this, "已退出登录!");
        // Both the static timer and HomeActivity.homeActivity are checked for null before use.
        if (HomeFragment.timer != null) {
            HomeFragment.timer.cancel();
        }
        AiYiApplication.exit();
        if (HomeActivity.homeActivity != null) {
            HomeActivity.homeActivity.finish();
        }
        // Login is started from this activity before it finishes itself.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
