/*
 * One GET whose doctorid and type strings fill URL path segments; Retrofit URL-encodes them and
 * rejects null.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface PersonnumService {
    @GET("ecgServer/changequantity/{doctorid}/{type}")
    Observable<HttpResult>changequantity(@Path("doctorid")String  doctorid, @Path("type")String type);
}
