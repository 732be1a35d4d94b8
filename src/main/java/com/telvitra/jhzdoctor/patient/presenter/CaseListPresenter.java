package com.telvitra.jhzdoctor.patient.presenter;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.reponse.CaseList;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.requestparamete.CaseListParams;
import com.telvitra.jhzdoctor.patient.contract.CaseListContract;
import com.telvitra.jhzdoctor.patient.model.CaseModel;

/**
 * 全部病例列表Presenter
 */

public class CaseListPresenter extends BasePresenter<CaseModel, CaseListContract.View> implements CaseListContract.Presenter {

    /**
     * Read once when the presenter is built. Every request below uses the account and token stored
     * at that moment.
     */
    private User user;

    public CaseListPresenter(Context context) {
        super(context);
        user = UserInfoSP.getUser(context);
    }

    @Override
    public CaseModel loadModel() {
        return new CaseModel(mContext);
    }


    @Override
    public void getCaseList(boolean showProgress,int page, String userid, String type,String associatedid) {

        // The page size is fixed at "10" and the page number is sent as text, so page 2 goes out
        // as "2". Here no doctor id is sent, and associatedid and type come from the caller.
        getIModel().getCaseList(showProgress,new CaseListParams("10", "" + page,userid,
                user.getDoctordetailed().getDoctoraccount(), user.getToken(),null ,associatedid,type), new HttpOnListener<CaseList>() {
            @Override
            public void onNext(CaseList t) {
                 getIView().showCaseList(t.getElectronicfiles_list());
            }
            @Override
            public void onCompleted() {
                // Both list requests call showError from onCompleted.
                getIView().showError();
            }
        });

    }

    @Override
    public void getAllCaseList(boolean showProgress,int page) {

                         // Same request as getCaseList, but with an empty patient id and the
                         // doctor's own id. The fixed "0" and "3" take the place of the caller's
                         // associatedid and type.
                         getIModel().getCaseList(showProgress,new CaseListParams("10", "" + page,"",
                 user.getDoctordetailed().getDoctoraccount(), user.getToken(),user.getDoctordetailed().getDoctorid(),"0" ,"3"), new HttpOnListener<CaseList>() {
            @Override
            public void onNext(CaseList t) {
                 getIView().showCaseList(t.getElectronicfiles_list());
            }
            @Override
            public void onCompleted() {
                getIView().showError();
            }
        });

    }
}
