package com.jalteza.yiyou.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when at least a second has gone by since the last one it passed on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_DELAY = 1000;
    private long lastClick = -MIN_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= MIN_DELAY) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
