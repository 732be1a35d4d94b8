/*
 * Carries a doctor id and a consultation order id, and converts them to and from JSON with Gson,
 * using the field names as keys.
 */
package com.telvitra.jhzdoctor.net.reponse;

import com.google.gson.Gson;

import java.io.Serializable;

public class closeorder implements Serializable {

    private String doctorid;
    private String consultationorderid;

    public String getConsultationorderid() {
        return consultationorderid;
    }

    public void setConsultationorderid(String consultationorderid) {
        this.consultationorderid = consultationorderid;
    }



    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    /**
     * Makes a new Gson per call; a null or empty msg gives null, malformed JSON throws, and
     * missing keys leave fields null.
     */
    public static closeorder getcloseorderData(String msg) {
        Gson gson = new Gson();
        return gson.fromJson(msg, closeorder.class);
    }

    public static String toJson(closeorder closeorder) {
        Gson gson = new Gson();
        return gson.toJson(closeorder);
    }

}
