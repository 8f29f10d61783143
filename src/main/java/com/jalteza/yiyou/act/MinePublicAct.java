/*
 * Shows the signed-in user's own travel notes as a paged list of inflated item views and lets the
 * user like, unlike, comment, reply and delete their own comments. loadData fetches one page and
 * appends an item view per note to main_layout, keeping each note's comment container in
 * linearLayouts tagged with the note id. Click handlers that open the comment bar fill the shared
 * fields notesId, noteType, evaluateId, byEvaluateId and rePlayName, and sendEvaluate reads them
 * later. So the bar must be opened through one of those handlers before sending. A successful send
 * appends a row locally instead of reloading; deletes, pulls on the header and every onResume
 * rebuild the list from page 1.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.view.widget.FTextView;
import com.futils.ui.view.widget.RoundImageView;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.adapter.GvAdapter;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.TravelListBean;
import com.jalteza.yiyou.entity.TravelListBean.DataEntity;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.DateUtils;
import com.jalteza.yiyou.util.InputTools;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.NoDoubleClickListener;
import com.jalteza.yiyou.util.SoftKeyBoardListener;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;
import com.jalteza.yiyou.view.MyGridView;
import com.jalteza.yiyou.view.MyScrollView;
import com.jalteza.yiyou.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the current user's own travel notes
 */
@ContentView(R.layout.act_minepublic)
public class MinePublicAct extends BaseAct implements PullBase.OnPullListener<ScrollView>,ScrollViewListener{
    /**
     * Container for the loading animation, shown while a page request is pending and hidden again
     * in onComplete.
     */
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;
    /**
     * loadData casts this view's drawable to AnimationDrawable, so the layout must give it an
     * animation-list drawable or the cast throws.
     */
    @ViewID(R.id.progress)
    ImageView progress;

    /**
     * Pull-enabled scroll view around main_layout; a header pull reloads page 1 and a footer pull
     * loads the next page, both through onPull.
     */
    @ViewID(R.id.adapterView)
    MyScrollView listView;
    /**
     * Holds one inflated item view per note, in response order; only a refresh clears it, so
     * load-more pages stack below earlier ones.
     */
    @ViewID(R.id.main_layout)
    LinearLayout main_layout;



    /**
     * Opens the note-creation screen; coming back runs onResume, which reloads the list from page
     * 1.
     */
    @ViewID(R.id.creat_travel)
    ImageView creat_travel;


    /**
     * Bottom comment/reply bar. Every comment click handler treats its visibility as a toggle, and
     * the keyboard-hide listener hides it too.
     */
    @ViewID(R.id.commenView)
    RelativeLayout commenView;

    @ViewID(R.id.input_view)
    EditText input_view;
    @ViewID(R.id.send_btn)
    TextView send_btn;

    /**
     * Page last requested: reset to 1 on refresh, incremented before each load-more request, and
     * also sent along with new comments.
     */
    int page = 1;

    AnimationDrawable animationDrawable;//Load animationDrawable

    /**
     * One comment container per loaded note, each tagged with its note id. sendEvaluate scans this
     * list to find where to append a freshly posted comment. It is cleared together with
     * main_layout so the tags stay in step with the visible items.
     */
    List<LinearLayout> linearLayouts = new ArrayList<>();//Add every layout of item to manage

    /**
     * Set when the comment bar opens; sendEvaluate compares it as text against the comment
     * container tags.
     */
    String notesId = "" ;//Post id
    String evaluateId = "";//Comment being replied to
    String byEvaluateId = "";//User id of the replied comment's author


    /**
     * Chooses the endpoint in sendEvaluate: "0" posts a comment on the note, any other value posts
     * a reply that also sends evaluateId and byEvaluateId.
     */
    String noteType = ""; // 0 comment on the post, 1 reply to a comment
    /**
     * Shown after the reply marker in a locally appended reply row; emptied when the bar opens for
     * a plain comment on a note.
     */
    String rePlayName = "";//To reply to the comments of the object


