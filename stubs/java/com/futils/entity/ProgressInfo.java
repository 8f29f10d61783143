// The project's replacement of the unpublished com.futils framework.
package com.futils.entity;

/** Progress of a download, in bytes. */
public class ProgressInfo {
    private final long current;
    private final long total;

    public ProgressInfo(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
