/*
 * Fetches a single case record for the view. getCaseDetail sends the caller's case id and type
 * together with the account and token of the user that the constructor reads from UserInfoSP. It
 * passes the returned CaseDetail straight to showCaseDetail, and only onNext is overridden here.
 */
package com.telvitra.jhzdoctor.patient.presenter;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.CaseDetail;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.requestparamete.CaseDetailParams;
import com.telvitra.jhzdoctor.patient.contract.CaseContract;
import com.telvitra.jhzdoctor.patient.model.CaseModel;

/**
 * 病例Presenter
 */

public class CasePresenter extends BasePresenter<CaseModel,CaseContract.View> implements CaseContract.Presenter {

    /**
     * Read once in the constructor and not refreshed by this class, so every request uses the user
     * that was stored at that moment.
     */
    private User user;
    public CasePresenter(Context context) {
        super(context);
        user = UserInfoSP.getUser(context);
    }

    @Override
    public CaseModel loadModel() {
        return new CaseModel(mContext);
    }

    @Override
    public void getCaseDetail(String caseid,String type) {
        getIModel().getCaseDetail(new CaseDetailParams(caseid, user.getDoctordetailed().getDoctoraccount(), user.getToken(),type),new HttpOnNextListener<CaseDetail>(){
            @Override
            public void onNext(CaseDetail t) {
                getIView().showCaseDetail(t);
            }
        });
    }
}
