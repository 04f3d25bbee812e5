/*
 * Failure callback for the clean before a restart: it skips the restart and releases the manager,
 * setting state to -1 and dropping the listener.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnFailureListener;

public class RestartCleanFailureListener implements OnFailureListener {
    final LiveEventManager manager;

    public RestartCleanFailureListener(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    // release
    @Override
    public void onFailure(Exception failure) {
        manager.release();
    }
}
