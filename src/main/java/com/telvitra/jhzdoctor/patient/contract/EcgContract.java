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
         * Paged list of one patient's records: type "0" the patient's own, any other type those of
         * the family member whose id is associatedid.
         */
        void getAllEcgList(boolean showProgress, int page, String userid, String type, String associatedid);
        /**
         * Same list as getAllEcgList, narrowed to the date in selecttime.
         */
        void getEcgListByTime(boolean showProgress, int page, String userid, String selecttime, String type, String associatedid);

        /**
         * testtime picks the record; type, userid and associatedid say whose it is. The result
         * arrives through showEcgDetail.
         */
        void getEcgDetail(String testtime, String type, String userid, String associatedid);

        void createLocalFile(String data, String testtime, String sample);

        /**
         * Works from an already loaded EcgDetail rather than from ids.
         */
        void createPng(EcgDetail data);
    }
}
