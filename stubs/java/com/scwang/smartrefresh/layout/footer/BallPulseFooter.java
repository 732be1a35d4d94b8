/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh) written for this app,
 * with only the members the app calls.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 上拉加载底部: 居中的小进度条
 */
public class BallPulseFooter extends FrameLayout implements RefreshFooter {

    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public BallPulseFooter(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        // A small platform ProgressBar stands in where the library draws its own pulsing balls.
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public View getView() {
        return this;
    }
}
