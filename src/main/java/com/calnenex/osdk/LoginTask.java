/*
 * Runs one login request with the account, an encoded password and the app credentials held by
 * EcgManager, and reports the result through LoginCallback. A successful answer marks the manager
 * logged in and stores the login, while a refusal clears the stored login. When the server answers
 * with another HTTP code or the request throws, allowOffline lets the call succeed if the
 * credentials match the current user.
 */
package com.calnenex.osdk;

import com.calnenex.http.api.request.LoginRequest;
import com.calnenex.http.api.response.LoginResponse;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.util.PasswordEncoder;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.LoginErr;

final class LoginTask implements Runnable {
    final EcgOpenApiCallback.LoginCallback callback;

    final String account;

    final boolean allowOffline;

    final EcgManager owner;

    final String password;

    LoginTask(EcgManager ecgManager, String account, String password,
              EcgOpenApiCallback.LoginCallback callback, boolean allowOffline) {
        owner = ecgManager;

        this.account = account;
        this.password = password;
        this.callback = callback;
        this.allowOffline = allowOffline;
    }

    @Override
    public final void run() {
        LoginRequest loginRequest = new LoginRequest();
        // The request carries the encoded form, while saveLogin and isCurrentUser receive password
        // as it was passed in.
        String passwordForLogin = PasswordEncoder.encode(password);
        loginRequest.userName = account;
        loginRequest.password = passwordForLogin;
        loginRequest.appId = owner.appId;
        loginRequest.appSecret = owner.appSecret;
        loginRequest.packageName = owner.packageName;

        LoginResponse loginResponse = new LoginResponse(new ResponseParser());
        try {
            owner.registerClient.login(loginRequest, loginResponse);
            if (loginResponse.getCode() == 200) {
                if (loginResponse.isSuccess()) {
                    owner.loggedIn.set(true);
                    owner.userStore.saveLogin(account, password, loginResponse.token,
                            loginResponse.userId, loginResponse.userName);
                    callback.loginOk();
                } else {
                    // 认证没有通过
                    owner.loggedIn.set(false);
                    // clear login
                    owner.userStore.clear();
                    callback.loginFailed(loginResponse.getError());
                }
            } else {
                // The offline path calls loginOk without setting loggedIn or saving a login.
                if (allowOffline && owner.isCurrentUser(account, password)) {
                    // try login with cached userID
                    callback.loginOk();
                } else {
                    callback.loginFailed(new LoginErr(ErrInfo.SYS_SERVER_ERROR));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception takes the same offline fallback; without it the error is
            // SYS_NETWORK_ERR rather than SYS_SERVER_ERROR.
            if (allowOffline && owner.isCurrentUser(account, password)) {
                callback.loginOk();
            } else {
                callback.loginFailed(new LoginErr(ErrInfo.SYS_NETWORK_ERR));
            }
        }
    }
}
