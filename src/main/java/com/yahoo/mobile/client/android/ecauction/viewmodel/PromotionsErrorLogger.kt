/*
 * Error consumer for an Rx stream that hands off to LogErrorConsumer, using TAG as the label.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer

import io.reactivex.functions.Consumer

private object PromotionsErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogErrorConsumer(TAG)
    }

    const val TAG = "TripleDotsChannelViewModel"
}
