// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat Pay is a billing service and app that
// these machines lack, so a pay request answers unpaid.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
