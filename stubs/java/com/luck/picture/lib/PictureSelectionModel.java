/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib) written for this app,
 * with only the members the app calls.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

/**
 * 图片选择的链式设置, forResult 打开系统的图片选择器.
 * 系统选择器没有主题、列数、预览、拍照、裁剪和压缩这些选项, 这些设置调用后不起作用.
 */
public class PictureSelectionModel {

    private final Activity mActivity;
    private int mSelectionMode = PictureConfig.SINGLE;

    PictureSelectionModel(Activity activity) {
        mActivity = activity;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        mSelectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    /** 打开系统图片选择器, 结果回到 Activity.onActivityResult(requestCode, ...) */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSelectionMode != PictureConfig.SINGLE);
        // The library starts its own picker activity and returns its selection in the result
        // intent; this starts the system chooser instead, whose URIs obtainMultipleResult has to
        // turn into files.
        mActivity.startActivityForResult(intent, requestCode);
    }
}
