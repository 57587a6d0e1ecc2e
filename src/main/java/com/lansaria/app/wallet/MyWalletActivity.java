/*
 * onCreate sends two posts, each carrying the stored token and userId. Both answers arrive in
 * returnJsonResult, which tells them apart by tag. The ledger answer replaces the shared list, and
 * the inner adapter reads that list by position to label, date, colour and sign each row.
 */
package com.lansaria.app.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.WalletBean;
import com.lansaria.app.bean.WalletData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The wallet: its balance (tag 1, data.balance) and its ledger of incomes and expenses (tag 2,
 * WalletBean rows; flowType 1 is an income, 2 an expense).
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Ledger labels by changeType; type 2 reads 退款 for an income and 消费 for an expense.
     */
    private static final String[] TYPES = {"", "充值", "消费", "抽奖", "下单返现", "货款充值", "推广奖励金",
            "转入钱包", "推广奖励金提现", "钱包充值", "推广奖励金(购买会员)", "推广奖励金(绑定手机)"};
    TextView tv_price, tv_emty;
    ListView listview;
    List<WalletBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("我的钱包");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        tv_emty = findViewById(R.id.tv_emty);
        listview = findViewById(R.id.listview);
        getTotal();
        getData();
    }

    private void getTotal() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.post(Constans.total, this, 1, this, true);
    }

    private void getData() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        // Only one page of up to 100 rows is requested, starting at the first; this screen never
        // fetches rows after the hundredth.
        post.pS("offset", String.valueOf(0));
        post.pS("limit", String.valueOf(100));
        post.pS("flowType", String.valueOf(0));//0是全部 1是收入 2是支出
        post.post(Constans.listPage, this, 2, this, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty answer is ignored, and the balance and list keep what they showed before.
        if (MyUtils.isEmptyString(json)) {
            return;
        }
        try {
            if (tag == 1) {
                JSONObject object = new JSONObject(json);
                if (object.getBoolean("success")) {
                    tv_price.setText(object.getJSONObject("data").getString("balance"));
                }
            } else if (tag == 2) {
                WalletData data = JSON.parseObject(json, WalletData.class);
                if (data.isSuccess()) {
                    // Clearing first makes a repeated answer replace the rows instead of appending
                    // to them.
                    list.clear();
                    list.addAll(data.data);
                    // A fresh adapter is set on every answer rather than notifying the old one.
                    listview.setAdapter(new Loadpter());
                    tv_emty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        } catch (Exception e) {
            // A bad JSON answer, missing key or wrong type is only printed; the screen keeps its
            // earlier state.
            e.printStackTrace();
        }
    }

    class Loadpter extends BaseAdapter {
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
            // A recycled row is refilled in place; only a missing one is inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_wallet, null);
            }
            TextView tv_meno = MyUtils.getViewFromVH(convertView, R.id.tv_meno);
            TextView tv_time = MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_money = MyUtils.getViewFromVH(convertView, R.id.tv_money);
            WalletBean bean = list.get(position);
            // Only flowType "1" counts as an income. Any other value, including null, is shown as
            // an expense with "- ¥" in the dark colour.
            boolean income = "1".equals(bean.flowType);
            int type = MyUtils.parseInt(bean.changeType);
            // Example: changeType 2 with flowType "1" reads 退款, and with flowType "2" reads
            // TYPES[2], 消费. Types 0 and 12 or above show nothing, since TYPES has 12 entries.
            tv_meno.setText(type == 2 && income ? "退款" : type > 0 && type < TYPES.length ? TYPES[type] : "");
            tv_time.setText(bean.createTime);
            tv_money.setTextColor(Color.parseColor(income ? "#EC6060" : "#273346"));
            tv_money.setText((income ? "+ ¥" : "- ¥") + bean.amount);
            return convertView;
        }
    }
}
