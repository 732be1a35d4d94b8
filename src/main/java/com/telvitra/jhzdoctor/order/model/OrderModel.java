/*
 * Network access for the order screens: each method wraps a Retrofit observable in the inherited
 * httpManager with progress and toast flags, attaches the caller's listener and registers the
 * request through addsubscribe. Order calls go through a service built by RetrofitServiceManager,
 * while changequantity uses one built by RetrofitJavaManager.
 */
package com.telvitra.jhzdoctor.order.model;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BaseModel;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.RetrofitJavaManager;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.requestparamete.OrderCloseParams;
import com.telvitra.jhzdoctor.net.requestparamete.OrderListParams;
import com.telvitra.jhzdoctor.net.service.OrderService;
import com.telvitra.jhzdoctor.net.service.PersonnumService;

public class OrderModel extends BaseModel {
    private OrderService orderService;
    private PersonnumService personnumService;

    /**
     * Both services are created once in the constructor, so every request from this model instance
     * reuses them.
     */
    public OrderModel(Context context) {
        super(context);
        this.orderService = RetrofitServiceManager.getInstance().create(OrderService.class);
        this.personnumService = RetrofitJavaManager.getInstance().create(PersonnumService.class);
    }

    /**
     * Closing an order always shows the progress indicator and toasts, whatever the caller wants.
     */
    public void orderClose(OrderCloseParams orderCloseParams, HttpOnNextListener httpOnNextListener) {
        addsubscribe(httpManager.showProgress(true).showToast(true)
                .setObservable(orderService.orderClose(orderCloseParams))
                .setHttpOnNextListener(httpOnNextListener));
    }

    /**
     * The caller decides on the progress indicator; HttpOnListener is used here so the presenter
     * receives completion as well as the result list.
     */
    public void getOrderList(boolean showProgress, OrderListParams orderListParams, HttpOnListener httpOnListener) {
        addsubscribe(httpManager.showProgress(showProgress).showToast(true)
                .setObservable(orderService.getOrderList(orderListParams))
                .setHttpOnListener(httpOnListener));
    }

    /**
     * Runs without a progress indicator but with toasts.
     */
    public void changequantity(String doctorid, String type, HttpOnNextListener httpOnNextListener) {
        addsubscribe(httpManager.showProgress(false).showToast(true)
                .setObservable(personnumService.changequantity(doctorid, type))
                .setHttpOnNextListener(httpOnNextListener));
    }
}
