/*
 * Data holder for one message on the chat screen, carrying text fields plus a float chattime and
 * an image flag.
 */
package com.telvitra.jhzdoctor.net.reponse;

/**
 * 聊天界面的一条消息
 */
public class ChatMessage {

    private String body;
    private String chattype;
    private String time;
    private String ownerJid;
    /**
     * Holds 0 until setChattime is called.
     */
    private float chattime;
    /**
     * Starts false until setImage(true) is called.
     */
    private boolean image;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getChattype() {
        return chattype;
    }

    public void setChattype(String chattype) {
        this.chattype = chattype;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOwnerJid() {
        return ownerJid;
    }

    public void setOwnerJid(String ownerJid) {
        this.ownerJid = ownerJid;
    }

    public float getChattime() {
        return chattime;
    }

    public void setChattime(float chattime) {
        this.chattime = chattime;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }
}
