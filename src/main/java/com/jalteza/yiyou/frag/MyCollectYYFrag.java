/*
 * Shows the user's collected items of type 2 in a three-column pull grid. It fetches them by POST
 * from the same collect endpoint that MyCollectJQFrag calls with type 1. Data reloads from page 1
 * in onResume instead of at creation, so each return to the screen fetches it again. Paging, the
 * loading layout and the empty view follow the same rules as the type 1 list. Tapping a cell opens
 * GuideDetailAct with its scenic id.
 */
package com.jalteza.yiyou.frag;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.adapter.ViewHolder;
import com.futils.ui.view.pull.PullGridView;
import com.futils.ui.view.pull.base.PullBase;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.act.GuideDetailAct;
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.entity.MyCollectJqBean;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

/**
 * Reuses MyCollectJqBean.DataEntity as its row type, so both collection types are parsed from one
 * response shape.
 */
@ContentView(R.layout.frag_mycollectyy)
public class MyCollectYYFrag extends BaseFrag<ListView, MyCollectYYFrag.Holder, MyCollectJqBean.DataEntity>
        implements AdapterView.OnItemClickListener,
        PullBase.OnPullListener<GridView> {
    /**
     * Holds the PullGridView cast from getPullView(); its inner GridView gets three columns in
     * onViewCreated.
     */
    private PullGridView mListView;
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    @ViewID(R.id.progress)
    ImageView progress;
    AnimationDrawable animationDrawable;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mListView = (PullGridView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        mListView.setOnPullListener(this);
        // Three cells per row; the pull listener is typed for GridView to match this view.
        mListView.getPullView().setNumColumns(3);
    }

    @Override
    public void onViewComplete() {
        super.onViewComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here means every resume fetches page 1 again and replaces the grid, dropping any
        // extra pages loaded before.
        loadData(false);
    }

    /**
     * The last page that returned rows. Example: after page 2 has loaded, a resume whose reply has
     * rows sets it back to 1.
     */
    int page = 1;

    public void loadData(final boolean isLoadMore) {
        // Example: with page = 2, a pull up requests page 3, while a refresh or resume requests
        // page 1.
        final int next = isLoadMore ? page + 1 : 1;
        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        HttpParams params = new HttpParams("http://203.0.113.1:8808//user/myCollect");
        params.setHeader(getHeader());
        params.addParameter("page", next);
        // Type 2 selects this grid's collection; the rest of the request matches the type 1 list.
        params.addParameter("type", "2");
        params.post();
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<MyCollectJqBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, MyCollectJqBean bean, boolean isSuccess) {
                // Failures and exceptions still reach the finally block, which shows the grid
                // again and stops the loader.
                try {
                    if (isSuccess) {
                        if (bean.getData().size() != 0) {
                            if (!isLoadMore) {
                                getAdapter().clear();
                            }
                            page = next;
                            mListView.showEmptyView(false);
                            getAdapter().add(bean.getData());
                        } else if (isLoadMore) {
                            // An empty load-more keeps the current cells and only shows a toast.
                            showToast("暂无更多数据");
                        } else {
                            getAdapter().clear();
                            mListView.setEmptyLabel("");
                            mListView.showEmptyView(true);
                            mListView.setEmptyDrawable(R.drawable.order_no);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mListView.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Opens GuideDetailAct and passes the cell's scenic id as a string extra.
        startActivity(new Intent(mContext, GuideDetailAct.class).putExtra("id",
                "" + getAdapter().getItemData(pos).getScenicId()));
    }

    @Override
    public void onPull(PullBase<GridView> pullBase, boolean isHeader) {
        // A header pull refreshes from page 1, and a footer pull asks for the next page;
        // complete() ends the pull indicator without waiting for the reply.
        loadData(!isHeader);
        mListView.complete();
    }

    @Override
    public void onBindItemView(Holder holder, int pos, final MyCollectJqBean.DataEntity data, int tp) {
        super.onBindItemView(holder, pos, data, tp);
        holder.yy_txt.setText(data.getScenicName());
        // Only the name and the cover image are bound, and the cells get no click listeners of
        // their own.
        Tools.loadImage(mContext,data.getScenicCover(),holder.yy_pic);
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int pos, int tp) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collectyy, null));
    }

    /**
     * Holds the two child views of an item_collectyy cell, looked up once when the holder is made.
     */
    @ContentView(0)
    public static class Holder extends ViewHolder {
        private TextView yy_txt;
        private ImageView yy_pic;

        public Holder(View itemView) {
            super(itemView);
            yy_txt = (TextView) itemView.findViewById(R.id.yy_txt);
            yy_pic = (ImageView) itemView.findViewById(R.id.yy_pic);
        }
    }
}
