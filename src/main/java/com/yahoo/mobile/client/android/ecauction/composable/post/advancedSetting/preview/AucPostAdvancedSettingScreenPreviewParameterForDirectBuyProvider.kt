/*
 * Feeds the advanced-setting screen preview with four parameter sets for the direct-buy case, one
 * for each listing status: DRAFT, NEW, SHELVE and CLOSE.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale

/**
 * hasBeenBid stays at its default false in every set, so these previews never show the state after
 * a bid has been placed.
 */
class AucPostAdvancedSettingScreenPreviewParameterForDirectBuyProvider :
    PreviewParameterProvider<AdvancedSettingScreenPreviewParameterData> {

    /**
     * Because this is a getter, each read rebuilds the sequence. Only the NEW set has a Listing
     * with auto-on and auto-off times, and only the SHELVE set has an ON_DATE presale. DRAFT and
     * CLOSE leave both null.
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
                status = AucListingItemStatus.CLOSE,
            ),
        )
}
