package com.telvitra.jhzdoctor.patient.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.CaseList;

import java.util.List;

public interface CaseListContract {
    interface View extends IView {
        void showCaseList(List<CaseList.ElectronicfilesListBean> caseList);

        void showError();
    }

    interface Presenter extends IPresenter {
        /**
         * showProgress asks for a progress dialog while page loads. Failures reach View.showError.
         */
        void getAllCaseList(boolean showProgress, int page);

        /**
         * Same paging as getAllCaseList, narrowed to one patient: type "0" lists the patient's own
         * records, any other type those of the family member whose id is associatedid.
         */
        void getCaseList(boolean showProgress, int page, String userid, String type, String associatedid);
    }
}
