/*
 * Binds a fixed row index to a two-argument click callback, giving a one-argument function that a
 * row calls with its item.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem

private class AucPostedItemClickHandler(
    private val onPostedItemClicked: (Int, AucSellerListingItem) -> Unit,
    private val index: Int
) : (AucSellerListingItem) -> Unit {
    override fun invoke(it: AucSellerListingItem) {
        onPostedItemClicked(index, it)
    }
}
