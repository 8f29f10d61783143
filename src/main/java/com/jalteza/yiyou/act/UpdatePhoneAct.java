/*
 * Changes the account's phone number in two steps. First, the code button checks the new number
 * and asks the server to send a verification code. Then the submit action posts that code together
 * with the new number. On load the screen reads the first stored user row from the local
 * "userinfo" table to show the current number, and it binds a VerCodeCount to the code button.
 * Both requests go through the base class's request helper with its header, and success is judged
 * by resultCode on the response body.
 */
package com.jalteza.yiyou.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.VerCodeCount;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码
 */
@ContentView(R.layout.act_updatephone)
public class UpdatePhoneAct extends BaseAct {
	@ViewID(R.id.phone)
	TextView phone;

	@ViewID(R.id.p_phone)
	EditText p_phone;

	@ViewID(R.id.p_yzm)
	EditText p_yzm;

	@ViewID(R.id.yzm_btn)
	FTextView yzm_btn;
	/**
	 * Countdown tied to the code button; it starts with 60 only after a code request succeeds.
	 */
	private VerCodeCount mVerCodeCount;

	@Override
	public void things(View view) {
		// Base-class click dispatch; only up_go is handled here, since the code button has its own
		// listener.
		switch (view.getId()) {
		case R.id.up_go:
			// Only the code field is checked here; the phone number is sent as it stands in the
			// field when submit is pressed.
			if (p_yzm.getText().toString().equals("")) {
				showToast("请输入验证码");
			} else {
				HttpParams params = new HttpParams("http://203.0.113.10:8808//user/modifyPhone");
				params.addParameter("code", p_yzm.getText().toString());
				params.addParameter("userPhone", p_phone.getText().toString());
				params.setRequestHint("正在请求数据 ...");
				params.setHeader(getHeader());
				params.post();
				request(params, new HttpUtils.OnHttpListener<String>() {
					@Override
					public void onStarted(HttpParams params) {
						super.onStarted(params);
					}

					@Override
					public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
						MyLog.loge(result);
						// A transport failure shows the failure toast, but a transport success
						// whose resultCode is false shows nothing and keeps the screen open.
						if (isSuccess) {
							if (resultCode(result)) {
								showToast("修改手机号成功！");
								finish();
							}
						} else {
							showToast("修改手机号失败");
						}
					}
				});
			}
			break;
		}
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle("修改手机号");
		setBackDrawable(getResources().getDrawable(R.drawable.title_back));
		setSlideBack(true);
		mVerCodeCount = new VerCodeCount(yzm_btn);
		// The code button uses clickListener below rather than things(), so its clicks never reach
		// the switch above.
		yzm_btn.setOnClickListener(clickListener);

		List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
		// Only the first stored row is used; an empty table or a null phone leaves the label with
		// its layout text.
		if (user.size() > 0 && user.get(0).getUserPhone() != null) {
			phone.setText("手机号：" + user.get(0).getUserPhone());
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yzm_btn:// 获取验证吗
				// An empty or malformed number is rejected before any request is made.
				if (p_phone.getText().toString().equals("") || !StringUtils.isPhoneNumber(p_phone.getText().toString())) {
					showToast("请输入正确的手机号!");
				} else {
					HttpParams params = new HttpParams("http://203.0.113.10:8808//login/getCode");
					params.addParameter("type", "3");
					params.setHeader(getHeader());
					params.addParameter("userPhone", p_phone.getText().toString());
					params.setRequestHint("正在请求数据 ...");
					request(params, new HttpUtils.OnHttpListener<String>() {
						@Override
						public void onStarted(HttpParams params) {
							super.onStarted(params);
						}

						@Override
						public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
							MyLog.loge(result);
							// There are three outcomes: a good result code starts the countdown; a
							// transport success with a failing code shows the server's message
							// from resultMsg; a transport failure shows a generic toast.
							if (isSuccess && resultCode(result)) {
								showToast("获取验证码成功");
								mVerCodeCount.start(60);
								// The "data" field is read and discarded, and a missing field or
								// bad JSON is ignored, so the toast and countdown already shown
								// stand.
								try {
									JSONObject jo = new JSONObject(result);
									jo.getString("data");
								} catch (JSONException e) {
								}
							} else if (isSuccess) {
								showToast(resultMsg(result));
							} else {
								showToast("获取验证码失败");
							}
						}
					});
				}
				break;
			}
		}
	};
}
