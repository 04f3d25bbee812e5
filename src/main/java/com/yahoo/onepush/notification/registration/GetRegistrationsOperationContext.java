/*
 * Passes an operation error and a user credential to the base context, with no fields or behaviour
 * of its own.
 */
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.credential.UserCredential;

public class GetRegistrationsOperationContext extends RegistrationOperationBaseContext {
    public GetRegistrationsOperationContext(OperationError error, UserCredential userCredential) {
        super(error, userCredential);
    }
}
