/*
 * Retrofit declarations for category browsing: top-level categories, a chosen category's content
 * and new products, each posting a RequestBody and emitting a BaseResult Observable.
 */
package org.zl.jtapp.http.service;

import java.util.List;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.NewProductResult;
import org.zl.jtapp.model.SortResult;
import org.zl.jtapp.model.SortSubResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * getNewProducts posts to the product keyword search path, not a category path.
 */
public interface SortService {
    //获取分类信息
    @POST("/app/category/firstCategory")
    Observable<BaseResult<List<SortResult>>> getCategory(@Body RequestBody body);

    //点击分类获取具体内容
    @POST("/app/category/choose")
    Observable<BaseResult<SortSubResponse>> getCategoryChose(@Body RequestBody body);

    //获取该分类的新产品
    @POST("/app/productSearch/keySearch")
    Observable<BaseResult<NewProductResult>> getNewProducts(@Body RequestBody body);

}
