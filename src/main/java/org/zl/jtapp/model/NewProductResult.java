/*
 * A Gson target for a product search answer. The page sits one level down, under page_data.
 * PageDataBean reuses PageResult for total_page and datas, with each row as a DatasBean. Fields
 * are matched to JSON keys by name and fall back to 0 or null when a key is absent.
 */
package org.zl.jtapp.model;

/**
 * A product search result: one page under page_data. Prices are text as sent.
 */
public class NewProductResult {

    /**
     * Null if the answer has no page_data, so check it before calling getDatas.
     */
    private PageDataBean page_data;

    public PageDataBean getPage_data() {
        return page_data;
    }

    /**
     * Inheriting PageResult means total_page and datas are read from inside page_data, not from
     * the top level.
     */
    public static class PageDataBean extends PageResult<PageDataBean.DatasBean> {

        /**
         * The key here is "storage", unlike ProductInfo's "storge".
         */
        public static class DatasBean {

            private long   id;
            private long   sku_id;
            /**
             * seller_id is text while id and sku_id are longs, so compare it as a String.
             */
            private String seller_id;
            private String name;
            private String sub_name;
            private String update_time;
            /**
             * min_num reads 0 when the key is missing.
             */
            private int    min_num;
            private String small_image;
            private String product_addr;
            private String storage;
            /**
             * Both prices are Strings and must be parsed before any arithmetic.
             */
            private String ls_price;
            private String base_price;

            public long getId() {
                return id;
            }

            public long getSku_id() {
                return sku_id;
            }

            public String getSeller_id() {
                return seller_id;
            }

            public String getName() {
                return name;
            }

            public String getSub_name() {
                return sub_name;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public int getMin_num() {
                return min_num;
            }

            public String getSmall_image() {
                return small_image;
            }

            public String getProduct_addr() {
                return product_addr;
            }

            public String getStorage() {
                return storage;
            }

            public String getLs_price() {
                return ls_price;
            }

            public String getBase_price() {
                return base_price;
            }
        }
    }
}
