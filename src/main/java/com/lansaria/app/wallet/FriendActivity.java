/*
 * Looks up one user by the phone number typed into the search box and shows the match in a list. A
 * TextWatcher shows or hides the clear icon as the box fills or empties. The search button posts
 * the number with request code 12, and returnJsonResult either puts the single returned user into
 * userBeans and attaches a fresh adapter or, when parsing throws, shows the empty view. The inner
 * adapter renders avatar, nickname and a level label from userBeans.
 */
package com.lansaria.app.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on layout ids listview, et_soso, r_emty, tv_x, iv_delete and tv_soso, which UI() must
 * find before any click or reply uses them.
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    ListView listView;
    TextView tv_x;
    EditText et_soso;
    ImageView iv_delete;
    RelativeLayout r_emty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        UI();
    }

    public void UI() {
        TextView tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("选择好友");
        listView = findViewById(R.id.listview);
        et_soso = findViewById(R.id.et_soso);
        r_emty = findViewById(R.id.r_emty);
        tv_x = findViewById(R.id.tv_x);
        iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        findViewById(R.id.tv_soso).setOnClickListener(this);
        et_soso.addTextChangedListener(mTextWatcher);

    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than the Editable argument; both hold the same text here.
            if (!TextUtils.isEmpty(et_soso.getText().toString())) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sends the phone number exactly as typed, without trimming; the reply comes back with request
     * code 12.
     */
    public void getData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("userId", SPUtils.getSValues("userId"));
        myPostUtil.pS("phoneNum", et_soso.getText().toString());
        myPostUtil.post(Constans.getUserByMobile, this, 12, this, true);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ima_title_back) {
            finish();
        } else if (id == R.id.iv_delete) {
            et_soso.setText("");
        } else if (id == R.id.tv_soso) {
            // An empty box only shows a toast, so no request is sent.
            if (TextUtils.isEmpty(et_soso.getText().toString())) {
                ToastUtils.showCustomToast(FriendActivity.this, "请输入手机号码");
            } else {
                getData();
            }

        }
    }

    List<UserBean> userBeans = new ArrayList<>();

    @Override
    public void returnJsonResult(String result, int requestCode) {
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }
        if (requestCode == 12) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // data is parsed before success is checked; a reply without a "data" object
                // throws, and the catch shows the empty view. A reply with data but success false
                // changes nothing, so the previous result stays visible.
                UserBean userBean = JSON.parseObject(jsonObject.getJSONObject("data").toString(), UserBean.class);
                if (jsonObject.getBoolean("success")) {
                    // Clearing first keeps the list at one user, so the size check after add
                    // always passes.
                    userBeans.clear();
                    userBeans.add(userBean);
                    if (userBeans.size() > 0) {
                        r_emty.setVisibility(View.GONE);
                        tv_x.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        // Each successful search attaches a new adapter over the same list.
                        listView.setAdapter(new Loadpter());
                    }
                }
            } catch (Exception e) {
                // A failed parse hides the list and label and shows the empty view.
                r_emty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                tv_x.setVisibility(View.GONE);
                //未查询到此用户
                e.printStackTrace();
            }
        }

    }

    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return userBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return userBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_friend, null);
            }
            CircleImageView iv_head = (CircleImageView) MyUtils.getViewFromVH(view, R.id.iv_head);
            TextView tv_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_name);
            TextView tv_level_name = (TextView) MyUtils.getViewFromVH(view, R.id.tv_level_name);
            // Glide loads the avatar URL and falls back to R.mipmap.moren on error.
            Glide.with(FriendActivity.this).load(userBeans.get(position).avatar).error(R.mipmap.moren).into(iv_head);
            tv_name.setText(userBeans.get(position).nickName);
            try {
                // Constans.isNewF picks memberLevel or userLevel as the level text.
                if (Constans.isNewF) {
                    tv_level_name.setText(userBeans.get(position).memberLevel);
                } else {
                    tv_level_name.setText(userBeans.get(position).userLevel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
