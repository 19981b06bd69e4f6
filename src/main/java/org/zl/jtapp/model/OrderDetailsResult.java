/*
 * A Gson target for one order's details. It holds order-level fields, the receiver's address parts
 * and a list of order lines. Each field is filled by name from the matching JSON key. Numbers
 * default to 0 and strings and lists default to null when their key is absent. The screen gets the
 * lines from getProduct_list.
 */
package org.zl.jtapp.model;

import java.util.List;

/**
 * One order with its receiver and products. status: 1 待分配, 2 待接单, 3 配送中, 4 已送达, 5 已取消.
 * lat and lon are text, empty when the order has no position.
 */
public class OrderDetailsResult {

    private long   id;
    /**
     * An absent status reads 0, which matches none of the listed states.
     */
    private int    status;
    private String create_time;
    private String detail_create_time;
    private String remark;
    private String seller_name;
    /**
     * total_fee and total_money are doubles, while big_price stays text for display.
     */
    private double total_fee;
    private double total_money;
    private String big_price;
    private String receive_name;
    private String receive_mobile;
    private String receive_province;
    private String receive_city;
    private String receive_area;
    private String receive_addr;
    /**
     * lat and lon must be parsed before map use. Double.parseDouble on the empty string throws
     * NumberFormatException, so test for empty first.
     */
    private String lat;
    private String lon;
    /**
     * Null when the key is absent. Check it before showing lines.
     */
    private List<ProductListBean> product_list;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDetail_create_time() {
        return detail_create_time;
    }

    public String getRemark() {
        return remark;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public double getTotal_money() {
        return total_money;
    }

    public String getBig_price() {
        return big_price;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public String getReceive_mobile() {
        return receive_mobile;
    }

    public String getReceive_province() {
        return receive_province;
    }

    public String getReceive_city() {
        return receive_city;
    }

    public String getReceive_area() {
        return receive_area;
    }

    public String getReceive_addr() {
        return receive_addr;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    /**
     * An order line, keyed like RefundCommentBean; the details screen reads name,
     * sku_items_value, price and buy_num.
     */
    public static class ProductListBean extends RefundCommentBean {

        private static final long serialVersionUID = 1L;
    }
}
