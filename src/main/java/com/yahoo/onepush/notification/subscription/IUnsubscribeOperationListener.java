package com.yahoo.onepush.notification.subscription;

/**
 * Receives the outcome of unsubscribing.
 */
public interface IUnsubscribeOperationListener {
    void onComplete(UnsubscribeOperationContext operationContext);
}
