/*
 * Bundles an electronicfilesid, a doctoraccount and a token, plus an optional type, into one
 * request parameter object with getters, setters and a toString for logging.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 电子档案详情
 */

public class CaseDetailParams {

    /**
     * electronicfilesid : xxx
     * doctoraccount : xxx
     * token : xxx
     */

    private String electronicfilesid;
    private String doctoraccount;
    private String token;
    /**
     * Only the four-argument constructor or setType fills this; the three-argument constructor
     * leaves it null.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves type null; the overload below is the same except that it also sets type.
     */
    public CaseDetailParams(String electronicfilesid, String doctoraccount, String token) {
        this.electronicfilesid = electronicfilesid;
        this.doctoraccount = doctoraccount;
        this.token = token;
    }

    public CaseDetailParams(String electronicfilesid, String doctoraccount, String token,String type) {
        this.electronicfilesid = electronicfilesid;
        this.doctoraccount = doctoraccount;
        this.token = token;
        this.type=type;
    }

    public String getElectronicfilesid() {
        return electronicfilesid;
    }

    public void setElectronicfilesid(String electronicfilesid) {
        this.electronicfilesid = electronicfilesid;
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
        // Leaves type out, so two objects that differ only in type log the same text.
        return "CaseDetailParams{" +
                "electronicfilesid='" + electronicfilesid + '\'' +
                ", doctoraccount='" + doctoraccount + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
