/*
 * Holds the single url returned for an uploaded chat image.
 */
package com.telvitra.jhzdoctor.net.reponse;

/**
 * 聊天图片上传结果
 */
public class imImage {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
