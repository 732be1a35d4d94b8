package com.telvitra.jhzdoctor.base;

/**
 * Implemented by the base fragment and activity. In the fragment, the progress methods do nothing.
 */
public interface IView {

    /**
     * 展示进度条
     */
    void showProgress();

    /**
     * 隐藏进度条
     */
    void dismissProgress();

    /**
     * Toast提示
     * @param msg
     */
    void showMessage(String msg);
}
