/*
 * Converts dp to pixels, rounded half up, and checks whether a package is installed by asking the
 * package manager for its info.
 */
package com.jalteza.yiyou.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ViewUtil {

    public static int dp2Px(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isAppInstalled(Context c, String pkg) {
        try {
            c.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
