/*
 * RecyclerView adapter that shows scenic areas from InteractListBean pages, each cell built from
 * item_collectyy with the area's name and cover picture. replaceAll swaps in a whole new list, for
 * a first page or a refresh, and adddata appends a further page; both notify a full data change. A
 * tap starts DetailAct with the area's id.
 */
package com.jalteza.yiyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalteza.yiyou.R;
import com.jalteza.yiyou.act.DetailAct;
import com.jalteza.yiyou.entity.InteractListBean;
import com.jalteza.yiyou.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby scenic areas as grid cells. A tap opens the area's page.
 */
public class InteractAdapter extends RecyclerView.Adapter<InteractAdapter.Holder> {

    private final Context context;
    private final List<InteractListBean.DataEntity> list = new ArrayList<>();

    public InteractAdapter(Context context) {
        this.context = context;
    }

    /**
     * data must not be null, as ArrayList.addAll throws on null; the items are copied into the
     * adapter's own list.
     */
    public void replaceAll(List<InteractListBean.DataEntity> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates, so loading the same page twice shows its rows
     * twice.
     */
    public void adddata(List<InteractListBean.DataEntity> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collectyy, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener captures this row's entry; the listener is set again on
        // every bind, so a recycled cell opens the area it now shows.
        final InteractListBean.DataEntity data = list.get(position);
        holder.yy_txt.setText(data.getScenicName());
        Tools.loadImage(context, data.getScenicCover(), holder.yy_pic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DetailAct.class).putExtra("id", String.valueOf(data.getId())));
            }
        });
    }

    /**
     * Holds the two child views found once per created cell, so binding does not search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {

        private final ImageView yy_pic;
        private final TextView yy_txt;

        Holder(View itemView) {
            super(itemView);
            yy_pic = (ImageView) itemView.findViewById(R.id.yy_pic);
            yy_txt = (TextView) itemView.findViewById(R.id.yy_txt);
        }
    }
}
