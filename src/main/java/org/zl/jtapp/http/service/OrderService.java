/*
 * Retrofit declarations for the order lifecycle: creating an order, listing orders, viewing
 * logistics and details, reordering, loading refund info, confirming receipt, commenting and
 * applying for a refund. Each posts a caller-built RequestBody and emits a BaseResult as an
 * Observable that sends the request when subscribed.
 */
package org.zl.jtapp.http.service;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.CreateOrderAgainResult;
import org.zl.jtapp.model.OrderDetailsResult;
import org.zl.jtapp.model.OrderResult;
import org.zl.jtapp.model.RefundCommentBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * getOrderList and checkLogistics share the OrderResult payload; creation, confirmation,
 * commenting and refund application return only a String, and creation and confirmation use
 * /app/order paths rather than /app/member/order.
 */
public interface OrderService {
    //创建订单
    @POST("/app/order/createOrder")
    Observable<BaseResult<String>> submitOrder(@Body RequestBody body);

    //订单列表
    @POST("/app/member/order/searchOrder")
    Observable<BaseResult<OrderResult>> getOrderList(@Body RequestBody body);

    //查看物流
    @POST("/app/member/order/searchLogistics")
    Observable<BaseResult<OrderResult>> checkLogistics(@Body RequestBody body);

    //查看详情
    @POST("/app/member/order/findLogisticsOrDetail")
    Observable<BaseResult<OrderDetailsResult>> orderDetails(@Body RequestBody body);
    //再来一单
    @POST("/app/member/order/orderAgain")
    Observable<BaseResult<CreateOrderAgainResult>> createOrderAgain(@Body RequestBody body);
    //获取退款订单的详细信息
    @POST("/app/member/order/find")
    Observable<BaseResult<RefundCommentBean>> refundCommentFind(@Body RequestBody body);



    /**
     * 确认收货
     */
    @POST("/app/order/updateStatus")
    Observable<BaseResult<String>> affirmOrder(@Body RequestBody body);

    /**
     * 订单评论
     */
    @POST("/app/comment/saveOrUpdate")
    Observable<BaseResult<String>> orderPraise(@Body RequestBody body);
    /**
     * 申请退款
     */
    @POST("/app/member/refund/add")
    Observable<BaseResult<String>> refundApply(@Body RequestBody body);
}
