/*
 * Sends image uploads through the Retrofit ImageUploadService created in the constructor. Each
 * method sets up a request on the inherited httpManager with progress and toast turned on,
 * attaches the caller's handler and passes it to addsubscribe. The two methods differ only in the
 * service call and the parameter type.
 */
package com.telvitra.jhzdoctor.user.model;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BaseModel;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.reponse.UploadImgfie;
import com.telvitra.jhzdoctor.net.requestparamete.ImageUploadParams;
import com.telvitra.jhzdoctor.net.service.ImageUploadService;

/**
 * desc: 上传图片
 */

public class ImageUploadModel extends BaseModel {
    /*
        API 接口
     */
    private ImageUploadService imageUploadService;

    public ImageUploadModel(Context context) {
        super(context);
        // Created once per model from the shared RetrofitServiceManager instance; subclasses
        // inherit it through this constructor.
        imageUploadService = RetrofitServiceManager.getInstance().create(ImageUploadService.class);
    }

    /**
     * @param params  参数
     * @param handler 消息回调
     */
    public void uploadImage(ImageUploadParams params, HttpOnNextListener handler) {
        addsubscribe(httpManager.showProgress(true).showToast(true).setObservable(imageUploadService.uploadImage(params)).setHttpOnNextListener(handler));
    }


    //通用图片上传
    public void uploadNomImage(UploadImgfie params, HttpOnNextListener handler) {
        addsubscribe(httpManager.showProgress(true).showToast(true).setObservable(imageUploadService.uploadNomImage(params)).setHttpOnNextListener(handler));
    }
}
