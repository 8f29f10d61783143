package com.jalteza.yiyou.util;

import android.content.Context;

public class ScreenUtils {

    /** The status bar height in px, or 24dp when the system does not name one. */
    public static int getStatusHeight(Context c) {
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return c.getResources().getDimensionPixelSize(id);
        }
        return ViewUtil.dp2Px(c, 24);
    }
}
