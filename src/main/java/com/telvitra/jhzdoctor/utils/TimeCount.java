/*
 * Runs the countdown for a resend-code button. While it runs, each tick disables the TextView and
 * shows the remaining whole seconds; on finish the view is re-enabled with the retry text. Callers
 * start it with start().
 */
package com.telvitra.jhzdoctor.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时
 */
public class TimeCount extends CountDownTimer {

    private Context context;
    private TextView textView;

    public TimeCount(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Integer division truncates, so 59,500 ms left shows as 59 seconds.
        textView.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setEnabled(true);
    }
}
