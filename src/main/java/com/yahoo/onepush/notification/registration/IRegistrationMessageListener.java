package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.NotificationType;

import org.json.JSONObject;

/**
 * Receives the notifications sent to a registered user.
 */
public interface IRegistrationMessageListener {
    void onMessage(String userId, NotificationType notificationType, JSONObject data);
}
