/*
 * Request parameters for a user's family member list: the patient userid, the doctor account and
 * the session token.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 家庭成员列表
 */
public class FamilyParams {

    private String userid;
    private String doctoraccount;
    private String token;

    /**
     * All three arguments are strings, so each caller must keep the order userid, doctoraccount,
     * token; the compiler cannot catch a swap.
     */
    public FamilyParams(String userid, String doctoraccount, String token) {
        this.userid = userid;
        this.doctoraccount = doctoraccount;
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDoctoraccount() {
        return doctoraccount;
    }

    public void setDoctoraccount(String doctoraccount) {
        this.doctoraccount = doctoraccount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
