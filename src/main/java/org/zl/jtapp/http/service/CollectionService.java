/*
 * Retrofit declarations to collect a product or cancel it, each posting a RequestBody and emitting
 * a String BaseResult Observable.
 */
package org.zl.jtapp.http.service;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CollectionService {

    //收藏商品
    @POST("/app/collect/collectGoods")
    Observable<BaseResult<String>> collectionProduct(@Body RequestBody body);

    //删除收藏商品
    @POST("/app/collect/cancelCollect")
    Observable<BaseResult<String>> delCollection(@Body RequestBody body);
}
