/*
 * Changes the password. It checks the three fields locally, posts the old and new passwords, and
 * on success waits three seconds before logging out. The logout override calls the server, blanks
 * the stored session id, broadcasts "logout" so listening screens can react, and closes this
 * screen.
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
import com.jalteza.yiyou.util.PerfHelper;

/**
 * 修改密码
 * 
 */
@ContentView(R.layout.act_updatepwd)
public class UpdatePwdAct extends BaseAct {

	@ViewID(R.id.old_pwd)
	EditText old_pwd;

	@ViewID(R.id.old_pwdsec)
	EditText old_pwdsec;

	@ViewID(R.id.new_pwd)
	EditText new_pwd;

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.up_go:
			// Checks run in order and stop at the first failure: old empty, new empty, new not
			// equal to old_pwdsec, then length under 6. For example, "abc" typed in both new
			// fields passes the match and fails on length.
			if (old_pwd.getText().toString().equals("")) {
				showToast("请输入原密码");
			} else if (new_pwd.getText().toString().equals("")) {
				showToast("请输入新密码");
			} else if (!new_pwd.getText().toString().equals(old_pwdsec.getText().toString())) {
				showToast("两次密码不一致！");
			} else if (new_pwd.getText().toString().length() < 6) {
				showToast("密码至少六位");
			} else {
				HttpParams params = new HttpParams("http://203.0.113.10:8808//user/modifyPassword");
				params.setHeader(getHeader());
				params.addParameter("oldPassword", old_pwd.getText().toString());
				params.addParameter("newPassword", new_pwd.getText().toString());
				params.setRequestHint("正在请求数据 ...");
				params.noCache();
				params.post();
				request(params, new HttpUtils.OnHttpListener<String>() {
					@Override
					public void onStarted(HttpParams params) {
						super.onStarted(params);
					}

					@Override
					public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
						MyLog.loge("=============" + result);
						// isSuccess is not consulted; the outcome rests only on resultCode, and
						// otherwise resultMsg of whatever body arrived is shown.
						if (resultCode(result)) {
							showToast("密码修改成功!");
							// The 3000 ms delay keeps the success toast in view before logout()
							// runs and finishes the screen.
							postRunnable(new Runnable() {
								@Override
								public void run() {
									logout();
								}
							}, 3000);
						} else
							showToast(resultMsg(result));
					}
				});
			}
			break;
		}
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle("修改密码");
		setBackDrawable(getResources().getDrawable(R.drawable.title_back));
		setSlideBack(true);
	}

	/**
	 * Overrides the base logout. Nothing changes unless the transport succeeds and resultCode is
	 * true; otherwise the session id is kept and the screen stays open.
	 */
	@Override
	public void logout() {
		HttpParams params = new HttpParams("http://203.0.113.10:8808//login/logout");
		params.setHeader(getHeader());
		request(params, new HttpUtils.OnHttpListener<String>() {
			@Override
			public void onStarted(HttpParams params) {
				super.onStarted(params);
			}

			@Override
			public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
				if (isSuccess) {
					MyLog.loge("---logout----------" + result);
					try {
						if (resultCode(result)) {
							// The session id is blanked before the broadcast, so receivers that
							// read it see the cleared value.
							PerfHelper.setInfo("sessionId", "");
							sendBroadcastMessage("logout");
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
