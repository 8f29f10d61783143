/*
 * Shows the about page: once the view is built it fills the version label and asks the server for
 * the company description with type "0". The reply's data.body goes into the description label, or
 * a fixed fallback text when the body is empty. When getCompanyDes is called with any other type,
 * it stores the body in preferences instead of showing it.
 */
package com.jalteza.yiyou.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.util.PerfHelper;

import org.json.JSONObject;

import permissions.dispatcher.RuntimePermissions;

@ContentView(R.layout.act_aboutus)
@RuntimePermissions
public class AboutUsAct extends BaseAct {
    @ViewID(R.id.appver)
    TextView appver;
    @ViewID(R.id.comdes)
    TextView comdes;

    @Override
    public void things(View view) {
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("关于我们");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        // getVersionName comes from BaseAct; a version name of 1.2 shows as V1.2 after the label
        // prefix.
        appver.setText("当前版本：V" + getVersionName(mContext));
        getCompanyDes("0");
    }

    /**
     * Posts type to the company endpoint. The callback captures type and uses it to decide whether
     * the reply is shown or saved.
     */
    public void getCompanyDes(final String type) {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/queryCompany");
        params.addParameter("type", type);
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String str, boolean success) {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        JSONObject jData = jsonObject.getJSONObject("data");
                        // Only type "0" is the on-screen case, and this page itself only calls
                        // with "0".
                        if (type.equals("0")) {
                            if (!"".equals(jData.getString("body"))) {
                                comdes.setText(jData.getString("body"));
                            } else {
                                comdes.setText("e游旅游票务网，致力于打造中国最牛的开放式互联网票务交易平台，为您的出行提供真实、可靠、有效、安全、有保障的票务服务。");
                            }
                        } else {
                            // Any other type saves the body under the "zhuce" preference key and
                            // leaves the view untouched.
                            PerfHelper.setInfo("zhuce", jData.getString("body"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
