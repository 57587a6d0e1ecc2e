/*
 * Shows the details of one version. On creation it reads the "id" extra and posts it, with the
 * stored token and user id, to the version detail endpoint. When the reply for request code 1
 * arrives, returnJsonResult fills the version label and the content text. The back button only
 * finishes the activity.
 */
package com.lansaria.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;

import org.json.JSONObject;

public class LogDetailActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_version;
    TextView tv_content;
    /**
     * Version id taken from the intent's "id" extra and sent as versionId; getStringExtra gives
     * null if the caller set no such extra.
     */
    public String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_detail);
        UI();
    }


    public void UI() {
        TextView tv_title = findViewById(R.id.tv_titleitem);
        tv_title.setText("更新详情");
        id = getIntent().getStringExtra("id");
        tv_version = findViewById(R.id.tv_version);
        tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        // The views are bound before the request is sent, since the reply callback writes into
        // tv_version and tv_content.
        getData();
    }


    private void getData() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("versionId", id);
        //访问网络的方法
        post.post("https://shop.example/app/sys/getVersionDetail", LogDetailActivity.this, 1, LogDetailActivity.this, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back: {
                finish();
            }
            break;
        }
    }

    @Override
    public void returnJsonResult(String json, int RequestCODE) {
        // Empty replies and the literal text "null" are dropped, and the views keep their layout
        // defaults.
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        if ("null".equals(json)) {
            return;
        }
        if (RequestCODE == 1) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing success or data key throws JSONException; the catch only prints it, so
                // the screen stays blank.
                boolean b = jsonObject.getBoolean("success");
                if (b) {
                    String s = jsonObject.getJSONObject("data").getString("versionNo");
                    String renewContent = jsonObject.getJSONObject("data").getString("renewContent");
                    String renewDate = jsonObject.getJSONObject("data").getString("renewDate");
                    // The last character of versionNo becomes the final part, so "123" with date D
                    // shows "v1.12.3(D)". An empty versionNo throws inside substring, which the
                    // catch below absorbs.
                    tv_version.setText("v1."+s.substring(0,s.length()-1)+"."+s.substring(s.length()-1)+"("+renewDate+")");
                    tv_content.setText(renewContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
