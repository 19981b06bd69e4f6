/*
 * Creates one OkHttpClient when the class loads and hands the same instance to every caller, so
 * they share its connection pool.
 */
package org.zl.jtapp.http;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that all requests share.
 */
public class OKHttpUtil {

    private static final OKHttpUtil instance = new OKHttpUtil();

    private final OkHttpClient client = new OkHttpClient();

    private OKHttpUtil() {
    }

    public static OKHttpUtil getUtil() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
