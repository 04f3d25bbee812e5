package com.yahoo.onepush.notification.subscription;

/**
 * Receives the outcome of subscribing to a topic; the subscription is null when it failed.
 */
public interface ISubscribeOperationListener {
    void onComplete(SubscribeOperationContext operationContext, Subscription subscription);
}
