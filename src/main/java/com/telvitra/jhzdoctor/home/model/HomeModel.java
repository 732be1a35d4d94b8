/*
 * Extends the consult model with home-screen requests. Both are sent through HomeService on the
 * inherited httpManager, with no progress dialog and with error toasts. Both deliver to an
 * HttpOnListener, so the caller also hears when each request ends.
 */
package com.telvitra.jhzdoctor.home.model;

import android.content.Context;

import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.requestparamete.ChatListParams;
import com.telvitra.jhzdoctor.net.requestparamete.UserParams;
import com.telvitra.jhzdoctor.net.service.HomeService;
import com.telvitra.jhzdoctor.patient.model.ConsultModel;

public class HomeModel extends ConsultModel {
    private HomeService homeService;
    private User user;

    public HomeModel(Context context) {
        super(context);
        homeService = RetrofitServiceManager.getInstance().create(HomeService.class);
        user = UserInfoSP.getUser(context);
    }


    /**
     * get HomeData
     */
    public void getHomeData(UserParams homeInParams, HttpOnListener httpOnListener) {
        addsubscribe(httpManager.showProgress(false).showToast(true)
                .setObservable(homeService.getHomeData(homeInParams))
                .setHttpOnListener(httpOnListener));
    }

    /**
     * get ConsultList
     */
    @Override
    public void getConsultList(ChatListParams homeInParams, HttpOnListener listener) {
        // Overrides the parent's version, so getConsultList on this model fetches from
        // HomeService; getConsultState and checkConsultState, which HomePresenter also calls, come
        // from the parent.
        addsubscribe(httpManager.showProgress(false).showToast(true)
                .setObservable(homeService.getConsultList(homeInParams))
                .setHttpOnListener(listener));
    }


}
