/*
 * Runs a keyword search for scenic spots with a saved search history. Submitted keywords go into
 * shared preferences as one comma-joined string under HISTORY_LIST. showHis turns that string into
 * sorted, de-duplicated tappable chips in the flow layout, and each chip refills the edit box and
 * searches again. loadData swaps the history panel for a loading animation, posts the keyword and
 * page, replaces the adapter contents with the result and shows either the list or an empty image.
 * onBindItemView fills each row, including up to three alias tags, and onItemClick opens the
 * detail screen with the row's id.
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
public class GuideSearchAct extends BaseAct<ListView, GuideSearchAct.Holder, SearchListBean.DataEntity> implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {

    @ViewID(R.id.search_edit) EditText search_edit;
    @ViewID(R.id.flowlayout) FlowLayout flowlayout;
    @ViewID(R.id.search_all) RelativeLayout search_all;
    /**
     * Preference key for the history string, for example ",a,b" after searching "a" then "b" from
     * an empty store.
     */
    String HISTORY_LIST="HISTORY_LIST";
    @ViewID(R.id.progress) ImageView progress;
    @ViewID(R.id.load_layout) LinearLayout load_layout;
    AnimationDrawable animationDrawable;
    private PullListView mListView;
    /**
     * Sent as the page parameter; it starts at 1 and no shown code changes it, so every request,
     * including a pull refresh, asks for the first page.
     */
    int page=1;
    @Override
    public void things(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                this.finish();
                break;
            case R.id.go_search:

                if(search_edit.getText().toString().equals("")){
                    showToast("请输入内容");
                    return;
                }
                // Appends a leading comma plus the keyword without checking for repeats. Empty
                // pieces and duplicates are removed later, when showHis reads the string. The
                // chips on screen are not rebuilt here.
                PerfHelper.setInfo(HISTORY_LIST,PerfHelper.getStringData(HISTORY_LIST)+","+search_edit.getText().toString());

                loadData(false);


                break;
            case R.id.clear_search:
                // Storing an empty string makes initView skip showHis on the next launch, and
                // removing the chips clears the current screen.
                PerfHelper.setInfo(HISTORY_LIST,"");
                flowlayout.removeAllViews();
                break;
        }
    }
    @Override
    protected void onViewCreated(Bundle savedInstanceState)
    {
        setSlideBack(true);
        initView();
    }


    public void initView(){
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        mListView.setOnPullListener(this);

        // An empty stored string means there is no history, so the loading area is hidden and the
        // empty history panel is shown instead of building chips.
        if(!"".equals(PerfHelper.getStringData(HISTORY_LIST))){
            showHis();
        }else{
            load_layout.setVisibility(View.GONE);
            search_all.setVisibility(View.VISIBLE);
        }

    }

    public void showHis(){

        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.GONE);
        // Existing chips are removed first so that calling this again does not duplicate them.
        flowlayout.removeAllViews();
        search_all.setVisibility(View.VISIBLE);
        MyLog.loge("-------------"+PerfHelper.getStringData(HISTORY_LIST));
        // Splitting ",a,b,a" gives "", "a", "b", "a". The empty piece is dropped below and the
        // rest becomes [a, b] after de-duplication.
        String[] strings = PerfHelper.getStringData(HISTORY_LIST).split(",");
        ArrayList<String> keywords=new ArrayList<>();

        for(int i=0;i<strings.length;i++){

            if(!strings[i].equals("")){
                keywords.add(strings[i]);
            }
        }
        // Going through a TreeSet also sorts the keywords alphabetically, so the chips do not
        // follow search order.
        keywords= removeDuplicteUsers(keywords);
        for(int i=0;i<keywords.size();i++){

            final String  data=keywords.get(i);
            final TextView tv = new TextView(this);
            tv.setText(data);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setGravity(Gravity.CENTER);
            int paddingy= ViewUtil.dp2Px(this,5);
            int paddingx= ViewUtil.dp2Px(this,7);
            tv.setPadding(paddingx,paddingy,paddingx,paddingy);

            tv.setClickable(false);

          // The normal state is a light grey pill with a 25dp radius; the pressed state turns
          // orange, and the text colour selector switches from grey to white with it.
          int shape = GradientDrawable.RECTANGLE;
           int radius= ViewUtil.dp2Px(this,25);
           int strokeWeight= ViewUtil.dp2Px(this,1);
           int strokeColor= Color.parseColor("#F4F4F4");
           int pressedStrokeColor=getResources().getColor(R.color.color_orange);
           GradientDrawable  normalBg= DrawableUtils.getShape(shape,radius, strokeWeight,strokeColor,Color.parseColor("#F4F4F4"));
           GradientDrawable  pressedBg= DrawableUtils.getShape(shape,radius, strokeWeight,pressedStrokeColor,getResources().getColor(R.color.color_orange));
            StateListDrawable selector = DrawableUtils.getSelector(normalBg, pressedBg);

            tv.setBackgroundDrawable(selector);
            ColorStateList colorStateList = DrawableUtils.getColorSelector(getResources().getColor(R.color.color_gary), getResources().getColor(R.color.color_white));
            tv.setTextColor(colorStateList);

            // Setting a click listener makes the view clickable again despite the
            // setClickable(false) above. A tap copies the chip text into the edit box so that
            // loadData searches for it.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    search_edit.setText(tv.getText().toString());
                    loadData(false);
                }
            });
          flowlayout.addView(tv);
        }


    }


    public void loadData(final boolean isLoadMore){


        // The history panel and the list are hidden while the loading layout and its frame
        // animation are shown. Both completion paths reverse this and stop the animation.
        search_all.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        HttpParams params = new HttpParams("http://203.0.113.1:8808//voice/search");
        params.setHeader(getHeader());
        params.addParameter("page",page);
        params.addParameter("keyword",search_edit.getText().toString());
        params.post();
        request(params, new HttpUtils.OnHttpListener<SearchListBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, SearchListBean result, boolean isSuccess) {
                InputTools.HideKeyboard(mListView);
                try {
                    if (isSuccess) {
                        // The adapter is cleared before the new data is added, so each response
                        // replaces the list rather than extending it.
                        getAdapter().clear();
                            getAdapter().add(result.getData());
                        // With no results, the text label is blanked and the empty view shows the
                        // search_no image instead.
                        if(  result.getData().size()==0){
                               mListView.setEmptyLabel("");
                            mListView.showEmptyView(true);
                            mListView.setEmptyDrawable(R.drawable.search_no);
                        }else {
                            mListView.showEmptyView(false);
                        }

                        mListView.setVisibility(View.VISIBLE);
                        load_layout.setVisibility(View.GONE);
                        animationDrawable.stop();
                    } else {
                        showToast("服务器错误，请重试");
                        mListView.setVisibility(View.VISIBLE);
                        load_layout.setVisibility(View.GONE);
                        animationDrawable.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }
    /**
     * Copies the list into a TreeSet ordered by String.compareTo, which drops exact duplicates and
     * sorts, then returns a new list. Input [b, a, b] yields [a, b].
     */
    public static ArrayList<String> removeDuplicteUsers(ArrayList<String> keywords) {
        Set<String> s = new TreeSet<String>(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        s.addAll(keywords);
        return new ArrayList<String>(s);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's numeric id is passed as a string extra named "id".
        startActivity(new Intent(mContext,GuideDetailAct.class).putExtra("id",""+getAdapter().getItemData(position).getId()));
    }

    @Override
    public void onPull(PullBase<ListView> pullBase, boolean isHeader) {
        loadData(false);
        // complete() is called straight after starting the request, so the pull indicator closes
        // without waiting for the response.
        mListView.complete();

    }

    @Override
    public void onBindItemView(GuideSearchAct.Holder holder, int position, SearchListBean.DataEntity data, int viewType) {
        super.onBindItemView(holder, position, data, viewType);

        holder.home_title.setText(data.getScenicName());
        Tools.loadImage(mContext,data.getScenicCover(),holder.home_pic);
        holder.home_des.setText(data.getScenicIntroduce());
        // Shows up to three aliases. For example, two aliases fill home_tag and home_tag1 and make
        // home_tag2 invisible. Every branch sets both optional tags' visibility, so a recycled row
        // never keeps tags from a previous item.
        if(data.getAliases().size()>0){
            holder.home_tag.setText(data.getAliases().get(0).getAliasName());
            if(data.getAliases().size()>1){

                holder.home_tag1.setText(data.getAliases().get(1).getAliasName());
                holder.home_tag1.setVisibility(View.VISIBLE);
                if(data.getAliases().size()>2){
                    holder.home_tag2.setText(data.getAliases().get(2).getAliasName());
                    holder.home_tag2.setVisibility(View.VISIBLE);
                }else{
                    holder.home_tag2.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.home_tag1.setVisibility(View.INVISIBLE);
                holder.home_tag2.setVisibility(View.INVISIBLE);

            }


        }else{
            // home_tag is never hidden; with no aliases its text is just cleared. INVISIBLE keeps
            // the space of the other two tags in the layout.
            holder.home_tag.setText("");
            holder.home_tag1.setVisibility(View.INVISIBLE);
            holder.home_tag2.setVisibility(View.INVISIBLE);
        }
        holder.home_addr.setText(data.getScenicAddress());

    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
        // Inflates with a null parent, so the row layout is created without attaching it to the
        // list.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homelist, null));

    }

    @ContentView(0)
    public static class Holder extends ViewHolder {
        private TextView home_title,home_des,home_tag,home_tag1,home_tag2,home_addr;
        private ImageView home_pic;
        public Holder(View view) {
            super(view);
            home_title = (TextView) view.findViewById(R.id.home_title);
            home_pic = (ImageView) view.findViewById(R.id.home_pic);
            home_des = (TextView) view.findViewById(R.id.home_des);
            home_tag = (TextView) view.findViewById(R.id.home_tag);
            home_tag1 = (TextView) view.findViewById(R.id.home_tag1);
            home_addr = (TextView) view.findViewById(R.id.home_addr);
            home_tag2 = (TextView) view.findViewById(R.id.home_tag2);


        }
    }



}
