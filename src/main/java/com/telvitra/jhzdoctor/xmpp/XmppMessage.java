/*
 * Holds the five strings of a video invitation (doctor name, id and images, plus room and user
 * ids) and turns them to and from JSON text with Gson.
 */
package com.telvitra.jhzdoctor.xmpp;

import com.google.gson.Gson;

/**
 * 视频邀请时放在消息 body 里的 JSON, 字段名即 JSON 键名
 */
public class XmppMessage {
    private String doctorname;
    private String doctorid;
    private String doctorimages;
    private String roomid;
    private String userid;

    public XmppMessage() {

    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctorimages() {
        return doctorimages;
    }

    public void setDoctorimages(String doctorimages) {
        this.doctorimages = doctorimages;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Gson's fromJson gives null for a null or empty body and throws on malformed JSON, so callers
     * get no default instance.
     */
    public static XmppMessage getXmppMessageData(String body) {
        Gson gson = new Gson();
        return gson.fromJson(body, XmppMessage.class);
    }

    /**
     * With Gson's default settings, null fields are left out of the JSON.
     */
    public static String toJson(XmppMessage message) {
        return new Gson().toJson(message);
    }
}
