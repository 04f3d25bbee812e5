/*
 * Holds a page of watchlist ids with their total and next offset.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class AucWatchlist(
    val resultsTotal: Int,
    val nextOffset: Int? = null,
    val ids: List<String>? = emptyList()
)
