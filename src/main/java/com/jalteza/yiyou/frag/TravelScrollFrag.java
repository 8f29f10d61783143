/*
 * Shows a paged feed of travel notes, built by hand instead of through an adapter. loadData
 * fetches one page from the server and inflates one item view per note into main_layout. It also
 * records each item's comment container in linearLayouts, tagged with the note id. Tapping a
 * comment icon or a comment line fills the shared target fields (notesId, noteType, evaluateId,
 * byEvaluateId, rePlayName) and opens the input bar; send_btn then runs sendEvaluate, which reads
 * those fields and appends the posted text to the matching container. Pulls, the "good" broadcast
 * and detail-screen results reload the list or change praise icons, and an empty local "userinfo"
 * table sends actions to LoginAct.
 */
package com.jalteza.yiyou.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.view.pull.PullScrollView;
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.view.widget.FTextView;
import com.futils.ui.view.widget.RoundImageView;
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
import com.jalteza.yiyou.util.NoDoubleClickListener;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;
import com.jalteza.yiyou.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主页游记界面
 * 游记列表
 */
@ContentView(R.layout.frag_travelscroll)
public class TravelScrollFrag extends BaseFrag implements PullBase.OnPullListener<ScrollView> {

    /**
     * Input bar for comments and replies. Its visibility is the open/closed state that every
     * comment click handler toggles.
     */
    @ViewID(R.id.commenView)
    RelativeLayout commenView;
    @ViewID(R.id.send_btn)
    TextView send_btn;
    @ViewID(R.id.input_view)
    EditText input_view;
    @ViewID(R.id.progress)
    ImageView progress;
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    @ViewID(R.id.adapterView)
    PullScrollView listView;
    @ViewID(R.id.creat_travel)
    ImageView creat_travel;
    @ViewID(R.id.main_layout)
    LinearLayout main_layout;
    //动画图片
    AnimationDrawable animationDrawable;
    //数据页数
    int page = 1;
    /**
     * Comment container of every inflated item, in display order, each tagged with its note id. It
     * is cleared on refresh, and sendEvaluate searches it to find where to append a newly posted
     * line.
     */
    List<LinearLayout> linearLayouts = new ArrayList<>();
    /**
     * Target of the next send. It is set by the last comment-icon or comment-line click and stays
     * "" until one happens.
     */
    String notesId = "";
    String evaluateId = "";
    String byEvaluateId = "";
    /**
     * "0" posts a new comment on a note and "1" posts a reply. sendEvaluate uses it to pick both
     * the endpoint and the layout of the appended line.
     */
    String noteType = "";
    /**
     * Praise icon of the item last opened in the detail screen, so onActivityResult knows which
     * icon to update.
     */
    ImageView oldGood;
    /**
     * Nickname placed after the reply marker when sendEvaluate builds a reply line locally.
     */
    String rePlayName = "";
    /**
     * evaluateId of the last successful send. A tap on a locally built reply line reuses it as the
     * new reply target.
     */
    String oldevaluateId = "";

    /**
     * Installs the pull header and footer and the pull listener before the first load, so pulls
     * are handled as soon as items appear. It then wires the shared click listener and registers
     * for broadcasts.
     */
    @Override
    protected void onViewCreated(Bundle bundle) {
        /** 头部视图 **/
        listView.setHeaderLayout(new LoadHeaderLayout());
        /** 底部视图 **/
        listView.setFooterLayout(new LoadFooterLayout());
        /** 监听下拉,上拉 **/
        listView.setOnPullListener(this);
        // The first load is a refresh, so page starts at 1 and the item list starts empty.
        loadData(true);
        send_btn.setOnClickListener(things);
        creat_travel.setOnClickListener(things);
        /**注册广播**/
        openBroadcastReceiver();
    }

