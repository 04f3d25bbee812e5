/*
 * Builds, on each invoke, a new Bundle that aucScreenView marks as the store-search result screen
 * view.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenSearchStoreResult1 : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.SearchStoreResult, "search", "searchstore_result"
    )
}
