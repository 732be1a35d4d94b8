/*
 * Drives the consultation-order screen through ConsultModel. getConsultList loads orders for the
 * view, and getConsultState looks up an order's patient and reports the result together with the
 * isConsult flag. updateConsultState marks an order on the server and, once the server answers,
 * broadcasts a close-order message addressed to the patient and tells the view. Requests carry the
 * token of the user read from UserInfoSP, and updates also carry its doctor account.
 */
package com.telvitra.jhzdoctor.patient.presenter;

import android.content.Context;
import android.content.Intent;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.closeorder;
import com.telvitra.jhzdoctor.net.requestparamete.ChatListParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateInParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateParams;
import com.telvitra.jhzdoctor.patient.contract.ConsultContract;
import com.telvitra.jhzdoctor.patient.model.ConsultModel;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 咨询病历Presenter
 */
public class ConsultPresenter extends BasePresenter<ConsultModel,ConsultContract.View> implements ConsultContract.Presenter {

    /**
     * Passed to the view alongside each state result and read back through isConsult().
     */
    private boolean isConsult = false;
    private User user;

    public ConsultPresenter(Context context) {
        super(context);
        user = UserInfoSP.getUser(context);
    }

    @Override
    public ConsultModel loadModel() {
        return new ConsultModel(mContext);
    }

    @Override
    public void getConsultList() {
        // The token comes first, then the fixed strings "0" and "999". The list arrives in onNext,
        // and onCompleted makes the view run showError.
        getIModel().getConsultList(new ChatListParams(user.getToken(), "0", "999"),
                                   new HttpOnListener<List<ConsultationorderlistBean>>(){

            @Override
            public void onNext(List<ConsultationorderlistBean> t) {
                getIView().showConsultList(t);
            }

            @Override
            public void onCompleted() {
                getIView().showError();
            }
        });
    }

    @Override
    public void getConsultState(final ConsultationorderlistBean consultationorderlistBean) {

        // The view gets the bean returned by the server (latest), not the one passed in.
        getIModel().getConsultState(new ConsultStateInParams(consultationorderlistBean.getUserid(),
                                                             user.getToken()) ,
                                    new HttpOnNextListener<ConsultationorderlistBean>(){
                                        @Override
                                        public void onNext(ConsultationorderlistBean latest) {
                                            getIView().showisConsult(isConsult,latest);
                                        }
        });        
    }

    @Override
    public void updateConsultState(final ConsultationorderlistBean consultationorderlistBean) {

        // Sends the order id with the fixed action "upstatus". Everything after that, including
        // the message to the patient, runs only when onNext is called with the server's answer.
        getIModel().checkConsultState(new ConsultStateParams(consultationorderlistBean.getConsultationorderid(),
                                                             "upstatus",
                                                              user.getDoctordetailed().getDoctoraccount(),
                                                              user.getToken()),
                                                              new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Re-reads the stored user, so the doctor id in the message reflects UserInfoSP
                // now rather than at construction. This also replaces the field for later calls.
                user = UserInfoSP.getUser(mContext);
                // The patient's chat address: for useruuid "123" it is "u123m@" plus the domain
                // from ConnectionManager plus "/ecg", giving u123m@<domain>/ecg.
                String recipient = "u" + consultationorderlistBean.getUseruuid() + "m@" + ConnectionManager.getDOMAIN() + "/ecg";
                closeorder closeOrder=new closeorder();
                closeOrder.setDoctorid(user.getDoctordetailed().getDoctorid());
                closeOrder.setConsultationorderid(consultationorderlistBean.getConsultationorderid());

                // The message goes out as a broadcast rather than a direct send. A receiver
                // registered for this action gets the JSON body, the recipient and the acceptorder
                // type as the b_body, b_to and b_type extras. The view is told after the
                // broadcast, using the bean passed in.
                Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
                intent.putExtra("b_body", closeorder.toJson(closeOrder));
                intent.putExtra("b_to", recipient);
                intent.putExtra("b_type", Message.Type.acceptorder);
                mContext.sendBroadcast(intent);
                getIView().showUpdateConsultSuccess(consultationorderlistBean);
            }
        });
    }

    @Override
    public boolean isConsult(){
        return this.isConsult;
    }

}
