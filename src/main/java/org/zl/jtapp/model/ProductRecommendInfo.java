/*
 * Describes one page of recommended products: paging counters from the page keys plus product
 * entries in datas, each filled by Gson from the keys named in its annotations.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductRecommendInfo {
    
    
    @SerializedName("page_no")
    public int             pageNo;
    @SerializedName("total_page")
    public int             totalPage;
    @SerializedName("total_num")
    public int             totalNum;
    @SerializedName("page_size")
    public int             pageSize;
    @SerializedName("datas")
    public List<DatasBean> datas;
    /**
     * Declared with a wildcard element type, so Gson fills it with generic JSON values (maps,
     * lists, strings, doubles) rather than typed beans.
     */
    @SerializedName("list")
    public List<?>         list;
    
    
    /**
     * One recommended product, with its SKU id, SKU value text and two prices as doubles.
     */
    public static class DatasBean {
        @SerializedName("id")
        public long     id;
        @SerializedName("image_ids")
        public String   imageIds;
        @SerializedName("name")
        public String   name;
        @SerializedName("category_id")
        public long     categoryId;
        @SerializedName("sku_id")
        public long     skuId;
        @SerializedName("sku_items_value")
        public String   skuItemsValue;
        @SerializedName("sku_image")
        public String   skuImage;
        @SerializedName("base_price")
        public double basePrice;
        @SerializedName("ls_price")
        public double   lsPrice;
        @SerializedName("sale_num")
        public int      saleNum;
    }
}
