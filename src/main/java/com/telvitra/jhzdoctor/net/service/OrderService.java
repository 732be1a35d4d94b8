/*
 * Retrofit POSTs for consultation orders, one listing a doctor's orders and one settling an order.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.OrderList;
import com.telvitra.jhzdoctor.net.requestparamete.OrderCloseParams;
import com.telvitra.jhzdoctor.net.requestparamete.OrderListParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * orderClose is declared with raw HttpResult, so callers receive the wrapper with no typed payload
 * and get no parsed data.
 */
public interface OrderService {
    /**
     * 订单系统
     */
    @POST("Personal/get_myconsultationorder_list")
    Observable<HttpResult<List<OrderList>>> getOrderList(@Body OrderListParams params);
    /**
     * 订单结算系统
     */
    @POST("Consultationorder/settlement_consultationorder")
    Observable<HttpResult> orderClose(@Body OrderCloseParams params);
}
