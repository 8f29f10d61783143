/*
 * Shows one travel note passed in through the intent extra "data" and lets the signed-in user
 * praise it, comment on it, reply to comments, delete their own comments, and delete or report the
 * note. Sign-in state and ownership come from the user list in the "userinfo" SQL store: an empty
 * list sends interactive taps to LoginAct, and a matching user id turns on the delete options.
 * Comments and replies share one input panel. Row click handlers fill the shared fields noteType,
 * evaluateId, byEvaluateId and rePlayName, and sendEvaluate reads them to pick the endpoint and to
 * draw the new row. Leaving through the title back view or the back key returns the praise state
 * in the "good" extra, so the caller can update its list.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.view.widget.FTextView;
import com.futils.ui.view.widget.RoundImageView;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.adapter.GvAdapter;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.TravelListBean;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.DateUtils;
import com.jalteza.yiyou.util.InputTools;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.NoDoubleClickListener;
import com.jalteza.yiyou.util.SoftKeyBoardListener;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游记详情
 *
 */
@ContentView(R.layout.act_traveldetail)
public class TravelDetailAct extends BaseAct {


    @ViewID(R.id.travel_head)
    private RoundImageView travel_head;
    @ViewID(R.id.travel_name)
    private FTextView travel_name;
    @ViewID(R.id.travel_time)
    private FTextView travel_time;
    @ViewID(R.id.travel_addr)
    private FTextView travel_addr;
    @ViewID(R.id.travel_content)
    private FTextView travel_content;
    @ViewID(R.id.travel_talk)
    private ImageView travel_talk;
    @ViewID(R.id.travel_pics)
    MyGridView travel_pics;
    @ViewID(R.id.dz_btn)
    ImageView dz_btn;
    @ViewID(R.id.comment_person)
    private FTextView comment_person;
    @ViewID(R.id.comment_list)
    private LinearLayout comment_list;
    @ViewID(R.id.titleBack)
    TextView titleBack;

    /**
     * Note being shown, read from the intent in onViewCreated. initView and every request
     * dereference it, and praise changes edit its praise list in place, so it must be set before
     * initView runs.
     */
    TravelListBean.DataEntity data;
    @ViewID(R.id.input_view)
    EditText input_view;
    @ViewID(R.id.send_btn)
    TextView send_btn;
    @ViewID(R.id.commenView)
    RelativeLayout commenView;

    int dz = 0 ;//            0是取消点赞   1是点赞
    String noteType  = ""; //0 游记评论 1 游记评论回复
    String evaluateId = "";//我要回复谁
    /**
     * User id of the author of the row being answered; sendEvaluate sends it as byEvaluateId on
     * the reply path.
     */
    String byEvaluateId ="";
    /**
     * Nickname of the person being answered, used to draw the "A回复B:" text of a reply row appended
     * after a successful send.
     */
    String rePlayName = "";
    /**
     * Copy of evaluateId taken after each successful send, so that tapping a freshly appended
     * reply row answers the same thread.
     */
    String oldevaluateId = "";


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("游记详情");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        // Sign-in state comes from this stored list. When the list is empty, the right button's
        // text is never set, so its click falls through to the report branch.
        final List<UserInfoBean> userinfo = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        // The caller must pass the note as a Serializable under "data"; everything below
        // dereferences it without a null check.
        data = (TravelListBean.DataEntity) getIntent().getSerializableExtra("data");
        if (userinfo.size() != 0) {
            // Ids are compared as strings, so the numeric note owner id is turned into text with +
            // "" before equals.
            if (userinfo.get(0).getId().equals(data.getNotes().getUserId() + "")) {
                getRightA().setText("删除");
            } else {
                getRightA().setText("举报");
            }
        }

        // initView reads data, so it must run after the intent is read above.
        initView();

