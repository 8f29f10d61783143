/*
 * Shared base activity for the app's screens, built on FActivity. On creation it sets a horizontal
 * slide animation and light status-bar styling, and it gives subclasses helpers for dialing,
 * version lookup, loading dialogs and server calls. Every network helper builds an HttpParams,
 * attaches the session cookie from getHeader where it sets a header, sends it with request, and
 * handles the reply in an onComplete callback that reads the JSON body through resultCode and
 * resultMsg. The collect helpers keep their results in four public fields, so a screen that checks
 * state with isCollect or isVoiceCollect and later toggles it reads those same fields. Logged-in
 * state comes from whether the local "userinfo" table has any row.
 */
package com.jalteza.yiyou.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.futils.app.FActivity;
import com.futils.common.FLog;
import com.futils.common.enums.AnimType;
import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.adapter.ViewHolder;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.entity.ScenicDetailBean;
import com.jalteza.yiyou.entity.TravelListBean;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type parameters pass straight through to FActivity; concrete subclasses must also implement
 * things.
 */
public abstract class BaseAct<V extends View, H extends ViewHolder, D> extends FActivity<V, H, D> {

    /**
     * Set in onCreatePre to the application-wide context held by APP, not to this activity.
     */
    public Context mContext;
    public ProgressDialog progressDialog;

    /**
     * Collect state of the current scenic spot, written by isCollect, collect and noCollect only
     * when their replies arrive; collectId holds the id from the reply's data object and stays ""
     * until a reply supplies one.
     */
    public Boolean icCollect = false;
    public String collectId = "";
    /**
     * Same pair for voice-guide collection, written by isVoiceCollect, voicecollect and
     * voicenoCollect; VoicecollectId also starts as "".
     */
    public Boolean icVoiceCollect = false;
    public String VoicecollectId = "";

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        // Passing true here and false in finish and onBackPressed gives entering and leaving
        // screens the same slide type.
        animation(AnimType.ACT_HORIZONTAL_SIDE, true);
        FLog.i("onCreatePre:" + this);
        mContext = APP.context;

        // Called on every device: where the MIUI extra-flag API is absent the reflection fails and
        // the call just returns false, so no vendor check is needed first.
        MIUISetStatusBarLightMode(this, true);//小米

        // From API 23 the standard light-status-bar flag asks for dark status-bar icons;
        // setSystemUiVisibility replaces the whole visibility flag set with this single value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    @Override
    public void onViewComplete() {
        super.onViewComplete();
        FLog.i("BaseAct:onViewComplete");
    }


