/*
 * Failure callback for cleaning a live event that releases the manager, so state goes to -1 and
 * the next startLiveEvent initializes a new stream manager.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnFailureListener;

class LiveCleanFailureListener implements OnFailureListener {
    final LiveEventManager manager;

    LiveCleanFailureListener(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onFailure(Exception failure) {
        // clean state.
        manager.release();
    }
}
