/*
 * Failure callback for starting the live stream that releases the shared manager, resetting state
 * to -1 and dropping the listener.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnFailureListener;

public class LiveStartFailureListener implements OnFailureListener {
    final LiveEventManager manager;

    public LiveStartFailureListener(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onFailure(Exception exception) {
        manager.release();
    }
}
