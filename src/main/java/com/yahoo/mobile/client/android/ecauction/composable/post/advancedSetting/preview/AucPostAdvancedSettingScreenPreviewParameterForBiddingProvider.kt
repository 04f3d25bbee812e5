/*
 * Feeds the advanced-setting screen preview with five parameter sets for the bidding case, moving
 * through the listing statuses DRAFT, NEW, SHELVE (twice) and CLOSE. The preview function receives
 * one AdvancedSettingScreenPreviewParameterData per render and reads its status, optional listing
 * schedule, presale and bid flag.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale

/**
 * Matches the direct-buy provider entry for entry, except for one extra SHELVE set with hasBeenBid
 * = true. That set is the only one in either provider that sets the bid flag.
 */
class AucPostAdvancedSettingScreenPreviewParameterForBiddingProvider :
    PreviewParameterProvider<AdvancedSettingScreenPreviewParameterData> {

    /**
     * The first set alone uses postType 1 and supplies neither a listing nor a presale. The NEW
     * set carries auto-on and auto-off times as ISO-8601 UTC strings, and the SHELVE sets carry an
     * ON_DATE presale instead.
     */
    override val values: Sequence<AdvancedSettingScreenPreviewParameterData>
        get() = sequenceOf(
            AdvancedSettingScreenPreviewParameterData(
                postType = 1,
                status = AucListingItemStatus.DRAFT,
            ),
            AdvancedSettingScreenPreviewParameterData(
                postType = 2,
                status = AucListingItemStatus.NEW,
                listing = AucPostDataModel.Listing(
                    autoOnDateTime = "2023-08-31T09:30:00Z",
                    autoOffDateTime = "2023-09-10T01:00:00Z",
                ),
            ),
            AdvancedSettingScreenPreviewParameterData(
                postType = 2,
                status = AucListingItemStatus.SHELVE,
                presale = AucPresale(
                    type = AucPresale.Type.ON_DATE,
                    expectedDateTime = "2023-09-03T16:00:00Z",
                ),
            ),
            AdvancedSettingScreenPreviewParameterData(
                postType = 2,
                status = AucListingItemStatus.SHELVE,
                presale = AucPresale(
                    type = AucPresale.Type.ON_DATE,
                    expectedDateTime = "2023-09-03T16:00:00Z",
                ),
                hasBeenBid = true,
            ),
            AdvancedSettingScreenPreviewParameterData(
                postType = 2,
                status = AucListingItemStatus.CLOSE,
            ),
        )
}
