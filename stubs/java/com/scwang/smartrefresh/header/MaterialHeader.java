/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh) written for this app,
 * with only the members the app calls.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 下拉刷新头部: 居中的圆形进度条
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    public MaterialHeader(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        setPadding(0, (int) (8 * dp), 0, (int) (8 * dp));
        addView(new ProgressBar(context), new LayoutParams((int) (40 * dp), (int) (40 * dp), Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }
}
