/*
 * Edit-bidding post data factory. It reuses the clone factory's flow with post type 2 and takes
 * both the bid-on state and the bid section from the listing item's extensions.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.util.extension.hasBeenBidOn
import com.yahoo.mobile.client.android.ecauction.util.extension.toPostBid

/**
 * Declared open, so its post type and bid hooks can be overridden further.
 */
open class AucBidEditPostDataUiModelFactory(
    listingItem: AucListingItem,
    outputFilePathGenerator: MediaOutputFilePathGenerator
) : AucClonePostDataUiModelFactory(listingItem, outputFilePathGenerator) {
    override val postType: Int
        get() = 2

    override fun hasBeenBidOn(): Boolean = listingItem.hasBeenBidOn

    override fun createBid(): AucPostDataModel.Bid? = listingItem.toPostBid()
}
