/*
 * Retrofit declarations for city selection: all cities, hot cities, the default city and recording
 * the chosen city, each posting a RequestBody and emitting a BaseResult Observable.
 */
package org.zl.jtapp.http.service;

import java.util.List;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.CityBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CityService {

    @POST("/app/city/getCity")
    Observable<BaseResult<List<CityBean>>> getAllCity(@Body RequestBody body);

    /**
     * Hot and default cities use the nested CityBean.CityListBean type rather than CityBean.
     */
    @POST("/app/city/getHotCity")
    Observable<BaseResult<List<CityBean.CityListBean>>> getHotCity(@Body RequestBody body);

    @POST("/app/city/getDefaultCity")
    Observable<BaseResult<CityBean.CityListBean>> getDefaultCity(@Body RequestBody body);

    @POST("/app/city/chooseCity")
    Observable<BaseResult<String>> chooseCity(@Body RequestBody body);

}
