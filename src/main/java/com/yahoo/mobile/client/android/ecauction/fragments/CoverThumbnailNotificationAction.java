/*
 * Unpacks each materialized notification from the cover-thumbnail pipeline and replays it on a new
 * CoverThumbnailObserver. This way values, completion and errors each reach the observer's
 * matching method.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.Notification;
import rx.functions.Action1;
import rx.Observer;

class CoverThumbnailNotificationAction implements Action1 {
    final ECEditVideoFragment fragment;

    CoverThumbnailNotificationAction(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public void call(Object value) {
        Notification notification = (Notification)value;
        Observer observer = new CoverThumbnailObserver(this);
        // A value is checked first; completion and error notifications carry none.
        if(notification.hasValue()) {
            observer.onNext(notification.getValue());
        } else if(notification.getKind() == Notification.Kind.OnCompleted) {
            observer.onCompleted();
        } else if(notification.isOnError()) {
            observer.onError(notification.getThrowable());
        }

    }
}
