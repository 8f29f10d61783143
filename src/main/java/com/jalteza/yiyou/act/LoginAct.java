/*
 * Login and registration screen with two tabs that swap visibility: a phone and password login
 * form and a phone registration form with an SMS code. Phone login and third-party login both post
 * to the same login endpoint, differing only in the "type" value and the fields sent. In the
 * third-party flow, the social SDK first fetches the user's platform profile, and the shared
 * loginType field carries the chosen platform into that callback. Either way, a successful reply
 * stores sessionId, token and the Set-Cookie header in preferences, writes the user to the local
 * "userinfo" table, broadcasts "good" and closes the screen.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.SQLConfig;
import com.futils.io.StringUtils;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.view.widget.FTextView;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.JsonUtils;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;
import com.jalteza.yiyou.util.VerCodeCount;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
@ContentView(R.layout.act_login)
public class LoginAct extends BaseAct {

    @ViewID(R.id.regist_btn)
    TextView regist_btn;

    @ViewID(R.id.login_btn)
    TextView login_btn;

    @ViewID(R.id.regist_view)
    LinearLayout regist_view;

    @ViewID(R.id.login_view)
    LinearLayout login_view;

    @ViewID(R.id.l_phone)
    TextView l_phone;

    @ViewID(R.id.l_pwd)
    TextView l_pwd;

    @ViewID(R.id.r_phone)
    TextView r_phone;

    @ViewID(R.id.r_yzm)
    TextView r_yzm;

    @ViewID(R.id.r_pwd)
    TextView r_pwd;

    @ViewID(R.id.r_pwd_sec)
    TextView r_pwd_sec;

    @ViewID(R.id.regist_line)
    View regist_line;

    @ViewID(R.id.login_line)
    View login_line;

    @ViewID(R.id.login_yzm_btn)
    FTextView yzm_btn;

    /**
     * Countdown bound to the send-code button; it is started after a code is sent and stopped in
     * onDestroy.
     */
    private VerCodeCount mVerCodeCount;

    /**
     * Social login entry point, obtained once in onViewCreated and used by the WeChat and QQ
     * buttons.
     */
    UMShareAPI mShareAPI;

    @Override
    protected void onViewCreated(final Bundle savedInstanceState) {
        // Runs after the annotated views are bound, so every view field is usable here.
        setSlideBack(true);

        mVerCodeCount = new VerCodeCount(yzm_btn);

        mShareAPI = UMShareAPI.get(this);

        yzm_btn.setOnClickListener(clickListener);

        // Opens on the login tab: login caption in the active color with its underline shown,
        // register caption grey with its underline hidden, and only the login form visible.
        regist_btn.setTextColor(Color.parseColor("#CDCDCD"));
        regist_line.setVisibility(View.GONE);
        login_btn.setTextColor(Color.parseColor("#FBDC3E"));
        login_line.setVisibility(View.VISIBLE);

        regist_view.setVisibility(View.GONE);
        login_view.setVisibility(View.VISIBLE);
    }

    /**
     * Handles only the send-code button; any other view id reaching it falls through the switch
     * and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_yzm_btn:
                    // A new code is requested only while the button shows its idle label "获取验证码";
                    // any other text is taken to mean a code is already pending, so the user gets
                    // a wait message instead.
                    if (yzm_btn.getText().toString().equals("获取验证码")) {
                        getYzm();
                    } else {
                        showToast("验证码已发送,请稍候重试");
                    }
                    break;
            }
        }
    };

    /**
     * Central click dispatcher for the layout's buttons, keyed by view id; unknown ids hit the
     * empty default.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.wj_btn:
                Intent intent = new Intent(mContext, ForgetPwdAct.class);
                startActivity(intent);
                break;
            case R.id.r_go:
                registPhone();
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.regist_btn:
                // Switches to the register tab by reversing the colors and visibility set in
                // onViewCreated.
                regist_btn.setTextColor(Color.parseColor("#FBDC3E"));
                regist_line.setVisibility(View.VISIBLE);
                login_btn.setTextColor(Color.parseColor("#CDCDCD"));
                login_line.setVisibility(View.GONE);

                regist_view.setVisibility(View.VISIBLE);
                login_view.setVisibility(View.GONE);
                break;
            case R.id.login_btn:
                regist_btn.setTextColor(Color.parseColor("#CDCDCD"));
                regist_line.setVisibility(View.GONE);
                login_btn.setTextColor(Color.parseColor("#FBDC3E"));
                login_line.setVisibility(View.VISIBLE);

                regist_view.setVisibility(View.GONE);
                login_view.setVisibility(View.VISIBLE);
                break;
            case R.id.zhuce:
                startActivity(new Intent(mContext, ZhucexieyiAct.class));
                break;
            case R.id.l_go:
                phoneLogin();
                break;
            case R.id.act_login_chat:
                // loginType must be set before getPlatformInfo, because umAuthListener reads it
                // later when the profile arrives: "1" for WeChat, "2" for QQ.
                loginType = "1";
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.act_login_qq:
                loginType = "2";
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            default:
        }
    }

    /**
     * Platform code for the pending third-party login; it stays empty until a social button is
     * pressed. Phone login sends its own "0" and never reads this field.
     */
    String loginType = "";

    /**
     * Receives the social SDK's result for getPlatformInfo; only a completed profile leads to a
     * request to the app's server.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showToast("即将调起第三方授权");
        }

        @Override
        public void onComplete(final SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // The profile map is read by the keys uid, name and iconurl; uid becomes openId.
            MyLog.loge( map.get("uid") + "---" + map.get("name") + "---" + map.get("iconurl"));
            HttpParams params = new HttpParams("http://203.0.113.1:8808//login/login");
            params.addParameter("type", loginType);
            params.addParameter("openId", map.get("uid"));
            // String.valueOf turns a missing name into the text "null" rather than sending no
            // value.
            params.addParameter("userNickname", String.valueOf(map.get("name")));
            params.addParameter("userImage", map.get("iconurl"));
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams httpParams) {
                    super.onStarted(httpParams);

                }

                @Override
                public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {

                    if (isSuccess) {
                        MyLog.loge("========third=====" + isSuccess);
                        // Only a successful transport that also passes resultCode counts as a
                        // login; a failed transport shows nothing at all.
                        if (resultCode(result)) {
                            showToast("登录成功!");
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject userjson = jsonObject.getJSONObject("data");
                                UserInfoBean userInfoBean = JsonUtils.jsonToObject(userjson.toString(), UserInfoBean.class);


                                // The session values are saved before the database write, so they
                                // are stored even if the database step later throws.
                                PerfHelper.setInfo("sessionId", userInfoBean.getSessionId());
                                PerfHelper.setInfo("token", userInfoBean.getToken());
                                PerfHelper.setInfo("SetCookie", header.getSetCookie());

                                // All stored user rows are read; if any exist, the new bean is
                                // written with update, otherwise it is inserted, so a first login
                                // creates the row and later logins overwrite it.
                                List<UserInfoBean> userlist = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                if (userlist.size() != 0) {
                                    SQLStored.get(new SQLConfig("userinfo")).update(userInfoBean);
                                } else {
                                    SQLStored.get(new SQLConfig("userinfo")).insert(userInfoBean);
                                }
                                // Notifies other screens of the login before this one closes.
                                sendBroadcastMessage("good");

                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast("登录失败！请重试");
                        }
                    }
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            throwable.printStackTrace();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests an SMS code for the number in the register form, sending type "0".
     */
    public void getYzm() {
        // Rejects an empty number or one failing StringUtils.isPhoneNumber before any request is
        // made.
        if (r_phone.getText().toString().equals("") || !StringUtils.isPhoneNumber(r_phone.getText().toString())) {
            showToast("请输入正确的手机号!");
            return;
        }

        HttpParams params = new HttpParams("http://203.0.113.1:8808//login/getCode");
        params.addParameter("type", "0");
        params.addParameter("userPhone", r_phone.getText().toString());
        params.setRequestHint("正在请求数据 ...");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams httpParams) {
                super.onStarted(httpParams);
            }

            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                MyLog.loge(s);
                // Three outcomes: transport and result code both succeed, the countdown starts at
                // 60 and the button is locked; the transport succeeds but the server refuses, its
                // own message from resultMsg is shown; the transport fails, a generic failure
                // toast appears.
                if (b && resultCode(s)) {
                    showToast("获取验证码成功");
                    mVerCodeCount.start(60L);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The "data" value is read but not used; a reply without it only prints a
                        // stack trace after the countdown has already started.
                        jsonObject.getString("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (b) {
                    showToast(resultMsg(s));
                } else {
                    showToast("获取验证码失败");
                }
            }
        });

    }

    /**
     * Validates the register form in a fixed order and stops at the first failure, showing one
     * toast. For example, a valid phone, a code, and the password "abc12" (five characters) stops
     * at "密码至少六位" before the confirmation is checked.
     */
    public void registPhone() {
        if (r_phone.getText().toString().equals("") || !StringUtils.isPhoneNumber(r_phone.getText().toString())) {
            showToast("请输入正确的手机号!");
        } else if (r_yzm.getText().toString().equals("")) {
            showToast("请输入正确的验证码");
        } else if (r_pwd.getText().toString().equals("")) {
            showToast("请输入密码");
        } else if (r_pwd.getText().toString().length() < 6) {
            showToast("密码至少六位");
        } else if (r_pwd_sec.getText().toString().equals("")) {
            showToast("请再次输入密码");
        } else if (!r_pwd.getText().toString().equals(r_pwd_sec.getText().toString())) {
            showToast("两次密码不一致");
        } else {
            HttpParams params = new HttpParams("http://203.0.113.1:8808//login/register");
            params.addParameter("code", r_yzm.getText().toString());
            params.addParameter("userPhone", r_phone.getText().toString());
            // The confirmation field is sent as the password; it equals r_pwd at this point
            // because of the mismatch check above.
            params.addParameter("userPassword", r_pwd_sec.getText().toString());
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams httpParams) {
                    super.onStarted(httpParams);
                }

                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                    MyLog.loge("=============" + s);
                    // Only resultCode is checked here, not the transport flag; on success the
                    // screen returns to the login tab and copies the phone and password across, so
                    // the user can log in right away.
                    if (resultCode(s)) {
                        showToast("注册成功!");
                        regist_btn.setTextColor(Color.parseColor("#CDCDCD"));
                        regist_line.setVisibility(View.GONE);
                        login_btn.setTextColor(Color.parseColor("#FBDC3E"));
                        login_line.setVisibility(View.VISIBLE);

                        regist_view.setVisibility(View.GONE);
                        login_view.setVisibility(View.VISIBLE);
                        l_phone.setText(r_phone.getText().toString());
                        l_pwd.setText(r_pwd.getText().toString());
                    } else {
                        showToast(resultMsg(s));
                    }
                }
            });
        }
    }

    /**
     * Logs in with phone and password; the number must pass isPhoneNumber and the password must be
     * non-empty.
     */
    public void phoneLogin() {
        if (!StringUtils.isPhoneNumber(l_phone.getText().toString())) {
            showToast("请输入正确的手机号!");
        } else if (l_pwd.getText().toString().equals("")) {
            showToast("请输入密码");
        } else {
            HttpParams params = new HttpParams("http://203.0.113.1:8808//login/login");
            params.addParameter("type", "0");
            params.addParameter("userPhone", l_phone.getText().toString());
            params.addParameter("userPassword", l_pwd.getText().toString());
            params.setRequestHint("正在请求数据 ...");
            // Asks the HTTP layer to keep the session cookie; the Set-Cookie header from the reply
            // is also saved to preferences below.
            params.setSaveCookie(true);
            params.post();
            params.noCache();
            request(params, new HttpUtils.OnHttpListener<String>() {

                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                    MyLog.loge("=============" + b);
                    // Success handling matches the third-party flow: save session values, update
                    // or insert the single user row, broadcast, finish. A refusal shows the
                    // server's message.
                    if (resultCode(s)) {
                        showToast("登录成功!");
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject userjson = jsonObject.getJSONObject("data");
                            UserInfoBean userInfoBean = JsonUtils.jsonToObject(userjson.toString(), UserInfoBean.class);

                            PerfHelper.setInfo("sessionId", userInfoBean.getSessionId());
                            PerfHelper.setInfo("token", userInfoBean.getToken());
                            PerfHelper.setInfo("SetCookie", header.getSetCookie());

                            List<UserInfoBean> userlist = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                            if (userlist.size() != 0) {
                                SQLStored.get(new SQLConfig("userinfo")).update(userInfoBean);
                            } else {
                                SQLStored.get(new SQLConfig("userinfo")).insert(userInfoBean);
                            }

                            sendBroadcastMessage("good");
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(s));
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the send-code button once the screen is
        // destroyed.
        mVerCodeCount.stop();
    }
}
