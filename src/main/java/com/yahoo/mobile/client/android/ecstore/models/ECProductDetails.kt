/*
 * Holds the full product-detail payload that Gson fills from JSON, extending the base product with
 * pricing, shipping, promotion, rating and spec data. Most properties have private setters, so
 * callers only read them. Helper methods derive display values from these fields: total stock
 * across specs, a category id fallback, attribute lookups by id, rating validity, voucher shipping
 * detection and platform limits. The nested classes mirror nested JSON objects, and many of them
 * only wrap a single list. Shippings also orders and picks shipping options.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecstore.gson.converter.JsonObjectConverter

/**
 * Inherits attributes, ratingCount and l1CategoryId from ECProduct, which the helper methods below
 * read or override.
 */
class ECProductDetails : ECProduct() {

    // ==========================================
    // PROPERTIES (Alphabetical)
    // ==========================================

    @JsonAdapter(JsonObjectConverter::class)
    var addons: Addons? = null
        private set

    var category: ECCategory? = null
        private set

    var categoryId: Int? = null
        private set

    var costPrice: Int? = null
        private set

    var customizedMainProductId: String? = null
        private set

    var dimensions: Dimensions? = null
        private set

    var discountPrice: List<DiscountPrice>? = null
        private set

    var extraDescription: String? = null
        private set

    @JsonAdapter(JsonObjectConverter::class)
    var freebies: Freebies? = null
        private set

    var isLimit: Boolean? = null
        private set

    var isNoInvoice: Boolean? = null
        private set

    var isTaxFree: Boolean? = null
        private set

    var levelOneCategory: ECCategory? = null
        private set

    var levelOneCategoryId: String? = null
        private set

    var limitCount: Int? = null
        private set

    var limitedPlatforms: List<String>? = null
        private set

    var longDescription: String? = null
        private set

    var maxBuyNum: Int? = null
        private set

    var ongoingPromotionCodes: List<OngoingPromotionCode>? = null
        private set

    var ongoingPromotions: List<OngoingPromotion>? = null
        private set

    var parentCategories: ParentCategories? = null
        private set

    var payTypes: PayTypes? = null
        private set

    var policies: List<PolicyAnnouncement>? = null
        private set

    var productType: String? = null
        private set

    var qnaReplyCount: Int? = null
        private set

    var ratingHistograms: RatingHistograms? = null
        private set

    var reserveOfflineTime: String? = null
        private set

    var reserveOnlineTime: String? = null
        private set

    var saleInfo: SaleInfo? = null
        private set

    var saleType: String? = null
        private set

    var saleTypeInfo: String? = null
        private set

    var shippings: Shippings? = null
        private set

    var shortDescription: String? = null
        private set

    @JsonAdapter(JsonObjectConverter::class)
    var specDimensions: SpecDimensions? = null
        private set

    var specTypeDimension: String? = null
        private set

    /**
     * Unlike its neighbours, this property keeps a public setter, so code outside the class can
     * replace the specs that currentStock sums.
     */
    var specs: ECProductSpecs? = null

    var storeCategoryIds: StoreCategoryId? = null
        private set

    var trustRegistration: TrustRegistration? = null
        private set

    var videoPath: String? = null
        private set

    // ==========================================
    // FUNCTIONS
    // ==========================================

    fun getBsmiAttribute(): ECProduct.Attribute? {
        // Matches only an attribute whose id is the BSMI constant and whose name and content are
        // both non-empty; returns null when attributes is null or nothing matches.
        return attributes?.firstOrNull { it.id == ATTRIBUTE_ID_BSMI && !it.name.isNullOrEmpty() && !it.content.isNullOrEmpty() }
    }

    override val currentStock: Int
        get() {
            // Adds each spec's stock, counting a null stock as 0; for example, specs with 3, null
            // and 2 give 5, and missing specs give 0.
            return specs?.spec?.sumOf { it.currentStock ?: 0 } ?: 0
        }

    override val l1CategoryId: String?
        get() {
        // The parent's value wins, and levelOneCategory is consulted only when the parent returns
        // null.
        return super.l1CategoryId ?: levelOneCategory?.categoryId
    }

