/*
 * Carries a doctor id and an aftertime string, and converts them to and from JSON with Gson, using
 * the field names as keys.
 */
package com.telvitra.jhzdoctor.net.reponse;

import com.google.gson.Gson;

import java.io.Serializable;

public class hangingvideo implements Serializable {

    private String doctorid;
    private String aftertime;

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getAftertime() {
        return aftertime;
    }

    public void setAftertime(String aftertime) {
        this.aftertime = aftertime;
    }

    @Override
    public String toString() {
        return "hangingvideo{" +
                "doctorid='" + doctorid + '\'' +
                ", aftertime='" + aftertime + '\'' +
                '}';
    }

    /**
     * A null or empty msg returns null, malformed JSON throws, and keys absent from msg leave
     * their fields null.
     */
    public static hangingvideo getXmppMessageData(String msg) {
        Gson gson = new Gson();
        return gson.fromJson(msg, hangingvideo.class);
    }

    /**
     * By default Gson drops null fields, so an unset aftertime yields no aftertime key.
     */
    public static String toJson(hangingvideo hangingvideo) {
        Gson gson = new Gson();
        return gson.toJson(hangingvideo);
    }
}
