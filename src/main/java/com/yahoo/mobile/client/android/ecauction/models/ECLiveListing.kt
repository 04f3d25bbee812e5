/*
 * Holds one listing's data as a parcelable model and derives its bid flag and image URLs from it.
 * Image lookups search the images list for an entry whose rule is "crop01", falling back to the
 * first entry. setFirstImageCrop01Url changes that same list in place, so later reads of
 * firstImageCrop01Url return the URL it set.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import kotlinx.parcelize.Parcelize

/**
 * Listing model shared by bid, replay and live listings.
 */
@Keep
@Parcelize
data class ECLiveListing constructor(
    val id: String? = null,
    var images: ECListingMainImage? = null,
    var appListingId: String? = null,
    val roomOrdinal: Int? = null,
    val videoOrdinal: Int? = null,
    var stock: Int? = null,
    var price: Double? = null,
    val liveStats: LiveStats? = null,
    val replayStats: LiveStats? = null,
    var name: String? = null,
    val roomId: String? = null,
    var status: String? = null,
    val type: String? = null,
    val url: String? = null,
    val property: String? = null,
    val errors: List<ECError>? = null,
    var sellerId: String? = null,
    var canCloseBidEarly: Boolean? = null,
    /**
     * Auction listing details; not read during deserialization.
     */
    @Expose(deserialize = false)
    var aucListingItem: AucListingItem? = null
) : Parcelable {
    companion object {
        private const val RULE_IMG_CROP01 = "crop01"

        // TypeConstants
        const val TYPE_BID = "bid"

        // Status
        const val STATUS_DELETED = "deleted"
        const val STATUS_DISCONTINUED = "discontinued"
        const val STATUS_LOW_STOCK = "lowStock"
        const val STATUS_ON_THE_MARKET = "onTheMarket"
        const val STATUS_SOLD_OUT = "soldOut"
    }

    /**
     * The constant is compared first, so a null type gives false.
     */
    val isBidding: Boolean
        get() = TYPE_BID == type

    /**
     * Prefers the first image whose rule is crop01; if none matches or images is null, it yields
     * firstImageUrl, which may itself be null.
     */
    val firstImageCrop01Url: String?
        get() = this.images?.images?.firstOrNull {
            it.rule == RULE_IMG_CROP01
        }?.url ?: this.firstImageUrl

    val firstImageUrl: String?
        get() = this.images?.images?.firstOrNull()?.url

    /**
     * A null flag counts as false.
     */
    fun canCloseBidEarly(): Boolean = canCloseBidEarly ?: false

    /**
     * Creates the holder or its list when missing, and otherwise updates the URL of the first
     * existing crop01 entry instead of adding a second one.
     */
    fun setFirstImageCrop01Url(url: String) = this.run {
        val cropImageUrl = createCrop01Image(url)
        if (this.images == null) {
            this.images = ECListingMainImage(cropImageUrl)
        } else {
            this.images?.let {
                if (it.images == null) {
                    it.images = mutableListOf(cropImageUrl)
                } else {
                    val crop01Image =
                        it.images?.firstOrNull { imageItem -> RULE_IMG_CROP01 == imageItem.rule }
                    if (crop01Image != null) {
                        crop01Image.url = cropImageUrl.url
                    } else {
                        it.images?.add(cropImageUrl)
                    }
                }
            }
        }
        // Makes the run block, and so the method, return Unit rather than the value of the last
        // branch.
        Unit
    }

    private fun createCrop01Image(url: String) =
        ECAuctionImage(RULE_IMG_CROP01, url, 0, 0)
}
