/*
 * Forwards each RxJava error to a LogErrorConsumer tagged "TripleDotsChannelViewModel", building a
 * fresh consumer on every call.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer

import io.reactivex.functions.Consumer

internal object ListingCountErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        LogErrorConsumer("TripleDotsChannelViewModel").accept(e)
    }
}
