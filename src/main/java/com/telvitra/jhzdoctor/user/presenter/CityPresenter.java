package com.telvitra.jhzdoctor.user.presenter;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.user.contract.CityContract;
import com.telvitra.jhzdoctor.user.model.UserModel;

public class CityPresenter extends BasePresenter<UserModel, CityContract.View>
        implements CityContract.Presenter {

    public CityPresenter(Context context) {
        super(context);
    }

    @Override
    public void getCity() {

    }

    @Override
    public UserModel loadModel() {
        return new UserModel(mContext);
    }

}
