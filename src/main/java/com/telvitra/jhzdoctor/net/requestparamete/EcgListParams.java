/*
 * Gathers paging, account and filter strings for an Ecg list request through three constructors;
 * the two full ones differ only in whether selecttime is set. The fields associatedid, type and
 * selecttime have no getters or setters, so only a constructor can give them values.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * Ecg
 */
public class EcgListParams {
    /**
     * pageSize : 3
     * pageCurrent : 1
     * userid : 11
     * doctoraccount : 1
     * token : 1
     */
//pageSize 每页显示多少条,pageCurrent 第几页,userid 传过来空,doctoraccount 用户注册的邮箱
    private String pageSize;
    private String pageCurrent;
    private String userid;
    private String doctoraccount;
    private String token;
    /**
     * Set only by a constructor; it stays null after the no-argument constructor, with no setter
     * to change it later.
     */
    private String associatedid;
    private String type;
    /**
     * Filled only by the eight-argument constructor; the seven-argument one and the empty one
     * leave it null.
     */
    private String selecttime;

    /**
     * Leaves every field null. The fields pageSize through token can then be set by setter, but
     * associatedid, type and selecttime can't.
     */
    public EcgListParams() {
    }

    public EcgListParams(String pageSize, String pageCurrent, String userid, String doctoraccount, String token, String associatedid, String type) {
        this.pageSize = pageSize;
        this.pageCurrent = pageCurrent;
        this.userid = userid;
        this.doctoraccount = doctoraccount;
        this.token = token;
        this.associatedid = associatedid;
        this.type = type;
    }

    public EcgListParams(String pageSize, String pageCurrent, String userid, String doctoraccount, String token, String associatedid, String type, String selecttime) {
        this.pageSize = pageSize;
        this.pageCurrent = pageCurrent;
        this.userid = userid;
        this.doctoraccount = doctoraccount;
        this.token = token;
        this.associatedid = associatedid;
        this.type = type;
        this.selecttime = selecttime;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageCurrent() {
        return pageCurrent;
    }

    public void setPageCurrent(String pageCurrent) {
        this.pageCurrent = pageCurrent;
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

    @Override
    public String toString() {
        // Lists five fields and omits associatedid, type and selecttime, so logs don't show the
        // filters.
        return "EcgListParams{" +
                "pageSize='" + pageSize + '\'' +
                ", pageCurrent='" + pageCurrent + '\'' +
                ", userid='" + userid + '\'' +
                ", doctoraccount='" + doctoraccount + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
