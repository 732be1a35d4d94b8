/*
 * Two Retrofit POSTs, one for the doctor's consultation list and one for the index banner data,
 * which comes back as HomeData.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.HomeData;
import com.telvitra.jhzdoctor.net.requestparamete.ChatListParams;
import com.telvitra.jhzdoctor.net.requestparamete.UserParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * getConsultList uses the same path, body type and result type as ConsultService.getConsultList,
 * so either interface reaches the same server call.
 */
public interface HomeService {
    /**
     * 问诊系统
     */
    @POST("Consultationorder/getConsultationListByDoctor")
    Observable<HttpResult<List<ConsultationorderlistBean>>> getConsultList(@Body ChatListParams params);

    /**
     * 首页banner
     */
    @POST("Indexinfo/get_banner_list")
    Observable<HttpResult<HomeData>> getHomeData(@Body UserParams params);
}
