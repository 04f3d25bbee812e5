/*
 * Builds the screen-view payload for the checkout screen. invoke() passes a new Bundle, the
 * Checkout screen name and the "checkout" section to aucScreenView, then returns its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenCheckout : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // pgsubsec is null, so only the "checkout" section label identifies this screen.
        return aucScreenView(buffer,
                AucScreenName.Checkout,
                pgsec = "checkout",
                pgsubsec = null,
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
