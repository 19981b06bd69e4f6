/*
 * A Gson target for one page of refund records. It reuses PageResult for the page count and the
 * DatasBean rows, and fills each field by its JSON key.
 */
package org.zl.jtapp.model;

/**
 * One page of refund records.
 */
public class ReturnResult extends PageResult<ReturnResult.DatasBean> {

    public static class DatasBean {

        /**
         * id is a long and reads 0 if the key is missing.
         */
        private long   id;
        private String name;
        private String product_image_ids;
        /**
         * A double, not text, unlike the price fields in the product models.
         */
        private double refund_money;
        private int    refund_num;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProduct_image_ids() {
            return product_image_ids;
        }

        public double getRefund_money() {
            return refund_money;
        }

        public int getRefund_num() {
            return refund_num;
        }
    }
}
