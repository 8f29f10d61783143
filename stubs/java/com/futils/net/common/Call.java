// The project's replacement of the unpublished com.futils framework (see ../shared/futils.md).
package com.futils.net.common;

/** A running request, as returned by FActivity/FFragment.request and HttpUtils.request. */
public interface Call {
    /** Stops the request; its listener is then not called. */
    void cancel();

    boolean isCanceled();
}
