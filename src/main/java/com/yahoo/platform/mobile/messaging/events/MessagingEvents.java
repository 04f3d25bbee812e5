package com.yahoo.platform.mobile.messaging.events;

import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.EventParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the messaging SDK's notifications, sent through the analytics SDK.
 */
public final class MessagingEvents {

    private MessagingEvents() {
    }

    /**
     * The data that describes one notification: its topic, text, whether it was posted locally,
     * and its message id. Null values are left out.
     */
    public static Map<String, String> createEventData(String topic, String txt, boolean local, String messageID) {
        Map<String, String> data = new HashMap<String, String>();
        if (topic != null) {
            data.put("topic", topic);
        }
        if (txt != null) {
            data.put("txt", txt);
        }
        data.put("local", local ? "1" : "0");
        if (messageID != null) {
            data.put("messageID", messageID);
        }
        return data;
    }

    public static EventParams toEventParams(Map<String, String> data) {
        EventParams params = new EventParams();
        if (data != null) {
            params.putAll(data);
        }
        return params;
    }

    /**
     * Logs that the user opened a notification.
     */
    public static void logReadNotification(Map<String, String> data) {
        logEvent("msgsdk_read_notification", true, toEventParams(data));
    }

    public static void logEvent(String eventName, boolean userInteraction, EventParams params) {
        YSNSnoopy.getInstance().logEvent(eventName, 0L, YSNSnoopy.YSNEventType.STANDARD, userInteraction,
                params, null, 3, null);
    }
}
