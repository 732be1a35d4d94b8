/*
 * Login request, posted as JSON to the cloud's user/login endpoint; each field becomes a body
 * field of the same name.
 */
package com.calnenex.http.api.request;

import com.calnenex.net.api.request.ApiRequest;

/**
 * 登录. The password is the encoded one.
 */
public class LoginRequest extends ApiRequest {
    public String userName;
    public String password;
    public String appId;
    public String appSecret;
    public String packageName;

    @Override
    public String path() {
        return "user/login";
    }
}
