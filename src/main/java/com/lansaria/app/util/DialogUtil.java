/*
 * Builds and shows the app's modal dialogs: two-button prompts, a single-button notice, a delete
 * confirmation, a square prompt, and profile and QR-code cards. Each builder inflates a layout
 * into a Dialog with the mydlgstyle theme, fills its texts, wires click listeners and calls show()
 * before returning the Dialog, so callers always get a dialog already on screen. Confirming
 * buttons dismiss first and then call ResultListener.result(1), while the other buttons only
 * dismiss. Most static builders then give the inflated view a fixed width after show(). The lazily
 * created shared instance is needed only for showUser and showDrinkPop; base64ToBitmap is a
 * standalone decoding helper.
 */
package com.lansaria.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.tool.OtherUtils;
import com.bumptech.glide.Glide;

/****************************************************
 * 弹框工具类
 */
public class DialogUtil {
    /**
     * Shared instance handed out by getInstance; null until the first call.
     */
    static DialogUtil mDialogUtil;
    private static ResultListener mResultListener;
    Activity activity;

    public DialogUtil() {
    }

    /**
     * Creates the shared instance on the first call and returns the same object afterwards; the
     * static builders don't need it, only showUser and showDrinkPop do.
     */
    public static DialogUtil getInstance() {
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtil();
        }
        return mDialogUtil;
    }
    // 提示
    public static Dialog creatiShiDialog(Activity activity, String title,String content,ResultListener resultListener,String canel,String ok) {
        // Shows title and content with two buttons and returns the dialog already visible; a null
        // or empty canel or ok leaves that button's label as the layout defines it, otherwise the
        // given text replaces it.
        final ResultListener listener = resultListener;
        final Dialog dlg = new Dialog(activity, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(activity).inflate(R.layout.dlg_common_tishi, null);
        TextView tvText = dlgView.findViewById(R.id.tv_message);
        TextView tvTitle = dlgView.findViewById(R.id.tv_dlg_title);
        tvTitle.setText(title);
        tvText.setText(content);
        // btnOk is bound to the tv_cancle view and btnCancel to tv_ok, so below the first one only
        // dismisses while the second also reports to the listener.
        TextView btnOk = dlgView.findViewById(R.id.tv_cancle);
        TextView btnCancel = dlgView.findViewById(R.id.tv_ok);
        if(!TextUtils.isEmpty(canel)){btnOk.setText(canel);}
        if(!TextUtils.isEmpty(ok)){btnCancel.setText(ok);}

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
                // Called after dismiss(); resultListener must be non-null, because a null one is
                // accepted here and only throws NullPointerException when this button is tapped.
                listener.result(1);
            }
        });
        dlg.setContentView(dlgView);
        dlg.show();
        // Width is AiYiApplication.getScreenWidth() less 75dp converted to pixels, height wraps
        // the content: for example 1080 px less a 225 px margin gives 855. It must come after
        // setContentView, which gives the view match-parent params of its own, and
        // FrameLayout.LayoutParams suits the dialog's content frame that holds the view.
        dlgView.setLayoutParams(new FrameLayout.LayoutParams((AiYiApplication.getScreenWidth() - OtherUtils.dip2px(activity,75)), FrameLayout.LayoutParams.WRAP_CONTENT));
        return dlg;
    }
    // 提示
    public static Dialog creatCode(Activity activity, String title, String content ) {
        // Single-button notice: shows title and content, and its only button (tv_cancle) dismisses
        // without any callback.
        final Dialog dlg = new Dialog(activity, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(activity).inflate(R.layout.dlg_code_, null);
        TextView tvText = dlgView.findViewById(R.id.tv_message);
        TextView tvTitle = dlgView.findViewById(R.id.tv_dlg_title);
        tvTitle.setText(title);
        tvText.setText(content);
        TextView btnOk = dlgView.findViewById(R.id.tv_cancle);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
            }
        });

        dlg.setContentView(dlgView);
        dlg.show();
        dlgView.setLayoutParams(new FrameLayout.LayoutParams((AiYiApplication.getScreenWidth() - OtherUtils.dip2px(activity,75)), FrameLayout.LayoutParams.WRAP_CONTENT));
        return dlg;
    }
    // 提示
    public static Dialog creatiShiDialog_q(Activity activity, String title,String content,ResultListener resultListener,String canel,String ok) {
        // Two-button prompt on dlg_common_tishi1 that adds a fixed hint line under the message;
        // the right button's label is picked from two fixed texts rather than copied from ok.
        final ResultListener listener = resultListener;
        final Dialog dlg = new Dialog(activity, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(activity).inflate(R.layout.dlg_common_tishi1, null);
        TextView tvText = dlgView.findViewById(R.id.tv_message);
        TextView tvTitle = dlgView.findViewById(R.id.tv_dlg_title);
        TextView tv999 = dlgView.findViewById(R.id.tv999);
        tvTitle.setText(title);
        tvText.setText(content);
        tv999.setText("(若系统没有自动调用，请到手机设置手动打开权限)");
        TextView btnOk = dlgView.findViewById(R.id.tv_cancle);
        // Labels are set in this order: ok equal to 去打开 sets the left label to 取消, a non-empty
        // canel then overrides it, any non-empty ok sets the right label to 同意, and 去打开 finally
        // replaces that. So ok=去打开 with empty canel gives 取消 and 去打开; ok=好 with canel=不 gives 不
        // and 同意; an empty ok keeps the layout's right label.
        if("去打开".equals(ok)){btnOk.setText("取消");}
        TextView btnCancel = dlgView.findViewById(R.id.tv_ok);
        if(!TextUtils.isEmpty(canel)){btnOk.setText(canel);}
        if(!TextUtils.isEmpty(ok)){btnCancel.setText("同意");}
        if(!TextUtils.isEmpty(ok) && ok.equals("去打开")){btnCancel.setText("去打开");}

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
                listener.result(1);
            }
        });
        dlg.setContentView(dlgView);
        dlg.show();
        dlgView.setLayoutParams(new FrameLayout.LayoutParams((AiYiApplication.getScreenWidth() - OtherUtils.dip2px(activity,75)), FrameLayout.LayoutParams.WRAP_CONTENT));
        return dlg;
    }
    //删除
    public static Dialog DelDialog(Activity activity, ResultListener resultListener) {
        // Delete confirmation on item_del: tapping tv_del dismisses and reports result(1), and the
        // view gets the same 75dp-narrower width as the prompts.
        final ResultListener listener = resultListener;
        final Dialog dlg = new Dialog(activity, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(activity).inflate(R.layout.item_del, null);
        TextView btnOk = dlgView.findViewById(R.id.tv_del);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
                listener.result(1);
            }
        });
        dlg.setContentView(dlgView);
        dlg.show();
        dlgView.setLayoutParams(new FrameLayout.LayoutParams((AiYiApplication.getScreenWidth() - OtherUtils.dip2px(activity, 75)), FrameLayout.LayoutParams.WRAP_CONTENT));
        return dlg;
    }

    /**
     * 个人信息
     */
    public Dialog showUser( final Activity activity, String name, String level,String groupNum ,String meiRiPurchase,String shop, String promotionalCode, String headUrl, int grade,boolean isTrue) {
        // Profile card: fills the name, level text, meiRiPurchase value and promotional code,
        // draws a QR code from that code and loads the avatar. No layout params are set after
        // show(), so the view keeps the size its layout gives it.
        Dialog dialog = new Dialog(activity, R.style.mydlgstyle);
        View v = LayoutInflater.from(activity).inflate(R.layout.item_user_pop, null);
        ImageView iv_close = v.findViewById(R.id.iv_close);//关闭窗口图标
        CircleImageView iv_head = v.findViewById(R.id.iv_head);
        ImageView iv_level= v.findViewById(R.id.iv_level);
        TextView tv_name= v.findViewById(R.id.tv_name);
        TextView tv_level= v.findViewById(R.id.tv_level_name);
        TextView tv_meiRi= v.findViewById(R.id.tv_group);
        LinearLayout line1= v.findViewById(R.id.line1);
        TextView tv_code= v.findViewById(R.id.tv_code);
        ImageView iv_erweima= v.findViewById(R.id.iv_code);
        // grade 1 to 3 picks that grade's lv drawable, with isTrue choosing the plain one over the
        // _g one; any other grade hides the icon.
        if (grade == 1) {
            iv_level.setVisibility(View.VISIBLE);
            if (isTrue) {
                iv_level.setImageResource(R.mipmap.lv1);
            } else {
                iv_level.setImageResource(R.mipmap.lv1_g);
            }
        } else if (grade == 2) {
            iv_level.setVisibility(View.VISIBLE);
            if (isTrue) {
                iv_level.setImageResource(R.mipmap.lv2);
            } else {
                iv_level.setImageResource(R.mipmap.lv2_g);
            }
        } else if (grade == 3) {
            iv_level.setVisibility(View.VISIBLE);
            if (isTrue) {
                iv_level.setImageResource(R.mipmap.lv3);
            } else {
                iv_level.setImageResource(R.mipmap.lv3_g);
            }
        } else {
            iv_level.setVisibility(View.GONE);
        }
        iv_level.setVisibility(View.GONE);
        tv_name.setText(name);
        tv_level.setText(level);
        tv_meiRi.setText(meiRiPurchase);
        tv_code.setText(promotionalCode);
        // createQRcodeImage receives the promotional code as content, iv_erweima as target and 160
        // by 160 as size.
        MyUtils myUtils= new MyUtils();
        //创建分享二维码
        myUtils.createQRcodeImage(activity, promotionalCode, iv_erweima, 160, 160);
        // Glide loads headUrl into the round avatar view and shows the moren drawable if loading
        // fails.
        Glide.with(activity).load(headUrl).error(R.mipmap.moren).into(iv_head);//圆形
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.setContentView(v);//显示对话框
        if (dialog != null)
            dialog.dismiss();
        dialog.show();
        return dialog;
    }

    /**
     * 二维码弹框
     */
    public Dialog showDrinkPop(final Activity activity,String promotionalCode,String str4) {
        // QR card: shows promotionalCode as text and as a 160 by 160 QR code, with str4 on its own
        // line; only the close icon dismisses it.
        Dialog dialog = new Dialog(activity, R.style.mydlgstyle);
        View v = LayoutInflater.from(activity).inflate(R.layout.item_drink_pop, null);
        ImageView iv_close = v.findViewById(R.id.iv_close);//关闭窗口图标
        TextView tv_code= v.findViewById(R.id.tv_code);
        ImageView iv_erweima= v.findViewById(R.id.iv_code);
        TextView tv_str4= v.findViewById(R.id.tv_str4);
        tv_code.setText(promotionalCode);
        tv_str4.setText(str4);
        MyUtils myUtils= new MyUtils();
        //创建分享二维码
        myUtils.createQRcodeImage(activity, promotionalCode, iv_erweima, 160, 160);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.setContentView(v);//显示对话框
        if (dialog != null)
            dialog.dismiss();
        dialog.show();
        return dialog;
    }


    /**
     * Skips the first character of base64Data, decodes the rest with Base64.DEFAULT and returns
     * BitmapFactory's result, which is null when the bytes are not an image. An empty string
     * throws StringIndexOutOfBoundsException from substring, null throws NullPointerException, and
     * invalid Base64 throws IllegalArgumentException.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        //再转bitmap
        byte[] bytes = Base64.decode(base64Data.substring(1,base64Data.length()), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // 提示
    public static Dialog creatiShiDialog_save(Activity activity, String title,String content,ResultListener resultListener) {
        // Two-button prompt that shows only content: the left button dismisses and finishes the
        // activity passed in, the right one dismisses and reports result(1).
        final ResultListener listener = resultListener;
        final Dialog dlg = new Dialog(activity, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(activity).inflate(R.layout.dlg_common_tishi, null);
        TextView tvText = dlgView.findViewById(R.id.tv_message);
        tvText.setText(content);
        TextView btnOk = dlgView.findViewById(R.id.tv_cancle);
        TextView btnCancel = dlgView.findViewById(R.id.tv_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
                // The activity here is the parameter captured by the listener, so this choice
                // closes the screen that opened the dialog.
                activity.finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
                listener.result(1);
            }
        });
        dlg.setContentView(dlgView);
        dlg.show();
        dlgView.setLayoutParams(new FrameLayout.LayoutParams((AiYiApplication.getScreenWidth() - OtherUtils.dip2px(activity,75)), FrameLayout.LayoutParams.WRAP_CONTENT));
        return dlg;
    }

    // 提示
    public static Dialog creatiShiDialog_set(Activity activity, String title,String content,ResultListener resultListener) {
        // Two-button prompt that shows only content, with fixed labels 下次再说 (dismiss only) and
        // 前往设置 (dismiss, then report result(1)).
        final ResultListener listener = resultListener;
        final Dialog dlg = new Dialog(activity, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(activity).inflate(R.layout.dlg_common_tishi, null);
        TextView tvText = dlgView.findViewById(R.id.tv_message);
        tvText.setText(content);
        TextView btnOk = dlgView.findViewById(R.id.tv_cancle);
        btnOk.setText("下次再说");
        TextView btnCancel = dlgView.findViewById(R.id.tv_ok);
        btnCancel.setText("前往设置");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
                listener.result(1);
            }
        });
        dlg.setContentView(dlgView);
        dlg.show();
        dlgView.setLayoutParams(new FrameLayout.LayoutParams((AiYiApplication.getScreenWidth() - OtherUtils.dip2px(activity,75)), FrameLayout.LayoutParams.WRAP_CONTENT));
        return dlg;
    }

    // 提示
    public static Dialog PromptDialog(Context context) {
        // Takes any Context rather than an Activity; shows item_prompt, closed through its
        // r_cancel area, with no callback.
        final Dialog dlg = new Dialog(context, R.style.mydlgstyle);
        View dlgView = LayoutInflater.from(context).inflate(R.layout.item_prompt, null);
        RelativeLayout close = dlgView.findViewById(R.id.r_cancel);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null)
                    dlg.dismiss();
            }
        });
        dlg.setContentView(dlgView);
        dlg.show();
        // Sized as a square: both sides are the screen width less 100dp in pixels, for example
        // 1080 less 300 gives 780 by 780.
        dlgView.setLayoutParams(new FrameLayout.LayoutParams((AiYiApplication.getScreenWidth() - OtherUtils.dip2px(context,100)), AiYiApplication.getScreenWidth() - OtherUtils.dip2px(context,100)));
        return dlg;
    }

    /**
     * Shows the prompt and drops the returned Dialog, so only the prompt's own close area can
     * dismiss it.
     */
    public static void Alert(Context context) {
        PromptDialog(context);
    }

    /**
     * Callback for confirming buttons; every builder here passes the boxed Integer 1, so data only
     * signals that the confirming button was pressed.
     */
    public interface ResultListener {
        public void result(Object data);
    }
}
