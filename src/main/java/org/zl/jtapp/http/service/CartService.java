/*
 * Retrofit declarations for cart changes: adding items, changing quantity or variant, removing one
 * item or the checked ones, toggling selection singly or all, and fetching the checked items for
 * checkout, each posting a RequestBody and emitting a BaseResult Observable.
 */
package org.zl.jtapp.http.service;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.DeleteCartResult;
import org.zl.jtapp.model.ProductPreBuyResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * addToCart yields an Integer and delCartSingle a DeleteCartResult; the other changes return only
 * a String.
 */
public interface CartService {
    //加入购物车
    @POST("/app/cart/add")
    Observable<BaseResult<Integer>> addToCart(@Body RequestBody body);

    //修改购物车商品的数量
    @POST("/app/cart/number")
    Observable<BaseResult<String>> changeCartNum(@Body RequestBody body);

    //修改购物车的商品型号
    @POST("/app/cart/update")
    Observable<BaseResult<String>> changeSku(@Body RequestBody body);

    //单个删除购物车里的商品
    @POST("/app/cart/delete")
    Observable<BaseResult<DeleteCartResult>> delCartSingle(@Body RequestBody body);

    //批量删除
    @POST("/app/cart/batchRemove")
    Observable<BaseResult<String>> delCheck(@Body RequestBody body);

    //改变选中状态的商品
    @POST("/app/cart/check")
    Observable<BaseResult<String>> singleCheck(@Body RequestBody body);

    //全选
    @POST("/app/cart/checkAll")
    Observable<BaseResult<String>> allCheck(@Body RequestBody body);

    //点击去结算，获取购买选择的商品
    @POST("/app/cart/toPay")
    Observable<BaseResult<ProductPreBuyResult>> toPay(@Body RequestBody body);
}
