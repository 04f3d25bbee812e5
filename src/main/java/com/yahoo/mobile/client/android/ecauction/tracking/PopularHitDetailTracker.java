/*
 * Logs the hot-buy main screen's "hot_view_classic" event, tagged with a target seller.
 * trackHotBuyView is static and needs no instance. The constructors only record an optional store.
 */
package com.yahoo.mobile.client.android.ecauction.tracking;

import com.yahoo.mobile.client.android.ecauction.models.PopularHitDetailStore;

public class PopularHitDetailTracker {
    
    public final PopularHitDetailStore store;
    
    private static final ECTracker.ScreenName hotBuyScreen = new ECTracker.ScreenName("hotbuy_main", 964319975L,
            "discover");
    
    /**
     * Leaves store null. Callers of this form must not expect a store on the instance.
     */
    public PopularHitDetailTracker() {
        this.store = null;
    }

    public PopularHitDetailTracker(PopularHitDetailStore store) {
        this.store = store;
    }
    
    public static void trackHotBuyView(String seller) {
        FlurryTracker.logScreenEventWithParams(hotBuyScreen, "hot_view_classic",
                new ECEventParams().withTargetSeller(seller));
    }
}
