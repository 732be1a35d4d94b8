/*
 * Carries one consultation order: patient identity and contact fields, the consultation type, a
 * video flag, an optional family member, and a nested ConsultationBean with a consultation entry.
 * Both the order and its nested bean implement Serializable, so an order can be written with Java
 * serialization as a whole, nested object included. ConsultList.ConsultationorderlistBean
 * subclasses it without adding members, so an instance of that type can be passed wherever this
 * one is read. Apart from video, isNew and the untyped record, all values are strings. Nothing
 * here validates them, so any reference field may be null.
 */
package com.telvitra.jhzdoctor.net.reponse;

import java.io.Serializable;

/**
 * 咨询订单（isNew 只在本地使用）
 */
public class ConsultationorderlistBean implements Serializable {

    private String consultationorderid;
    private String consultationstatus;
    private String userid;
    private String useruuid;
    private String username;
    private String name;
    private String faceimage;
    private String phone;
    private String address;
    private String age;
    private String advisorytype;
    /**
     * This is a primitive boolean, so it reads false when never set, unlike the String fields,
     * which stay null.
     */
    private boolean video;
    private String type;
    private String familyname;
    private String familymembersid;
    /**
     * This is null until set, so callers must check it before reading its type or timestamp.
     */
    private ConsultationBean consultation;

    public String getConsultationorderid() {
        return consultationorderid;
    }

    public void setConsultationorderid(String consultationorderid) {
        this.consultationorderid = consultationorderid;
    }

    public String getConsultationstatus() {
        return consultationstatus;
    }

    public void setConsultationstatus(String consultationstatus) {
        this.consultationstatus = consultationstatus;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUseruuid() {
        return useruuid;
    }

    public void setUseruuid(String useruuid) {
        this.useruuid = useruuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFaceimage() {
        return faceimage;
    }

    public void setFaceimage(String faceimage) {
        this.faceimage = faceimage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAdvisorytype() {
        return advisorytype;
    }

    public void setAdvisorytype(String advisorytype) {
        this.advisorytype = advisorytype;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFamilyname() {
        return familyname;
    }

    public void setFamilyname(String familyname) {
        this.familyname = familyname;
    }

    public String getFamilymembersid() {
        return familymembersid;
    }

    public void setFamilymembersid(String familymembersid) {
        this.familymembersid = familymembersid;
    }

    public ConsultationBean getConsultation() {
        return consultation;
    }

    public void setConsultation(ConsultationBean consultation) {
        this.consultation = consultation;
    }

    /**
     * This bean must stay Serializable, because serializing the outer order writes this object
     * too, and a non-serializable field value would make that fail.
     */
    public static class ConsultationBean implements Serializable {
        private String type;
        private String timestamp;
        /**
         * It is declared as Object, so its concrete type is whatever the deserializer produced.
         * Serializing the order succeeds only if that runtime value is itself serializable.
         */
        private Object record;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public Object getRecord() {
            return record;
        }

        public void setRecord(Object record) {
            this.record = record;
        }
    }

    /**
     * It is declared after the nested class but is still an instance field of the order. As a
     * primitive it starts false, and it is written along with the other fields when the order is
     * serialized.
     */
    private boolean isNew;

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
