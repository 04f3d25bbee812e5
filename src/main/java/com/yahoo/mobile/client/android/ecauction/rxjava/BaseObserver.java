/*
 * Observer whose four callbacks all do nothing, so a subclass overrides only the signals it needs;
 * an error reaching an unoverridden onError is dropped, not rethrown.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<T> {

    private static final String TAG = BaseObserver.class.getSimpleName();

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(T data) {

    }

    @Override
    public void onError(@NonNull Throwable throwable) {

    }

    @Override
    public void onComplete() {

    }
}
