/*
 * Reads orderId and orderNo from the launching intent and sets a fixed title. The back button
 * finishes the activity, and tv_look_order opens MyOderDetailActivity with both values. tv_evalute
 * is bound but given no listener.
 */
package com.lansaria.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;

public class SureConfirActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_look_order, tv_evalute;
    public String orderId, orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_confir);
        UI();
    }

    private void UI() {
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("购物车");
        // Either extra is null if it is absent, and it is forwarded unchanged.
        orderId = getIntent().getStringExtra("orderId");
        orderNo = getIntent().getStringExtra("orderNo");
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        // The back button and tv_look_order are given this activity as their click listener.
        tv_look_order = findViewById(R.id.tv_look_order);
        tv_look_order.setOnClickListener(this);
        tv_evalute = findViewById(R.id.tv_evalute);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
            // Unlike the back button, this case does not finish, so going back from the detail
            // screen returns here.
            case R.id.tv_look_order:
                Intent intent = new Intent(this, MyOderDetailActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
        }
    }
}
