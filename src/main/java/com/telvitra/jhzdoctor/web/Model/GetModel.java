package com.telvitra.jhzdoctor.web.Model;

/**
 * js 发起的 GET 请求: 地址 + 方法名, 成功/失败回调的 js 函数名
 */
public class GetModel {
    private String url;
    private String methodname;
    private String function;
    private String refunction;

    public String getUrl() {
        return url;
    }

    public String getMethodname() {
        return methodname;
    }

    public String getFunction() {
        return function;
    }

    public String getRefunction() {
        return refunction;
    }
}
