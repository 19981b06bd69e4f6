/*
 * Holds a buy-now result: a ckeys string plus an order tree. The tree runs from an address id and
 * totals, to seller groups, to product rows within each group. Every class in the tree implements
 * Serializable, so the whole result can be written with Java serialization, for example as an
 * Intent extra. The getters and setters only store and return fields.
 */
package org.zl.jtapp.model;

import java.io.Serializable;
import java.util.List;

public class BuyNowResult implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized BuyNowResult data readable after
     * compatible class changes. Changing it makes those old streams fail to deserialize.
     */
    private static final long serialVersionUID = -461353746811308822L;

    /**
     * Stored as one string exactly as set; nothing in this class splits or checks it.
     */
    private String ckeys;
    private OrderVOBean orderVO;

    /**
     * Returns null until setCkeys or deserialization has filled it.
     */
    public String getCkeys() {
        return ckeys;
    }

    public void setCkeys(String ckeys) {
        this.ckeys = ckeys;
    }

    /**
     * Returns null if never set, so code walking the order tree must check each level before going
     * deeper.
     */
    public OrderVOBean getOrderVO() {
        return orderVO;
    }

    public void setOrderVO(OrderVOBean orderVO) {
        this.orderVO = orderVO;
    }

    /**
     * Order summary. Java serialization stores fields by name, so renaming one of these snake_case
     * fields leaves it at its default when old serialized data is read.
     */
    public static class OrderVOBean implements Serializable {
        private String addr_id;
        /**
         * The totals are ints and hold only whole numbers.
         */
        private int total_fee;
        private int total_money;
        private int total_num;
        /**
         * At runtime the list must be a serializable implementation such as ArrayList, or writing
         * the object throws NotSerializableException.
         */
        private List<SellerGroupListBean> seller_group_list;

        public String getAddr_id() {
            return addr_id;
        }

        public void setAddr_id(String addr_id) {
            this.addr_id = addr_id;
        }

        public int getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(int total_fee) {
            this.total_fee = total_fee;
        }

        public int getTotal_money() {
            return total_money;
        }

        public void setTotal_money(int total_money) {
            this.total_money = total_money;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public List<SellerGroupListBean> getSeller_group_list() {
            return seller_group_list;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * getSeller_group_list.
         */
        public void setSeller_group_list(List<SellerGroupListBean> seller_group_list) {
            this.seller_group_list = seller_group_list;
        }

        /**
         * One seller's part of the order: the group fee and total plus that seller's product rows
         * in pro_list.
         */
        public static class SellerGroupListBean implements Serializable {
            private int group_fee;
            private int group_total_money;
            private String seller_id;
            private String seller_name;
            private List<ProListBean> pro_list;

            public int getGroup_fee() {
                return group_fee;
            }

            public void setGroup_fee(int group_fee) {
                this.group_fee = group_fee;
            }

            public int getGroup_total_money() {
                return group_total_money;
            }

            public void setGroup_total_money(int group_total_money) {
                this.group_total_money = group_total_money;
            }

            public String getSeller_id() {
                return seller_id;
            }

            public void setSeller_id(String seller_id) {
                this.seller_id = seller_id;
            }

            public String getSeller_name() {
                return seller_name;
            }

            public void setSeller_name(String seller_name) {
                this.seller_name = seller_name;
            }

            public List<ProListBean> getPro_list() {
                return pro_list;
            }

            /**
             * Stores the given list reference, not a copy.
             */
            public void setPro_list(List<ProListBean> pro_list) {
                this.pro_list = pro_list;
            }

            /**
             * One purchased product row. product_id, product_sku_id and supplier_id are longs
             * while city_id is a String. price is an int while transaction_price is a String, so
             * the two prices of a row cannot be compared without parsing.
             */
            public static class ProListBean implements Serializable {
                private int buy_num;
                private String city_id;
                private String image_ids;
                private String level;
                private String name;
                private int price;
                private String product_addr;
                private long product_id;
                private long product_sku_id;
                private int same_product_total;
                private String sku_items_value;
                private String small_image;
                private int status;
                private int stock_num;
                private long supplier_id;
                private String transaction_price;

                public int getBuy_num() {
                    return buy_num;
                }

                /**
                 * No range check: a negative or zero count is stored as given.
                 */
                public void setBuy_num(int buy_num) {
                    this.buy_num = buy_num;
                }

                public String getCity_id() {
                    return city_id;
                }

                public void setCity_id(String city_id) {
                    this.city_id = city_id;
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

                public int getSame_product_total() {
                    return same_product_total;
                }

                public void setSame_product_total(int same_product_total) {
                    this.same_product_total = same_product_total;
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

                public int getStock_num() {
                    return stock_num;
                }

                /**
                 * Stores any int, including negatives, without checking it against buy_num.
                 */
                public void setStock_num(int stock_num) {
                    this.stock_num = stock_num;
                }

                public long getSupplier_id() {
                    return supplier_id;
                }

                public void setSupplier_id(long supplier_id) {
                    this.supplier_id = supplier_id;
                }

                public String getTransaction_price() {
                    return transaction_price;
                }

                public void setTransaction_price(String transaction_price) {
                    this.transaction_price = transaction_price;
                }
            }
        }
    }
}
