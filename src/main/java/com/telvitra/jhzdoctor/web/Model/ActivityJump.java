/*
 * Holds a jump request read from JSON by Gson. There are getters only, and data may be any JSON
 * value.
 */
package com.telvitra.jhzdoctor.web.Model;

/**
 * js 跳转到另一个 H5 页面: 页面路径(不带 .html)、标题、带给新页面的数据
 */
public class ActivityJump {
    private String url;
    private String title;
    private Object data;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Object getData() {
        return data;
    }
}
