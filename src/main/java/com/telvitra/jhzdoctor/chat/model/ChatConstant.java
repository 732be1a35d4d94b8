/*
 * Message-kind tags; "chat" and "busy" equal the b_messagetype values ChatPresenter sends.
 */
package com.telvitra.jhzdoctor.chat.model;

public class ChatConstant {
    public static final String CHAT = "chat";//单聊
    public static final String IMAGE = "image";//发送图片
    public static final String BUSY = "busy";// 繁忙
}
