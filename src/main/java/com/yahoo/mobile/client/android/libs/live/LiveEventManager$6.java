package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Any failure releases the manager, dropping the listener and setting state to -1.
 */
public class LiveEventManager$6 implements OnFailureListener {
    final LiveEventManager manager;

    public LiveEventManager$6(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onFailure(Exception failure) {
        // release
        manager.release();
    }
}
