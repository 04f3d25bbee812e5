/*
 * Carries a parcelable list of recommended sellers with a code and hit count; each seller also
 * holds its top listings, which are set after construction.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.monocle.model.MNCImage
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class PrismRecommendedSellers(
    val ccode: String,
    val hitCount: Int,
    val sellerList: List<RecommendedSeller>,
) : Parcelable {
    @Parcelize
    @Keep
    data class RecommendedSeller(
        val id: String,
        val name: String,
        val storeUrl: String,
        val logoImageUrl: String,
        val productCount: Int,
        val likeCount: Int,
        val rating: Int,
    ) : Parcelable {
        /**
         * Outside the constructor, so it is neither parceled nor compared by equals; reading it
         * before assignment throws UninitializedPropertyAccessException.
         */
        lateinit var topListings: List<SellerTopListing>
    }

    @Parcelize
    @Keep
    data class SellerTopListing(
        val listingId: String,
        val title: String?,
        val image: MNCImage,
    ) : Parcelable
}
