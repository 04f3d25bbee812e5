/*
 * RxJava error callback that expects a Throwable: in release builds it logs the error to Flurry as
 * a caught exception, while in other builds it rethrows it wrapped in a RuntimeException so the
 * failure surfaces immediately.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;

import rx.functions.Action1;

public class ErrorHandleAction implements Action1 {

    private static String tag = ErrorHandleAction.class.getSimpleName();

    @Override
    public void call(Object o) {
        Throwable err = (Throwable) o;
        if (ECAuctionApplication.isReleaseBuild()) {
            FlurryTracker.logCatchedException(err, tag, "unhandled crash");
        } else {
            throw new RuntimeException(err);
        }
    }
}
