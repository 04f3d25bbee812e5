/*
 * Edit rule for the auto-closing date and time of bidding listings.
 */
package com.yahoo.mobile.client.android.ecauction.strategy

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus

class AutoClosingDateTimeEditableForBidding : AutoClosingDateTimeFieldEditableStrategy {
    override fun checkEditable(postType: Int, itemStatus: AucListingItemStatus?): Boolean {
        // Post types other than 2 pass; type 2 needs NEW or CLOSE, so a null status gives false.
        return postType != 2 ||
                itemStatus == AucListingItemStatus.NEW ||
                itemStatus == AucListingItemStatus.CLOSE

    }
}
