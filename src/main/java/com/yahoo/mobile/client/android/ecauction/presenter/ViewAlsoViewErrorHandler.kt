package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.flow.FlowCollector

/**
 * The throwable is not rethrown and nothing is emitted, so the collector sees no value for the
 * failure.
 */
internal fun FlowCollector<List<MNCProduct>>.handleViewAlsoViewError(
    throwable: Throwable,
) {
    // The message is built but not reported anywhere.
    "subscribe ViewAlsoView failed: reason = [$throwable]"
}
