/*
 * Gathers the paging, account and filter strings for a case list request into one object whose
 * only constructor takes all eight values in a fixed order. Every value is a String, including the
 * page numbers, so nothing here checks that they hold numbers.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 电子档案列表
 */

public class CaseListParams {

    /**
     * pageSize : --必填，每页显示多少条
     * pageCurrent : --必填，第几页
     * userid :
     * doctoraccount : --必填，用户邮箱 ，(token可选)
     * token : --必填，用户验证码
     * doctorid : --必填，当前医生id
     * associatedid : 2
     * type : 111111
     */

    private String pageSize;
    private String pageCurrent;
    private String userid;
    private String doctoraccount;
    private String token;
    private String doctorid;
    /**
     * Absent from toString, like type, so logs of this object show neither filter.
     */
    private String associatedid;
    private String type;

    public String getAssociatedid() {
        return associatedid;
    }

    public void setAssociatedid(String associatedid) {
        this.associatedid = associatedid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Takes all eight values positionally. Every parameter is a String, so swapping two arguments,
     * for example doctorid and associatedid, still compiles. The argument order must therefore
     * match the parameter list exactly.
     */
    public CaseListParams(String pageSize, String pageCurrent, String userid, String doctoraccount, String token,
                          String doctorid, String associatedid, String type) {
        this.pageSize = pageSize;
        this.pageCurrent = pageCurrent;
        this.userid = userid;
        this.doctoraccount = doctoraccount;
        this.token = token;
        this.doctorid = doctorid;
        this.associatedid = associatedid;
        this.type = type;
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

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    @Override
    public String toString() {
        // Lists six of the eight fields, leaving out associatedid and type.
        return "CaseListParams{" +
                "pageSize='" + pageSize + '\'' +
                ", pageCurrent='" + pageCurrent + '\'' +
                ", userid='" + userid + '\'' +
                ", doctoraccount='" + doctoraccount + '\'' +
                ", token='" + token + '\'' +
                ", doctorid='" + doctorid + '\'' +
                '}';
    }
}
