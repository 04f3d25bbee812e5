/*
 * Carries the outcome of a subscribe request: the error goes to OperationContext, while the
 * notification type and topic are kept here as given and exposed through getters, the type getter
 * also satisfying NotificationTypeContext.
 */
package com.yahoo.onepush.notification.subscription;

import com.yahoo.onepush.notification.NotificationType;
import com.yahoo.onepush.notification.NotificationTypeContext;
import com.yahoo.onepush.notification.OperationContext;
import com.yahoo.onepush.notification.OperationError;

/**
 * Result context of a subscribe operation
 */
public class SubscribeOperationContext
    extends OperationContext
    implements NotificationTypeContext {

    private NotificationType notificationType;
    private String topic;

    public SubscribeOperationContext(final OperationError error, final NotificationType notificationType, final String topic) {
        super(error);
        this.notificationType = notificationType;
        this.topic = topic;
    }

    @Override
    public String toString() {
        // Appends the topic and the notification type's own toString to the parent's text; a null
        // topic prints as "null".
        return super.toString()
            + " topic: " + this.topic
            + " notification type: " + this.notificationType.toString();
    }

    @Override
    public NotificationType getNotificationType() {
        return this.notificationType;
    }

    public String getTopic() {
        return this.topic;
    }
}
