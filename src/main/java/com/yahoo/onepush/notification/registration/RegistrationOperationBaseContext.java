/*
 * Base for registration operation contexts: adds a user credential to the error held by
 * OperationContext, and toString appends that credential's user id.
 */
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.OperationContext;
import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.credential.UserCredential;

abstract class RegistrationOperationBaseContext extends OperationContext {

    private UserCredential userCredential;

    public RegistrationOperationBaseContext(OperationError operationError, UserCredential userCredential) {
        super(operationError);
        this.userCredential = userCredential;
    }

    public UserCredential getUserCredential() {
        return userCredential;
    }

    @Override
    public String toString() {
        // Calls getUserId on the stored credential, so the context needs a non-null credential.
        return super.toString() + " user id: " + userCredential.getUserId();
    }
}
