/*
 * Shows three summary figures for the logged-in user and links to the order, team and achievement
 * screens. onCreate calls UI, which binds the three clickable rows and the number labels and then
 * calls getData. The response, tagged 4, arrives in returnJsonResult, which writes one figure into
 * each label. onClick handles the back button and opens the linked screen for each row.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStatisticsActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_titleitem;
    RelativeLayout r_consumption;
    RelativeLayout r_team;
    RelativeLayout r_achievement;
    TextView tv_num;
    TextView tv_team_num;
    TextView tv_achievement_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_statistics);
        UI();
    }

    private   void UI(){
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem);
                    findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem.setText("我的统计");

        r_consumption = (RelativeLayout) findViewById(R.id.r_consumption);
        r_consumption.setOnClickListener(this);
        r_team = (RelativeLayout) findViewById(R.id.r_team);
        r_team.setOnClickListener(this);
        r_achievement = (RelativeLayout) findViewById(R.id.r_achievement);
        r_achievement.setOnClickListener(this);

         tv_num = (TextView) findViewById(R.id.tv_num);
        tv_team_num = (TextView) findViewById(R.id.tv_team_num);
        tv_achievement_num = (TextView) findViewById(R.id.tv_achievement_num);



getData();
    }

    private void getData() {

        MyPostUtil mpu = MyUtils.creat();
        // Both the user id and the token come from values stored through SPUtils, so the figures
        // are always those of the logged-in user.
        mpu.pS("userId", SPUtils.getSValues("userId"));
        mpu.pS("token", SPUtils.getTK());
        // The mark 4 lets returnJsonResult recognize this response.
        mpu.post("https://app.store.example/app/user/lookQyUsersSum", this, 4, this, true);


    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ima_title_back :finish();
                break;
            case R.id.r_achievement :startActivity(new Intent(this,MyAchievementActivity.class));
                break;
            case R.id.r_consumption ://订单统计
                // Opens the order list with flag set to 0 in the extras bundle.
                Intent     intent = new Intent(this, MyOrderActivity.class);
                Bundle   b = new Bundle();
                b.putInt("flag", 0);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.r_team :startActivity(new Intent(this,MyTeamActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void returnJsonResult(String result, int mark) {
        // Empty results and the literal text "null" leave the labels unchanged.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }

        try {
           if (mark == 4) {
                JSONObject jb = new JSONObject(result);
               boolean bl=     jb.getBoolean("success");
                if (bl==true) {
                    // The figures are read by position: index 0 holds payAmt, index 1 holds num
                    // and index 2 holds payAmtSum. A shorter array throws at the first missing
                    // index and the exception is printed. Labels set before that point keep their
                    // new values.
                    JSONArray dataArray=     jb.getJSONArray("data");

                 tv_num .   setText(        dataArray.getJSONObject(0).getString("payAmt"));
                tv_team_num .   setText(        dataArray.getJSONObject(1).getString("num"));
                tv_achievement_num .   setText(        dataArray.getJSONObject(2).getString("payAmtSum"));
                }}
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
