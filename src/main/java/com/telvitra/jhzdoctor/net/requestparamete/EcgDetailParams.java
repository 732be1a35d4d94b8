/*
 * Request parameters for one ECG detail lookup. They carry userid, testtime, associatedid, token
 * and type as strings, set together by the constructor.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 心电详情
 */
public class EcgDetailParams {

    private String userid;
    private String testtime;
    private String associatedid;
    private String token;
    /**
     * type is passed through as given; no allowed values are checked here.
     */
    private String type;

    /**
     * The argument order is userid, testtime, associatedid, token, type. All are strings, so
     * swapping two arguments compiles without error and sends the wrong values.
     */
    public EcgDetailParams(String userid, String testtime, String associatedid, String token, String type) {
        this.userid = userid;
        this.testtime = testtime;
        this.associatedid = associatedid;
        this.token = token;
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getAssociatedid() {
        return associatedid;
    }

    public void setAssociatedid(String associatedid) {
        this.associatedid = associatedid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
