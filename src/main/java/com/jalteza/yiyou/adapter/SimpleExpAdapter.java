/*
 * Backs an expandable list of cities from DataDao groups. New views come from row(), which sets
 * padding, text size and background, while getGroupView and getChildView set color and text on
 * every call so reused views show current data. Ids are positions and hasStableIds is false, so an
 * id names a place in the list, not a city, and changes as groups are added.
 */
package com.jalteza.yiyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalteza.yiyou.R;
import com.jalteza.yiyou.entity.DataDao;
import com.jalteza.yiyou.util.ViewUtil;

import java.util.List;

/**
 * Cities grouped by letter: a letter header per group and one row per city name. Each city row
 * is a TextView with the id tv_exlv_child.
 */
public class SimpleExpAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list, not copied; changes show after notifyDataSetChanged.
     */
    private final List<DataDao.GroupEntity> groups;
    private final Context context;

    public SimpleExpAdapter(List<DataDao.GroupEntity> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the number of city names filed under its letter.
        return groups.get(groupPosition).getCityNames().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getCityNames().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header row gets a #F4F4F4 background and 4dp vertical padding.
        TextView view = convertView instanceof TextView ? (TextView) convertView : row(Color.parseColor("#F4F4F4"), 4);
        view.setTextColor(Color.parseColor("#888888"));
        view.setText(groups.get(groupPosition).getFirstName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : row(Color.WHITE, 12);
        // The id is set on every call, reused views included, so each city row carries
        // tv_exlv_child.
        view.setId(R.id.tv_exlv_child);
        view.setTextColor(Color.parseColor("#333333"));
        view.setText(groups.get(groupPosition).getCityNames().get(childPosition));
        return view;
    }

    /**
     * Builds a row with 15dp horizontal padding, the given vertical padding and 14sp text: 4dp for
     * letter headers, 12dp for city rows.
     */
    private TextView row(int background, int verticalPaddingDp) {
        TextView view = new TextView(context);
        int x = ViewUtil.dp2Px(context, 15);
        int y = ViewUtil.dp2Px(context, verticalPaddingDp);
        view.setPadding(x, y, x, y);
        view.setTextSize(14);
        view.setBackgroundColor(background);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every city row is selectable, so child taps reach the list's child-click handling.
        return true;
    }
}
