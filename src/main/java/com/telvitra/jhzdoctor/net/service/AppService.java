/*
 * Single parameterless Retrofit GET returning an UpdateBean wrapped in HttpResult, delivered
 * through an RxJava Observable.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.UpdateBean;

import retrofit2.http.GET;

import rx.Observable;

public interface AppService {
    @GET("Appedition/docotredition")
    Observable<HttpResult<UpdateBean>> checkVersion();

}
