/*
 * Shows a launch screen that either asks the user to accept the agreement and privacy terms or,
 * once they are accepted, waits briefly and opens HomeActivity. onCreate reads the stored "agree"
 * value through SPUtils. A missing value or "0" shows the creatPop1 dialog; any other value starts
 * the countdown in refresh. Accepting in a dialog stores "1", initialises Bugly and calls common,
 * which starts HomeActivity, finishes this screen and cancels the shared timer. Declining stores
 * "0" and exits the application.
 */
package com.lansaria.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;
import com.tencent.bugly.Bugly;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements MyPostUtil.OnJsonResultListener{
    /**
     * One Timer is shared by refresh and common, and common cancels it so no tick runs after the
     * home screen opens. A cancelled java.util.Timer throws IllegalStateException if scheduled
     * again, so refresh cannot run usefully once common has run.
     */
    private Timer timer = new Timer();
    /**
     * Countdown read and decremented on each tick. Starting at 1, the first tick (after 1 s) only
     * lowers it to 0, and the second tick (after 2 s) sees 0 and calls common.
     */
    private int time =1;
    /**
     * Dialog built by creatPop1, kept in a field so its own button listeners can dismiss it.
     */
    Dialog dlgm;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            Resources res = getResources();
            Configuration config = res.getConfiguration();
            // Forces a font scale of 0.93 on this activity's resources, so text is drawn slightly
            // smaller than the system setting. A failure here is only logged, and the splash flow
            // continues.
            config.fontScale = (float) 0.93;
            res.updateConfiguration(config,res.getDisplayMetrics());
        } catch ( Exception e ) {
            e.printStackTrace();
        }



        // Shows the consent dialog when "agree" has never been stored or was stored as "0" by a
        // decline. Any other stored value counts as accepted and goes straight to the timed
        // hand-off.
        if(TextUtils.isEmpty(SPUtils.getSValues("agree")) ||(!TextUtils.isEmpty(SPUtils.getSValues("agree")) && SPUtils.getSValues("agree").equals("0")))
        {
            creatPop1();
        }
        else{
            refresh();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * 判断是否ROOT
     */

    public static boolean isSuEnable() {
        // Returns true at the first listed directory that holds an existing, executable file named
        // "su". Any exception while probing is logged, and the method then returns whatever flag
        // held at that moment.
        String suName = "su";
        String[] newFilePaths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        boolean flag = false;
        try {
            for (int i = 0; i < newFilePaths.length; i++) {
                String path = newFilePaths[i] + suName;
                File file = new File(path);
                if (file.exists() && file.canExecute()) {
                    flag = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }




    private void refresh() {

        // Schedules a repeating task that first fires after 1000 ms and then every 1000 ms. Each
        // tick posts to the UI thread, so time is read and changed, and common runs, only on the
        // main thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (time == 0) {
                            common();
                        }
                        time--;
                    }
                });
            }
        }, 1000, 1000);
    }


    /**
     * 创建dialog
     */
    public void creatPop() {
        // Builds a consent dialog from dlg_limits_pop. A touch outside it is ignored, but unlike
        // creatPop1 it does not call setCancelable(false), so the back key can close it without
        // either button.
        final Dialog dlg = new Dialog(this, R.style.mydlgstyle);
        View v = LayoutInflater.from(this).inflate(
                R.layout.dlg_limits_pop, null);
        TextView message = (TextView) v.findViewById(R.id.tv_message);
        TextView title = (TextView) v.findViewById(R.id.tv_dlg_title);
        TextView cancle = (TextView) v.findViewById(R.id.tv_cancle);
        TextView ok = (TextView) v.findViewById(R.id.tv_ok);
        TextView tv_xieyi = (TextView) v.findViewById(R.id.tv_xieyi);
        TextView tv_yinshi = (TextView) v.findViewById(R.id.tv_yinshi);


        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SplashActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://www.shop.example/appdocumentation/registerProtocol.html");
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });

        tv_yinshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SplashActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://www.shop.example/appdocumentation/privacyPolicies.html");
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });


        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The "0" written here makes the next launch show the consent dialog again; exit
                // is handled by AiYiApplication.
                finish();
                SPUtils.setValues("agree", "0");
                AiYiApplication.exit();
                if (dlg != null) {
                    dlg.dismiss();
                }

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SPUtils.setValues("agree", "1");
                // Bugly is initialised only on the accept path, after "1" has been stored.
                Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                if(dlg!=null)
                    dlg.dismiss();
                // common finishes the activity, but the rest of this listener still runs. The
                // permission check below therefore happens after HomeActivity has been started.
                common();
                try {
                    // Checks by package name "com.lansaria.app"; the result only matters when
                    // Constans.isresetLoc is already true.
                    int permissionCheck1 = getPackageManager().checkPermission(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "com.lansaria.app");
                    boolean gpsEnabled = (permissionCheck1 == PackageManager.PERMISSION_GRANTED);
                    if (Constans.isresetLoc && gpsEnabled) {
                        Constans.isLoc=true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(v);
        dlg.show();
        // The width is set after show, once the view has been given to the dialog: screen width
        // minus the pixel value OtherUtils.dip2px returns for 75 dp. The height wraps its content.
        v.setLayoutParams(new FrameLayout.LayoutParams(
                (AiYiApplication.getScreenWidth() - OtherUtils.dip2px(this, 75)),
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void creatPop1() {
        // Consent dialog for the launch path. Together, setCanceledOnTouchOutside(false) and
        // setCancelable(false) leave the two buttons as the only way to close it.
        dlgm= new Dialog(this, R.style.mydlgstyle);
        View v = LayoutInflater.from(this).inflate(
                R.layout.dlg_limits_pop1, null);
        TextView message = (TextView) v.findViewById(R.id.tv_message);
        TextView title = (TextView) v.findViewById(R.id.tv_dlg_title);
        TextView cancle = (TextView) v.findViewById(R.id.tv_cancle);
        TextView ok = (TextView) v.findViewById(R.id.tv_ok);
        TextView tv_xieyi = (TextView) v.findViewById(R.id.tv_xieyi);
        TextView tv_yinshi1 = (TextView) v.findViewById(R.id.tv_yinshi1);
        // tv_yinshi1 and tv_yinshi both open the same privacy-policy page in WebviewActivity with
        // an empty title.
        tv_yinshi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SplashActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://www.shop.example/appdocumentation/privacyPolicies.html");
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
        TextView tv_yinshi = (TextView) v.findViewById(R.id.tv_yinshi);


        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SplashActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://www.shop.example/appdocumentation/registerProtocol.html");
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });

        tv_yinshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SplashActivity.this, WebviewActivity.class);
                intent.putExtra("url", "http://www.shop.example/appdocumentation/privacyPolicies.html");
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });


        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                SPUtils.setValues("agree", "0");
                AiYiApplication.exit();
                if (dlgm != null) {
                    dlgm.dismiss();
                }

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SPUtils.setValues("agree", "1");
                Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                if(dlgm!=null)
                    dlgm.dismiss();
                // Sets Constans.newreloc before leaving this screen. Unlike the accept button in
                // creatPop, this one does not check the location permission.
                Constans.newreloc=true;
                common();
            }
        });
        dlgm.setCanceledOnTouchOutside(false);
        dlgm.setCancelable(false);
        dlgm.setContentView(v);
        dlgm.show();
        v.setLayoutParams(new FrameLayout.LayoutParams(
                (AiYiApplication.getScreenWidth() - OtherUtils.dip2px(this, 75)),
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void common(){
            // Reached either from a timer tick or from an accept button. It starts HomeActivity,
            // closes the splash screen and stops further ticks.
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            finish();
            timer.cancel();

    }








    @Override
    public void returnJsonResult(String result, int tag) {
        // An empty response, or the literal text "null", restarts the countdown through refresh.
        // Any other response is ignored.
        if(!MyUtils.isEmptyString(result)&& !"null".equals(result)){
            // a non-empty result needs no further handling
        }else{
            refresh();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event is consumed here and never passed to the superclass, so
        // back-press handling is not triggered on this screen. Every other key falls through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }





}
