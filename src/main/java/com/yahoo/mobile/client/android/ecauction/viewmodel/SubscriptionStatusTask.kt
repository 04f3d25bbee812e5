package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * Task that fetches the subscription status of the booth.
 */
internal suspend fun subscriptionStatusTask(model: AucBoothFragmentViewModel) {
    // Only delegates to the model, which owns the request and its result.
    model.getSubscriptionStatus()
}
