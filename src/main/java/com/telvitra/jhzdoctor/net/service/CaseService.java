/*
 * Two Retrofit POST calls for electronic case files, one for a list and one for a single record's
 * detail. Each sends its params object as the request body through the configured converter.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.CaseDetail;
import com.telvitra.jhzdoctor.net.reponse.CaseList;
import com.telvitra.jhzdoctor.net.requestparamete.CaseDetailParams;
import com.telvitra.jhzdoctor.net.requestparamete.CaseListParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CaseService {
    @POST("Personal/get_electronicfiles_list")
    Observable<HttpResult<CaseList>> getCaseList(@Body CaseListParams params);

    @POST("Personal/get_electronicfiles_info")
    Observable<HttpResult<CaseDetail>> getCaseDetail(@Body CaseDetailParams params);
}
