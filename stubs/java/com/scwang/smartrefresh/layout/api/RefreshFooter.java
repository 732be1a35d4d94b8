/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh) written for this app,
 * with only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 上拉加载底部: 提供放在布局底部的 View 和它随拖动的变换方式
 */
public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();
}
