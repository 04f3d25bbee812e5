// Stand-in for com.flurry.android.marketing.messaging.notification.FlurryNotificationFilter
// (Flurry Marketing SDK, not served by Maven Central): only used as a type by the app.
package com.flurry.android.marketing.messaging.notification;

/**
 * A filter on incoming messages of type T; the app only names the type.
 */
public class FlurryNotificationFilter<T> {
}
