/*
 * Reads the status and result code out of the map returned by the SDK, and leaves each one null
 * when its key is absent.
 */
package com.jalteza.yiyou.util.alipay;

import java.util.Map;

/**
 * The answer of an Alipay authorisation, with result_code taken from its "k=v&..." result.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> raw, boolean removeBrackets) {
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        String result = raw.get("result");
        if (result == null) {
            return;
        }
        // If several pairs start with result_code=, the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets) {
                    // Strips leading quotes and braces and trailing ones, so result_code="{abc}"
                    // gives abc.
                    resultCode = resultCode.replaceAll("^[\"{]+|[\"}]+$", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
