/*
 * Shows a modal dialog with no title whose whole content is a ProgressBar, and which a touch
 * outside it does not close.
 */
package com.telvitra.jhzdoctor.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 页面加载中的圆形进度框
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
    }
}
