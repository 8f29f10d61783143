/* The project's replacement of the unpublished com.futils framework: a pullable ListView. */
package com.futils.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.futils.ui.view.pull.base.PullBase;

public class PullListView extends PullBase<ListView> {

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createPullView(Context context) {
        return new ListView(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        getPullView().setOnItemClickListener(l);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        getPullView().setOnScrollListener(l);
    }
}
