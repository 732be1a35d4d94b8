/*
 * Plain data holder for server detail data. Every field is kept as a String, including sex and
 * phone, so nothing is parsed or validated here. Each field has a plain getter and setter.
 */
package com.telvitra.jhzdoctor.net.reponse;

/**
 * 电子档案详情
 */
public class CaseDetail {

    /**
     * Any field never assigned stays null.
     */
    private String faceimage;
    private String username;
    private String sex;
    private String phone;
    private String archivesdetailedkey;
    private String archivesdetailed;

    public String getFaceimage() {
        return faceimage;
    }

    public void setFaceimage(String faceimage) {
        this.faceimage = faceimage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArchivesdetailedkey() {
        return archivesdetailedkey;
    }

    public void setArchivesdetailedkey(String archivesdetailedkey) {
        this.archivesdetailedkey = archivesdetailedkey;
    }

    public String getArchivesdetailed() {
        return archivesdetailed;
    }

    public void setArchivesdetailed(String archivesdetailed) {
        this.archivesdetailed = archivesdetailed;
    }
}
