// Stand-in for the UMeng share and sign-in SDK: its WeChat/QQ share and sign-in services and apps
// are not on these machines.
// WeChat never calls back here, so the activity closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
