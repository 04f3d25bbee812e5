/*
 * Marks a paging position either by a message send time or by a message id.
 */
package com.yahoo.mobile.client.android.tripledots.datasource

sealed class PageToken {
    data class ByTimestamp(val timestamp: Long) : PageToken()
    data class ByMessageId(val messageId: String) : PageToken()
}
