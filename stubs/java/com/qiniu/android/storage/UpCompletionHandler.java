// Stand-in for the Qiniu upload SDK: the served SDK reaches only Qiniu's own cloud, which these
// machines cannot reach, so files are kept in a local folder instead.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
