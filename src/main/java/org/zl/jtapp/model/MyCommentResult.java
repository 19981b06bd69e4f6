/*
 * A Gson target for one page of the member's own comments. PageResult supplies total_page and
 * datas, with the rows typed as DatasBean. Gson fills fields by name from the JSON keys, so each
 * field name must match its key exactly. A key that is absent leaves the Java default: 0 for
 * numbers, null for strings and lists.
 */
package org.zl.jtapp.model;

import java.util.List;

/**
 * One page of the member's own comments. image_ids is a list of image URLs; big_price is text
 * shown as sent.
 */
public class MyCommentResult extends PageResult<MyCommentResult.DatasBean> {

    /**
     * Static so that Gson can build rows without an outer instance.
     */
    public static class DatasBean {

        private long         product_id;
        private long         product_sku_id;
        private String       head_img;
        private String       member_name;
        private String       content;
        /**
         * Null when the key is absent, so check it before iterating.
         */
        private List<String> image_ids;
        private String       create_time;
        private String       sku_name;
        private String       product_image;
        private String       product_name;
        private String       big_price;
        /**
         * An int. It reads 0 when the key is missing.
         */
        private int          desc_score;

        public long getProduct_id() {
            return product_id;
        }

        public long getProduct_sku_id() {
            return product_sku_id;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImage_ids() {
            return image_ids;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getSku_name() {
            return sku_name;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getBig_price() {
            return big_price;
        }

        public int getDesc_score() {
            return desc_score;
        }
    }
}
