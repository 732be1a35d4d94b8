/*
 * Builds a non-cancelable, untitled progress dialog in code: a centred vertical layout with a
 * spinning ProgressBar above the message. show and close forward to the Dialog, and close does
 * nothing when the dialog isn't showing.
 */
package com.telvitra.jhzdoctor.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求时的加载框: 圆形进度条 + 提示文字
 */
public class LoadingDialog {

    private Dialog dialog;

    public LoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 20 dp to px; at density 3 the padding is 60 px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(msg);
        layout.addView(tv);

        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, otherwise it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches don't dismiss it, so the owner must call close.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
