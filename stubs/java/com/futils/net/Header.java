// The project's replacement of the unpublished com.futils framework.
package com.futils.net;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Request headers given to HttpParams, or the headers of a response handed to the listener. */
public class Header {
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String setCookie = "";

    public Header() {
    }

    /** Builds the response header from the connection's header fields. */
    Header(Map<String, List<String>> fields) {
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            headers.put(e.getKey(), join(e.getValue(), ", "));
            if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
                setCookie = setCookie.isEmpty() ? join(e.getValue(), "; ")
                        : setCookie + "; " + join(e.getValue(), "; ");
            }
        }
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /** The response's Set-Cookie values joined, "" when it set none. */
    public String getSetCookie() {
        return setCookie;
    }

    private static String join(List<String> values, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(v);
        }
        return sb.toString();
    }
}
