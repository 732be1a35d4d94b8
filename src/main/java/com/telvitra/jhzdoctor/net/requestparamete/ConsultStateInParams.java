/*
 * Request parameters for one patient's current consultation state: the patient's userid and the
 * session token. Both are strings set together by the constructor.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 患者当前咨询状态
 */
public class ConsultStateInParams {

    private String userid;
    private String token;

    public ConsultStateInParams(String userid, String token) {
        this.userid = userid;
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
