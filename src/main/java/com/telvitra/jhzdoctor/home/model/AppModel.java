/*
 * Wraps the version-check request for the app presenter: the constructor builds an AppService
 * proxy from the shared Retrofit manager, and checkUpdate hands that call to the inherited
 * httpManager with no progress dialog but with error toasts.
 */
package com.telvitra.jhzdoctor.home.model;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BaseModel;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.service.AppService;

public class AppModel extends BaseModel {
    private AppService appService;

    public AppModel(Context context) {
        super(context);
        appService = RetrofitServiceManager.getInstance().create(AppService.class);
    }

    /**
     * check update
     */
    public void checkUpdate(HttpOnNextListener httpOnNextListener) {
        addsubscribe(httpManager.showProgress(false).showToast(true)
                .setObservable(appService.checkVersion())
                .setHttpOnNextListener(httpOnNextListener));
    }
}
