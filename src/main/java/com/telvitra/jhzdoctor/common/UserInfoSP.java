/*
 * Persists the logged-in User as one JSON string in the "userinfo" preferences file and turns it
 * back into an object with Gson on each read.
 */
package com.telvitra.jhzdoctor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telvitra.jhzdoctor.net.reponse.User;

/**
 * 登录用户信息，以 JSON 存在 SharedPreferences 中
 */
public class UserInfoSP {

    private static final String SP_NAME = "userinfo";
    private static final String KEY_USER = "user";

    private static SharedPreferences getSP(Context context) {
        // Going through the application context lets callers pass any Activity or Service.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未登录时返回 null
     */
    public static User getUser(Context context) {
        String json = getSP(context).getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, User.class);
    }

    public static void setUser(Context context, User user) {
        // commit writes synchronously on the calling thread; its success flag is ignored.
        getSP(context).edit().putString(KEY_USER, new Gson().toJson(user)).commit();
    }

    public static void clear(Context context) {
        // Removes every key in the file, after which getUser returns null.
        getSP(context).edit().clear().commit();
    }
}
