/*
 * One Retrofit POST that sends FamilyParams as the body and returns the family member list as
 * List<FamilyList> inside HttpResult.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.FamilyList;
import com.telvitra.jhzdoctor.net.requestparamete.FamilyParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FamilyService {
    /**
     * 家庭成员列表
     */
    @POST("familymembers/get_familymembers_list")
    Observable<HttpResult<List<FamilyList>>> getFamilyList(@Body FamilyParams params);
}
