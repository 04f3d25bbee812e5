/*
 * Carries the outcome of an unsubscribe request: the error is handed to OperationContext, and the
 * Subscription it concerns is kept as given and returned by getSubscription.
 */
package com.yahoo.onepush.notification.subscription;

import com.yahoo.onepush.notification.OperationContext;
import com.yahoo.onepush.notification.OperationError;

/**
 * Result context of an unsubscribe operation
 */
public class UnsubscribeOperationContext
    extends OperationContext {

    private Subscription subscription;

    public UnsubscribeOperationContext(final OperationError error, final Subscription subscription) {
        super(error);
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return this.subscription;
    }
}
