/*
 * Callback for a request's result, plus a signal sent whenever the request ends.
 */
package com.telvitra.jhzdoctor.net;

public interface HttpOnListener<T> {

    void onCompleted();

    void onNext(T t);
}
