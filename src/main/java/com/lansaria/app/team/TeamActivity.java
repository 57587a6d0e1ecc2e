/*
 * Shows the activity_team layout with 我的团队 in its title bar; the activity listens to its own back
 * image and finishes when it is tapped.
 */
package com.lansaria.app.team;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;

public class TeamActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        // Must follow setContentView, since the lookups in UI need the inflated layout.
        UI();
    }

    public void UI() {
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_titleitem)).setText("我的团队");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }
}
