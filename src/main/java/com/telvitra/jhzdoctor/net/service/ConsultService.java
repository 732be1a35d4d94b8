package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.ConsultList;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.requestparamete.ChatListParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultDetailParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateInParams;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The detail call returns ConsultList.ConsultationorderlistBean, a subclass of the top-level
 * ConsultationorderlistBean returned by the list and state calls.
 */
public interface ConsultService {
    /**
     * 问诊系统
     */
    @POST("Consultationorder/getConsultationListByDoctor")
    Observable<HttpResult<List<ConsultationorderlistBean>>> getConsultList(@Body ChatListParams params);

    /**
     * 问诊详情
     */
    @POST("Consultationorder/get_consultationorder_info")
    Observable<HttpResult<ConsultList.ConsultationorderlistBean>> getConsultDetail(@Body ConsultDetailParams params);
    /**
     * 问诊审核
     */
    @POST("Consultationorder/consultationorder_status")
    Observable<HttpResult<String>> checkConsultStatus(@Body ConsultStateParams stateParams);
    /**
     * 问诊审核状态
     */
    @POST("Consultationorder/getConsultationStatusWithUser")
    Observable<HttpResult<ConsultationorderlistBean>> getConsultState(@Body ConsultStateInParams params);

}
