// The project's replacement of the unpublished com.futils framework.
package com.futils.net.common;

/** A running request, as returned by FActivity/FFragment.request and HttpUtils.request; the app only holds it. */
public interface Call {
}
