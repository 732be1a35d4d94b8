/*
 * Presenter for app-level actions: it supplies an AppModel through loadModel, forwards a
 * successful version check to the view, and clears the app cache directory locally without any
 * network call.
 */
package com.telvitra.jhzdoctor.home.presenter;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.home.contract.AppContract;
import com.telvitra.jhzdoctor.home.model.AppModel;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.UpdateBean;
import com.telvitra.jhzdoctor.utils.DataCleanManager;

public class AppPresenter extends BasePresenter<AppModel, AppContract.View>
        implements AppContract.Presenter {

    public AppPresenter(Context context) {
        super(context);
    }

    @Override
    public void checkUpdate() {
        getIModel().checkUpdate(new HttpOnNextListener<UpdateBean>() {
            @Override
            public void onNext(UpdateBean updateBean) {
                // Runs only on a successful response; with an HttpOnNextListener the view gets no
                // callback on failure or when the request ends.
                getIView().showUpdateData(updateBean);
            }
        });
    }

    @Override
    public void clearCache() {
        DataCleanManager.deleteFolderFile(mContext.getCacheDir().toString(), true);
    }

    @Override
    public AppModel loadModel() {
        return new AppModel(mContext);
    }
}
