/*
 * Counts retries per token in a concurrent map; null or unseen tokens read as zero, and increase
 * starts a token at one.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import java.util.concurrent.ConcurrentHashMap

internal object InvalidTokenRetryCounter {

    private val invalidTokenRetryCount = ConcurrentHashMap<String, Int>()

    fun get(token: String?) = if (token != null) invalidTokenRetryCount[token] ?: 0 else 0

    fun increase(token: String) {
        invalidTokenRetryCount[token] = invalidTokenRetryCount[token]?.let { it + 1 } ?: 1
    }

    fun reset(token: String?) {
        // Tokens that were never increased stay absent rather than gaining a zero entry.
        if (token != null && invalidTokenRetryCount[token] != null) {
            invalidTokenRetryCount[token] = 0
        }
    }
}
