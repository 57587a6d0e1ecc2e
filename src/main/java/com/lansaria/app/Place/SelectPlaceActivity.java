/*
 * Lets the user drill down from province to city to district, fetching each level from the area
 * list endpoint and returning the chosen names and ids to the caller as an activity result. Three
 * list views share one screen and are swapped by visibility as each level's reply arrives, and the
 * back button walks that visibility back one level. All three requests use this activity as
 * listener and are told apart by a flag of 1, 2 or 3 in returnJsonResult. The province and city
 * tapped are kept in fields because the final result is built from them after the district step.
 */
package com.lansaria.app.Place;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.Place.adapt.SelectPlaceAdapt;
import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.QueryAddrtoolArea;
import com.lansaria.app.bean.QueryAddrtoolCity;
import com.lansaria.app.bean.QueryAddrtoolProvince;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区
 *
 */

public class SelectPlaceActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * returnJsonResult and onClick switch between these lists with setVisibility, one level at a
     * time.
     */
    ListView lvProvince;
    ListView lvCity;
    ListView lvXian;

    /**
     * Each adapter wraps its matching list by reference, so clearing and refilling data, data2 or
     * data3 and then calling notifyDataSetChanged refreshes that list view.
     */
    SelectPlaceAdapt mSelectProvincePlaceAdapt, mSelectShiPlaceAdapt, mSelectAreaPlaceAdapt;
    /**
     * Last province and city tapped; the district click and the no-district fallback both read
     * them to build the result, so the earlier taps must have set them.
     */
    QueryAddrtoolProvince currentProvince;
    QueryAddrtoolCity currentCity;
    List<Object> data, data2, data3;
    private String provinceId, provinceName, cityId, districtId;
    /**
     * Read from the launching intent in initView; a non-empty value makes the picker end at the
     * city level.
     */
    public String flagCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_place);
        initView();
    }


    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.tv_titleitem);
        titleTv.setText("选择地区");
        flagCity = getIntent().getStringExtra("flagCity");;
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        lvProvince = (ListView) findViewById(R.id.lv_province);
        lvCity = (ListView) findViewById(R.id.lv_city);
        lvXian = (ListView) findViewById(R.id.lv_xian);

        data = new ArrayList<>();
        mSelectProvincePlaceAdapt = new SelectPlaceAdapt(this, data);
        lvProvince.setAdapter(mSelectProvincePlaceAdapt);
        data2 = new ArrayList<>();
        mSelectShiPlaceAdapt = new SelectPlaceAdapt(this, data2);
        lvCity.setAdapter(mSelectShiPlaceAdapt);
        data3 = new ArrayList<>();
        mSelectAreaPlaceAdapt = new SelectPlaceAdapt(this, data3);
        lvXian.setAdapter(mSelectAreaPlaceAdapt);
        // Loads the top level at once; the province list stays empty until the flag 1 reply
        // arrives.
        huqushengfen();

        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped position, which indexes data directly because the adapter
                // shows data in order.
                currentProvince = (QueryAddrtoolProvince) data.get(arg2);
                huqushi(currentProvince);
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                currentCity = (QueryAddrtoolCity) data2.get(arg2);
                // City-only mode returns just cnm, with no province name and no ids.
                if(!TextUtils.isEmpty(flagCity)){
                    Intent intent = new Intent();
                    intent.putExtra("cnm", currentCity.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    buququxian(currentCity);
                }
            }
        });

        lvXian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Returns all three names and ids; currentProvince and currentCity come from the
                // earlier taps on the other two lists.
                QueryAddrtoolArea currentArea = (QueryAddrtoolArea) data3.get(arg2);
                Intent intent = new Intent();
                intent.putExtra("pnm", currentProvince.getName());
                intent.putExtra("provinceId",currentProvince.id);
                intent.putExtra("cnm", currentCity.getName());
                intent.putExtra("cityId",currentCity.id);
                intent.putExtra("anm", currentArea.getName());
                intent.putExtra("districtId",currentArea.id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Requests level 1 areas under pid 0; the reply, tagged flag 1, is parsed as provinces.
     */
    private void huqushengfen() {
        MyPostUtil util=MyUtils.creat();
        util.pS("pid", "0");
        util.pS("level", "1");
        util.pS("token", SPUtils.getTK());
        util.post("https://api.shop.example/app/area/list", this, 1, this, false);
    }

    /**
     * Requests level 2 areas whose parent is the tapped province's id; the reply, tagged flag 2,
     * fills the city list.
     */
    private void huqushi(QueryAddrtoolProvince option) {
        MyPostUtil util=MyUtils.creat();
        util.pS("pid", option.id);
        util.pS("level", "2");
        util.pS("token", SPUtils.getTK());
        provinceName = option.getName();
        util.post("https://api.shop.example/app/area/list", this, 2, this, false);
    }

    /**
     * Requests level 3 areas under the tapped city; the reply, tagged flag 3, either shows
     * districts or, when there are none, finishes with the city as the last level.
     */
    private void buququxian(QueryAddrtoolCity option) {
        MyPostUtil util=MyUtils.creat();
        util.pS("pid", option.id);
        util.pS("token", SPUtils.getTK());
        util.pS("level", "3");
        util.post("https://api.shop.example/app/area/list", this, 3, this, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                // Back steps one level up: from provinces it closes the screen, from cities it
                // returns to provinces, from districts to cities. The lists keep their loaded
                // data, so no request is made.
                if (lvProvince.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    if (lvCity.getVisibility() == View.VISIBLE) {
                        lvCity.setVisibility(View.GONE);
                        lvProvince.setVisibility(View.VISIBLE);
                    } else if (lvXian.getVisibility() == View.VISIBLE) {
                        lvCity.setVisibility(View.VISIBLE);
                        lvXian.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int flag) {
        // Empty bodies and the literal text null are dropped with no change to any list.
        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {

            switch (flag) {
                case 1:
                    // Each reply is read as an object whose data field holds a JSON array, parsed
                    // into the bean type for that level.
                    List<QueryAddrtoolProvince> QueryAddrtoolProvinces = JSON.parseArray(JSON.parseObject(json)
                                    .getString("data"),
                            QueryAddrtoolProvince.class);
                    // Cleared before refilling, so an empty or missing array leaves an empty list
                    // instead of stale entries.
                    data.clear();
                    if (QueryAddrtoolProvinces != null && QueryAddrtoolProvinces.size() > 0) {
                        data.addAll(QueryAddrtoolProvinces);
                    }
                    mSelectProvincePlaceAdapt.notifyDataSetChanged();
                    break;
                case 2:
                    List<QueryAddrtoolCity> shi = JSON.parseArray(JSON.parseObject(json).getString("data"), QueryAddrtoolCity.class);
                    data2.clear();
                    if (shi != null && shi.size() > 0) {
                        data2.addAll(shi);
                    }
                    // The city list replaces the province list only once the reply arrives, so the
                    // old level stays on screen while the request is pending.
                    lvProvince.setVisibility(View.GONE);
                    lvCity.setVisibility(View.VISIBLE);
                    mSelectShiPlaceAdapt.notifyDataSetChanged();
                    break;
                case 3:
                    List<QueryAddrtoolArea> xian = JSON.parseArray(JSON.parseObject(json)
                            .getString("data"), QueryAddrtoolArea.class);
                    data3.clear();
                    if (xian != null && xian.size() > 0) {
                        data3.addAll(xian);
                        mSelectAreaPlaceAdapt.notifyDataSetChanged();
                        lvXian.setVisibility(View.VISIBLE);
                        lvCity.setVisibility(View.GONE);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("pnm", currentProvince.getName());
                        intent.putExtra("provinceId",currentProvince.id);
                        intent.putExtra("cnm", currentCity.getName());
                        intent.putExtra("cityId",currentCity.id);
                        intent.putExtra("anm", "区");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }

    }

}
