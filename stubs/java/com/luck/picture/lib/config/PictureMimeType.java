/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib) written for this app,
 * with only the members the app calls.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** 只选图片 */
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }
}
