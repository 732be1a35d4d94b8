/*
 * Generic response envelope with no setters, so its fields can only be set by reflection, as a
 * JSON library such as Gson does.
 */
package com.telvitra.jhzdoctor.net;

/**
 * 接口返回的统一格式 {"code": int, "msg": String, "data": T}，code 1000 为成功
 */
public class HttpResult<T> {

    /**
     * When deserialized from JSON that lacks a code, this stays 0, which ResultMap treats as
     * failure.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
