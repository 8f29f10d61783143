// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat Pay is a billing service and app that
// these machines lack, so a pay request answers unpaid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The answer to a PayReq; errCode 0 means paid. */
public class PayResp extends BaseResp {
}
