/*
 * Carries a consultationorderid, a ctype value, and the doctor's account and token as four strings
 * for one request. The ctype field is the only one not also found in ConsultDetailParams.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

public class ConsultStateParams {

    /**
     * consultationorderid : 1
     * ctype : 3
     * doctoraccount :
     * token :
     */

    private String consultationorderid;
    private String ctype;
    private String doctoraccount;
    private String token;

    /**
     * The constructor is positional, so ctype must come second, between the order id and the
     * account; a swap compiles without complaint.
     */
    public ConsultStateParams(String consultationorderid, String ctype, String doctoraccount, String token) {
        this.consultationorderid = consultationorderid;
        this.ctype = ctype;
        this.doctoraccount = doctoraccount;
        this.token = token;
    }

    public String getConsultationorderid() {
        return consultationorderid;
    }

    public void setConsultationorderid(String consultationorderid) {
        this.consultationorderid = consultationorderid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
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
        // Lists all four fields quoted, so an unset one prints as 'null'.
        return "ConsultStateParams{" +
                "consultationorderid='" + consultationorderid + '\'' +
                ", ctype='" + ctype + '\'' +
                ", doctoraccount='" + doctoraccount + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
