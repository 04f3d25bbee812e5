package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail

/**
 * Asynchronously load the product detail of a listing.
 */
internal suspend  fun AucBiddingPanelDialogFragment.loadProductDetail(
    listingId: String): ECProductDetail =

    ApiClient.getProductDetail(
        listingId,
        true,
        false
        )
