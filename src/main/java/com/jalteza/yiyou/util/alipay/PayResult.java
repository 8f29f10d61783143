/*
 * Copies resultStatus and result out of a payment answer map; a null map or a missing key leaves
 * the field null.
 */
package com.jalteza.yiyou.util.alipay;

import java.util.Map;

/**
 * The answer of an Alipay payment: "9000" in resultStatus means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> raw) {
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
