/*
 * Reads display metrics from a Context to give the screen width in pixels, and turns a pixel size
 * into sp, rounded half up.
 */
package com.jalteza.yiyou.util;

import android.content.Context;

public class GetWindowWH {

    public static int getWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2sp(Context c, float px) {
        return (int) (px / c.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
