/*
 * Thin wrapper over MessageDao that exposes a read of every stored message.
 */
package com.telvitra.jhzdoctor.greendao.db;

import com.telvitra.jhzdoctor.greendao.Message;
import com.telvitra.jhzdoctor.greendao.MessageDao;

import java.util.List;

/**
 * 通知消息的数据库操作
 */
public class MessageModel {

    private MessageDao messageDao;

    public MessageModel(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    public List<Message> queryAll() {
        // Gives an empty list when the table has no rows.
        return messageDao.loadAll();
    }
}
