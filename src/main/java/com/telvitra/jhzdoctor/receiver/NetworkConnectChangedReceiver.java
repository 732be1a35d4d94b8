/*
 * Listens for connectivity-change broadcasts and shows a short toast when the network is down.
 * When the network is up and HomeActivity.isConnect is false, it starts a background thread that
 * creates a ConnectionManager and calls connection() on it. mConnection is assigned only while it
 * is null, so on the same receiver instance only the first such broadcast builds and connects a
 * ConnectionManager.
 */
package com.telvitra.jhzdoctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.NetworkUtils;
import com.telvitra.jhzdoctor.utils.ToastUtils;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

/**
 * 监听网络状态变化,连接服务器
 */

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Set on the worker thread below; once non-null, later broadcasts handled by this instance
     * skip connecting.
     */
    private ConnectionManager mConnection;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("当前网络不可用，请检查网络情况");
            } else {
                if (!HomeActivity.isConnect) {
                    // The connect runs on its own thread because onReceive runs on the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mConnection == null) {
                                mConnection = new ConnectionManager(context);
                                try {
                                    // If connection() throws, the error is only printed and
                                    // mConnection stays assigned, so this instance does not try
                                    // again.
                                    mConnection.connection();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }
}
