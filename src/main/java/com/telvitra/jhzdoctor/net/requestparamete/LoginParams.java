/*
 * Login request parameters: account, password and source. All are strings set by the constructor,
 * and setters can change any of them before sending.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 登录
 */
public class LoginParams {

    private String account;
    private String password;
    /**
     * source is passed through unchanged; which values the server accepts is not checked here.
     */
    private String source;

    public LoginParams(String account, String password, String source) {
        this.account = account;
        this.password = password;
        this.source = source;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
