package com.jalteza.yiyou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalteza.yiyou.base.APP;

/**
 * The app's key-value store. A missing key reads as "", and storing null removes the key.
 */
public class PerfHelper {

    private static final String NAME = "yiyou_prefs";

    private static SharedPreferences prefs() {
        return APP.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringData(String key) {
        return prefs().getString(key, "");
    }

    public static void setInfo(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
