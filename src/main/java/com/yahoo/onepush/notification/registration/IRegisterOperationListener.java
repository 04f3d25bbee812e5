package com.yahoo.onepush.notification.registration;

/**
 * Receives the outcome of a registration; the registration is null when it failed.
 */
public interface IRegisterOperationListener {
    void onComplete(RegisterOperationContext operationContext, Registration registration);
}
