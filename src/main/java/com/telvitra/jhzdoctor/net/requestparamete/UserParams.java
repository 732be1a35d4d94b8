/*
 * Request parameters for home data. doctorid, doctoraccount and token identify the doctor, and
 * pageSize and pageCurrent select a page.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 首页数据
 */
public class UserParams {

    private String doctorid;
    private String doctoraccount;
    private String token;
    /**
     * The paging values are strings, for example pageSize "10" and pageCurrent "1".
     */
    private String pageSize;
    private String pageCurrent;

    /**
     * This constructor takes pageSize before pageCurrent, the reverse of ChatListParams. Callers
     * copying paging code between the two must swap those arguments.
     */
    public UserParams(String doctorid, String doctoraccount, String token, String pageSize, String pageCurrent) {
        this.doctorid = doctorid;
        this.doctoraccount = doctoraccount;
        this.token = token;
        this.pageSize = pageSize;
        this.pageCurrent = pageCurrent;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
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
}
