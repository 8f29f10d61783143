/* The project's replacement of the unpublished com.futils framework: the list adapter of an FActivity or FFragment. */
package com.futils.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.futils.R;

import java.util.ArrayList;
import java.util.List;

public class FAdapter<H extends ViewHolder, D> extends BaseAdapter {

    /** Makes and fills the rows: FActivity and FFragment, whose subclasses override both. */
    public interface Binder<H extends ViewHolder, D> {
        H onMakeViewHolder(ViewGroup parent, int position, int type);

        void onBindItemView(H holder, int position, D data, int itemType);
    }

    private final List<D> list = new ArrayList<>();
    private final Binder<H, D> binder;

    public FAdapter(Binder<H, D> binder) {
        this.binder = binder;
    }

    /** Appends the items and shows them. */
    public void add(List<D> items) {
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public D getItemData(int position) {
        return list.get(position);
    }

    /** The live backing list. */
    public List<D> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder = convertView == null ? null : (H) convertView.getTag(R.id.futils_view_holder);
        if (holder == null) {
            holder = binder.onMakeViewHolder(parent, position, 0);
            convertView = holder.getItemView();
            convertView.setTag(R.id.futils_view_holder, holder);
        }
        binder.onBindItemView(holder, position, getItemData(position), 0);
        return convertView;
    }
}
