package com.jalteza.yiyou.util;

import android.util.Log;

/**
 * Error-level logging under one tag. A null message is logged as "null".
 */
public class MyLog {

    private static final String TAG = "yiyou";

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