    /**
     * 获取游记列表数据
     */
    public void loadData(boolean isRefresh) {
        // Hides the list and runs the loading animation until the response arrives. The cast
        // requires the progress image's drawable to be an AnimationDrawable.
        listView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        // A refresh resets page to 1 and removes all item views and containers. A load-more only
        // increments page and appends below existing items; for example, two load-mores after a
        // refresh request page 3.
        if (isRefresh) {
            page = 1;
            main_layout.removeAllViews();
            linearLayouts.clear();
        } else {
            page++;
            MyLog.loge("---列表更多---");
        }
        HttpParams params = new HttpParams("http://203.0.113.1:8808//notes/index");
        params.setHeader(getHeader());
        params.addParameter("page", page);
        // The response is parsed into TravelListBean; isSuccessful decides between building items
        // and the failure toast.
        request(params, new HttpUtils.OnHttpListener<TravelListBean>() {
            @Override
            public void onStarted(HttpParams requestParams) {
                super.onStarted(requestParams);
            }

            @Override
            public void onComplete(HttpParams requestParams, Header header, final TravelListBean travelListBean, boolean isSuccessful) {
                if (isSuccessful) {
                    listView.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                    animationDrawable.stop();
                    // Items are built only when the page has entries. An empty page shows the
                    // empty view on refresh only, so after an empty load-more the items already
                    // shown stay in place.
                    if (travelListBean.getData().size() != 0) {
                        listView.showEmptyView(false);
                        // Inflation and every view change below are posted to the UI thread
                        // because they touch the fragment's view tree.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < travelListBean.getData().size(); i++) {
                                    final TravelListBean.DataEntity data = travelListBean.getData().get(i);
                                    final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_travelslist, null);
                                    // The item root carries its note entity as its tag, so the
                                    // shared listener can hand it to the detail screen.
                                    view.findViewById(R.id.total).setOnClickListener(things);
                                    view.findViewById(R.id.total).setTag(data);
                                    FTextView travel_name = (FTextView) view.findViewById(R.id.travel_name);
                                    ImageView travel_talk = (ImageView) view.findViewById(R.id.travel_talk);
                                    final LinearLayout comment_list = (LinearLayout) view.findViewById(R.id.comment_list);
                                    FTextView travel_addr = (FTextView) view.findViewById(R.id.travel_addr);
                                    FTextView travel_time = (FTextView) view.findViewById(R.id.travel_time);
                                    RoundImageView travel_head = (RoundImageView) view.findViewById(R.id.travel_head);
                                    MyGridView travel_pics = (MyGridView) view.findViewById(R.id.travel_pics);
                                    final FTextView comment_person = (FTextView) view.findViewById(R.id.comment_person);
                                    FTextView travel_content = (FTextView) view.findViewById(R.id.travel_content);
                                    final ImageView travel_good = (ImageView) view.findViewById(R.id.travel_good);
                                    /**昵称**/
                                    travel_name.setText(data.getUserNickname());
                                    /**头像**/
                                    if (data.getUserImage() != null) {
                                        Tools.loadImage(mContext, data.getUserImage(), travel_head);
                                    }
                                    /**地址**/
                                    if (data.getNotes().getAddress() != null) {
                                        travel_addr.setText(data.getNotes().getAddress());
                                    }
                                    /**评论**/
                                    travel_talk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (commenView.getVisibility() == View.VISIBLE) {
                                                commenView.setVisibility(View.GONE);
                                                InputTools.HideKeyboard(input_view);
                                            } else {
                                                notesId = data.getNotes().getId() + "";
                                                noteType = "0";
                                                commenView.setVisibility(View.VISIBLE);
                                                rePlayName = "";
                                                input_view.setHint("输入评论内容.....");
                                                input_view.setText("");
                                                InputTools.ShowKeyboard(input_view);
                                            }
                                        }
                                    });
                                    // Queried once per item. A non-empty result means a user is
                                    // logged in, and the first row is taken as that user.
                                    final List<UserInfoBean> user
                                            = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                    // Marks the icon as praised when any praise nickname equals
                                    // the user's nickname. The matched praise id is stored in the
                                    // tag because unpraising needs it.
                                    if (user.size() > 0) {
                                        for (int p = 0; p < data.getPraises().size(); p++) {
                                            if (data.getPraises().get(p).getPraiseNickname().equals(user.get(0).getUserNickname())) {
                                                travel_good.setImageResource(R.drawable.dz2);
                                                travel_good.setSelected(true);
                                                travel_good.setTag(data.getPraises().get(p).getId() + "");
                                            }
                                        }
                                    }
                                    /**喜欢**/
                                    travel_good.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            if (user.size() > 0) {
                                                if (!travel_good.isSelected()) {
                                                    good(data.getNotes().getId() + "", travel_good);
                                                    travel_good.setSelected(true);
                                                    TravelListBean.DataEntity.PraisesEntity praisesEntity = new TravelListBean.DataEntity.PraisesEntity();
                                                    praisesEntity.setPraiseNickname(user.get(0).getUserNickname());
                                                    // Inserted at index 0, so the user's entry is the
                                                    // first one passed to setPraises. The local entry
                                                    // carries only the nickname.
                                                    data.getPraises().add(0, praisesEntity);
                                                    comment_person.setText("");
                                                    setPraises(comment_person, data.getPraises());
                                                } else {
                                                    if (travel_good.getTag() != null) {
                                                        travel_good.setSelected(false);
                                                        nogood(travel_good.getTag().toString(), travel_good);
                                                        for (int i = 0; i < data.getPraises().size(); i++) {
                                                            if (data.getPraises().get(i).getPraiseNickname().equals(user.get(0).getUserNickname())) {
                                                                data.getPraises().remove(i);
                                                                break;
                                                            }
                                                        }
                                                        comment_person.setText("");
                                                        setPraises(comment_person, data.getPraises());
                                                        return;
                                                    }
                                                }
                                            } else {
                                                commenView.setVisibility(View.GONE);
                                                InputTools.HideKeyboard(input_view);
                                                startActivity(new Intent(mContext, LoginAct.class));
                                            }
                                        }
                                    });

                                    /**时间**/
                                    travel_time.setText(DateUtils.getStr(data.getNotes().getCreateTime()));
                                    /**内容**/
                                    travel_content.setText(data.getNotes().getNotesContent());
                                    // Fills the praise line from the note's praise list. The
                                    // praise click handler calls it again after changing that
                                    // list.
                                    setPraises(comment_person, data.getPraises());
                                    // A note without comments hides its container. sendEvaluate
                                    // makes it visible again when the first comment is posted.
                                    if (data.getEvaluates().size() > 0) {
                                        comment_list.removeAllViews();
                                        comment_list.setVisibility(View.VISIBLE);
                                        // Shows at most five comments: with eight evaluates,
                                        // indices 0 to 4 are added and the loop breaks when m
                                        // reaches 5. Type 0 is drawn as a plain comment and any
                                        // other type as a reply.
                                        for (int m = 0; m < data.getEvaluates().size(); m++) {
                                            if (m == 5) {
                                                break;
                                            }
                                            final TravelListBean.DataEntity.EvaluatesEntity evaluate = data.getEvaluates().get(m);
                                            if (data.getEvaluates().get(m).getType() == 0) {
                                                setEvaluateView("0", evaluate, comment_list);
                                            } else {
                                                setEvaluateView("1", evaluate, comment_list);
                                            }
                                        }
                                    } else {
                                        comment_list.setVisibility(View.GONE);
                                    }
                                    // notesImage is split on commas; for example, "a.jpg,b.jpg"
                                    // gives two grid entries for GvAdapter. The length check
                                    // matters because a string of only commas, such as ",", splits
                                    // to an empty array and leaves the grid without an adapter.
                                    if (data.getNotes().getNotesImage() != null &&
                                            !"".equals(data.getNotes().getNotesImage().toString())) {
                                        final String[] strings = data.getNotes().getNotesImage().toString().split(",");
                                        if (strings.length > 0) {
                                            ArrayList<String> list = new ArrayList<String>();
                                            for (String s : strings) {
                                                list.add(s);
                                            }
                                            GvAdapter adapter = new GvAdapter(mContext, list);
                                            travel_pics.setAdapter(adapter);
                                        }
                                    }
                                    // This tag is compared as a string with notesId in
                                    // sendEvaluate, which is how a posted comment finds its note's
                                    // container.
                                    comment_list.setTag(data.getNotes().getId());
                                    linearLayouts.add(comment_list);
                                    main_layout.addView(view);
                                }
                            }
                        });
                    } else {
                        // On refresh, an empty page shows the empty view with a blank label and
                        // the order_no image.
                        if (isRefresh){
                            listView.setEmptyLabel("");
                            listView.showEmptyView(true);
                            listView.setEmptyDrawable(R.drawable.order_no);
                        }
                    }
                } else {
                    // On failure the loader is stopped and the list shown again. Whatever items
                    // were already built stay unchanged.
                    showToast("获取游记列表失败");
                    listView.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            }
        });
    }

    /**
     * 判断添加评论布局
     *
     */
    public void setEvaluateView(String type, final TravelListBean.DataEntity.EvaluatesEntity bean, LinearLayout comment_list) {
        // Builds one comment line and adds it to comment_list. Type "0" shows "nick:content" with
        // only the nickname colored; for nickname "ab" the span covers 0 to 2.
        TextView textView = new TextView(mContext);
        textView.setPadding(20, 10, 20, 0);
        textView.setTextColor(Color.parseColor("#868686"));
        if (type.equals("0")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + ":" + bean.getEvaluateContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            // Toggles the input bar. Opening it targets this comment as a reply: evaluateId is the
            // comment's own id and byEvaluateId comes from its getEvaluateId. The hint names the
            // commenter.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Type "1" shows "nick, reply marker, byNick:content" and colors both names. The
            // marker is two characters, so the second span starts at nickname length plus 2; for
            // nickname "ab" and byNick "xyz" it covers 4 to 7.
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + "回复" + bean.getByEvaluateNickname() + ":" + bean.getEvaluateContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blueSpan1, bean.getEvaluateNickname().length() + 2, bean.getEvaluateNickname().length() + 2 + bean.getByEvaluateNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            // Sets the same reply target as the type "0" handler; the two differ only in the order
            // of assignments.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * One listener shared by the item roots, the send button and the create button, dispatched by
     * view id.
     */
    View.OnClickListener things = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.total:
                    try{
                        // Reads the note from the root's tag and records the item's praise icon in
                        // oldGood for onActivityResult. It passes good "1" with the praise id when
                        // the icon is selected, otherwise "0" and "". Any exception here is
                        // printed and the detail screen is not opened.
                        final TravelListBean.DataEntity dataEntity = (TravelListBean.DataEntity) v.getTag();
                        ImageView travel_good = (ImageView) v.findViewById(R.id.travel_good);
                        oldGood = travel_good;
                        String good = "0";
                        String tag = "";
                        if (travel_good.isSelected()) {
                           good = "1";
                            tag = travel_good.getTag().toString();
                        }
                        // Request code 10001 must match the check in onActivityResult, or the
                        // returned praise state is ignored.
                        startActivityForResult(new Intent(mContext, TravelDetailAct.class).putExtra("data", dataEntity)
                                        .putExtra("good", good).putExtra("tag", tag),
                               10001);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Sending requires a logged-in user. Otherwise the bar and keyboard are closed
                // before login opens.
                case R.id.send_btn:
                    List<UserInfoBean> users = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                    if (users.size() != 0) {
                        sendEvaluate();
                    } else {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                // Creating a note also requires a logged-in user and falls back to the same login
                // path.
                case R.id.creat_travel:
                    List<UserInfoBean> users2 = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                    if (users2.size() != 0) {
                        startActivity(new Intent(mContext, CreatTravelAct.class));
                    } else {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the keyboard when the fragment goes away, so it does not stay open over another
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        InputTools.HideKeyboard(input_view);
    }

    /**
     * Same keyboard cleanup on pause, which runs before a launched activity covers this one.
     */
    @Override
    public void onPause() {
        super.onPause();
        InputTools.HideKeyboard(input_view);
    }


    /**
     * 发送评论
     */
    public void sendEvaluate() {
        // Blank input only shows a toast. Otherwise noteType "0" posts notesId and content to the
        // comment endpoint, and any other value posts to the reply endpoint with evaluateId and
        // byEvaluateId as well.
        if (input_view.getText().toString().equals("")) {
            showToast("请输入评论内容");
            MyLog.loge("------" + rePlayName);
        } else {
            HttpParams params;
            if (noteType.equals("0")) {
                params = new HttpParams("http://203.0.113.1:8808//notes/notesEvaluate");
                params.addParameter("notesId", notesId);
                params.addParameter("evaluateContent", input_view.getText().toString());
                MyLog.loge("-----------" + notesId + "==" + input_view.getText().toString());
            } else {
                params = new HttpParams("http://203.0.113.1:8808//notes/notesReply");
                params.addParameter("notesId", notesId);
                params.addParameter("evaluateContent", input_view.getText().toString());
                params.addParameter("evaluateId", evaluateId);
                params.addParameter("byEvaluateId", byEvaluateId);
            }
            // Method, header and progress hint are all set on params before request sends it.
            params.post();
            params.setHeader(getHeader());
            params.setRequestHint("正在提交");
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams requestParams) {
                    super.onStarted(requestParams);
                }

                @Override
                public void onComplete(HttpParams requestParams, Header header, String s, boolean isSuccessful) {
                    MyLog.loge("------------------" + s);
                    if (isSuccessful) {
                        // Saves the current target id for later taps on locally built reply lines,
                        // then closes the bar. The input text is left in place because the
                        // appended line reads it below.
                        oldevaluateId = evaluateId;
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                        try {
                            // Lines are appended only when resultCode accepts the response. The
                            // loop does not break, so every container whose tag matches notesId
                            // gets a line.
                            if (resultCode(s)) {
                                for (int i = 0; i < linearLayouts.size(); i++) {
                                    final LinearLayout linearLayout = linearLayouts.get(i);
                                    if (linearLayout.getTag().toString().equals(notesId)) {
                                        TextView textView = new TextView(mContext);
                                        textView.setPadding(20, 10, 20, 0);
                                        final List<UserInfoBean> users = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                        if (noteType.equals("0")) {
                                            // The new comment's id is read from data.id in the
                                            // response, so a tap on this line can target the new
                                            // comment. A JSON failure jumps to the catch, and
                                            // nothing is appended.
                                            final String commentId = new JSONObject(s).getJSONObject("data").getString("id");
                                            // A note that had no comments has its container
                                            // hidden, so it is shown for the first one.
                                            if (linearLayout.getVisibility() == View.GONE) {
                                                linearLayout.setVisibility(View.VISIBLE);
                                            }
                                            SpannableStringBuilder builder = new SpannableStringBuilder(users.get(0).getUserNickname() + ":" + input_view.getText().toString());
                                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            builder.setSpan(blueSpan, 0, users.get(0).getUserNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            textView.setText(builder);
                                            // Unlike server-loaded lines, this handler always
                                            // opens the bar and targets the user's own new
                                            // comment, with no toggle.
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    noteType = "1";
                                                    input_view.setText("");
                                                    commenView.setVisibility(View.VISIBLE);
                                                    input_view.setHint("回复" + users.get(0).getUserNickname());
                                                    notesId = linearLayout.getTag().toString();
                                                    evaluateId = commentId;
                                                    byEvaluateId = users.get(0).getId() + "";
                                                    rePlayName = users.get(0).getUserNickname();
                                                    InputTools.ShowKeyboard(input_view);
                                                }
                                            });
                                            linearLayout.addView(textView);
                                        } else {
                                            // The reply layout uses rePlayName, the name chosen
                                            // when the reply was opened. The spans follow the same
                                            // offsets as in setEvaluateView, with the marker
                                            // taking two characters.
                                            SpannableStringBuilder builder = new SpannableStringBuilder(users.get(0).getUserNickname() + "回复" + rePlayName + ":" + input_view.getText().toString());
                                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            builder.setSpan(blueSpan, 0, users.get(0).getUserNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            builder.setSpan(blueSpan1, users.get(0).getUserNickname().length() + 2, users.get(0).getUserNickname().length() + 2 + rePlayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            textView.setText(builder);
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    noteType = "1";
                                                    input_view.setText("");
                                                    commenView.setVisibility(View.VISIBLE);
                                                    notesId = linearLayout.getTag().toString();
                                                    // Reads oldevaluateId when tapped, so the target is
                                                    // the evaluateId from the latest successful send,
                                                    // not one fixed when this line was built.
                                                    evaluateId = oldevaluateId;
                                                    byEvaluateId = users.get(0).getId() + "";
                                                    rePlayName=users.get(0).getUserNickname();
                                                    input_view.setHint("回复" + users.get(0).getUserNickname());
                                                    InputTools.ShowKeyboard(input_view);
                                                }
                                            });
                                            linearLayout.addView(textView);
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
     * 游记详情返回后更新点赞状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 10001 with a result Intent. A "good" extra of "1" selects the icon
        // and shows the filled image; any other value unselects it and shows dz1. The icon's tag
        // is not changed.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
            if (requestCode == 10001) {
                if (data.getStringExtra("good").equals("1")){
                    oldGood.setSelected(true);
                    oldGood.setImageResource(R.drawable.dz2);
                }else {
                    oldGood.setSelected(false);
                    oldGood.setImageResource(R.drawable.dz1);
                }
            }
    }

    @Override
    public void onPull(PullBase<ScrollView> pullBase, boolean isHeader) {
        // Closes and clears the input, ends the pull indicator at once, then reloads. A header
        // pull refreshes from page 1 and a footer pull loads the next page.
        commenView.setVisibility(View.GONE);
        input_view.setText("");
        listView.complete();
        loadData(isHeader);
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        /**点赞变化后刷新列表**/
        if (action.equals("good")) {
            try {
                listView.complete();
                loadData(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
