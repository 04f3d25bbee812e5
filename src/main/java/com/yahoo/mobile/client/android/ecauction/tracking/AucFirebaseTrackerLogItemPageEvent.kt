/*
 * Builds the tracking payload for an item-page action. invoke() chooses labels from directBuy,
 * then passes a new Bundle, the screen name, fixed "itempage" and "auctions" values, and the
 * seller id, item id and item name to aucEvent, returning its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker event constructor.
 */
internal class AucFirebaseTrackerLogItemPageEvent(
        private val directBuy: Boolean,
        private val sellerId: String,
        private val itemId: String,
        private val itemName: String
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        // When directBuy is true the element is "buynow", otherwise "bid". The same flag picks the
        // screen name below, so the two always agree.
        val btn = if (directBuy) "buynow" else "bid"

        val buffer = Bundle()

        val screenName = if (directBuy) AucScreenName.ItemPageScreenNameBuyNow else AucScreenName.ItemPageScreenNameBidding

        return aucEvent(buffer,
                screenName,
                "itempage",
                pgsec = null,
                pgsubsec = null,
                catid = "auctions",
                scid = sellerId,
                elmt = btn,
                elmtid = itemId,
                elmtval = itemName,
                cpos = null,
                cregs = null,
                ccats = null,
                cae = null,
                isBack = null,
                bcookie = null)
    }
}
