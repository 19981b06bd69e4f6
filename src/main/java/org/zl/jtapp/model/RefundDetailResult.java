/*
 * A Gson target for one refund's details. Fields are filled by name from the JSON keys. Missing
 * numbers read 0 and missing text or lists read null.
 */
package org.zl.jtapp.model;

import java.util.List;

/**
 * One refund. product_image_ids is a single image URL, refund_image_ids a list of URLs.
 */
public class RefundDetailResult {

    private String       product_image_ids;
    private String       name;
    /**
     * Money is a double and the count is an int.
     */
    private double       refund_money;
    private int          refund_num;
    private String       status_name;
    private String       refund_desc;
    /**
     * Null when absent, so guard before loading images.
     */
    private List<String> refund_image_ids;

    public String getProduct_image_ids() {
        return product_image_ids;
    }

    public String getName() {
        return name;
    }

    public double getRefund_money() {
        return refund_money;
    }

    public int getRefund_num() {
        return refund_num;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getRefund_desc() {
        return refund_desc;
    }

    public List<String> getRefund_image_ids() {
        return refund_image_ids;
    }
}
