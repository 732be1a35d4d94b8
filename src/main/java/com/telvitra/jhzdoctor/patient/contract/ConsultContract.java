/*
 * Contract for the consultation list. The presenter loads orders into showConsultList, or calls
 * showError on failure. It also checks an order's state, answered through showisConsult, and
 * updates an order, reporting the new one through showUpdateConsultSuccess. isConsult answers
 * directly, with no view callback.
 */
package com.telvitra.jhzdoctor.patient.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;

import java.util.List;

public interface ConsultContract {
    interface View extends IView {
        void showConsultList(List<ConsultationorderlistBean> consultList);

        void showError();

        void showisConsult(boolean isConsult, ConsultationorderlistBean bean);

        void showUpdateConsultSuccess(ConsultationorderlistBean newConsult);
    }

    interface Presenter extends IPresenter {
        void getConsultList();

        void getConsultState(ConsultationorderlistBean oldConsult);

        void updateConsultState(ConsultationorderlistBean oldConsult);

        boolean isConsult();
    }
}
