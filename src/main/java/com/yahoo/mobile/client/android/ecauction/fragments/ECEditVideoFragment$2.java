package com.yahoo.mobile.client.android.ecauction.fragments;

import f.a_2;
import f.c.b_2;
import f.f_2;

/**
 * Unwraps each notification in the cover stream into a call on the cover observer.
 */
class ECEditVideoFragment$2 implements b_2 {
    final ECEditVideoFragment fragment;

    ECEditVideoFragment$2(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public void call(Object value) {
        a_2 notification = (a_2)value;
        f_2 observer = new ECEditVideoFragment$2$1(this);
        // Checks for a value first, then completion, then error.
        if(notification.f()) {
            observer.onNext(notification.c());
        } else if(notification.d() == f.b_2.OnCompleted) {
            observer.onCompleted();
        } else if(notification.e()) {
            observer.onError(notification.b());
        }

    }
}
