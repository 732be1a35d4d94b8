/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib) written for this app,
 * with only the members the app calls.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** 选择图片 */
    public static final int TYPE_IMAGE = 1;

    /** 单选 */
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
