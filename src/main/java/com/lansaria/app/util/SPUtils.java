package com.lansaria.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansaria.app.application.AiYiApplication;

/**
 * The app's stored values (login token, user, chosen shop, flags), as strings in one
 * SharedPreferences file. A value never set reads as "".
 */
public class SPUtils {

    private static final String NAME = "aiyi_config";

    private static SharedPreferences sp() {
        // Android keeps one SharedPreferences instance per file name, so opening it on each call
        // is cheap.
        return AiYiApplication.getI().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setValues(String key, String value) {
        // apply writes to disk in the background. The new value can be read at once.
        sp().edit().putString(key, value).apply();
    }

    public static String getSValues(String key) {
        return sp().getString(key, "");
    }

    /**
     * The login token.
     */
    public static String getTK() {
        return getSValues("token");
    }
}
