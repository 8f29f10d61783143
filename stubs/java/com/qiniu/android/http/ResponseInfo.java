// Stand-in for the Qiniu upload SDK: the served SDK reaches only Qiniu's own cloud, which these
// machines cannot reach, so files are kept in a local folder instead.
package com.qiniu.android.http;

/** The outcome of an upload: status 200 with no error, or a negative code with its reason. */
public final class ResponseInfo {
    public static final int InvalidFile = -3;
    public static final int InvalidToken = -5;
    public static final int ZeroSizeFile = -6;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
