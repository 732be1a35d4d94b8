/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh) written for this app,
 * with only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * 刷新布局, 传给刷新/加载监听
 */
public interface RefreshLayout {

    /** 结束下拉刷新 */
    RefreshLayout finishRefresh();

    /** 结束上拉加载 */
    RefreshLayout finishLoadmore();
}
