/*
 * Callback that receives a current progress value and its maximum.
 */
package com.telvitra.jhzdoctor.widgets;

/**
 * 进度条接口
 */
public interface OnProgressBarListener {

    void onProgressChange(int current, int max);
}
