/*
 * Maps a product detail JSON object onto public fields through Gson's SerializedName keys, with
 * nested beans for the comments, the current SKU, the full SKU list and the SKU option groups. A
 * caller takes an entry from skuList and passes it to setSkuMap, which copies it into skuMap, so
 * later reads of skuMap show the chosen SKU. Gson reads by the annotation strings, not the Java
 * field names. Renaming a field is therefore harmless, but editing an annotation string stops that
 * value from being filled.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductInfo {


    @SerializedName("small_image")
    public String                      smallImage;
    @SerializedName("id")
    public long                        id;
    @SerializedName("city_id")
    public long                        cityId;
    /**
     * commentList and countComment come from separate keys, and nothing here ties countComment to
     * the size of commentList, so the two can differ.
     */
    @SerializedName("commentList")
    public List<CommentListBean>       commentList;
    @SerializedName("countComment")
    public int                         countComment;
    @SerializedName("create_time")
    public long                        createTime;
    @SerializedName("del_flag")
    public int                         delFlag;
    /**
     * imageIds is one raw string and imageList is a list from a different key; Gson fills each on
     * its own, and either may be null when its key is missing.
     */
    @SerializedName("image_ids")
    public String                      imageIds;
    @SerializedName("imageList")
    public List<String>                imageList;
    @SerializedName("is_collect")
    public String                      isCollect;
    @SerializedName("level")
    public String                      level;
    @SerializedName("max_unit")
    public String                      maxUnit;
    @SerializedName("min_unit")
    public String                      minUnit;
    @SerializedName("name")
    public String                      name;
    @SerializedName("product_addr")
    public String                      productAddr;
    @SerializedName("product_desc")
    public String                      productDesc;
    @SerializedName("seller_id")
    public long                        sellerId;
    @SerializedName("seq_num")
    public int                         seqNum;
    /**
     * Filled from the skuMap key when parsed, or left null when that key is absent. setSkuMap
     * overwrites its contents in place, so it must be non-null before that call.
     */
    @SerializedName("skuMap")
    public SkuMapBean                  skuMap;
    @SerializedName("status")
    public int                         status;
    /**
     * The JSON key is spelled storge and must stay so for Gson to fill storage. The value is kept
     * as a string, so any arithmetic on it needs parsing first.
     */
    @SerializedName("storge")
    public String                      storage;
    @SerializedName("supplier_id")
    public long                        supplierId;
    @SerializedName("supplier_name")
    public String                      supplierName;
    @SerializedName("seller_name")
    public String                      sellerName;
    @SerializedName("seller_img")
    public String                      sellerImg;
    @SerializedName("unit_convert_num")
    public int                         unitConvertNum;
    @SerializedName("update_time")
    public long                        updateTime;
    @SerializedName("brand_name")
    public String                      brandName;
    @SerializedName("category_name")
    public String                      categoryName;
    @SerializedName("sub_name")
    public String                      subName;
    @SerializedName("category_id")
    public long                        categoryId;
    @SerializedName("brand_id")
    public long                        brandId;
    @SerializedName("min_num")
    public int                         min_num;
    /**
     * Prices here and in the nested SKU beans are binary doubles, so sums can show rounding; for
     * example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    @SerializedName("base_price")
    public double                      basePrice;
    @SerializedName("base_unit")
    public String                      baseUnit;
    /**
     * Full set of SKUs for the product; any element can be passed to setSkuMap to become the
     * current skuMap.
     */
    @SerializedName("skuList")
    public List<SkuListBean>           skuList;
    @SerializedName("is_multi_spe")
    public int                         isMultiSpe;
    @SerializedName("sku_group_1")
    public String                      skuGroup1;
    @SerializedName("sku_items_1")
    public String                      skuItems1;
    @SerializedName("cart_num")
    public int                         cartNum;
    @SerializedName("sku_item_list")
    public List<SkuItemListBean>       skuItemList;
    
    
    /**
     * Copies the chosen SKU into the existing skuMap one field at a time instead of replacing the
     * reference, so code already holding skuMap sees the new values. It throws
     * NullPointerException when skuMap or the argument is null. realStockNum is not carried over
     * because SkuMapBean has no such field, so the current SKU keeps no real stock figure.
     */
    public void setSkuMap(SkuListBean skuListBean) {
        skuMap.skuItemsValue = skuListBean.skuItemsValue;
        skuMap.lsPrice = skuListBean.lsPrice;
        skuMap.saleNum = skuListBean.saleNum;
        skuMap._skuImage = skuListBean._skuImage;
        skuMap.barCode = skuListBean.barCode;
        skuMap.id = skuListBean.id;
        skuMap.pfPrice = skuListBean.pfPrice;
        skuMap.productId = skuListBean.productId;
        skuMap.realSaleNum = skuListBean.realSaleNum;
        skuMap.skuCode = skuListBean.skuCode;
        skuMap.skuImage = skuListBean.skuImage;
        skuMap.skuItem1 = skuListBean.skuItem1;
        skuMap.skuItem2 = skuListBean.skuItem2;
        skuMap.skuItem3 = skuListBean.skuItem3;
        skuMap.skuItemsValue = skuListBean.skuItemsValue;
        skuMap.smallImage = skuListBean.smallImage;
        skuMap.stockNum = skuListBean.stockNum;
        skuMap.updateTime = skuListBean.updateTime;
    }
    
    
    /**
     * One review from commentList. Unlike the outer product, its image_ids arrive as a JSON array
     * and map to a list, and its create_time is text rather than a number.
     */
    public static class CommentListBean {
        @SerializedName("seller_id")
        public long                sellerId;
        @SerializedName("score")
        public int                 score;
        /**
         * logisticsScore is a float, so it can hold fractions, while score, serviceScore and
         * descScore are whole numbers.
         */
        @SerializedName("logistics_score")
        public float               logisticsScore;
        @SerializedName("create_time")
        public String              createTime;
        @SerializedName("zan_num")
        public int                 zanNum;
        @SerializedName("service_score")
        public int                 serviceScore;
        @SerializedName("desc_score")
        public int                 descScore;
        @SerializedName("head_img")
        public String              headImg;
        @SerializedName("member_name")
        public String              memberName;
        @SerializedName("member_id")
        public long                memberId;
        @SerializedName("id")
        public long                id;
        @SerializedName("product_id")
        public long                productId;
        @SerializedName("content")
        public String              content;
        @SerializedName("result_type")
        public int                 resultType;
        @SerializedName("product_sku_id")
        public long                productSkuId;
        @SerializedName("sku_name")
        public String              skuName;
        @SerializedName("order_product_id")
        public long                orderProductId;
        @SerializedName("status")
        public int                 status;
        @SerializedName("image_ids")
        public List<String>        imageIds;
        @SerializedName("scoreList")
        public List<ScoreListBean> scoreList;
        
        
        /**
         * One entry of scoreList. Gson leaves result at 0 when the key is missing, so a missing
         * value reads the same as a sent 0.
         */
        public static class ScoreListBean {
            /**
             * result : 0
             */
            
            @SerializedName("result")
            public int result;
        }
    }
    
    /**
     * Shape of one SKU under the skuMap key. It mirrors SkuListBean field for field except
     * realStockNum, which is why setSkuMap can copy every one of its fields from a list entry.
     */
    public static class SkuMapBean {
        @SerializedName("ls_price")
        public double  lsPrice;
        @SerializedName("small_image")
        public String  smallImage;
        /**
         * _sku_image and sku_image are distinct JSON keys mapped to distinct fields; setSkuMap
         * copies both.
         */
        @SerializedName("_sku_image")
        public String  _skuImage;
        @SerializedName("stock_num")
        public int     stockNum;
        @SerializedName("sku_item_1")
        public String  skuItem1;
        @SerializedName("sku_item_3")
        public String  skuItem3;
        @SerializedName("sale_num")
        public int     saleNum;
        @SerializedName("pf_price")
        public double  pfPrice;
        @SerializedName("real_sale_num")
        public int     realSaleNum;
        @SerializedName("id")
        public long    id;
        @SerializedName("sku_code")
        public String  skuCode;
        @SerializedName("sku_item_2")
        public String  skuItem2;
        @SerializedName("update_time")
        public long    updateTime;
        @SerializedName("bar_code")
        public String  barCode;
        @SerializedName("product_id")
        public long    productId;
        @SerializedName("sku_image")
        public String  skuImage;
        @SerializedName("sku_items_value")
        public String  skuItemsValue;
    }
    
    /**
     * One selectable SKU from skuList. Its realStockNum, read from real_stock_num, is the one
     * value setSkuMap does not copy into skuMap.
     */
    public static class SkuListBean {
        @SerializedName("ls_price")
        public double  lsPrice;
        @SerializedName("small_image")
        public String  smallImage;
        @SerializedName("_sku_image")
        public String  _skuImage;
        @SerializedName("stock_num")
        public int     stockNum;
        @SerializedName("sku_item_1")
        public String  skuItem1;
        @SerializedName("sku_item_3")
        public String  skuItem3;
        @SerializedName("sale_num")
        public int     saleNum;
        @SerializedName("pf_price")
        public double  pfPrice;
        @SerializedName("real_sale_num")
        public int     realSaleNum;
        @SerializedName("id")
        public long    id;
        @SerializedName("sku_code")
        public String  skuCode;
        @SerializedName("sku_item_2")
        public String  skuItem2;
        @SerializedName("update_time")
        public long    updateTime;
        @SerializedName("bar_code")
        public String  barCode;
        @SerializedName("product_id")
        public long    productId;
        @SerializedName("sku_image")
        public String  skuImage;
        @SerializedName("sku_items_value")
        public String  skuItemsValue;
        @SerializedName("real_stock_num")
        public int     realStockNum;
    }
    
    /**
     * Holds one element of sku_item_list: two strings and an array of strings. Any missing key
     * leaves its field null.
     */
    public static class SkuItemListBean {
        /**
         * curr_item :
         * sku_group :
         * sku_items_list : ["","",""]
         */
        
        @SerializedName("curr_item")
        public String       currItem;
        @SerializedName("sku_group")
        public String       skuGroup;
        @SerializedName("sku_items_list")
        public List<String> skuItemsList;
    }
}
