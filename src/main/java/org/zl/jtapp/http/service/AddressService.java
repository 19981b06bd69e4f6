/*
 * Retrofit declarations for area lookup and the address list, detail, save-or-update and delete
 * calls; each posts a caller-built RequestBody and emits the BaseResult-wrapped response as an
 * RxJava Observable that sends the request only when subscribed.
 */
package org.zl.jtapp.http.service;

import java.util.List;

import okhttp3.RequestBody;

import org.zl.jtapp.model.AddressBean;
import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.ProvinceBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AddressService {

    //获取地址
    @POST("/app/area/search")
    Observable<BaseResult<List<ProvinceBean>>> getAreaInfo(@Body RequestBody body);

    @POST("/app/address/search")
    Observable<BaseResult<List<AddressBean>>> getAddresList(@Body RequestBody body);

    //获取地址详情
    @POST("/app/address/find")
    Observable<BaseResult<AddressBean>> getAddressInfo(@Body RequestBody body);

    //保存或者修改地址
    @POST("/app/address/saveOrUpdate")
    Observable<BaseResult<String>> saveOrUpdateAddress(@Body RequestBody body);

    //删除地址
    @POST("/app/address/delete")
    Observable<BaseResult<String>> delAddress(@Body RequestBody body);

}
