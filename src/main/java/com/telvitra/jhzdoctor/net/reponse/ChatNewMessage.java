/*
 * Wraps one chat record in a nested ChatRecordBean that carries its type, payload, timestamp and
 * direction.
 */
package com.telvitra.jhzdoctor.net.reponse;

/**
 * 聊天记录（服务器返回）
 */
public class ChatNewMessage {

    private ChatRecordBean chatRecord;

    public ChatRecordBean getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(ChatRecordBean chatRecord) {
        this.chatRecord = chatRecord;
    }

    public static class ChatRecordBean {
        private String type;
        /**
         * Declared as Object, so when Gson fills this bean a JSON object here becomes a map, an
         * array a list and a number a Double. Callers must check the runtime type before using it.
         */
        private Object record;
        private String timestamp;
        private String direction;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getRecord() {
            return record;
        }

        public void setRecord(Object record) {
            this.record = record;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }
    }
}
