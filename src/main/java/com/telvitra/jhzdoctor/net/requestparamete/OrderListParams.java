/*
 * Bundles an adtype value, a doctorid, and the doctor's account and token for one order list
 * request, all set together by the only constructor.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 接诊订单列表
 */

public class OrderListParams {

    /**
     * adtype : 1
     * doctorid : 1
     * doctoraccount :
     * token :
     */

    private String adtype;
    private String doctorid;
    private String doctoraccount;
    private String token;

    /**
     * Positional with four Strings, so adtype must lead and token come last; a swapped pair still
     * compiles.
     */
    public OrderListParams(String adtype, String doctorid, String doctoraccount, String token) {
        this.adtype = adtype;
        this.doctorid = doctorid;
        this.doctoraccount = doctoraccount;
        this.token = token;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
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

    @Override
    public String toString() {
        // Lists all four fields quoted in constructor order, so an unset one prints as 'null'.
        return "OrderListParams{" +
                "adtype='" + adtype + '\'' +
                ", doctorid='" + doctorid + '\'' +
                ", doctoraccount='" + doctoraccount + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
