/*
 * Defines the MVP pair for password reset: the presenter requests an SMS code for a phone number,
 * also given a TextView, then resets the password with that code, and the view hears resetSuccess.
 */
package com.telvitra.jhzdoctor.user.contract;

import android.widget.TextView;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;

public interface PasswordContract {
    interface Presenter extends IPresenter{
        //获取验证码
        void getsmscode(String tel,TextView timer);

        //设置密码
        void resetPassword(String tel,String pswNew,String code);
    }

    interface View extends IView{
        void resetSuccess();
    }
}