    /**
     * 打电话
     */
    public void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call
        // to the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {  //系统调用返回键
        super.onBackPressed();
        // Runs after the superclass has handled the back press and applies the leaving side of the
        // slide animation.
        animation(AnimType.ACT_HORIZONTAL_SIDE, false);
    }

    /**
     * 获取当前应用程序的版本号
     */
    public String getVersionCode(Context context) {
        // Stays "" when the lookup throws NameNotFoundException, so callers get an empty string in
        // that case; the int versionCode becomes text by concatenation, e.g. 12 gives "12".
        String versionCode = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取当前应用程序的版本名称
     */
    public String getVersionName(Context context) {
        // Starts as "" for the lookup failure case; on success it is replaced by whatever
        // versionName PackageInfo reports.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }


    /**
     * 进度条
     */
    public void showDialog() {
        // Delegates to FActivity's network loading dialog; dismissDialog hides the same dialog.
        showNetLoadingDialog();
    }


    public void dismissDialog() {
        hideNetLoadingDialog();
    }

    @Override
    public void finish() {
        super.finish();
        animation(AnimType.ACT_HORIZONTAL_SIDE, false);
    }

    /**
     * 设置字体状态栏的颜色
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        // result becomes true only after the class, field and method are all found and the invoke
        // returns; a null window or any exception along the way leaves it false.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // The MIUI class is looked up by name at run time, so on other systems
                // Class.forName throws and the method falls through to returning false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is read as a static int, so the object passed to getInt is not used to
                // find the value.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // With darkmode true the flag is passed as both arguments; with false, 0 is passed
                // with the flag as the second argument, which the inline comment describes as
                // clearing the dark text.
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 接口返回信息
     */
    public String resultMsg(String result) {
        // Returns "" when the body is not JSON or lacks "msg", because the thrown exception is
        // caught and the initial value is kept.
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            msg = jsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 请求头
     */
    public Header getHeader() {
        // Each call builds a fresh header from the stored sessionId, so a value saved at login or
        // cleared by logout applies to the next request built; e.g. a stored "abc" gives the
        // cookie "JSESSIONID=abc".
        Header header = new Header();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cookie", "JSESSIONID=" + PerfHelper.getStringData("sessionId"));
        header.setHeaders(map);
        return header;
    }

    /**
     * 返回code
     */
    public boolean resultCode(String result) {
        // Only a numeric code of 1 yields true; 0, any other number such as 2, a missing key or an
        // unparsable body all yield false.
        boolean code = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("code");
            if (status == 0) {
                code = false;
            } else if (status == 1) {
                code = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 安全退出
     */
    public void logout() {
        // No parameters are sent; the session cookie header is what identifies the user to this
        // endpoint.
        HttpParams params = new HttpParams("http://203.0.113.1:8808//login/logout");
        params.setHeader(getHeader());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams httpParams) {
                super.onStarted(httpParams);
            }

            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                if (isSuccess) {
                    MyLog.loge("---logout----------" + s);
                    try {
                        // Only on code 1 is the stored sessionId set to "", so headers built later
                        // carry an empty session, and a "logout" broadcast goes out for other
                        // screens; a failed request or other code changes nothing.
                        if (resultCode(s)) {
                            showToast("退出登录成功");
                            PerfHelper.setInfo("sessionId", "");
                            sendBroadcastMessage("logout");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 游记点赞
     */
    public void good(String id, final ImageView dz_btn) {
        // The notes id is sent as a POST parameter with caching turned off, and the session header
        // is attached.
        HttpParams params = new HttpParams("http://203.0.113.1:8808//notes/notesPraise");
        params.addParameter("notesId", id);
        params.noCache();
        params.post();
        params.setHeader(getHeader());


        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams httpParams) {
                super.onStarted(httpParams);
            }

            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                if (isSuccess) {
                    MyLog.loge("======点赞=======" + s);

                    if (resultCode(s)) {
                        try {
                            // On code 1 the button shows dz2 and is marked selected before data.id
                            // is read into its tag; if the data object is missing, the image and
                            // selection have already changed but the tag keeps its old value.
                            dz_btn.setImageResource(R.drawable.dz2);
                            dz_btn.setSelected(true);
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject data = jsonObject.getJSONObject("data");
                            dz_btn.setTag(data.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any code other than 1 shows the server's msg, or an empty toast text
                        // when it has none.
                        showToast(resultMsg(s));
                    }
                }
            }
        });

    }

    /**
     * 取消游记点赞
     */
    public void nogood(String id, final ImageView dz_btn) {
        MyLog.loge("-----取消点赞id-----" + id);
        // The id is sent twice, in the URL path and as the "id" parameter.
        HttpParams params = new HttpParams("http://203.0.113.1:8808//notes/cancelPraise/" + id);
        params.addParameter("id", id);
        params.noCache();
        params.post();
        params.setHeader(getHeader());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams httpParams) {
                super.onStarted(httpParams);
            }

            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                if (isSuccess) {
                    MyLog.loge("======取消点赞=======" + s);

                    if (resultCode(s)) {
                        // Reverses the image and selection set by good; the button's tag is left
                        // unchanged.
                        dz_btn.setImageResource(R.drawable.dz1);
                        dz_btn.setSelected(false);
                    } else {
                        showToast(resultMsg(s));
                    }
                }
            }
        });

    }


/**************************************************************************************************     收藏           ****************************************************************************************************************/

    //景点是否收藏
    public void isCollect(String did) {
        // All four collect helpers below treat an empty "userinfo" table as not logged in and use
        // the id of its first row as the user.
        List<UserInfoBean> userInfoBeanList = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        // When nobody is logged in nothing is sent and icCollect and collectId keep their previous
        // values.
        if (userInfoBeanList.size() != 0) {
            // Unlike isVoiceCollect, this check sends userId explicitly, attaches no cookie header
            // and does not call post.
            HttpParams params = new HttpParams("http://203.0.113.1:8808//home/checkUserScenic");
            params.addParameter("userId", "" + userInfoBeanList.get(0).getId());
            params.addParameter("scenicId", did);
            MyLog.loge("-------" + userInfoBeanList.get(0).getId() + "===" + did);

            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams httpParams) {
                    super.onStarted(httpParams);
                }

                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                    if (isSuccess) {
                        MyLog.loge("---是否收藏----------" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Collected state is recognised by code 0 together with one exact msg
                            // text, not by code 1; when it matches, collectId comes from data.id,
                            // and any other reply sets icCollect false. A reply that fails to
                            // parse leaves both fields unchanged.
                            if (jsonObject.getInt("code") == 0) {
                                if (jsonObject.getString("msg").equals("该用户已经收藏过了。。。")) {
                                    icCollect = true;
                                    collectId = jsonObject.getJSONObject("data").getString("id");
                                } else {
                                    icCollect = false;
                                }
                            } else {
                                icCollect = false;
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
     * 添加景点收藏
     */
    public void collect(String did, final TextView txt) {

        List<UserInfoBean> userInfoBeanList = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        // With no logged-in user a toast is shown and no request is made; noCollect, voicecollect
        // and voicenoCollect follow the same rule.
        if (userInfoBeanList.size() == 0) {
            showToast("未登录不能收藏");
        } else {
            HttpParams params = new HttpParams("http://203.0.113.1:8808//home/collectScenic");
            params.setHeader(getHeader());
            params.addParameter("userId", userInfoBeanList.get(0).getId() + "");
            params.addParameter("scenicId", did);
            params.setRequestHint("添加收藏");
            params.post();

            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams httpParams) {
                    super.onStarted(httpParams);
                }

                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                    if (isSuccess) {
                        MyLog.loge("---添加收藏----------" + s);
                        try {
                            if (resultCode(s)) {
                                // icCollect is set as soon as code is 1, but collectId is read
                                // only when txt is non-null; with a null txt the server msg is
                                // shown as a toast instead.
                                icCollect = true;
                                if (txt != null) {
                                    txt.setText("已收藏");

                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // A missing data object is caught here, so the label still
                                        // reads as collected while collectId keeps its previous
                                        // value.
                                        collectId = data.getString("id");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    showToast(resultMsg(s));
                                }
                            } else {
                                showToast(resultMsg(s));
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
     * 取消收藏
     */
    public void noCollect(String did, final TextView txt) {

        List<UserInfoBean> userInfoBeanList = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (userInfoBeanList.size() == 0) {
            showToast("未登录不能收藏");
        } else {
            MyLog.loge("---取消收藏--------" + did);
            HttpParams params = new HttpParams("http://203.0.113.1:8808//user/cancelCollect");
            params.setHeader(getHeader());
            // Type "1" with did as "id" is what separates this request from voicenoCollect, which
            // posts type "2" to the same endpoint.
            params.addParameter("type", "1");
            params.addParameter("id", did);
            params.setRequestHint("取消收藏");
            params.post();

            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams httpParams) {
                    super.onStarted(httpParams);
                }

                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                    if (isSuccess) {
                        MyLog.loge("---取消收藏----------" + s);
                        try {
                            if (resultCode(s)) {
                                // Cleared on code 1 only; collectId is not reset and keeps the
                                // last id it held.
                                icCollect = false;
                                if (txt != null) {
                                    txt.setText("收藏");
                                } else {
                                    showToast(resultMsg(s));
                                }
                            } else {
                                showToast(resultMsg(s));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

/**************************************************************************************************     语音收藏           ****************************************************************************************************************/

    //语音导航是否收藏
    public void isVoiceCollect(String did) {
        List<UserInfoBean> userInfoBeanList = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (userInfoBeanList.size() != 0) {
            // Here the user is identified only through the session cookie header, with just
            // scenicId as a parameter.
            HttpParams params = new HttpParams("http://203.0.113.1:8808//voice/checkVoice");
            params.setHeader(getHeader());
            params.addParameter("scenicId", did);
            params.post();

            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams httpParams) {
                    super.onStarted(httpParams);
                }

                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                    if (isSuccess) {
                        MyLog.loge("---导航是否收藏----------" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Same rule as isCollect: code 0 plus one exact msg text means
                            // collected and fills VoicecollectId from data.id; any other parsed
                            // reply sets icVoiceCollect false.
                            if (jsonObject.getInt("code") == 0) {
                                if (jsonObject.getString("msg").equals("已收藏了该语音导游。")) {
                                    icVoiceCollect = true;
                                    VoicecollectId = jsonObject.getJSONObject("data").getString("id");
                                } else {
                                    icVoiceCollect = false;
                                }
                            } else {
                                icVoiceCollect = false;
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
     * 添加语音景点收藏
     */
    public void voicecollect(String did, final TextView txt) {

        List<UserInfoBean> userInfoBeanList = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (userInfoBeanList.size() == 0) {
            showToast("未登录不能收藏");
        } else {
            // The scenic id is sent both in the URL path and as the scenicId parameter.
            HttpParams params = new HttpParams("http://203.0.113.1:8808//voice/collectVoice/" + did);
            params.setHeader(getHeader());
            params.post();
            params.addParameter("scenicId", did);
            params.setRequestHint("添加收藏");
            params.post();

            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams httpParams) {
                    super.onStarted(httpParams);
                }

                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                    if (isSuccess) {
                        MyLog.loge("---添加收藏----------" + s);
                        try {
                            if (resultCode(s)) {
                                icVoiceCollect = true;
                                // VoicecollectId is read before the label changes, so a missing
                                // data object jumps to the outer catch with icVoiceCollect already
                                // true but txt not updated.
                                VoicecollectId = new JSONObject(s).getJSONObject("data").getString("id");
                                if (txt != null) {
                                    txt.setText("已收藏");
                                } else {
                                    showToast(resultMsg(s));
                                }
                            } else {
                                showToast(resultMsg(s));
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
     * 语音取消收藏
     */
    public void voicenoCollect(String did, final TextView txt) {

        List<UserInfoBean> userInfoBeanList = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (userInfoBeanList.size() == 0) {
            showToast("未登录不能收藏");
        } else {
            MyLog.loge("---取消收藏--------" + did);
            HttpParams params = new HttpParams("http://203.0.113.1:8808//user/cancelCollect");
            params.setHeader(getHeader());
            // Type "2" separates this from noCollect, which uses type "1" on the same endpoint.
            params.addParameter("type", "2");
            params.addParameter("id", did);
            params.setRequestHint("取消收藏");
            params.post();

            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams httpParams) {
                    super.onStarted(httpParams);
                }

                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                    if (isSuccess) {
                        MyLog.loge("---取消收藏----------" + s);
                        try {
                            if (resultCode(s)) {
                                // Cleared on code 1 only; VoicecollectId keeps the last id it
                                // held.
                                icVoiceCollect = false;
                                if (txt != null) {
                                    txt.setText("收藏");
                                } else {
                                    showToast(resultMsg(s));
                                }
                            } else {
                                showToast(resultMsg(s));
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
     * 游记点赞人
     */
    public void setPraises(TextView comment_person, List<TravelListBean.DataEntity.PraisesEntity> praisesEntities) {
        // Builds the nickname list by prefixing each name with the separator and then dropping the
        // first character. With nicknames "A" and "B", s is "、A、B", the text becomes "A、B等2人赞了你",
        // and s.length()-1 is 3, so the colour span covers exactly "A、B". An empty list hides the
        // view instead.
        if (praisesEntities.size() > 0) {
            comment_person.setVisibility(View.VISIBLE);
            String s = "";
            for (int p = 0; p < praisesEntities.size(); p++) {
                s += "、" + praisesEntities.get(p).getPraiseNickname();
            }
            comment_person.setText(s.substring(1, s.length()) + "等" + praisesEntities.size() + "人赞了你");

            // The span is applied to a copy of the text just set and then written back, so the
            // plain text is set twice.
            SpannableStringBuilder ss = new SpannableStringBuilder(comment_person.getText().toString());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            ss.setSpan(blueSpan, 0, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment_person.setText(ss);
        } else {
            comment_person.setVisibility(View.GONE);
        }
    }

    /**
     * 精彩瞬间 点赞
     */
    public void setdetailPraises(TextView comment_person, List<ScenicDetailBean.DataEntity.NotesEntity.PraisesEntity> praisesEntities) {
        // Same output as setPraises, for the praise entity type of a scenic detail's notes; the
        // two bodies match line for line and must be changed together to keep one format.
        if (praisesEntities.size() > 0) {
            comment_person.setVisibility(View.VISIBLE);
            String s = "";
            for (int p = 0; p < praisesEntities.size(); p++) {
                s += "、" + praisesEntities.get(p).getPraiseNickname();
            }
            comment_person.setText(s.substring(1, s.length()) + "等" + praisesEntities.size() + "人赞了你");

            SpannableStringBuilder ss = new SpannableStringBuilder(comment_person.getText().toString());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            // The span runs from index 0 to the length of the joined names, the end being
            // exclusive, so only the names are coloured.
            ss.setSpan(blueSpan, 0, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment_person.setText(ss);
        } else {
            comment_person.setVisibility(View.GONE);
        }
    }

    /**
     * Each concrete subclass must supply this; nothing in this class calls it.
     */
    public abstract void things(View view);

}
