package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo

/**
 * Asynchronously load the bid info of a listing.
 */
internal suspend fun AucBiddingPanelDialogFragment.loadListingBidInfo(
    listingId: String
): ECListingBidInfo =
    ApiClient.getListingBidInfo(
        listingId,
        false,
        0,
        20
    )
