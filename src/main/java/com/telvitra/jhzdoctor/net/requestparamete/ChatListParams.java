/*
 * Request parameters for a paged consultation list: the token plus the page number and page size.
 * All three are strings and are set together by the constructor.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 咨询列表
 */
public class ChatListParams {

    private String token;
    /**
     * The paging values are strings, so a caller converts numbers first, for example pageCurrent
     * "1" and pageSize "10".
     */
    private String pageCurrent;
    private String pageSize;

    public ChatListParams(String token, String pageCurrent, String pageSize) {
        this.token = token;
        this.pageCurrent = pageCurrent;
        this.pageSize = pageSize;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPageCurrent() {
        return pageCurrent;
    }

    public void setPageCurrent(String pageCurrent) {
        this.pageCurrent = pageCurrent;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
