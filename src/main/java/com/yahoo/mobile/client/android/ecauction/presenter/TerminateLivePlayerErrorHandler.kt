package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlinx.coroutines.flow.FlowCollector

// Catch handler: the error is only turned into a string, nothing is emitted
internal suspend inline fun FlowCollector<ECLiveRoom>.handleTerminateLivePlayerError(e: Throwable) {
    // The exception is swallowed: it is never rethrown, so collectors never see it.
    e.toString()
}
