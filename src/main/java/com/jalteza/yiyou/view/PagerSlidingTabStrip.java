/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and keeps the pager's
 * position and offset in fields. onDraw draws the underline, indicator and dividers from those
 * fields. Page scroll callbacks update the fields, scroll the strip toward the current tab and
 * redraw, while the style setters either redraw or restyle the existing tabs.
 */
package com.jalteza.yiyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the current one that
 * follows the swipe. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of this scroll view; it holds the tabs in page order, so a child's index
     * equals its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    private boolean shouldExpand;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private final int underlineHeight;
    private final int dividerPadding;
    private final int tabPadding;
    private final int scrollOffset;
    private int textSize;
    private int textColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the container stretch to the strip's width when the tabs are
        // narrower, which the weighted layout of expanded tabs depends on.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and truncated to pixels; the text size uses the scaled density, so
        // it follows the user's font scale.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (2 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (24 * density);
        scrollOffset = (int) (52 * density);
        textSize = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(Math.max(1, (int) density));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        tabsContainer.removeAllViews();
        // Without an adapter on the pager, no tabs are built.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so the tab targets the pager set most
                    // recently.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        updateTabStyles();
        currentPosition = pager.getCurrentItem();
        // Each call adds one more listener to the pager it is given.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                // position is the page at the left and positionOffset the fraction swiped toward
                // the next page, so half way across a 200px tab scrolls 100px past that tab's left
                // edge.
                scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the swipe settles, the strip snaps to the selected tab with no offset.
                    scrollToChild(PagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
                }
            }
        });
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Expanded tabs share the width equally through weight 1 and width 0, without side
            // padding; otherwise each tab wraps its text plus 24dp on each side.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int x = tab.getLeft() + offset;
        // Except for the first tab at rest, the target is placed 52dp in from the left edge, which
        // leaves part of the previous tab showing; HorizontalScrollView.scrollTo clamps a negative
        // x to 0.
        if (position > 0 || offset > 0) {
            x -= scrollOffset;
        }
        scrollTo(x, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        // Clamped so that a pager position past the last tab still draws the indicator under the
        // last tab.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Blends linearly toward the next tab: with tab 0 at 0 to 100, tab 1 at 100 to 260 and
            // an offset of 0.5, the indicator spans 50 to 180.
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        rectPaint.setColor(underlineColor);
        // The underline covers the whole tab row, not just the visible part, and is drawn before
        // the indicator so the indicator sits on top.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // Draws a divider at the right edge of each tab except the last, inset by dividerPadding
        // at the top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Restyles the tabs already built; tabs built later by setViewPager take the current style
        // there.
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }
}
