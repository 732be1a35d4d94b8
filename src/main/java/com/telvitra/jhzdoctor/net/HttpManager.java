/*
 * Builds and subscribes one RxJava request at a time. setObservable wraps a Retrofit observable to
 * run on an io thread and deliver on the main thread, and the show flags pick the dialog and toast
 * behaviour. A set*Listener call then wraps the listener in a ProgressSubscriber and subscribes.
 * The compose variants also stop the request when the bound activity is destroyed.
 */
package com.telvitra.jhzdoctor.net;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builder. with() gives each caller (each model) its own manager bound to its own context, so a
 * later model's context does not replace an earlier one's; one request's options and its
 * subscribe call must still be chained together.
 */
public class HttpManager {

    /**
     * Created once with double-checked locking; its context field stays unset, so requests need a
     * manager obtained from with().
     */
    private static volatile HttpManager singleton = null;

    /**
     * Both default to true and stay set on this instance, so a later request on the same manager
     * keeps flags an earlier one changed.
     */
    private boolean showProgress = true;
    private boolean showToast = true;

    /**
     * Weak so the manager doesn't keep an activity alive. get() can return null once it is
     * collected.
     */
    private WeakReference<Context> context;

    /**
     * Holds the wrapped observable between setObservable and the listener call, so setObservable
     * must come first in each chain.
     */
    private Observable observable;
    /**
     * The latest subscriber, which cancelRequest stops; each new listener call replaces it.
     */
    private ProgressSubscriber subscriber;

    private HttpManager() {

    }

    public static HttpManager getInstance() {
        if (singleton == null) {
            synchronized (HttpManager.class) {
                if (singleton == null) {
                    singleton = new HttpManager();
                }
            }
        }
        return singleton;
    }

    public HttpManager with(Context context) {
        // A fresh manager on each call, so flags, observable and subscriber are not shared between
        // callers.
        HttpManager manager = new HttpManager();
        manager.context = new WeakReference<>(context);
        return manager;
    }

    public HttpManager setObservable(Observable observable) {
        this.observable = observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map(new ResultMap<>());
        return this;
    }

    public HttpManager setObservableString(Observable observable) {
        this.observable = observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map(new ResultStringMap());
        return this;
    }

    public HttpManager showToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    public HttpManager showProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public Subscription setHttpOnNextNoComposeListener(HttpOnNextListener onNextListener) {
        // ProgressSubscriber's showProgress decides whether the loading dialog shows.
        this.subscriber = new ProgressSubscriber(onNextListener, this.context.get(),
                this.showProgress, this.showToast);
        return this.observable.subscribe(subscriber);
    }

    public Subscription setHttpOnNextListener(HttpOnNextListener onNextListener) {
        this.subscriber = new ProgressSubscriber(onNextListener, this.context.get(),
                this.showProgress, this.showToast);
        // Requires the context to be a live BaseMvpActivity: the cast feeds its lifecycle, and the
        // binding unsubscribes the request on DESTROY.
        return this.observable.compose(RxLifecycle.bindUntilEvent(
                ((BaseMvpActivity) this.context.get()).lifecycle(), ActivityEvent.DESTROY))
                .subscribe(subscriber);
    }

    public Subscription setHttpOnNoComposeListener(HttpOnListener onListener) {
        this.subscriber = new ProgressSubscriber(onListener, this.context.get(), this.showProgress,
                this.showToast);
        return this.observable.subscribe(subscriber);
    }

    public Subscription setHttpOnListener(HttpOnListener onListener) {
        this.subscriber = new ProgressSubscriber(onListener, this.context.get(), this.showProgress,
                this.showToast);
        return this.observable.compose(RxLifecycle.bindUntilEvent(
                ((BaseMvpActivity) this.context.get()).lifecycle(), ActivityEvent.DESTROY))
                .subscribe(subscriber);
    }

    /**
     * Uses the ProgressDialog subscriber with this message, ignores showProgress, binds to no
     * lifecycle and returns no Subscription; cancelRequest still reaches it.
     */
    public void setHttpOnNextListener(HttpOnNextListener onNextListener, String message) {
        this.subscriber = new ProgressSubscriber(onNextListener, this.context.get(), message,
                this.showToast);
        this.observable.subscribe(subscriber);
    }

    public void cancelRequest() {
        if (subscriber != null) {
            subscriber.cancelRequest();
        }
    }
}
