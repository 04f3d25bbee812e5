/*
 * Carries only the OperationError of reading subscriptions; the list reaches the listener as a
 * separate argument.
 */
package com.yahoo.onepush.notification.subscription;

import com.yahoo.onepush.notification.OperationContext;
import com.yahoo.onepush.notification.OperationError;

/**
 * The outcome of reading the subscriptions.
 */
public class GetSubscriptionOperationContext extends OperationContext {
    public GetSubscriptionOperationContext(OperationError error) {
        super(error);
    }
}
