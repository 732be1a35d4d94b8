/*
 * Two Retrofit POST uploads with different paths and result types: uploadImage returns imImage,
 * and uploadNomImage returns ImageData.
 */
package com.telvitra.jhzdoctor.net.service;

import com.telvitra.jhzdoctor.net.HttpResult;
import com.telvitra.jhzdoctor.net.reponse.ImageData;
import com.telvitra.jhzdoctor.net.reponse.UploadImgfie;
import com.telvitra.jhzdoctor.net.reponse.imImage;
import com.telvitra.jhzdoctor.net.requestparamete.ImageUploadParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The image travels inside the params object, so its encoding is set by the converter, not by
 * multipart annotations.
 */
public interface ImageUploadService {
    /**
     * 问诊图片上传
     */
    @POST("imImage")
    Observable<HttpResult<imImage>> uploadImage(@Body ImageUploadParams params);

    /**
     * 非问诊图片上传
     */
    @POST("Login/upload_imgfie")
    Observable<HttpResult<ImageData>> uploadNomImage(@Body UploadImgfie params);
}
