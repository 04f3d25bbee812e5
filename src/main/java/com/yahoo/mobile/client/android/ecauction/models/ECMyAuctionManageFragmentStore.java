/*
 * Supplies red-dot state for tabs and account checks for an auction management screen. Red-dot
 * answers come from the ECNotificationManager singleton, and activation and permission checks are
 * Observables from the ApiClient singleton.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ECMyAuctionManageFragmentStore {
    // Each tab shows a red dot when either of its two notification positions is pending.
    public boolean isNeedShowRedDot(final int type) {
        switch (type) {
            case 0:
                return ECNotificationManager.getInstance().isNeedToShowRedDot(32)
                        || ECNotificationManager.getInstance().isNeedToShowRedDot(16);
            case 1:
                // Type 1 has no notification positions, so it breaks out to the false result, as
                // does any type outside 0 to 5.
                break;
            case 2:
                return ECNotificationManager.getInstance().isNeedToShowRedDot(8)
                        || ECNotificationManager.getInstance().isNeedToShowRedDot(4);
            case 3:
                return ECNotificationManager.getInstance().isNeedToShowRedDot(2)
                        || ECNotificationManager.getInstance().isNeedToShowRedDot(1);
            case 4:
                return ECNotificationManager.getInstance().isNeedToShowRedDot(64)
                        || ECNotificationManager.getInstance().isNeedToShowRedDot(128);
            case 5:
                return ECNotificationManager.getInstance().isNeedToShowRedDot(512)
                        || ECNotificationManager.getInstance().isNeedToShowRedDot(256);
        }


        return false;
    }

    public Observable<Boolean> isMyAccountNeedShowRedDot() {
        // Observable.just evaluates isMyAccountNeedShowRedDot immediately on the calling thread
        // when this method runs. subscribeOn moves only the emission to the io scheduler, not the
        // lookup.
        return Observable.just(ECNotificationManager.getInstance().isMyAccountNeedShowRedDot())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> isYapeeActivated() {
        return ApiClient.getInstance().isYapeeActivated();
    }

    public Observable<Set<String>> getPermissionCheckHasTargetError() {
        // A new set of four error code strings is built on each call and passed to ApiClient with
        // the permission check.
        final HashSet<String> errorCodes = new HashSet<>(Arrays.asList(
                "10310008",
                "10310002",
                "10310015",
                "10310026"
        ));
        return ApiClient.getInstance().getPermissionCheckHasTargetErrorObservable(errorCodes);
    }
}
