/*
 * Shows a paged, pull-to-refresh feed of travel notes fetched from a server, each row with author,
 * text, pictures, likes and up to five comments. It also lets a logged-in user like a note,
 * comment, reply, delete their own comment, open a note's detail screen or create a note. loadData
 * fetches a page into the adapter supplied by BaseFrag, and onMakeViewHolder and onBindItemView
 * build each row; pull gestures and a "good" broadcast call loadData again. Comment composing
 * works through shared fields: tapping a talk icon or an existing comment fills notesId, noteType,
 * evaluateId, byEvaluateId and rePlayName, and sendEvaluate later reads them to pick the endpoint
 * and its parameters. Login state comes from the local "userinfo" table, and an empty table sends
 * the user to LoginAct.
 */
package com.jalteza.yiyou.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.futils.ui.view.widget.FTextView;
import com.futils.ui.view.widget.RoundImageView;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.act.CreatTravelAct;
import com.jalteza.yiyou.act.LoginAct;
import com.jalteza.yiyou.act.TravelDetailAct;
import com.jalteza.yiyou.adapter.GvAdapter;
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.entity.TravelListBean;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.DateUtils;
import com.jalteza.yiyou.util.InputTools;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.SoftKeyBoardListener;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;
import com.jalteza.yiyou.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose layout comes from the ContentView annotation; BaseFrag is parameterised with the
 * list view type, the row holder below and the per-row entity.
 */
@ContentView(R.layout.frag_travels)
public class TravelsFrag extends BaseFrag<ListView, TravelsFrag.Holder, TravelListBean.DataEntity> implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {

    @ViewID(R.id.adapterView)
    PullListView listView;
    @ViewID(R.id.send_btn)
    TextView send_btn;
    @ViewID(R.id.input_view)
    EditText input_view;
    /**
     * Comment input bar, made visible only while composing; a touch scroll, the keyboard closing
     * or a second tap on the same trigger hides it again.
     */
    @ViewID(R.id.commenView)
    RelativeLayout commenView;
    @ViewID(R.id.creat_travel)
    ImageView creat_travel;
    @ViewID(R.id.progress)
    ImageView progress;
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    /**
     * Frame animation taken from the progress image; loadData starts and stops it around non-quiet
     * loads.
     */
    AnimationDrawable animationDrawable;
    /**
     * Like icon of the row last opened into TravelDetailAct, kept so onActivityResult can update
     * that row without rebinding.
     */
    ImageView oldGood;

    /**
     * One-based page number sent to the server; loadData changes it before the request is built,
     * so it already holds the requested page when the response arrives.
     */
    int page = 1;
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        listView.setOnItemClickListener(this);
        listView.setHeaderLayout(new LoadHeaderLayout());
        listView.setFooterLayout(new LoadFooterLayout());
        listView.setOnPullListener(this);
        loadData(true);
        send_btn.setOnClickListener(things);
        creat_travel.setOnClickListener(things);
        // Registers for broadcasts, which arrive later in onBroadcastMessage.
        openBroadcastReceiver();
        // A finger-driven scroll closes the comment bar and keyboard, so the composer never floats
        // over rows the user is scrolling past.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


