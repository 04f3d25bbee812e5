/*
 * Builds post data for reopening a bidding listing with post type 4. Its bid-on state and bid
 * section come from the listing item, as in the edit-bidding factory. Like the copy-bidding
 * factory, it rewrites the listing's auto-off time from the injected clock, which defaults to
 * system UTC.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.AutoClosingInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.extension.hasBeenBidOn
import com.yahoo.mobile.client.android.ecauction.util.extension.toPostBid
import com.yahoo.mobile.client.android.ecauction.util.extension.toPostListing
import org.threeten.bp.Clock
import org.threeten.bp.Instant

/**
 * Factory for creating a [AucPostDataModel] for a Reopen Bidding Posting.
 */
class AucBidReopenPostDataUiModelFactory(
    listingItem: AucListingItem,
    outputFilePathGenerator: MediaOutputFilePathGenerator,
    private val clock: Clock = Clock.systemUTC()
) : AucClonePostDataUiModelFactory(listingItem, outputFilePathGenerator) {
    override val postType: Int
        get() = 4

    override fun hasBeenBidOn(): Boolean = listingItem.hasBeenBidOn

    override fun createBid(): AucPostDataModel.Bid? = listingItem.toPostBid()

    override fun createListing(): AucPostDataModel.Listing {
        // The minute-truncated current instant feeds the BID auto-closing range, and its second
        // component becomes the new end in ISO-8601 text.
        val endTime = AucInstantUtil.getInstantNowTruncatedToMinutes(clock).run {
            AutoClosingInstantUtil.getAutoClosingInstantValidRange(AucListingType.BID, this).component2() as Instant
        }.toString()

        // Only autoOffDateTime differs from the item's converted listing.
        return listingItem.toPostListing().copy(autoOffDateTime = endTime)
    }
}
