/*
 * Pairs a presenter that can check for app updates and clear the cache with a view that receives
 * update data.
 */
package com.telvitra.jhzdoctor.home.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.UpdateBean;

public interface AppContract {
    interface Presenter extends IPresenter {
        void checkUpdate();

        void clearCache();
    }

    interface View extends IView {
        void showUpdateData(UpdateBean data);
    }
}
