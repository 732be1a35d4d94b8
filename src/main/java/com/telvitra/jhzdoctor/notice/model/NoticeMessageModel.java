/*
 * Supplies notice messages from the local database. The constructor takes the message table helper
 * from DbUtil and creates a retrofit NoticeMessageService, and getNoticMessages returns every
 * stored row through queryAll.
 */
package com.telvitra.jhzdoctor.notice.model;

import android.content.Context;

import com.telvitra.jhzdoctor.base.BaseModel;
import com.telvitra.jhzdoctor.greendao.Message;
import com.telvitra.jhzdoctor.greendao.db.DbUtil;
import com.telvitra.jhzdoctor.greendao.db.MessageModel;
import com.telvitra.jhzdoctor.net.RetrofitServiceManager;
import com.telvitra.jhzdoctor.net.service.NoticeMessageService;

import java.util.List;

public class NoticeMessageModel extends BaseModel {
    private MessageModel messageModel;
    private NoticeMessageService messageService;

    public NoticeMessageModel(Context context) {
        super(context);
        messageModel = DbUtil.getMessageModel();
        messageService = RetrofitServiceManager.getInstance().create(NoticeMessageService.class);
    }

    /**
     * Reads synchronously on the caller's thread and returns whatever queryAll yields, with no
     * filtering or ordering applied here.
     */
    public List<Message> getNoticMessages() {
        return messageModel.queryAll();
    }
}
