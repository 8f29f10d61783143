/*
 * Shows a list of items as an endlessly cycling ViewPager of pictures, moving on one page every
 * period milliseconds while the pager is attached to a window. With two or more items getCount
 * reports size × LOOPS pages and each page position maps to item position % size, so the pager
 * starts near the middle and can scroll far either way. The page-change listener added in the
 * constructor forwards events to the screen's listener, pauses the timer while the user drags and
 * restarts it once idle. The attach-state listener starts and stops the same timer with the
 * window, and subclasses supply the picture URL and, optionally, the tap action.
 */
package com.jalteza.yiyou.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalteza.yiyou.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that loops endlessly over its pictures and can switch page by itself. The page
 * listener set by the screen receives the real index, position % size.
 */
public abstract class CycleBannerAdapter<T> extends PagerAdapter {

    /**
     * Multiplier for the virtual page count: with 3 items there are 30000 pages, and
     * startAutoSwitch jumps to 3 × 5000 = 15000, which shows item 0.
     */
    private static final int LOOPS = 10000;

    protected final Context context;
    private final ViewPager pager;
    private final List<T> list = new ArrayList<>();
    /**
     * Bound to the main looper, so the auto-switch runnable changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager.OnPageChangeListener listener;
    /**
     * Zero until startAutoSwitch is called; while it is zero or negative, schedule posts nothing.
     */
    private long period;

    /**
     * Advances one page with animation and posts itself again; it stops for good once the pager
     * has left the window or holds a different adapter.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pager.getWindowToken() == null || pager.getAdapter() != CycleBannerAdapter.this) {
                return;
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            // When the animated scroll ends, the idle state calls schedule(), which removes this
            // post before posting again, so only one post stays pending.
            handler.postDelayed(this, period);
        }
    };

    protected CycleBannerAdapter(Context context, ViewPager pager) {
        this.context = context;
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The position is reduced modulo the item count, and an empty list is skipped
                // because the modulo would divide by zero.
                if (listener != null && !list.isEmpty()) {
                    listener.onPageScrolled(position % list.size(), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null && !list.isEmpty()) {
                    listener.onPageSelected(position % list.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging cancels the pending switch so the page does not jump under the user's
                // finger; reaching idle starts a full new period.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(next);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    schedule();
                }
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        // Ties the timer to the window: attaching starts it (if schedule's conditions hold),
        // detaching cancels it, so no posts run while the banner is off screen.
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                schedule();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(next);
            }
        });
    }

    /** The picture shown for item. */
    protected abstract String imageUrlOf(T item);

    /** A tap on item's picture. */
    protected void onItemClick(T item) {
    }

    public void setOnCyclePageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to data do not show; null
     * gives an empty banner. It neither moves the pager nor restarts the timer.
     */
    public void setData(List<T> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Call this after setData: both the jump to the middle and the timer check the list size. With
     * 0 or 1 item there is no jump and no timer, and period is still stored for later schedule
     * calls.
     */
    public void startAutoSwitch(long periodMs) {
        period = periodMs;
        if (list.size() > 1) {
            pager.setCurrentItem(list.size() * (LOOPS / 2), false);
        }
        schedule();
    }

    /**
     * Cancels first so at most one post is ever pending, then posts only for a positive period,
     * more than one item and an attached pager.
     */
    private void schedule() {
        handler.removeCallbacks(next);
        if (period > 0 && list.size() > 1 && pager.getWindowToken() != null) {
            handler.postDelayed(next, period);
        }
    }

    @Override
    public int getCount() {
        // With 0 or 1 item the page count equals the item count, so a single picture does not
        // loop.
        return list.size() <= 1 ? list.size() : list.size() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position to a real item, e.g. position 15004 with 3 items gives item
        // 15004 % 3 = 2.
        final T item = list.get(position % list.size());
        ImageView view = new ImageView(container.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Tools.loadImage(context, imageUrlOf(item), view);
        // The listener captures this page's item, so a tap reports the item shown on it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned; isViewFromObject relies on
        // that view being the key object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
