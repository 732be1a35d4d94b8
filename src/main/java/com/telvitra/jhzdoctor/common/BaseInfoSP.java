/*
 * Keeps one launch flag in the private "baseinfo" preferences file behind a lazily created
 * singleton, so a fresh install can be told apart from later starts.
 */
package com.telvitra.jhzdoctor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvitra.jhzdoctor.base.MyApplication;

/**
 * 应用基本信息（是否第一次启动）
 */
public class BaseInfoSP {

    private static final String SP_NAME = "baseinfo";
    private static final String KEY_FIRST = "isFirst";
    private static BaseInfoSP instance;
    private SharedPreferences sp;

    private BaseInfoSP() {
        // Uses the application-wide context, so MyApplication must be set up before the first
        // getInstance call.
        sp = MyApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized BaseInfoSP getInstance() {
        if (instance == null) {
            instance = new BaseInfoSP();
        }
        return instance;
    }

    public void setIsFirst(boolean isFirst) {
        sp.edit().putBoolean(KEY_FIRST, isFirst).commit();
    }

    public boolean isFirst() {
        // Reads as true until setIsFirst(false) has been stored.
        return sp.getBoolean(KEY_FIRST, true);
    }
}
