/*
 * Carries a finished request to BrowserActivity's handler. On success, function is called with
 * result inserted as raw script; on failure, refunction is called with no arguments.
 */
package com.telvitra.jhzdoctor.web.Model;

/**
 * 请求结果, 交给页面的回调函数
 */
public class ResponseModel {
    private String function;
    private String refunction;
    private String result;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getRefunction() {
        return refunction;
    }

    public void setRefunction(String refunction) {
        this.refunction = refunction;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
