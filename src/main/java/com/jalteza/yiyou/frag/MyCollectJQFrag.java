/*
 * Shows the user's collected items of type 1 in a pageable pull list and lets the user remove one
 * after confirming. onViewCreated sets up the pull list and calls loadData(false). Pulling down
 * reloads page 1 and pulling up asks for page + 1; the shared page field only advances when a
 * response brings rows. Each load hides the list behind an animated loading layout until the
 * response arrives. Tapping a row opens DetailAct with the row's scenic id, and the remove button
 * posts a cancel request, then clears the list and reloads from page 1.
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
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.adapter.ViewHolder;
import com.futils.ui.view.pull.PullListView;
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.act.DetailAct;
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.entity.MyCollectJqBean;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

import java.util.List;

/**
 * The generic arguments tie the base fragment to a ListView, the Holder below and DataEntity rows,
 * which is why getAdapter() items expose getScenicId and getId.
 */
@ContentView(R.layout.frag_mycollectjq)
public class MyCollectJQFrag extends BaseFrag<ListView, MyCollectJQFrag.Holder, MyCollectJqBean.DataEntity>
        implements AdapterView.OnItemClickListener,
        PullBase.OnPullListener<ListView> {
    /**
     * Set from getPullView() in onViewCreated and null before that, so loadData must not run
     * earlier.
     */
    private PullListView mListView;
    /**
     * Injected through the ViewID annotation; shown while a request is in flight and hidden again
     * in the finally block of onComplete.
     */
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    @ViewID(R.id.progress)
    ImageView progress;
    /**
     * Read from the progress image on every load and stopped when the response arrives; the cast
     * in loadData needs that image's drawable to be an AnimationDrawable.
     */
    AnimationDrawable animationDrawable;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        mListView.setOnPullListener(this);
        // The first load always starts from page 1.
        loadData(false);
    }

    @Override
    public void onViewComplete() {
        super.onViewComplete();
    }

    /**
     * Holds the last page that returned rows. It starts at 1 and changes only on a non-empty
     * reply, so an empty load-more leaves it as it was and the next pull up asks for the same page
     * again.
     */
    int page = 1;
    public void loadData(final boolean isLoadMore) {
        // Example: with page = 3, a load-more requests page 4 and a refresh requests page 1; page
        // takes that value only if the reply has rows.
        final int next = isLoadMore ? page + 1 : 1;
        // The list stays hidden behind the animated loader for the whole request, pull refreshes
        // included.
        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();

        HttpParams params = new HttpParams("http://203.0.113.1:8808//user/myCollect");
        params.setHeader(getHeader());
        params.addParameter("page", next);
        params.addParameter("type", "1");
        // Sent as POST with caching turned off, so each reload asks the server again.
        params.post();
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<MyCollectJqBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, MyCollectJqBean bean, boolean isSuccess) {
                // Any exception, such as a null data list in the bean, is printed, and the finally
                // block still restores the list and stops the loader.
                try {
                    // A failed request leaves the adapter untouched; only the finally block runs.
                    if (isSuccess) {
                        if (bean.getData().size() != 0) {
                            // A refresh replaces the current rows, while a load-more appends to
                            // them.
                            if (!isLoadMore) {
                                getAdapter().clear();
                            }
                            page = next;
                            mListView.showEmptyView(false);
                            getAdapter().add(bean.getData());
                        } else if (isLoadMore) {
                            showToast("暂无更多数据");
                        } else {
                            // An empty refresh clears the list and shows the empty view with an
                            // image and no label.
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

        // The id extra is the row's scenic id converted to a string.
        startActivity(new Intent(mContext, DetailAct.class).putExtra("id",
                ""+getAdapter().getItemData(pos).getScenicId()));
    }

    @Override
    public void onPull(PullBase<ListView> pullBase, boolean isHeader) {
        // A header pull refreshes from page 1, and a footer pull loads the next page.
        loadData(!isHeader);
        // complete() runs right after the request starts, so the pull indicator closes while the
        // loading layout shows progress.
        mListView.complete();
    }

    @Override
    public void onBindItemView(Holder holder, int pos, final MyCollectJqBean.DataEntity data, int tp) {
        super.onBindItemView(holder, pos, data, tp);
        holder.home_title.setText(data.getScenicName());
        Tools.loadImage(mContext, data.getScenicCover(), holder.home_pic);
        holder.home_des.setText(data.getScenicIntroduce());
        // Up to three aliases fill the three tag views in order. Every branch sets all three tags,
        // so a reused holder never keeps a tag from an earlier row. Unused tags become INVISIBLE
        // rather than GONE, so they keep their space.
        if (data.getAliasList().size() > 0) {
            holder.home_tag.setText(data.getAliasList().get(0).getAliasName());
            holder.home_tag.setVisibility(View.VISIBLE);
            if (data.getAliasList().size() > 1) {
                holder.home_tag1.setText(data.getAliasList().get(1).getAliasName());
                holder.home_tag1.setVisibility(View.VISIBLE);
                if (data.getAliasList().size() > 2) {
                    holder.home_tag2.setText(data.getAliasList().get(2).getAliasName());
                    holder.home_tag2.setVisibility(View.VISIBLE);
                } else {
                    holder.home_tag2.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.home_tag1.setVisibility(View.INVISIBLE);
                holder.home_tag2.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.home_tag.setVisibility(View.INVISIBLE);
            holder.home_tag1.setVisibility(View.INVISIBLE);
            holder.home_tag2.setVisibility(View.INVISIBLE);
        }
        holder.home_addr.setText(data.getScenicAddress());
        // A new listener is attached on each bind and captures this row's data, so the dialog acts
        // on the row that was tapped.
        holder.no_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InteractionDialog dialog = new InteractionDialog(getActivity());
                dialog.setLeftBtnText("取消");
                dialog.setRightBtnText("确定");
                dialog.setMessageText("确定删除收藏？");
                dialog.setTitle("删除收藏");
                dialog.setOnRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal sends the row's own id (getId), not the scenic id used to open
                        // details.
                        noCollect(""+data.getId(),dialog);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int pos, int tp) {
        // Inflated without a parent view.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collectjqlist, null));
    }

    /**
     * Holds the row's child views, looked up once from item_collectjqlist when the holder is made.
     */
    @ContentView(0)
    public static class Holder extends ViewHolder {
        private TextView home_title;
        private ImageView home_pic;
        private TextView home_des;
        private TextView home_tag;
        private TextView home_tag1;
        private TextView home_addr;
        private TextView home_tag2;
        private TextView no_collect;

        public Holder(View itemView) {
            super(itemView);
            home_title = (TextView) itemView.findViewById(R.id.home_title);
            home_pic = (ImageView) itemView.findViewById(R.id.home_pic);
            home_des = (TextView) itemView.findViewById(R.id.home_des);
            home_tag = (TextView) itemView.findViewById(R.id.home_tag);
            home_tag1 = (TextView) itemView.findViewById(R.id.home_tag1);
            home_addr = (TextView) itemView.findViewById(R.id.home_addr);
            home_tag2 = (TextView) itemView.findViewById(R.id.home_tag2);
            no_collect = (TextView) itemView.findViewById(R.id.no_collect);
        }
    }

    /**
     * Checks for a stored user first; if the userinfo table has no rows it shows a toast and sends
     * nothing. When resultCode accepts the reply, the dialog closes and the list reloads from page
     * 1. On a failed request or a rejected code the dialog stays open.
     */
    public void noCollect(final String did, final InteractionDialog dialog) {
        List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (user.size() == 0) {
            showToast("未登录不能收藏");
        } else {
            MyLog.loge("---取消收藏--------" + did);
            final HttpParams params = new HttpParams("http://203.0.113.1:8808//user/cancelCollect");
            params.setHeader(getHeader());
            params.addParameter("type", "1");
            params.addParameter("id", did);
            params.setRequestHint("取消收藏");
            params.post();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams params) {
                    super.onStarted(params);
                }

                @Override
                public void onComplete(HttpParams params, Header header, String s, boolean isSuccess) {
                    if (isSuccess) {
                        MyLog.loge("---取消收藏----------" + s);
                        try {
                            if (resultCode(s)) {
                                dialog.dismiss();
                                // Clearing first empties the list at once, before loadData(false)
                                // fetches page 1 again.
                                getAdapter().clear();
                                loadData(false);
                            }
                        } catch (Exception e) {
                            // An exception from resultCode is printed and leaves the dialog open.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
