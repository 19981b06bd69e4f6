/*
 * Returns the device brand string that the platform reports in Build.
 */
package org.zl.jtapp.util;

import android.os.Build;

/**
 * Device information.
 */
public class SystemUtil {

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
