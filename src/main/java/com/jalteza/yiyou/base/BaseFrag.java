/*
 * Shared base for fragments that call the backend and show the result. The login session lives in
 * PerfHelper: isLoginCheck reads it, getHeader turns it into a cookie, and logout clears it. Every
 * request callback checks the transport flag first, then calls resultCode, which treats a JSON
 * body with code 1 as success; a failed code either shows resultMsg or does nothing. After logout
 * clears the session id, later requests still send the cookie, but with an empty JSESSIONID value.
 * Like and unlike update the tapped ImageView in place, and setPraises renders a list of likers
 * into a TextView.
 */
package com.jalteza.yiyou.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.futils.app.FActivity;
import com.futils.app.FFragment;
import com.futils.common.FLog;
import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.adapter.ViewHolder;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.entity.TravelListBean;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type parameters pass straight through to FFragment; subclasses supply the view, holder and data
 * types.
 */
public abstract class BaseFrag<V extends View, H extends ViewHolder, D> extends FFragment<V, H, D> {

    private Toast mToast;
    /**
     * Host activity captured in onCreatePre; null before that call, and no shown code reassigns it
     * later.
     */
    public  Context mContext;

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        // One Toast is built with empty text and long duration before the view exists;
        // getContext() must be non-null at this point.
        mToast = Toast.makeText(getContext(), "", Toast.LENGTH_LONG);
        mContext = getActivity();
    }

    @Override
    public void onViewComplete() {
        super.onViewComplete();
        FLog.i("BaseFrag:onViewComplete");
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
    }
    /**
     * True only when the stored LoginCheck flag is exactly "1" and a non-empty sessionId is
     * stored. Logout clears sessionId, so this turns false even if LoginCheck stays "1".
     */
    public boolean isLoginCheck() {
        if (PerfHelper.getStringData("LoginCheck").equals("1") && !PerfHelper.getStringData("sessionId").equals("")){
            return true;
            }
        else{
            return false;
            }
        }

    public void   logout(){
        // The cookie from getHeader tells the server which session to end, so it must be read
        // before sessionId is cleared below.
        HttpParams params = new HttpParams("http://203.0.113.10:8808//login/logout");
        params.setHeader(getHeader());
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean isSuccess) {
               if(isSuccess){
                 MyLog.loge("---logout----------" + result);
                try {
                // Local state is torn down only after the server reports code 1. A failed code or
                // a transport failure leaves the session and the stored user untouched, and shows
                // no message.
                if (resultCode(result)) {
                 showToast("退出登录成功");
                  PerfHelper.setInfo("sessionId", "");
                  // Only the first stored UserInfoBean row is removed; an empty table is skipped,
                  // so get(0) is never called on an empty list.
                  List<UserInfoBean> listsql = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                      if (listsql.size() != 0) {
                       SQLStored.get(new SQLConfig("userinfo")).delete(listsql.get(0));
                      }
                 // Both broadcasts fire after the session id is cleared, so receivers that read
                 // PerfHelper see the logged-out state.
                 sendBroadcastMessage("logout");
                 sendBroadcastMessage("good");

                         }

                    }catch (Exception e){
                        // A database or broadcast failure ends here, possibly after the toast has
                        // shown and the session id has been cleared.
                        e.printStackTrace();
                    }

               }

              }
        });
    }
    /**
     * Returns versionName from the app's own PackageInfo, or "" if the lookup throws
     * NameNotFoundException.
     */
    public String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            versionName = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionName;
    }
    /**
     * Reads the "msg" string from a JSON body; malformed JSON or a missing key yields "" rather
     * than null.
     */
    public String resultMsg(String result) {
        String msg = "";
        try {
            JSONObject object = new JSONObject(result);
            msg = object.getString("msg");

        } catch (Exception e) {
            e.printStackTrace();
            return msg;
        }
        return msg;
    }
    /**
     * Builds a header map with one cookie entry. A stored sessionId of abc gives "JSESSIONID=abc";
     * an empty id gives "JSESSIONID=".
     */
    public Header getHeader() {
        Header header = new Header();
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("cookie", "JSESSIONID=" + PerfHelper.getStringData("sessionId"));
        header.setHeaders(hashmap);
        return header;
    }
    /**
     * True only when the body parses as JSON and its integer "code" equals 1. Any other code,
     * non-JSON text or a missing key returns false; for example, {"code":0} and "OK" both give
     * false.
     */
    public boolean resultCode(String result) {
        boolean flag = false;
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if(code==1){
                flag=true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return flag;
    }
    /**
     * Precondition: the fragment is attached to an FActivity. Any other host type throws
     * ClassCastException, and a detached fragment has a null activity.
     */
    public void showDialog() {
        ((FActivity) getActivity()).showNetLoadingDialog();
    }

    public void dismissDialog() {
        ((FActivity) getActivity()).hideNetLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends a POST carrying notesId and the session cookie. On code 1 the button switches to the
     * dz2 image, becomes selected and stores the returned data.id as its tag.
     */
    public void  good(String id, final ImageView dz_btn){
        HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/notesPraise");
        params.addParameter("notesId",id);
        params.noCache();
        params.post();
        params.setHeader(getHeader());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);

            }

            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean isSuccess) {
               if(isSuccess){
                 MyLog.loge("======点赞=======" + result);
                 if (resultCode(result)) {
                  try {
                   dz_btn.setImageResource(R.drawable.dz2);
                   dz_btn.setSelected(true);
                   // The tag holds the id the server returned under data for this praise, not the
                   // notesId that was sent.
                   JSONObject jsonobject = new JSONObject(result).getJSONObject("data");
                   dz_btn.setTag(jsonobject.getString("id"));
                 }catch (JSONException e){e.printStackTrace();
                       }
                 }else{
                   // On a failed code the button keeps its state and the server's msg is shown.
                   showToast(resultMsg(result));
                       }
               }else{
                    MyLog.loge("======点赞失败=======");
                     }
                  }
          });
     }

    /**
     * Undoes a praise: the id goes both into the URL path and into an id parameter. On code 1 the
     * button returns to dz1 and is unselected; a transport failure changes nothing and shows
     * nothing.
     */
    public void  nogood(String id, final ImageView dz_btn){
         MyLog.loge("-----取消点赞id-----"+id);
        HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/cancelPraise/" + id);
         params.addParameter("id",id);
        params.noCache();
        params.post();
        params.setHeader(getHeader());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);

            }

            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean isSuccess) {
               if(isSuccess){
               MyLog.loge("======取消点赞=======" + result);
              if (resultCode(result)) {
                      dz_btn.setImageResource(R.drawable.dz1);
                      dz_btn.setSelected(false);
                  }else{
                      showToast(resultMsg(result));
                  }
                  }
          }
        });
    }

     /**
      * Shows who liked an item: the nicknames joined with "、", followed by the count, with the
      * names tinted. An empty list hides the view; the list must be non-null.
      */
     public void setPraises(TextView comment_person, List<TravelListBean.DataEntity.PraisesEntity> list) {
         if(list.size()>0){
                comment_person.setVisibility(View.VISIBLE);
                // Each name is prefixed with "、", so s starts with one extra separator, which
                // substring(1) drops below.
                String s="";
                 for (int p = 0; p < list.size(); p++) {
                   s =s  +  "、" +list.get(p).getPraiseNickname();
                  }
                comment_person.setText(s.substring(1,s.length())+"等"+list.size()+"人赞了你");
                // The builder is made from the text just set, so the span indices match what the
                // view shows.
                SpannableStringBuilder builder = new SpannableStringBuilder(comment_person.getText().toString());
                // For names A and B, s is "、A、B" (length 4) and the text becomes "A、B等2人赞了你", so
                // the span from 0 to s.length()-1 = 3 covers exactly "A、B".
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                // highlight the joined nicknames only
                builder.setSpan(blueSpan, 0,s.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 comment_person.setText(builder);
              }else{
                 comment_person.setVisibility(View.GONE);
             }
     }
}
