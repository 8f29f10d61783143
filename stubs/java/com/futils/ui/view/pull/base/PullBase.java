/* The project's replacement of the unpublished com.futils framework: a scrollable view that can be pulled
 * past its top (header, refresh) or bottom (footer, load more), with an empty view. */
package com.futils.ui.view.pull.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.futils.R;

public abstract class PullBase<T extends View> extends FrameLayout {

    public enum Mode { HEADER, FOOTER }

    public enum Orientation { VERTICAL }

    public interface OnPullListener<T extends View> {
        /** isHeader: true when pulled down at the top, false when pulled up at the bottom. */
        void onPull(PullBase<T> view, boolean isHeader);
    }

    /** Children the view makes itself; children from XML come after them. */
    protected static final int OWN_CHILDREN = 3;

    private final T pullView;
    private final FrameLayout body;
    private final View empty;
    private final ImageView emptyImage;
    private final TextView emptyLabel;
    private final FrameLayout headerBox;
    private final FrameLayout footerBox;
    private final int touchSlop;
    private LoadingLayoutBase header;
    private LoadingLayoutBase footer;
    private OnPullListener<T> listener;
    private float downY;
    private int dragging;
    private boolean ready;
    private boolean refreshing;

    public PullBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        body = new FrameLayout(context);
        pullView = createPullView(context);
        body.addView(pullView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        empty = LayoutInflater.from(context).inflate(R.layout.futils_pull_empty, body, false);
        emptyImage = (ImageView) empty.findViewById(R.id.futils_empty_image);
        emptyLabel = (TextView) empty.findViewById(R.id.futils_empty_label);
        body.addView(empty);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerBox = addBox(Gravity.TOP);
        footerBox = addBox(Gravity.BOTTOM);
    }

    protected abstract T createPullView(Context context);

    private FrameLayout addBox(int gravity) {
        FrameLayout box = new FrameLayout(getContext());
        box.setVisibility(INVISIBLE);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return box;
    }

    public T getPullView() {
        return pullView;
    }

    public void setHeaderLayout(LoadingLayoutBase layout) {
        header = layout;
        layout.attach(headerBox);
    }

    public void setFooterLayout(LoadingLayoutBase layout) {
        footer = layout;
        layout.attach(footerBox);
    }

    public void setOnPullListener(OnPullListener<T> l) {
        listener = l;
    }

    /** Ends a refresh or a pull and hides the loading layouts. */
    public void complete() {
        refreshing = false;
        ready = false;
        dragging = 0;
        if (header != null) {
            header.reset();
        }
        if (footer != null) {
            footer.reset();
        }
        setOffset(0);
    }

    public void setEmptyLabel(CharSequence label) {
        emptyLabel.setText(label);
    }

    public void setEmptyDrawable(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setEmptyDrawable(Drawable drawable) {
        emptyImage.setImageDrawable(drawable);
    }

    /** Shows the empty view in place of the scrollable view, or the other way round. */
    public void showEmptyView(boolean show) {
        empty.setVisibility(show ? VISIBLE : GONE);
        pullView.setVisibility(show ? GONE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullable()) {
            return false;
        }
        track(ev);
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullable()) {
            return super.onTouchEvent(ev);
        }
        track(ev);
        return true;
    }

    /** One touch event, from either handler: once a drag starts, the rest of the gesture comes to onTouchEvent. */
    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                move(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    release();
                }
                break;
        }
    }

    private boolean pullable() {
        return !refreshing && (header != null || footer != null);
    }

    /** dir 1 pulls the header down at the top, -1 the footer up at the bottom. */
    private boolean canPull(int dir) {
        return (dir > 0 ? header : footer) != null && !pullView.canScrollVertically(-dir);
    }

    private void move(float y) {
        if (dragging == 0) {
            int dir = y > downY ? 1 : -1;
            if (Math.abs(y - downY) > touchSlop && canPull(dir)) {
                dragging = dir;
                downY = y;
                ready = false;
                layout().pullToRefresh();
            }
            return;
        }
        float d = (y - downY) / 2;
        setOffset(dragging > 0 ? Math.max(0, d) : Math.min(0, d));
        LoadingLayoutBase l = layout();
        float scale = Math.abs(body.getTranslationY()) / threshold(l);
        l.onPull(scale);
        if (ready != scale >= 1) {
            ready = scale >= 1;
            if (ready) {
                l.releaseToRefresh();
            } else {
                l.pullToRefresh();
            }
        }
    }

    private void release() {
        boolean isHeader = dragging > 0;
        LoadingLayoutBase l = layout();
        dragging = 0;
        if (!ready || listener == null) {
            complete();
            return;
        }
        refreshing = true;
        setOffset(isHeader ? threshold(l) : -threshold(l));
        l.refreshing();
        listener.onPull(this, isHeader);
    }

    private LoadingLayoutBase layout() {
        return dragging > 0 ? header : footer;
    }

    private int threshold(LoadingLayoutBase l) {
        int size = l.getContentSize();
        return size > 0 ? size : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void setOffset(float offset) {
        body.setTranslationY(offset);
        headerBox.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        headerBox.setTranslationY(offset - headerBox.getHeight());
        footerBox.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        footerBox.setTranslationY(offset + footerBox.getHeight());
    }
}
