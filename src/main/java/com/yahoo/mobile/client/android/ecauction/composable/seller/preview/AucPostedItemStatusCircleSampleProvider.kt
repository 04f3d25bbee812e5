/*
 * Supplies preview inputs for a posted item's status circle as pairs of listing status and stock
 * quantity, one pair per status from SHELVE through NEW.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemListing
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus

class AucPostedItemStatusCircleSampleProvider : PreviewParameterProvider<AucPostedItemStatusCircleSampleProvider.Data> {

    /**
     * Only the NEW sample carries a listing, with an auto-on time set; every other sample leaves
     * listing null.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data(AucListingItemStatus.SHELVE, 0),
            Data(AucListingItemStatus.CANCEL, 1),
            Data(AucListingItemStatus.DELETE, 2),
            Data(AucListingItemStatus.END, 3),
            Data(AucListingItemStatus.DRAFT, 1),
            Data(
                AucListingItemStatus.NEW,
                1,
                listing = AucListingItemListing(
                    autoOnDateTime = "2024-11-11T09:00:00Z"
                )
            ),
        )

    /**
     * A plain class, so samples have no generated equals, toString or copy.
     */
    class Data(
        val status: AucListingItemStatus,
        val stockQty: Int,
        val listing: AucListingItemListing? = null
    )
}
