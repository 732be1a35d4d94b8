/*
 * Opens the app's greenDAO database and keeps the master and one session in static fields for the
 * rest of the process.
 */
package com.telvitra.jhzdoctor.greendao.db;

import android.content.Context;

import com.telvitra.jhzdoctor.greendao.DaoMaster;
import com.telvitra.jhzdoctor.greendao.DaoSession;

/**
 * 数据库初始化，在 Application 中调用 init
 */
public class DbCore {

    private static final String DB_NAME = "jhzdoctor.db";
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
        // getWritableDatabase creates or opens the file, which runs the helper's onCreate or
        // onUpgrade as needed.
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoSession() {
        // Returns null until init has run.
        return daoSession;
    }
}
