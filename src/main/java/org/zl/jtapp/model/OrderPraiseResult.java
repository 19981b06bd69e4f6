/*
 * Holds one ordered product line as private state behind a getter and a setter for each field, so
 * callers read and fill it only through these accessors. Field names keep their snake_case
 * spelling, so a reflection-based mapper with no renaming rules matches them key for key.
 * Implementing Serializable lets an instance go through Java serialization with every field
 * written, because none is transient.
 */
package org.zl.jtapp.model;

import java.io.Serializable;

public class OrderPraiseResult implements Serializable {
    
    
    /**
     * Fixed stream version. Java serialization compares this value on read, so keeping it constant
     * lets data written before a field change still load. Changing it makes older serialized
     * instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4316207138606713633L;
    
    private int buy_num;
    private long id;
    private String image_ids;
    private String level;
    private String name;
    private long order_id;
    /**
     * Price is stored as a whole int. RefundCommentBean carries the same set of fields with a
     * double price, so copying from that class into this one needs an explicit cast that drops the
     * fraction; for example, 12.5 becomes 12.
     */
    private int price;
    private String product_addr;
    private long product_id;
    private long product_sku_id;
    private int refund_status;
    /**
     * seller_id is text while order_id, product_id and supplier_id are numbers, so comparing it
     * with a numeric id needs a conversion first.
     */
    private String seller_id;
    private String sku_items_value;
    private String small_image;
    private int status;
    private long supplier_id;
    
    
    public int getBuy_num() {
        return buy_num;
    }
    
    
    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }
    
    
    public long getId() {
        return id;
    }
    
    
    public void setId(long id) {
        this.id = id;
    }
    
    
    public String getImage_ids() {
        return image_ids;
    }
    
    
    public void setImage_ids(String image_ids) {
        this.image_ids = image_ids;
    }
    
    
    public String getLevel() {
        return level;
    }
    
    
    public void setLevel(String level) {
        this.level = level;
    }
    
    
    public String getName() {
        return name;
    }
    
    
    public void setName(String name) {
        this.name = name;
    }
    
    
    public long getOrder_id() {
        return order_id;
    }
    
    
    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }
    
    
    public int getPrice() {
        return price;
    }
    
    
    public void setPrice(int price) {
        this.price = price;
    }
    
    
    public String getProduct_addr() {
        return product_addr;
    }
    
    
    public void setProduct_addr(String product_addr) {
        this.product_addr = product_addr;
    }
    
    
    public long getProduct_id() {
        return product_id;
    }
    
    
    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }
    
    
    public long getProduct_sku_id() {
        return product_sku_id;
    }
    
    
    public void setProduct_sku_id(long product_sku_id) {
        this.product_sku_id = product_sku_id;
    }
    
    
    public int getRefund_status() {
        return refund_status;
    }
    
    
    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }
    
    
    public String getSeller_id() {
        return seller_id;
    }
    
    
    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }
    
    
    public String getSku_items_value() {
        return sku_items_value;
    }
    
    
    public void setSku_items_value(String sku_items_value) {
        this.sku_items_value = sku_items_value;
    }
    
    
    public String getSmall_image() {
        return small_image;
    }
    
    
    public void setSmall_image(String small_image) {
        this.small_image = small_image;
    }
    
    
    public int getStatus() {
        return status;
    }
    
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    
    public long getSupplier_id() {
        return supplier_id;
    }
    
    
    public void setSupplier_id(long supplier_id) {
        this.supplier_id = supplier_id;
    }
}
