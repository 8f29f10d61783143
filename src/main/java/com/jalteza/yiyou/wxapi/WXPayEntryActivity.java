/*
 * Receives WeChat Pay results. onCreate and onNewIntent pass the incoming intent to the WeChat
 * API, which calls back onResp. For errCode 0 it sends message 10001, and for any other code
 * 10000, to the static handler if one is set. Without a handler it shows a toast, and on success
 * it also broadcasts the PayOK action. The handler is cleared after every response, so it must be
 * set again before the next payment.
 */
package com.jalteza.yiyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Read once in onResp and then cleared. While it is null, results fall back to a toast, plus a
	 * broadcast on success.
	 */
	public static Handler handler;
	private IWXAPI api;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// The app id comes from stored preferences under the key "wxappid", so it must be saved
		// before a result arrives.
		api = WXAPIFactory.createWXAPI(this, PerfHelper.getStringData("wxappid"));
        api.handleIntent(getIntent(), this);
		MyLog.loge("-----wxappid--------"+PerfHelper.getStringData("wxappid"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent current, so later reads see the newest result intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		MyLog.loge("--------------支付成功-----"+resp.errCode);
		String info = "支付成功";
		// Any nonzero code takes the failure branch.
		if (resp.errCode == 0){
            if (handler != null){
                handler.sendEmptyMessage(10001);
                finish();
            }else{
                Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
                //支付成功，通过广播通知相关页面，并关闭当前页面
                MyLog.loge("--------------发出广播-----");
                sendBroadcast(new Intent("PayOK"));
                finish();
            }
		}else{
            if (handler != null){
                handler.sendEmptyMessage(10000);
                finish();
            }else{
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                finish();
            }
		}
        handler = null;
}
}
