/*
 * Models one auction listing that can be parcelled between Android components, with nullable
 * fields so that partial data still loads. Flag lookups (bargain, bidding, video, payment methods)
 * check the option list for fixed keys, and some also check numeric fields. The IProductListModel
 * overrides pass these results on to list UIs, turning nulls into empty strings, empty lists or
 * false. Only status, likeCount and statusText can change after construction.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECProduct(
    val spec: List<ECProductSpec>? = null,
    val model: List<ECProductModel>? = null,
    val bargain: Int? = null,
    val option: List<String>? = null,
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val shortDesc: String? = null,
    val type: Int? = null,
    val marketPrice: Double? = null,
    val currentPrice: Double? = null,
    val buyPrice: Double? = null,
    val image: List<ECSearchImages>? = null,
    val isFavorite: Boolean? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    var status: Int? = null,
    val sellerId: String? = null,
    val extra: ECProductExtra? = null,
    val bid: ECProductBid? = null,
    val ad: ECProductAD? = null,
    val seller: ECSeller? = null,
    val categoryIds: List<String>? = null,
    val hashtags: List<String>? = null,
    var likeCount: String? = null,
    val isDuplicateItem: Boolean? = null,
    val duplicateGroupId: String? = null
) : Parcelable, IProductListModel {

    /**
     * Keys matched exactly against entries of option; a missing or null option list counts as not
     * containing them.
     */
    companion object {
        private const val BIDDING_PRODUCT = "isbid"
        private const val BARGAIN_PRODUCT = "bargain"
        private const val HAS_VIDEO = "has_video"
        private const val PAYMENT_FAMI = "c2cfamicvs"
        private const val PAYMENT_YAPEE_SEVEN = "pockii711cvs"
    }

    /**
     * Declared outside the constructor, so it is not parcelled and does not take part in equals,
     * hashCode or copy.
     */
    @IgnoredOnParcel
    var statusText: String? = null

    /**
     * A listing counts as a bargain if either source says so: the "bargain" option or bargain ==
     * 1.
     */
    fun isBargain(): Boolean {
        val containsBargain = this.option?.contains(BARGAIN_PRODUCT)
        return if (containsBargain == true) {
            true
        } else (this.bargain == 1)
    }

    /**
     * Type 1 or 2 marks bidding even when option lacks the bid key, and the bid key marks it even
     * for other types.
     */
    fun isBidding(): Boolean {
        val containsBid = this.option?.contains(BIDDING_PRODUCT)
        return when {
            this.type == 1 || this.type == 2 -> true
            (containsBid == true) -> true
            else -> false
        }
    }

    /**
     * The bid price is used only once bidding has at least one bid; for example, bidding with
     * totalBids 0 shows currentPrice, and any missing price becomes 0.0.
     */
    fun getPriceOnUI(): Double {
        return if (isBidding() && this.bid?.totalBids != null && this.bid?.totalBids ?: 0 > 0) {
            this.bid?.currentPrice ?: 0.0
        } else {
            this.currentPrice ?: 0.0
        }
    }

    /**
     * Resets statusText to empty whenever the status changes.
     */
    fun setStatus(status: Int) {
        statusText = ""
        this.status = status
    }

    fun getStatus(): Int {
        return this.status ?: 0
    }

    /**
     * Takes the first image of the first image group, or null if either level is null or empty.
     */
    fun getDefaultImage(): ECSearchImage? {
        return image?.firstOrNull()?.image?.firstOrNull()
    }

    /**
     * Reads the seller inside extra, not the top-level seller field; an empty title falls back to
     * that seller's id, then to an empty string.
     */
    fun getSellerTitle(): String {
        return this.extra?.seller?.title?.takeIf { it.isNotEmpty() }
            ?: this.extra?.seller?.id
            ?: ""
    }

    private fun getExtraSellerId(): String {
        return this.extra?.seller?.id ?: ""
    }

    /**
     * Uses the ratingAvg value's own string form, or empty when it is missing.
     */
    private fun getSellerRating(): String {
        return this.extra?.seller?.ratingAvg?.toString() ?: ""
    }

    private fun hasVideo(): Boolean {
        return option?.contains(HAS_VIDEO) == true
    }

    fun isPaymentContainsYapeeSeven(): Boolean {
        return option?.contains(PAYMENT_YAPEE_SEVEN) == true
    }

    private fun isPaymentContainsFami(): Boolean {
        return option?.contains(PAYMENT_FAMI) == true
    }

    // start of IProductListModel
    override fun getListItemId(): String {
        return this.id ?: ""
    }

    override fun getListItemTitle(): String {
        return this.title ?: ""
    }

    override fun getListItemCurrentPrice(): String {
        // Double's string form, so a price of 120 becomes "120.0".
        return getPriceOnUI().toString()
    }

    override fun getListItemImageUrl(): String {
        // An empty string stands for no image.
        return getDefaultImage()?.url.orEmpty()
    }

    override fun getListItemStoreName(): String {
        return getSellerTitle()
    }

    override fun getListItemStoreRatingCount(): String {
        return getSellerRating()
    }

    override fun getListItemSellerId(): String {
        return getExtraSellerId()
    }

    override fun getListItemCategoryPath(): List<String> {
        return this.categoryIds ?: emptyList()
    }

    override fun getListItemLikeCount(): String {
        return this.likeCount ?: ""
    }

    override fun setListItemLikeCount(likeCount: String?) {
        // Changes this instance in place, so list UIs can update the count without building a new
        // product.
        this.likeCount = likeCount
    }

    override fun isListItemBargainEnabled(): Boolean {
        return isBargain()
    }

    override fun isListItemBidding(): Boolean {
        return isBidding()
    }

    override fun isListItemHasVideo(): Boolean {
        return hasVideo()
    }

    override fun isListItemPaymentContainsFami(): Boolean {
        return isPaymentContainsFami()
    }

    override fun isListItemYapeePromotion(): Boolean {
        return isPaymentContainsYapeeSeven()
    }
    // end of IProductListModel
}
