/*
 * Runs the second step of password recovery. It takes the phone number and verification code
 * passed in the launching Intent and checks that the new password is non-empty and typed the same
 * way twice. It then posts the code, password and phone to the server. onViewCreated must run
 * before the click handler so that phone and yzm hold the extras. A reply that passes resultCode
 * closes the screen; otherwise the server's message or a generic failure toast is shown.
 */
package com.jalteza.yiyou.act;

import android.os.Bundle;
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

@ContentView(R.layout.act_forgetpwdsec)
public class ForgetPwdSecondAct extends BaseAct
{


    @ViewID(R.id.f_pwd)
    EditText f_pwd;
    @ViewID(R.id.f_pwdsec)
    EditText f_pwdsec;

    /**
     * Both start empty and are overwritten in onViewCreated. getStringExtra returns null when the
     * extra is absent, so either can end up null.
     */
    String phone="";
    String yzm="";
    @Override
    public void things(View v)
    {
        switch (v.getId())
        {
            case R.id.af_togo:
                if(f_pwd.getText().toString().equals("")){
                    showToast("请输入密码");
                    return ;
                }
                // Reached only with a non-empty first password, so an empty pair never gets as far
                // as the mismatch message.
                if(!f_pwd.getText().toString().equals(f_pwdsec.getText().toString())){
                    showToast("两次密码不一致");
                    return ;
                }

                HttpParams params = new HttpParams("http://203.0.113.1:8808//login/forgetPassword");
                params.addParameter("code",yzm);
                params.addParameter("userPassword",f_pwd.getText().toString());
                params.addParameter("userPhone",phone);
                params.setRequestHint("正在请求数据 ...");
                params.noCache();
                params.post();

                request(params, new HttpUtils.OnHttpListener<String>()
                {
                    @Override
                    public void onStarted(HttpParams params)
                    {
                        super.onStarted(params);
                    }

                    @Override
                    public void onComplete(HttpParams mParams, Header header, String res, boolean success)
                    {
                        MyLog.loge(res);
                        // success only reports that the HTTP exchange worked; resultCode(res) then
                        // decides from the body whether the reset was accepted.
                        if (success)
                        {
                            if(resultCode(res)){
                                showToast("找回密码成功");
                                finish();
                            }else{
                               showToast(resultMsg(res));
                            }

                        }
                        else
                        {
                            showToast("找回密码失败");
                        }
                    }
                });


                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState)
    {
        setTitle("忘记密码");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        phone=  getIntent().getStringExtra("phone");
        yzm= getIntent().getStringExtra("yzm");
    }
}
