/*
 * Watches every global layout of an activity's window and compares the visible frame height with
 * the last height it reported. It calls keyBoardShow when the height shrinks by more than the
 * threshold and keyBoardHide when it grows by more than the threshold.
 */
package com.jalteza.yiyou.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {

    private static final int THRESHOLD = 200;

    private final View rootView;
    private final OnSoftKeyBoardChangeListener listener;
    /**
     * Zero until the first layout, which only records the baseline.
     */
    private int visibleHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener l) {
        rootView = activity.getWindow().getDecorView();
        listener = l;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                // The baseline moves only when a change is reported, so smaller steps add up: a
                // drop from 1800 to 1700 reports nothing, and a later 1500 reports show with 300.
                if (visibleHeight - height > THRESHOLD) {
                    listener.keyBoardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > THRESHOLD) {
                    listener.keyBoardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener l) {
        // The instance stays reachable through the layout listener it registers, and that listener
        // is never removed.
        new SoftKeyBoardListener(activity, l);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
