/*
 * Pairs a token with a baseimg string for an image upload. The constructor sets both, and the
 * setters can change them; there is no toString override.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

public class ImageUploadParams {
    private String token;
    private String baseimg;

    public ImageUploadParams(String token, String baseimg) {
        this.token = token;
        this.baseimg = baseimg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBaseimg() {
        return baseimg;
    }

    public void setBaseimg(String baseimg) {
        this.baseimg = baseimg;
    }

}
