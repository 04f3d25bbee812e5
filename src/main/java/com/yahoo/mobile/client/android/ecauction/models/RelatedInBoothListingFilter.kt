package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Filter to remove listings without a positive price and self listing from related in booth listings
 */
internal class RelatedInBoothListingFilter(private val store: ProductItemContainerStore) :
    (MNCProduct) -> Boolean {

    /**
     * Requires a strictly positive price, so zero-priced items are dropped, and excludes the
     * listing whose id equals the store's.
     */
    override fun invoke(it: MNCProduct) = it.currentPrice > 0.0 && store.listingId != it.id
}
