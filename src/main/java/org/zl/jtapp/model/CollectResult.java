/*
 * Describes one page of a user's collected products; the paging fields come from PageResult and
 * each entry is a DatasBean.
 */
package org.zl.jtapp.model;

/**
 * One page of collected products. ls_price is text because it is shown as sent.
 */
public class CollectResult extends PageResult<CollectResult.DatasBean> {

    public static class DatasBean {

        /**
         * Read-only fields filled by Gson, which matches them to JSON keys by name, so the
         * snake_case names must stay as they are.
         */
        private long   product_id;
        private long   product_sku_id;
        private String name;
        private String small_image;
        private int    sale_num;
        private String ls_price;
        private String base_price;

        public long getProduct_id() {
            return product_id;
        }

        public long getProduct_sku_id() {
            return product_sku_id;
        }

        public String getName() {
            return name;
        }

        public String getSmall_image() {
            return small_image;
        }

        public int getSale_num() {
            return sale_num;
        }

        public String getLs_price() {
            return ls_price;
        }

        public String getBase_price() {
            return base_price;
        }
    }
}
