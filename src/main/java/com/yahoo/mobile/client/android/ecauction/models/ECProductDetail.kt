/*
 * Models one auction listing parsed by Gson and passed between Android components as a Parcelable.
 * Read-only properties derive display values such as the shown price, the seller label, image URLs
 * and on-shelf state from the parsed fields. The companion turns a response stream into an
 * instance and accepts either a wrapping "listing" object or a bare listing. The crop02 image
 * lookup is cached in a private field that is not parcelled, and the transient fields are skipped
 * by both Gson and parcelling.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Gson fills "images" from either the "images" or the "image" key, and fills productPromotions
 * from "listingPromotion". bargain is the only non-nullable field, defaulting to 0.
 */
@Keep
@Parcelize
data class ECProductDetail(
        var id: String? = null,
        var title: String? = null,
        val shortDesc: String? = null,
        var status: Int? = null,
        val currency: String? = null,
        val locationId: Int? = null,
        var type: Int? = null,
        var watchlistCount: Int? = null,
        val condition: Int? = null,
        val bidId: String? = null,
        val soldQuantity: Int? = null,
        val isPreferenceShippingRuleApplied: Boolean? = null,
        var marketPrice: Double? = null,
        var currentPrice: Double? = null,
        val hasMarketPrice: Boolean? = null,
        val purchaseLimit: Int? = null,
        val isPurchaseLimitSet: Boolean? = null,
        val listingDuration: Int? = null,
        var endTime: Long? = null,
        val shelveType: Int? = null,
        val startTime: Long? = null,
        val availability: Int? = null,
        val catId: String? = null,
        val pageview: Int? = null,
        var sellerId: String? = null,
        val url: String? = null,
        val totalQuantity: Int? = null,
        val description: String? = null,
        val hasSpec: Boolean? = null,
        val payment: List<ECPayment>? = null,
        val presaleShipping: ECPresaleShipping? = null,
        val shipping: List<ECShipping>? = null,
        val video: ECAuctionVideo? = null,

        @SerializedName(value = "images", alternate = ["image"])
        var images: List<ECAuctionImages>? = null,
        val product: ECProduct? = null,
        val bid: ECProductBid? = null,
        var seller: ECSeller? = null,

        val error: List<ECError>? = null,
        val catAttribute: List<ECCategoryAttribute>? = null,
        val custCatId: List<String>? = null,
        @SerializedName(value = "listingPromotion")
        val productPromotions: List<ECProductPromotion>? = null,
        val buyerRatingLimit: BuyerRatingLimit? = null,
        val isExpired: Boolean? = null,
        val hashtags: List<String>? = null,
        val cacheKey: String? = null,

        var conditionText: String? = null,

        var location: String? = null,

        val image360: ECImage360? = null,

        // Whether the listing takes bargains (0 = no), and its automatic bargain prices.
        val bargain: Int = 0,

        val bargainAutoPrice: ECBargainAutoPrice? = null

) : Parcelable {

    // These are the values of status. isOnShelve treats -1, 3, 4, 5 and 6 as off shelf.
    companion object {
        const val STATUS_PERMANENTLY_DELETED = -1

        const val STATUS_DRAFT = 0
        const val STATUS_NOT_READY_TO_SELL_BID = 1
        const val STATUS_READY_TO_SELL_BID = 2
        const val STATUS_DEADLINE_PASSED = 3
        const val STATUS_VIOLATION = 4
        const val STATUS_WAIT_FOR_PURGE = 5
        const val STATUS_CLOSED_WITH_WINNERS = 6

        /**
         * Reads the stream as UTF-8 JSON. It throws IllegalStateException when Gson returns null
         * for the chosen element, for example a JSON null.
         */
        fun parseInputStreamWithError(stream: InputStream?): ECProductDetail {
            val client = AucGsonRegistry.gsonForGraphQL
            val jobj: JsonElement = JsonParser.parseReader(JsonReader(InputStreamReader(stream, Charsets.UTF_8)))

            // For {"listing":{...}} the inner object is mapped. Without that key, the root itself
            // is mapped as the listing.
            val dataJObj = jobj.asJsonObject?.getAsJsonObject("listing")

            val result: ECProductDetail? = when {
                dataJObj != null -> client.fromJson<ECProductDetail?>(dataJObj, ECProductDetail::class.java)
                else -> client.fromJson<ECProductDetail?>(jobj, ECProductDetail::class.java)
            }
            return result ?: throw IllegalStateException("can't parse ECProductDetail")
        }
    }

    // Texts the older item page works out for display (promotion targets, shipping date); they are
    // neither parsed nor parcelled.
    @Transient
    @JvmField
    @IgnoredOnParcel
    var promoTargetPrice: String? = null

    @Transient
    @JvmField
    @IgnoredOnParcel
    var promoTargetQuantity: String? = null

    @Transient
    @JvmField
    @IgnoredOnParcel
    var shippingDate: String? = null

    @IgnoredOnParcel
    private var cachedFirstImageCrop02Url: String? = null

    val firstImageCrop02Url: String
        get() {
            // The lookup reruns while the cache is null or empty, so a listing with no crop02
            // image searches again on every read.
            if (cachedFirstImageCrop02Url.isNullOrEmpty()) {
                // Takes the first group whose images list is non-null, then that list's first
                // entry with rule "crop02".
                cachedFirstImageCrop02Url = images?.firstNotNullOfOrNull { it?.images }
                        ?.firstOrNull { it?.rule == "crop02" }
                        ?.url
            }

            // Falls back to the first image URL, which may be "".
            return cachedFirstImageCrop02Url ?: firstImageUrl
        }

    val priceOnUI: Double
        get() {
            var finalPrice = currentPrice
            // For bidding listings, the bid's current price wins if positive, otherwise the
            // buy-now price if positive, otherwise 0. For example, a null bid price with
            // buyNowPrice 500 gives 500. With no bid object, the listing's currentPrice is kept.
            if (isBidding) {
                bid?.let {
                    val nowPrice = it.currentPrice ?: 0.0
                    val buyItNowPrice = it.buyNowPrice ?: 0.0
                    when {
                        nowPrice > 0 -> finalPrice = nowPrice
                        buyItNowPrice > 0 -> finalPrice = buyItNowPrice
                        else -> finalPrice = nowPrice
                    }
                }
            }
            // A null currentPrice on a non-bidding listing shows as 0.0.
            return finalPrice ?: 0.0
        }

    // Uses the store name unless it is null or empty, in which case it uses sellerId.
    val sellerTitle: String?
        get() = seller?.storeName?.takeIf { it.isNotEmpty() } ?: sellerId

    // Flattens the URLs of every group in order, skipping null groups and null URLs.
    val urlOfImages: List<String>
        get() {
            val lst = MutableList<String>(0) { "" }
            images.orEmpty().forEach { image ->
                lst.addAll(image?.images.orEmpty().mapNotNull { it?.url })
            }
            return lst
        }

    // A null status counts as on shelf, as do draft (0) and statuses 1 and 2.
    val isOnShelve: Boolean
        get() = (status == null) || (status !in listOf(STATUS_PERMANENTLY_DELETED, STATUS_DEADLINE_PASSED, STATUS_VIOLATION, STATUS_WAIT_FOR_PURGE, STATUS_CLOSED_WITH_WINNERS))

    // Looks only at the first group, so it is null when that group has no images, whereas
    // firstImageUrl skips groups with a null images list.
    val defaultImage
        get() = images?.firstOrNull()
                ?.images?.firstOrNull()

    val firstImageUrl: String
        get() {
            return images?.firstNotNullOfOrNull { it?.images }
                    ?.firstOrNull()
                    ?.url.orEmpty()
        }

    fun hasErrors(): Boolean {
        // A null error list counts as no errors.
        return error?.isNotEmpty() ?: false
    }

    fun hasVideoContent(): Boolean {
        return video != null
    }

    val isBidding: Boolean
        get() {
            // type 2 is a bidding auction
            return type == 2
        }

    val isDeleted: Boolean
        get() {
            return status == STATUS_PERMANENTLY_DELETED
        }

    val isOutOfStock: Boolean
        get() {
            // Only an explicit 0 counts as out of stock, so a null quantity does not.
            return totalQuantity == 0
        }

    val isViolation: Boolean
        get() {
            return status == STATUS_VIOLATION
        }
}
