package org.zl.jtapp.util;

/**
 * Phone number checks.
 */
public class PhoneUtils {

    /**
     * 11 digits starting with 1.
     */
    public static boolean newPhoneValidation(String phone) {
        return phone.matches("1\\d{10}");
    }
}
