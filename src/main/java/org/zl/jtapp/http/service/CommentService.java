/*
 * Retrofit declaration fetching a product's comments as a CommentList from a caller-built
 * RequestBody.
 */
package org.zl.jtapp.http.service;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.CommentList;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommentService {

    @POST("/app/comment/searchAll")
    Observable<BaseResult<CommentList>> getProductComments(@Body RequestBody body);

}
