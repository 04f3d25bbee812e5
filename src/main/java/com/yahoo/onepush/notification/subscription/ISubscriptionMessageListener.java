package com.yahoo.onepush.notification.subscription;

import com.yahoo.onepush.notification.NotificationType;

import org.json.JSONObject;

/**
 * Receives the notifications sent to a subscribed topic.
 */
public interface ISubscriptionMessageListener {
    void onMessage(String topic, NotificationType notificationType, JSONObject data);
}
