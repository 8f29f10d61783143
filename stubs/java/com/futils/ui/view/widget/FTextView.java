/* The project's replacement of the unpublished com.futils framework: a TextView. */
package com.futils.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FTextView extends TextView {

    public FTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