    /**
     * Uses the same non-empty name and content rule as getBsmiAttribute, but with the NCC
     * attribute id.
     */
    fun getNccAttribute(): ECProduct.Attribute? {
        return attributes?.firstOrNull { it.id == ATTRIBUTE_ID_NCC && !it.name.isNullOrEmpty() && !it.content.isNullOrEmpty() }
    }

    fun getSingleItemEligiblePromoPrice(): String? {
        // Only the first ongoing promotion is read, so any later promotions never affect this
        // price.
        return ongoingPromotions?.firstOrNull()?.singleItemEligiblePromoPrice
    }

    fun getStoreCategoryIdString(): String {
        // Joins the ids with commas and no spaces, so ["12","34"] becomes "12,34"; a missing
        // wrapper, list or empty list yields "".
        return storeCategoryIds?.storeCategoryId?.joinToString(",") ?: ""
    }

    fun hasValidProductRating(): Boolean {
        // Needs exactly five histogram bins, and a missing histogram or bins list gives false even
        // when ratingCount is non-zero.
        return ratingCount != 0 && ratingHistograms?.bins?.size == 5
    }

    fun isVoucherInstantUse(): Boolean {
        // True when any shipping option carries one of the two voucher shipping ids; a missing
        // shipping list gives false.
        return shippings?.shipping?.any { it.shippingId == SHIPPING_ID_VOUCHER_O2O_1 || it.shippingId == SHIPPING_ID_VOUCHER_O2O_2 } ?: false
    }

    fun isLimitedOnAndroid(): Boolean {
        // Both checks must hold, and a null isLimit or a null platform list counts as false; the
        // match is the exact lowercase string "android".
        return isLimit == true && limitedPlatforms?.contains("android") == true
    }

    // ==========================================
    // NESTED CLASSES (Alphabetical)
    // ==========================================

    class Addon(
        val productId: String? = null,
        val title: String? = null,
        val imageUrl: String? = null,
        val price: Int = 0
    )

    /**
     * Gson reads this through JsonObjectConverter, as declared on the addons property; the list
     * sits under the "addon" key.
     */
    class Addons {
        var addon: List<Addon>? = null
    }

    class Description {
        var descriptionId: Int? = null
            private set
        var name: String? = null
            private set
    }

    class Descriptions {
        var description: List<Description>? = null
            private set
    }

    class Dimension {
        var description: Description? = null
            private set
        var specDimensionId: Int? = null
            private set
    }

    class Dimensions {
        var dimension: List<Dimension>? = null
            private set
    }

    class DiscountPrice {
        var amount: Int? = null
            private set
        var price: Int? = null
            private set
    }

    class Fee {
        var amount: Int? = null
            private set
        var condition: Int? = null
            private set
    }

    data class Freebie(
        val productId: String? = null,
        val title: String? = null,
        val imageUrl: String? = null
    )

    class Freebies {
        var freebie: List<Freebie>? = null
            private set
    }

    class OngoingPromotion {
        var id: String? = null
            private set
        var singleItemEligiblePromoPrice: String? = null
            private set
    }

    class OngoingPromotionCode {
        var id: String? = null
            private set
        var link: String? = null
            private set
        var title: String? = null
            private set
    }

    class ParentCategories {
        var category: List<ECCategory>? = null
            private set
    }

    class PayTypes {
        var payType: List<PayType>? = null
            private set
    }

    class RatingBin {
        var count: Int? = null
            private set
        var rating: Int? = null
            private set
    }

    /**
     * hasValidProductRating reads bins to decide whether a rating breakdown is usable.
     */
    class RatingHistograms {
        var bins: List<RatingBin>? = null
            private set
        var count: Int? = null
            private set
        var sum: Int? = null
            private set
    }

    class SaleInfo {
        var buyerCount: Int? = null
            private set
        var soldCount: Int? = null
            private set
    }

    class Shipping {
        var cheapnessOrder: Int? = null
            private set
        var description: String? = null
            private set
        var fee: Fee? = null
            private set
        var feeType: String? = null
            private set
        var name: String? = null
            private set
        var shippingId: Int? = null
            private set
    }

