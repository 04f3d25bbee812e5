/*
 * Success callback for cleaning a live event; it passes control to onLiveEventCleaned, which
 * clears the event id and releases unless the event was reused.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnSuccessListener;

class LiveCleanSuccessListener implements OnSuccessListener {
    final LiveEventManager manager;

    LiveCleanSuccessListener(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onSuccess(Object result) {
        manager.onLiveEventCleaned();
    }
}
