/*
 * Declares the contract between a chat screen and its presenter. The View interface only receives
 * things to display: loaded history, incoming and outgoing messages of each kind, upload results,
 * and order or call events. The Presenter interface loads history, uploads media and sends typed
 * messages. Its setters hold the ids that ChatPresenter compares sender addresses against, so they
 * need values before any message broadcast arrives.
 */
package com.telvitra.jhzdoctor.chat.contract;

import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.base.IView;
import com.telvitra.jhzdoctor.net.reponse.ChatNewMessage;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.closeorder;

import java.util.List;

public interface ChatContract {
    interface View extends IView {
        void showChatList(List<ChatNewMessage> chatNewMessages);
        /**
         * ChatPresenter calls this from the history request's completion callback.
         */
        void showError();

        void showFromChat(String from,String msg,String time);
        /**
         * ChatPresenter passes the Message.Type name as msgType and a fixed constant as lat.
         */
        void showToChat(String from,String msg,String time ,String msgType ,float lat);

        void upLoadImageSuccess(String imageUrl);
        /**
         * ChatPresenter passes the message body as the second argument and an empty string as the
         * third; showVoice receives its arguments the same way.
         */
        void showImage(String from,String type,String msg);
        void showBusyMessage(String from,String type,String msg);
        void showComeBackMessage(String from,String type,String msg);
        void showAcceptOrderMessage(String from,String type,String msg);
        void showOther(String from,String type,String msg);
        void showVoice(String from,String type,String msg);
        void upLoadVoiceSuccess(String mp3Url);
        void showCloseOrderMessage(closeorder closeOrder);
        void showHangingVideoMessage(String from,String type,String msg);
        void showHangingVoiceMessage(String from,String type,String msg);
        void showSendVideoMessage(String from,String type,String msg);
        void showSendVoiceMessage(String from,String type,String msg);
        void showIsStateMessage(String from,String type,String msg);
    }

    interface Presenter extends IPresenter {
        /**
         * page counts from 1, and ChatPresenter turns it into a row offset of (page - 1) * 10.
         */
        void getChatList(String ownerJid,String withJid,String startTime,String pageSize,int page);

        void sendMessage(String to,String message);
        /**
         * Balances the receiver registration that ChatPresenter makes in its constructor, so call
         * it once when the screen goes away.
         */
        void unregisterReceiver();
        void setDoctorid(String doctorid);
        void setUserid(String userid);
        void sendBusyMessage(String to,String message);
        /**
         * The body sent is JSON built from the user's doctor details plus roomId and userId.
         */
        void sendVideoChatMessage(String to,User user,String roomId,String userId);
        void setConsultationorderid(String consultationorderid);
        void upLoadImg(String imagepath);
        void sendImageMessage(String to,String message);
        void sendOrderMessage(String to,String message);
        void sendThenVideoMessage(String to,String message);
        void sendRejectVideoMessage(String to,String message);
        void sendThenVoiceMessage(String to,String message);
        void sendRejectVoiceMessage(String to,String message);
        void sendVoiceingMessage(String to,String message);
        void sendVideoingMessage(String to,String message);
        void sendVoicetalkMessage(String to,String message);
        void upLoadVoice(String mp3Path,String mp3Name);
        void sendHangingVoiceMessage(String to,String message);
        void sendHangingVideoMessage(String to,String message);
        void setUseruuid(String useruuid);
        void sendIsStateMessage(String to,String message);
    }
}
