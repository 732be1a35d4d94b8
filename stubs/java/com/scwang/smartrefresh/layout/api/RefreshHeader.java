/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh) written for this app,
 * with only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * 下拉刷新头部: 提供放在布局顶部的 View
 */
public interface RefreshHeader {

    View getView();
}
