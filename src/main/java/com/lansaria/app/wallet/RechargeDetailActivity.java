/*
 * Shows the result of a recharge order and lets the user claim or share the membership that came
 * with it. onCreate binds the views and reads orderNo from the intent, then posts an order lookup.
 * returnJsonResult handles every reply, told apart by request code: 5 is the order, 6 is the
 * membership state and 7 is the claim. A successful order with qualifying days stores qualifiedId
 * and chains into the state request, which sets isGet; the claim button and the share action only
 * work once those fields are filled. The switch icon and the back button's label decide whether
 * the page is in claim mode or share mode.
 */
package com.lansaria.app.wallet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.util.WeixinTool;

import org.json.JSONObject;

public class RechargeDetailActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_rech_money,tv_title,tv_back,tv_ling,tv_status,tv_titleitem,tv_num;
    ImageView iv_check;
    /**
     * True while share mode is showing; com() clears it and the switch click sets it.
     */
    boolean isopen=false;
    RelativeLayout r88,r909,r_queding;
    EditText edt_content;
    LinearLayout     linearLayout;
    public String orderNo;
    /**
     * Filled only from the order reply when qualifiedDays is above zero; until then the claim and
     * share actions send null.
     */
    public String qualifiedId;
    /**
     * Set from the state reply: "1" means already claimed, "0" means the membership can still be
     * claimed.
     */
    public String isGet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        UI();
    }

    private void UI() {
        tv_titleitem = findViewById(R.id.tv_titleitem);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_rech_money=findViewById(R.id.tv_rech_money);
        r909=findViewById(R.id.r909);
        r88=findViewById(R.id.r88);
        tv_status=findViewById(R.id.tv_status);
        tv_title=findViewById(R.id.tv_title);
        iv_check=findViewById(R.id.iv_check);
        tv_ling=findViewById(R.id.tv_ling);
        tv_ling.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        tv_back=findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        linearLayout=findViewById(R.id.linearLayout1);
        // orderNo must be read before getData() below, which sends it.
        orderNo=getIntent().getStringExtra("orderNo");
        edt_content=findViewById(R.id.edt_content);
        edt_content.addTextChangedListener(mTextWatcher);
        r_queding=findViewById(R.id.r_queding);
        tv_num=findViewById(R.id.tv_num);
        r_queding.setOnClickListener(this);
         getData();

    }

    private void getData() {
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("orderNo", orderNo);
        // Request code 5 sends the reply to the order branch of returnJsonResult.
        myPostUtil.post("https://api.example/app/order/get", this, 5, this, true);
    }

    /**
     * Request code 6 asks whether this membership has been claimed; its reply sets isGet and the
     * claim button's label.
     */
    public  void     getshipState(String qualifiedId){
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("qualifiedId", qualifiedId);
        myPostUtil.post("https://api.example/app/investRule/membershipState", this, 6, this, true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.iv_check:
                // The switch toggles the page: on while in share mode returns to claim mode
                // through com(); off switches to share mode by hiding the claim button and showing
                // the share section.
                if(isopen){
                    com();
                }else{
                    tv_status.setText("是");
                    tv_back.setText("分享给好友");
                    tv_ling.setVisibility(View.GONE);
                    isopen=true;
                    r909.setVisibility(View.VISIBLE);
                    iv_check.setImageResource(R.mipmap.btn_onswitch);

                }
                break;
            case R.id.r_queding:
                finish();
                break;
            case R.id.tv_back:
                // The button's current text picks the action, so its label strings in this method
                // and in com() must stay the same as this literal.
                if(tv_back.getText().toString().equals("分享给好友")){
                    // Builds the shared page path with qualifiedId, the stored userId and orderNo
                    // joined by "&&".
                    String content = "subPage/credit/receive/receive?qualifiedId=" + qualifiedId + "&&userId=" + SPUtils.getSValues("userId") + "&&orderNo=" +orderNo;
                    Bitmap thumb = BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.lingqu88));
                    // An empty message box falls back to a fixed greeting as the share caption.
                    if(TextUtils.isEmpty(edt_content.getText().toString())){
                        WeixinTool.ShareXiao(this, content, thumb, "大吉大利，送你好礼!", "", 270);
                    }else{
                        WeixinTool.ShareXiao(this, content, thumb, edt_content.getText().toString(), "", 270);
                    }

                }else{
                    finish();
                }
                break;
            case R.id.tv_ling:

                // Claims only when the state reply reported "0"; before that reply isGet is null
                // and the click does nothing.
                if("0".equals(isGet)){
                    getMem();
                }

                break;
            default:break;
        }
    }

    /**
     * Request code 7 claims the membership for the stored userId; its reply shows a toast and
     * fetches the state again.
     */
    public   void getMem(){
        MyPostUtil myPostUtil = MyUtils.creat();
        myPostUtil.pS("token", SPUtils.getTK());
        myPostUtil.pS("qualifiedId",  qualifiedId );
        myPostUtil.pS("orderNo",  orderNo );
        myPostUtil.pS("userId",  SPUtils.getSValues("userId") );
        myPostUtil.post("https://api.example/app/investRule/getMember", this, 7, this, true);
    }

    /**
     * Puts the page in claim mode: switch icon reset, confirm row hidden, the share section
     * hidden, the claim button shown and isopen cleared.
     */
    public void com(){
        iv_check.setImageResource(R.mipmap.yuanju1);
        r_queding.setVisibility(View.GONE);
        r88.setVisibility(View.VISIBLE);
        r909.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        tv_status.setText("否");
        tv_back.setText("返回钱包");
        tv_ling.setVisibility(View.VISIBLE);
        isopen=false;
    }
    @Override
    public void returnJsonResult(String result, int statusCode) {
        // Empty replies and the literal text "null" are dropped, so the page keeps its layout.
        if (MyUtils.isEmptyString(result) || "null".equals(result)) {

        } else {
            switch (statusCode) {
                case 5:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Boolean is = jsonObject.getBoolean("success");
                        if(is){

                            // Only orderState 5 fills in the success text; any other state just
                            // shows the confirm row.
                            if (jsonObject.getJSONObject("data").getInt("orderState")==5){
                                tv_titleitem.setText("充值成功");
                                tv_rech_money.setText("恭喜你,成功充值"+jsonObject.getJSONObject("data").getString("payAmt")+"元");
                                // With for example qualifiedDays 30, the page enters claim mode,
                                // shows the days in the title and requests the membership state;
                                // with 0 it hides the membership parts and shows only the confirm
                                // row.
                                if( jsonObject.getJSONObject("data").getInt("qualifiedDays")>0){
                                    tv_title.setVisibility(View.VISIBLE);
                                    com();
                                    tv_title.setText("您已成功获取"+jsonObject.getJSONObject("data").getInt("qualifiedDays")+"的会员资格");
                                    qualifiedId=jsonObject.getJSONObject("data").getString("qualifiedId");
                                    getshipState(qualifiedId);
                                }else{
                                    linearLayout.setVisibility(View.GONE);
                                    r88.setVisibility(View.GONE);
                                    r_queding.setVisibility(View.VISIBLE);
                                    tv_title.setVisibility(View.GONE);
                                }
                            }else{
                                 r_queding.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (Exception e) {
                        tv_titleitem.setText("充值成功");
                        tv_rech_money.setText("恭喜你,成功充值成功");
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Boolean is = jsonObject.getBoolean("success");
                        if (is) {

                             // isGet is taken as given; "1" marks it claimed and any other value
                             // offers the claim.
                             isGet= jsonObject.getJSONObject("data").getString("isGet");
                              if(isGet.equals("1")){
                                  tv_ling.setText("已被领取");
                              }else{
                                  tv_ling.setText("领取会员");
                              }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // the flag is read but not checked; the message is shown either way
                        jsonObject.getBoolean("success");
                        ToastUtils.showCustomToast(RechargeDetailActivity.this, jsonObject.getJSONObject("data").getString("data"));
                        // Fetches the state again so the claim button's label matches the server
                        // after the claim.
                        getshipState(qualifiedId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:break;
            }
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the whole text, not just the changed part, so typing "hello" shows "5/20";
            // the 20 is only shown and this code does not enforce it.
            int number = edt_content.getText().toString().length();
            tv_num.setText(String.valueOf(number) + "/20");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
