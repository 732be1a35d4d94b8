/*
 * Shows the signed-in doctor's data. getUserDetailInfo reads the User held by UserModel and shows
 * its doctor details at once, while getUserInfo uses that same User to request profile data from
 * the server.
 */
package com.telvitra.jhzdoctor.user.presenter;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.UserCenter;
import com.telvitra.jhzdoctor.net.reponse.UserInfo;
import com.telvitra.jhzdoctor.user.contract.UserInfoContract;
import com.telvitra.jhzdoctor.user.model.UserModel;

public class UserInfoPresenter extends BasePresenter<UserModel, UserInfoContract.View>
        implements UserInfoContract.Presenter {

    public UserInfoPresenter(Context context) {
        super(context);
    }

    @Override
    public void getUserDetailInfo() {
        getIView().showUserDetailInfo(getIModel().getUserDetailInfo().getDoctordetailed());
    }

    @Override
    public void getUserInfo() {
        // Without a stored user, no request is made and the view is left unchanged.
        if (getIModel().getUserDetailInfo() != null) {
            User user = getIModel().getUserDetailInfo();
            // The request carries the doctor id and account together with the session token from
            // the stored user.
            getIModel().getUserInfo(new UserCenter(user.getDoctordetailed().getDoctorid(),
                    user.getDoctordetailed().getDoctoraccount(),
                    user.getToken()), new HttpOnNextListener<UserInfo>() {
                @Override
                public void onNext(UserInfo userInfo) {
                    getIView().showUserInfo(userInfo);
                }
            });
        }
    }

    @Override
    public UserModel loadModel() {
        return new UserModel(mContext);
    }

}
