/* The project's replacement of the unpublished com.futils framework: holds the views of one list row. */
package com.futils.ui.adapter;

import android.view.View;

public class ViewHolder {

    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }
}
