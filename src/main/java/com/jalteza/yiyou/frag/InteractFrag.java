/*
 * Shows nearby entries in a two-column grid nested inside a pull-to-refresh scroll view, loaded
 * page by page with the stored longitude and latitude. onViewCreated hides the content behind an
 * animated loading layout, sets up the grid and starts loadData(true). A pull at the top reloads
 * page 1 and replaces the adapter's data; a pull at the bottom requests the next page and appends
 * it. Every response, whatever its outcome, reveals the scroll view and hides the loading layout.
 */
package com.jalteza.yiyou.frag;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.view.pull.PullScrollView;
import com.futils.ui.view.pull.base.PullBase;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.adapter.InteractAdapter;
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.entity.InteractListBean;
import com.jalteza.yiyou.util.PerfHelper;
import com.jalteza.yiyou.view.FullyGridLayoutManager;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

@ContentView(R.layout.frag_interact)
public class InteractFrag extends BaseFrag implements PullBase.OnPullListener<ScrollView> {

    @ViewID(R.id.adapterView)
    RecyclerView recyclerView;
    @ViewID(R.id.scrollView)
    PullScrollView mScrollView;
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    InteractAdapter interactAdapter;
    AnimationDrawable animationDrawable;
    @ViewID(R.id.progress)
    ImageView progress;
    /**
     * One-based page number sent as the "page" parameter; reset by a refresh and incremented by a
     * bottom pull.
     */
    int page = 1;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The loading layout is shown only here; later loads keep the scroll view visible while
        // they run.
        mScrollView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        recyclerView.setHasFixedSize(true);
        // Two columns, laid out vertically.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(2, FullyGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(fullyGridLayoutManager);
        interactAdapter = new InteractAdapter(mContext);
        recyclerView.setAdapter(interactAdapter);
        // With nested scrolling off, scroll gestures go to the outer PullScrollView, whose header
        // and footer pulls trigger onPull.
        recyclerView.setNestedScrollingEnabled(false);
        mScrollView.setHeaderLayout(new LoadHeaderLayout());
        mScrollView.setFooterLayout(new LoadFooterLayout());
        mScrollView.setOnPullListener(this);
        loadData(true);
    }

    public void loadData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        HttpParams params = new HttpParams("http://203.0.113.1:8808//nearBy/index");
        params.setHeader(getHeader());
        // Both coordinates are sent as the strings stored under these keys.
        params.addParameter("longitude", PerfHelper.getStringData("longitude"));
        params.addParameter("latitude", PerfHelper.getStringData("latitude"));
        params.addParameter("page", page);
        request(params, new HttpUtils.OnHttpListener<InteractListBean>() {

            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, InteractListBean bean, boolean success) {
                try {
                    if (success) {
                        // A refresh replaces all items, so page 1 never repeats rows; a page load
                        // appends them.
                        if (bean.getData().size() != 0) {
                            mScrollView.showEmptyView(false);
                            mScrollView.setEmptyDrawable(null);
                            // The loading animation is stopped in this branch, when entries
                            // arrive.
                            animationDrawable.stop();
                            if (isRefresh) {
                                interactAdapter.replaceAll(bean.getData());
                            } else {
                                interactAdapter.adddata(bean.getData());
                            }
                        } else {
                            // An empty page with no items yet shows the empty picture with a blank
                            // label; with items already shown it only gives the "no more data"
                            // toast.
                            if (interactAdapter.getItemCount() == 0) {
                                mScrollView.setEmptyLabel("");
                                mScrollView.showEmptyView(true);
                                mScrollView.setEmptyDrawable(R.drawable.order_no);
                            } else {
                                showToast("暂无更多数据");
                                mScrollView.showEmptyView(false);
                                mScrollView.setEmptyDrawable(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for success, failure and thrown exceptions alike, so the content is
                    // never left hidden behind the loading layout.
                    mScrollView.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onPull(PullBase<ScrollView> pullToRefreshBase, boolean isHeader) {
        // The pull indicator is closed before the request is sent, so it does not wait for the
        // response.
        mScrollView.complete();
        loadData(isHeader);
    }
}
