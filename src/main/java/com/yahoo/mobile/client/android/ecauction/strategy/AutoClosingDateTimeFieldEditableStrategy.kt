/*
 * Picks the auto-closing date and time edit rule per listing type through of(); callers then ask
 * checkEditable.
 */
package com.yahoo.mobile.client.android.ecauction.strategy

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType

interface AutoClosingDateTimeFieldEditableStrategy {
    fun checkEditable(postType: Int, itemStatus: AucListingItemStatus?): Boolean

    companion object {
        fun of(itemType: AucListingType): AutoClosingDateTimeFieldEditableStrategy {
            // With no else branch, a new AucListingType value will not compile until it is mapped
            // here; each call returns a new instance.
            return when(itemType) {
                AucListingType.BASIC -> AutoClosingDateTimeEditableForDirectBuy()
                AucListingType.BID -> AutoClosingDateTimeEditableForBidding()
            }
        }
    }
}
