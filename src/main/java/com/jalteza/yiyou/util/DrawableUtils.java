/*
 * Builds drawables and color lists in code: a shaped fill with a border, and pressed-versus-normal
 * selectors for drawables and text colors.
 */
package com.jalteza.yiyou.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    public static GradientDrawable getShape(int shape, int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setCornerRadius(radius);
        d.setStroke(strokeWidth, strokeColor);
        d.setColor(fillColor);
        return d;
    }

    public static StateListDrawable getSelector(Drawable normal, Drawable pressed) {
        StateListDrawable d = new StateListDrawable();
        // The pressed entry goes first because a state list uses the first entry that matches, and
        // the empty set matches every state; in the other order the pressed drawable would never
        // show.
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{}, normal);
        return d;
    }

    public static ColorStateList getColorSelector(int normal, int pressed) {
        // Same ordering rule: the pressed color is listed before the catch-all empty state.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressed, normal});
    }
}
