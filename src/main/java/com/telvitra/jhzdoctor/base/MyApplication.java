/*
 * Application subclass that stores itself and its context in static fields at startup, so other
 * code can reach them through getInstance and getContext. onCreate then initializes the utility
 * library, the greenDAO DbCore and the Umeng analytics configuration, and afterwards starts the X5
 * web core with a callback that only logs the result. MultiDex is installed in attachBaseContext,
 * before onCreate runs, and exit hands over to ActivityPageManager.
 */
package com.telvitra.jhzdoctor.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.telvitra.jhzdoctor.common.ActivityPageManager;
import com.telvitra.jhzdoctor.greendao.db.DbCore;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    public final static boolean ISDEBUG = false;//调试
    public static Context myContext;
    public static boolean ISTEST = false;//测试

    public static boolean isCompleteProject = false;//整体架构步骤完成

    private final String tag = MyApplication.class.getSimpleName();

    /**
     * Null until onCreate runs, so getInstance and getContext return null before that.
     */
    private static MyApplication instance;
    public static MyApplication getInstance() {
        return instance;
    }
    public static Context getContext() {
        return myContext;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        myContext = this;
        // Library setup runs before the X5 web core initialization is started.
        init();//初始化

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    private void init() {
        Utils.init(this);
        DbCore.init(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(myContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here lets the secondary dex files load before onCreate touches classes held
        // in them.
        MultiDex.install(this);
    }

    public void exit() {
        // Passes this application to ActivityPageManager, which tracks activities added by their
        // base classes.
        ActivityPageManager.getInstance().exit(this);
    }
}
