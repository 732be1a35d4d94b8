/*
 * Holds two jids, a start time and paging values for a paged chat query, all as strings. There is
 * only the implicit no-argument constructor, so every value is set through its setter.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * Every field starts null, so a caller must set each one it needs before the object is used.
 */
public class ChatParams {

    /**
     * owerjid : 12312312
     * withjid : 14564654
     * starttime : 1231676
     * pageSize : 10
     * pageCurrent : 1
     */

    private String owerjid;
    private String withjid;
    private String starttime;
    private String pageSize;
    private String pageCurrent;

    public String getOwerjid() {
        return owerjid;
    }

    public void setOwerjid(String owerjid) {
        this.owerjid = owerjid;
    }

    public String getWithjid() {
        return withjid;
    }

    public void setWithjid(String withjid) {
        this.withjid = withjid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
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

    @Override
    public String toString() {
        // Prints all five fields, each quoted, so an unset one shows as 'null'.
        return "ChatParams{" +
                "owerjid='" + owerjid + '\'' +
                ", withjid='" + withjid + '\'' +
                ", starttime='" + starttime + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", pageCurrent='" + pageCurrent + '\'' +
                '}';
    }
}
