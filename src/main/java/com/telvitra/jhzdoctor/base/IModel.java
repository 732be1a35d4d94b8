/*
 * Contract for models that collect Rx subscriptions and cancel them.
 */
package com.telvitra.jhzdoctor.base;

import rx.Subscription;

public interface IModel {

    void addsubscribe(Subscription subscription);

    void unsubscribe();
}
