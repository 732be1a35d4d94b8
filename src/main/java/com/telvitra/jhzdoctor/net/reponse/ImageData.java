/*
 * Carries a single image value from a response and returns it as stored.
 */
package com.telvitra.jhzdoctor.net.reponse;

public class ImageData {

    private String faceimg;

    public String getFaceimg() {
        return faceimg;
    }

    public void setFaceimg(String faceimg) {
        this.faceimg = faceimg;
    }
}
