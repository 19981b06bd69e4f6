/*
 * Maps the shopping-cart response: cart totals, then seller groups, each with product rows, and
 * for each row a list of selectable SKUs. Gson @SerializedName ties each camelCase field to its
 * snake_case key. The only logic is ProListBean.getStatus, which turns status and stockNum into a
 * display message.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartListData {

	@SerializedName("total_amount")
    public double totalAmount;
    @SerializedName("total_num")
    public int totalNum;
    @SerializedName("total_pf_amount")
    public int totalPfAmount;
    @SerializedName("seller_group_list")
    public List<SellerGroupListBean> sellerGroupList;

    public static class SellerGroupListBean {
		@SerializedName("seller_id")
        public String sellerId;
        @SerializedName("seller_name")
        public String sellerName;
        @SerializedName("pro_list")
        public List<ProListBean> proList;
        /**
         * An int, not a boolean, so the JSON must carry a number here; a JSON true or false fails
         * to bind to it.
         */
        @SerializedName("checkedAll")
        public int checkedAll;

        public static class ProListBean {
	        @SerializedName("ckey")
	        public String ckey;
	        @SerializedName("client_id")
	        public String clientId;
	        /**
	         * In this class the product and SKU ids are Strings, while the order beans hold them
	         * as longs.
	         */
	        @SerializedName("product_id")
        	public String productId;
            @SerializedName("product_name")
            public String productName;
            @SerializedName("product_sku_id")
            public String productSkuId;
            @SerializedName("product_sku_name")
            public String productSkuName;
            @SerializedName("image_ids")
            public String imageIds;
            @SerializedName("city_id")
            public String cityId;
            @SerializedName("level")
            public String level;
            @SerializedName("seller_id")
            public String sellerId;
            @SerializedName("supplier_id")
            public String supplierId;
            @SerializedName("status")
            public int status;
            @SerializedName("stock_num")
            public int stockNum;
            @SerializedName("buy_num")
            public int buyNum;
            @SerializedName("product_addr")
            public String productAddr;
            @SerializedName("pf_price")
            public double pfPrice;
            @SerializedName("ls_price")
            public double lsPrice;
			@SerializedName("sku_image")
        	public String skuImage;
			@SerializedName("transaction_price")
        	public double transactionPrice;
			@SerializedName("same_product_price")
        	public double sameProductPrice;
			@SerializedName("base_price")
        	public double basePrice;
			@SerializedName("price")
        	public double price;// 价格
			@SerializedName("checked")
        	public int checked;
			@SerializedName("skuList")
			public List<SkuListBean> skuList;
			/**
			 * The field name already matches the JSON key, so the annotation only makes the
			 * binding explicit.
			 */
			@SerializedName("min_num")
			public int min_num;

            /**
             * Checks status before stock, so a row with status 0 and stockNum 0 gets only the
             * first message. When neither check matches it returns "", never null. Example: status
             * 1, stockNum 0 returns the second message; status 1, stockNum 5 returns "".
             */
            public String getStatus() {
                if (status == 0) {
                    return "\u8be5\u5546\u54c1\u5df2\u4e0b\u67b6";
                }

                if (stockNum == 0) {
                    return "\u8be5\u5546\u54c1\u5df2\u65e0\u5e93\u5b58";
                }

                return "";
            }

			public static class SkuListBean {
				@SerializedName("id")
				public String id;
				@SerializedName("sku_image")
				public String skuImage;
				/**
				 * The SKU's pfPrice is a String while the row's pfPrice is a double, so comparing
				 * them needs parsing.
				 */
				@SerializedName("pf_price")
				public String pfPrice;
				@SerializedName("sku_items_value")
				public String skuItemsValue;
				@SerializedName("sku_item_1")
				public String skuItem1;
				@SerializedName("sku_item_2")
				public String skuItem2;
				@SerializedName("sku_item_3")
				public String skuItem3;
			}
        }
    }
}
