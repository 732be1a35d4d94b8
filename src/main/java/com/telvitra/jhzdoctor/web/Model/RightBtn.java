package com.telvitra.jhzdoctor.web.Model;

/**
 * js 设置的标题栏右侧按钮: 文字, 点击时调用的 js 函数名
 */
public class RightBtn {
    private String text;
    private String function;

    public String getText() {
        return text;
    }

    public String getFunction() {
        return function;
    }
}
