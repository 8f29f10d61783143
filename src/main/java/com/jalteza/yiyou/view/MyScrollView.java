/*
 * Listens for scroll changes anywhere in its view tree while attached. It reads the inner
 * ScrollView's position and passes that on, with the previous position, only when it has moved.
 */
package com.jalteza.yiyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.futils.ui.view.pull.PullScrollView;

/**
 * A pull-to-refresh scroll view that reports the scroll position of its inner ScrollView.
 */
public class MyScrollView extends PullScrollView {

    private ScrollViewListener scrollViewListener;
    private int lastX;
    private int lastY;

    private final ViewTreeObserver.OnScrollChangedListener scrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            ScrollView inner = getPullView();
            if (inner == null || scrollViewListener == null) {
                return;
            }
            int x = inner.getScrollX();
            int y = inner.getScrollY();
            // The tree-wide callback also fires for other scrolling views, so only a real change
            // in the inner position is reported. lastX and lastY start at 0, which becomes the
            // first old position.
            if (x != lastX || y != lastY) {
                int oldX = lastX;
                int oldY = lastY;
                lastX = x;
                lastY = y;
                scrollViewListener.onScrollChanged(MyScrollView.this, x, y, oldX, oldY);
            }
        }
    };

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener l) {
        scrollViewListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the listener is active only while the
        // view is in a window.
        getViewTreeObserver().addOnScrollChangedListener(scrollChanged);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChanged);
        super.onDetachedFromWindow();
    }
}
