/*
 * RxJava subscriber between an HTTP observable and a caller's listener. It shows a loading dialog
 * at start, checks the network, turns failures into toasts or a return to login, and forwards
 * results. Each constructor stores one listener kind and prepares either a LoadingDialog or a
 * non-cancelable ProgressDialog. The context is held weakly so an activity can be collected.
 * HttpOnListener callers also get onCompleted after success, failure or a missing network;
 * HttpOnNextListener callers get only onNext.
 */
package com.telvitra.jhzdoctor.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.telvitra.jhzdoctor.common.ActivityPageManager;
import com.telvitra.jhzdoctor.user.activity.LoginActivity;
import com.telvitra.jhzdoctor.widgets.LoadingDialog;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> {

    private HttpOnNextListener mSubscriberOnNextListener;
    private HttpOnListener mSubscriberOnListener;
    /**
     * Strong copy of the context taken at construction; onStart's no-network toast uses it, while
     * the other methods re-read the weak reference.
     */
    private Context context;
    private boolean showProgress;
    private boolean showToast;
    private LoadingDialog dialog;
    private ProgressDialog pd;
    private WeakReference<Context> wcontext;

    public ProgressSubscriber(HttpOnNextListener onNextListener, Context context) {
        mSubscriberOnNextListener = onNextListener;
        wcontext = new WeakReference<>(context);
        // showToast keeps its default false with this constructor, and the LoadingDialog is built
        // but onStart never shows it.
        showProgress = false;
        initProgressDialog();
    }

    /**
     * showProgress decides whether onStart shows the loading dialog.
     */
    public ProgressSubscriber(HttpOnNextListener onNextListener, Context context, boolean showProgress,
            boolean showToast) {
        mSubscriberOnNextListener = onNextListener;
        wcontext = new WeakReference<>(context);
        this.showProgress = showProgress;
        this.showToast = showToast;
        initProgressDialog();
    }

    public ProgressSubscriber(HttpOnListener onListener, Context context, boolean showProgress,
            boolean showToast) {
        this.mSubscriberOnListener = onListener;
        wcontext = new WeakReference<>(context);
        this.showProgress = showProgress;
        this.showToast = showToast;
        initProgressDialog();
    }

    /**
     * Uses a non-cancelable ProgressDialog with the given text, shown on start.
     */
    public ProgressSubscriber(HttpOnNextListener onNextStringListener, Context context,
            String message, boolean showToast) {
        this.mSubscriberOnNextListener = onNextStringListener;
        wcontext = new WeakReference<>(context);
        this.showProgress = true;
        this.showToast = showToast;
        // Only pd is created here, so dialog stays null and showProgressDialog shows just the
        // ProgressDialog.
        initProgressDialog(message);
    }

    private void initProgressDialog() {
        context = wcontext.get();
        // Skips creation when the context has already been collected; showProgressDialog then
        // shows nothing.
        if (dialog == null && context != null) {
            dialog = new LoadingDialog(context, "玩命加载中...");
        }
    }

    private void initProgressDialog(String message) {
        context = wcontext.get();
        if (pd == null && context != null) {
            pd = new ProgressDialog(context);
            pd.setMessage(message);
            pd.setCancelable(false);
        }
    }

    private void showProgressDialog() {
        Context context = wcontext.get();
        if (dialog != null && context != null) {
            dialog.show();
        }
        if (pd != null && context != null) {
            pd.show();
        }
    }

    private void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (dialog != null) {
            dialog.close();
        }
    }

    @Override
    public void onStart() {
        if (showProgress) {
            showProgressDialog();
        }
        // Without a network the request is dropped before it starts. Unsubscribing makes later
        // callbacks skip their listener calls, so the listener's onCompleted is called here
        // instead.
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(context, "当前网络不可用，请检查网络情况", Toast.LENGTH_SHORT).show();
            if (!isUnsubscribed()) {
                unsubscribe();
            }
            if (mSubscriberOnListener != null) {
                mSubscriberOnListener.onCompleted();
            }
            dismissProgressDialog();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
        if (!isUnsubscribed()) {
            if (mSubscriberOnListener != null) {
                mSubscriberOnListener.onCompleted();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        if (!isUnsubscribed()) {
            Context context = wcontext.get();
            if (context == null) {
                // When the context is gone no toast or login can be shown, and the
                // HttpOnListener's onCompleted is skipped as well.
                return;
            }
            if (e instanceof SocketTimeoutException) {
                Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT).show();
            } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
            } else if (e instanceof ApiException) {
                // Code 1002 clears the activity stack and opens LoginActivity in a new task,
                // regardless of showToast.
                if (((ApiException) e).isTokenExpried()) {
                    ActivityPageManager.getInstance().finishAllActivity();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    if (showToast) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Any other error is only logged; the user sees no message.
                LogUtils.e(e.toString() + "---");
            }
            if (mSubscriberOnListener != null) {
                mSubscriberOnListener.onCompleted();
            }
        }
    }

    @Override
    public void onNext(T t) {
        // Checked on every item so a result arriving after cancelRequest never reaches the
        // listener.
        LogUtils.e("isUnsubscribed:" + isUnsubscribed());
        if (!isUnsubscribed()) {
            if (mSubscriberOnNextListener != null) {
                mSubscriberOnNextListener.onNext(t);
            }
            if (mSubscriberOnListener != null) {
                mSubscriberOnListener.onNext(t);
            }
        }
    }

    /**
     * Stops delivery, and through Retrofit's RxJava adapter cancels the underlying call; dialogs
     * are not dismissed here.
     */
    public void cancelRequest() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
