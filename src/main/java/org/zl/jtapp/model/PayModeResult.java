package org.zl.jtapp.model;

/**
 * Answer to the pay-mode query. Nothing reads it.
 */
public class PayModeResult {
}
