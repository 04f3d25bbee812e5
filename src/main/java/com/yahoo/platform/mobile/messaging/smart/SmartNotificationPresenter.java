package com.yahoo.platform.mobile.messaging.smart;

/** Arms the alarms of smart notifications and shows them when they are due. */
public interface SmartNotificationPresenter {

    void scheduleAlarm(long notificationId, long triggerAtMillis);

    /** Shows a stored notification; formatArgs fill the placeholders of its text. */
    void showNotification(long notificationId, Object[] formatArgs);
}
