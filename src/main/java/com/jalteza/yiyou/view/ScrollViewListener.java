/*
 * Callback that receives a MyScrollView's new scroll offsets together with the previous ones.
 */
package com.jalteza.yiyou.view;

public interface ScrollViewListener {

    void onScrollChanged(MyScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
