/*
 * Pass-through step for the string variant of requests: it logs each HttpResult and returns it
 * unchanged, with no code check.
 */
package com.telvitra.jhzdoctor.net;

import com.blankj.utilcode.util.LogUtils;

import rx.functions.Func1;

public class ResultStringMap implements Func1<HttpResult, HttpResult> {

    @Override
    public HttpResult call(HttpResult httpResult) {
        LogUtils.e("result", "result" + httpResult.toString());
        return httpResult;
    }

}
