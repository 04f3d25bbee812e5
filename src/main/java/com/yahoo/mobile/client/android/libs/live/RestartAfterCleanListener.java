/*
 * Success callback for a clean that should be followed by a new start; it holds the identity,
 * title and synopsis to pass to it.
 */
package com.yahoo.mobile.client.android.libs.live;

import com.google.android.gms.tasks.OnSuccessListener;

import io.privobex.android.sdk.authentication.identity.Identity;

public class RestartAfterCleanListener implements OnSuccessListener {
    final LiveEventManager manager;
    final Identity identity;
    final String title;
    final String synopsis;

    public RestartAfterCleanListener(LiveEventManager liveEventManager, Identity id, String t, String s) {
        super();
        this.manager = liveEventManager;
        this.identity = id;
        this.title = t;
        this.synopsis = s;
    }

    @Override
    public void onSuccess(Object result) {
        // Order matters here. For a normal event, onLiveEventCleaned releases first, so
        // startLiveEvent builds a new stream manager; for a reused event, the current one is kept
        // and state goes back to 0.
        manager.onLiveEventCleaned();

        // start live event again.
        manager.startLiveEvent(identity, title, synopsis);
    }
}
