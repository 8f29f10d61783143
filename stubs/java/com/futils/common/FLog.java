/* The project's replacement of the unpublished com.futils framework: logging. */
package com.futils.common;

import android.util.Log;

public class FLog {

    public static void i(String msg) {
        Log.i("futils", String.valueOf(msg));
    }
}
