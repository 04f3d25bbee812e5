/*
 * Parcelable seller data holding an optional badge and listings; every field is nullable and
 * defaults to null, so a partial payload still builds.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class ECDesignSeller(
    var sellerId: String? = null,
    var badge: ECBadge? = null,
    var listings: List<Listing>? = null
) : Parcelable {

    /**
     * Each listing pairs a title with its images and can be parcelled alongside its seller.
     */
    @Parcelize
    @Keep
    data class Listing(
        var title: String? = null,
        var images: List<ECAuctionImages>? = null
    ) : Parcelable
}
