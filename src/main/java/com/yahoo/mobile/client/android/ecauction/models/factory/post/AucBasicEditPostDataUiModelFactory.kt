/*
 * Edit-basic post data factory. It reuses the clone factory's flow with post type 2, reports the
 * listing as never bid on and sends no bid section. The copy and reopen basic factories extend it.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel

/**
 * Factory for creating a [AucPostDataModel] for a Edit Basic Posting.
 */
open class AucBasicEditPostDataUiModelFactory(
    listingItem: AucListingItem,
    outputFilePathGenerator: MediaOutputFilePathGenerator
) : AucClonePostDataUiModelFactory(listingItem, outputFilePathGenerator) {
    override val postType: Int
        get() = 2

    override fun hasBeenBidOn(): Boolean = false

    override fun createBid(): AucPostDataModel.Bid? = null
}
