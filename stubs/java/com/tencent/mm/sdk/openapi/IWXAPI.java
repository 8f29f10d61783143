// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat Pay is a billing service and app that
// these machines lack, so a pay request answers unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
