package com.jalteza.yiyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The picked photos of a form, as square thumbnails of local files. It shows the caller's own
 * list, which the caller edits and caps; the entry equal to addTag is the "add" cell.
 */
public class GvNewAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> list;
    private final String addTag;

    /**
     * maxPosition, the last position a picture may take, is kept by the caller, which caps the
     * list itself.
     */
    public GvNewAdapter(Context context, ArrayList<String> list, int maxPosition, String addTag) {
        this.context = context;
        this.list = list;
        this.addTag = addTag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView
                : new GvAdapter.SquareImageView(context);
        String entry = list.get(position);
        if (entry.equals(addTag)) {
            Glide.clear(view);
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setBackgroundColor(Color.parseColor("#EEEEEE"));
            view.setImageResource(android.R.drawable.ic_menu_add);
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundColor(Color.TRANSPARENT);
            Glide.with(context).load(new File(entry)).centerCrop().into(view);
        }
        return view;
    }
}
