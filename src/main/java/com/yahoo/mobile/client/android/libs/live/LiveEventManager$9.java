package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * After stopping, state becomes 4, which satisfies cleanLiveEvent's state check, and cleanup
 * starts.
 */
public class LiveEventManager$9 implements OnSuccessListener {
    final LiveEventManager manager;

    public LiveEventManager$9(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onSuccess(Object result) {
        manager.state = 4;
        manager.cleanLiveEvent();
    }
}
