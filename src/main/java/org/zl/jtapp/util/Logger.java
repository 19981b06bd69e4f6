/*
 * Thin wrapper over android.util.Log that drops null messages and logs only while the public
 * isDebug flag is true. The one-argument overloads use the fixed tag "Logger". The two-argument
 * overloads take a caller-supplied tag that shadows that constant.
 */
package org.zl.jtapp.util;

import android.util.Log;

public class Logger {
    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Public and mutable, so setting it to false at runtime silences every method here.
     */
    public static boolean isDebug = true;
    private static final String TAG = "Logger";

    public static void i(String msg) {
        if (msg == null) return;
        if (isDebug) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (msg == null) return;
        if (isDebug) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (msg == null) return;
        if (isDebug) Log.e(TAG, msg);


    }

    public static void v(String msg) {
        if (msg == null) return;
        if (isDebug) Log.v(TAG, msg);
    }


    /**
     * The TAG parameter shadows the class constant, so the caller's tag is the one logged.
     */
    public static void i(String TAG, String msg) {
        if (msg == null) return;
        if (isDebug) Log.i(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        if (msg == null) return;
        if (isDebug) Log.d(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        if (msg == null) return;
        if (isDebug) Log.e(TAG, msg);
    }

    public static void v(String TAG, String msg) {
        if (msg == null) return;
        if (isDebug) Log.v(TAG, msg);
    }

}
