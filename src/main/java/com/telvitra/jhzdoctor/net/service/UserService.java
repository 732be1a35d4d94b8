/*
 * Retrofit POST calls for sign-in, SMS code, registration, the registration phone check, password
 * change and the personal profile, each sending one params object as the body. Only userLogin and
 * getUserInfo declare a typed payload (User, UserInfo); the other four return raw HttpResult, so
 * callers can read only the wrapper.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.UserCenter;
import com.telvitra.jhzdoctor.net.reponse.UserInfo;
import com.telvitra.jhzdoctor.net.requestparamete.CodeParams;
import com.telvitra.jhzdoctor.net.requestparamete.LoginParams;
import com.telvitra.jhzdoctor.net.requestparamete.PasswordParams;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterCheckParams;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every call returns a cold Observable: a request goes out on each subscribe, so subscribing twice
 * signs in or registers twice.
 */
public interface UserService {

    /**
     * 登陆
     *
     * @param loginParams 登陆参数
     * @return User
     */
    @POST("Login/signin")
    Observable<HttpResult<User>> userLogin(@Body LoginParams loginParams);

    /**
     * 获取验证码
     */
    @POST("Sendsms/sendsms")
    Observable<HttpResult>getsmscode(@Body CodeParams codeParams);

    /**
     * 注册
     */
    @POST("Login/register")
    Observable<HttpResult>register(@Body RegisterParams registerParams);

    /**
     * 校验注册
     */
    @POST("Login/register_phone")
    Observable<HttpResult>checkRegister(@Body RegisterCheckParams registerCheckParams);

    /**
     * 重设密码
     */
    @POST("Login/change_password")
    Observable<HttpResult>usersetpwd(@Body PasswordParams passwordParams);

    /**
     * 个人中心
     */
    @POST("Personal/get_personal_info")
    Observable<HttpResult<UserInfo>>getUserInfo(@Body UserCenter userCenter);
}
