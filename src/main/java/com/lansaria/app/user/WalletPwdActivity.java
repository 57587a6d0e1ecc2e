/*
 * Sets a six-character wallet payment password, confirmed by an SMS code sent to the account's
 * phone. On start it posts a user-info request (type 4) whose reply supplies the phone number.
 * getCode starts a 60-second lock on the code buttons and requests an SMS (type 1). Next checks
 * the form and posts the new password (type 2). The countdown's remaining time is kept in the
 * static Constans.msw_Time, so DownTime resumes an unfinished countdown when the screen is opened
 * again.
 */
package com.lansaria.app.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPwdActivity extends BaseActivity  implements View.OnClickListener,MyPostUtil.OnJsonResultListener
{	
	private EditText mYanZM;	
    private EditText mPsw;	
    private TextView mCount;
    private TextView mUser;	
    private View mGetYZM;
    private EditText et_sure_mima;
    
    private String flag;
    /**
     * Current countdown; each start creates a new timer and stores it here.
     */
    private MyCount mc;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_pwd);
        
        initUI();
    }   
    
    private void initUI() {
		
		((ImageView) findViewById(R.id.ima_title_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_titleitem)).setText("钱包密码设置");
	
	    mUser = (TextView) findViewById(R.id.edt_zhuce_zhanghao);
	
	    mYanZM = (EditText) findViewById(R.id.edt_zhuce_yanzhengma);
	
	    mPsw = (EditText) findViewById(R.id.edt_zhuce_mima);
	    et_sure_mima = (EditText) findViewById(R.id.et_sure_mima);
	   
	
	    mCount = (TextView) findViewById(R.id.tv_shoujizhaohui_jishi);
	    
	    findViewById(R.id.tv_phone).setOnClickListener(this);
	    
	    mCount.setOnClickListener(this);
	    
	    mGetYZM = findViewById(R.id.lay_shoujizhaohui_huoquyanzhengma);
	    mGetYZM.setOnClickListener(this);	   
	    
	    findViewById(R.id.lay_shoujizhaohui_tijiao).setOnClickListener(this);
	    
	    // The reply is asynchronous, so phone stays unset until the type 4 response arrives, and
	    // taps before then get the empty-phone toast.
	    getUser_2();
	    
	    DownTime();
	}
    
    private void getUser_2(){
		MyPostUtil myPostUtil = MyUtils.creat();
		myPostUtil.pS("token", SPUtils.getTK());
		myPostUtil.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), WalletPwdActivity.this, 4, WalletPwdActivity.this, true);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// The countdown text and the code layout both request a code; MyCount locks both while it
		// ticks.
		case R.id.tv_shoujizhaohui_jishi :
			getCode();
			break;
			
		case R.id.lay_shoujizhaohui_huoquyanzhengma://获取数字验证码
			getCode();
			break;
			
		case R.id.lay_shoujizhaohui_tijiao://提交修改支付密码
			Next();
			break;
			
		case R.id.ima_title_back:
			finish();
			break;
		}
	}

	/**
	 * 支付密码设置
	 */
	private void Next() 
	{	

		 // phone comes only from the user-info response, not from an input field, and must be
		 // exactly 11 characters.
		 if (TextUtils.isEmpty(phone)) 
		 { 
			 ToastUtils.showCustomToast(this, "手机号码不能为空！");
			 return; 
		  } 
		  else if (phone.length() != 11) 
		  { 
			  ToastUtils.showCustomToast(this, "请填写正确的手机号码！");
			  return; 
		  } 
		String yzm = mYanZM.getText().toString();
		if (TextUtils.isEmpty(yzm.trim()))
		{
			ToastUtils.showCustomToast(this, "验证码不能为空！");
			return;
		}
		
		String psw = mPsw.getText().toString();
		if(TextUtils.isEmpty(psw.trim()))
		{
			ToastUtils.showCustomToast(this, "密码不能为空！");
			return;
		}else if(psw.length() != 6){
			ToastUtils.showCustomToast(this, "请输入6位纯数字");
			return;
		}
		
		
		String sure_psw = et_sure_mima.getText().toString();
		if(TextUtils.isEmpty(sure_psw.trim()))
		{
			ToastUtils.showCustomToast(this, "密码不能为空！");
			return; 
		}else if(sure_psw.length() != 6){
			ToastUtils.showCustomToast(this, "请输入6位纯数字");
			return; 
		}else if(!(sure_psw.trim().equals(psw.trim()))){
			ToastUtils.showCustomToast(this, "两次密码设置不一样");
			return;
		}
		
				
		
		// The smsCode sent here is the one the user typed into mYanZM; type 2 routes the reply to
		// the password case.
		MyPostUtil myPostUtil = MyUtils.creat();
		myPostUtil.pS("mobile", phone);
		myPostUtil.pS("password", psw);
		myPostUtil.pS("smsCode", yzm);
		myPostUtil.pS("token", SPUtils.getSValues("token"));
		myPostUtil.pS("userId", SPUtils.getSValues("userId"));
		myPostUtil.post("https://app.shop.example/app/user/password/save", WalletPwdActivity.this, 2, WalletPwdActivity.this, true);
            
	}

	@Override
	public void returnJsonResult(String result,int type) 
	{
		// An empty response is dropped for every request type, with no message.
		if (MyUtils.isEmptyString(result)) 
				return;
	      switch (type) 
		{
		case 1:// 请求数字验证码
			String dcode = "";
			try 
			{
				JSONObject dObject = new JSONObject(result);
				dcode = dObject.getString("code");
				// Success is recognised only by a code equal to "1000"; any other code shows the
				// server's message.
				if (dcode.equals("1000")) 
				{
					ToastUtils.showCustomToast(this, "获取验证码成功,请注意查收!");
				} 
				else 
				{
					ToastUtils.showCustomToast(this, dObject.getString("message") + "");

				}

			} catch (JSONException e) {
				ToastUtils.showCustomToast(this,"获取数据失败!");
			}
			break;	
		case 2:// 设置支付密码
			try 
			{
				JSONObject jsonObject = new JSONObject(result);
				boolean success = jsonObject.getBoolean("success");
				if (success == true) 
				{
					ToastUtils.showCustomToast(this, "支付密码设置成功");
					// The screen closes only after the server reports success; on failure it stays
					// open with the message.
					finish();
				} 
				else
				{
					ToastUtils.showCustomToast(this, jsonObject.getString("message") + "");
				}
				} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	
			break;
			
		case 4:// 获取个人信息
			try 
			{
				JSONObject jsonObject = new JSONObject(result);
				boolean success = jsonObject.getBoolean("success");
				if (success == true) 
				{
					// Stored in the field that getCode and Next read.
					phone = jsonObject.getJSONObject("data").getString("mobile");
					mUser.setText("手机号码: " + phone);
				}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		break;
	}


}
String hex_md5;
private String yzxlh;

/**
 * 发送手机验证码
 */
private void getCode() 
{
	String phone = this.phone;
	if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())){
		ToastUtils.showCustomToast(this, "手机号不能为空！");
		return;
	}
	else if (phone.length() != 11) {
		ToastUtils.showCustomToast(this, "请填写正确的手机号码！");
		return;
	}
	// The lock starts before the request is sent, so the buttons stay disabled for the full period
	// even if sending fails.
	startTime();
	MyPostUtil myPostUtil = MyUtils.creat();
	myPostUtil.pS("phone", phone);
	myPostUtil.post("https://app.shop.example/app/login/sendSmsCode", WalletPwdActivity.this, 1, WalletPwdActivity.this, true);
 }	

