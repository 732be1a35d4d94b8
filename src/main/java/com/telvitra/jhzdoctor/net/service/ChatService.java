/*
 * Retrofit GET that pulls chat messages for a uuid and speaker, returning a list inside
 * HttpResult.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.ChatNewMessage;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ChatService {
    /**
     * All four arguments become query parameters named as annotated, and Retrofit leaves out any
     * that are null.
     */
    @GET("plugins/sendmsg/sendservlet")
    Observable<HttpResult<List<ChatNewMessage>>> getChatNewList(@Query("uuid") String uuid,
                                                                @Query("speaker") String speaker,
                                                                @Query("start") String start,
                                                                @Query("limit") String limit);
}
