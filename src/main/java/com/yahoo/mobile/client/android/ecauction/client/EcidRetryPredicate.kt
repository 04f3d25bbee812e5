/*
 * Retry predicate for ECID fetches that ignores both the collector and the cause, and retries only
 * attempts 0 through 2.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.JsonObject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Response

internal suspend fun shouldRetryEcid(
    flowCollector: FlowCollector<Response<JsonObject>>,
    cause: Throwable,
    attempt: Long
): Boolean {
    // The wait grows with each attempt; for example, attempt 2 waits 600 ms.
    delay(200 * (1 + attempt))

    return attempt < 3
}
