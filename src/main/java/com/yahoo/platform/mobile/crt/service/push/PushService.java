package com.yahoo.platform.mobile.crt.service.push;

import org.json.JSONObject;

/**
 * Client of the push service: subscribes users to topics and hands each notification of a
 * subscribed topic to the listener given with the subscription.
 */
public interface PushService {

    /** Receives the notifications of a subscribed topic. */
    interface NotificationListener {
        void onNotify(String topic, String action, JSONObject payload);
    }

    void subscribe(PushSubscription subscription, NotificationListener listener, PushCallback callback);

    void unsubscribe(PushSubscription subscription, PushCallback callback);
}
