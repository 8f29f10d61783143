// Stand-in for the Alipay SDK's PayTask: Alipay is a billing service and app that these machines
// lack, so payV2 answers unpaid (resultStatus other than "9000") and shows nothing.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set by tests only, to have payV2 answer paid ("9000"); production code never sets it. */
    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = paidForTests;
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", paid ? "" : "Alipay is not available on this device");
        return result;
    }
}
