/*
 * Holds a context, a shared HTTP helper and one CompositeSubscription, so every request a model
 * registers through addsubscribe can be cancelled together with a single unsubscribe call.
 */
package com.telvitra.jhzdoctor.base;

import android.content.Context;

import com.telvitra.jhzdoctor.net.HttpManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Model 基类
 */
public class BaseModel implements IModel
{
    public Context context; // 上下文
    protected CompositeSubscription mCompositeSubscription; // 请求管理
    public HttpManager httpManager;

    public BaseModel(Context context)
    {

        this.context = context;
        this.httpManager = HttpManager.getInstance().with(context);
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void addsubscribe(Subscription subscription)
    {
        //订阅管理
        this.mCompositeSubscription.add(subscription);
    }

    @Override
    public void unsubscribe()
    {
        if (mCompositeSubscription != null)
        {
            // A CompositeSubscription stays unsubscribed after this, so any subscription added
            // later is unsubscribed at once.
            this.mCompositeSubscription.unsubscribe();
        }

    }
}
