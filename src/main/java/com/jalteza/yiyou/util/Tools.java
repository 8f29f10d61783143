package com.jalteza.yiyou.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Locale;

public class Tools {

    /**
     * Loads url into target asynchronously. A null or empty url clears the view, so a recycled
     * row keeps no stale picture.
     */
    public static void loadImage(Context ctx, String url, ImageView target) {
        if (url == null || url.length() == 0) {
            Glide.clear(target);
            target.setImageDrawable(null);
            return;
        }
        Glide.with(ctx.getApplicationContext()).load(url).dontAnimate().into(target);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String Timechange(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
