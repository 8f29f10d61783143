// Stand-in for the com.zhy.m.permission library (MPermissions), which no registry serves.
package com.zhy.m.permission;

/** Implemented by the committed {@code Xxx$$PermissionProxy} class of each activity. */
public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
