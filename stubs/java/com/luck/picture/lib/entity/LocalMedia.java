/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib) written for this app,
 * with only the members the app calls.
 */
package com.luck.picture.lib.entity;

/**
 * 选中的一张图片, 已经是本地可读的文件
 */
public class LocalMedia {

    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    /** 图片文件的路径 */
    public String getCompressPath() {
        return compressPath;
    }
}
