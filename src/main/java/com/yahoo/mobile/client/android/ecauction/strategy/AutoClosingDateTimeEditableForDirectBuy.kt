/*
 * Edit rule for the auto-closing date and time of direct-buy listings.
 */
package com.yahoo.mobile.client.android.ecauction.strategy

import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus

class AutoClosingDateTimeEditableForDirectBuy : AutoClosingDateTimeFieldEditableStrategy {
    override fun checkEditable(postType: Int, itemStatus: AucListingItemStatus?): Boolean {
        // Like the bidding rule, but post type 2 also accepts SHELVE, which bidding rejects.
        return postType != 2 ||
                itemStatus == AucListingItemStatus.NEW ||
                itemStatus == AucListingItemStatus.SHELVE ||
                itemStatus == AucListingItemStatus.CLOSE
    }
}
