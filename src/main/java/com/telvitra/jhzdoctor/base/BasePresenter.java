/*
 * Holds the view between attachView and detachView. Builds the model from the subclass's loadModel
 * on the first request and reuses it after that.
 */
package com.telvitra.jhzdoctor.base;

import android.content.Context;

/**
 * Presenter 基类：持有 view，model 由子类的 loadModel 创建一次。
 * 各 Contract.Presenter 继承的是原始类型 IPresenter，所以这里也实现原始类型
 */
public abstract class BasePresenter<M extends BaseModel, V extends IView> implements IPresenter {

    protected Context mContext; // 上下文
    private V mView;
    private M mModel;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(IView view) {
        // The cast is unchecked under erasure, so a view of the wrong type is not caught here but
        // only where a caller uses it as V.
        this.mView = (V) view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    @Override
    public V getIView() {
        return mView;
    }

    /**
     * 第一次使用时创建 model
     */
    public M getIModel() {
        if (mModel == null) {
            mModel = loadModel();
        }
        return mModel;
    }

    public abstract M loadModel();
}
