/*
 * Bridge object for a WebView page: its annotated back() lets page script finish the activity
 * given to the constructor. Only the two-argument constructor sets the webView field.
 */
package com.lansaria.app.webview;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JavaScriptinterface {
    private Activity mActivity;
    private WebView webView;


    public JavaScriptinterface(Activity mActivity, WebView webView) {
        this.mActivity = mActivity;
        this.webView = webView;

    }

    public JavaScriptinterface(Activity mActivity) {
        this.mActivity = mActivity;
    }




    public void share2QQ(String s) {
    }




    @JavascriptInterface
    public void back() {
       mActivity.finish();
    }



    private void showLog(String s){
        Log.i("result",""+s);
    }

}
