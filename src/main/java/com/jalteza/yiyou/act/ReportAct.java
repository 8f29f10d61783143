/*
 * Lets the user report a travel note passed in through the intent. It shows the note's author and
 * text and offers seven reason options, of which one is selected at a time. After a confirmation
 * dialog it posts the chosen reason together with the note id. The selected option's label is kept
 * in thing, which starts empty, and reportNote refuses to send while it is empty.
 */
package com.jalteza.yiyou.act;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.TravelListBean;
import com.jalteza.yiyou.util.MyLog;

@ContentView(R.layout.act_report)
public class ReportAct extends BaseAct {
    @ViewID(R.id.retxt1)
    TextView retxt1;
    @ViewID(R.id.retxt2)
    TextView retxt2;
    /**
     * Note being reported, read from the "data" intent extra in onViewCreated; initView and
     * reportNote read its nickname, notes text and notes id, so the extra must be set before this
     * activity starts.
     */
    TravelListBean.DataEntity data;
    @ViewID(R.id.jb1)
    TextView jb1;
    @ViewID(R.id.jb2)
    TextView jb2;
    @ViewID(R.id.jb3)
    TextView jb3;
    @ViewID(R.id.jb4)
    TextView jb4;
    @ViewID(R.id.jb5)
    TextView jb5;
    @ViewID(R.id.jb6)
    TextView jb6;
    @ViewID(R.id.jb7)
    TextView jb7;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.r_go:
                final InteractionDialog    dialog = new InteractionDialog(this);
                dialog.setLeftBtnText("取消");
                dialog.setRightBtnText("确定");
                dialog.setMessageText("确认举报此游记？");
                dialog.setTitle("举报游记");
                // Only the right button gets a listener here, so the report is sent only through
                // it; reportNote still checks that a reason was picked, so confirming with none
                // selected ends in a toast instead of a request.
                dialog.setOnRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        reportNote();
                    }
                });
                dialog.show();

                break;
            case R.id.jb1:
                // clearsel runs first so that only the tapped option stays selected; thing then
                // holds that option's visible label, which is what gets sent as the report
                // content.
                clearsel();
                jb1.setSelected(true);
                thing = jb1.getText().toString();
                break;
            case R.id.jb2:
                clearsel();
                jb2.setSelected(true);
                thing = jb2.getText().toString();

                break;
            case R.id.jb3:
                clearsel();
                jb3.setSelected(true);
                thing = jb3.getText().toString();

                break;
            case R.id.jb4:
                clearsel();
                jb4.setSelected(true);
                thing = jb4.getText().toString();

                break;
            case R.id.jb5:
                clearsel();
                jb5.setSelected(true);
                thing = jb5.getText().toString();

                break;
            case R.id.jb6:
                clearsel();
                jb6.setSelected(true);
                thing = jb6.getText().toString();

                break;
            case R.id.jb7:
                clearsel();
                jb7.setSelected(true);
                thing = jb7.getText().toString();

                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("举报");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        // initView must run after this assignment because it reads data straight away.
        data = (TravelListBean.DataEntity) getIntent().getSerializableExtra("data");
        initView();
    }

    public void initView() {
        // The two-character prefix before the nickname is why the span starts at index 2: with
        // nickname "Tom" the span covers indexes 2 to 5 (end exclusive), colouring only the
        // nickname.
        SpannableStringBuilder builder = new SpannableStringBuilder("举报" + data.getUserNickname() + "的游记：");
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
        builder.setSpan(blueSpan, 2, data.getUserNickname().length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        retxt1.setText(builder);
        retxt2.setText(data.getUserNickname() + ":" + data.getNotes().getNotesContent());
    }

    /**
     * Deselects all seven options but leaves thing unchanged; the label is replaced only by the
     * next assignment in things.
     */
    public void clearsel() {
        jb1.setSelected(false);
        jb2.setSelected(false);
        jb3.setSelected(false);
        jb4.setSelected(false);
        jb5.setSelected(false);
        jb6.setSelected(false);
        jb7.setSelected(false);

    }

    public void reportNote() {
        if (thing.equals("")) {
            showToast("请选择举报项");
        } else {
            HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/inform");
            params.setHeader(getHeader());
            params.addParameter("notesId", data.getNotes().getId());// 游记ID
            params.addParameter("informContent", thing);// 内容
            params.setRequestHint("正在请求数据 ...");
            params.post();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams params) {
                    super.onStarted(params);
                }

                @Override
                public void onComplete(HttpParams p, Header header, String s, boolean isSuccess) {
                    // A failed request shows a failure toast, while a successful one toasts and
                    // finishes only if resultCode accepts the body; otherwise the screen stays
                    // open with no message from this code.
                    MyLog.loge(s);
                    if (isSuccess) {
                        if (resultCode(s)) {
                            showToast("举报成功");
                            finish();
                        }
                    } else {
                        showToast("举报失败");
                    }
                }
            });
        }

    }

    /**
     * Label of the selected reason; empty means none is selected, which reportNote checks.
     */
    String thing = "";
}
