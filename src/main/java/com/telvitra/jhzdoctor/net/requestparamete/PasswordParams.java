/*
 * Parameters for recovering a password: the mobile number, the password pwd and the verification
 * code. All are strings fixed by the constructor and changeable through setters.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 找回密码
 */
public class PasswordParams {

    private String mobile;
    private String pwd;
    private String code;

    /**
     * The argument order is mobile, pwd, code.
     */
    public PasswordParams(String mobile, String pwd, String code) {
        this.mobile = mobile;
        this.pwd = pwd;
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
