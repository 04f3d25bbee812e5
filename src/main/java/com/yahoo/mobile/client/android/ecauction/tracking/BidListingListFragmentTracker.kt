/*
 * Logs Flurry click events from the bid listing list. Each event is stamped with
 * ECSuperFlurryTracker's current screen name at the time of the call. Option clicks share
 * bidding_options_click and button clicks share bidding_button_click, and within each pair the
 * events differ only by link name.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

class BidListingListFragmentTracker {

    /**
     * Records which listing was clicked, by id and title, plus its position in the list.
     */
    fun logBidItemClicked(position: Int, listingId: String, listingTitle: String) {
        val params = ECEventParams().apply {
            setScreenName(ECSuperFlurryTracker.currentScreenName)
            setTarget(listingId, listingTitle)
            setLinkPosition(position)
        }

        FlurryTracker.logEvent("bidding_item_click", params)
    }

    /**
     * Shares its event name with the Q&A option click, so only the bidding link name separates the
     * two in reports.
     */
    fun logBiddingItemBidOptionClicked() {
        val params = ECEventParams().apply {
            setScreenName(ECSuperFlurryTracker.currentScreenName)
            setLinkName("bidding")
        }

        FlurryTracker.logEvent("bidding_options_click", params)
    }

    fun logBiddingItemQnaOptionClicked() {
        val params = ECEventParams().apply {
            setScreenName(ECSuperFlurryTracker.currentScreenName)
            setLinkName("qna")
        }

        FlurryTracker.logEvent("bidding_options_click", params)
    }

    fun logBiddingItemPaymentButtonClicked() {
        val params = ECEventParams().apply {
            setScreenName(ECSuperFlurryTracker.currentScreenName)
            setLinkName("payment")
        }
        FlurryTracker.logEvent("bidding_button_click", params)
    }

    fun logBiddingItemCheckoutButtonClicked() {
        val params = ECEventParams().apply {
            setScreenName(ECSuperFlurryTracker.currentScreenName)
            setLinkName("checkout")
        }
        FlurryTracker.logEvent("bidding_button_click", params)
    }
}
