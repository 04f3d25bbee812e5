/*
 * Builds a request that carries the account's full cookies and bypasses caches, runs it on the
 * auth HTTP client when the flow is collected, and emits the response body text, or null when
 * there is no body or an I/O error occurs.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Request
import java.io.IOException

fun sendShoppingAuthRequestFlow(url: String): Flow<String?> = flow {
    val request = Request.Builder()
        .header("Cookie", ShpAccountManager.getInstance().fullCookies)
        .addHeader("Cache-Control", "no-cache, no-transform")
        .addHeader("Accept", "*/*")
        .url(url)
        .build()
    try {
        // execute() blocks the collecting thread, so collectors must run this flow off the main
        // thread; use closes the response even if reading or emitting throws.
        ShpHttpClientRegistry.httpClientForAuth.newCall(request).execute().use { response ->
            val responseBody = response.body
            if (responseBody == null) {
                emit(null)
            } else {
                val jsonResponse = responseBody.string()
                responseBody.close()
                emit(jsonResponse)
            }
        }
    } catch (e: IOException) {
        // Only IOException is turned into a null emission; any other exception propagates to the
        // collector.
        e.printStackTrace()
        emit(null)
    }
}
