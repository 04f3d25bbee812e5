package com.yahoo.onepush.notification;

/**
 * How notifications reach the app.
 */
public enum NotificationType {
    PUSH
}
