/*
 * Maps one page of comments: page number and size, total count, page count, and the rows in datas.
 * Each Comment carries its scores, text, image ids, author and product ids, and a list of score
 * results.
 */
package org.zl.jtapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentList {

	@SerializedName("page_no")
    public int pageNo;
    @SerializedName("page_size")
    public int pageSize;
    @SerializedName("total_num")
    public int totalNum;
    @SerializedName("total_page")
    public int totalPage;
    /**
     * Gson leaves datas null when the key is absent and gives an empty list for an empty array, so
     * callers should handle both.
     */
    @SerializedName("datas")
    public List<Comment> datas;

    public static class Comment {
    	@SerializedName("id")
    	public long id;
    	@SerializedName("score")
        public int score;
    	@SerializedName("service_score")
        public int serviceScore;
    	@SerializedName("desc_score")
        public int descScore;
    	@SerializedName("logistics_score")
        public int logisticsScore;
    	@SerializedName("content")
        public String content;
    	/**
    	 * Bound from a JSON array of strings, whereas the cart and order beans hold image_ids as a
    	 * single string.
    	 */
    	@SerializedName("image_ids")
        public List<String> imageIds;
    	@SerializedName("status")
        public int status;
    	@SerializedName("zan_num")
        public int zanNum;
    	@SerializedName("seller_id")
        public long sellerId;
    	@SerializedName("product_sku_id")
        public long productSkuId;
    	@SerializedName("product_id")
        public long productId;
    	@SerializedName("order_product_id")
        public long orderProductId;
    	@SerializedName("result_type")
        public int resultType;
    	/**
    	 * Each entry holds only an int result; its meaning is not defined in this class.
    	 */
    	@SerializedName("scoreList")
        public List<ScoreListBean> scoreList;
    	@SerializedName("member_id")
        public long memberId;
    	@SerializedName("head_img")
        public String headImg;
    	@SerializedName("member_name")
        public String memberName;
    	/**
    	 * A String here, unlike the long create_time in other beans, so the value is kept as sent
    	 * rather than as a number.
    	 */
    	@SerializedName("create_time")
        public String createTime;
    	@SerializedName("sku_name")
		public String skuName;

        public static class ScoreListBean {
        	@SerializedName("result")
            public int result;
        }
    }
}
