/*
 * Builds the tracking payload for a seller-ranking promotion on the item page. invoke() passes a
 * new Bundle, the buy-now item-page screen name, the "itempage_seller_ranking"/"item" section
 * labels and the seller id to aucEvent, returning its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker event constructor.
 */
internal class AucFirebaseTrackerLogItemPagePromotionEvent(
        private val sellerId: String
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // No item id or name is sent, so only the seller identifies this event.
        return aucEvent(buffer,
                AucScreenName.ItemPageScreenNameBuyNow,
                "itempage",
                pgsec = "itempage_seller_ranking",
                pgsubsec = "item",
                catid = "auctions",
                scid = sellerId,
                elmt = "buynow",
                elmtid = null,
                elmtval = null,
                cpos = null,
                cregs = null,
                ccats = null,
                cae = null,
                isBack = null,
                bcookie = null)
    }
}
