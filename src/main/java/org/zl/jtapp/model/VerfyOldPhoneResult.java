package org.zl.jtapp.model;

/**
 * Answer to the old-phone check. Only success matters; no member is read.
 */
public class VerfyOldPhoneResult {
}
