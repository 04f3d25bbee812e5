package com.yahoo.onepush.notification;

/**
 * An operation context that concerns one kind of notification.
 */
public interface NotificationTypeContext {
    NotificationType getNotificationType();
}
