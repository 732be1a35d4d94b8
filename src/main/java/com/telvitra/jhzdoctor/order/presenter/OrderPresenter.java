/*
 * Mediates between the order view and OrderModel: each request reads the stored user from
 * UserInfoSP, combines its doctor id, doctor account and token with the caller's arguments into
 * request parameters, and forwards the model's callbacks to the view. The model comes from
 * loadModel and both sides are reached through getIModel and getIView.
 */
package com.telvitra.jhzdoctor.order.presenter;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.OrderList;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.requestparamete.OrderCloseParams;
import com.telvitra.jhzdoctor.net.requestparamete.OrderListParams;
import com.telvitra.jhzdoctor.order.contract.OrderContract;
import com.telvitra.jhzdoctor.order.model.OrderModel;

import java.util.List;

public class OrderPresenter extends BasePresenter<OrderModel, OrderContract.View> implements OrderContract.Presenter {
    private String heartrate;
    private String rhythm;
    private String atrialfibrillation;
    private String bloodpressure;
    private String bloodsugar;

    public OrderPresenter(Context mContext) {
        super(mContext);
    }

    @Override
    public OrderModel loadModel() {
        return new OrderModel(mContext);
    }

    @Override
    public void orderclose(ConsultationorderlistBean consulationData, String heartrate, String rhythm, String atrialfibrillation,
                           String mbloodpressure,String bloodsugar,String archivesdetailedkey,String archivesdetailed) {
        // Requires a stored user with doctor details; a null user or null doctordetailed throws
        // NullPointerException before any request is sent.
        User user = UserInfoSP.getUser(mContext);
        OrderCloseParams orderCloseParams = new OrderCloseParams();
        orderCloseParams.setArchivesdetailedkey(archivesdetailedkey);
        orderCloseParams.setArchivesdetailed(archivesdetailed);
        // Order id and patient user id come from the consultation bean, the doctor fields and
        // token from the stored user, and the measurements straight from the arguments, with
        // mbloodpressure going into the bloodpressure field.
        orderCloseParams.setConsultationorderid(consulationData.getConsultationorderid());
        orderCloseParams.setUserid(consulationData.getUserid());
        orderCloseParams.setDoctorid(user.getDoctordetailed().getDoctorid());
        orderCloseParams.setDoctoraccount(user.getDoctordetailed().getDoctoraccount());
        orderCloseParams.setHeartrate(heartrate);
        orderCloseParams.setRhythm(rhythm);
        orderCloseParams.setAtrialfibrillation(atrialfibrillation);
        orderCloseParams.setBloodpressure(mbloodpressure);
        orderCloseParams.setBloodsugar(bloodsugar);
        orderCloseParams.setToken(user.getToken());
        getIModel().orderClose(orderCloseParams, new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                // The view is told only in onNext, so it reacts after the server has answered the
                // close request.
                getIView().orderclose();
            }
        });
    }

    @Override
    public void getOrderList(boolean showProgress, String status) {
        User user = UserInfoSP.getUser(mContext);
        // Status is passed through unchanged as the first constructor argument, followed by doctor
        // id, doctor account and token in that order.
        OrderListParams orderListParams = new OrderListParams(status,
                user.getDoctordetailed().getDoctorid(), user.getDoctordetailed().getDoctoraccount(),
                user.getToken());
        getIModel().getOrderList(showProgress, orderListParams, new HttpOnListener<List<OrderList>>() {
            @Override
            public void onNext(List<OrderList> orderLists) {
                getIView().showOrderList(orderLists);
            }

            @Override
            public void onCompleted() {
                getIView().showError();
            }
        });
    }

    @Override
    public void changequantity(String doctorid, String type) {
        // Doctor id and type go to the model exactly as given; the response reaches onNext but
        // nothing is forwarded to the view.
        getIModel().changequantity(doctorid, type, new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
            }
        });
    }
}
