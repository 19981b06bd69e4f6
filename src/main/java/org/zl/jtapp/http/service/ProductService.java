/*
 * Retrofit declarations for product pages: hot search keywords, product detail, the seller's other
 * recommended products and buy-now pre-order data, each posting a RequestBody and emitting a
 * BaseResult Observable.
 */
package org.zl.jtapp.http.service;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.HotSearchResult;
import org.zl.jtapp.model.ProductInfo;
import org.zl.jtapp.model.ProductPreBuyResult;
import org.zl.jtapp.model.ProductRecommendInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * buyNow posts to a cart path and returns the same ProductPreBuyResult as CartService.toPay, so
 * both checkout entries yield one result type.
 */
public interface ProductService {

    //获取热搜
    @POST("/app/productSearch/searchKeyword")
    Observable<BaseResult<HotSearchResult>> hotSearch(@Body RequestBody body);

    //获取商品信息
    @POST("/app/product/detail")
    Observable<BaseResult<ProductInfo>> productInfo(@Body RequestBody body);

    //获取该商家的推荐商品，除了该商品其他
    @POST("/app/product/searchSellerRecommend")
    Observable<BaseResult<ProductRecommendInfo>> getRecommendProduct(@Body RequestBody body);

    //点击立即购买，获取送单时的数据
    @POST("/app/cart/buyNow")
    Observable<BaseResult<ProductPreBuyResult>> buyNow(@Body RequestBody body);

}
