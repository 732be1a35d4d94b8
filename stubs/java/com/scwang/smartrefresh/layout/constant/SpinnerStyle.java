/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh) written for this app,
 * with only the members the app calls.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * 底部随拖动的变换方式
 */
public enum SpinnerStyle {
    /** 跟着内容平移 */
    Translate,
    /** 跟着内容平移, 并按拖动距离缩放 */
    Scale
}
