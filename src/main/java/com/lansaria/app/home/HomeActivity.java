/*
 * Hosts the app's four-tab main screen and, at start, asks the server about new versions and
 * privacy-policy updates, showing dialogs when needed. onCreate builds the tabs and sends two
 * version requests. Their responses, and a user-profile request sent from onResume, all come back
 * through returnJsonResult and are routed by request id (4, 24 or 25). Whether a dialog is shown
 * again is decided from SPUtils preferences and, for the privacy prompt, from an eight-byte
 * timestamp file in app-private storage. Static fields and Constans flags let other screens reach
 * this activity and pick the tab shown when it returns to the foreground.
 */
package com.lansaria.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseFramgeActivity;
import com.lansaria.app.bean.NewVersionData;
import com.lansaria.app.framge.HomeFragment;
import com.lansaria.app.framge.MyFragment;
import com.lansaria.app.framge.SortFragment;
import com.lansaria.app.framge.VipFragment;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.ToastUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.VersionWebViewActivity;
import com.lansaria.app.webview.WebviewActivity;
import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HomeActivity extends BaseFramgeActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    /**
     * Static copy of Constans.mTabHost, assigned in initTabs.
     */
    private static FragmentTabHost fragmentTabHost;
    /**
     * Consent checkbox state for the privacy dialog; the OK button refuses to close the dialog
     * until this is true. It lives on the activity, not the dialog, so it keeps its value across
     * dialog instances.
     */
    private boolean ischeck=false;
    /**
     * Tab icons; initTabs reads this array, tvSelector and tabFragments by the same index, so all
     * three must have the same order and length.
     */
    private int[] tabSelectorRes = new int[]{
            R.drawable.ic_tab_home,
            R.drawable.ic_tab_sort,
            R.drawable.ic_tab_vip,
            R.drawable.ic_tab_my
    };
    private String[] tvSelector = new String[]{
            "首页",
            "分类",
            "会员",
            "我的"
    };

    private Class<Fragment>[] tabFragments = new Class[]{
            HomeFragment.class,
            SortFragment.class,
            VipFragment.class,
            MyFragment.class
    };
    /**
     * Static dialog used by LocPop; it is dismissed before being replaced so that only one
     * location prompt is showing.
     */
    public static Dialog dlgm;
    /**
     * Time of the current UpdateText call; the privacy dialog's cancel button writes it to the
     * timestamp file.
     */
    long curtime;

    /**
     * Time of the last back press that showed the exit hint, compared in onKeyDown.
     */
    private long exitTime = 0;
    public static HomeActivity homeActivity;
    public String dlUrl;
    public Dialog dlgm_version;
    public Dialog dlgm_version_new;
    /**
     * Parts of the server's "versionNumber" split on "-", kept so the upgrade checks in case 24
     * can reuse them after parsing.
     */
    String[] versionParts;
    /**
     * Privacy-policy version from the latest id 24 response; OK in the privacy dialog stores it as
     * "priCode".
     */
    int versionPrivacyPolicies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Publishes this instance through the static field so that other classes can reach the
        // running home screen.
        homeActivity=this;
        initTabs();
        // Both version requests are sent here, once per activity creation; their results arrive
        // later in returnJsonResult with ids 24 and 25.
        getversion();
        try {
            PackageManager pm = getPackageManager();
            // Checks coarse-location permission for the app's own package name. If it is granted,
            // or "newLoc" already has a value, "newLoc" is stored as "1"; any failure during the
            // check also stores "1".
            boolean permission2 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.lansaria.app"));
            if (permission2 || !TextUtils.isEmpty(SPUtils.getSValues("newLoc"))) {
                SPUtils.setValues("newLoc", "1");
            }
        } catch (Exception e) {
            SPUtils.setValues("newLoc", "1");
            e.printStackTrace();
        }
    }
    /**
     * Set from the user-profile response (id 4); it stays 0 until that response succeeds.
     */
    public static int bonusLevel;
    //隐私政策弹窗
    public void UpdateText(String text){
        // Shows the privacy dialog when no "policy" value exists yet, or when it is "1" and more
        // than two days have passed since the stored time. Two days is 1000*60*60*24*2 =
        // 172,800,000 ms, which still fits in an int. With no time file, wtime is 0, so the gap is
        // always large enough.
        curtime = new Date().getTime();
        long wtime = readTimeFromFile(tempfile);
        if (TextUtils.isEmpty(SPUtils.getSValues("policy")) || (!TextUtils.isEmpty(SPUtils.getSValues("policy")) && SPUtils.getSValues("policy").equals("1") && curtime - wtime > 1000 * 60 * 60 * 24 * 2)) {
            creatiShiDialog_y(HomeActivity.this, "隐私政策更新", text, "拒绝", "确定");

        }
        // "policy" becomes "1" right after the dialog is shown; only the OK button later moves it
        // to "2", which stops the dialog from reappearing by this rule.
        SPUtils.setValues("policy", "1");
        // The stored time only moves forward once the two-day window has passed, so repeated calls
        // within the window do not reset it.
        if (curtime-wtime>1000*60*60*24*2) {
            writeTimeToFile(curtime,tempfile);
        }
    }
    //隐私政策dialog
    public Dialog creatiShiDialog_y(Activity context, String tittle, String msg, String cancle, String ok) {
        // This local dialog shadows the static dlgm field; the button handlers below dismiss this
        // local instance only.
        Dialog dlgm = new Dialog(context,R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_common_tishi_y, null);
        TextView tv_msg = (TextView) dlgView.findViewById(R.id.tv_message);
        TextView tv_title = (TextView) dlgView.findViewById(R.id.tv_dlg_title);
        TextView tv_yinshi = (TextView) dlgView.findViewById(R.id.tv_yinshi);
        ImageView iv_check=(ImageView) dlgView.findViewById(R.id.iv_check);
        tv_title.setText(tittle);
        tv_msg.setText(msg);
        TextView tv_cancle = (TextView) dlgView.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) dlgView.findViewById(R.id.tv_ok);
        if (!TextUtils.isEmpty(cancle)) {
            tv_cancle.setText(cancle);
        }
        if (!TextUtils.isEmpty(ok)) {
            tv_ok.setText(ok);
        }
        // Toggles the consent image between two drawables and flips ischeck to match.
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ischeck){
                    iv_check.setImageResource(R.mipmap.unchecked);
                    ischeck=false;
                }else{
                    iv_check.setImageResource(R.mipmap.unchecked2);
                    ischeck=true;
                }
            }
        });
        // Declining closes the dialog but keeps "policy" at "1" and records the time, so the
        // two-day rule in UpdateText can bring it back later.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
                SPUtils.setValues("policy", "1");
                writeTimeToFile(curtime,tempfile);

            }
        });
        // Accepting needs the consent box ticked. It then stores the current policy version as
        // "priCode", so case 24 skips this version next time, and sets "policy" to "2".
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!ischeck){
                   ToastUtils.showCustomToast(HomeActivity.this, "请先同意隐私政策!");
                  return;
               }
                if (dlgm != null) {
                    dlgm.dismiss();
                }
                SPUtils.setValues("priCode",versionPrivacyPolicies+"");
                SPUtils.setValues("policy", "2");

            }
        });
        // Opens the full privacy policy in WebviewActivity with an empty title.
        tv_yinshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, WebviewActivity.class);
                intent.putExtra("url","http://www.shop.example/appdocumentation/privacyPolicies.html");
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
        dlgm.setContentView(dlgView);
        dlgm.show();
        // Layout params are applied after show(): the dialog is the screen width minus 75dp wide
        // and as tall as its content.
        dlgView.setLayoutParams(new FrameLayout.LayoutParams(AiYiApplication.getScreenWidth() - OtherUtils.dip2px(context, 75), ViewGroup.LayoutParams.WRAP_CONTENT));
        return dlgm;

    }

    /**
     * Location prompt. It cannot be dismissed by back or by an outside touch, only by its close
     * icon or its go button.
     */
    public void LocPop(){
        if(dlgm!=null){
            dlgm.dismiss();
        }
        dlgm = new Dialog(this, R.style.mydlgstyle);
        View dialog_loc = LayoutInflater.from(this).inflate(R.layout.item_loc_pop1, null);
        ImageView iv_close= (ImageView) dialog_loc.findViewById(R.id.iv_close);
        TextView tv_go=(TextView) dialog_loc.findViewById(R.id.tv_go);
        // The go button records "newLoc" as "1" before calling permission(), so the value is set
        // whether or not the permission is granted.
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dlgm!=null){
                    dlgm.dismiss();
                }
                SPUtils.setValues("newLoc","1");
                permission();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgm != null) {
                    dlgm.dismiss();
                }
            }
        });
        if (dlgm != null) {
            dlgm.dismiss();

        }
        dlgm.setCancelable(false);
        dlgm.setCanceledOnTouchOutside(false);
        dlgm.setContentView(dialog_loc);
        dlgm.show();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Other screens set these one-shot Constans flags to pick the tab shown on return. They
        // are checked in the order home(0), my(3), sort(1), vip(2), so if several are set the last
        // matching one wins. All four are then cleared.
        if(Constans.isHome) {
            Constans.mTabHost.setCurrentTab(0);
        }
        if(Constans.isMy) {
            Constans.mTabHost.setCurrentTab(3);
        }
        if(Constans.isSort) {
            Constans.mTabHost.setCurrentTab(1);
        }
        if(Constans.isVip) {
            Constans.mTabHost.setCurrentTab(2);
        }
        Constans.isHome=false;
        Constans.isMy=false;
        Constans.isVip=false;
        Constans.isSort=false;
        // The user profile is only fetched when a token is stored.
        if (!TextUtils.isEmpty(SPUtils.getTK())) {
            getUser_2();
        }
        try{
            // Sets Constans.isNewF when today's date, from MyUtils.PresentTime(0) in yyyy-MM-dd
            // form, falls after a fixed cutoff date, meaning getDiffDays returns more than 0. A
            // parse failure leaves the flag unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date olddate = format.parse("2021-10-13");
            Date date=format.parse(MyUtils.PresentTime(0));
            if(MyUtils.getDiffDays(olddate,date)>0) {
                Constans.isNewF=true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUser_2() {
        MyPostUtil net = MyUtils.creat();
        // Sends the token as a parameter and appends the stored userId to the path. The reply is
        // handled as id 4.
        net.pS("token", SPUtils.getTK());
        net.post("https://app.shop.example/app/user/get/" + SPUtils.getSValues("userId"), HomeActivity.this, 4, HomeActivity.this, true);
    }

    @Override
    public void returnJsonResult(String data, int id) {
        // Empty responses and the literal text "null" are ignored. Each case catches its own parse
        // errors, so a bad response only skips that case.
        if (!MyUtils.isEmptyString(data) && !"null".equals(data)) {
            switch (id) {
                case 4:
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getBoolean("success")) {
                            // Reads three fields from the "data" object of a successful response;
                            // a missing field throws, and any values not yet stored stay unset.
                            bonusLevel=jsonObject.getJSONObject("data").getInt("bonusLevel");
                            SPUtils.setValues("friendsQualified",jsonObject.getJSONObject("data").getString("friendsQualified"));//是否是合格分销员
                            SPUtils.setValues("intimacyNumber",jsonObject.getJSONObject("data").getString("intimacyNumber"));//邀请码
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case 24:
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getBoolean("success")) {
                            // The installed version is the value MyUtils returns for argument 2,
                            // parsed as an int. The server value is the part before "-" in
                            // "versionNumber". For example, "35-1" gives 35 and a forced flag of
                            // "1", while "35" alone gives no parts of length 2 and leaves
                            // androidVersion at 0, so no dialog is shown.
                            int androidVersion2=Integer.parseInt(MyUtils.getAppVersionNameOrCode(HomeActivity.this, 2));
                            int androidVersion=0;
                            if(!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("versionNumber"))) {
                                versionParts = jsonObject.getJSONObject("data").getString("versionNumber").split("-");
                                if(versionParts.length==2) {
                                    androidVersion = Integer.parseInt(versionParts[0]);
                                }
                            }

                            if(androidVersion>androidVersion2){
                                if(versionParts.length==2) {
                                    // A second part of "0" means an optional update, shown at most
                                    // once per server version by recording it in "sellnewVersion".
                                    // Any other value gives the forced dialog (t=1) on every
                                    // response.
                                    if (versionParts[1].equals("0")) {//不强制升级
                                        if (TextUtils.isEmpty(SPUtils.getSValues("sellnewVersion")) || Integer.parseInt(SPUtils.getSValues("sellnewVersion")) != Integer.parseInt(versionParts[0])) {
                                            SPUtils.setValues("sellnewVersion",versionParts[0]);
                                            creatDialog(jsonObject.getJSONObject("data").getString("versionContent"), jsonObject.getJSONObject("data").getString("versionUrl"),0);
                                        }

                                    } else {
                                        creatDialog(jsonObject.getJSONObject("data").getString("versionContent"), jsonObject.getJSONObject("data").getString("versionUrl"),1);
                                    }
                                }

                            }
                            // Even when no update dialog is shown, a privacy version above 0
                            // prompts UpdateText if no "priCode" is stored or if it is newer than
                            // the stored one. For example, with a server value of 3 and a stored
                            // "2", UpdateText is called.
                            versionPrivacyPolicies = Integer.parseInt(jsonObject.getJSONObject("data").getString("versionPrivacyPolicies"));
                            if(versionPrivacyPolicies>0) {
                                if(TextUtils.isEmpty(SPUtils.getSValues("priCode"))) {
                                    UpdateText(jsonObject.getJSONObject("data").getString("versionPrivacyContent"));
                                }else{
                                    if(versionPrivacyPolicies>Integer.parseInt(SPUtils.getSValues("priCode"))){
                                        UpdateText(jsonObject.getJSONObject("data").getString("versionPrivacyContent"));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 25:
                    try {
                        NewVersionData versionData = JSON.parseObject(data, NewVersionData.class);
                        // dlUrl is stored on the activity before any version check, so it holds
                        // the latest link even when no dialog appears.
                        if(versionData.isSuccess()) {
                            dlUrl = versionData.data.dlUrl;
                            if (Integer.parseInt(MyUtils.getAppVersionNameOrCode(HomeActivity.this, 2)) < Integer.parseInt(versionData.data.versionNo)) {
                                // State "2" is a notice (dialog type 3), shown once per versionNo
                                // tracked in "sellOne". For example, with "sellOne" at "40" and
                                // versionNo "41", it is shown and "sellOne" becomes "41".
                                if (versionData.data.state.equals("2") && (TextUtils.isEmpty(SPUtils.getSValues("sellOne")) || Integer.parseInt(SPUtils.getSValues("sellOne")) < Integer.parseInt(versionData.data.versionNo))) {
                                    SPUtils.setValues("sellOne", versionData.data.versionNo);
                                    creatDialog_new(versionData.data.renewDate + "更新通知", versionData.data.tips, versionData.data.renewContent, dlUrl, 3);
                                } else if (versionData.data.state.equals("3") && (TextUtils.isEmpty(SPUtils.getSValues("sellTwo")) || Integer.parseInt(SPUtils.getSValues("sellTwo")) < Integer.parseInt(versionData.data.versionNo))) {
                                    if (versionData.data.isCoerce.equals("2")) {
                                        SPUtils.setValues("sellTwo", versionData.data.versionNo);
                                        creatDialog_new(versionData.data.renewDate + "更新", versionData.data.tips, versionData.data.renewContent, dlUrl, 0);
                                    } else if (versionData.data.isCoerce.equals("1")) {
                                        creatDialog_new(versionData.data.renewDate + "更新", versionData.data.tips, versionData.data.renewContent, dlUrl, 1);
                                    }
                                } else if (versionData.data.state.equals("3") && versionData.data.isCoerce.equals("1")) {
                                    creatDialog_new(versionData.data.renewDate + "更新", versionData.data.tips, versionData.data.renewContent, dlUrl, 1);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
            }
        }
    }

    private void creatDialog_new(String title, String message, String confirm,String dlUrl,int type){
        // Only one dialog of this kind is kept; any earlier one is dismissed before it is
        // replaced.
        if (dlgm_version_new != null) {
            dlgm_version_new.dismiss();

        }
        dlgm_version_new = new Dialog(this, R.style.mydlgstyle);
        View dlgView = getLayoutInflater().inflate(R.layout.dlg_update_version1, null);
        TextView tv_message = (TextView) dlgView.findViewById(R.id.tv_message);
        RelativeLayout r_cancel = (RelativeLayout) dlgView.findViewById(R.id.r_cancel);
        TextView tv_tip = (TextView) dlgView.findViewById(R.id.tv_tip);
        TextView tv_title_pop = (TextView) dlgView.findViewById(R.id.tv_title);

        tv_title_pop.setText(title);
        TextView tv_cancel = (TextView) dlgView.findViewById(R.id.tv_cancle);
        TextView tv_confirm = (TextView) dlgView.findViewById(R.id.tv_ok);
        // Type 3 is a notice: the cancel row is hidden and confirm only closes the dialog. Other
        // types show a download button and the cancel row.
        if(type==3){
            r_cancel.setVisibility(View.GONE);
            tv_confirm.setText("确定");
        }else {
            tv_confirm.setText("去下载");
            r_cancel.setVisibility(View.VISIBLE);
        }

        tv_message.setText(confirm);
        // The tips text is parsed as HTML and then turned back into plain text by the string
        // concatenation, after five leading spaces.
        tv_tip.setText("     "+Html.fromHtml(message));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a forced update (type 1), cancel, labelled "退出", ends the whole process; for
                // other types it only closes the dialog.
                if (type == 1) {//退出应用
                    System.exit(0);
                } else {
                    dlgm_version_new.dismiss();
                }

            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if(type==3){
                    dlgm_version_new.dismiss();
                }else {
                    Intent intent = new Intent(HomeActivity.this, VersionWebViewActivity.class);
                    // An empty dlUrl, or one holding the text "null", falls back to a fixed
                    // download page.
                    if (TextUtils.isEmpty(dlUrl)||(!TextUtils.isEmpty(dlUrl)&&dlUrl.equals("null"))) {
                        intent.putExtra("url", "https://www.pgyer.com/WJap");
                    } else {
                        intent.putExtra("url", dlUrl);
                    }
                    intent.putExtra("title", "版本更新");
                    startActivity(intent);
                     // Only the optional type 0 dialog closes after download is tapped; a forced
                     // type 1 dialog stays up behind the download page.
                     if(type==0) {
                         dlgm_version_new.dismiss();
                     }
                }
            }
        });
        // Forced dialogs cannot be closed with back or an outside touch.
        if (type == 1) {
            tv_cancel.setText("退出");
            dlgm_version_new.setCancelable(false);
            dlgm_version_new.setCanceledOnTouchOutside(false);
        }
        dlgm_version_new.setContentView(dlgView);
        dlgm_version_new.show();
    }

    private void creatDialog(String message, String url,int t) {
        // Used by the id 24 response. t=1 is forced and t=0 is optional; the layout's final
        // content is the dlgView set at the end.
        dlgm_version = new Dialog(this,R.style.mydlgstyle);
        dlgm_version.setContentView(R.layout.dlg_update_version);
        View dlgView = getLayoutInflater().inflate(R.layout.dlg_update_version, null);
        TextView tv_message = (TextView) dlgView.findViewById(R.id.tv_message);
        TextView tv_cancle = (TextView) dlgView.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) dlgView.findViewById(R.id.tv_ok);
        TextView tv_know=(TextView) dlgView.findViewById(R.id.tv_know);
        LinearLayout l_version=(LinearLayout) dlgView.findViewById(R.id.l_version);
        tv_message.setText(message);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With t=1 the cancel button, relabelled "退出", ends the process; otherwise it
                // closes the dialog.
                if (t == 1) {//退出应用
                    System.exit(0);
                } else {
                    if (dlgm_version != null) {
                        dlgm_version.dismiss();
                    }
                }

            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, VersionWebViewActivity.class);
                // An empty url falls back to a fixed app-store page for this package.
                if (TextUtils.isEmpty(url)) {
                    intent.putExtra("url", "https://a.app.qq.com/o/simple.jsp?pkgname=com.lansaria.app");
                } else {
                    intent.putExtra("url", url);
                }
                intent.putExtra("title", "版本更新");
                startActivity(intent);
                if(t==0) {
                    dlgm_version.dismiss();
                }
            }
        });
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlgm_version != null) {
                    dlgm_version.dismiss();
                }
            }
        });
        // Forced: shows the download/exit row, hides the single acknowledge button, and blocks
        // back and outside touches. Optional with a url shows the same row; optional without a url
        // shows only the acknowledge button.
        if (t == 1) {
            l_version.setVisibility(View.VISIBLE);
            tv_know.setVisibility(View.GONE);
            tv_cancle.setText("退出");
            dlgm_version.setCancelable(false);
            dlgm_version.setCanceledOnTouchOutside(false);
        }else if(t==0){

            if (!TextUtils.isEmpty(url)) {
                l_version.setVisibility(View.VISIBLE);
                tv_know.setVisibility(View.GONE);
            } else {
                l_version.setVisibility(View.GONE);
                tv_know.setVisibility(View.VISIBLE);
            }
        }
        dlgm_version.setContentView(dlgView);
        dlgm_version.show();
    }
    /**
     * Name of the app-private file holding the last privacy-prompt time as eight big-endian bytes.
     */
    private final String tempfile="version_lansaria_time";
    //读出文件
    public long readTimeFromFile(String fileName) {
        // Returns 0 when the file is missing or cannot be read, because the exception is caught
        // and l keeps its initial value.
        byte[] buffer = new byte[8];
        long l=0;
        try {

            FileInputStream fin = openFileInput(fileName);
            fin.read(buffer);
            l= bytes2Long(buffer);
            fin.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return l;
    }

    //写入文件
    private void writeTimeToFile(long t,String fileName) {
        // MODE_PRIVATE replaces the file's contents, so it always holds the single most recent
        // time.
        byte[] buffer=long2Bytes(t);
        FileOutputStream fos = null;
        try {
            fos = openFileOutput(fileName, MODE_PRIVATE);
            fos.write(buffer);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //long型转换为byte[]
    public static byte[] long2Bytes(long num) {
        // Writes the most significant byte first: ix=0 uses offset 56 and ix=7 uses offset 0. For
        // example, 0x0102 becomes {0,0,0,0,0,0,1,2}.
        byte[] byteNum = new byte[8];
        for (int ix = 0; ix < 8; ++ix) {
            int offset = 64 - (ix + 1) * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }

    //byte[]转换为long型
    public static long bytes2Long(byte[] byteNum) {
        long num = 0;
        // Rebuilds the value from the most significant byte down. The & 0xff stops a negative byte
        // from sign-extending over the bits already set. For example, {0,…,1,2} becomes 0x0102.
        for (int ix = 0; ix < 8; ++ix) {
            num <<= 8;
            num |= (byteNum[ix] & 0xff);
        }
        return num;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so a tab chosen in onResume from its flags overrides this
        // one.
        if (Constans.isOrder) {
            Constans.mTabHost.setCurrentTab(1);
        }
        Constans.isOrder = false;
    }
    @Override
    public void onClick(View view) {

    }

    /**
     * Two independent requests with ids 24 and 25. The first carries the token and userId; the
     * second sends type "3". Either can answer first.
     */
    public void getversion(){
        MyPostUtil net = MyUtils.creat();
        net.pS("token", SPUtils.getTK());
        net.pS("userId", SPUtils.getSValues("userId"));
        net.post("https://app.shop.example/app/sys/latestVersion/24", HomeActivity.this, 24, HomeActivity.this, true);
        MyPostUtil net1 = MyUtils.creat();
        net1.pS("type", String.valueOf(3));
        net1.post("https://app.shop.example/app/sys/getNewVersion/24", HomeActivity.this, 25, HomeActivity.this, true);
    }

    private void initTabs() {
        // Constans.mTabHost is the shared tab host that onStart, onResume and other screens use to
        // switch tabs; it is only valid after this runs.
        Constans.mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        fragmentTabHost = Constans.mTabHost;
        Constans.mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        LayoutInflater inflater = getLayoutInflater();
        getResources();
        // Builds one indicator per tab from tab_item: the second image is hidden, and each tab
        // gets tag "tab0" to "tab3" and its fragment class.
        for (int i = 0; i < tabSelectorRes.length; i++) {
            View view = inflater.inflate(R.layout.tab_item, null);
            ImageView imageview = (ImageView) view.findViewById(R.id.tab_itemima);
            ImageView imageview1 = (ImageView) view.findViewById(R.id.tab_itemima1);
            TextView textView = (TextView) view.findViewById(R.id.tab_itemtv);
            imageview1.setVisibility(View.GONE);
            imageview.setVisibility(View.VISIBLE);
            imageview.setBackgroundResource(tabSelectorRes[i]);
            textView.setText(tvSelector[i]);
            Constans.mTabHost.addTab(Constans.mTabHost.newTabSpec("tab" + i).setIndicator(view), tabFragments[i], null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first back press, or one more than 2000 ms after the last hint, only shows the
            // hint and restarts the window. A second press within it finishes the activity and
            // ends the process 500 ms later.
            if (System.currentTimeMillis() - exitTime > 2000) {//大于2秒
                ToastUtils.showCustomToast(getApplicationContext(), "再按一次返回键退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 500);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Back-key downs are always consumed here; other keys go to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
