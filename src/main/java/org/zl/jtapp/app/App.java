package org.zl.jtapp.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.baidu.mapapi.SDKInitializer;

import org.zl.jtapp.util.SPUtils;

/**
 * Application: keeps the application context and initialises the database and map SDKs.
 */
public class App extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ActiveAndroid.initialize(this);
        SDKInitializer.initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Logged in while a non-empty token is stored. Logging out writes "" to the key.
     */
    public static boolean getLoginState() {
        return !TextUtils.isEmpty((String) SPUtils.get(appContext, "user_token", ""));
    }
}
