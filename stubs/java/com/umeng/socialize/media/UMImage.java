// Stand-in for the UMeng share and sign-in SDK: its WeChat/QQ share and sign-in services and apps
// are not on these machines.
package com.umeng.socialize.media;

import android.content.Context;

/** A share thumbnail from a drawable resource. */
public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
