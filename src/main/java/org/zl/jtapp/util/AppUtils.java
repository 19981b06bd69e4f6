/*
 * Static helpers that read the running app's own package metadata through PackageManager and check
 * the external storage state. Each package query looks up the app's own package name, and the
 * NameNotFoundException catch only logs. After that, the method returns its default: null for the
 * two string getters and 0 for the version code. The private constructor throws, so the class is
 * used only through its static methods.
 */
package org.zl.jtapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

public class AppUtils {
    /**
     * Throws even when reached through reflection, so no instance can ever exist.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取App的名称
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        PackageManager pm;
        String appName = null;
        try {
            pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // labelRes is a string resource id, so the name is resolved through the app's
            // resources and follows the current locale.
            int labelRes = pi.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取version name
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        PackageManager pm;
        String versionName = null;
        try {
            pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断SDCARD是否存在
     *
     * @return
     */
    public static boolean isExitsSdcard() {
        String SDCARD = Environment.getExternalStorageState();
        // True only when the state is exactly MEDIA_MOUNTED, so a read-only mount
        // (MEDIA_MOUNTED_READ_ONLY) counts as absent.
        return (SDCARD.equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * get versioncode
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        int verCode = 0;
        PackageManager pi;
        try {
            pi = context.getPackageManager();
            PackageInfo pinfo = pi.getPackageInfo(context.getPackageName(), 0);
            // The 0 default set above is returned only when the package lookup fails.
            verCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

}
