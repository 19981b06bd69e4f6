package org.zl.jtapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of orders. DatasBean and ProductListBean travel as Serializable intent extras.
 */
public class OrderResult extends PageResult<OrderResult.DatasBean> {

    /**
     * status: 0 待付款, 2 待发货, 3 待收货, 4 待评价, 5 已取消. is_cancel 1 shows the cancel button.
     */
    public static class DatasBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private long   id;
        private String pay_order_id;
        private String seller_id;
        private String seller_name;
        private int    status;
        private int    is_cancel;
        private String create_time;
        private double total_money;
        private double total_fee;
        private String receive_name;
        private String receive_mobile;
        private String receive_addr;
        private List<ProductListBean> product_list;

        public long getId() {
            return id;
        }

        public String getPay_order_id() {
            return pay_order_id;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public int getStatus() {
            return status;
        }

        public int getIs_cancel() {
            return is_cancel;
        }

        public String getCreate_time() {
            return create_time;
        }

        public double getTotal_money() {
            return total_money;
        }

        public double getTotal_fee() {
            return total_fee;
        }

        public String getReceive_name() {
            return receive_name;
        }

        public String getReceive_mobile() {
            return receive_mobile;
        }

        public String getReceive_addr() {
            return receive_addr;
        }

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        /**
         * An order line has the same keys as RefundCommentBean; id is the order-product id,
         * status 0 means not yet commented and refund_status 0 means no refund applied.
         */
        public static class ProductListBean extends RefundCommentBean {

            private static final long serialVersionUID = 1L;
        }
    }
}
