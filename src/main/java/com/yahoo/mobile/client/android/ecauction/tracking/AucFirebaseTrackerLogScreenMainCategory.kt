/*
 * Builds the screen-view payload for the main category page. invoke() passes a new Bundle, the
 * MainCategory screen name and the "catalog_product"/"home" section labels to aucScreenView, then
 * returns its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenMainCategory : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // No category ids are sent here, unlike the category listing event.
        return aucScreenView(buffer,
                AucScreenName.MainCategory,
                pgsec = "catalog_product",
                pgsubsec = "home",
                categoryId1 = null,
                categoryId2 = null,
                categoryId3 = null,
                categoryId4 = null,
                categoryId5 = null,
                categoryId6 = null,
                tab = null,
                ecid = null,
                liveRoomId = null)
    }
}
