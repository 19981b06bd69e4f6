package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK (a native map renderer that is not rebuilt here): the SDK start-up
 * call. The stand-in map needs no native setup, so there is nothing to start.
 */
public final class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
