/*
 * Suspends on the view model's loadBcSubscription call and returns nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun loadBcSubscriptionDeferred(model: ChannelViewModel) {
    model.loadBcSubscription()
}
