/*
 * Builds and shows a two-button confirm dialog in one call, and returns it so the caller can
 * dismiss it later.
 */
package com.telvitra.jhzdoctor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class DialogUtils {

    /**
     * 显示确认对话框（确定 / 取消）
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        // Either listener may be null; pressing that button then just dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener)
                .create();
        // The dialog is shown before it is returned. The Context has to be an Activity, because a
        // dialog window cannot be added from a non-Activity context.
        dialog.show();
        return dialog;
    }
}
