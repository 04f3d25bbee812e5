/*
 * SingleObserver with empty onSubscribe, onSuccess and onError, for subclasses that override only
 * some callbacks; an error reaching the base onError is dropped.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class BaseSingleObserver<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // no-op
    }

    @Override
    public void onSuccess(@NonNull T t) {
        // no-op
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // no-op
    }
}
