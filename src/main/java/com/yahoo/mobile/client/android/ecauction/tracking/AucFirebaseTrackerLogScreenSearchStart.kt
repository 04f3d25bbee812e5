/*
 * Builds the search-start screen-view Bundle from a fixed screen name and two fixed strings.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenSearchStart : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.SearchStart,
        "search",
        "search_start"
    )
}
