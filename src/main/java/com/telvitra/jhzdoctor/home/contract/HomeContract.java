/*
 * Defines the home screen's presenter and view. The presenter loads home data, the consultation
 * list and consultation states, and it can update a consultation's state. The view receives
 * notices, banners, the list, a state-update success, the ongoing-chat result or an error.
 */
package com.telvitra.jhzdoctor.home.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.HomeData;

import java.util.List;

public interface HomeContract {
    interface Presenter extends IPresenter {

        void getHomeData();

        void getConsultList();

        void updateConsultState(ConsultationorderlistBean bean);

        boolean isConsult();

        void getConsultState(ConsultationorderlistBean bean);
    }

    interface View extends IView {

        void showHomeData(List<HomeData.DoctornoticeBean> datas);

        void showBannerData(List<HomeData.BannerlistBean> datas);

        void showConsultList(List<ConsultationorderlistBean> datas);

        void showUpdateConsultSuccess(ConsultationorderlistBean bean);

        /**
         * Receives whether a chat is ongoing, together with the consultation it concerns.
         */
        void showisConsult(boolean isChating, ConsultationorderlistBean consultation);

        void showError();
    }

}
