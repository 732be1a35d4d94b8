/*
 * Issues the user account requests against UserService and reads the cached detailed User from
 * UserInfoSP. It extends ImageUploadModel, so the image-upload calls and their service come with
 * it. Each network method sets up the inherited httpManager and hands it to addsubscribe with the
 * caller's handler. Results reach that handler rather than a return value; only getUserDetailInfo
 * returns directly.
 */
package com.telvitra.jhzdoctor.user.model;

import android.content.Context;

import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.UserCenter;
import com.telvitra.jhzdoctor.net.requestparamete.CodeParams;
import com.telvitra.jhzdoctor.net.requestparamete.LoginParams;
import com.telvitra.jhzdoctor.net.requestparamete.PasswordParams;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterCheckParams;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterParams;
import com.telvitra.jhzdoctor.net.service.ChatService;
import com.telvitra.jhzdoctor.net.service.UserService;

/**
 * desc: 用户
 */

public class UserModel extends ImageUploadModel {
    /**
     * API 接口
     */
    private UserService userService;
    private ChatService chatService;

    public UserModel(Context context) {
        super(context);
        // Only userService is created here; the upload service is set up by the superclass
        // constructor.
        userService = RetrofitServiceManager.getInstance().create(UserService.class);

    }

    /**
     * @param params  登录参数LoginParams
     * @param handler 消息回调
     */
    public void userLogin(LoginParams params, HttpOnNextListener handler) {
        // Login and registration show a progress indicator, while the code, phone-check, password
        // and profile calls pass false; every call here turns toasts on.
        addsubscribe(httpManager.showProgress(true).showToast(true).setObservable(userService.userLogin(params)).setHttpOnNextListener(handler));
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param handler
     */
    public void getcode(String phone, String type, HttpOnNextListener handler) {
        // Phone and type go into a new CodeParams unchanged; type is not described in the javadoc.
        addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(userService.getsmscode(new CodeParams(phone, type))).setHttpOnNextListener(handler));
    }

    /**
     * 用户注册
     *
     * @param params  注册参数
     * @param handler
     */
    public void register(RegisterParams params, HttpOnNextListener handler) {
        addsubscribe(httpManager.showProgress(true).showToast(true).setObservable(userService.register(params)).setHttpOnNextListener(handler));
    }

    /**
     * 验证手机号码是否注册过
     *
     * @param params  验证参数
     * @param handler
     */
    public void checkRegister(RegisterCheckParams params, HttpOnNextListener handler) {
        addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(userService.checkRegister(params)).setHttpOnNextListener(handler));
    }

    /**
     * 重设密码
     *
     * @param params
     * @param handler
     */
    public void usersetpwd(PasswordParams params, HttpOnNextListener handler) {
        addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(userService.usersetpwd(params)).setHttpOnNextListener(handler));
    }

    /**
     * 获取用户详细信息
     *
     * @return 用户信息
     */
    public User getUserDetailInfo() {
        // Synchronous: reads the User saved through UserInfoSP for this context with no network
        // call, so the result depends on what was stored earlier.
        return UserInfoSP.getUser(context);
    }

    /**
     * @param centerParam 个人中心参数
     * @param handler     消息回调
     */
    public void getUserInfo(UserCenter centerParam, HttpOnNextListener handler) {
        // The profile request sends a UserCenter as its parameter even though that class sits in
        // the response package.
        addsubscribe(httpManager.showProgress(false).showToast(true).setObservable(userService.getUserInfo(centerParam)).setHttpOnNextListener(handler));
    }


}
