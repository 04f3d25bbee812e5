// Stand-in for com.flurry.android.marketing.messaging.FlurryMessaging (Flurry Marketing SDK, not
// served by Maven Central): only the received-event logging the app calls, sent through the served
// Flurry analytics agent.
package com.flurry.android.marketing.messaging;

import com.flurry.android.FlurryAgent;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;

import java.util.HashMap;
import java.util.Map;

public final class FlurryMessaging {
    static final String EVENT_NOTIFICATION_RECEIVED = "Flurry.PushReceived";

    private FlurryMessaging() {
    }

    /**
     * Logs that a Flurry push was received, with the message's Flurry data as event params.
     */
    public static void logNotificationReceived(FlurryMessage message) {
        if (message == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(message.getFlurryData());
        params.put("notification_id", String.valueOf(message.getNotificationId()));
        FlurryAgent.logEvent(EVENT_NOTIFICATION_RECEIVED, params);
    }
}
