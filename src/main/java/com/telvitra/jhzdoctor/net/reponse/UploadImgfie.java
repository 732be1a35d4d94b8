/*
 * Request body for an image upload. The constructor sets both the encoded image data and its type
 * in one call, and setters allow either to be changed later.
 */
package com.telvitra.jhzdoctor.net.reponse;

/**
 * 上传图片（data 为 data:image/jpeg;base64,... ，type 为 doctorface 或 qualifications）
 */
public class UploadImgfie {

    private String data;
    private String type;

    public UploadImgfie(String data, String type) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
