package com.zhy.m.permission;

/**
 * Stand-in for the MPermissions library: routes a permission answer for a request code to the
 * source's annotated methods. One implementation per class, named Source$$PermissionProxy.
 */
public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
