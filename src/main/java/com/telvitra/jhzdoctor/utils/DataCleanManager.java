/*
 * Deletes a file tree depth first. Children are always deleted with deleteThisPath set to true, so
 * only the top path's own deletion is optional. A null or empty path does nothing.
 */
package com.telvitra.jhzdoctor.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 删除目录下的文件，deleteThisPath 为 true 时连目录本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error or when access is denied; then only this
            // entry's own delete is attempted.
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            // Children are removed first because deleting a non-empty directory fails.
            file.delete();
        }
    }
}
