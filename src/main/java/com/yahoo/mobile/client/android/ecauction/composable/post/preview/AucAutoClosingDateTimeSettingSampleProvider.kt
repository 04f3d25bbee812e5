/*
 * Feeds Compose previews of the automatic closing date-time setting with five listing states. Each
 * Data carries a post type, a listing status, an optional auto-off timestamp, an optional
 * re-shelve count and a bid flag. The defaults describe a draft with no schedule and no bids.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus

class AucAutoClosingDateTimeSettingSampleProvider : PreviewParameterProvider<AucAutoClosingDateTimeSettingSampleProvider.Data> {

    class Data(
        val postType: Int,
        val itemStatus: AucListingItemStatus = AucListingItemStatus.DRAFT,
        val autoOffDateTime: String? = null,
        val autoReShelveTimes: Int? = null,
        val hasBeenBidOn: Boolean = false
    )

    /**
     * The first sample keeps every default and uses postType 1. The other four use postType 2 and
     * step through NEW, SHELVE, SHELVE after a bid, and CLOSE. The last one leaves autoOffDateTime
     * null but still sets one re-shelve.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data(
                postType = 1
            ),
            Data(
                postType = 2,
                itemStatus = AucListingItemStatus.NEW,
                autoOffDateTime = "2023-09-08T05:29:01Z",
                autoReShelveTimes = 1
            ),
            Data(
                postType = 2,
                itemStatus = AucListingItemStatus.SHELVE,
                autoOffDateTime = "2023-09-08T05:29:01Z",
                autoReShelveTimes = 1
            ),
            Data(
                postType = 2,
                itemStatus = AucListingItemStatus.SHELVE,
                autoOffDateTime = "2023-09-08T05:29:01Z",
                autoReShelveTimes = 1,
                hasBeenBidOn = true
            ),
            Data(
                postType = 2,
                itemStatus = AucListingItemStatus.CLOSE,
                autoReShelveTimes = 1
            )
        )

}
