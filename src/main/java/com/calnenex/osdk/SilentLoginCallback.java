package com.calnenex.osdk;

import android.content.Context;
import android.content.Intent;

import com.calnenex.osdk.beans.LoginErr;

/**
 * The callback of a login that nobody waits for (the automatic one): its result goes out as a
 * broadcast of EcgOpenApiHelper.ECG_LOGIN_MESSAGE to the app's own package, with "code" (0 when
 * logged in, else the error code) and "msg".
 */
final class SilentLoginCallback implements EcgOpenApiCallback.LoginCallback {
    final Context context;

    SilentLoginCallback(Context context) {
        this.context = context;
    }

    @Override
    public void loginOk() {
        send(0, "");
    }

    @Override
    public void loginFailed(LoginErr err) {
        send(err.getCode(), err.getMsg());
    }

    private void send(int code, String msg) {
        Intent intent = new Intent(EcgOpenApiHelper.ECG_LOGIN_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }
}
