/*
 * Defines the MVP pair for the user profile: the presenter has two fetch calls, and the view's
 * showUserInfo takes a UserInfo while showUserDetailInfo takes the DoctordetailedBean nested in
 * User.
 */
package com.telvitra.jhzdoctor.user.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.UserInfo;

public interface UserInfoContract {
    interface Presenter extends IPresenter {

        //获取用户信息
        void getUserInfo();

        //获取用户详细信息
        void getUserDetailInfo();
    }

    interface View extends IView {
        //显示用户信息
        void showUserInfo(UserInfo userInfo);

        //显示已注册用户信息
        void showUserDetailInfo(User.DoctordetailedBean detailedBean);

    }
}
