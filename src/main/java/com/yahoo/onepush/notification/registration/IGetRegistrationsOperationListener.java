package com.yahoo.onepush.notification.registration;

import java.util.List;

/**
 * Receives the registrations of a user credential.
 */
public interface IGetRegistrationsOperationListener {
    void onComplete(GetRegistrationsOperationContext operationContext, List<Registration> registrations);
}
