package com.jalteza.yiyou.view;

import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager made without a Context; GridLayoutManager does not use it. The
 * RecyclerView's auto-measure gives every row its full height inside a scroll view.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(int spanCount, int orientation) {
        super(null, spanCount, orientation, false);
    }
}