        // Closing the keyboard also hides the comment bar, so the bar is only visible while the
        // keyboard is up; keyBoardShow needs no action.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                commenView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When true, the next loadData skips the full-screen loading overlay and leaves the list
     * visible. delEvaluate and sendEvaluate set it just before a reload, and onComplete clears it
     * after one response.
     */
    boolean quiteflash = false;
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Loads one page of notes: isRefresh true restarts from page 1 and replaces the adapter
     * contents, false requests the next page and appends.
     */
    public void loadData(final boolean isRefresh) {


        // Non-quiet loads hide the list and show the animated loading layout until the response
        // arrives.
        if (!quiteflash) {
            listView.setVisibility(View.GONE);
            load_layout.setVisibility(View.VISIBLE);
            // The cast requires the progress ImageView to hold an AnimationDrawable; any other
            // drawable throws ClassCastException here.
            animationDrawable = (AnimationDrawable) progress.getDrawable();
            animationDrawable.start();
        }

        // For example, a refresh sets page to 1; a footer pull after that sets it to 2, and
        // another to 3.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // The request carries the header from getHeader() and the page number, and noCache() makes
        // every pull fetch fresh results.
        HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/index");
        params.setHeader(getHeader());
        params.addParameter("page", page);
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<TravelListBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, TravelListBean bean, boolean isSuccess) {
                try {
                    if (isSuccess) {
                        if (bean.getData().size() != 0) {
                            listView.showEmptyView(false);
                            if (isRefresh) {
                                getAdapter().clear();
                            }
                            getAdapter().add(bean.getData());
                        } else {
                            if (isRefresh) {
                                listView.setEmptyLabel("");
                                listView.showEmptyView(true);
                                listView.setEmptyDrawable(R.drawable.order_no);
                            }
                        }


                    }
                    // The overlay is restored only when this load showed it. quiteflash is then
                    // cleared so the following load is non-quiet again.
                    if (!quiteflash) {
                        listView.setVisibility(View.VISIBLE);
                        load_layout.setVisibility(View.GONE);
                        animationDrawable.stop();
                    }
                    quiteflash = false;

                } catch (Exception e) {
                    // Exceptions raised while applying the response are caught and printed rather
                    // than propagated to the HTTP callback.
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
        TravelsFrag.Holder holder = new TravelsFrag.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travelslist, null));
        return holder;
    }


    @Override
    public void onBindItemView(final Holder holder, final int position, final TravelListBean.DataEntity data, int viewType) {
        super.onBindItemView(holder, position, data, viewType);
        // Queried once per bind and captured by the click listeners below, so those listeners act
        // on the login state as it was when the row was bound.
        final List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        // The row body carries its entity as a tag; the R.id.total case in things reads it back to
        // open the detail screen.
        holder.total.setTag(data);
        holder.total.setOnClickListener(things);
        if (data.getUserImage() != null) {
            Tools.loadImage(mContext, data.getUserImage(), holder.travel_head);
        }
        holder.travel_name.setText(data.getUserNickname());
        if (data.getNotes().getAddress() != null)
            holder.travel_addr.setText(data.getNotes().getAddress());

        // The talk icon toggles the composer. Opening it sets up a top-level comment (noteType
        // "0") on this note and clears any reply target left by an earlier reply.
        holder.travel_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.size() > 0) {
                    if (commenView.getVisibility() == View.VISIBLE) {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                    } else {
                        notesId = data.getNotes().getId() + "";
                        noteType = "0";
                        commenView.setVisibility(View.VISIBLE);
                        rePlayName = "";
                        input_view.setText("");
                        input_view.setHint("输入评论内容.....");
                        InputTools.ShowKeyboard(input_view);
                    }
                } else {
                    startActivity(new Intent(mContext, LoginAct.class));
                }
            }
        });

        holder.travel_time.setText(DateUtils.getStr(data.getNotes().getCreateTime()));
        holder.travel_content.setText(data.getNotes().getNotesContent());
        //判断是否点过赞
        holder.travel_good.setImageResource(R.drawable.dz1);
        holder.travel_good.setSelected(false);
        holder.travel_good.setTag(null);
        if (user.size() > 0) {
            // Scans praises for an entry whose nickname equals the logged-in user's; on a match
            // the icon is marked selected and tagged with that praise id, which nogood later sends
            // to cancel the like.
            for (int p = 0; p < data.getPraises().size(); p++) {
                if (data.getPraises().get(p).getPraiseNickname().equals(user.get(0).getUserNickname())) {
                    holder.travel_good.setImageResource(R.drawable.dz2);
                    holder.travel_good.setSelected(true);
                    holder.travel_good.setTag(data.getPraises().get(p).getId() + "");
                    break;
                } else {
                    holder.travel_good.setImageResource(R.drawable.dz1);
                    holder.travel_good.setSelected(false);
                    holder.travel_good.setTag(data.getPraises().get(p).getId() + "");
                }
            }
        }

        // Tapping the like icon updates the row immediately. When not yet selected, it calls
        // good() and inserts a local praise with the user's nickname at the front. When selected
        // with a praise id tag, it calls nogood() with that id and removes the first praise whose
        // nickname matches. Logged-out users are sent to LoginAct.
        holder.travel_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.size() > 0) {
                    if (!holder.travel_good.isSelected()) {
                        good(data.getNotes().getId() + "", holder.travel_good);
                        holder.travel_good.setSelected(true);
                        TravelListBean.DataEntity.PraisesEntity praisesEntity = new TravelListBean.DataEntity.PraisesEntity();
                        praisesEntity.setPraiseNickname(user.get(0).getUserNickname());
                        data.getPraises().add(0, praisesEntity);
                        holder.comment_person.setText("");
                        setPraises(holder.comment_person, data.getPraises());

                    } else if (holder.travel_good.getTag() != null) {
                        holder.travel_good.setSelected(false);
                        nogood(holder.travel_good.getTag().toString(), holder.travel_good);
                        for (int i = 0; i < data.getPraises().size(); i++) {
                            if (data.getPraises().get(i).getPraiseNickname().equals(user.get(0).getUserNickname())) {
                                data.getPraises().remove(i);
                                break;
                            }
                        }
                        holder.comment_person.setText("");
                        setPraises(holder.comment_person, data.getPraises());
                    }
                } else {
                    commenView.setVisibility(View.GONE);
                    InputTools.HideKeyboard(input_view);
                    startActivity(new Intent(mContext, LoginAct.class));
                }
            }
        });


        // Renders the like line from the current praises, including any change made by the
        // listener above.
        setPraises(holder.comment_person, data.getPraises());


        //配置评论
        int evaluatessize = data.getEvaluates().size();
        if (evaluatessize > 0) {
            if (evaluatessize > 5) {
                evaluatessize = 5;
                holder.item_more.setVisibility(View.VISIBLE);
            } else {
                holder.item_more.setVisibility(View.GONE);
            }


            // Cleared before refilling, because a recycled row still holds the previous note's
            // comment views.
            holder.comment_list.removeAllViews();
            holder.comment_list.setVisibility(View.VISIBLE);
            for (int m = 0; m < evaluatessize; m++) {
                TravelListBean.DataEntity.EvaluatesEntity evaluate = data.getEvaluates().get(m);
                // Type 0 is drawn as a plain comment; any other type is drawn as a reply naming
                // the person answered.
                if (data.getEvaluates().get(m).getType() == 0) {
                    setEvaluateView("0", evaluate, holder.comment_list);
                } else {
                    setEvaluateView("1", evaluate, holder.comment_list);
                }
            }
        } else {
            //无评论
            holder.comment_list.removeAllViews();
            holder.comment_list.setVisibility(View.GONE);
            holder.item_more.setVisibility(View.GONE);
        }

        // notesImage is a comma-separated list of picture references. For example, "a.jpg,b.jpg"
        // becomes a two-item GvAdapter, and the grid stays hidden when the field is null or empty.
        holder.travel_pics.setVisibility(View.GONE);
        if (data.getNotes().getNotesImage() != null) {
            if (!"".equals(data.getNotes().getNotesImage().toString())) {
                String[] strings = data.getNotes().getNotesImage().toString().split(",");
                if (strings.length > 0) {
                    ArrayList<String> imges = new ArrayList<String>();
                    for (String s : strings) {
                        imges.add(s);
                    }
                    GvAdapter adapter = new GvAdapter(mContext, imges);
                    holder.travel_pics.setAdapter(adapter);
                    holder.travel_pics.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.travel_pics.setVisibility(View.GONE);
        }
        // Tags the comment list with the note id and records it, so sendEvaluate can find the rows
        // for notesId by comparing the tag's string form.
        holder.comment_list.setTag(data.getNotes().getId());
        linearLayouts.add(holder.comment_list);

        // Hides the divider under the last row of the adapter's list.
        if (position == getAdapter().getList().size() - 1) {
            holder.bottom_line.setVisibility(View.GONE);
        } else {
            holder.bottom_line.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setPraises(TextView comment_person, List<TravelListBean.DataEntity.PraisesEntity> praisesEntities) {
        if (praisesEntities.size() > 0) {
            comment_person.setVisibility(View.VISIBLE);
            String s = "";
            for (int p = 0; p < praisesEntities.size(); p++) {
                s += "、" + praisesEntities.get(p).getPraiseNickname();
            }
            // substring(1) drops the separator that the loop adds before the first name.
            comment_person.setText(s.substring(1, s.length()) + "等" + praisesEntities.size() + "人赞了你");
            SpannableStringBuilder builder = new SpannableStringBuilder(comment_person.getText().toString());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            builder.setSpan(blueSpan, 0, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment_person.setText(builder);
        } else {
            comment_person.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one styled TextView for a comment and appends it to comment_list; type "0" renders a
     * plain comment, anything else a reply.
     */
    public void setEvaluateView(String type, final TravelListBean.DataEntity.EvaluatesEntity bean, final LinearLayout comment_list) {
        TextView textView = new TextView(mContext);
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.pinglun_back);
        textView.setPadding(20, 10, 20, 0);
        textView.setTextColor(Color.parseColor("#868686"));
        //判断是否是自己的评论
        List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (user.size() > 0) {
            UserInfoBean infoBean = user.get(0);
            if (infoBean.getId().equals(bean.getEvaluateId() + "")) {
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {


                        // Asks for confirmation first; only the right button dismisses the dialog
                        // and sends the comment's own id to delEvaluate.
                        final InteractionDialog dialog = new InteractionDialog(getActivity());
                        dialog.setLeftBtnText("取消");
                        dialog.setRightBtnText("确定");
                        dialog.setMessageText("是否确定删除这条评论？");
                        dialog.setTitle("删除评论");
                        dialog.setOnRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                delEvaluate(bean.getId() + "");
                            }
                        });
                        dialog.show();


                        return true;
                    }
                });
            }
        }

        // Plain comment text is "nickname:content" with only the nickname coloured. For example,
        // nickname "Li" gets a span over 0 to 2.
        if (type.equals("0")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + ":" + bean.getEvaluateContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            // Tapping a comment while the bar is closed prepares a reply (noteType "1") to this
            // comment's id and author; tapping while it is open only closes it.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commenView.getVisibility() == View.VISIBLE) {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                    } else {
                        noteType = "1";
                        notesId = bean.getNotesId() + "";
                        evaluateId = bean.getId() + "";
                        rePlayName = bean.getEvaluateNickname();
                        byEvaluateId = bean.getEvaluateId() + "";
                        commenView.setVisibility(View.VISIBLE);
                        input_view.setHint("回复" + bean.getEvaluateNickname());
                        input_view.setText("");
                        InputTools.ShowKeyboard(input_view);

                    }
                }
            });
            comment_list.addView(textView);
        } else {
            // Reply text is nickname, a two-character separator literal, target nickname, ":" and
            // content. The second span starts at nickname length + 2 to skip the separator. For
            // example, "Li" replying to "Wang" colours 0 to 2 and 4 to 8.
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + "回复" + bean.getByEvaluateNickname() + ":" + bean.getEvaluateContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blueSpan1, bean.getEvaluateNickname().length() + 2, bean.getEvaluateNickname().length() + 2 + bean.getByEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commenView.getVisibility() == View.VISIBLE) {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                    } else {
                        noteType = "1";
                        notesId = bean.getNotesId() + "";
                        evaluateId = bean.getId() + "";
                        byEvaluateId = bean.getEvaluateId() + "";
                        rePlayName = bean.getEvaluateNickname();
                        commenView.setVisibility(View.VISIBLE);
                        input_view.setHint("回复" + bean.getEvaluateNickname());
                        input_view.setText("");
                        InputTools.ShowKeyboard(input_view);
                    }
                }
            });
            comment_list.addView(textView);
        }

    }


    /**
     * Posts a comment id for deletion. On success it shows a toast and reloads the first page
     * without the loading overlay; on failure it only shows a toast.
     */
    public void delEvaluate(String id) {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/deletNotesEvaluate");
        params.addParameter("id", id);
        params.post();
        params.setHeader(getHeader());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge(result);
                if (isSuccess) {
                    showToast("删除成功");
                    quiteflash = true;
                    loadData(true);
                } else {
                    showToast("删除失败");
                }
            }
        });


    }


    /**
     * Composer state written by the talk icon and comment taps and read by sendEvaluate. notesId
     * is the target note; evaluateId and byEvaluateId identify the comment being answered and its
     * author; noteType is "0" for a top-level comment and "1" for a reply.
     */
    String notesId = "";
    String evaluateId = "";
    String byEvaluateId = "";
    String noteType = "";
    /**
     * Nickname of the person being replied to, used in the hint and in the reply text built after
     * sending.
     */
    String rePlayName = "";
    String oldevaluateId = "";

    /**
     * Submits the composed text, which is reached only through the send button after things has
     * checked that a user is stored. Empty input just shows a toast and keeps the bar open.
     */
    public void sendEvaluate() {
        if (input_view.getText().toString().equals("")) {
            showToast("请输入评论内容");
            MyLog.loge("------" + rePlayName);

        } else {
            commenView.setVisibility(View.GONE);
            InputTools.HideKeyboard(input_view);
            HttpParams params;
            // noteType "0" sends a top-level comment with note id and text. Any other value sends
            // a reply, which also carries evaluateId and byEvaluateId.
            if (noteType.equals("0")) {
                params = new HttpParams("http://203.0.113.10:8808//notes/notesEvaluate");
                params.addParameter("notesId", notesId);
                params.addParameter("evaluateContent", input_view.getText().toString());
                MyLog.loge("-----------" + notesId + "==" + input_view.getText().toString());
            } else {
                params = new HttpParams("http://203.0.113.10:8808//notes/notesReply");
                params.addParameter("notesId", notesId);
                params.addParameter("evaluateContent", input_view.getText().toString());
                params.addParameter("evaluateId", evaluateId);
                params.addParameter("byEvaluateId", byEvaluateId);
            }

            params.post();
            params.setHeader(getHeader());
            // Sets the hint text passed with the request while the submission runs.
            params.setRequestHint("正在提交");
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams params) {
                    super.onStarted(params);
                }

                @Override
                public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                    MyLog.loge("------------------" + result);
                    if (isSuccess) {
                        try {
                            // resultCode, inherited from BaseFrag, decides whether the server
                            // accepted the comment. Each recorded comment list whose tag matches
                            // notesId is then handled.
                            if (resultCode(result)) {
                                for (int i = 0; i < linearLayouts.size(); i++) {
                                    LinearLayout linearLayout = linearLayouts.get(i);
                                    // The tag holds the note id set in onBindItemView; its string
                                    // form matches notesId, which was built from the same id with
                                    // + "".
                                    if (linearLayout.getTag().toString().equals(notesId)) {

                                        final TextView textView = new TextView(mContext);
                                        textView.setPadding(20, 10, 20, 0);
                                        textView.setTextColor(Color.parseColor("#868686"));


                                        final List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                        // Mirrors the two text formats of setEvaluateView, using
                                        // the stored user's nickname as author and, for replies,
                                        // rePlayName as target.
                                        if (noteType.equals("0")) {
                                            if (linearLayout.getVisibility() == View.GONE) {
                                                linearLayout.setVisibility(View.VISIBLE);
                                            }
                                            SpannableStringBuilder builder = new SpannableStringBuilder(user.get(0).getUserNickname() + ":" + input_view.getText().toString());
                                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            builder.setSpan(blueSpan, 0, user.get(0).getUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            textView.setText(builder);
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    noteType = "1";
                                                    input_view.setText("");
                                                    commenView.setVisibility(View.VISIBLE);
                                                    input_view.setHint("回复" + user.get(0).getUserNickname());
                                                    evaluateId = oldevaluateId;
                                                    byEvaluateId = user.get(0).getId() + "";
                                                    rePlayName = user.get(0).getUserNickname();
                                                    InputTools.ShowKeyboard(input_view);
                                                }
                                            });
                                            MyLog.loge("-------评论view----1------------" + textView.getText().toString());
                                            // Quietly reloads the first page so the new comment
                                            // appears from server data while the list stays on
                                            // screen.
                                            quiteflash = true;
                                            loadData(true);

                                        } else {
                                            SpannableStringBuilder builder = new SpannableStringBuilder(user.get(0).getUserNickname() + "回复" + rePlayName + ":" + input_view.getText().toString());
                                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            builder.setSpan(blueSpan, 0, user.get(0).getUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            builder.setSpan(blueSpan1, user.get(0).getUserNickname().length() + 2, user.get(0).getUserNickname().length() + 2 + rePlayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            textView.setText(builder);
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    noteType = "1";
                                                    input_view.setText("");
                                                    commenView.setVisibility(View.VISIBLE);
                                                    evaluateId = oldevaluateId;
                                                    byEvaluateId = user.get(0).getId() + "";
                                                    rePlayName = user.get(0).getUserNickname();
                                                    input_view.setHint("回复" + user.get(0).getUserNickname());
                                                    InputTools.ShowKeyboard(input_view);
                                                }
                                            });
                                            MyLog.loge("-------评论view----2------------" + textView.getText().toString());
                                            // Same quiet reload as the top-level case.
                                            quiteflash = true;
                                            loadData(true);

                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        }
    }

    /**
     * Shared click handler for the send button, the create-note button and each row body. The
     * first two check the stored user table and send logged-out users to LoginAct after closing
     * the composer.
     */
    View.OnClickListener things = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.send_btn:
                    List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                    if (user.size() != 0) {
                        sendEvaluate();
                    } else {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                case R.id.creat_travel:
                    List<UserInfoBean> users = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                    if (users.size() != 0) {
                        startActivity(new Intent(mContext, CreatTravelAct.class));
                    } else {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                // Opens the tapped row's detail screen with request code 10001. It passes the
                // entity from the row tag, "1" or "0" for the current like state and, when liked,
                // the praise id from the icon tag, and remembers the icon in oldGood.
                case R.id.total:
                    try {
                        final TravelListBean.DataEntity bean = (TravelListBean.DataEntity) view.getTag();
                        final ImageView travel_good = (ImageView) view.findViewById(R.id.travel_good);
                        oldGood = travel_good;
                        String good = "0";
                        String tag = "";
                        if (travel_good.isSelected()) {
                            good = "1";
                            tag = travel_good.getTag().toString();
                        }

                        startActivityForResult(new Intent(mContext, TravelDetailAct.class).
                                putExtra("data", bean).putExtra("good", good).putExtra("tag", tag), 10001);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 10001) {
            if (data.getStringExtra("good").equals("1")) {
                oldGood.setSelected(true);
                oldGood.setImageResource(R.drawable.dz2);
            } else {
                oldGood.setSelected(false);
                oldGood.setImageResource(R.drawable.dz1);
            }
        }


    }

    @ContentView(0)
    public static class Holder extends ViewHolder {
        private FTextView travel_name, travel_addr, travel_time, travel_content;
        private RoundImageView travel_head;
        private MyGridView travel_pics;
        private FTextView comment_person;
        private LinearLayout comment_list, item_more;
        private ImageView travel_good;
        private ImageView travel_talk;
        private View bottom_line;
        private RelativeLayout total;

        public Holder(View itemView) {
            super(itemView);
            travel_name = (FTextView) itemView.findViewById(R.id.travel_name);
            travel_talk = (ImageView) itemView.findViewById(R.id.travel_talk);
            comment_list = (LinearLayout) itemView.findViewById(R.id.comment_list);
            travel_addr = (FTextView) itemView.findViewById(R.id.travel_addr);
            travel_time = (FTextView) itemView.findViewById(R.id.travel_time);
            travel_head = (RoundImageView) itemView.findViewById(R.id.travel_head);
            comment_person = (FTextView) itemView.findViewById(R.id.comment_person);
            travel_content = (FTextView) itemView.findViewById(R.id.travel_content);
            travel_good = (ImageView) itemView.findViewById(R.id.travel_good);
            travel_pics = (MyGridView) itemView.findViewById(R.id.travel_pics);
            total = (RelativeLayout) itemView.findViewById(R.id.total);
            item_more = (LinearLayout) itemView.findViewById(R.id.item_more);
            bottom_line = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Every comment list bound so far, appended on each bind; sendEvaluate scans it by tag.
     */
    List<LinearLayout> linearLayouts = new ArrayList<>();

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        if (action.equals("good")) {
            try {
                listView.complete();
                loadData(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPull(PullBase<ListView> pullBase, boolean isHeader) {
        listView.complete();
        loadData(isHeader);
    }
}
