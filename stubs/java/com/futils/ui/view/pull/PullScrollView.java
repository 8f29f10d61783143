/* The project's replacement of the unpublished com.futils framework: a pullable ScrollView; the children
 * written inside it in XML move into its ScrollView. */
package com.futils.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.futils.ui.view.pull.base.PullBase;

public class PullScrollView extends PullBase<ScrollView> {

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createPullView(Context context) {
        return new ScrollView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount() - OWN_CHILDREN;
        if (count <= 0) {
            return;
        }
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = getChildAt(OWN_CHILDREN + i);
        }
        removeViews(OWN_CHILDREN, count);
        if (count == 1) {
            getPullView().addView(children[0]);
            return;
        }
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (View child : children) {
            column.addView(child, new LinearLayout.LayoutParams((MarginLayoutParams) child.getLayoutParams()));
        }
        getPullView().addView(column);
    }
}
