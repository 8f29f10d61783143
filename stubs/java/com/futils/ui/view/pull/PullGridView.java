/* The project's replacement of the unpublished com.futils framework: a pullable GridView. */
package com.futils.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;

import com.futils.ui.view.pull.base.PullBase;

public class PullGridView extends PullBase<GridView> {

    public PullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createPullView(Context context) {
        return new GridView(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        getPullView().setOnItemClickListener(l);
    }
}