private void startTime() {
	// 60,000 ms with 1,000 ms ticks; a tick at 59,400 ms left shows "59s" through integer
	// division.
	mc = new MyCount(60000, 1000);
	mc.start();
}

private String code;
String phone;
/**
 * Countdown that shows the remaining seconds and keeps the code buttons unclickable until it ends.
 */
class MyCount extends CountDownTimer {
	public MyCount(long millisInFuture,long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		// Resetting the shared time to 0 makes DownTime show the plain label the next time the
		// screen opens.
		Constans.msw_Time = 0;
		mCount.setTextColor(Color.parseColor("#FF642C"));
		mCount.setText("重新获取");
		mGetYZM.setClickable(true);
		mCount.setClickable(true);
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mCount.setTextColor(Color.parseColor("#9F9F9F"));
		mCount.setText(millisUntilFinished / 1000 + "s");
		// Saves the remaining milliseconds in a static field, so a later instance of this screen
		// can pick up the countdown.
		Constans.msw_Time = millisUntilFinished;
		// While ticking, both the layout button and mCount, whose own listener also calls
		// getCode, are locked.
		mGetYZM.setClickable(false);
		mCount.setClickable(false);
	}

}

private void DownTime(){
	// For example, with 25,000 ms left from an earlier visit, the countdown restarts at about 25s
	// and the buttons stay locked; otherwise the label is reset and the text is made clickable.
	if (Constans.msw_Time > 0){
		mc = new MyCount(Constans.msw_Time, 1000);
		mc.start();
	}else{
		mCount.setTextColor(Color.parseColor("#FF642C"));
		mCount.setText("获取验证码");
		mCount.setClickable(true);
	}
}

}
