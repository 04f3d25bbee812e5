package com.yahoo.platform.mobile.messaging.smart;

import java.util.Map;

/** Keeps the time-based smart notifications that are waiting for their alarm. */
public interface SmartNotificationStore {

    /** Notification ID to the time (ms since epoch) its alarm is due, for every waiting notification. */
    Map<Long, Long> getScheduledNotifications();

    /** Forgets a notification once it has been shown. */
    void removeNotification(long notificationId);
}
