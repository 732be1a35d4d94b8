/*
 * Holds a doctor id, account and token that are all supplied together through the constructor;
 * each setter can later replace one of them.
 */
package com.telvitra.jhzdoctor.net.reponse;

public class UserCenter {

    private String doctorid;
    private String doctoraccount;
    private String token;

    /**
     * This is the only constructor, so every instance needs all three values at creation; null
     * arguments are stored as given.
     */
    public UserCenter(String doctorid, String doctoraccount, String token) {
        this.doctorid = doctorid;
        this.doctoraccount = doctoraccount;
        this.token = token;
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
}
