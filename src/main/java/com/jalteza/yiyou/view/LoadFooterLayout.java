/*
 * Supplies the footer indicator for a vertical pull-to-load list. onCreate inflates its layout and
 * looks up its views, then each stage callback swaps one fixed Chinese label for pulling,
 * releasing and loading. Its content size is the inner frame's current height.
 */
package com.jalteza.yiyou.view;

import android.widget.FrameLayout;

import com.futils.ui.view.pull.base.LoadingLayoutBase;
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.view.widget.FTextView;
import com.jalteza.yiyou.R;

public class LoadFooterLayout extends LoadingLayoutBase {
    private FrameLayout mInner;
    private FTextView info;
    public LoadFooterLayout() {
        super(PullBase.Mode.FOOTER, PullBase.Orientation.VERTICAL, null);
    }

    @Override
    protected void onCreate() {
        // The layout must be set before the lookups, so mInner and info stay null until onCreate
        // runs, and the stage methods and getContentSize would throw before then.
        setContentView(R.layout.pull_loading_layout_footer);

        mInner = (FrameLayout) findViewById(R.id.inner);
        info = (FTextView) findViewById(R.id.info);
    }


    /**
     * Pull progress is ignored, so the label changes only on stage callbacks.
     */
    @Override
    public void onPull(float scaleOfLayout) {
    }

    @Override
    public void pullToRefresh() {
        info.setText("上拉加载更多");
    }

    @Override
    public void refreshing() {
        info.setText("正在加载数据");
    }

    @Override
    public void releaseToRefresh() {
        info.setText("松手加载更多");
    }

    @Override
    public void reset() {
    }

    /**
     * Passed-in labels are discarded, so the fixed texts always show.
     */
    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    @Override
    public int getContentSize() {
        // Returns zero until the inner frame has been laid out.
        return mInner.getHeight();
    }
}
