/*
 * Shows short toasts from any thread, using the application context. On the main thread the toast
 * is shown directly; from other threads it is posted to a Handler bound to the main looper.
 */
package com.telvitra.jhzdoctor.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telvitra.jhzdoctor.base.MyApplication;

/**
 * Toast 工具，在主线程显示
 */
public class ToastUtils {

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // From a background thread, the toast appears only after the main thread runs this
            // message, which may be after showShort has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
