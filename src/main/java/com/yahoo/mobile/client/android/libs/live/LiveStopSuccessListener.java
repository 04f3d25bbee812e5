/*
 * Success callback for stopping the stream: it sets state 4, then asks the manager to clean the
 * event, and the clean listeners handle the result.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnSuccessListener;

public class LiveStopSuccessListener implements OnSuccessListener {
    final LiveEventManager manager;

    public LiveStopSuccessListener(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onSuccess(Object result) {
        manager.state = 4;
        manager.cleanLiveEvent();
    }
}
