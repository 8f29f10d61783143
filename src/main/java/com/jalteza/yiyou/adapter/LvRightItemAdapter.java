/*
 * Builds the side index of the city list: one centered, orange, 12sp text row per DataDao group,
 * showing that group's letter, so row n matches group n. The caller's group list is kept as is,
 * not copied, so additions show after notifyDataSetChanged.
 */
package com.jalteza.yiyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalteza.yiyou.entity.DataDao;
import com.jalteza.yiyou.util.ViewUtil;

import java.util.List;

/**
 * The side index of the city list: row n is the letter of group n.
 */
public class LvRightItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<DataDao.GroupEntity> groups;

    public LvRightItemAdapter(Context context, List<DataDao.GroupEntity> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused TextView gets padding, gravity, size and color set again, along with the text.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Two dp of vertical padding, converted to pixels for this screen's density.
        int padding = ViewUtil.dp2Px(context, 2);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        view.setTextColor(Color.parseColor("#FAA12B"));
        view.setText(groups.get(position).getFirstName());
        return view;
    }
}
