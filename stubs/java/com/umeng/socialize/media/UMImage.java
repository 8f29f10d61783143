// Stand-in for the UMeng share and sign-in SDK: its WeChat/QQ share and sign-in services and apps
// are not on these machines.
package com.umeng.socialize.media;

import android.content.Context;

/** A share thumbnail from a drawable resource; no share ever goes out, so it is not kept. */
public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
