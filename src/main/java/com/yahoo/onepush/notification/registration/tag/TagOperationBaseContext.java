/*
 * Base context for tag operations: keeps the Registration the tags belong to alongside the
 * operation error, and toString adds the user id reached through that registration's credential.
 */
package com.yahoo.onepush.notification.registration.tag;

import com.yahoo.onepush.notification.OperationContext;
import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.Registration;

abstract class TagOperationBaseContext extends OperationContext {

    private Registration registration;
    TagOperationBaseContext(OperationError operationError, Registration registration) {
        super(operationError);
        this.registration = registration;
    }

    public Registration getRegistration() {
        return registration;
    }

    @Override
    public String toString() {
        // Needs both the registration and its credential to be non-null.
        return super.toString() + " userId: " + registration.getUserCredential().getUserId();
    }
}
