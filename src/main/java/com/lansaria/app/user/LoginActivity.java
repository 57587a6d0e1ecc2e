/*
 * Login screen with two modes: phone plus password, and phone plus SMS code. It also keeps a list
 * of remembered phone numbers in SPUtils under "telStr", as records of the form
 * phone,password,flag followed by ";". Flag "0" marks a password login and flag "1" an SMS login.
 * The type field picks the mode ("1" password, "2" SMS) and decides which record flag the
 * drop-down list, fill-in and delete use. Requests go out through MyPostUtil with codes 3, 4 and 9
 * and come back in returnJsonResult. A successful login saves the token and user fields and goes
 * to HomeActivity.
 */
package com.lansaria.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.LoginBaseActivity;
import com.lansaria.app.bean.TelBean;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.MD5;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Is its own click listener for every button and its own callback for every network reply, so both
 * onClick and returnJsonResult branch on ids and request codes.
 */
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener{

	/**
	 * Static handle to the live instance; onCreate uses it to close an older login screen before
	 * this one takes its place.
	 */
	public static LoginActivity loginActivity;
	private  InputMethodManager imm;
	/**
	 * Builds the screen; UI() runs inside a try so a failure while binding views is only printed
	 * and does not crash the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Finishing the previous instance first keeps at most one login screen in the back stack.
		if (loginActivity!=null) {
			loginActivity.finish();
		}
		loginActivity=this;
		// Clears the global re-login flag; it is set to true again only after a successful login
		// reply.
		Constans.isLoginRe=false;

		imm= AiYiApplication.getImm();

		try {
			UI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	EditText et_user_account,et_login_pwd;
	ImageView iv_close,iv_hide,iv_check,iv_close2;
	private TextView mCount;
	private View mGetYZM;
	TextView tv_verification_login,tv_account_login;
	ImageView iv_one,iv_two,iv_three,iv_four;
	RelativeLayout r_account,r_verification,lay_shoujizhaohui_huoquyanzhengma;
	ImageView iv_close1;
	EditText edt_zhuce_yanzhengma,et_user_account_ver;
	TextView tv_login;
	TextView tv_forget_pwd;
	/**
	 * Binds every view and listener, then fills the fields from saved values. It must run before
	 * comLogin and comSwith, which use the bound views.
	 */
	private void UI() {
		iv_close1=(ImageView) findViewById(R.id.iv_close1);
		iv_close1.setOnClickListener(this);
		r_account=(RelativeLayout) findViewById(R.id.r_account);
		r_verification=(RelativeLayout) findViewById(R.id.r_verification);
		findViewById(R.id.r_one).setOnClickListener(this);
		findViewById(R.id.r_two).setOnClickListener(this);
		iv_one=(ImageView) findViewById(R.id.iv_one);
		iv_two=(ImageView) findViewById(R.id.iv_two);
		iv_three=(ImageView) findViewById(R.id.iv_three);
		iv_four=(ImageView) findViewById(R.id.iv_four);
		iv_close2=(ImageView) findViewById(R.id.iv_close2);
		tv_account_login=(TextView) findViewById(R.id.tv_account_login);
		tv_verification_login=(TextView) findViewById(R.id.tv_verification_login);
		iv_close2.setOnClickListener(this);
		lay_shoujizhaohui_huoquyanzhengma=(RelativeLayout) findViewById(R.id.lay_shoujizhaohui_huoquyanzhengma);
		lay_shoujizhaohui_huoquyanzhengma.setOnClickListener(this);

		mCount = (TextView) findViewById(R.id.tv_shoujizhaohui_jishi);
		mGetYZM = findViewById(R.id.lay_shoujizhaohui_huoquyanzhengma);
		mGetYZM.setOnClickListener(this);
		et_user_account = (EditText) findViewById(R.id.et_user_account);
		et_user_account.addTextChangedListener(mTextWatcher_count);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_login_pwd.addTextChangedListener(mTextWatcher);
		iv_close=(ImageView) findViewById(R.id.iv_close);
		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_hide=(ImageView) findViewById(R.id.iv_hide);

		findViewById(R.id.tv_xieyi).setOnClickListener(this);
		findViewById(R.id.tv_yinshi).setOnClickListener(this);
		iv_check=(ImageView) findViewById(R.id.iv_check);
		iv_check.setOnClickListener(this);
		iv_hide.setOnClickListener(this);
		et_user_account_ver=(EditText) findViewById(R.id.et_user_account_ver);
		et_user_account_ver.addTextChangedListener(mTextWatcher_ver);
		edt_zhuce_yanzhengma=(EditText) findViewById(R.id.edt_zhuce_yanzhengma);
		tv_forget_pwd=(TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		findViewById(R.id.iv).setOnClickListener(this);
		tv_switch_user=(TextView) findViewById(R.id.tv_switch_user);
		tv_switch_user.setOnClickListener(this);
		tv_switch_phone=(TextView) findViewById(R.id.tv_switch_phone);
		tv_switch_phone.setOnClickListener(this);
		tv_login=(TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		// Saved credentials are restored only when a phone was stored. The password is restored
		// only if it is at most 25 characters, so a longer stored value leaves the field empty.
		if (!TextUtils.isEmpty(SPUtils.getSValues("phone"))) {
			et_user_account.setText(SPUtils.getSValues("phone"));
			try {
				if (!TextUtils.isEmpty(SPUtils.getSValues("psw"))&&SPUtils.getSValues("psw").length()<=25) {
					et_login_pwd.setText(SPUtils.getSValues("psw"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(SPUtils.getSValues("phonever"))) {
			et_user_account_ver.setText(SPUtils.getSValues("phonever"));
		}

		// Starts in password mode and builds the popup before comSwith decides which switch
		// buttons to show.
		comLogin();
		createDialog();
		comSwith();
	}
	TextView tv_switch_user,tv_switch_phone;
   /**
    * Marks a tab as selected by setting its background resource and a dark text colour; unselect
    * is its counterpart.
    */
   private void select(ImageView iv,TextView tv,int txt){
	   iv.setBackgroundResource(txt);
	   tv.setTextColor(Color.parseColor("#1E1E22"));
   }
	/**
	 * Each switch button is visible only when at least one remembered record exists for its mode:
	 * flag "0" for password, flag "1" for SMS.
	 */
	private void comSwith(){
		if (ReadPhone("0").size()>0) {
			tv_switch_user.setVisibility(View.VISIBLE);
		}else{
			tv_switch_user.setVisibility(View.GONE);
		}
		if (ReadPhone("1").size()>0) {
			tv_switch_phone.setVisibility(View.VISIBLE);
		}else{
			tv_switch_phone.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses "telStr" and keeps only the records whose third field equals flag. For example
	 * "a,p,0;b,,1;" with flag "1" yields only b with an empty password.
	 */
	private List<TelBean> ReadPhone(String flag){
		List<TelBean> list = new ArrayList<>();
		try {
			String telStr= SPUtils.getSValues("telStr");
			// split drops trailing empty strings, so the final ";" does not add an empty record.
			String[] tels = telStr.split(";");
			if (tels.length>0) {
				for (int i = 0; i < tels.length; i++) {
					// A record with fewer than three fields throws on the index access, and the
					// catch returns the records collected before it.
					String[] telphones = tels[i].split(",");
					TelBean phonebean = new TelBean();
					phonebean.setPhone(telphones[0]);
					phonebean.setPas(telphones[1]);
					phonebean.setFlag(telphones[2]);
					if (flag.equals(phonebean.getFlag())) {
						list.add(phonebean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Same parsing without the flag filter; deleteUser and WritePhone rewrite the whole list from
	 * this result.
	 */
	private List<TelBean> ReadPhone(){
		List<TelBean> list = new ArrayList<>();
		try {
			String telStr= SPUtils.getSValues("telStr");
			String[] tels = telStr.split(";");
			if (tels.length>0) {
				for (int i = 0; i < tels.length; i++) {
					String[] telphones = tels[i].split(",");
					TelBean phonebean = new TelBean();
					phonebean.setPhone(telphones[0]);
					phonebean.setPas(telphones[1]);
					phonebean.setFlag(telphones[2]);
					list.add(phonebean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Fills the inputs from the remembered record matching phone and flag. Flag "0" sets both
	 * account and password, flag "1" sets only the SMS phone.
	 */
	private void Input(String phone,String flag){
		List<TelBean> list = new ArrayList<>();
		list=ReadPhone(flag);
		if (list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				// All matching records are applied in turn, so a duplicate phone leaves the last
				// match in the fields.
				if (list.get(i).getPhone().equals(phone)&&flag.equals(list.get(i).getFlag())&&flag.equals("0")) {
					TelBean ptelbean=list.get(i);
					et_user_account.setText(ptelbean.getPhone());
					et_login_pwd.setText(ptelbean.getPas());
				}else if(list.get(i).getPhone().equals(phone)&&flag.equals(list.get(i).getFlag())&&flag.equals("1")){
					et_user_account_ver.setText(list.get(i).getPhone());
				}
			}
		}else{
			// With no remembered records for this flag, the fields for that mode are cleared
			// instead.
			if (flag.equals("0")) {
				et_user_account.setText("");
				et_login_pwd.setText("");
			}else{
				et_user_account_ver.setText("");
			}
		}

	}
	/**
	 * Rows shown by the popup adapter, reloaded from ReadPhone each time a switch button opens the
	 * list.
	 */
	List<TelBean> list_after = new ArrayList<>();
	private ListView listview;
	private PopupWindow popupwindow;
	public void setBackgroundAlpha(float bgAlpha){}
	/**
	 * Builds the popup of remembered numbers once; the switch buttons later set its adapter and
	 * show it under the right input.
	 */
	private void createDialog(){
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_rember_password, null);
		// Outside-touchable plus focusable lets a tap outside or the back key dismiss the popup.
		popupwindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		listview=(ListView) view.findViewById(R.id.listview);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		// A touch on the popup content dismisses it but returns false, so row clicks still reach
		// the list.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					setBackgroundAlpha(1.0f);
				}
				return false;
			}
		});
	}

	/**
	 * Removes only the first stored record that matches both mobile and flag, then writes the rest
	 * back to "telStr" in the same phone,password,flag format. It then recomputes switch-button
	 * visibility, which hides a button once its last record is gone.
	 */
	private void deleteUser(String mobile,String flag)
	{
		List<TelBean> list=ReadPhone();
		// Nothing stored means nothing to remove and "telStr" is left untouched.
		if (list.size()<=0) {return;}

		//如果是第一行就去除第一行，如果是在中间，就去掉中间的，因为ListView发生了变化
		for (int i=0;i<list.size();i++)
		{
			if (list.get(i).getPhone().equals(mobile)&& flag.equals(list.get(i).getFlag()))
			{
				list.remove(i);
				break;
			}
		}

		String telStr="";
		int s=list.size();
		for (int i = 0; i < s; i++) {
			telStr=telStr+list.get(i).getPhone() +","+list.get(i).getPas()+","+list.get(i).getFlag()+";";
		}
		SPUtils.setValues("telStr", telStr);
		comSwith();


	}
	/**
	 * Adapter over list_after for the popup. Each row shows a phone and a delete icon, and a tap
	 * on the row fills that phone into the current mode.
	 */
	private  class  LoadAdatpter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_after.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list_after.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses the row view when given; colours are reset to the plain style first, because a
		 * recycled row may still carry the highlight from its previous phone.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_phone, null);
			}
			final TextView tv_phone = MyUtils.getViewFromVH(view,R.id.tv_phone);
			ImageView iv_delete=MyUtils.getViewFromVH(view,R.id.iv_delete);
			RelativeLayout r=MyUtils.getViewFromVH(view,R.id.r);
			r.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_phone.setTextColor(Color.parseColor("#754E3E"));
			iv_delete.setImageResource(R.mipmap.close);
			// Highlights the row whose phone equals the trimmed text of the input for the current
			// mode; type "1" checks the account field, type "2" the SMS phone field.
			if (!TextUtils.isEmpty(et_user_account.getText().toString())&&type.equals("1")&&et_user_account.getText().toString().trim().equals(list_after.get(position).getPhone())) {
				r.setBackgroundResource(R.mipmap.ijk);
				tv_phone.setTextColor(Color.parseColor("#FFFFFF"));
				iv_delete.setImageResource(R.mipmap.close1);
			}
			if (!TextUtils.isEmpty(et_user_account_ver.getText().toString())&&type.equals("2")&&et_user_account_ver.getText().toString().trim().equals(list_after.get(position).getPhone())) {
				r.setBackgroundResource(R.mipmap.ijk);
				tv_phone.setTextColor(Color.parseColor("#FFFFFF"));
				iv_delete.setImageResource(R.mipmap.close1);
			}
			// Delete drops the row from the shown list and, through deleteUser, from storage. Type
			// "1" maps to record flag "0" and type "2" to flag "1".
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// tv_phone still holds this row's text here, so reading it after the remove
					// still names the deleted number.
					list_after.remove(position);

					if (type.equals("1")) {
						deleteUser(tv_phone.getText().toString(),"0");
					}else{
						deleteUser(tv_phone.getText().toString(),"1");
					}
					notifyDataSetChanged();
				}
			});

			final TelBean phonebean = list_after.get(position);
			tv_phone.setText(phonebean.getPhone());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (popupwindow != null && popupwindow.isShowing()) {
						setBackgroundAlpha(1.0f);
						popupwindow.dismiss();
					}

					// Closes the popup before filling, and maps the mode to the record flag the
					// same way as delete.
					if (type.equals("1")) {
						Input(phonebean.getPhone(),"0");
					}else{
						Input(phonebean.getPhone(),"1");
					}

				}
			});
			return view;
		}

	}
	/**
	 * Current mode: "1" is password login, "2" is SMS login. Login, the adapter and the popup all
	 * branch on it.
	 */
	public String type="1";
	/**
	 * Switches to SMS mode by swapping the two panels and the tab images.
	 */
	public void comVer(){
		type="2";
		r_account.setVisibility(View.GONE);
		r_verification.setVisibility(View.VISIBLE);
		select(iv_two, tv_verification_login, R.mipmap.juxing21);
		unselect(iv_one, tv_account_login, R.mipmap.juxing23);
		iv_two.setVisibility(View.GONE);
		iv_three.setVisibility(View.VISIBLE);
		iv_four.setVisibility(View.VISIBLE);
		iv_one.setVisibility(View.GONE);
	}
	/**
	 * Switches to password mode, the mirror of comVer.
	 */
	public void comLogin(){
		type="1";
		r_account.setVisibility(View.VISIBLE);
		r_verification.setVisibility(View.GONE);
		select(iv_one, tv_account_login, R.mipmap.juxing20);

		unselect(iv_two, tv_verification_login, R.mipmap.juxing22);
		iv_two.setVisibility(View.VISIBLE);
		iv_three.setVisibility(View.GONE);
		iv_four.setVisibility(View.GONE);
		iv_one.setVisibility(View.VISIBLE);
	}
	private void unselect(ImageView iv,TextView tv,int txt){
		iv.setBackgroundResource(txt);
		tv.setTextColor(Color.parseColor("#FFFFFF"));
	}
	/**
	 * Whether the password is currently shown in plain text; it toggles with iv_hide.
	 */
	private boolean isVisible = false;
	/**
	 * Agreement checkbox state. Both login paths refuse to send while it is false.
	 */
	private boolean ischeck=false;
	/**
	 * Routes every click by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				common();
				break;
			case R.id.iv_check:
				if (ischeck) {
					iv_check.setImageResource(R.mipmap.unchecked);
					ischeck=false;
				}else{
					iv_check.setImageResource(R.mipmap.unchecked2);
					ischeck=true;
				}
				break;
			case R.id.iv_close:
				et_login_pwd.setText("");
				break;
			case R.id.iv_close1:
				et_user_account_ver.setText("");
				break;
			case R.id.iv_close2:
				et_user_account.setText("");
				break;
			// Flips between a masked and a plain password and swaps the eye icon to match.
			case R.id.iv_hide:
				if (isVisible) {
					iv_hide.setImageResource(R.mipmap.passwordhiding_icon);
					isVisible = false;
					et_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					iv_hide.setImageResource(R.mipmap.passwordvisible_icon);
					isVisible = true;
					et_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
			case R.id.lay_shoujizhaohui_huoquyanzhengma:
				getCode();
				break;
			case R.id.r_one:
				comLogin();
				break;
			case R.id.r_two:
				comVer();
				break;
			case R.id.tv_forget_pwd:
				Intent i = new Intent(LoginActivity.this, ForgetPasswordActivity.class);

				i.putExtra("title", "找回密码");
				i.putExtra("flag", "0");
				startActivity(i);
				break;
			case R.id.tv_login:
				Constans.isLoc=true;
				Login();
				break;
			case R.id.tv_switch_phone:
				// Reloads the SMS-mode records and shows the popup only if there are any. Any
				// showing popup is dismissed and the keyboard hidden before it is shown under the
				// phone field.
				list_after = ReadPhone("1");
				if(list_after.size()>0){
					if (popupwindow != null) {
						setBackgroundAlpha(1.0f);
						popupwindow.dismiss();
					}
					if(imm.isActive())
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0 );
					loadAdapter=new LoadAdatpter();
					listview.setAdapter(loadAdapter);
					setBackgroundAlpha(1.0f);
					popupwindow.showAsDropDown(et_user_account_ver, 0, 0);
				}
				break;
			// Same as the SMS case, but for password-mode records anchored under the account
			// field.
			case R.id.tv_switch_user:
				list_after = ReadPhone("0");
				if(list_after.size()>0){
					if (popupwindow != null) {
						setBackgroundAlpha(1.0f);
						popupwindow.dismiss();
					}
					if(imm.isActive())
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0 );
					loadAdapter=new LoadAdatpter();
					listview.setAdapter(loadAdapter);
					setBackgroundAlpha(1.0f);
					popupwindow.showAsDropDown(et_user_account, 0, 0);
				}
				break;
			case R.id.tv_xieyi:
				Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
				intent.putExtra("url", "http://www.shop.example/appdocumentation/registerProtocol.html");
				intent.putExtra("title", "");
				startActivity(intent);
				break;
			case R.id.tv_yinshi:
				Intent intent1 = new Intent(LoginActivity.this, WebviewActivity.class);
				intent1.putExtra("url", "http://www.shop.example/appdocumentation/privacyPolicies.html");
				intent1.putExtra("title", "");
				startActivity(intent1);
				break;
			default:
				break;
		}
	}
	/**
	 * Checks the inputs and the agreement for the current mode, then posts the login. Code 9 is
	 * the SMS-code login and code 3 the password login.
	 */
	private void Login() {
		if (type.equals("2")) {
			String phone = et_user_account_ver.getText().toString();
			if (TextUtils.isEmpty(phone.trim())) {
				ToastUtils.showCustomToast(LoginActivity.this, "手机号不能为空！");
				return;
			}
			// Only the length is checked, so any 11 characters pass; 10 or 12 show an error toast.
			if (phone.length() != 11) {
				ToastUtils.showCustomToast(LoginActivity.this, "请填写正确的手机号码！");
				return;
			}
			if (TextUtils.isEmpty(edt_zhuce_yanzhengma.getText().toString())) {
				ToastUtils.showCustomToast(LoginActivity.this, "短信验证码不能为空！");
				return;
			}
			if (!ischeck) {
				ToastUtils.showCustomToast(LoginActivity.this, "请先同意注册须知和隐私协议!");
				return;
			}
			MyPostUtil util = MyUtils.creat();
			util.pS("phone", et_user_account_ver.getText().toString().trim());
			util.pS("smsCode", edt_zhuce_yanzhengma.getText().toString().trim());
			util.post("https://app.shop.example/app/login/register", LoginActivity.this, 9, this, true);
		}else{
			if (TextUtils.isEmpty(et_user_account.getText().toString().trim())) {
				ToastUtils.showCustomToast(LoginActivity.this, "手机号码不能为空");
				return;
			}
			if (TextUtils.isEmpty(et_login_pwd.getText().toString().trim())) {
				ToastUtils.showCustomToast(LoginActivity.this, "密码不能为空");
				return;
			}
			if (!ischeck) {
				ToastUtils.showCustomToast(LoginActivity.this, "请先同意注册须知和隐私协议!");
				return;
			}
			MyPostUtil util = MyUtils.creat();
			util.pS("arg", et_user_account.getText().toString().trim());
			// The password goes out as an MD5 hex digest of the trimmed text, never as the typed
			// value.
			util.pS("pwd", MD5.hex_md5(et_login_pwd.getText().toString().trim()));
			util.post("https://app.shop.example/app/login/loginByPwd", LoginActivity.this, 3, this, true);
		}
	}
	/**
	 * Requests an SMS code for the phone in SMS mode after the same empty and 11-character checks
	 * used by Login.
	 */
	private void getCode() {
		String phone = et_user_account_ver.getText().toString();
		if (TextUtils.isEmpty(phone.trim())) {
			ToastUtils.showCustomToast(LoginActivity.this, "手机号不能为空！");
			return;
		}
		if (phone.length() != 11) {
			ToastUtils.showCustomToast(LoginActivity.this, "请填写正确的手机号码！");
			return;
		}
		// The countdown starts before the request is sent, so it runs whether or not the server
		// accepts it.
		startTime();
		MyPostUtil util = MyUtils.creat();
		util.pS("phone", et_user_account_ver.getText().toString());
		util.post("https://app.shop.example/app/login/sendSmsCode", LoginActivity.this, 4, this, true);
	}
	/**
	 * Current countdown; a new one is created for each request.
	 */
	private MyCount mc;
	/**
	 * 60 seconds counted in 1-second steps; each tick updates the label and keeps the code button
	 * disabled.
	 */
	private void startTime() {
		mc = new MyCount(60000, 1000);
		mc.start();
	}
	/**
	 * Resumes a countdown from the milliseconds saved in Constans.msw_Time. At zero it restores
	 * the label and makes it clickable.
	 */
	private void DownTime() {
		if (Constans.msw_Time > 0) {
			mc = new MyCount(Constans.msw_Time, 1000);
			mc.start();
		} else {
			mCount.setTextColor(Color.parseColor("#FF642C"));
			mCount.setText("获取验证码");
			mCount.setClickable(true);
		}
	}
	/**
	 * Countdown for the code button. It writes the remaining time to Constans.msw_Time so other
	 * code can resume the wait.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When the time runs out, the saved time is reset to 0 and the button becomes clickable
		 * again.
		 */
		@Override
		public void onFinish() {
			Constans.msw_Time = 0;
			mCount.setTextColor(Color.parseColor("#EC6060"));
			mCount.setText("重新获取");
			mGetYZM.setClickable(true);
		}

		/**
		 * Shows whole seconds left using integer division; 59400 ms shows as 59. The button stays
		 * disabled on every tick.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			mCount.setTextColor(Color.parseColor("#EC6060"));
			mCount.setText("(" + millisUntilFinished / 1000 + ")重新获取");
			Constans.msw_Time = millisUntilFinished;
			mGetYZM.setClickable(false);
		}
	}
	/**
	 * Upserts a remembered record. A matching phone and flag is removed and appended at the end;
	 * otherwise the new record is added once the loop reaches the last index. Then the whole list
	 * is written back to "telStr".
	 */
	private void WritePhone(String phone, String pas, String flag){
		List<TelBean> list = new ArrayList<>();
		list=ReadPhone();
		if (list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				// Removing and then appending moves the latest login to the end of the list, which
				// is also where the popup shows it.
				if (list.get(i).getPhone().equals(phone)&&list.get(i).getFlag().equals(flag)) {
					list.remove(i);
					TelBean tel =  new TelBean();
					tel.setPhone(phone);
					tel.setPas(pas);
					tel.setFlag(flag);
					list.add(tel);
					break;
				}else{
					// Appending only at the last index adds the record exactly once when no match
					// was found.
					if (i==list.size()-1){
						TelBean tel = new TelBean();
						tel.setPhone(phone);
						tel.setPas(pas);
						tel.setFlag(flag);
						list.add(tel);
					}
				}
			}
		}else{
			TelBean tel = new TelBean();
			tel.setPhone(phone);
			tel.setPas(pas);
			tel.setFlag(flag);
			list.add(tel);
		}
		String telStr="";
		int s=list.size();
		for (int i = 0; i < s; i++) {
			telStr=telStr+list.get(i).getPhone() +","+list.get(i).getPas()+","+list.get(i).getFlag()+";";
		}
		SPUtils.setValues("telStr", telStr);
	}
	/**
	 * Handles all three request codes. An empty or "null" body is ignored without feedback, and a
	 * parse error in any branch is only printed.
	 */
	@Override
	public void returnJsonResult(String result, int requestCode) {
		if (MyUtils.isEmptyString(result) || "null".equals(result)) {
		} else {
			switch (requestCode) {
				case 3:
					try {
						JSONObject json3 = new JSONObject(result);
						// "1000" is the success code for every request; any other code shows the
						// server's msg.
						if (json3.getString("code").equals("1000")) {
							SPUtils.setValues("token", json3.getJSONObject("data").getString("token"));
							SPUtils.setValues("userId", json3.getJSONObject("data").getJSONObject("user").getString("id"));

							Constans.isHomeResh=true;
							Constans.isLogin=true;
							Constans.isLoginRe=true;
							Constans.isHome=true;
							SPUtils.setValues("phone", json3.getJSONObject("data").getJSONObject("user").getString("mobile"));
							SPUtils.setValues("nickName", json3.getJSONObject("data").getJSONObject("user").getString("nickName"));
							// The trimmed password is saved as "psw" so onCreate can refill it
							// next time, subject to the 25-character limit.
							SPUtils.setValues("psw", et_login_pwd.getText().toString().trim());
                            SPUtils.setValues("friendsQualified",json3.getJSONObject("data").getJSONObject("user").getString("friendsQualified"));
							try {
								// Password logins are remembered with flag "0" and the typed
								// password; a failure here is caught so the navigation to home
								// still runs.
								WritePhone(json3.getJSONObject("data").getJSONObject("user").getString("mobile"), et_login_pwd.getText().toString(), "0");
							} catch (Exception e) {
								e.printStackTrace();
							}
							startActivity(new Intent(LoginActivity.this, HomeActivity.class));

							finish();
						} else {
							ToastUtils.showCustomToast(LoginActivity.this, json3.getString("msg"));

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						JSONObject json4 = new JSONObject(result);
						if (json4.getString("code").equals("1000")) {
							ToastUtils.showCustomToast(LoginActivity.this, "获取验证码成功,请注意查收!");
						} else {
							ToastUtils.showCustomToast(LoginActivity.this, json4.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The SMS login reply carries the user under "wxUser" instead of "user", and its
				// phone is saved as "phonever" for the SMS field.
				case 9:
					try {
						JSONObject json9 = new JSONObject(result);
						if (json9.getString("code").equals("1000")) {

							Constans.isHomeResh=true;
							Constans.isLogin=true;
							Constans.isLoginRe=true;
							Constans.isHome=true;
							SPUtils.setValues("token", json9.getJSONObject("data").getString("token"));
							SPUtils.setValues("userId", json9.getJSONObject("data").getJSONObject("wxUser").getString("id"));
							SPUtils.setValues("phonever", json9.getJSONObject("data").getJSONObject("wxUser").getString("mobile"));
                            SPUtils.setValues("friendsQualified",json9.getJSONObject("data").getJSONObject("wxUser").getString("friendsQualified"));
							SPUtils.setValues("nickName", json9.getJSONObject("data").getJSONObject("wxUser").getString("nickName"));

							try {
								// SMS logins are remembered with flag "1" and an empty password.
								WritePhone(json9.getJSONObject("data").getJSONObject("wxUser").getString("mobile"), "", "1");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// "isNullPwd" equal to "0" goes straight to home. Any other value
							// opens the password screen with flag "1" to set one, and this
							// activity stays open.
							if (!TextUtils.isEmpty(json9.getJSONObject("data").getJSONObject("wxUser").getString("isNullPwd")) && json9.getJSONObject("data").getJSONObject("wxUser").getString("isNullPwd").equals("0")) {
								startActivity(new Intent(LoginActivity.this, HomeActivity.class));

								finish();
							} else {
								Intent i = new Intent(LoginActivity.this, ForgetPasswordActivity.class);

								i.putExtra("title", "设置密码");
								i.putExtra("flag", "1");
								startActivity(i);
							}

						} else {
							ToastUtils.showCustomToast(LoginActivity.this, json9.getString("msg"));

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Shows the clear and eye icons only while the password field has text.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(et_login_pwd.getText().toString())) {
				iv_close.setVisibility(View.VISIBLE);
				iv_hide.setVisibility(View.VISIBLE);

			} else {
				iv_close.setVisibility(View.GONE);
				iv_hide.setVisibility(View.GONE);

			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	};
	/**
	 * Watches the account field; clearing it also clears the password, so a password is never left
	 * beside an empty account.
	 */
	TextWatcher mTextWatcher_count = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(et_user_account.getText().toString())) {
				iv_close2.setVisibility(View.GONE);

			} else {
				iv_close2.setVisibility(View.GONE);

				et_login_pwd.setText("");
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	};
	/**
	 * Watches the SMS phone field; the code-button text turns red at exactly 11 characters and
	 * grey otherwise.
	 */
	TextWatcher mTextWatcher_ver = new TextWatcher() {

		public void afterTextChanged(Editable s) {

			if (!TextUtils.isEmpty(et_user_account_ver.getText().toString())) {
				iv_close1.setVisibility(View.GONE);
				if (et_user_account_ver.getText().toString().length() == 11) {
					mCount.setTextColor(Color.parseColor("#EC6060"));
				} else {
					mCount.setTextColor(Color.parseColor("#999999"));
				}
			} else {
				iv_close1.setVisibility(View.GONE);


			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	};
	/**
	 * Back on key-down goes to home through common; the key-up and other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					common();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Leaving the screen marks the app as logged in and on home, opens HomeActivity and closes
	 * this screen.
	 */
	public void common(){
		Constans.isLogin=true;
		Constans.isHome=true;
		startActivity(new Intent(LoginActivity.this,HomeActivity.class));

		finish();
	}
	/**
	 * Adapter of the popup list, recreated each time a switch button opens it.
	 */
	LoadAdatpter  loadAdapter;
}
