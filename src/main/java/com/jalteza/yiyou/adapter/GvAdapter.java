/*
 * Shows a travel note's picture URLs in a grid, one square, center-cropped cell each. The
 * constructor keeps only non-blank URLs, trimmed, so [" a ", "", null, "b"] gives two cells, "a"
 * and "b", and positions count only those. getView reuses an ImageView convert view when given one
 * and loads the picture through Tools.loadImage.
 */
package com.jalteza.yiyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalteza.yiyou.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a travel note, one square cell each.
 */
public class GvAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> urls = new ArrayList<>();

    /**
     * The urls argument must not be null, since the loop would throw; the adapter keeps its own
     * filtered copy, unaffected by later changes to the argument.
     */
    public GvAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        for (String url : urls) {
            if (url != null && url.trim().length() > 0) {
                this.urls.add(url.trim());
            }
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused ImageView keeps its scale type and size rule; only the picture is loaded again.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new SquareImageView(context);
        Tools.loadImage(context, urls.get(position), view);
        return view;
    }

    /**
     * An ImageView as high as it is wide, cropping its picture to fill.
     */
    static class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
            setScaleType(ScaleType.CENTER_CROP);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes each cell as tall as the column is
            // wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
