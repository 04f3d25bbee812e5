package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECCategories

/**
 * Looks up the suggested categories for each received string and passes the result on.
 *
 * @param downstream receives the looked-up categories
 */
class StartPresenting10MapCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<ECCategories>>
) : kotlinx.coroutines.flow.FlowCollector<Any?> {
    /**
     * A value that is not a String throws ClassCastException, since the declared type is Any? but
     * only strings are handled.
     */
    override suspend fun emit(value: Any?) {
        (value as String).let {
            // The call runs once per received string and suspends emission until it returns; a
            // failure here ends the collection.
            ApiClient.getSuggestionCategories(it, 2).let {
                downstream.emit(it)
            }
        }
    }
}
