package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Successful cleanup runs onLiveEventCleaned, which releases unless the event came from the live
 * count limit.
 */
class LiveEventManager$11 implements OnSuccessListener {
    final LiveEventManager manager;

    LiveEventManager$11(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onSuccess(Object result) {
        manager.onLiveEventCleaned();
    }
}
