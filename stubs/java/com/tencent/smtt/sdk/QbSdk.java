/*
 * Stand-in for the Tencent X5 (TBS) SDK written for this app, with only the members the app
 * calls. There is no X5 core here, so initialisation reports that it did not load and the
 * system WebView is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {

        void onViewInitFinished(boolean isX5Core);

        void onCoreInitFinished();
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        // 没有 x5 内核: 告诉调用方加载失败, 使用系统内核
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }
}
