// The project's replacement of the unpublished com.futils framework.
package com.futils.net;

import com.futils.entity.ProgressInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** One HTTP request: URL, GET query or POST form, headers, hint, download target. */
public class HttpParams {

    /** Download progress, called on the main thread, only when the total size is known. */
    public interface OnDownloadListener {
        void onDownloadProgress(HttpParams params, ProgressInfo info);
    }

    final String url;
    private final List<String[]> parameters = new ArrayList<String[]>();
    boolean post;
    boolean noCache;
    Header header;
    String requestHint;
    String downloadPath;
    boolean supportBreakpoint;
    OnDownloadListener downloadListener;

    public HttpParams(String url) {
        this.url = url;
    }

    /** Adds a form or query parameter sent as String.valueOf(value); a null value is left out. */
    public void addParameter(String key, Object value) {
        if (key != null && value != null) {
            parameters.add(new String[]{key, String.valueOf(value)});
        }
    }

    /** Sends the parameters as a POST form instead of a GET query. */
    public void post() {
        post = true;
    }

    public void noCache() {
        noCache = true;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /** A text shown in a loading dialog while the request runs. */
    public void setRequestHint(String hint) {
        this.requestHint = hint;
    }

    public void setDownloadPath(String absPath) {
        this.downloadPath = absPath;
    }

    /** Lets a download resume from the part an earlier, broken run left. */
    public void setSupportBreakpoint(boolean support) {
        this.supportBreakpoint = support;
    }

    /** Kept for the callers; response cookies are always readable from Header.getSetCookie(). */
    public void setSaveCookie(boolean save) {
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** The parameters form-encoded in UTF-8. */
    String encodedParameters() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : parameters) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
