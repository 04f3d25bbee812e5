package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One listing of a search hit list, as the new-arrivals list shows it.
 * [options] holds the listing's option flags; "isbid" / "IS_BIDDING" mark a bidding listing.
 */
@Keep
@Parcelize
data class ECHit(
    val id: String,
    val title: String? = null,
    val image: String? = null,
    val priceOnUI: Int = 0,
    var likeCount: Int = 0,
    val sellerId: String? = null,
    val storeName: String? = null,
    val options: Array<String>? = null
) : Parcelable, IProductListModel {

    val isBidding: Boolean
        get() = options?.any { it.equals(OPTION_IS_BID, ignoreCase = true) || it == OPTION_IS_BIDDING } == true

    // A hit in a product list (booth listing). A hit carries no category path or store rating,
    // so those read empty; the payment and feature flags come from its options.
    override fun getListItemId(): String = id

    override fun getListItemCurrentPrice(): String = priceOnUI.toString()

    override fun getListItemCategoryPath(): List<String> = emptyList()

    override fun getListItemStoreName(): String? = storeName

    override fun getListItemTitle(): String? = title

    override fun getListItemImageUrl(): String? = image

    override fun isListItemHasVideo(): Boolean = options?.contains(OPTION_HAS_VIDEO) == true

    override fun isListItemBidding(): Boolean = isBidding

    override fun isListItemPaymentContainsFami(): Boolean = options?.contains(OPTION_PAYMENT_FAMI) == true

    override fun isListItemYapeePromotion(): Boolean = options?.contains(OPTION_PAYMENT_YAPEE_SEVEN) == true

    override fun isListItemBargainEnabled(): Boolean = options?.contains(OPTION_BARGAIN) == true

    override fun getListItemStoreRatingCount(): String = ""

    override fun setListItemLikeCount(likeCount: String?) {
        // Text that is not a whole number counts as no likes.
        this.likeCount = likeCount?.toIntOrNull() ?: 0
    }

    override fun getListItemLikeCount(): String = likeCount.toString()

    override fun getListItemSellerId(): String? = sellerId

    override fun equals(other: Any?): Boolean = other is ECHit && other.id == id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        private const val OPTION_IS_BID = "isbid"
        private const val OPTION_IS_BIDDING = "IS_BIDDING"

        // The option flags of a product hit, as ECProduct reads them.
        private const val OPTION_HAS_VIDEO = "has_video"
        private const val OPTION_PAYMENT_FAMI = "c2cfamicvs"
        private const val OPTION_PAYMENT_YAPEE_SEVEN = "pockii711cvs"
        private const val OPTION_BARGAIN = "bargain"
    }
}
