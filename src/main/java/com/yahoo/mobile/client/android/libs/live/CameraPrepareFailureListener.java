/*
 * Failure callback for camera preparation that releases the shared manager: the stream manager is
 * destroyed, the listener is cleared and state becomes -1.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnFailureListener;

public class CameraPrepareFailureListener implements OnFailureListener {
    final LiveEventManager manager;

    public CameraPrepareFailureListener(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onFailure(Exception failure) {
        // release
        manager.release();
    }
}
