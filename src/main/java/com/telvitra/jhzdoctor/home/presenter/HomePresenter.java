/*
 * Drives the home screen: it reads the logged-in user at construction and builds every HomeModel
 * request from that user's doctor details and token, then pushes results to the view. Home data
 * and the consult list report both their results and the request's end. The consult-state calls
 * report success only. Accepting a consult also broadcasts an acceptorder message for the patient.
 */
package com.telvitra.jhzdoctor.home.presenter;

import android.content.Context;
import android.content.Intent;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.home.contract.HomeContract;
import com.telvitra.jhzdoctor.home.model.HomeModel;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.HomeData;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.closeorder;
import com.telvitra.jhzdoctor.net.requestparamete.ChatListParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateInParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateParams;
import com.telvitra.jhzdoctor.net.requestparamete.UserParams;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class HomePresenter extends BasePresenter<HomeModel, HomeContract.View> implements
        HomeContract.Presenter {
    private boolean isConsult = false;
    /**
     * Read from UserInfoSP in the constructor and reloaded only in updateConsultState's success
     * callback; every request takes its token and doctor details from here.
     */
    private User user;

    public HomePresenter(Context context) {
        super(context);
        user = UserInfoSP.getUser(context);
    }

    @Override
    public HomeModel loadModel() {
        return new HomeModel(mContext);
    }

    @Override
    public void getHomeData() {
        // The last two UserParams arguments are empty strings; user and its doctor details must be
        // non-null here, or building the params throws.
        getIModel().getHomeData(new UserParams(user.getDoctordetailed().getDoctorid(), user.getDoctordetailed().getDoctoraccount(), user.getToken(),"",""),
                new HttpOnListener<HomeData>() {
                    @Override
                    public void onNext(HomeData homeData) {
                        getIView().showHomeData(homeData.getDoctornotice());
                        getIView().showBannerData(homeData.getBannerlist());
                    }

                    @Override
                    public void onCompleted() {
                        // ProgressSubscriber calls onCompleted after a normal finish, after an
                        // error and when there is no network, so showError runs after each of
                        // these ends, including a successful one.
                        getIView().showError();
                    }
                });
    }

    @Override
    public void getConsultList() {
        getIModel().getConsultList(new ChatListParams(user.getToken(), "0", "999"),
                new HttpOnListener<List<ConsultationorderlistBean>>() {
                    @Override
                    public void onNext(List<ConsultationorderlistBean> consultList) {
                        getIView().showConsultList(consultList);
                    }

                    @Override
                    public void onCompleted() {
                        getIView().showError();
                    }
                });
    }

    @Override
    public void getConsultState(final ConsultationorderlistBean consultationorderlistBean) {
        getIModel().getConsultState(new ConsultStateInParams(consultationorderlistBean.getUserid(), user
                .getToken()), new HttpOnNextListener<ConsultationorderlistBean>() {
            @Override
            public void onNext(ConsultationorderlistBean consultBean) {
                // Hands the view the fetched order together with the presenter's current isConsult
                // flag.
                getIView().showisConsult(isConsult,consultBean);
            }
        });
    }

    @Override
    public void updateConsultState(final ConsultationorderlistBean consultationorderlistBean) {
        // Sends the order id, the fixed action "upstatus", the doctor account and the token; the
        // broadcast below runs only after the server reports success.
        getIModel().checkConsultState(new ConsultStateParams(consultationorderlistBean.getConsultationorderid(), "upstatus", user
                        .getDoctordetailed().getDoctoraccount(), user.getToken()),
                new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String data) {
                        // Re-reads the stored user so the doctor id written into the message comes
                        // from the latest saved profile.
                        user = UserInfoSP.getUser(mContext);
                        // Builds the patient address from the order's useruuid: a useruuid of abc
                        // gives "uabcm@", then the XMPP domain, then "/ecg".
                        String patientJid = "u" + consultationorderlistBean.getUseruuid() + "m@"
                                + ConnectionManager.getDOMAIN() + "/ecg";
                        closeorder closeorder = new closeorder();
                        closeorder.setDoctorid(user.getDoctordetailed().getDoctorid());
                        closeorder.setConsultationorderid(
                                consultationorderlistBean.getConsultationorderid());
                        // The message is not sent here; any receiver registered for this action
                        // gets the JSON body, target address and message type as extras.
                        Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
                        intent.putExtra("b_body", closeorder.toJson(closeorder));
                        intent.putExtra("b_to", patientJid);
                        intent.putExtra("b_type", Message.Type.acceptorder);
                        mContext.sendBroadcast(intent);
                        getIView().showUpdateConsultSuccess(consultationorderlistBean);
                    }
                });
    }

    @Override
    public boolean isConsult() {
        return isConsult;
    }
}
