/* The project's replacement of the unpublished com.futils framework: the header or footer shown while a PullBase is pulled.
 * It has no view of its own until PullBase attaches it to a container. */
package com.futils.ui.view.pull.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadingLayoutBase {

    private ViewGroup container;

    public LoadingLayoutBase(PullBase.Mode mode, PullBase.Orientation orientation, Object extra) {
    }

    void attach(ViewGroup container) {
        this.container = container;
        container.removeAllViews();
        onCreate();
        reset();
    }

    /** Inflates the layout into the container this layout was attached to. */
    protected void setContentView(int layoutResId) {
        LayoutInflater.from(container.getContext()).inflate(layoutResId, container, true);
    }

    public View findViewById(int id) {
        return container == null ? null : container.findViewById(id);
    }

    protected abstract void onCreate();

    public abstract void onPull(float scaleOfLayout);

    public abstract void pullToRefresh();

    public abstract void refreshing();

    public abstract void releaseToRefresh();

    public abstract void reset();

    public abstract void setPullLabel(CharSequence pullLabel);

    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    public abstract void setReleaseLabel(CharSequence releaseLabel);

    /** The pull distance that starts a refresh. */
    public abstract int getContentSize();
}