    /**
     * Copied from evaluateId after each successful send; a locally added reply row uses it as its
     * reply target when tapped.
     */
    String oldevaluateId = "";

    /**
     * Empty override required by BaseAct; real click routing is done by the things listener field
     * below.
     */
    @Override
    public void things(View view) {
    }

    /**
     * Shared click listener for the send button, the create button and every item's root view,
     * dispatched by view id.
     */
    View.OnClickListener things = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_btn:
                    //Comment , includes the release of a review , The reply to the comment
                    sendEvaluate();
                    break;
                case R.id.creat_travel:
                    startActivity(new Intent(mContext, CreatTravelAct.class));
                    break;
                // Item roots carry their DataEntity as a tag, set in loadData, and that entity is
                // passed to the detail screen.
                case R.id.total://Click on item and go to details
                    commenView.setVisibility(View.GONE);
                    InputTools.HideKeyboard(input_view);
                    DataEntity dataEntity = (DataEntity) v.getTag();
                    ImageView travel_good = (ImageView) v.findViewById(R.id.travel_good);
                    // Kept so onActivityResult can redraw this item's like button from the like
                    // state the detail screen returns.
                    oldGood = travel_good;
                    String good = "0";
                    String tag="";
                    // The selected state means the current user already liked this note; in that
                    // case the tag holds the praise id, which is passed on as the "tag" extra.
                    if (travel_good.isSelected()){
                        //Liked by the current user
                        good = "1";
                        tag=travel_good.getTag().toString();
                    }
                    // Request code 10001 is the one onActivityResult checks for.
                    startActivityForResult(new Intent(mContext, TravelDetailAct.class)
                            .putExtra("data", dataEntity).putExtra("good",good).putExtra("tag",tag), 10001);
                    break;

