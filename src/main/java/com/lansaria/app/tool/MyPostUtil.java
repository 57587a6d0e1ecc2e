/*
 * Collects request fields, sends them with OkHttp on a new background thread through JsonHttpUtil,
 * and delivers the returned string via a Handler on the thread that built the instance. Form posts
 * are signed first: commonParameter sorts the signing map's keys, MD5-hashes a timestamp plus
 * key=value pairs, and appends timestamp and sign fields. returnJson turns known error strings
 * into toasts, treats code 1012 as an expired login by clearing stored user data, and otherwise
 * passes the JSON to the listener with the caller's tag. Fields are added with pS, pSemty,
 * pNoValieS, pMap or pF before post, jsonRequest, upFile or get reads them.
 */
package com.lansaria.app.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.RequestParameter;
import com.lansaria.app.framge.HomeFragment;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.MD5;
import com.lansaria.app.util.SPUtils;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MyPostUtil {

    /**
     * Listener, tag, context and activity hold the latest request's values; a later call on the
     * same instance overwrites them before an earlier result arrives, and returnJson then uses the
     * later ones.
     */
    private OnJsonResultListener listener;

    /**
     * Static and rebuilt by every creat call, so all instances share the client built most
     * recently.
     */
    private static OkHttpClient okhttp3;
    private int tag;
    private Context context;
    private Dialog progressDialog;
    /**
     * Name/value pairs that post and upFile write into the body; signing reads map instead, so the
     * two can differ.
     */
    List<RequestParameter> parameter;
    MultipartBody.Builder multiBuilder;
    /**
     * Signing parameters of this instance, created fresh by every constructor.
     */
    HashMap<String, Object> map;
    public static final String MEDIA_TYPE = "application/json;charset=utf-8";
    private static final int MSG_SET_ALIAS = 1001;
    MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private Activity activity;


    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * creating the instance; that thread needs a Looper, and results are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            returnJson(json, context);
        }
    };


    public MyPostUtil() {
        creat();
        map = new HashMap<>();
    }


    public void creat() {
        parameter = new ArrayList<>();
        // Direct connections only, 35 s to connect and 20 s each for reads and writes.
        okhttp3 = new OkHttpClient
                .Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(35, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        multiBuilder = new MultipartBody.Builder();
        multiBuilder.setType(MultipartBody.FORM);
    }

    /**
     * Values that MyUtils.isEmptyString accepts are dropped from both the form list and the
     * signing map, so they are neither sent nor signed.
     */
    public void pS(String name, String value) {
        if (MyUtils.isEmptyString(value)) { //加入非空处理
            return;
        }
        RequestParameter pa = new RequestParameter(name,
                value);
        parameter.add(pa);
        map.put(name, value);
    }

    /**
     * Adds the pair even when the value is empty.
     */
    public void pSemty(String name, String value) {
        RequestParameter pa = new RequestParameter(name,
                value);
        parameter.add(pa);
        map.put(name, value);
    }


    public void pNoValieS(String name, String value) {
        RequestParameter pa = new RequestParameter(name,
                value);
        parameter.add(pa);
        map.put(name, value);
    }

    /**
     * Goes only into the signing map, so the value changes the sign but is not sent as a form
     * field.
     */
    public void pMap(String name, Object value) {
        map.put(name, value);
    }

    /**
     * 传文件对象
     *
     * @param name
     * @param file
     */
    public void pF(String name, File file) {
        // A null file is ignored; files go only into the multipart builder, so only upFile sends
        // them and they are never signed.
        if (file == null) {
            return;
        }
        // Every file is labelled image/png, with its own file name as the part's file name.
        multiBuilder.addFormDataPart(name, file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
    }

    /**
     * 参数拼接完毕，需要post请求调用此方法
     *
     * @param url
     * @param listener
     */
    public void post(final String url, OnJsonResultListener listener, int tag, Context context, final boolean isOpenPB) {

        // Runs before the form is built so that timestamp and sign are among the fields copied
        // into it.
        commonParameter();
        this.context = context;
        this.listener = listener;
        this.tag = tag;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        if (isOpenPB) {
            try {
                if (!activity.isFinishing()) {
                    progressDialog = creatDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        FormBody.Builder b = new FormBody.Builder();
        if (parameter != null && parameter.size() > 0) {//把所有需要post的内容放入 form表单中
            for (RequestParameter p : parameter) {
                b.add(p.getName(), p.getValue());
            }
        }
        // The body is complete here; fields added after this call are not sent by this request.
        final RequestBody formBody = b.build();
        //启动网络请求线程
        new Thread(new Runnable() {
            public void run() {
                String json = "";
                if (isOpenPB) {//是否开启progress
                    json = JsonHttpUtil.getInstance().getJsonData(context, progressDialog, okhttp3, formBody, url);
                } else {
                    json = JsonHttpUtil.getInstance().getJsonData(context, okhttp3, formBody, url);
                }
                Message msg = new Message();
                msg.obj = json;
                handler.sendMessage(msg);//新建线程获取数据不能更新主线程UI，需要通过handler
            }
        }).start();
    }

    public interface OnJsonResultListener {
        public void returnJsonResult(String json, int tag);
    }

    /**
     * Example: map {b=2, a=1} at timestamp 1000 gives the string timestamp=1000&a=1&b=2, whose MD5
     * hex is sent as sign together with timestamp=1000; the timestamp always leads and is not
     * sorted with the keys.
     */
    public void commonParameter() { //公共的参数：时间戳和签名

        String sign = "";
        Long timestamp = System.currentTimeMillis();
        // 排序
        // 遍历Map
        Set<String> keySet = map.keySet();
        // 定义对应数组
        String[] arrayKey = new String[keySet.size()];
        //生成key数组
        keySet.toArray(arrayKey);
        //对key数组排序
        Arrays.sort(arrayKey);

        //拼接字符串
        StringBuilder sing01 = new StringBuilder();

        for (String key : arrayKey) {
            // append(Object) writes a null value as the text null.
            sing01.append(key).append("=").append(map.get(key)).append("&");
        }
        StringBuilder timeSign = new StringBuilder();
        timeSign.append("timestamp").append("=").append(String.valueOf(timestamp)).append("&");
        // Because the timestamp part is always present, the trailing & removed next exists even
        // when map is empty.
        timeSign.append(sing01);
        //删除拼接的最后一个&符号
        timeSign.deleteCharAt(timeSign.length() - 1);
        //Md5加密
        String appSign = MD5.hex_md5(timeSign.toString());

        sign = appSign;
        // Uses the same timestamp value that was signed.
        RequestParameter time = new RequestParameter("timestamp", String.valueOf(timestamp));
        parameter.add(time);
        RequestParameter sings = new RequestParameter("sign", sign);
        parameter.add(sings);


    }


    /**
     * 传json对象
     *
     * @param json
     * @param url
     */
    public void jsonRequest(final String url,
                            OnJsonResultListener listener, int tag, final Context context, final boolean isOpenPB, String json) {
        this.context = context;
        this.listener = listener;
        this.tag = tag;
        activity = (Activity) context;
        if (isOpenPB && !activity.isFinishing()) {//判断是否开启弹框
            progressDialog = creatDialog(context);
        }
        // The raw JSON string is the whole body, typed application/json;charset=utf-8; no
        // timestamp or sign is added, since commonParameter is not called here.
        final RequestBody requestBody = RequestBody.create(MediaType.parse(MEDIA_TYPE), json);
        new Thread(new Runnable() {
            public void run() {
                String json = "";
                if (isOpenPB) {//是否开启progress
                    json = JsonHttpUtil.getInstance().getJsonData(context, progressDialog, okhttp3, requestBody, url);
                } else {
                    json = JsonHttpUtil.getInstance().getJsonData(context, okhttp3, requestBody, url);
                }
                Message msg = new Message();
                msg.obj = json;//赋值给message对象用于线程通信
                handler.sendMessage(msg);//新建线程获取数据不能更新主线程UI，需要通过handler
            }
        }).start();
    }

    /**
     * 上传文件
     *
     * @param url
     * @param listener
     */
    public void upFile(final String url, OnJsonResultListener listener, int tag, final Context context, final boolean isOpenPB) {
        this.context = context;
        this.listener = listener;
        this.tag = tag;
        activity = (Activity) context;
        if (isOpenPB && !activity.isFinishing()) {//判断是否开启弹框
            progressDialog = creatDialog(context);
        }

        // Form fields join the file parts in the same multipart builder; commonParameter is not
        // called, so there is no timestamp or sign.
        if (parameter != null && parameter.size() > 0) {//把所有需要post的内容放入 form表单中
            for (RequestParameter p : parameter) {
                multiBuilder.addFormDataPart(p.getName(), p.getValue());
            }
        }

        final RequestBody formBody = multiBuilder.build();
        new Thread(new Runnable() {
            public void run() {
                String json = "";
                if (isOpenPB) {//是否开启progress
                    json = JsonHttpUtil.getInstance().getJsonData(context, progressDialog, okhttp3, formBody, url);
                } else {
                    json = JsonHttpUtil.getInstance().getJsonData(context, okhttp3, formBody, url);
                }
                Message msg = new Message();
                msg.obj = json;//赋值给message对象用于线程通信
                handler.sendMessage(msg);//新建线程获取数据不能更新主线程UI，需要通过handler
            }
        }).start();
    }


    /**
     * GET 请求
     */
    public void get(final String url, OnJsonResultListener listener, int tag, final Context context, final boolean isOpenPB) {
        this.context = context;
        this.listener = listener;
        this.tag = tag;
        activity = (Activity) context;
        if (isOpenPB && !activity.isFinishing()) {//判断是否开启弹框
            progressDialog = creatDialog(context);
        }
        // Only the URL is sent; parameter and map are not attached to this request.
        new Thread(new Runnable() {
            public void run() {
                String json = "";
                if (isOpenPB) {//是否开启progress
                    json = JsonHttpUtil.getInstance().getJsonDataGet(context, progressDialog, okhttp3, url);
                } else {
                    json = JsonHttpUtil.getInstance().getJsonDataGet(context, progressDialog, okhttp3, url);
                }
                Message msg = new Message();
                msg.obj = json;//赋值给message对象用于线程通信
                handler.sendMessage(msg);//新建线程获取数据不能更新主线程UI，需要通过handler
            }
        }).start();
    }


    /**
     * The dialog cannot be dismissed by back or outside touches, and it is shown only when context
     * is a non-finishing Activity, yet it is returned either way so the caller can hand it to
     * JsonHttpUtil.
     */
    public Dialog creatDialog(Context context) {
        Dialog progressDialog = new Dialog(context, R.style.mydlgstyle2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_tips_loading, null);
        // 加载布局
        progressDialog.setContentView(v);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }
        return progressDialog;
    }

    /**
     * 处理请求结果，网络错误时提示，登录失效时清除登录信息
     *
     * @param json
     * @param context
     */
    private void returnJson(String json, Context context) {
        // Results for a finishing activity, or one destroyed without finishing (a rotation), are
        // dropped and the listener is not called.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Stays null for an empty string or any of the five error strings, which each show a
        // toast; the listener then receives null.
        String setJson = null;
        if (!TextUtils.isEmpty(json)) {
            if ("网络没连接".equals(json)) {
                ToastUtils.showCustomToast(context, "网络没连接！");
            } else if ("服务器异常".equals(json)) {
                ToastUtils.showCustomToast(context, "数据请求异常！");
            } else if ("请求超时".equals(json)) {
                ToastUtils.showCustomToast(context, "请求超时!");
            } else if ("请求异常".equals(json)) {
                ToastUtils.showCustomToast(context, "请求异常!");
            } else if ("参数异常".equals(json)) {
                ToastUtils.showCustomToast(context, "请求服务器失败!");
            } else {
                setJson = json;
            }
        }
        //登录失效重新登录，所有接口都走这里
        if (!TextUtils.isEmpty(setJson)) {
            try {
                // getString throws when the body is not a JSON object or has no code, and the
                // catch below then lets the listener receive the text unchanged.
                String data = new JSONObject(setJson).getString("code");
                // On code 1012 sixteen stored user values are blanked, the peas list cleared,
                // HomeFragment's timer cancelled and AiYiApplication.exit called; the listener is
                // not called.
                if ("1012".equals(data)) {
                    SPUtils.setValues("token","");
                    SPUtils.setValues("userId","");
                    SPUtils.setValues("shopId","");
                    SPUtils.setValues("shopName", "");
                    SPUtils.setValues("time", "");
                    SPUtils.setValues("distance", "");
                    SPUtils.setValues("startTime", "");
                    SPUtils.setValues("endTime", "");
                    SPUtils.setValues("latitude", "");
                    SPUtils.setValues("longitude", "");
                    SPUtils.setValues("deliveryArea", "");
                    SPUtils.setValues("deliveryStartTime", "");
                    SPUtils.setValues("deliveryEndTime", "");
                    SPUtils.setValues("friendsQualified", "");
                    SPUtils.setValues("intimacyNumber", "");
                    SPUtils.setValues("nickName", "");
                    try {
                        Constans.peasBeanList.clear();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (HomeFragment.timer!=null){
                        HomeFragment.timer.cancel();
                    }
                    AiYiApplication.exit();

                    // LoginActivity opens only if isLoginRe was true, and the flag ends false
                    // either way, so a later 1012 opens no login screen until something sets the
                    // flag again.
                    if (Constans.isLoginRe){
                        Constans.isLoginRe = false;
                        Intent intent = new Intent(context , LoginActivity.class);
                        context.startActivity(intent);
                    }
                    Constans.isLoginRe = false;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener must have been set, by a send method or setOnResultListener, since it is
        // called without a null check.
        listener.returnJsonResult(setJson, tag);
    }

    /**
     * Replaces the listener that the next returnJson call reports to.
     */
    public void setOnResultListener(OnJsonResultListener listener) {
        this.listener = listener;
    }
}
