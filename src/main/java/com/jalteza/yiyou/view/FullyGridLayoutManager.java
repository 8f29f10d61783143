package com.jalteza.yiyou.view;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * A grid layout manager made without a Context; GridLayoutManager does not use it. It measures
 * the grid fully inside a scroll view: an UNSPECIFIED height gives no size, so that every row of
 * every loaded page is laid out and counted in the grid's height.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(int spanCount, int orientation) {
        super(null, spanCount, orientation, false);
    }

    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
