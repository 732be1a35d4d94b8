/*
 * Plain entity for a locally stored notice row with title, content and time kept as text.
 * MessageDao reads and writes it, and uses the full constructor when loading rows.
 */
package com.telvitra.jhzdoctor.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的通知消息（greenDAO 实体）
 */
@Entity
public class Message {

    /**
     * A boxed Long lets a new message carry null, so SQLite assigns the key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String title;
    private String content;
    private String time;

    public Message(Long id, String title, String content, String time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    /**
     * Lets callers build a message and fill it with setters before inserting it.
     */
    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
