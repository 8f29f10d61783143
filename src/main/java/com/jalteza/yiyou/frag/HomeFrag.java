/*
 * Shows the home screen: a pull-to-refresh list of scenic entries fetched page by page, with a
 * banner carousel added once as the list's first header row. onViewCreated wires the list and
 * starts loadData(true); onPull calls loadData again, refreshing from page 1 when pulled at the
 * top and asking for the next page when pulled at the bottom. Each successful response adds the
 * header on the first usable load, then replaces or extends the adapter's rows. setHeadView stores
 * the banner pager, which the scroll listener reads to fade the activity's title bar as the banner
 * scrolls away.
 */
package com.jalteza.yiyou.frag;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.jalteza.yiyou.act.DetailAct;
import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.SearchAct;
import com.jalteza.yiyou.adapter.HomeBannerAdapter;
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.entity.HomeListBean;
import com.jalteza.yiyou.util.ScreenUtils;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

@ContentView(R.layout.frag_home)
public class HomeFrag extends BaseFrag<ListView, HomeFrag.Holder, HomeListBean.DataEntity.ScenicsEntity> implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {

    /**
     * The pull wrapper from getPullView; header rows go on its inner ListView, reached through
     * getPullView() again.
     */
    private PullListView mListView;
    private HomeBannerAdapter mBannerAdapter;
    /**
     * Stays null until setHeadView inflates the header, so the scroll listener does nothing before
     * the first header is built.
     */
    ViewPager bannerPager;
    /**
     * Holds the banner dots; each button's id equals its page position, which lets onPageSelected
     * select a dot by position.
     */
    RadioGroup index;
    /**
     * Status bar height, added to the banner's screen Y so that a banner resting just under the
     * status bar gives a scroll offset of 0.
     */
    private int statusHeight;
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    /**
     * Cleared only after addHeaderView succeeds, so later refreshes and page loads don't stack a
     * second banner header; if addHeaderView throws, it stays true and the next successful load
     * tries again.
     */
    boolean isFirst = true;
    /**
     * One-based page number sent as the "page" parameter.
     */
    int page = 1;
    AnimationDrawable animationDrawable;
    @ViewID(R.id.progress)
    ImageView progress;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The layout must supply a PullListView here, or the cast fails.
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        mListView.setOnPullListener(this);
        loadData(true);
        statusHeight = ScreenUtils.getStatusHeight(getActivity());
    }

    @Override
    public void onViewComplete() {
        super.onViewComplete();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Fades the activity's title bar in as the banner scrolls out of view
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (bannerPager != null) {
                    int[] location = new int[2];
                    bannerPager.getLocationOnScreen(location);
                    int locationY = location[1];
                    // Example: status bar 50 px, banner top scrolled to screen Y -70 gives scrollY
                    // = 70 + 50 = 120 px scrolled past the resting position.
                    int scrollY = -locationY + statusHeight;
                    int bannerHeight = bannerPager.getHeight();

                    if (bannerPager != null && bannerHeight > 0) {
                        // A negative offset means the banner sits below its resting place, for
                        // example while the refresh header is pulled down, so the title bar is
                        // fully transparent.
                        if (scrollY < 0) {
                            ((MainActivity) getActivity()).setAlpha(0.0F);
                        } else if (firstVisibleItem == 0) {
                            if (scrollY < bannerHeight) {
                                // The float division keeps fractions: scrollY 100 with
                                // bannerHeight 400 gives 100 / 400 * 255 = 63.75, cast to 63;
                                // integer division would give 0 for every scrollY below the
                                // height.
                                int alpha = (int) ((float) scrollY / bannerHeight * 255);
                                ((MainActivity) getActivity()).setAlpha(alpha);
                            } else {
                                ((MainActivity) getActivity()).setAlpha(255.0F);
                            }
                        } else {
                            ((MainActivity) getActivity()).setAlpha(255.0F);
                        }
                    }
                }
            }
        });
    }

    public void loadData(final boolean isRefresh){
        // A refresh starts again at page 1; a bottom pull moves to the next page before the
        // request is built.
        if (isRefresh){
            page = 1;
        }else {
            page++;
        }
        // The list stays hidden behind the animated loading layout until the response, whatever
        // its outcome, swaps them back.
        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        // The progress image's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        HttpParams params = new HttpParams("http://203.0.113.1:8808//home/homeIndex");
        params.setHeader(getHeader());
        params.addParameter("page", page);
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<HomeListBean>() {

            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, HomeListBean bean, boolean success) {
                try {
                    // On failure no content changes; only the finally block runs to restore the
                    // views.
                    if (success) {
                        // Three cases: entries present, no entries but banners present, or
                        // neither.
                        if (bean.getData().getScenics().size() != 0) {
                            mListView.showEmptyView(false);
                            mListView.setEmptyDrawable(null);
                            if (isFirst) {
                                try {
                                    // The header becomes position 0 of the ListView, which
                                    // onItemClick relies on when it subtracts one from the
                                    // position.
                                    mListView.getPullView().addHeaderView(setHeadView(bean));
                                    isFirst = false;
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A refresh clears the old rows so page 1 replaces them; a page load
                            // appends to them.
                            if (isRefresh){
                                getAdapter().clear();
                            }
                            getAdapter().add(bean.getData().getScenics());
                        } else if (bean.getData().getBanners().size() != 0) {
                            if (isFirst) {
                                try {
                                    mListView.getPullView().addHeaderView(setHeadView(bean));
                                    isFirst = false;
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With neither entries nor banners, an empty adapter shows the empty
                            // picture with a blank label, while a list that already has rows just
                            // shows the "no more data" toast.
                            if (getAdapter().getList().size() == 0){
                                mListView.setEmptyLabel("");
                                mListView.showEmptyView(true);
                                mListView.setEmptyDrawable(R.drawable.order_no);
                            }else {
                                showToast("暂无更多数据");
                                mListView.showEmptyView(false);
                                mListView.setEmptyDrawable(null);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    mListView.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            }
        });
    }

    /**
     * Builds the banner header and stores its pager, dot group and adapter in fields, which the
     * scroll listener and createIndex use afterwards.
     */
    public View setHeadView(HomeListBean homeListBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_homeheadview, null);
        bannerPager = (ViewPager) view.findViewById(R.id.bannerPager);
        index = (RadioGroup) view.findViewById(R.id.index);
        mBannerAdapter = new HomeBannerAdapter(getActivity(), bannerPager);
        mBannerAdapter.setOnCyclePageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Works because createIndex gives each dot the id equal to its page index.
                index.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // With no banners, the header is returned with an empty pager, no dots and no click
        // handler on the search area.
        if (homeListBean.getData().getBanners().size() != 0) {
            mBannerAdapter.setData(homeListBean.getData().getBanners());
            bannerPager.setAdapter(mBannerAdapter);
            mBannerAdapter.startAutoSwitch(3000);
            // Must follow setData, since the dot count comes from the adapter's list.
            createIndex();
            RelativeLayout search_view = (RelativeLayout) view.findViewById(R.id.search_view);
            search_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(mContext, SearchAct.class));
                }
            });
        }
        return view;
    }

    private void createIndex() {

        int count = mBannerAdapter.getList().size();

        // Clearing first keeps a rebuilt header from holding old dots alongside the new ones.
        index.removeAllViews();

        for (int i = 0; i < count; i++) {

            RadioButton rb = new RadioButton(getContext());

            // Disabled so taps can't change the dots; only page changes move the selection.
            rb.setEnabled(false);

            // Plain ids 0..count-1 match the positions passed to onPageSelected.
            rb.setId(i);

            if (0 == i) {
                rb.setChecked(true);
            }
            rb.setButtonDrawable(R.drawable.rb_index_banner);
            index.addView(rb);
            // Every dot except the last gets right padding as spacing: with 3 banners, dots 0 and
            // 1 are padded and dot 2 is not.
            if (i != count - 1) {
                rb.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_x), 0);
            }
            // 进入选中首张图片第一个指示点
            if (0 == i) {
                index.check(0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The banner header row sits at position 0 and opens nothing, so the adapter index is
        // position - 1. The id is passed as a string extra.
        if (position == 0) {
            return;
        }
        startActivity(new Intent(mContext, DetailAct.class).putExtra("id", ""+getAdapter().getItemData(position - 1).getId()));
    }

    @Override
    public void onPull(PullBase<ListView> pullToRefreshBase, boolean isHeader) {
        // isHeader is true for a top pull, which means refresh; complete() runs as soon as
        // loadData returns, while the loading layout covers the list.
        loadData(isHeader);
        mListView.complete();
    }

    @Override
    public void onBindItemView(Holder holder, int position, HomeListBean.DataEntity.ScenicsEntity data, int type) {
        super.onBindItemView(holder, position, data, type);
        holder.home_title.setText(data.getScenicName());
        Tools.loadImage(mContext, data.getScenicCover(), holder.home_pic);
        holder.home_des.setText(data.getScenicIntroduce());
        // Unused tag slots are set INVISIBLE, so they keep their space, and a reused row never
        // shows tags left over from an earlier entry.
        if (data.getAliases().size() > 0) {
            holder.home_tag.setText(data.getAliases().get(0).getAliasName());
            holder.home_tag.setVisibility(View.VISIBLE);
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
            holder.home_tag.setVisibility(View.INVISIBLE);
            holder.home_tag1.setVisibility(View.INVISIBLE);
            holder.home_tag2.setVisibility(View.INVISIBLE);
        }
        holder.home_addr.setText(data.getScenicAddress());
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int type) {
        // Inflated without a parent, so the row's root layout parameters from the XML are not
        // applied.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homelist, null));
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

}
