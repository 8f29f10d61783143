// Stand-in for the Qiniu upload SDK: the served SDK reaches only Qiniu's own cloud, which these
// machines cannot reach, so files are kept in a local folder instead.
package com.qiniu.android.storage;

/** Upload options; the app always passes null. */
public final class UploadOptions {
}
