/*
 * Callback receiving a successful request's result; it hears nothing on failure or end.
 */
package com.telvitra.jhzdoctor.net;

public interface HttpOnNextListener<T> {

    void onNext(T t);
}
