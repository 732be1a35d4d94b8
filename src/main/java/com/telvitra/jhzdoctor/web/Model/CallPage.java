/*
 * Holds a request from page script, read by Gson, to open a native screen named by callname, with
 * arbitrary data.
 */
package com.telvitra.jhzdoctor.web.Model;

/**
 * js 调用原生页面: 页面名 + 数据
 */
public class CallPage {
    private String callname;
    private Object data;

    public String getCallname() {
        return callname;
    }

    public Object getData() {
        return data;
    }
}
