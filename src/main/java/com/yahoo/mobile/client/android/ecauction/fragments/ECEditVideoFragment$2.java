package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.Notification;
import rx.functions.Action1;
import rx.Observer;

/**
 * Unwraps each notification in the cover stream into a call on the cover observer.
 */
class ECEditVideoFragment$2 implements Action1 {
    final ECEditVideoFragment fragment;

    ECEditVideoFragment$2(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public void call(Object value) {
        Notification notification = (Notification)value;
        Observer observer = new ECEditVideoFragment$2$1(this);
        // Checks for a value first, then completion, then error.
        if(notification.hasValue()) {
            observer.onNext(notification.getValue());
        } else if(notification.getKind() == Notification.Kind.OnCompleted) {
            observer.onCompleted();
        } else if(notification.isOnError()) {
            observer.onError(notification.getThrowable());
        }

    }
}
