package com.calnenex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenex.osdk.beans.UserInfo;

/**
 * The SDK's logged-in account, kept in its shared preferences so that a later start can log in
 * again: the account and password given, the cloud's token and user id, the account's state ("1"
 * active, as the cloud's acceptance of a login makes it) and the auto-login switch (Key_201).
 */
public final class UserStore implements UserProvider {
    public final SharedPreferences prefs;

    private UserStore(Context context) {
        prefs = context.getSharedPreferences("ecg_osdk_user", Context.MODE_PRIVATE);
    }

    /** The store of that app's SDK; stores of one app share its preferences. */
    public static UserStore getInstance(Context context) {
        return new UserStore(context.getApplicationContext());
    }

    public UserInfo getUserInfo() {
        UserInfo user = new UserInfo();
        user.userName = prefs.getString("userName", "");
        user.password = prefs.getString("password", "");
        user.token = prefs.getString("token", "");
        user.userId = prefs.getString("userId", "");
        user.userState = prefs.getString("userState", "");
        user.loginTime = prefs.getLong("loginTime", 0);
        return user;
    }

    @Override
    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    /** The account's state in words, for an account that is not active. */
    public String getUserStateMessage() {
        return "1".equals(prefs.getString("userState", "")) ? "账号正常" : "账号状态异常";
    }

    public boolean isAutoLogin() {
        return prefs.getBoolean("Key_201", false);
    }

    /** Keeps the account that the cloud accepted; userName is the cloud's name for it. */
    public void saveLogin(String account, String password, String token, String userId, String userName) {
        prefs.edit()
                .putString("userName", account)
                .putString("password", password)
                .putString("token", token)
                .putString("userId", userId)
                .putString("userState", "1")
                .putLong("loginTime", System.currentTimeMillis())
                .apply();
    }

    /** Forgets the account; the auto-login switch stays. */
    public void clear() {
        prefs.edit().remove("userName").remove("password").remove("token").remove("userId")
                .remove("userState").remove("loginTime").apply();
    }
}
