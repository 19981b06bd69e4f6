/*
 * Retrofit declarations for member accounts: login, registration with a mobile verification code,
 * password reset with its own code request, fetching personal info, updating finance info,
 * password, user name, phone, nickname and avatar, and checking the old phone number. Each posts a
 * caller-built RequestBody and emits a BaseResult as an Observable whose request runs on
 * subscription.
 */
package org.zl.jtapp.http.service;

import okhttp3.RequestBody;

import org.zl.jtapp.model.BaseResult;
import org.zl.jtapp.model.LoginResult;
import org.zl.jtapp.model.ModifyResult;
import org.zl.jtapp.model.PersonalInfoResult;
import org.zl.jtapp.model.VerfyOldPhoneResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Most edits return ModifyResult, but modifyHeadImage returns the updated PersonalInfoResult and
 * register and forgetPassword return only a String; registration and reset fetch codes from
 * separate endpoints, getMobileVerifyCode and findPasswordCode, and phone changes use
 * verfyOldPhone for the current number.
 */
public interface UserService {

    //登录
    @POST("/app/member/login")
    Observable<BaseResult<LoginResult>> login(@Body RequestBody body);

    //个人信息
    @POST("/app/memberInfo/find")
    Observable<BaseResult<PersonalInfoResult>> personalInfo(@Body RequestBody body);

    //修改财务信息
    @POST("/app/memberInfo/updateFinanceInfo")
    Observable<BaseResult<ModifyResult>> modifyFinance(@Body RequestBody body);

    //修改个人信息 -- 密码
    @POST("/app/memberInfo/updatePassword")
    Observable<BaseResult<ModifyResult>> modifyPassword(@Body RequestBody body);

    //修改个人信息 -- 用户名
    @POST("/app/memberInfo/updateUserName")
    Observable<BaseResult<ModifyResult>> modifyUserName(@Body RequestBody body);

    //修改个人信息 -- 手机号
    @POST("/app/memberInfo/updateUserMobile")
    Observable<BaseResult<ModifyResult>> modifyPhone(@Body RequestBody body);

    //修改个人信息 -- 昵称
    @POST("/app/memberInfo/updateName")
    Observable<BaseResult<ModifyResult>> modifyNick(@Body RequestBody body);

    //修改个人信息 -- 头像
    @POST("/app/memberInfo/updateHeadimg")
    Observable<BaseResult<PersonalInfoResult>> modifyHeadImage(@Body RequestBody body);

    //获取手机验证码
    @POST("/app/member/regsendvc")
    Observable<BaseResult<ModifyResult>> getMobileVerifyCode(@Body RequestBody body);

    //注册
    @POST("/app/member/register")
    Observable<BaseResult<String>> register(@Body RequestBody requestBody);

    //忘记密码获取手机验证码
    @POST("/app/member/forgetPwdsendvc")
    Observable<BaseResult<ModifyResult>> findPasswordCode(@Body RequestBody body);

    //忘记密码
    @POST("/app/member/forgetPwd")
    Observable<BaseResult<String>> forgetPassword(@Body RequestBody body);

    //修改个人信息 -- 验证旧手机号
    @POST("/app/memberInfo/findOldMobile")
    Observable<BaseResult<VerfyOldPhoneResult>> verfyOldPhone(@Body RequestBody body);
}
