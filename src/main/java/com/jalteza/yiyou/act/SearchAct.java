/*
 * Searches scenic spots by keyword and keeps past keywords in preferences under HISTORY_LIST as
 * one comma-joined string. On start, a non-empty history is split, stripped of empty pieces,
 * deduplicated and sorted, then shown as tappable chips in the flow layout. Tapping a chip or the
 * search button puts a keyword in search_edit and calls loadData. loadData hides the history panel
 * and the list, runs a frame animation while the request is out, then shows the results or an
 * empty-state image and stops the animation. A result row opens DetailAct with that spot's id.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.SearchListBean;
import com.jalteza.yiyou.util.DrawableUtils;
import com.jalteza.yiyou.util.InputTools;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.util.ViewUtil;
import com.jalteza.yiyou.view.FlowLayout;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

@ContentView(R.layout.act_search)
public class SearchAct extends BaseAct<ListView, SearchAct.Holder, SearchListBean.DataEntity> implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {
    /**
     * Same view as getPullView(), kept as PullListView for its empty-view and pull calls.
     */
    private PullListView mListView;
    @ViewID(R.id.flowlayout)
    FlowLayout flowlayout;
    @ViewID(R.id.progress)
    ImageView progress;
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    @ViewID(R.id.search_all)
    RelativeLayout search_all;
    /**
     * Taken from the progress image in loadData and stopped in the response callback; the image's
     * drawable must be an AnimationDrawable or the cast in loadData throws.
     */
    AnimationDrawable animationDrawable;
    @ViewID(R.id.search_edit)
    EditText search_edit;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.go_search:
                // An empty box only shows a toast; otherwise the keyword is appended after a
                // comma, so saving "lake" onto an empty value stores ",lake", and repeated
                // searches add duplicates that showHis filters when it reads the string.
                if (search_edit.getText().toString().equals("")) {
                    showToast("请输入内容");
                } else {
                    PerfHelper.setInfo(HISTORY_LIST, PerfHelper.getStringData(HISTORY_LIST) + "," + search_edit.getText().toString());
                    loadData(false);
                }
                break;
            case R.id.clear_search:
                // Stores an empty string, which initView treats as no history, and removes the
                // chips already on screen.
                PerfHelper.setInfo(HISTORY_LIST, "");
                flowlayout.removeAllViews();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setSlideBack(true);
        initView();

    }

    /**
     * Preference key holding the comma-joined search history read by initView and showHis.
     */
    String HISTORY_LIST = "HISTORY_LIST";

    public void initView() {
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        mListView.setOnPullListener(this);
        // With history, showHis builds the chips; without it, the loader is hidden and the history
        // panel is shown with no chips.
        if (!"".equals(PerfHelper.getStringData(HISTORY_LIST))) {
            showHis();
        } else {
            load_layout.setVisibility(View.GONE);
            search_all.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Hides the result list and loader, shows the history panel and rebuilds every chip from
     * scratch, so calling it again does not double the chips.
     */
    public void showHis() {
        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.GONE);
        flowlayout.removeAllViews();
        search_all.setVisibility(View.VISIBLE);
        MyLog.loge("-------------" + PerfHelper.getStringData(HISTORY_LIST));
        // Example: a stored ",lake,park,lake" splits into "", "lake", "park", "lake"; the empty
        // piece is dropped, and removeDuplicteUsers turns the rest into "lake", "park".
        String[] strings = PerfHelper.getStringData(HISTORY_LIST).split(",");
        ArrayList<String> keywords = new ArrayList<>();
        int i;
        for (i = 0; i < strings.length; i++) {
            if (!strings[i].equals("")) {
                keywords.add(strings[i]);
            }
        }
        keywords = removeDuplicteUsers(keywords);
        {
            for (i = 0; i < keywords.size(); i++) {
                final String data = keywords.get(i);
                final TextView tv = new TextView(this);
                tv.setText(data);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setGravity(Gravity.CENTER);
                // Sizes are given in dp and converted to pixels for this screen: 7 dp horizontal
                // and 5 dp vertical padding, a 25 dp corner radius and a 1 dp stroke.
                int paddingy = ViewUtil.dp2Px(this, 5);
                int paddingx = ViewUtil.dp2Px(this, 7);
                tv.setPadding(paddingx, paddingy, paddingx, paddingy);
                // The click listener set below makes the view clickable again, as
                // setOnClickListener does on Android.
                tv.setClickable(false);
                int shape = GradientDrawable.RECTANGLE;
                int radius = ViewUtil.dp2Px(this, 25);
                int strokeWeight = ViewUtil.dp2Px(this, 1);
                int strokeColor = Color.parseColor("#F4F4F4");
                int pressedStrokeColor = getResources().getColor(R.color.color_orange);
                // Two rounded shapes, one light grey and one orange, are combined into a state
                // selector, and the text gets a grey and white colour selector in the same way.
                GradientDrawable normalBg = DrawableUtils.getShape(shape, radius, strokeWeight, strokeColor, Color.parseColor("#F4F4F4"));
                GradientDrawable pressedBg = DrawableUtils.getShape(shape, radius, strokeWeight, pressedStrokeColor, getResources().getColor(R.color.color_orange));
                StateListDrawable selector = DrawableUtils.getSelector(normalBg, pressedBg);
                tv.setBackgroundDrawable(selector);
                ColorStateList colorStateList = DrawableUtils.getColorSelector(getResources().getColor(R.color.color_gary), getResources().getColor(R.color.color_white));
                tv.setTextColor(colorStateList);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Chip taps put the chip text in the search box and reuse loadData; unlike
                        // the search button, they do not append to the history again.
                        search_edit.setText(tv.getText().toString());
                        loadData(false);
                    }
                });
                flowlayout.addView(tv);
            }
        }
    }

    /**
     * The keyword is read from search_edit both for the path segment and for the keyword
     * parameter, so the box must hold the search text before this is called; earlier results stay
     * in the adapter until the response clears them, but the list is hidden meanwhile.
     */
    public void loadData(boolean b) {
        search_all.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        // The frame animation runs until onComplete stops it on either branch.
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        HttpParams params = new HttpParams("http://203.0.113.10:8808//home/searchScenic/" + search_edit.getText().toString());
        params.setHeader(getHeader());
        params.addParameter("keyword", search_edit.getText().toString());
        params.post();
        request(params, new HttpUtils.OnHttpListener<SearchListBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams p, Header header, SearchListBean result, boolean isSuccess) {
                // The keyboard is hidden on both success and failure.
                InputTools.HideKeyboard(mListView);
                if (isSuccess) {
                    // If anything here throws, for example a null bean or list, the remaining
                    // lines are skipped, and the loader is still hidden.
                    try {
                        // Clearing first makes each search replace the previous results instead of
                        // appending to them.
                        getAdapter().clear();
                        getAdapter().add(result.getData());
                        // An empty result shows the search_no image; otherwise the empty view is
                        // turned off, which an earlier empty search may have left on.
                        if (result.getData().size() == 0) {
                            mListView.setEmptyLabel("");
                            mListView.showEmptyView(true);
                            mListView.setEmptyDrawable(R.drawable.search_no);
                        } else {
                            mListView.showEmptyView(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mListView.setVisibility(View.VISIBLE);
                        load_layout.setVisibility(View.GONE);
                        animationDrawable.stop();
                    }

                } else {
                    // Failure shows the same empty image and repeats the finally block's cleanup,
                    // so the loader is hidden and the list is shown on this path too.
                    showToast("服务器错误，请重试");
                    mListView.setEmptyLabel("");
                    mListView.showEmptyView(true);
                    mListView.setEmptyDrawable(R.drawable.search_no);
                    mListView.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }

            }
        });
    }

    int page = 1;

    /**
     * Removes duplicates and sorts with String.compareTo, so chips appear in ascending order
     * rather than search order; for example ["park", "lake", "park"] becomes ["lake", "park"]. The
     * comparison is case-sensitive, so "Lake" and "lake" both stay.
     */
    public static ArrayList<String> removeDuplicteUsers(ArrayList<String> keywords) {
        Set<String> s = new TreeSet<String>(new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        s.addAll(keywords);
        return new ArrayList<String>(s);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Opens DetailAct with the tapped row's id, converted to a string, under "id".
        startActivity(new Intent(mContext, DetailAct.class).putExtra("id", "" + getAdapter().getItemData(i).getId()));
    }

    @Override
    public void onPull(PullBase<ListView> refreshView, boolean isHeader) {
        // loadData only starts the request, so complete() runs right after without waiting for the
        // response; pulls from the header and the footer both repeat the current search.
        loadData(false);
        mListView.complete();
    }

    @Override
    public void onBindItemView(Holder holder, int position, SearchListBean.DataEntity data, int itemType) {
        super.onBindItemView(holder, position, data, itemType);
        holder.home_title.setText(data.getScenicName());
        Tools.loadImage(mContext, data.getScenicCover(), holder.home_pic);
        holder.home_des.setText(data.getScenicIntroduce());
        // At most three aliases are shown. Extra tags use INVISIBLE, so they keep their space.
        if (data.getAliases().size() > 0) {
            // Each branch sets the visibility of all three tags, which matters because a reused
            // row may still show tags from the item it held before.
            holder.home_tag.setText(data.getAliases().get(0).getAliasName());
            holder.home_tag.setVisibility(View.VISIBLE);
            if (data.getAliases().size() > 1) {
                holder.home_tag1.setText(data.getAliases().get(1).getAliasName());
                holder.home_tag1.setVisibility(View.VISIBLE);
                if (data.getAliases().size() > 2) {
                    holder.home_tag2.setText(data.getAliases().get(2).getAliasName());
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
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int type) {
        // Rows use the item_homelist layout, inflated with a null parent.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homelist, null));
        return holder;
    }

    @ContentView(0)
    public static class Holder extends ViewHolder {
        private TextView home_title;
        private ImageView home_pic;
        private TextView home_des;
        private TextView home_tag;
        private TextView home_tag1;
        private TextView home_addr;
        private TextView home_tag2;

        /**
         * Looks up all seven views once when a row is made; onBindItemView then only sets their
         * content and visibility.
         */
        public Holder(View itemView) {
            super(itemView);
            home_title = (TextView) itemView.findViewById(R.id.home_title);
            home_pic = (ImageView) itemView.findViewById(R.id.home_pic);
            home_des = (TextView) itemView.findViewById(R.id.home_des);
            home_tag = (TextView) itemView.findViewById(R.id.home_tag);
            home_tag1 = (TextView) itemView.findViewById(R.id.home_tag1);
            home_addr = (TextView) itemView.findViewById(R.id.home_addr);
            home_tag2 = (TextView) itemView.findViewById(R.id.home_tag2);
        }
    }
}
