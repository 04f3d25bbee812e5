/*
 * Rx error action that silently drops ApiClient.ApiRequestException errors of type 3. Any other
 * throwable is logged to Flurry as a caught exception in release builds, and in other builds it is
 * rethrown wrapped in a RuntimeException, so it surfaces as a crash during development.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.actions;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;

import rx.functions.Action1;

public class IgnoreNetworkErrorAction implements Action1 {

    private final static String logTag = IgnoreNetworkErrorAction.class.getSimpleName();

    @Override
    public void call(Object error) {
        Throwable e = (Throwable) error;
        // Ignore network connections error silently
        if (!(e instanceof ApiClient.ApiRequestException) || (((ApiClient.ApiRequestException) e).getType() != 3)) {
            if (ECAuctionApplication.isReleaseBuild()) {
                FlurryTracker.logCatchedException(e, logTag, "unhandled crash");
            } else {
                throw new RuntimeException(e);
            }
        }
    }
}
