package com.yahoo.onepush.notification.subscription;

import java.util.List;

/**
 * Receives the subscriptions; null when they could not be read.
 */
public interface IGetSubscriptionsOperationListener {
    void onComplete(GetSubscriptionOperationContext operationContext, List<Subscription> subscriptions);
}
