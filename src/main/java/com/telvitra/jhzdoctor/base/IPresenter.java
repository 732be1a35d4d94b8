package com.telvitra.jhzdoctor.base;

/**
 * Both base classes attach the view while creating it and detach it in onDestroy.
 */
public interface IPresenter<V extends IView> {
    /**
     * presenter 绑定view
     *
     * @param view
     */
    void attachView(V view);

    /**
     * presenter 解绑view
     */
    void detachView();

    IView getIView();
}
