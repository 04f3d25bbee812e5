/*
 * Pairs a nullable listing list with a separate totalResults count; neither value is computed from
 * the other.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECBiddedListings(
        val totalResults: Int? = null,
        val listings: List<ECBiddedListing>? = null,
)
