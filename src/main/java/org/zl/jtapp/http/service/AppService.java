/*
 * Retrofit declarations for app-wide calls: home index data, a quick-message HTML snippet, the
 * welcome image and delay, city shortcuts, video and text content, the cart, payment options and
 * the two payment requests. Every method posts a RequestBody and emits a BaseResult payload as an
 * Observable; WeChat payment returns a structured PayOrderInfoResult while Alipay returns only a
 * String.
 */
package org.zl.jtapp.http.service;

import java.util.List;

import okhttp3.RequestBody;

import org.zl.jtapp.model.AppIndexDataInfo;
import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.BaseViewBean;
import org.zl.jtapp.model.CartListData;
import org.zl.jtapp.model.CityShortCutBean;
import org.zl.jtapp.model.HtmlBean;
import org.zl.jtapp.model.PayModeResult;
import org.zl.jtapp.model.PayOrderInfoResult;
import org.zl.jtapp.model.WelcomeBgResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AppService {
    /**
     * Loads the whole home page payload as one AppIndexDataInfo.
     */
    @POST("/app/index")
    Observable<BaseResult<AppIndexDataInfo>> getAppIndex(@Body RequestBody body);

    /**
     * Returns the quick message as an HtmlBean, not a list like the other content calls.
     */
    @POST("/app/searchHqkb")
    Observable<BaseResult<HtmlBean>> getQuickMessage(@Body RequestBody body);
    //获取欢迎页的图片和延时
    @POST("/app/welcomeImg")
    Observable<BaseResult<List<WelcomeBgResult>>> getwelcomeBg(@Body RequestBody body);
    //获取城市列表
    @POST("/app/city/getCityShortCut")
    Observable<BaseResult<List<CityShortCutBean>>> getCityShortCut(@Body RequestBody body);
    //获取视频和图文
    @POST("/app/searchVideo")
    Observable<BaseResult<List<BaseViewBean>>> getBaseView(@Body RequestBody body);
    //获取购物车列表
    @POST("/app/cart/toMyCart")
    Observable<BaseResult<CartListData>> getCartData(@Body RequestBody body);
    //获取支付方式
    @POST("/app/pay/config")
    Observable<BaseResult<PayModeResult>> getPayMOde(@Body RequestBody body);
    //微信支付
    @POST("/app/pay/toWxPay")
    Observable<BaseResult<PayOrderInfoResult>> toPayWx(@Body RequestBody body);
    //支付宝支付
    @POST("/app/pay/toAliPay")
    Observable<BaseResult<String>> toPayAli(@Body RequestBody body);
}
