package com.telvitra.jhzdoctor.user.contract;

import android.widget.TextView;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterParams;

/**
 * Registration contract. The avatar and the qualification photo upload results both reach the
 * view as URL strings.
 */
public interface RegisterContract {
    interface Presenter extends IPresenter{
        //验证手机号是否验证
        void checkRegistration(String tel,String code);

        //获取验证码
        void getsmscode(String tel,TextView timer);

        //注册
        void register(RegisterParams param);

        //获取注册参数对象
        RegisterParams getRegisterParams();

        //上传头像
        void upLoadDoctorAvatar(String path);

        //上传资质照
        void upLoadQuaimg(String path);
    }

    interface View extends IView{
        void registerOk();

        void upLoadAvatarSuccess(String url);

        void upLoadQuaimageSuccess(String url);

    }
}
