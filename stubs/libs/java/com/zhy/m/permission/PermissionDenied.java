package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the MPermissions library: marks the method to call when the permissions asked
 * with this request code are denied. The matching Foo$$PermissionProxy class makes the call.
 */
@Target(ElementType.METHOD)
public @interface PermissionDenied {

    int value();
}
