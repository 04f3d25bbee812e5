/*
 * Supplies an RxJava error consumer for the combined product detail and campaign subscription,
 * formatting the thrown error into a message string.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import io.reactivex.functions.Consumer

internal object CombinationErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val message = "subscribe combination of notificationProductDetailObservable and cupidCampaignsObservable failed: reason = [$e]"
    }
}
