/*
 * Declares the order screen's MVP pair: the view receives the order list, an error signal and a
 * close confirmation, while the presenter loads orders by status, closes an order with its
 * measurements and case notes, and changes a doctor's quantity.
 */
package com.telvitra.jhzdoctor.order.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.OrderList;

import java.util.List;

public interface OrderContract {
    interface View extends IView {
        void showOrderList(List<OrderList> list);

        void showError();

        void orderclose();
    }

    interface Presenter extends IPresenter {
        void getOrderList(boolean showProgress, String status);

        void orderclose(ConsultationorderlistBean bean, String heartrate, String rhythm,
                        String atrialfibrillation, String mbloodpressure,String bloodsugar,String archivesdetailedkey,String archivesdetailed);
        void changequantity(String doctorid,String type);
    }
}
