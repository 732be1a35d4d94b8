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
         * isRefresh separates a reload from loading pageNo. Failures reach View.showError.
         */
        void getAllCaseList(boolean isRefresh, int pageNo);

        /**
         * Same paging as getAllCaseList, narrowed by patient name and a begin/end time range.
         */
        void getCaseList(boolean isRefresh, int pageNo, String patientname, String begintime, String endtime);
    }
}