        // Title back here and the hardware back key in onKeyDown both report the current praise
        // state and finish; keep the two in step when changing either.
        titleBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                //0是取消点赞   1是点赞
                if (dz == 0) {
                    i.putExtra("good", "0");
                } else {
                    i.putExtra("good", "1");
                }
                // Result code 0 carries the intent; "good" is "1" when the note ends praised on
                // this screen and "0" otherwise.
                setResult(0, i);
                finish();
            }
        });


        getRightA().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//删除或举报
                // The branch follows the label set in onViewCreated: the owner gets a confirm
                // dialog, and everyone else goes to the report screen.
                if(getRightA().getText().toString().equals("删除")){

                    final InteractionDialog dialog = new InteractionDialog(TravelDetailAct.this);
                    dialog.setLeftBtnText("取消");
                    dialog.setRightBtnText("确定");
                    dialog.setMessageText("确认删除游记？");
                    dialog.setTitle("删除游记");
                    dialog.setOnRightListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // delNote finishes this screen itself, but only once the server
                            // accepts the deletion.
                            delNote();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }else{
                    // The whole note is handed to ReportAct under the same "data" key this screen
                    // was started with.
                    startActivity(new Intent(mContext,ReportAct.class).putExtra("data",data));
                }
            }
        });
        // Hiding the keyboard by any means also closes the comment panel, so the panel does not
        // stay open without the keyboard.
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


    @Override
    public void things(View view) {
        // Clicks on send_btn and main_view are handled here; any other id is ignored.
        switch (view.getId()) {
            case R.id.send_btn://发送评论
                sendEvaluate();
                break;
            // Tapping the main view closes the panel and keyboard without sending anything.
            case R.id.main_view://收起评论框
                commenView.setVisibility(View.GONE);
                InputTools.HideKeyboard(input_view);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key finishes the screen and the method returns false; every other key returns
        // the superclass result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            //0是取消点赞   1是点赞
            if (dz == 0) {
                i.putExtra("good", "0");
            } else {
                i.putExtra("good", "1");
            }
            setResult(0, i);
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void initView() {
        //0是取消点赞   1是点赞
        if (getIntent().getStringExtra("good") != null) {
            if (getIntent().getStringExtra("good").equals("1")) {
                dz_btn.setTag(getIntent().getStringExtra("tag"));
                dz_btn.setImageResource(R.drawable.dz2);
                dz = 1;
            } else {
                dz_btn.setImageResource(R.drawable.dz1);
                dz = 0;
            }
        }

        MyLog.loge(data.getUserNickname());

        travel_name.setText(data.getUserNickname());
        Tools.loadImage(mContext, data.getUserImage(), travel_head);
        // Queried once here and captured by the handlers below, so taps use the sign-in state from
        // when the view was built.
        final List<UserInfoBean> userinfo = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        //游记评论
        travel_talk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a signed-in user the tap opens LoginAct. Otherwise it toggles the panel,
                // and opening it resets the panel to a plain note comment.
                if (userinfo.size() > 0) {
                    if (commenView.getVisibility() == View.VISIBLE) {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                    } else {
                        // Setting noteType to "0" here means any reply target left over from an
                        // earlier row tap is ignored by sendEvaluate.
                        noteType = "0";//游记评论
                        commenView.setVisibility(View.VISIBLE);
                        input_view.setText("");
                        input_view.setHint("输入评论内容.....");
                        InputTools.ShowKeyboard(input_view);
                    }
                } else {
                    startActivity(new Intent(mContext, LoginAct.class));
                }
            }
        });
        travel_time.setText(DateUtils.getStr(data.getNotes().getCreateTime()));
        travel_content.setText(data.getNotes().getNotesContent());
        // setPraises draws the praise names into comment_person; it is called again after each
        // local change to the praise list.
        setPraises(comment_person, data.getPraises());

        dz_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (userinfo.size() != 0) {
                    //点赞
                    if (dz == 0) {
                        good("" + data.getNotes().getId(), dz_btn);
                        dz = 1;
                        TravelListBean.DataEntity.PraisesEntity praisesEntity = new TravelListBean.DataEntity.PraisesEntity();
                        praisesEntity.setPraiseNickname(userinfo.get(0).getUserNickname());
                        data.getPraises().add(0, praisesEntity);
                        comment_person.setText("");
                        setPraises(comment_person,  data.getPraises());
                        sendBroadcastMessage("good");
                    } else {
                        // Undoing needs the praise id stored as the button tag; with no tag, the
                        // tap changes nothing at all.
                        if(dz_btn.getTag()==null){
                            return;
                        }
                        nogood(dz_btn.getTag().toString(), dz_btn);
                        //取消点赞
                        dz = 0;
                        // Only the first praise whose nickname equals the user's nickname is
                        // removed, so matching is by nickname, not by id.
                        for (int i = 0; i < data.getPraises().size(); i++) {
                            if (data.getPraises().get(i).getPraiseNickname().equals(userinfo.get(0).getUserNickname())) {
                                data.getPraises().remove(i);
                                break;
                            }
                        }

                        comment_person.setText("");

                        setPraises(comment_person, data.getPraises());
                        sendBroadcastMessage("good");
                    }
                } else {
                    startActivity(new Intent(mContext, LoginAct.class));
                }

            }
        });

        // notesImage is a comma-separated list. For example, "a.jpg,b.jpg" gives two grid items,
        // while "," splits to an empty array, so the length check leaves the grid without an
        // adapter.
        if (data.getNotes().getNotesImage() != null && !"".equals(data.getNotes().getNotesImage().toString())) {
            String[] strings = data.getNotes().getNotesImage().toString().split(",");
            if (strings.length > 0) {
                ArrayList<String> photos = new ArrayList<>();
                for (String str : strings) {
                    photos.add(str);
                }
                GvAdapter adapter = new GvAdapter(mContext, photos);
                travel_pics.setAdapter(adapter);
            }
        }

        // Rows are rebuilt from scratch; the old children are removed first so a repeated initView
        // does not duplicate them.
        if (data.getEvaluates().size() > 0) {
            //有评论
            comment_list.removeAllViews();
            comment_list.setVisibility(View.VISIBLE);
            for (int m = 0; m < data.getEvaluates().size(); m++) {
                TravelListBean.DataEntity.EvaluatesEntity evaluate = data.getEvaluates().get(m);
                // Type 0 is drawn as a top-level comment; any other type is drawn as a reply.
                if (data.getEvaluates().get(m).getType() == 0) {
                    setEvaluateView("0", evaluate, comment_list);
                } else {
                    setEvaluateView("1", evaluate, comment_list);
                }
            }
        } else {
            //没有评论
            comment_list.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one clickable row and appends it to comment_list. Type "0" gives "name:content" and
     * anything else gives "name回复target:content". Tapping a row sets up the panel to reply to it,
     * and the row's author can also long-press it to delete it.
     */
    public void setEvaluateView(String type, final TravelListBean.DataEntity.EvaluatesEntity bean, final LinearLayout comment_list) {

        final TextView textView = new TextView(mContext);
        textView.setTextColor(Color.parseColor("#868686"));
        textView.setPadding(20, 10, 20, 0);
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.pinglun_back);
        final List<UserInfoBean> userinfo = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (userinfo.size() > 0) {
            final UserInfoBean infoBean = userinfo.get(0);
            // Long-press delete is attached only when the stored user's id matches the row's
            // evaluateId, the author of that row.
            if(infoBean.getId().equals(bean.getEvaluateId()+"")){
                textView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final InteractionDialog dialog = new InteractionDialog(TravelDetailAct.this);
                        dialog.setLeftBtnText("取消");
                        dialog.setRightBtnText("确定");
                        dialog.setMessageText("是否确定删除这条评论？");
                        dialog.setTitle("删除评论");
                        dialog.setOnRightListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog closes before the request is sent; the row itself is
                                // removed only in delEvaluate's callback.
                                delEvaluate(bean.getId()+"",comment_list,textView);
                            }
                        });
                        dialog.show();
                        return true;
                    }
                });

            }
        }

        if (type.equals("0")) {
            //评论
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + ":" + bean.getEvaluateContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            // Only the nickname before the colon is coloured, covering the span [0, nickname
            // length).
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            //点击回复这条评论
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_view.setText("");
                    noteType = "1";//评论回复
                    // The row's own id becomes the reply target and its author id becomes the
                    // replied-to user; sendEvaluate sends both on the reply path.
                    evaluateId = bean.getId() + "";//我要回复谁
                    rePlayName = bean.getEvaluateNickname();
                    byEvaluateId = bean.getEvaluateId() + "";//被回复人 ID
                    commenView.setVisibility(View.VISIBLE);
                    input_view.setHint("回复" + bean.getEvaluateNickname());
                    InputTools.ShowKeyboard(input_view);
                }
            });
            comment_list.addView(textView);

        } else {
            //回复
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() +
                    "回复" + bean.getByEvaluateNickname() + ":" + bean.getEvaluateContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span skips the two-character word 回复 after the first name. For example,
            // names "Tom" and "Ann" give coloured ranges [0,3) and [5,8).
            builder.setSpan(blueSpan1, bean.getEvaluateNickname().length() + 2, bean.getEvaluateNickname().length() + 2 + bean.getByEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    input_view.setText("");
                    noteType = "1";//评论回复
                    evaluateId = bean.getId() + "";
                    byEvaluateId = bean.getEvaluateId() + "";
                    rePlayName = bean.getEvaluateNickname();
                    commenView.setVisibility(View.VISIBLE);
                    input_view.setHint("回复" + bean.getEvaluateNickname());
                    InputTools.ShowKeyboard(input_view);
                }
            });
            comment_list.addView(textView);
        }
    }


    /**
     * Deletes one comment on the server and, when the request succeeds, removes the given row from
     * comment_list. The response body is only logged, not passed to resultCode.
     */
    public void delEvaluate(String id,final LinearLayout comment_list,final TextView textView){

        HttpParams param = new HttpParams("http://203.0.113.10:8808//notes/deletNotesEvaluate");
        param.addParameter("id", id);
        param.post();
        param.setHeader(getHeader());
        request(param, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge(result);
                if (isSuccess) {
                    showToast("删除成功");
                    comment_list.removeView(textView);
                    sendBroadcastMessage("good");
                } else {
                    showToast("删除失败");
                }

            }
        });
    }

    /**
     * Posts the typed text either as a note comment or as a reply, chosen by noteType. Any value
     * other than "0", including the initial empty string, takes the reply path with the current
     * evaluateId and byEvaluateId.
     */
    public void sendEvaluate() {
        // Empty input is rejected locally with a toast, and no request is made.
        if (input_view.getText().toString().equals("")) {
            showToast("请输入评论内容");
        } else {
            HttpParams param;
            if (noteType.equals("0")) {
                //评论游记
                param = new HttpParams("http://203.0.113.10:8808//notes/notesEvaluate");
                param.addParameter("notesId", data.getNotes().getId() + "");
                param.addParameter("evaluateContent", input_view.getText().toString());
            } else {
                param = new HttpParams("http://203.0.113.10:8808//notes/notesReply");
                param.addParameter("notesId", data.getNotes().getId() + "");
                param.addParameter("evaluateContent", input_view.getText().toString());
                param.addParameter("evaluateId", evaluateId);         //我回复谁
                param.addParameter("byEvaluateId", byEvaluateId);     //被回复人id
            }
            param.post();
            param.setHeader(getHeader());
            param.setRequestHint("正在提交");
            request(param, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams params) {
                    super.onStarted(params);
                }

                @Override
                public void onComplete(HttpParams params, Header header, String s, boolean isSuccess) {
                    MyLog.loge("------------------" + s);
                    if (isSuccess) {
                        // Saves the thread id now, because later row taps overwrite evaluateId.
                        oldevaluateId = evaluateId;
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                        // The new row is drawn locally from input_view, which is not cleared on
                        // success, instead of reloading the comment list.
                        try {
                            // Only a response that resultCode accepts gets a row. A JSON failure
                            // below is caught and printed, leaving the list unchanged.
                            if (resultCode(s)) {
                                final TextView textView = new TextView(mContext);
                                textView.setPadding(20, 10, 20, 0);
                                textView.setTextColor(Color.parseColor("#868686"));
                                final List<UserInfoBean> userinfo = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                if (noteType.equals("0")) {
                                    //操作是游记评论
                                    final String commentId = new JSONObject(s).getJSONObject("data").getString("id");
                                    // The list is hidden when the note had no comments, so it is
                                    // shown before the first row is added.
                                    if (comment_list.getVisibility() == View.GONE) {
                                        comment_list.setVisibility(View.VISIBLE);
                                    }
                                    SpannableStringBuilder builder = new SpannableStringBuilder(userinfo.get(0).getUserNickname() + ":" + input_view.getText().toString());
                                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                    builder.setSpan(blueSpan, 0, userinfo.get(0).getUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(builder);
                                    textView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //自己回复自己
                                            noteType = "1";
                                            input_view.setText("");
                                            commenView.setVisibility(View.VISIBLE);
                                            input_view.setHint("回复" + userinfo.get(0).getUserNickname());
                                            evaluateId = commentId;   //我回复谁
                                            byEvaluateId = userinfo.get(0).getId() + "";//被回复人
                                            rePlayName = userinfo.get(0).getUserNickname();
                                            InputTools.ShowKeyboard(input_view);
                                        }
                                    });
                                    comment_list.addView(textView);

                                } else {
                                    // Uses the same layout as a reply row in setEvaluateView, with
                                    // the current user as the replier and rePlayName as the
                                    // target.
                                    SpannableStringBuilder builder = new SpannableStringBuilder(userinfo.get(0).getUserNickname() +
                                            "回复" + rePlayName + ":" + input_view.getText().toString());
                                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                    ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                    builder.setSpan(blueSpan, 0, userinfo.get(0).getUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(blueSpan1, userinfo.get(0).getUserNickname().length() + 2, userinfo.get(0).getUserNickname().length() + 2 + rePlayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(builder);
                                    textView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            noteType = "1";
                                            input_view.setText("");
                                            commenView.setVisibility(View.VISIBLE);
                                            // Tapping the new reply row answers the thread held in
                                            // oldevaluateId, with the current user as the
                                            // replied-to person.
                                            evaluateId = oldevaluateId;   //我回复谁
                                            byEvaluateId = userinfo.get(0).getId() + "";//被回复人
                                            rePlayName = userinfo.get(0).getUserNickname();
                                            input_view.setHint("回复" + userinfo.get(0).getUserNickname());
                                            InputTools.ShowKeyboard(input_view);
                                        }
                                    });
                                    comment_list.addView(textView);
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
     * Asks the server to delete the whole note. On a successful, accepted response the screen
     * finishes without setting the "good" result.
     */
    public void delNote() {
        HttpParams param = new HttpParams("http://203.0.113.10:8808//notes/deleteNotes/");
        param.setHeader(getHeader());
        param.addParameter("notesId", data.getNotes().getId());
        param.setRequestHint("正在请求数据 ...");
        param.post();
        request(param, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge(result);
                if (isSuccess) {
                    // A completed request that resultCode rejects shows no toast and keeps the
                    // screen open.
                    if (resultCode(result)) {
                        showToast("删除成功");
                        finish();
                    }
                } else {
                    showToast("删除失败");
                }
            }
        });
    }
}
