/*
 * Retry predicate with a flow retry's collector, cause and attempt arguments: it waits 500 ms,
 * then allows another try while attempt is below 3.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

import retrofit2.Response

internal suspend fun retryAccountWssid(collector: FlowCollector<Response<JsonObject>>, e: Throwable, attempt: Long): Boolean {
    // Refresh cookies before the first retry.
    if (attempt == 0L) {
        // Attempt 0 only: the cookie refresh is started on the main dispatcher before the first
        // delay.
        withContext(Dispatchers.Main) {
            AucAccountManager.getInstance().refreshCookiesIfExpiredAsync()
        }
    }
    // The delay also runs on attempt 3, which then returns false, so at most three retries follow
    // the first try.
    delay(500);
    return attempt < 3
}
