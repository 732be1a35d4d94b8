package com.telvitra.jhzdoctor.patient.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.CaseDetail;

public interface CaseContract {
    interface View extends IView {
        void showCaseDetail(CaseDetail caseDetail);
    }

    interface Presenter extends IPresenter {
        /**
         * caseid picks the record and type says whose it is ("0" the patient's own). The result
         * comes back through View.showCaseDetail.
         */
        void getCaseDetail(String caseid, String type);
    }
}
