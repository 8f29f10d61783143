/*
 * Shows the scenic spots for the id passed in the intent as a pull-to-refresh list. Tapping a row
 * or its description overlays a panel with that spot's full description. getData fetches the list
 * and replaces the adapter's contents, and an empty result shows an empty-state image instead. The
 * overlay back_view is toggled by matching code in onItemClick and in the description listener: it
 * slides in from above when hidden and is hidden when shown, and tapping back_view itself slides
 * it out. Tapping a row's cover image opens a gallery preview of that one image.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.GalleryConfig;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.activity.GalleryPreviewActivity;
import com.futils.ui.adapter.ViewHolder;
import com.futils.ui.view.pull.PullListView;
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.view.widget.RoundImageView;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.ScenicSpotBean;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

import java.util.ArrayList;

@ContentView(R.layout.act_scenicspot)
public class ScenicSpotListAct extends BaseAct<ListView, ScenicSpotListAct.Holder, ScenicSpotBean.DataEntity> implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {
    /**
     * Same view as getPullView(), kept with its PullListView type for the empty-view, header,
     * footer and pull calls.
     */
    private PullListView mListView;
    @ViewID(R.id.back_view)
    RelativeLayout back_view;
    @ViewID(R.id.all_des)
    TextView all_des;


    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                // Slides the panel up by its own height (Y from 0 to -1 of itself) over 500 ms;
                // visibility is set to GONE right after starting, and that is what the toggles in
                // onItemClick and the description listener test.
                TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                mHiddenAction.setDuration(500);
                back_view.startAnimation(mHiddenAction);
                back_view.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("景点展示");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        // The id is appended to the request path in getData, so it must be set before getData
        // runs; getStringExtra gives null if the extra is missing.
        id = getIntent().getStringExtra("id");
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        mListView.setOnPullListener(this);
        getData();

    }

    public void getData() {
        // Each call replaces the adapter's contents rather than appending, so a pull from the
        // header or the footer both reload the whole list.
        HttpParams params = new HttpParams("http://203.0.113.10:8808//home/scenicSpots/" + id);
        params.setHeader(getHeader());
        params.setRequestHint("正在加载");
        request(params, new HttpUtils.OnHttpListener<ScenicSpotBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams p, Header header, ScenicSpotBean result, boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // The catch means a null result or data list only prints a stack trace and
                        // leaves the screen as it was.
                        if (result.getData().size() != 0) {
                            getAdapter().clear();
                            getAdapter().add(result.getData());
                        } else {
                            mListView.setEmptyLabel("");
                            mListView.showEmptyView(true);
                            mListView.setEmptyDrawable(R.drawable.order_no);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // When the panel is hidden, fills it with the tapped row's full text and slides it down
        // from one own-height above (Y from -1 to 0) over 500 ms; when it is showing, any row tap
        // only hides it without animation and does not switch to that row's text.
        if (back_view.getVisibility() == View.GONE) {
            ScenicSpotBean.DataEntity data = getAdapter().getItemData(i);
            all_des.setText(data.getScenicSpotContent());
            TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(500);
            back_view.startAnimation(mShowAction);
            back_view.setVisibility(View.VISIBLE);
        } else {
            back_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPull(PullBase<ListView> refreshView, boolean isHeader) {
        // complete() is called before the new request, so the pull indicator closes at once
        // instead of waiting for the response.
        mListView.complete();
        getData();
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int type) {
        // Inflated with a null parent, so the root layout params from the row XML are not resolved
        // against the list.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jingdian, null));
        return holder;
    }

    /**
     * Spot id from the intent, used as the last path segment of the list request.
     */
    String id = "";


    @Override
    public void onBindItemView(Holder holder, final int position, final ScenicSpotBean.DataEntity data, int itemType) {
        super.onBindItemView(holder, position, data, itemType);
        holder.jingdian_title.setText(data.getScenicSpotName());
        holder.jingdian_des.setText(data.getScenicSpotContent());
        Tools.loadImage(mContext, data.getScenicCover(), holder.jingdian_main);
        // Listeners are set on every bind and capture this call's data, so a recycled row acts on
        // the item it currently shows.
        holder.jingdian_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as onItemClick, so tapping a description while the panel is open
                // closes it instead of replacing its text.
                if (back_view.getVisibility() == View.GONE) {
                    all_des.setText(data.getScenicSpotContent());
                    TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    mShowAction.setDuration(500);
                    back_view.startAnimation(mShowAction);
                    back_view.setVisibility(View.VISIBLE);
                } else {
                    back_view.setVisibility(View.GONE);
                }
            }
        });
        holder.jingdian_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gallery gets a one-element list with this spot's cover, and the tapped
                // image's window position and size are passed through setAnim.
                Intent intent = new Intent(mContext, GalleryPreviewActivity.class);
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(data.getScenicCover());
                GalleryConfig config = new GalleryConfig();
                config.setData(paths);
                config.setSave(true);
                config.setTitleText("景点图片");
                // getLocationInWindow fills index 0 with x and index 1 with y.
                int[] location = new int[2];
                view.getLocationInWindow(location);
                config.setAnim(location[0], location[1], view.getWidth(), view.getHeight());
                intent.putExtra("intent_data", config);
                startActivity(intent);
            }
        });
    }

    @ContentView(0)
    public static class Holder extends ViewHolder {
        private RoundImageView jingdian_pic;
        private TextView jingdian_title;
        private TextView jingdian_des;
        private ImageView jingdian_main;


        /**
         * Looks up the row's views once when the row is inflated; onBindItemView then only sets
         * their content and listeners.
         */
        public Holder(View itemView) {
            super(itemView);
            jingdian_pic = (RoundImageView) itemView.findViewById(R.id.jingdian_pic);
            jingdian_title = (TextView) itemView.findViewById(R.id.jingdian_title);
            jingdian_des = (TextView) itemView.findViewById(R.id.jingdian_des);
            jingdian_main = (ImageView) itemView.findViewById(R.id.jingdian_main);
        }
    }
}
