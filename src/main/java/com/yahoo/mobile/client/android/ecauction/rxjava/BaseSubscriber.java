package com.yahoo.mobile.client.android.ecauction.rxjava;

import rx.Subscriber;

/**
 * RxJava 1 subscriber whose callbacks all do nothing, the counterpart of {@link BaseObserver}:
 * subclasses override only the events they care about, and errors reaching the base onError are
 * dropped.
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T data) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onCompleted() {

    }
}