                default:
                    break;
            }
        }
    } ;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("我的游记");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        // Setting both header and footer layouts enables pulls at both ends; each pull is reported
        // to onPull with isHeader telling which end.
        listView.setHeaderLayout(new LoadHeaderLayout());
        listView.setFooterLayout(new LoadFooterLayout());
        listView.setOnPullListener(this);
        send_btn.setOnClickListener(things);
        creat_travel.setOnClickListener(things);
        listView.setScrollViewListener(this);
        // When the soft keyboard closes, the comment bar is hidden with it; showing the keyboard
        // changes nothing.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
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
     * Every return to this screen, including from the detail, creation and login screens, rebuilds
     * the list from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData(true);
    }

    ImageView oldGood; //Like button of the last opened item, refreshed from the detail result

    /**
     * Initialize the data
     */
    public void loadData(boolean isRefresh) {
        // The list stays hidden and the animation runs until onComplete reverses both. isRefresh
        // true restarts at page 1 and discards all item views and comment containers; false
        // requests the next page and appends to what is shown.
        listView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();

        if (isRefresh) {//Refresh
            page = 1;
            main_layout.removeAllViews();
            linearLayouts.clear();
        } else {
            // Load-more asks for the following page; the counter moves forward before the request
            // is sent.
            page++;
        }

        // Sends the page index as "page" with the header built by getHeader from BaseAct.
        final HttpParams params = new HttpParams("http://203.0.113.10:8808//user/myNotes");
        params.setHeader(getHeader());
        params.addParameter("page", page);

        request(params, new HttpUtils.OnHttpListener<TravelListBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, TravelListBean bean, boolean isSuccess) {
                // The list is made visible again and the animation stopped before isSuccess is
                // checked, so a failed request also ends the loading state.
                listView.setVisibility(View.VISIBLE);
                load_layout.setVisibility(View.GONE);
                animationDrawable.stop();
                if (isSuccess) {
                    // A page with no notes adds nothing. On a refresh it shows the empty view with
                    // its drawable; on load-more the items already shown stay as they are.
                    if (null != bean && bean.getData().size() != 0) {
                        // All item views are built and attached inside a runOnUiThread block.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    final DataEntity data = bean.getData().get(i);
                                    //Show the content
                                    View view = LayoutInflater.from(MinePublicAct.this).inflate(R.layout.item_travelslist, null);
                                    // The root gets the shared listener plus its DataEntity tag,
                                    // which the R.id.total case in things reads back.
                                    view.findViewById(R.id.total).setOnClickListener(things);
                                    view.findViewById(R.id.total).setTag(data);
                                    FTextView travel_name = (FTextView) view.findViewById(R.id.travel_name);
                                    ImageView travel_talk = (ImageView) view.findViewById(R.id.travel_talk);
                                    LinearLayout comment_list = (LinearLayout) view.findViewById(R.id.comment_list);
                                    FTextView travel_addr = (FTextView) view.findViewById(R.id.travel_addr);
                                    FTextView travel_time = (FTextView) view.findViewById(R.id.travel_time);
                                    RoundImageView travel_head = (RoundImageView) view.findViewById(R.id.travel_head);
                                    MyGridView travel_pics = (MyGridView) view.findViewById(R.id.travel_pics);
                                    FTextView comment_person = (FTextView) view.findViewById(R.id.comment_person);
                                    FTextView travel_content = (FTextView) view.findViewById(R.id.travel_content);
                                    ImageView travel_good = (ImageView) view.findViewById(R.id.travel_good);
                                    LinearLayout item_more = (LinearLayout) view.findViewById(R.id.item_more);
                                    if (data.getUserImage() != null) {
                                        Tools.loadImage(mContext, data.getUserImage(), travel_head);
                                    }
                                    if (data.getNotes().getAddress() != null) {
                                        travel_addr.setText(data.getNotes().getAddress());
                                    }

                                    travel_name.setText(data.getUserNickname());

                                    // Toggle: a tap while the bar is open closes it and the
                                    // keyboard. Otherwise it targets this note with type "0",
                                    // clears rePlayName, sets the comment hint and opens the
                                    // keyboard.
                                    travel_talk.setOnClickListener(new View.OnClickListener() {//Click the Comment button
                                        @Override
                                        public void onClick(View view) {

                                            if (commenView.getVisibility() == View.VISIBLE) {
                                                commenView.setVisibility(View.GONE);
                                                InputTools.HideKeyboard(input_view);
                                            } else {
                                                notesId = data.getNotes().getId() + "";
                                                noteType = "0";
                                                commenView.setVisibility(View.VISIBLE);
                                                rePlayName = "";
                                                input_view.setHint("输入评论内容.....");
                                                InputTools.ShowKeyboard(input_view);
                                            }
                                        }
                                    });
                                    //Mark the like button if the current user already liked this post
                                    final List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                    // With no local user the button keeps its inflated look and
                                    // has no tag.
                                    if (user.size() > 0) {
                                        for (int p = 0; p < data.getPraises().size(); p++) {
                                            if (data.getPraises().get(p).getPraiseNickname().equals(
                                                    user.get(0).getUserNickname())) {
                                                travel_good.setImageResource(R.drawable.dz2);
                                                travel_good.setSelected(true);
                                                travel_good.setTag(data.getPraises().get(p).getId() + "");
                                                break;
                                            } else {
                                                travel_good.setImageResource(R.drawable.dz1);
                                                travel_good.setSelected(false);
                                                travel_good.setTag(data.getPraises().get(p).getId() + "");
                                            }
                                        }
                                    }
                                    // Like toggle. When the button is not selected it calls good()
                                    // and at once inserts a praise carrying the user's nickname at
                                    // the front of the list, then redraws the names. The server's
                                    // praise id only arrives later, in good's callback, as the
                                    // button tag.
                                    travel_good.setOnClickListener(new NoDoubleClickListener() {//Point praise
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            if (user.size() > 0) {
                                                if (!travel_good.isSelected()) {
                                                    good(data.getNotes().getId() + "", travel_good);
                                                    travel_good.setSelected(true);
                                                    DataEntity.PraisesEntity praisesEntity = new DataEntity.PraisesEntity();
                                                    praisesEntity.setPraiseNickname(user.get(0).getUserNickname());
                                                    data.getPraises().add(0, praisesEntity);
                                                    comment_person.setText("");
                                                    setPraises(comment_person, data.getPraises());
                                                } else {
                                                    // Unliking needs the praise id held in the tag. The
                                                    // first praise whose nickname matches the user is
                                                    // removed locally, and nogood sends the id to the
                                                    // server.
                                                    if (travel_good.getTag() != null) {
                                                        travel_good.setSelected(false);
                                                        nogood(travel_good.getTag().toString(), travel_good);
                                                        for (int i = 0; i < data.getPraises().size(); i++) {
                                                            if (data.getPraises().get(i).getPraiseNickname().equals(
                                                                    user.get(0).getUserNickname())) {
                                                                data.getPraises().remove(i);
                                                                break;
                                                            }
                                                        }
                                                        comment_person.setText("");
                                                        setPraises(comment_person, data.getPraises());
                                                    }
                                                }
                                            } else {
                                                // With no local user, any tap on the like button
                                                // opens the login screen instead.
                                                startActivity(new Intent(mContext, LoginAct.class));
                                            }
                                        }
                                    });

                                    // The note's creation time is formatted by DateUtils.getStr
                                    // for display.
                                    travel_time.setText(DateUtils.getStr(data.getNotes().getCreateTime()));
                                    travel_content.setText(data.getNotes().getNotesContent());

                                    // Passes the note's full praise list to setPraises together
                                    // with the comment_person text view.
                                    setPraises(comment_person, data.getPraises());

                                    //Note images are separated by ","
                                    if (data.getNotes().getNotesImage() != null) {

                                        if (!"".equals(data.getNotes().getNotesImage().toString())) {
                                            String[] strings = data.getNotes().getNotesImage().toString().split(",");
                                            if (strings.length > 0) {
                                                ArrayList<String> list = new ArrayList<String>();
                                                for (String s : strings) {
                                                    list.add(s);
                                                }
                                                GvAdapter adapter = new GvAdapter(mContext
                                                        , list);
                                                travel_pics.setAdapter(adapter);
                                                travel_pics.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        travel_pics.setVisibility(View.GONE);
                                    }
                                    // At most five comments are drawn. With more than five,
                                    // item_more is shown: for 8 comments, rows 0 to 4 are drawn
                                    // and item_more is visible.
                                    int evaluatessize = data.getEvaluates().size();
                                    if (evaluatessize > 0) {
                                        if (evaluatessize > 5) {//The number of comments display up to five,and show more tags
                                            evaluatessize = 5;
                                            item_more.setVisibility(View.VISIBLE);
                                        } else {
                                            item_more.setVisibility(View.GONE);
                                        }
                                        // Cleared before rows are added, so only this note's first
                                        // comments end up in the container.
                                        comment_list.removeAllViews();
                                        comment_list.setVisibility(View.VISIBLE);
                                        for (int m = 0; m < evaluatessize; m++) {
                                            DataEntity.EvaluatesEntity evaluate = data.getEvaluates().get(m);
                                            //Type 0: comment on the post, otherwise a reply to a comment
                                            if (data.getEvaluates().get(m).getType() == 0) {
                                                setEvaluateView("0", evaluate, comment_list);
                                            } else {
                                                setEvaluateView("1", evaluate, comment_list);
                                            }

                                        }
                                    } else {
                                        comment_list.setVisibility(View.GONE);
                                    }

                                    // The tag is the note id object itself; sendEvaluate compares
                                    // its toString() with notesId.
                                    comment_list.setTag(data.getNotes().getId());
                                    // The container is registered even when it has no comments and
                                    // is hidden, so a first comment posted later still finds it.
                                    linearLayouts.add(comment_list);


                                    main_layout.addView(view);
                                }
                            }
                        });

                    } else {
                       if(isRefresh){
                           listView.setEmptyLabel("");
                           listView.showEmptyView(true);
                           listView.setEmptyDrawable(R.drawable.order_no);
                       }
                    }
                }
            }
        });
    }

    /**
     * Show comments style
     *
     * @param type        Type (0 published a comment, a 1 reply to the comments)
     * @param bean        type comment content
     * @param comment_list Comment container layout
     */
    public void setEvaluateView(String type, final DataEntity.EvaluatesEntity bean, LinearLayout comment_list) {
        // Each comment becomes one TextView appended to the given container, with fixed padding,
        // grey text and a clickable background.
        TextView textView = new TextView(mContext);

        textView.setPadding(20, 10, 20, 0);
        textView.setTextColor(Color.parseColor("#868686"));
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.pinglun_back);
        // The long-press delete is attached only when the first stored user's id equals the
        // comment's getEvaluateId() as text; rows by other authors get no long-press action.
        List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (user.size() > 0) {
            UserInfoBean infoBean = user.get(0);
            if (infoBean.getId().equals(bean.getEvaluateId() + "")) {
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final InteractionDialog dialog = new InteractionDialog(MinePublicAct.this);
                        dialog.setLeftBtnText("取消");
                        dialog.setRightBtnText("确定");
                        dialog.setMessageText("是否确定删除这条评论？");
                        dialog.setTitle("删除评论");
                        dialog.setOnRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Delete the comments
                                dialog.dismiss();
                                // The dialog is closed before the delete request is sent; on
                                // success delEvaluate reloads the whole list.
                                delEvaluate(bean.getId() + "");
                            }
                        });
                        dialog.show();
                        return true;
                    }
                });
            }
        }

        // Type "0" renders "nickname:content" with only the nickname coloured.
        if (type.equals("0")) {

            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + ":"
                    + bean.getEvaluateContent());
            //Reviewer color
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));

            // The span covers characters 0 up to the nickname length; for "Li:hi" it colours
            // [0,2), the name only.
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            //Click on the handler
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
                        InputTools.ShowKeyboard(input_view);
                    }
                }
            });

            comment_list.addView(textView);
        } else {
            // Reply rows read "author, two-character marker, target, colon, content", so the
            // second span starts at author length + 2. Example: author "Li" (2) and target "Wang"
            // (4) give spans [0,2) and [4,8).
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + "回复" + bean
                    .getByEvaluateNickname() + ":" + bean.getEvaluateContent());
            //Reviewer color
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            //Replied-to person color
            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blueSpan1, bean.getEvaluateNickname().length() + 2, bean.getEvaluateNickname().length() +
                    2 + bean.getByEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            // Opens the same kind of reply as above, aimed at the author of this reply row rather
            // than the original commenter.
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
                        InputTools.ShowKeyboard(input_view);
                    }
                }
            });
            comment_list.addView(textView);
        }
    }

    /**
     * Delete review
     *
     * @param id Review id
     */
    public void delEvaluate(String id) {
        // Posts the comment id with the common header.
        final HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/deletNotesEvaluate");
        params.addParameter("id", id);
        params.post();
        params.setHeader(getHeader());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge(result);
                // A successful delete shows a toast and reloads from page 1, discarding any
                // locally appended rows; a failure only shows a toast.
                if (isSuccess) {
                    showToast("删除成功");
                    loadData(true);
                } else {
                    showToast("删除失败");
                }
            }
        });

    }

    /**
     * Posts the typed text as a comment (noteType "0") or a reply (any other value), using the
     * target fields set when the bar was opened. Empty input only shows a toast. After a
     * successful post that resultCode accepts, a new row is appended to the matching note's
     * container instead of reloading the list.
     */
    public void sendEvaluate() {//提交评论   评论   or 回复评论

        if (input_view.getText().toString().equals("")) {
            showToast("请输入评论内容");
            MyLog.loge("------" + rePlayName);
        } else {
            final HttpParams params;
            // The comment endpoint needs only the note id and text; the reply endpoint below also
            // needs the target comment id and its author's id.
            if (noteType.equals("0")) {
                params = new HttpParams("http://203.0.113.10:8808//notes/notesEvaluate");
                params.addParameter("notesId", notesId);//Post id
                params.addParameter("evaluateContent", input_view.getText().toString());
                MyLog.loge("-----------" + notesId + "==" + input_view.getText().toString());
            } else {
                //Reply to the comments
                params = new HttpParams("http://203.0.113.10:8808//notes/notesReply");
                params.addParameter("notesId", notesId);//Post id
                params.addParameter("evaluateContent", input_view.getText().toString());
                params.addParameter("evaluateId", evaluateId);
                params.addParameter("byEvaluateId", byEvaluateId);
            }
            params.post();
            params.setHeader(getHeader());
            params.setRequestHint("正在提交");
            // The current page number is added to both kinds of request.
            params.addParameter("page", page);
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams params) {
                    super.onStarted(params);
                }

                @Override
                public void onComplete(HttpParams params, Header header, String s, boolean isSuccess) {
                    MyLog.loge("------------------" + s);
                    if (isSuccess) {
                        // Snapshot of the reply target, read later by the click handler of a
                        // locally added reply row.
                        oldevaluateId = evaluateId;
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);

                        try {
                            // resultCode from BaseAct decides whether the response body counts as
                            // success. Any exception while parsing or building rows is caught and
                            // printed, and the list stays unchanged.
                            if (resultCode(s)) {
                                for (int i = 0; i < linearLayouts.size(); i++) {
                                    LinearLayout linearLayout = linearLayouts.get(i);
                                    // Containers are matched by note id text, and each matching
                                    // container gets the new row.
                                    if (linearLayout.getTag().toString().equals(notesId)) {
                                        TextView textView = new TextView(mContext);

                                        textView.setPadding(20, 10, 20, 0);
                                        // The new row is attributed to the first stored user row.
                                        List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo"))
                                                .query(UserInfoBean.class);
                                        if (noteType.equals("0")) {//评论
                                            // The new comment's id comes from the response's
                                            // data.id, so a tap on this row can reply to it
                                            // without a reload.
                                            final String commentId = new JSONObject(s).getJSONObject("data").getString("id");
                                            // A note without comments had its container hidden in
                                            // loadData; it is shown now that it gets a row.
                                            if (linearLayout.getVisibility() == View.GONE) {
                                                linearLayout.setVisibility(View.VISIBLE);
                                            }

                                            SpannableStringBuilder
                                                    builder = new SpannableStringBuilder(user.get(0).getUserNickname() + ":"
                                                    + input_view.getText().toString());
                                            //Set color Reviewer
                                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor
                                                    ("#9DACE5"));

                                            builder.setSpan(blueSpan, 0, user.get(0).getUserNickname().length(),
                                                    Spannable
                                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                            textView.setText(builder);
                                            //Click on the handler
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    noteType = "1";//Reply to the comments
                                                    input_view.setText("");
                                                    commenView.setVisibility(View.VISIBLE);

                                                    input_view.setHint("回复" + user.get(0).getUserNickname());
                                                    notesId = linearLayout.getTag().toString();
                                                    evaluateId = commentId;
                                                    byEvaluateId = user.get(0).getId() + "";
                                                    rePlayName = user.get(0).getUserNickname();
                                                    InputTools.ShowKeyboard(input_view);
                                                }
                                            });

                                            linearLayout.addView(textView);

                                        } else {
                                            // Reply row built from the signed-in user's nickname
                                            // and rePlayName, with the same marker layout and span
                                            // offsets as in setEvaluateView.
                                            SpannableStringBuilder
                                                    builder = new SpannableStringBuilder(user.get(0).getUserNickname()
                                                    + "回复" + rePlayName + ":"
                                                    + input_view.getText().toString());
                                            //Reviewer color
                                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor
                                                    ("#9DACE5"));
                                            //Replied-to person color
                                            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor
                                                    ("#9DACE5"));
                                            builder.setSpan(blueSpan, 0, user.get(0).getUserNickname().length(),
                                                    Spannable
                                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                            builder.setSpan(blueSpan1, user.get(0).getUserNickname().length() + 2,
                                                    user.get(0).getUserNickname().length() + 2 + rePlayName
                                                            .length(), Spannable
                                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                            textView.setText(builder);
                                            //Click on the handler
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    noteType = "1";//Reply to the comments
                                                    input_view.setText("");
                                                    commenView.setVisibility(View.VISIBLE);
                                                    notesId = linearLayout.getTag().toString();
                                                    evaluateId = oldevaluateId;
                                                    byEvaluateId = user.get(0).getId() + "";
                                                    rePlayName = user.get(0).getUserNickname();
                                                    input_view.setHint("回复" + user.get(0).getUserNickname());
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
     * Only results carrying data are handled. For request 10001 a "good" extra of "1" shows the
     * liked drawable on oldGood and any other value the unliked one; only the image is changed
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 10001) {
                //回调dianzan状态改变
                if (data.getStringExtra("good").equals("1")) {
                    oldGood.setImageResource(R.drawable.dz2);
                } else {
                    oldGood.setImageResource(R.drawable.dz1);
                }

            }
        }
    }

    /**
     * Ends the pull indicator at once, then a header pull refreshes and a footer pull loads the
     * next page.
     */
    @Override
    public void onPull(PullBase<ScrollView> refreshView, boolean isHeader) {
        listView.complete();
        loadData(isHeader);
    }


    /**
     * Posts the note id without caching. On a body-level success it marks the button liked and
     * stores data.id as its tag for a later cancel. A body-level failure shows resultMsg, and a
     * transport failure does nothing.
     */
    @Override
    public void good(String id, final ImageView dz_btn) {//Point praise
        HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/notesPraise");
        params.addParameter("notesId", id);
        params.noCache();
        params.post();
        params.setHeader(getHeader());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                if (isSuccess) {
                    MyLog.loge("======点赞=======" + result);
                    if (resultCode(result)) {
                        try {
                            dz_btn.setImageResource(R.drawable.dz2);
                            dz_btn.setSelected(true);
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            //Keep the praise id for cancelling
                            dz_btn.setTag(data.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(result));

                    }
                }
            }
        });
    }

    /**
     * The praise id is sent both as a path segment and as the "id" parameter. Success shows the
     * unliked drawable and clears selection; a body-level failure shows resultMsg.
     */
    @Override
    public void nogood(String id, final ImageView dz_btn) {//Delete likes
        MyLog.loge("-----id-----" + id);
        HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/cancelPraise" + "/" + id);
        params.addParameter("id", id);
        params.noCache();
        params.post();
        params.setHeader(getHeader());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                if (isSuccess) {
                    MyLog.loge("======取消点赞=======" + result);
                    if (resultCode(result)) {
                        dz_btn.setImageResource(R.drawable.dz1);
                        dz_btn.setSelected(false);
                    } else {
                        showToast(resultMsg(result));

                    }
                }
            }
        });
    }

    /**
     * Only logs the new and old scroll offsets; no loading is triggered from scrolling.
     */
    @Override
    public void onScrollChanged(MyScrollView observableScrollView, int x, int y, int oldx, int oldy) {


        MyLog.loge(x + "----" + y + "------" + oldx + "----" + oldy);
    }
}
