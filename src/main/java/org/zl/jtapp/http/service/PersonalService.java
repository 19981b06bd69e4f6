/*
 * Retrofit declarations for the member's personal lists: refund records, one refund's details,
 * collected products and the member's own comments, each posting a RequestBody and emitting a
 * BaseResult Observable.
 */
package org.zl.jtapp.http.service;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.CollectResult;
import org.zl.jtapp.model.MyCommentResult;
import org.zl.jtapp.model.RefundDetailResult;
import org.zl.jtapp.model.ReturnResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * refundDetails shares the /app/member/refund path group with OrderService.refundApply.
 */
public interface PersonalService {
    //查看退款记录
    @POST("/app/member/refund/searchRecord")
    Observable<BaseResult<ReturnResult>> refsuRecord(@Body RequestBody body);

    //退款详情
    @POST("/app/member/refund/find")
    Observable<BaseResult<RefundDetailResult>> refundDetails(@Body RequestBody body);

    //收藏列表
    @POST("/app/collect/search")
    Observable<BaseResult<CollectResult>> collectList(@Body RequestBody body);

    //我的评论列表
    @POST("/app/comment/searchMemberCommentList")
    Observable<BaseResult<MyCommentResult>> myCommentList(@Body RequestBody body);
}
