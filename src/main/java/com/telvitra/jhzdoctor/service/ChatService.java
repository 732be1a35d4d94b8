/*
 * Keeps an XMPP connection in a long-running service. Each start command calls start(), which,
 * unless the service is already active, starts a looper thread that builds a ConnectionManager and
 * connects. onCreate registers XmppInComingReceiver for NEW_MESSAGE broadcasts that are guarded by
 * PERMISSION. onDestroy first calls stop(), which posts a disconnect to the connection thread and
 * quits its looper, and then unregisters the receiver. The static state fields and their getters
 * let other code read the connection and login state without binding. onBind returns null, so the
 * service cannot be bound.
 */
package com.telvitra.jhzdoctor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telvitra.jhzdoctor.xmpp.ConnectionManager;
import com.telvitra.jhzdoctor.xmpp.XmppInComingReceiver;

/**
 * 维持xmpp连接的service，在子线程里面连接服务器
 */
public class ChatService extends Service {

    private static final String TAG = "ChatService";

    private Thread mThread;
    private Handler mThreadHandler;
    /**
     * Set by start() and cleared by stop(); while true, repeated start commands do not create
     * another thread.
     */
    private boolean mActive;
    private String mUsername;
    private String mPassword;

    // chat activity message
    public static final String NEW_MESSAGE = "com.jinhuazedoctor.newmessage";
    public static final String SEND_MESSAGE = "com.jinhuazedoctor.sendmessage";
    /**
     * Has the same value as BUNDLE_TO, so both names address the same extra.
     */
    public static final String BUNDLE_FROM_JID = "b_from";
    public static final String BUNDLE_TO_JID = "b_to";
    public static final String BUNDLE_MESSAGE_BODY = "b_body";
    public static final String BUNDLE_MESSAGE_BODYTYPE = "b_bodyType";
    public static final String BUNDLE_MESSAGE_TIME = "b_time";
    public static final String BUNDLE_MESSAGE_FROMID = "b_fromid";
    public static final String BUNDLE_MESSAGE_MESSAGETYPE = "b_messagetype";

    public static final String BUNDLE_TO = "b_to";
    public static final String BUNDLE_MESSAGE_TYPE = "b_type";

    // activity request to service
    public static final String REGISTER = "com.jinhuazedoctor.register";
    public static final String LOGIN = "com.jinhuazedoctor.login";
    public static final String OUT_MESSAGE = "com.jinhuazedoctor.out";
    // signature permission (manifest) a sender needs to reach the app's chat receivers
    public static final String PERMISSION = "com.telvitra.jhzdoctor.permission.CHAT";

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    private ConnectionManager mConnection;

    // login UI listener result
    public static ConnectionManager.LoggedInState sLoggedInState;
    // xmpp connection result
    public static ConnectionManager.ConnectionState sConnectionState;
    // xmpp authenticated result
    public static final String UI_AUTHENTICATED = "com.jinhuazedoctor.uiauthenticated";

    /**
     * Returns DISCONNECTED until a connection state has been stored.
     */
    public static ConnectionManager.ConnectionState getState() {
        if(sConnectionState == null) {
            return ConnectionManager.ConnectionState.DISCONNECTED;
        }
        return sConnectionState;
    }

    /**
     * Returns LOGGED_OUT until a login state has been stored.
     */
    public static ConnectionManager.LoggedInState getLoggedInState() {
        if(sLoggedInState == null) {
            return ConnectionManager.LoggedInState.LOGGED_OUT;
        }
        return sLoggedInState;
    }


    private Context context;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Log.d(TAG, "onCreate()");

        mBroadcastReceiver = new XmppInComingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NEW_MESSAGE);
        // Only broadcasts whose sender holds PERMISSION are delivered; the null handler makes
        // onReceive run on the main thread.
        registerReceiver(mBroadcastReceiver,intentFilter, PERMISSION, null);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        start();
        // start() does not read the intent, so a null intent on a sticky restart is handled the
        // same way.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // stop() runs before unregistering the receiver; it only posts the disconnect, which
        // finishes later on the connection thread.
        stop();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Runs on the connection thread. If connection() throws, mConnection stays non-null, so a
     * later call on the same service does not reconnect.
     */
    private void initConnection()  {
        Log.d(TAG, "initConnection()");
        if (mConnection == null) {
            mConnection = new ConnectionManager(this);
            try {
                mConnection.connection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        Log.d(TAG, " Service Start() function called.");
        //加个标示
        if (!mActive) {
            mActive = true;
            // A new thread is made only if none exists or the previous one has ended.
            if (mThread == null || !mThread.isAlive()) {
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread gets its own Looper so mThreadHandler can take posted work,
                        // such as the disconnect from stop(). Looper.loop() blocks until the
                        // looper quits.
                        Looper.prepare();
                        mThreadHandler = new Handler();
                        initConnection();
                        Looper.loop();
                    }
                });
                mThread.start();
            }
        }
    }

    public void stop() {
        Log.d(TAG, "stop()");
        mActive = false;
        // The disconnect is posted to the connection thread, so it runs after initConnection
        // there; then its looper quits and the thread ends. mThreadHandler exists only once that
        // thread has started.
        mThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // mConnection can still be null here, for example if it was never created on that
                // thread.
                if (mConnection != null) {
                    mConnection.disconnect();
                }
                Looper.myLooper().quit();
            }
        });
    }
}
