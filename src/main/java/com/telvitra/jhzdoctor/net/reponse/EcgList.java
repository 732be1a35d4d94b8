/*
 * Holds one ECG list entry as four unparsed strings: the image file reference, testlong, testtime
 * and the owning user id. It has getters and setters only and does no checks.
 */
package com.telvitra.jhzdoctor.net.reponse;

/**
 * 心电记录列表项
 */
public class EcgList {

    private String ecgimagefile;
    private String testlong;
    /**
     * testtime is kept as the raw response string; no date parsing happens here.
     */
    private String testtime;
    private String userid;

    public String getEcgimagefile() {
        return ecgimagefile;
    }

    public void setEcgimagefile(String ecgimagefile) {
        this.ecgimagefile = ecgimagefile;
    }

    public String getTestlong() {
        return testlong;
    }

    public void setTestlong(String testlong) {
        this.testlong = testlong;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
