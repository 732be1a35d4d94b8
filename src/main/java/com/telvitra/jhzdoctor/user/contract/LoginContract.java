/*
 * Defines the MVP pair for sign-in: the presenter takes a name and password, can clear stored
 * details or archive an auto-login User, and the view's loginSuccess receives the resulting User.
 */
package com.telvitra.jhzdoctor.user.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.User;

public interface LoginContract {
    interface Presenter extends IPresenter {
        /*
                 * 用户登录
         */
        void login(String name, String pasw);

        //清除信息
        void clearInfo();

        //自动登录用户信息归档
        void resumeInfo(User user);
    }

    interface View extends IView {
        /**
         * 登陆成功
         *
         * @param user
         */
        void loginSuccess(User user);
    }
}
