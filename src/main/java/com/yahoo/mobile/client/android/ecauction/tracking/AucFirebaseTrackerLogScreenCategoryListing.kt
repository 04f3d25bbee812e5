/*
 * Builds the screen-view payload for a category listing. invoke() maps up to six category levels
 * from the list onto the categoryId arguments and passes them, with a new Bundle and the
 * "catalog_product"/"listing" labels, to aucScreenView, returning its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal class AucFirebaseTrackerLogScreenCategoryListing(
        private val categories: List<String>
) : () -> Bundle? {

    /**
     * categoryId1 stays null for an empty list, while levels 2 to 6 fall back to a placeholder.
     * For example, ["a","b"] sends a, b, NA, NA, NA, NA. Entries after the sixth are ignored.
     */
    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // Missing sub-category levels are reported as "NA"
        return aucScreenView(buffer,
                AucScreenName.CategoryListing,
                pgsec = "catalog_product",
                pgsubsec = "listing",
                categoryId1 = categories.getOrNull(0),
                categoryId2 = categories.getOrNull(1) ?: "NA",
                categoryId3 = categories.getOrNull(2) ?: "NA",
                categoryId4 = categories.getOrNull(3) ?: "NA",
                categoryId5 = categories.getOrNull(4) ?: "NA",
                categoryId6 = categories.getOrNull(5) ?: "NA",
                tab = null,
                ecid = null,
                liveRoomId = null)
    }
}
