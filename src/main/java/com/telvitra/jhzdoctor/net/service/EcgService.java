/*
 * Retrofit POST calls for ECG records: one returns a list of EcgList entries, the other an
 * EcgDetail for one record, both wrapped in HttpResult with the params object as body.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.EcgDetail;
import com.telvitra.jhzdoctor.net.reponse.EcgList;
import com.telvitra.jhzdoctor.net.requestparamete.EcgDetailParams;
import com.telvitra.jhzdoctor.net.requestparamete.EcgListParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Nothing is sent until a returned Observable is subscribed, and each subscription issues a new
 * request.
 */
public interface EcgService {
    /**
     * 预警列表
     */
    @POST("Personal/get_targetecgdata_list")
    Observable<HttpResult<List<EcgList>>> getEcgList(@Body EcgListParams params);

    /**
     * 预警详情
     */
    @POST("Personal/get_targetecgdata_info")
    Observable<HttpResult<EcgDetail>> getEcgDetail(@Body EcgDetailParams params);
}
