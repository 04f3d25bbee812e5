package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failed cleanup releases without calling onLiveStopped.
 */
class LiveEventManager$10 implements OnFailureListener {
    final LiveEventManager manager;

    LiveEventManager$10(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onFailure(Exception failure) {
        // clean state.
        manager.release();
    }
}
