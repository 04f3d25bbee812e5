/*
 * Extends the base registration result with the notification type the operation used. That type is
 * exposed through NotificationTypeContext and added to the text form.
 */
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.NotificationType;
import com.yahoo.onepush.notification.NotificationTypeContext;
import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.credential.UserCredential;

public class RegisterOperationContext extends RegistrationOperationBaseContext implements NotificationTypeContext {
    /**
     * Package-private and not final, so other code in this package can read or replace it.
     */
    NotificationType notificationType;

    public RegisterOperationContext(OperationError error, UserCredential userCredential,
            NotificationType notificationType) {
        super(error, userCredential);
        this.notificationType = notificationType;
    }

    @Override
    public String toString() {
        // Starts from the base context's text and appends the type.
        StringBuilder result = new StringBuilder(super.toString());
        result.append(" notification type: ");
        // Needs a non-null notification type, because toString is called on it directly.
        result.append(notificationType.toString());
        return result.toString();
    }

    @Override
    public NotificationType getNotificationType() {
        return notificationType;
    }
}
