/*
 * Chooses the title and message string resources for the warning shown before a listing is taken
 * off the shelf. The two of overloads apply the same rule, one to seller listing items and one to
 * plain listing items. A null item or null type gives null, and a BASIC type gives the direct-buy
 * warning. Every other type splits on whether the bid count is above zero.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem

enum class OffShelfWarningMessage(
    @StringRes val title: Int,
    @StringRes val message: Int,
) {
    DIRECT_BUY_OFF_SHELF(
        R.string.auc_posted_item_list_command_off_shelf_warning_title_for_direct_buy,
        R.string.auc_posted_item_list_command_off_shelf_warning_message_for_direct_buy,
    ),

    BID_OFF_SHELF_WITH_BIDDERS(
        R.string.auc_posted_item_list_command_off_shelf_warning_title_for_bid_with_bidder,
        R.string.auc_posted_item_list_command_off_shelf_warning_message_for_bid_with_bidder,
    ),

    BID_OFF_SHELF_WITHOUT_BIDDERS(
        R.string.auc_posted_item_list_command_off_shelf_warning_title_for_bid_without_bidder,
        R.string.auc_posted_item_list_command_off_shelf_warning_message_for_bid_without_bidder,
    );

    /**
     * These component functions let callers destructure an entry as (title, message).
     */
    operator fun component1(): Int = title

    operator fun component2(): Int = message

    companion object {
        fun of(listingItem: AucSellerListingItem?): OffShelfWarningMessage? {
            val type = listingItem?.type ?: return null
            // A missing bid or bid count counts as no bidders. For example, a non-BASIC item with
            // bidTimes 0 gets BID_OFF_SHELF_WITHOUT_BIDDERS, and one with bidTimes 3 gets
            // BID_OFF_SHELF_WITH_BIDDERS.
            val hasBidders = listingItem.bid?.bidTimes?.let { it > 0 } ?: false

            return if (type == AucListingType.BASIC) {
                DIRECT_BUY_OFF_SHELF
            } else if (hasBidders) {
                BID_OFF_SHELF_WITH_BIDDERS
            } else {
                BID_OFF_SHELF_WITHOUT_BIDDERS
            }
        }

        fun of(listingItem: AucListingItem?): OffShelfWarningMessage? {
            val type = listingItem?.type ?: return null
            val hasBidders = listingItem.bid?.bidTimes?.let { it > 0 } ?: false

            return if (type == AucListingType.BASIC) {
                DIRECT_BUY_OFF_SHELF
            } else if (hasBidders) {
                BID_OFF_SHELF_WITH_BIDDERS
            } else {
                BID_OFF_SHELF_WITHOUT_BIDDERS
            }
        }
    }
}
