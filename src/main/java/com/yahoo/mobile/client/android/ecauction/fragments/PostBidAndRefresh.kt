package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import retrofit2.HttpException

/**
 * Execute a post bid call, and handle any errors and/or success.
 * The panel is refreshed only after a response was received.
 */
internal suspend fun AucBiddingPanelDialogFragment.postBidAndRefresh(
    listingId: String,
    bidWay: ECProductHelper.BidWay,
    requestBidQty: Int,
    buyNowPrice: Int,
    isImmediateBid: Boolean) {
    runCatching {
        ApiClient.postBid(
            listingId,
            bidWay,
            requestBidQty,
            buyNowPrice
            )
    }.onSuccess { response ->
        if(response.isPostSuccess) {
            refreshPurpose = AucBiddingPanelDialogFragment.RefreshPurpose.POST_SUCCESS
            // Sales tracking runs only for immediate bids whose post succeeded.
            if (isImmediateBid) {
                ECLiveUtils.postLiveListingSalesPerformanceTracking("ECBiddingPanelDialogFragment", listingId)
            }
        } else {
            refreshPurpose = AucBiddingPanelDialogFragment.RefreshPurpose.POST_FAIL
            handlePostFail(response.errors)
        }
        // Both accepted and rejected responses schedule a refresh after 100 ms, which reads the
        // refreshPurpose set above.
        getHandler().postDelayed({ refresh() }, 100L)
    }.onFailure { throwable -> //only HTTP errors carry error details in their response
        refreshPurpose = AucBiddingPanelDialogFragment.RefreshPurpose.POST_FAIL
        // A thrown failure schedules no refresh. Non-HTTP failures pass null errors to
        // handlePostFail.
        handlePostFail((throwable as? HttpException)?.response()?.let { ApiClient.getErrors(it)})
    }
}
