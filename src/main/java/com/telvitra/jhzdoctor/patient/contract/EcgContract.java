package com.telvitra.jhzdoctor.patient.contract;

import android.graphics.Bitmap;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.EcgDetail;
import com.telvitra.jhzdoctor.net.reponse.EcgList;
import com.telvitra.jhzdoctor.patient.model.EcgDataSource;

import java.util.List;

public interface EcgContract {
    interface View extends IView {
        void showEcgList(List<EcgList> ecgList);

        void showEcgDetail(EcgDetail ecgDetail);

        void showError();

        void showBitmap(Bitmap bitmap);

        void ecgbrowser(EcgDataSource ecgDataSource);
    }

    interface Presenter extends IPresenter {
        /**
         * Paged list across patients, filtered by patient name and a begin/end time range.
         */
        void getAllEcgList(boolean isRefresh, int pageNo, String patientname, String begintime, String endtime);
        /**
         * Paged list for one patient, also keyed by an ECG record id and time range.
         */
        void getEcgListByTime(boolean isRefresh, int pageNo, String patientuuid, String electrocardiogramuuid, String begintime, String endtime);

        /**
         * name and remark are passed along with the two ids. The result arrives through
         * showEcgDetail.
         */
        void getEcgDetail(String patientuuid, String electrocardiogramuuid, String name, String remark);

        void createLocalFile(String directory, String fileName, String date);

        /**
         * Works from an already loaded EcgDetail rather than from ids.
         */
        void createPng(EcgDetail data);
    }
}