    /**
     * Wraps the product's shipping options and provides the two ordering helpers below.
     */
    class Shippings {
        companion object {
            /**
             * Ids in this list go first, in this order, in getSortedShippingList; ids in the next
             * list go last.
             */
            private val ORDER_BEFORE_CUSTOM_SHIPPING: List<Int> = listOf(87, 86, 82, 83, 1, 2, 3, 81, 84, 85)
            private val ORDER_AFTER_CUSTOM_SHIPPING: List<Int> = listOf(80, 88)
        }

        /**
         * Has a public setter, unlike the other wrapper lists.
         */
        var shipping: List<Shipping>? = null

        fun getLowestShippingByCondition(): Shipping? {
            // sortedBy is stable and treats a missing fee or condition as 0, so equal conditions
            // keep their input order.
            val sortedList = shipping.orEmpty().sortedBy { it.fee?.condition ?: 0 }
            // Picks the first option whose fee has a positive condition or an amount of exactly 0,
            // and skips options without a fee. For example, fees (condition 0, amount 60), (0, 0)
            // and (500, 80) select the (0, 0) option.
            return sortedList.firstOrNull { it.fee?.let { fee -> (fee.condition ?: 0) > 0 || fee.amount == 0 } ?: false }
        }

        fun getSortedShippingList(): List<Shipping> {
            // associateBy keeps the last option for a repeated shippingId, so duplicates collapse
            // to one; a null id also becomes a key.
            val idToShipping = (shipping ?: emptyList()).associateBy { it.shippingId }
            val orderedBefore = ORDER_BEFORE_CUSTOM_SHIPPING.mapNotNull { idToShipping[it] }
            val orderedAfter = ORDER_AFTER_CUSTOM_SHIPPING.mapNotNull { idToShipping[it] }
            // The map keeps insertion order, so unlisted options, including a null-id one, stay in
            // their input order.
            val remaining = idToShipping.filterKeys { it !in ORDER_BEFORE_CUSTOM_SHIPPING && it !in ORDER_AFTER_CUSTOM_SHIPPING }.values
            // For example, ids [3, 80, 50, 87] come out as [87, 3, 50, 80].
            return orderedBefore + remaining + orderedAfter
        }
    }

    class SpecDimension {
        var descriptions: Descriptions? = null
            private set
        var specDimensionId: Int? = null
            private set
        var specDimensionName: String? = null
            private set
    }

    class SpecDimensions {
        var specDimension: List<SpecDimension>? = null
            private set
    }

    class StoreCategoryId {
        var storeCategoryId: List<String>? = null
            private set
    }

    // ==========================================
    // COMPANION OBJECT
    // ==========================================

    companion object {
        // Bsmi/Ncc attribute ID
        private const val ATTRIBUTE_ID_BSMI = "BSMIcode"
        private const val ATTRIBUTE_ID_NCC = "NCCTypeApprovalCode"

        // 票劵期間種類 - 固定期間 or 動態
        const val ATTRIBUTE_VOUCHER_DURATION_TYPE = "票券期間種類"

        // 票劵期間種類 - 固定期間使用
        const val ATTRIBUTE_VOUCHER_START_DATE = "voucher_pd_sdate"     // 固定期間的起始時間
        const val ATTRIBUTE_VOUCHER_END_DATE = "voucher_pd_edate"       // 固定期間的終止時間

        // 票券期間種類 - 動態期間使用
        const val ATTRIBUTE_VOUCHER_CONCERT_PERIOD = "concertPeriod"
        const val ATTRIBUTE_VOUCHER_AVAILABLE_MONTH = "票券有效月數"    // 有效月數
        const val ATTRIBUTE_VOUCHER_PD_TYPE = "voucher_pd_type"

        const val ATTRIBUTE_VOUCHER_DURATION_TYPE_IS_DYNAMIC = "dynamic"

        /**
         * isVoucherInstantUse treats a shipping option with either of these two ids as a voucher
         * that can be used at once.
         */
        const val SHIPPING_ID_VOUCHER_O2O_1 = 84
        const val SHIPPING_ID_VOUCHER_O2O_2 = 85
    }
}
