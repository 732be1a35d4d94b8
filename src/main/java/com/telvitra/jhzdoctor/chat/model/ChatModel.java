/*
 * Adds a chat history request to the inherited image upload model. The chat service is built once
 * in the constructor, and each request is handed with its listener to the inherited request
 * manager.
 */
package com.telvitra.jhzdoctor.chat.model;

import android.content.Context;

import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.RetrofitChatManager;
import com.telvitra.jhzdoctor.net.requestparamete.ChatParams;
import com.telvitra.jhzdoctor.net.service.ChatService;
import com.telvitra.jhzdoctor.user.model.ImageUploadModel;

public class ChatModel extends ImageUploadModel {

    private ChatService chatService;

    public ChatModel(Context context) {
        super(context);
        chatService = RetrofitChatManager.getInstance().create(ChatService.class);
    }

    /**
     * Only owner jid, peer jid, page offset and page size reach the service; a start time set on
     * params is not sent.
     */
    public void getChatMessageList(ChatParams params, HttpOnListener listener){
        addsubscribe(httpManager.showProgress(false).showToast(true)
                .setObservable(chatService.getChatNewList(params.getOwerjid(),params.getWithjid(),params.getPageCurrent(),params.getPageSize()))
                .setHttpOnListener(listener));
    }
}
