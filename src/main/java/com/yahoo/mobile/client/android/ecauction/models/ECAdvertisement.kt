/*
 * Holds one advertised listing; every field is nullable and has a default, so a partly filled
 * object can still be built, and prices are stored as strings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECAdvertisement(
    var listingId: String? = null,
    var title: String? = null,
    var advertisementType: String? = null,
    var listingType: Int? = 0,
    var currentPrice: String? = null,
    var buyNowPrice: String? = null,
    var image: List<ECAuctionImages>? = null
)
