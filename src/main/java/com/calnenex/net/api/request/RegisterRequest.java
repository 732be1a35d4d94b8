/*
 * Registration request posted to user/register: the app's credentials and the user's profile go as
 * JSON fields of the same names.
 */
package com.calnenex.net.api.request;

/**
 * 注册用户. The password is the encoded one.
 */
public class RegisterRequest extends ApiRequest {
    public String appId;
    public String appSecret;
    public String packageName;
    public String userName;
    public String password;
    public String sex;
    public String age;
    public String phone;
    public String email;

    @Override
    public String path() {
        return "user/register";
    }
}
