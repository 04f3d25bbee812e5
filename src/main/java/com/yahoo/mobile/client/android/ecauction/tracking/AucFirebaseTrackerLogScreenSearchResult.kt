/*
 * Builds the search-result screen-view Bundle from a fixed screen name and two fixed strings.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenSearchResult : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.SearchResult,
        "search",
        "search_result"
    )
}
