/*
 * Shows the signed-in user's wallet: a combined balance, a transaction account, a promotion bonus
 * and a list of recent entries for whichever tab is selected. UI() binds the views, selects the
 * first tab and starts three steps in order: getUser_2 loads the balances, getData loads the list,
 * and IntoPop builds the one shared dialog. Every network reply comes back through
 * returnJsonResult, keyed by a request tag: 4 for user info, 6 for the balance list, 14 for extra
 * info, 15 for withdrawal, 16 for transfer-in and 17 for the order list. The fields itemType,
 * enter and canExtractMoney are shared between the click handlers, the dialog, sumbit and the
 * Loadpter adapter.
 */
package com.lansaria.app.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.bean.WalletBean;
import com.lansaria.app.bean.WalletData;
import com.lansaria.app.recommend.RecommendActivity;
import com.lansaria.app.recommend.RecommendDetailActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.CircleImageView;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header, tabs and buttons, and as the JSON callback for
 * every MyPostUtil request it starts.
 */
public class MyWalleActivity2 extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_titleitem,tv7;
    RelativeLayout r_shop,r_tui_btn;
    TextView tv_one,tv_one_tag,tv_two,tv_two_tag,tv_three,tv_three_tag,tv_four ,tv_four_tag,tv_withdraw,tv_no_money,tv_go,tv_name;
    ListView listView;
    TextView tv_price,tv_tuiguang,tv_into,tv_yuer,tv_all,tv_xian11;
    CircleImageView iv_head;
    /**
     * Holds the selected tab: 1 for transaction, 2 for promotion, 3 for the r_tixian tab and 5 for
     * the order list. getData, the "view all" extra and the adapter's row formatting all read it.
     */
    private int itemType=1;
    Dialog dlgm1;
    public Dialog dlgm;
    EditText et;
    TextView tv_dlg_title,tv99,tv_meno_pop;
    /**
     * Sets the mode of the shared dialog: 0 means transfer into the balance and 1 means
     * withdrawal. tv_into and tv_withdraw set it before showing the dialog, and tv_ok and sumbit
     * branch on it.
     */
    public int enter=0;
    /**
     * Starts true, so the first confirmation always submits. The withdrawal branch sets it to
     * false, after which the OftenClick check decides whether a repeat submit is allowed. The
     * transfer branch never sets it.
     */
    public boolean isclick=true;
    /**
     * Holds the spendable bonus amount from the tag-4 reply. It caps both dialog modes and appears
     * in the input hint.
     */
    double canExtractMoney;
    TextView tv_ok;
    /**
     * Backs the list adapter. Replies for tags 6 and 17, and each tab switch, clear it and refill
     * it.
     */
    List<WalletBean>list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_walle2);
        // Without a stored token the user is sent to login and the activity closes. The early
        // return skips UI(), so no request is sent without a token.
        if(TextUtils.isEmpty(SPUtils.getTK())){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
            return;
        }else {
            UI();
        }

    }
    /**
     * Binds the views and listeners, selects the first tab, then fires the requests for user info
     * and list data. It builds the dialog last, because the tv_into and tv_withdraw handlers
     * expect dlgm and its child views to exist.
     */
    public void UI(){
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        tv_titleitem=findViewById(R.id.tv_titleitem);
        TextView tv_sr=findViewById(R.id.tv_right);
        tv_sr.setText("账单");
        tv_sr.setVisibility(View.GONE);
        tv7=findViewById(R.id.tv7);
        tv7.setOnClickListener(this);
        iv_head=findViewById(R.id.iv_head);
        tv_titleitem.setText("我的钱包");
        tv_one=findViewById(R.id.tv_one);
        tv_one_tag=findViewById(R.id.tv_one_tag);
        tv_two=findViewById(R.id.tv_two);
        tv_two_tag=findViewById(R.id.tv_two_tag);
        tv_three=findViewById(R.id.tv_three);
        tv_three_tag=findViewById(R.id.tv_three_tag);
        tv_four=findViewById(R.id.tv_four);
        tv_four_tag=findViewById(R.id.tv_four_tag);
        tv_withdraw=findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);
        tv_price=findViewById(R.id.tv_price);
        tv_tuiguang=findViewById(R.id.tv_tuiguang);
        tv_tuiguang.setOnClickListener(this);
        tv_no_money=findViewById(R.id.tv_no_money);//不可用
        tv_yuer=findViewById(R.id.tv_yuer);
        tv_into=findViewById(R.id.tv_into);
        tv_into.setOnClickListener(this);
        tv_go=findViewById(R.id.tv_go);
        tv_go.setOnClickListener(this);
        tv_name=findViewById(R.id.tv);

        listView=findViewById(R.id.listview);
        r_shop=findViewById(R.id.r_shop);
        findViewById(R.id.r3).setOnClickListener(this);
        r_tui_btn=findViewById(R.id.r4);
        tv_xian11=findViewById(R.id.tv_xian11);
        r_tui_btn.setOnClickListener(this);
        findViewById(R.id.r5).setOnClickListener(this);
        findViewById(R.id.r_tixian).setOnClickListener(this);
        findViewById(R.id.tv_shuoming).setOnClickListener(this);
        tv_all=findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        // Starts on the transaction tab, which matches the initial itemType of 1.
        select(tv_one,tv_one_tag);
        unselct(tv_two,tv_two_tag);
        unselct(tv_three,tv_three_tag);
        unselct(tv_four,tv_four_tag);//还是交易账户的界面
        //关于账户  请求所需数据：
        getUser_2();//交易账户
        getData();//账单
        IntoPop();
    }

    /**
     * Fetches the user record, with the userId in the URL path. The reply (tag 4) fills the
     * balances, canExtractMoney and bonusLevel, and may redirect to MyWalletActivity.
     */
    private void getUser_2() {//2:交易账户信息
        MyPostUtil postUtil= MyUtils.creat();
        postUtil.pS("token",SPUtils.getTK());
        postUtil.post("https://app.shop.example/app/user/get/"+SPUtils.getSValues("userId"),this,4,this,true);
    }
    /**
     * Posts to userMoreInfo under tag 14. The tag-14 handler only reads the success flag, so the
     * reply changes nothing on screen.
     */
    public void getData1() {//交易账户信息
        MyPostUtil postUtil= MyUtils.creat();
        postUtil.pS("token",SPUtils.getTK());
        postUtil.pS("userId",SPUtils.getSValues("userId"));
        postUtil.post("https://app.shop.example/app/user/userMoreInfo",this,14,this,true);
    }
    /**
     * Builds the dialog once and reuses it for both transfer and withdrawal. Callers relabel the
     * title, the field caption, the button and the notice before each show.
     */
    public void IntoPop(){
        dlgm=new Dialog(this,R.style.mydlgstyle);
        View v= LayoutInflater.from(this).inflate(R.layout.item_wallet_balance,null);
        tv_meno_pop=v.findViewById(R.id.tv_meno_pop);
        TextView tv_meno=v.findViewById(R.id.tv_message);
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dlgm!=null){
                    dlgm.dismiss();
                }
            }
        });
        et=v.findViewById(R.id.et);
        tv_dlg_title=v.findViewById(R.id.tv_dlg_title);
        tv99=v.findViewById(R.id.tv99);
        tv_ok=v.findViewById(R.id.tv_ok);
        // Checks the input in order: not empty, numeric, not starting with ".", and at most two
        // decimals. After that come mode-specific range checks, and the first failure shows a
        // toast and stops.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //enter=0转入   enter=1提现
                if(TextUtils.isEmpty(et.getText().toString())){
                    ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额不能为空");
                    return;
                }
             else if(!MyUtils.isNumber(et.getText().toString())){
                    ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额格式错误!");
                    return;
                }
                else if(et.getText().toString().substring(0,1).equals(".")){
                    ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额,不能以小数点开头");
                    return;
                }
                else if(!MyUtils.isOnlyPointNumber(et.getText().toString())){
                    ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额,只能2位小数以内");
                    return;
                }
                // The range checks for transfer-in: the amount must be above 0, at most
                // canExtractMoney and at least 0.01. For example, with canExtractMoney at 50, an
                // entry of 60 is rejected, while 20 passes.
                if(enter==0){
                    if(TextUtils.isEmpty(et.getText().toString())){
                        ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额不能为空");
                        return;
                    }else if(Double.parseDouble(et.getText().toString())<=0){
                        ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额不能为0");
                        return;
                    }
                    else if(Double.parseDouble(et.getText().toString())>canExtractMoney){   //金额大于可用金额
                        ToastUtils.showCustomToast(MyWalleActivity2.this,"金额不能大于可转入金额");
                        return;
                    }
                    else if(Double.parseDouble(et.getText().toString())<0.01){
                        ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额不能小于0.01");
                        return;
                    }
                    // The dialog closes before the click guard runs, so a throttled click closes
                    // the dialog without sending anything.
                    if(dlgm!=null){
                        dlgm.dismiss();
                    }
                    // Submits unless both OftenClick() is false and isclick is false. Because
                    // isclick starts true and only withdrawal clears it, the first transfer always
                    // goes through.
                    if (!OtherUtils.OftenClick()&&!isclick) {
                        ToastUtils.showCustomToast(MyWalleActivity2.this, "请勿频繁点击");
                    } else {
                        // Lowers the local available amount at once, so the hint shows less right
                        // away. For example, 250.5 minus 100 gives "150.5", which is passed
                        // through MyUtils.format1 and parsed back. The tag-15 and tag-16 handlers
                        // then reload the real value through getUser_2.
                        String num = "" + (canExtractMoney - Double.parseDouble(et.getText().toString()));
                        canExtractMoney = Double.parseDouble(MyUtils.format1(num));
                        sumbit();
                    }
                }
                else if(enter==1){
                    /* 提现接口  */
                    if(TextUtils.isEmpty(et.getText().toString())){
                        ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额不能为空");
                        return;
                    }else if(Double.parseDouble(et.getText().toString())<=0){
                        ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额不能为0");
                        return;
                    }
                    else if(Double.parseDouble(et.getText().toString())>canExtractMoney){   //金额大于可用金额
                        ToastUtils.showCustomToast(MyWalleActivity2.this,"金额不能大于可提现金额");
                        return;
                    }
                    else if(Double.parseDouble(et.getText().toString())<100){
                        ToastUtils.showCustomToast(MyWalleActivity2.this,"输入金额必须大于100");
                        return;
                    }
                    if(dlgm!=null){
                        dlgm.dismiss();
                    }
                    if (!OtherUtils.OftenClick()&&!isclick) {
                        ToastUtils.showCustomToast(MyWalleActivity2.this, "请勿频繁点击");
                    } else {
                        // A withdrawal must be at least 100, and the range checks above also cap
                        // it at canExtractMoney. So 99.99 is rejected, and 100 is accepted if the
                        // balance allows it.
                        String num = "" + (canExtractMoney - Double.parseDouble(et.getText().toString()));
                        canExtractMoney = Double.parseDouble(MyUtils.format1(num));
                        isclick = false;
                        sumbit();
                    }
                }
            }
        });
        dlgm.setContentView(v);
        // Sizes the dialog content to the screen width minus 75dp, and only as tall as its content
        // needs.
        v.setLayoutParams(new FrameLayout.LayoutParams(AiYiApplication.getScreenWidth()- OtherUtils.dip2px(this,75),FrameLayout.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Sends the amount typed in the dialog. Mode 0 posts it as "freeze" to changeBalance (tag 16),
     * and mode 1 posts it as "fee" to wxPayToUser (tag 15). Any other value of enter sends
     * nothing.
     */
    public void sumbit(){
        MyPostUtil util=MyUtils.creat();
        util.pS("token",SPUtils.getTK());
        util.pS("userId",SPUtils.getSValues("userId"));
        if(enter==0){
            util.pS("freeze",et.getText().toString());
            util.post("https://app.shop.example/app/user/changeBalance",this,16,this,true);
        }else if(enter==1){
            util.pS("fee",et.getText().toString());
            util.post("https://app.shop.example/app/user/wxPayToUser",this,15,this,true);
        }
    }
    @Override
    public void onClick(View v) {
        // The four tab cases differ only in itemType and in which label is highlighted. Each one
        // empties the list and attaches a fresh adapter before calling getData, so the old tab's
        // rows disappear while the new ones load.
        switch (v.getId()){
            case R.id.ima_title_back:
                this.finish();
                break;
            case R.id.r3://交易账户
                select(tv_one,tv_one_tag);//还是交易账户
                unselct(tv_two,tv_two_tag);
                unselct(tv_three,tv_three_tag);
                unselct(tv_four,tv_four_tag);//还是交易账户
                itemType=1;
                list.clear();
                listView.setAdapter(new Loadpter());
                getData();
                break;
            case R.id.r4://推广账户
                itemType=2;
                unselct(tv_one,tv_one_tag);//
                select(tv_two,tv_two_tag);//推广账户
                unselct(tv_three,tv_three_tag);
                unselct(tv_four,tv_four_tag);
                list.clear();
                listView.setAdapter(new Loadpter());
                getData();
                break;
            case R.id.r5://提现奖励金
                itemType=5;
                unselct(tv_one,tv_one_tag);//
                unselct(tv_two,tv_two_tag);//推广账户
                unselct(tv_four,tv_four_tag);
                select(tv_three,tv_three_tag);//提现奖励金
                list.clear();
                listView.setAdapter(new Loadpter());
                getData();
                break;
            case R.id.r_tixian:
                itemType=3;
                select(tv_four,tv_four_tag);
                unselct(tv_one,tv_one_tag);
                unselct(tv_two,tv_two_tag);
                unselct(tv_three,tv_three_tag);
                list.clear();
                listView.setAdapter(new Loadpter());
                getData();
                    break;
            case R.id.tv7://成为推广大使
                startActivity(new Intent(this,RecommendActivity.class));
                break;
            case R.id.tv_all://查看所有
                // Passes the current tab as "flag" and the bonusLevel from the last tag-4 reply,
                // both as strings, so the detail screen can show the full list for the same tab.
                Intent inst=new Intent(this,MyWalletDetailedActivity.class);
                inst.putExtra("flag",""+itemType);
                inst.putExtra("bonusLevel",""+bonusLevel);
                startActivity(inst);
                break;
            case R.id.tv_go://充值
                Intent inst1=new Intent(this,RechargeWalletActivity.class);
                inst1.putExtra("pos","0");
                startActivity(inst1);
                break;
            case R.id.tv_into:
                if(dlgm!=null){
                    dlgm.dismiss();
                }
                enter=0;
                tv_dlg_title.setText("转入余额");
                tv99.setText("转入金额");
                tv_ok.setText("确定转入");
                tv_meno_pop.setText("温馨提示：转入余额只能够消费使用与运费抵扣");
                // The hint shows the current canExtractMoney, which the submit path lowers locally
                // before the server replies.
                et.setHint("最多可输入"+canExtractMoney);
                et.setText("");
                dlgm.show();
                break;
            case R.id.tv_right://统计 柱状
                Intent i=new Intent(this,StatisticsColumnarActivity.class);
                i.putExtra("bonusLevel",""+bonusLevel);
                startActivity(i);
                break;
            case R.id.tv_withdraw:
                if(dlgm!=null){
                    dlgm.dismiss();
                }
               enter=1;
                tv_dlg_title.setText("提现");
                tv99.setText("提现金额");
                tv_ok.setText("确定提现");
                tv_meno_pop.setText("温馨提示：奖励金提现不能低于100元");
                et.setText("");
                et.setHint("最多可输入"+canExtractMoney);
                dlgm.show();
                break;
            case R.id.tv_shuoming:
                Intent ii=new Intent(this, WebviewActivity.class);
                ii.putExtra("url","https://www.shop.example/bonusdescription/index.html");
                ii.putExtra("title","推荐官说明");
                startActivity(ii);
                break;
            case R.id.tv_rule://规则
                Intent i1=new Intent(this, WebviewActivity.class);
                i1.putExtra("url","https://api.shop.example/staticDist/xieyi.html?type=3");
                i1.putExtra("title","钱包规则");
                startActivity(i1);
                break;
        }
    }
    /**
     * Marks a tab as active by colouring its label and showing its indicator view. unselct
     * reverses both.
     */
    private void select(TextView tv,TextView tv1){
        tv.setTextColor(Color.parseColor("#EC6060"));
        tv1.setVisibility(View.VISIBLE);
    }
    /**
     * Requests only the first three entries (offset 0, limit 3) as a preview; tv_all opens the
     * full list. Tab 5 posts to the order list under tag 17. The other tabs post to the balance
     * list under tag 6 with itemType and flowType 0, meaning all flows.
     */
    private void getData() {
        MyPostUtil postUtil=MyUtils.creat();
        postUtil.pS("token",SPUtils.getTK());
        postUtil.pS("userId",SPUtils.getSValues("userId"));
        postUtil.pS("offset",String.valueOf(0));
        postUtil.pS("limit",String.valueOf(3));
        if(itemType==5){
            postUtil.post("https://app.shop.example/app/order/simpleOrderList",this,17,this,true);
        }else {
            postUtil.pS("itemType",String.valueOf(itemType));
            postUtil.pS("flowType",String.valueOf(0));//0是全部 1是收入 2是支出
            postUtil.post("https://app.shop.example/app/user/balance/listPage", this, 6, this, true);
        }
    }
      private void unselct(TextView tv,TextView tv1){
        tv.setTextColor(Color.parseColor("#222222"));
        tv1.setVisibility(View.GONE);
    }
    /**
     * Builds a new rule dialog on each call and shows it at once. Its close icon only dismisses
     * it.
     */
    private void pop(){
        dlgm1=new Dialog(this,R.style.mydlgstyle);
        View v= LayoutInflater.from(this).inflate(R.layout.item_recomend_rule,null);
       v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dlgm1!=null){
                    dlgm1.dismiss();
                }
            }
        });
        dlgm1.setContentView(v);
        dlgm1.show();
    }
    /**
     * Reward level from the tag-4 reply. A value below 1 sends the user to MyWalletActivity, and
     * it is forwarded to the statistics and detail screens.
     */
    int bonusLevel=0;
    @Override
    public void returnJsonResult(String result, int requestTag) {
        // An empty reply or the literal text "null" is dropped for every tag, leaving the UI
        // unchanged.
        if(MyUtils.isEmptyString(result)||"null".equals(result)) return;
        switch (requestTag){
            case 4:
                try {
                    // The withdraw button is hidden first and shown again only at the end of a
                    // successful parse. So a failed reply, or a missing JSON key that throws,
                    // leaves it hidden.
                    tv_withdraw.setVisibility(View.GONE);
                    JSONObject js=new JSONObject(result);
                    if(js.getBoolean("success")){
                        SPUtils.setValues("friendsQualified",js.getJSONObject("data").getString("friendsQualified"));//是否免考核（0免考核 1考核）
                        // The headline total is the sum of balance, canExtractMoney and
                        // blockedBalances. For example, 10 + 20.5 + 3 gives 33.5, passed through
                        // MyUtils.format1.
                        tv_price.setText(MyUtils.format1(String.valueOf(js.getJSONObject("data").getDouble("balance")+js.getJSONObject("data").getDouble("canExtractMoney")+js.getJSONObject("data").getDouble("blockedBalances"))));
                        tv_yuer.setText(String.valueOf(js.getJSONObject("data").getDouble("balance")));//交易账户 ：
                         canExtractMoney=js.getJSONObject("data").getDouble("canExtractMoney");
                         bonusLevel=js.getJSONObject("data").getInt("bonusLevel");//奖励级别
                        tv_tuiguang.setText(String.valueOf(js.getJSONObject("data").getDouble("canExtractMoney")));
                        tv_no_money.setText("不可用:  "+js.getJSONObject("data").getString("blockedBalances"));
                        tv_name.setText(js.getJSONObject("data").getString("nickName"));
                        Glide.with(this).load(js.getJSONObject("data").getString("avatar")).error(R.mipmap.moren).into(iv_head);
                        // Users below level 1 are redirected to MyWalletActivity and this activity
                        // finishes. The promotion tab is shown only from level 1 upward.
                        if(bonusLevel>=1){
                            r_tui_btn.setVisibility(View.VISIBLE);
                        }else {
                            startActivity(new Intent(this,MyWalletActivity.class));
                            this.finish();
                            r_tui_btn.setVisibility(View.GONE);
                        }
                        // ismenbel becomes true only when friendsQualified is non-empty and not
                        // "0"; an empty value or "0" gives false.
                        if(TextUtils.isEmpty(friendsQualified)){//免考核（0免考核 1考核）
                            ismenbel=false;
                        }else {
                            if(TextUtils.isEmpty(friendsQualified)||friendsQualified.equals("0")){
                                ismenbel=false;
                            }else {
                                ismenbel=true;
                            }
                        }
                        tv_withdraw.setVisibility(View.VISIBLE);
                    }
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
                break;
            case 14:
                try {
                    new JSONObject(result).getBoolean("success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    // Parses the balance list with fastjson into WalletData and replaces the list
                    // contents. When the list is empty, the list view and its header give way to
                    // the r_shop placeholder.
                    WalletData data=JSON.parseObject(result,WalletData.class);
                    if(data.isSuccess()){
                        list.clear();
                        list.addAll(data.data);
                        listView.setAdapter(new Loadpter());
                        if(list.size()>0){
                            tv_xian11.setVisibility(View.VISIBLE);
                            tv_all.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            r_shop.setVisibility(View.GONE);
                        }else {//没数据了
                            tv_xian11.setVisibility(View.GONE);
                            tv_all.setVisibility(View.GONE);
                            r_shop.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15://提现
                try {
                    JSONObject js=new JSONObject(result);
                    // Success and failure both reload the user info and the list, so the balance
                    // shown replaces the local estimate made before submit. Only failure shows the
                    // server's message.
                    if(js.getBoolean("success")){
                        getUser_2();
                        getData();
                        ToastUtils.showCustomToast(this,"提现成功!");
                    }else {
                        getUser_2();
                        getData();
                        ToastUtils.showCustomToast(this, js.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16://转入
                try {
                    JSONObject js=new JSONObject(result);
                    // Same refresh as a withdrawal. A successful transfer shows no toast.
                    if(js.getBoolean("success")){
                        getUser_2();
                        getData();
                    }else {
                        getUser_2();
                        getData();
                        ToastUtils.showCustomToast(this, js.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17://提现奖励金查询
                try {
                    JSONObject js=new JSONObject(result);
                    if(js.getBoolean("success")){
                        list.clear();
                       JSONArray array=js.getJSONArray("data");
                        // Maps each order into a WalletBean with changeType "9" and flowType "1",
                        // so the adapter labels every row as a wallet recharge income. Its amount
                        // comes from goodAmt.
                        for(int i=0;i<array.length();i++){
                            WalletBean walletBean=new WalletBean();
                            JSONObject js1=array.getJSONObject(i);
                                walletBean.changeType="9";
                            walletBean.flowType="1";//1:收入 2:消费
                            walletBean.orderNo=js1.getString("orderNo");
                            walletBean.createTime=js1.getString("createTime");
                            walletBean.amount=js1.getString("goodAmt");
                            walletBean.isMyself=js1.getInt("isMyself");//2是别人
                            list.add(walletBean);
                        }
                        // The adapter is reset only when rows exist. An empty reply switches to
                        // the placeholder instead.
                        if(list.size()>0){
                            tv_all.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            r_shop.setVisibility(View.GONE);
                            tv_xian11.setVisibility(View.VISIBLE);
                            listView.setAdapter(new Loadpter());
                        }else {
                            tv_xian11.setVisibility(View.GONE);
                            tv_all.setVisibility(View.GONE);
                            r_shop.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Renders entries from the shared list using the current itemType. Each row's label comes from
     * changeType, and its sign and colour come from flowType.
     */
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
            // Rows are inflated only when no recycled view is given. Child views are looked up
            // through MyUtils.getViewFromVH.
            if(convertView==null)convertView=getLayoutInflater().inflate(R.layout.item_wallet_detail,null);
            TextView tv_meno=(TextView) MyUtils.getViewFromVH(convertView,R.id.tv_meno);
            TextView tv_time=(TextView) MyUtils.getViewFromVH(convertView,R.id.tv_time);
            TextView tv_money=(TextView) MyUtils.getViewFromVH(convertView,R.id.tv_money);
            // changeType is stored as a string and parsed for this switch. Codes with no case keep
            // whatever label the recycled row had.
            int type=Integer.parseInt(list.get(position).changeType);
            switch (type){
                case 1:
                    tv_meno.setText("充值");
                    break;
                case 2:
                    if(list.get(position).flowType.equals("1")){
                        tv_meno.setText("退款");
                    }else if(list.get(position).flowType.equals("2")){
                        tv_meno.setText("消费");
                    }
                    break;
                case 3:
                    tv_meno.setText("抽奖");
                    break;
                case 4:
                    tv_meno.setText("下单返现");
                    break;
                case 5:
                    tv_meno.setText("货款充值");
                    break;
                case 6:
                    if(list.get(position).flowType.equals("1")){
                      tv_meno.setText("推广奖励金");
                    }else {
                        tv_meno.setText("推广奖励金(用户退款)");
                    }
                    break;
                case 7:
                    tv_meno.setText("转入钱包");
                    break;
                case 8:
                    tv_meno.setText("推广奖励金提现");
                    break;
                case 9:
                    //2是为他人充值
                    if(list.get(position).isMyself==2){
                        tv_meno.setText("钱包充值(为他人充值)");
                    }else {
                        tv_meno.setText("钱包充值");
                    }
                    break;
                case 10:
                    tv_meno.setText("推广奖励金(购买会员)");
                    break;
                case 11:
                    tv_meno.setText("推广奖励金(绑定手机)");
                    break;
            }
            tv_time.setText(list.get(position).createTime);
            // flowType "1" is income and is shown in red with a "+" sign, unless isMyself is 2,
            // which drops the "+". flowType "2" is spending and is shown in dark grey with a "-"
            // sign.
            if(list.get(position).flowType.equals("1")){//收入
                tv_money.setTextColor(Color.parseColor("#EC6060"));
                // On any tab except tab 1, bonus types 6, 9, 10 and 11 get a trailing " >" to show
                // that the row opens a detail screen.
                if((list.get(position).changeType.equals("6")||list.get(position).changeType.equals("9")||list.get(position).changeType.equals("10")||list.get(position).changeType.equals("11"))&&itemType!=1){//推广账户：
                    if(list.get(position).isMyself==2){
                        tv_money.setText("¥"+list.get(position).amount+" >");
                    }else {
                        tv_money.setText("+ ¥"+list.get(position).amount+" >");
                    }
                }else {//交易账户
                    if(list.get(position).isMyself==2){
                        tv_money.setText("¥"+list.get(position).amount);
                    }else {
                        tv_money.setText("+ ¥"+list.get(position).amount);
                    }
                }
            }else if(list.get(position).flowType.equals("2")){//支出
                tv_money.setTextColor(Color.parseColor("#273346"));
                tv_money.setText("- ¥"+list.get(position).amount);
            }
            // A fresh listener is set on every bind, so recycled rows always act on their current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bonus income rows (types 6, 10, 11) open RecommendDetailActivity with their
                    // order number and type. Type 9 income opens RechargeDetailActivity only on
                    // tab 5, and other rows do nothing.
                    if((list.get(position).changeType.equals("6")||list.get(position).changeType.equals("10")||list.get(position).changeType.equals("11"))&&(list.get(position).flowType.equals("1"))){
                        Intent intent=new Intent(MyWalleActivity2.this,RecommendDetailActivity.class);
                        intent.putExtra("orderNo",list.get(position).orderNo);
                        intent.putExtra("changeType",list.get(position).changeType);
                        startActivity(intent);
                    }else  if((list.get(position).changeType.equals("9")&&(list.get(position).flowType.equals("1")))&&itemType==5){//用户充值
                        Intent inst=new Intent(MyWalleActivity2.this, RechargeDetailActivity.class);
                        inst.putExtra("orderNo",list.get(position).orderNo);
                        startActivity(inst);
                    }
                }
            });
            return convertView;
        }
    }
}
