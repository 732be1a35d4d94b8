/*
 * RxJava mapping step that unwraps a response envelope into its data.
 */
package com.telvitra.jhzdoctor.net;

import rx.functions.Func1;

/**
 * 取出 HttpResult 中的 data；code 不是 1000 时抛出 ApiException
 */
public class ResultMap<T> implements Func1<HttpResult<T>, T> {

    @Override
    public T call(HttpResult<T> httpResult) {
        if (httpResult.getCode() != 1000) {
            // Example: code 1001 with msg "x" throws ApiException(1001, "x"), which RxJava passes
            // on to onError.
            throw new ApiException(httpResult.getCode(), httpResult.getMsg());
        }
        return httpResult.getData();
    }
}
