/*
 * Lazily builds and caches one MessageModel from DbCore's session, so DbCore.init must run before
 * the first call.
 */
package com.telvitra.jhzdoctor.greendao.db;

/**
 * 获取各表的数据库操作对象
 */
public class DbUtil {

    private static MessageModel messageModel;

    public static MessageModel getMessageModel() {
        if (messageModel == null) {
            messageModel = new MessageModel(DbCore.getDaoSession().getMessageDao());
        }
        return messageModel;
    }
}
