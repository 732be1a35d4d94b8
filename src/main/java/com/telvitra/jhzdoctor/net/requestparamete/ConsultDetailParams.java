/*
 * Bundles a consultationorderid with the doctor's account and token for one detail request; the
 * only constructor takes all three, in that order.
 */
package com.telvitra.jhzdoctor.net.requestparamete;

/**
 * 患者申请详情
 */

public class ConsultDetailParams {

    /**
     * consultationorderid : 1
     * doctoraccount :
     * token :
     */

    private String consultationorderid;
    private String doctoraccount;
    private String token;

    /**
     * All three parameters are Strings, so passing them in the wrong order still compiles; keep
     * the order consultationorderid, doctoraccount, token.
     */
    public ConsultDetailParams(String consultationorderid, String doctoraccount, String token) {
        this.consultationorderid = consultationorderid;
        this.doctoraccount = doctoraccount;
        this.token = token;
    }

    public String getConsultationorderid() {
        return consultationorderid;
    }

    public void setConsultationorderid(String consultationorderid) {
        this.consultationorderid = consultationorderid;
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
        // Includes the token, so logging this object writes the token out in full.
        return "ConsultDetailParams{" +
                "consultationorderid='" + consultationorderid + '\'' +
                ", doctoraccount='" + doctoraccount + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
