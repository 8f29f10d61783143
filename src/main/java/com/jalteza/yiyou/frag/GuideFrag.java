/*
 * Shows a paged, pull-to-refresh list of voice-guided scenic spots with a search header on top.
 * loadData hides the list behind a loading animation, fetches a page, and then replaces or appends
 * the adapter contents. After the first non-empty response it adds a header view whose search area
 * opens the search screen. Because that header takes list position 0, item clicks subtract one
 * before reading adapter data. Each row shows up to three alias tags for its spot.
 */
package com.jalteza.yiyou.frag;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.adapter.ViewHolder;
import com.futils.ui.view.pull.PullListView;
import com.futils.ui.view.pull.base.PullBase;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.act.GuideDetailAct;
import com.jalteza.yiyou.act.GuideSearchAct;
import com.jalteza.yiyou.adapter.HomeBannerAdapter;
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.entity.GuideListBean;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

@ContentView(R.layout.frag_guide)
public class GuideFrag extends BaseFrag<ListView, GuideFrag.Holder, GuideListBean.DataEntity> implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {

    private PullListView mListView;
    private HomeBannerAdapter mBannerAdapter;
    /**
     * Ensures the search header is added at most once, on the first response that has data.
     */
    boolean isFirst = true;

    /**
     * Page number starting at 1; reset on refresh and incremented before each load-more request.
     */
    int page = 1;

    @ViewID(R.id.progress)
    ImageView progress;
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    AnimationDrawable animationDrawable;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        mListView.setOnPullListener(this);
        loadData(true);

    }

    @Override
    public void onViewComplete() {
        super.onViewComplete();

    }

    /**
     * Hides the list and starts the loading animation, then requests one page. Every branch of the
     * callback, success, empty, exception or failure, restores the list and stops the animation.
     */
    public void loadData(final boolean isRefresh) {

        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        HttpParams params = new HttpParams("http://203.0.113.10:8808//voice/voiceGuide");
        params.setHeader(getHeader());
        params.addParameter("page", page);
        request(params, new HttpUtils.OnHttpListener<GuideListBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, GuideListBean bean, boolean isSuccess) {

                if (isSuccess) {

                    try {
                        // A non-empty page clears the empty view, adds the search header the first
                        // time, and then replaces the contents on refresh or appends them on
                        // load-more.
                        if (bean.getData().size() != 0) {
                            mListView.showEmptyView(false);
                            mListView.setEmptyDrawable(null);
                            if (isFirst) {
                                mListView.getPullView().addHeaderView(setHeadView());
                                isFirst = false;
                            }

                            if (isRefresh) {
                                getAdapter().clear();
                            }
                            getAdapter().add(bean.getData());

                        } else {
                            // An empty page shows the order_no empty image only on refresh; an
                            // empty load-more leaves the list as it was.
                            if (isRefresh) {
                                mListView.setEmptyLabel("");
                                mListView.showEmptyView(true);
                                mListView.setEmptyDrawable(R.drawable.order_no);
                            }
                        }
                        mListView.setVisibility(View.VISIBLE);
                        load_layout.setVisibility(View.GONE);
                        animationDrawable.stop();

                    } catch (Exception e) {
                        e.printStackTrace();
                        mListView.setVisibility(View.VISIBLE);
                        load_layout.setVisibility(View.GONE);
                        animationDrawable.stop();

                    }
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            }
        });

    }

    /**
     * Inflates the search header with a null parent and wires its search area to open the search
     * screen; loadData calls it only once, guarded by isFirst.
     */
    public View setHeadView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_guidehead, null);

        RelativeLayout search_view = (RelativeLayout) view.findViewById(R.id.search_view);

        search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(mContext, GuideSearchAct.class));
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one because the header view added in loadData occupies position 0, so position
        // 1 maps to adapter item 0.
        startActivity(new Intent(mContext, GuideDetailAct.class).putExtra("id", getAdapter().getItemData(position - 1).getId() + ""));
    }

    @Override
    public void onPull(PullBase<ListView> reView, boolean isHeader) {
        // A header pull reloads page 1 and a footer pull loads the next page; complete() resets
        // the pull indicator right away, not when the response arrives.
        loadData(isHeader);
        mListView.complete();
    }

    @ContentView(0)
    public static class Holder extends ViewHolder {


        private TextView home_title;
        private ImageView home_pic;
        private TextView home_des;
        private TextView home_tag;
        private TextView home_tag1;
        private TextView home_tag2;
        private TextView home_addr;

        /**
         * Looks up all row views once when the holder is created, for reuse during binding.
         */
        public Holder(View itemView) {
            super(itemView);

            home_title = (TextView) itemView.findViewById(R.id.home_title);
            home_pic = (ImageView) itemView.findViewById(R.id.home_pic);
            home_des = (TextView) itemView.findViewById(R.id.home_des);

            home_tag = (TextView) itemView.findViewById(R.id.home_tag);
            home_tag1 = (TextView) itemView.findViewById(R.id.home_tag1);
            home_tag2 = (TextView) itemView.findViewById(R.id.home_tag2);
            home_addr = (TextView) itemView.findViewById(R.id.home_addr);

        }


    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guidelist, null));
    }

    @Override
    public void onBindItemView(Holder holder, int position, GuideListBean.DataEntity data, int viewType) {
        super.onBindItemView(holder, position, data, viewType);
        holder.home_title.setText(data.getScenicName());
        Tools.loadImage(mContext, data.getScenicCover(), holder.home_pic);
        holder.home_des.setText(data.getScenicIntroduce());
        // Shows at most the first three aliases. With two aliases the first two tags are filled
        // and the third is made invisible; with none, the first tag is emptied and the other two
        // are hidden. INVISIBLE keeps each tag's space in the row.
        if (data.getAliases().size() > 0) {
            holder.home_tag.setText(data.getAliases().get(0).getAliasName());
            if (data.getAliases().size() > 1) {
                holder.home_tag1.setText(data.getAliases().get(1).getAliasName());
                holder.home_tag1.setVisibility(View.VISIBLE);
                if (data.getAliases().size() > 2) {
                    holder.home_tag2.setText(data.getAliases().get(2).getAliasName());
                    holder.home_tag2.setVisibility(View.VISIBLE);
                }else {
                    holder.home_tag2.setVisibility(View.INVISIBLE);
                }
            }else {
                holder.home_tag1.setVisibility(View.INVISIBLE);
                holder.home_tag2.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.home_tag.setText("");
            holder.home_tag1.setVisibility(View.INVISIBLE);
            holder.home_tag2.setVisibility(View.INVISIBLE);
        }
        holder.home_addr.setText(data.getScenicAddress());

    }
}
