package com.lansaria.app.tool;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends MyPostUtil's requests (on its worker thread) and returns the answer's body, or one of the
 * marker strings that MyPostUtil.returnJson tells apart: "网络没连接" (no connection), "服务器异常"
 * (the server answered with an error status), "请求超时" (timed out), "请求异常" (any other failure)
 * and "参数异常" (a URL that can't be sent). The progress dialog, if any, is closed when the
 * answer is in.
 * When the system property shop.server is set (e.g. http://127.0.0.1:8089), every request goes
 * there in place of its URL's scheme and host, keeping path and query.
 */
public class JsonHttpUtil {

    private static JsonHttpUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so threads racing on first use still share one instance and one main-thread
     * handler.
     */
    public static synchronized JsonHttpUtil getInstance() {
        if (instance == null) {
            instance = new JsonHttpUtil();
        }
        return instance;
    }

    /**
     * POST, closing the progress dialog afterwards.
     */
    public String getJsonData(Context context, Dialog progressDialog, OkHttpClient client, RequestBody body, String url) {
        String json = getJsonData(context, client, body, url);
        // The dialog closes after every outcome, marker strings included.
        closeDialog(progressDialog);
        return json;
    }

    /**
     * POST.
     */
    public String getJsonData(Context context, OkHttpClient client, RequestBody body, String url) {
        Request.Builder builder = request(url);
        if (builder == null) {
            return "参数异常";
        }
        return send(context, client, builder.post(body).build());
    }

    /**
     * GET, closing the progress dialog afterwards.
     */
    public String getJsonDataGet(Context context, Dialog progressDialog, OkHttpClient client, String url) {
        Request.Builder builder = request(url);
        // An unsendable URL gives the marker without any connectivity check or network call.
        String json = builder == null ? "参数异常" : send(context, client, builder.get().build());
        closeDialog(progressDialog);
        return json;
    }

    private Request.Builder request(String url) {
        // A null URL, or one HttpUrl can't parse, stops here.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        String server = System.getProperty("shop.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl target = HttpUrl.parse(server);
            // A set but unparsable shop.server fails every request with "参数异常" rather than using
            // the original host.
            if (target == null) {
                return null;
            }
            // Only scheme, host and port are replaced, and any path in shop.server is ignored. The
            // port is set explicitly so the original URL's port isn't kept.
            httpUrl = httpUrl.newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
        }
        return new Request.Builder().url(httpUrl);
    }

    private String send(Context context, OkHttpClient client, Request request) {
        // A null context or a missing ConnectivityManager counts as connected, and the request is
        // tried.
        if (!isConnected(context)) {
            return "网络没连接";
        }
        // try-with-resources closes the response, and so frees the connection, on error statuses
        // too.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return "服务器异常";
            }
            // The whole body is read into memory. A failure while reading falls to "请求异常".
            return response.body().string();
        } catch (SocketTimeoutException e) {
            return "请求超时";
        } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
            return "网络没连接";
        } catch (IOException e) {
            return "请求异常";
        }
    }

    private boolean isConnected(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void closeDialog(final Dialog progressDialog) {
        if (progressDialog == null) {
            return;
        }
        // send runs on a worker thread, and the dialog must be touched on the main thread. The
        // isShowing check runs there because the dialog may already be gone.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
