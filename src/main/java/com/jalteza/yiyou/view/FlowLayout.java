/*
 * Measures the children first, then runs one shared pass, flow, twice: in onMeasure to find the
 * space the lines take, and in onLayout with the final width to place each child. Both passes wrap
 * the same way, so the positions match the measured size as long as the width is unchanged.
 */
package com.jalteza.yiyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalteza.yiyou.util.ViewUtil;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 * Children are kept about 8dp apart, plus any margins they carry.
 */
public class FlowLayout extends ViewGroup {

    /**
     * 8dp in pixels, used both between children on a line and between lines.
     */
    private final int gap;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = ViewUtil.dp2Px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // widthUsed is zero, so each child may ask for the full width less padding and its
                // own margins.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // With no width limit, every child stays on one line.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int[] size = flow(available, false);
        int width = size[0] + getPaddingLeft() + getPaddingRight();
        int height = size[1] + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the measured children line by line within available px, laying each out when place
     * is set, and returns the width and height that they take, padding left out.
     */
    private int[] flow(int available, boolean place) {
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the line already holds a child, so a child wider than the row still
            // sits alone at x 0. With 300px available, a 16px gap and three 100px children, x goes
            // 0, 116, 232, and since 332 > 300 the third child moves down by the line height plus
            // the gap.
            if (x > 0 && x + w > available) {
                y += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            if (place) {
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            // The width is counted without the trailing gap.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
        // No visible children gives 0 by 0.
        return new int[]{usedWidth, y + lineHeight};
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams, so the
        // MarginLayoutParams cast in flow holds.
        return p instanceof MarginLayoutParams;
    }
}
