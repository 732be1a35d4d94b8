/*
 * Carries a chat text and a consultation order id as JSON, using Gson in both directions with the
 * field names chatcontent and consultationorderid as the keys.
 */
package com.telvitra.jhzdoctor.xmpp;

import com.google.gson.Gson;

public class XmppChatMessage {
    private String chatcontent;
    private String consultationorderid;

    public XmppChatMessage() {

    }



    public XmppChatMessage(String chatcontent, String consultationorderid) {
        this.chatcontent = chatcontent;
        this.consultationorderid = consultationorderid;
    }

    public String getChatcontent() {
        return chatcontent;
    }

    public void setChatcontent(String chatcontent) {
        this.chatcontent = chatcontent;
    }

    public String getConsultationorderid() {
        return consultationorderid;
    }

    public void setConsultationorderid(String consultationorderid) {
        this.consultationorderid = consultationorderid;
    }

    @Override
    public String toString() {
        return "XmppChatMessage{" +
                "chatcontent='" + chatcontent + '\'' +
                ", consultationorderid='" + consultationorderid + '\'' +
                '}';
    }

    /**
     * Returns null for a null or empty body and throws Gson's JsonSyntaxException for malformed
     * JSON; any key that is missing leaves its field null.
     */
    public static XmppChatMessage getXmppChatMessageData(String body) {
        Gson gson = new Gson();
        return gson.fromJson(body, XmppChatMessage.class);
    }

    /**
     * Gson leaves null fields out of the output by default.
     */
    public static String toJson(XmppChatMessage chatMessage) {
        return new Gson().toJson(chatMessage);
    }
}
