/*
 * Listener that NielsenAnalytics falls back to when given none; onEvent only calls toString on the
 * event map and keeps no result.
 */
package com.dratemex.mobile.client.android.nielsen;

import java.util.Map;

public class DefaultEventListener implements NielsenAnalytics.EventListener {

    private static final String TAG = "DefaultEventListener";

    @Override
    public void onEvent(Map<String, String> event) {
        event.toString();
    }

}
