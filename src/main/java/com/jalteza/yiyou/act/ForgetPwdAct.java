/*
 * First step of a password reset: requests a verification code for the entered phone number, then
 * passes phone and code to ForgetPwdSecondAct. The code button starts a VerCodeCount countdown of
 * 60 only after the server accepts the request. The code is not checked on this page; it travels
 * in the intent as "yzm".
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.io.StringUtils;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.view.widget.FTextView;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.VerCodeCount;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_forgetpwd)
public class ForgetPwdAct extends BaseAct {
    @ViewID(R.id.f_yzm)
    EditText f_yzm;
    @ViewID(R.id.f_phone)
    EditText f_phone;
    @ViewID(R.id.wj_btn)
    FTextView wj_btn;
    /**
     * Drives the countdown shown on wj_btn.
     */
    private VerCodeCount mVerCodeCount;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.af_go:
                // Both fields must be non-empty; the phone format is checked only when requesting
                // a code.
                if (f_phone.getText().toString().equals("") || f_yzm.getText().toString().equals("")) {
                    showToast("请填写必要参数");
                } else {
                    // finish drops this step, so going back from the second step does not return
                    // here.
                    startActivity(new Intent(mContext, ForgetPwdSecondAct.class).putExtra("phone", f_phone.getText().toString()).putExtra("yzm", f_yzm.getText().toString()));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("忘记密码");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        // Built before the listener is attached, since the code callback calls start on it.
        mVerCodeCount = new VerCodeCount(wj_btn);
        wj_btn.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wj_btn:
                    if (f_phone.getText().toString().equals("")) {
                        showToast("请输入正确的手机号!");
                    } else {
                        // StringUtils.isPhoneNumber decides the format; empty input was already
                        // rejected above with the same message.
                        if (StringUtils.isPhoneNumber(f_phone.getText().toString())) {
                            HttpParams params = new HttpParams("http://203.0.113.10:8808//login/getCode");
                            params.addParameter("type", "2");
                            params.addParameter("userPhone", f_phone.getText().toString());
                            params.setRequestHint("正在请求数据 ...");
                            params.noCache();
                            request(params, new HttpUtils.OnHttpListener<String>() {
                                @Override
                                public void onStarted(HttpParams params) {
                                    super.onStarted(params);
                                }

                                @Override
                                public void onComplete(HttpParams params, Header header, String str, boolean success) {
                                    MyLog.loge(str);
                                    // Three outcomes: an accepted reply starts the countdown, a
                                    // rejected reply shows the server's message, and a failed
                                    // request shows a generic error.
                                    if (success && resultCode(str)) {
                                        showToast("获取验证码成功");
                                        mVerCodeCount.start(60L);
                                        try {
                                            // The data field is read and discarded, and a parse
                                            // error is ignored, so neither affects what the user
                                            // sees.
                                            JSONObject jsonObject = new JSONObject(str);
                                            jsonObject.getString("data");
                                        } catch (JSONException e) {
                                        }
                                    } else if (success) {
                                        showToast(resultMsg(str));
                                    } else {
                                        showToast("获取验证码失败");
                                    }
                                }
                            });
                        } else {
                            showToast("请输入正确的手机号!");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onViewComplete() {
        super.onViewComplete();
    }
}
