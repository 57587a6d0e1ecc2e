/*
 * Shows one user's profile, passed in as Intent extras, and then loads that user's purchase totals
 * and item list from the server. onCreate calls UI, which binds views, copies the extras into
 * fields, fills the profile text and avatar, and then calls getData. getData posts a request
 * tagged 9, and its response arrives in returnJsonResult, which fills the four totals and rebuilds
 * skuBeans. The inner Loadpter adapter reads skuBeans directly, so the list is filled before the
 * adapter is set.
 */
package com.lansaria.app.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.SkuBean;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.SPUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    TextView tv_titleitem;
    public TextView tv_one;
    public TextView tv_two;
    public TextView tv_three;
    public TextView tv_four;
  public   String nickName;
  public   String payAmtTotal;
    public  String orderTotal;
 public    String userLevel;
   public  String loginTime;
    public  String createTime;
    public  String finallyOrderTime;
    String friendsQualified;
    public  String avatar;
    public  String mobile;
    TextView tv_phone11;
    ImageView iv_huang;
    RelativeLayout r_emty_ware;
    ListView listView;
    /**
     * returnJsonResult refills this list and Loadpter renders it row by row.
     */
    List<SkuBean> skuBeans = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        UI();
    }

    /**
     * Views must be bound here before getData runs, since returnJsonResult writes into tv_one to
     * tv_four, listView and r_emty_ware.
     */
    public   void UI(){
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem = (TextView) findViewById(R.id.tv_titleitem); tv_titleitem.setText("用户信息");

        CircleImageView iv_head = (CircleImageView) findViewById(R.id.iv_head);

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView)findViewById( R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);

        TextView tv_level = (TextView) findViewById(R.id.tv_level_name);
        TextView tv_zhuce = (TextView) findViewById(R.id.tv_reg_time);
        TextView tv_login = (TextView) findViewById(R.id.tv_login_time);
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
        TextView tv_num = (TextView) findViewById(R.id.tv_order_num);
         tv_phone11 = (TextView) findViewById(R.id.tv_phone11);
                  iv_huang = (ImageView) findViewById(R.id.iv_huang);
          r_emty_ware = (RelativeLayout) findViewById(R.id.r_emty_ware);

          listView = (ListView) findViewById(R.id.listview);

        // Each value is read from the launching Intent as a string, and an extra that was not
        // supplied yields null.
        nickName=  getIntent() .getStringExtra("nickName");
        payAmtTotal=  getIntent() .getStringExtra("payAmtTotal");
        orderTotal=  getIntent() .getStringExtra("orderTotal");
        userLevel=  getIntent() .getStringExtra("userLevel");
        loginTime=  getIntent() .getStringExtra("loginTime");
        createTime=  getIntent() .getStringExtra("createTime");
        finallyOrderTime=  getIntent() .getStringExtra("finallyOrderTime");
        friendsQualified=  getIntent() .getStringExtra("friendsQualified");
        avatar=  getIntent() .getStringExtra("avatar");
        userId=  getIntent() .getStringExtra("userId");

        mobile=  getIntent() .getStringExtra("mobile");

        tv_name.setText(nickName);
        // payAmtTotal goes through MyUtils.format1 before the currency sign is prepended.
        tv_pay.setText("¥ "+ MyUtils.format1(payAmtTotal));
        tv_phone11.setText(mobile);
        tv_num.setText(orderTotal);
        tv_level.setText(userLevel);
        tv_login.setText("登录时间: "+loginTime);
        tv_zhuce.setText("注册时间: "+createTime);
        // An empty or null last order time shows a dash instead of a value.
        if (   TextUtils.isEmpty(   finallyOrderTime  )){
            tv_phone.setText("下单时间: -                                     ");
        }else {
            tv_phone.setText("下单时间: "+  finallyOrderTime);}
        // The marker image is made visible here only when the extra is exactly "1". Otherwise it
        // keeps the visibility the layout gives it.
        if (friendsQualified.equals("1")){
            iv_huang.setVisibility(View.VISIBLE);
        }
        // Glide loads the avatar URL into the circular header and falls back to the moren drawable
        // if the load fails.
        Glide.with(this).load(avatar).error(R.mipmap.moren).into(iv_head);
        // getData is called last, so the request is sent only after every view it updates is
        // bound.
        getData();
    }

    /**
     * The request carries the stored token and the viewed user's id, sent under the key puserId.
     */
    public  void getData(){
        MyPostUtil mpu = MyUtils.creat();
        mpu.pS("token", SPUtils.getTK());
        mpu.pS("puserId", userId);
        // The mark 9 passed here is what returnJsonResult checks to recognize this response.
        mpu.post("https://app.store.example/app/user/myInformation", this, 9, this, true);
    }
    @Override
    public void onClick(View view) {
        switch   ( view.getId()){
            case R.id.ima_title_back :finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void returnJsonResult(String result, int mark) {
        // Empty responses and the literal text "null" are ignored, which leaves the views as UI
        // set them.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {
            return;
        }

        try {
            if (mark == 9) {

                // A missing key or a wrong type in the response throws a JSONException, which is
                // caught below. Fields set before the failure keep their new values.
                JSONObject jb = new JSONObject(result);
                boolean bl=     jb.getBoolean("success");

                // When success is false, nothing is changed.
                if(bl==true){
                   tv_one.setText(jb.getJSONObject("data").getJSONObject("total").getString("skuTotal"));
                    tv_two.setText(jb.getJSONObject("data").getJSONObject("total").getString("goodTotal"));
                    tv_three.setText(jb.getJSONObject("data").getJSONObject("total").getString("categoryTotal"));
                    // When payAmtTotal is the text "null", the label shows ¥ 0.00. Any other
                    // value, for example "128.5", is shown unformatted as "¥ 128.5".
                    if (   !TextUtils.isEmpty( jb.getJSONObject("data").getJSONObject("total").getString("payAmtTotal"))&&  jb.getJSONObject("data").getJSONObject("total").getString("payAmtTotal").equals("null")     ){
                        tv_four.setText( "¥ 0.00");
                    }else {
                        tv_four.setText("¥ "+jb.getJSONObject("data").getJSONObject("total").getString("payAmtTotal"));}

                    // Clearing first keeps a repeated response from appending duplicate rows.
                    skuBeans .   clear();

                    // Each element of data.skus becomes one SkuBean that holds its propertyValues,
                    // goodName, skuNum and picUrl as strings.
                    for (int i=0;i<jb.getJSONObject("data").getJSONArray("skus"). length();i++){
                        SkuBean  skuBean =new SkuBean();
                        skuBean      .propertyValues=  jb .getJSONObject("data").getJSONArray("skus").getJSONObject(i) .getString("propertyValues");
                        skuBean      .goodName=  jb .getJSONObject("data").getJSONArray("skus").getJSONObject(i) .getString("goodName");
                        skuBean      .skuNum=  jb .getJSONObject("data").getJSONArray("skus").getJSONObject(i) .getString("skuNum");
                        skuBean   .picUrl=  jb .getJSONObject("data").getJSONArray("skus").getJSONObject(i) .getString("picUrl");
                        skuBeans.add(  skuBean);}
                    // With at least one item, the list is shown and the empty placeholder is
                    // hidden. With none, the reverse happens.
                    if (skuBeans.size()>0){
                        listView .   setVisibility(View.VISIBLE);
                        r_emty_ware .   setVisibility(View.GONE);
                        // A new adapter is attached on each successful response, and it reads
                        // skuBeans directly.
                        Loadpter ladpt=new Loadpter();
                        listView.setAdapter(ladpt);

                    }else {
                        listView .   setVisibility(View.GONE);
                        r_emty_ware .   setVisibility(View.VISIBLE);}
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Adapter over skuBeans, where the row count and positions map one to one onto the list.
     */
    class Loadpter extends BaseAdapter   {

        @Override
        public int getCount() {
            return skuBeans.size();
        }
        public Object getItem(int position) {
            return skuBeans. get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered. Recycled rows are refilled
            // below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_info_ware, null); }

            // Row views are looked up through MyUtils.getViewFromVH on the row view.
            ImageView iv_ware = (ImageView) MyUtils.getViewFromVH(convertView, R.id.iv_ware);
            TextView tv_title = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_title);
            TextView tv_spec = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_spec);
            TextView tv_num = (TextView) MyUtils.getViewFromVH(convertView, R.id.tv_num);
            TextView tv_price = (TextView)MyUtils. getViewFromVH(convertView, R.id.tv_price);
            tv_title.setText(skuBeans.get(position). goodName);

            tv_spec.setText("规格: "+skuBeans.get(position).  propertyValues);
            tv_num.setText("x"+skuBeans.get(position).  skuNum);
  // The price field of the row layout is always hidden on this screen.
  tv_price.setVisibility(View.GONE);
            // picUrl is treated as a path and appended to the picture host. The moren drawable
            // shows while the image loads and when it fails.
            Glide.with(MyInfoActivity.this).load("https://picture.store.example"+   skuBeans.get(position).  picUrl)
                    .placeholder( R.mipmap.moren).error(R.mipmap.moren).into(iv_ware);
            return convertView;
        }
    }
}
