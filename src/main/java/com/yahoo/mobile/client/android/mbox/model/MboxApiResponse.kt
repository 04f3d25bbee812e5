/*
 * Holds a list of messages with total count, pagination, timestamp and status; all optional.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

@Keep
data class MboxApiResponse(
    val resultsTotal: Int? = null,
    val messages: List<MboxMessage>?  = null,
    val pagination: MboxPagination? = null,
    val timestamp: Long? = null,
    val status: String? = null
)
