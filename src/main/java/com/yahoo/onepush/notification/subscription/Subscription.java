package com.yahoo.onepush.notification.subscription;

import com.yahoo.onepush.notification.NotificationType;

/**
 * A subscription, described by its topic, producer id and notification type
 */
public class Subscription {
    /**
     * Read-only: the class exposes only getters for these fields.
     */
    private String topic;
    private String producerId;
    private NotificationType notificationType;

    public NotificationType getNotificationType() {
        return this.notificationType;
    }

    public String getProducerId() {
        return this.producerId;
    }

    public String getTopic() {
        return this.topic;
    }
}
