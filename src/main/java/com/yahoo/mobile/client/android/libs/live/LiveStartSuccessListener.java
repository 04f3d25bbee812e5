/*
 * Success callback for starting the live stream: it sets state 3, replaces the event id with the
 * returned string, then notifies the listener if one is set.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnSuccessListener;

public class LiveStartSuccessListener implements OnSuccessListener<String> {
    final LiveEventManager manager;

    public LiveStartSuccessListener(LiveEventManager liveEventManager) {
        super();
        this.manager = liveEventManager;
    }

    @Override
    public void onSuccess(String s) {
        manager.state = 3;
        manager.liveEventId = s;

        if (manager.listener != null) {
            manager.listener.onLiveStarted();
        }
    }
}
