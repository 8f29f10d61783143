/*
 * Collects feedback text and contact details and posts them with the login header. Both fields
 * must be non-empty before the request is made. A reply accepted by resultCode shows a toast and
 * closes the page.
 */
package com.jalteza.yiyou.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.util.MyLog;

@ContentView(R.layout.act_feedback)
public class FeedBackAct extends BaseAct {
    @ViewID(R.id.f_edit1)
    EditText f_edit1;
    @ViewID(R.id.f_edit2)
    EditText f_edit2;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.af_go:
                // Only exact emptiness is checked; the contact field's format is not validated
                // here.
                if (f_edit1.getText().toString().equals("")) {
                    showToast("请输入您的反馈");
                } else {
                    if (f_edit2.getText().toString().equals("")) {
                        showToast("请输入您的联系方式");
                    } else {
                        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/feedback");
                        params.setHeader(getHeader());
                        params.addParameter("content", f_edit1.getText().toString());
                        params.addParameter("contactWay", f_edit2.getText().toString());
                        params.setRequestHint("正在请求数据 ...");
                        params.post();
                        request(params, new HttpUtils.OnHttpListener<String>() {
                            @Override
                            public void onStarted(HttpParams params) {
                                super.onStarted(params);
                            }

                            @Override
                            public void onComplete(HttpParams params, Header header, String s, boolean success) {
                                MyLog.loge(s);
                                if (success) {
                                    // The page closes only when resultCode accepts the reply; a
                                    // failed request shows a generic toast.
                                    if (resultCode(s)) {
                                        showToast("反馈成功");
                                        finish();
                                    }
                                } else {
                                    showToast("反馈失败");
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("意见反馈");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
    }

    /**
     * Matches the whole string against 11 digits: a 1, then one of 3, 5, 7 or 8, then nine more
     * digits. "13812345678" passes; "12812345678" and any 12-digit number fail. Null or empty
     * returns false before matching.
     */
    public static boolean isMobile(String str) {
        String reg = "[1][3578]\\d{9}";
        return TextUtils.isEmpty(str) ? false : str.matches(reg);
    }
}
