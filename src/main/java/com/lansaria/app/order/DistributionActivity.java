/*
 * Shows a delivery-status timeline for one order. onCreate inflates the layout, and UI wires the
 * back button, reads orderNo from the launching intent and calls getData, which posts token,
 * userId and orderNo with request code 7. returnJsonResult parses the reply, refills the shared
 * distributionBeans list and then either shows the empty view or attaches a new Loadpter. Loadpter
 * reads that same list to draw each timeline row.
 */
package com.lansaria.app.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.DistributionBean;
import com.lansaria.app.bean.DistributionData;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class DistributionActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Empty-state view, shown instead of the list when the response holds no entries.
     */
    public RelativeLayout r_emty;
    ListView listView;
    /**
     * Read from the "orderNo" intent extra and posted as is, even when the extra is absent.
     */
    public String orderNo;

    /**
     * Single backing store for the adapter. It is cleared and refilled on each successful response
     * rather than replaced, so Loadpter always reads the current contents.
     */
    List<DistributionBean> distributionBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution);
        UI();
    }

    private void UI() {
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("配送详情");
        r_emty = findViewById(R.id.r_emty);
        listView = findViewById(R.id.listview);
        // Must be read before getData runs, because getData sends this value in the request.
        orderNo = getIntent().getStringExtra("orderNo");
        getData();
    }

    public void getData() {
        MyPostUtil post = MyUtils.creat();
        post.pS("token", SPUtils.getTK());
        post.pS("userId", SPUtils.getSValues("userId"));
        post.pS("orderNo", orderNo);
        // Request code 7 is the value returnJsonResult checks to recognise this response.
        post.post("https://app.shop.example/app/order/dadaDetail", this, 7, this, true);
    }

    @Override
    public void returnJsonResult(String t, int requestCode) {
        // Blank bodies and the literal text "null" are ignored, which leaves the screen as it was.
        if (!MyUtils.isEmptyString(t) && !"null".equals(t)) {
            if (requestCode == 7) {
                DistributionData distributionBean = JSON.parseObject(t, DistributionData.class);
                // On an unsuccessful result nothing is cleared, so any list shown earlier stays on
                // screen.
                if (distributionBean.isSuccess()) {
                    distributionBeans.clear();
                    distributionBeans.addAll(distributionBean.data);
                    if (distributionBeans.size() == 0) {
                        r_emty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        r_emty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // A fresh adapter is set on every refill instead of notifying an existing
                        // one.
                        listView.setAdapter(new Loadpter());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                this.finish();
                break;
        }
    }

    /**
     * Adapter over distributionBeans whose item id is simply the row position.
     */
    class Loadpter extends BaseAdapter {

        @Override
        public int getCount() {
            return distributionBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return distributionBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a parent and reused through convertView. Every
                // visibility and the image are therefore reset below before the position checks,
                // so a recycled first or last row does not keep its hidden line.
                convertView = LayoutInflater.from(DistributionActivity.this).inflate(R.layout.item_distri_, null);
            }
            TextView tv_content = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_content);
            TextView tv_time = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_time);
            TextView tv_one = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_one);
            ImageView iv = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv);
            TextView tv_two = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_two);
            // tv_content receives createTime and tv_time receives statusText, the reverse of what
            // the ids suggest.
            tv_content.setText(distributionBeans.get(position).createTime);
            tv_time.setText(distributionBeans.get(position).statusText);
            tv_one.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.dri_d);
            // first entry hides the upper line and gets the highlighted dot, last entry hides the lower line
            if (position == 0) {
                tv_one.setVisibility(View.GONE);
                iv.setImageResource(R.mipmap.dri_c);
            } else if (position == distributionBeans.size() - 1) {
                tv_two.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
