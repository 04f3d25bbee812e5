/*
 * Models one shopping product as Gson-filled nullable fields, plus query methods that turn those
 * fields into yes/no answers and default values for callers. Data comes in through JSON
 * deserialization. The purchaseLimits list goes through its own converter, and
 * promotionReminderSource is marked with @Expose so it is neither serialized nor deserialized.
 * Many getters depend on a matching has-check first, such as getDefaultImageUrl on hasImages and
 * getDefaultShippingId on hasDeliveryTypes. Nested data classes hold product attributes,
 * multi-level variants, add-on and gift groups, shipping-time rules and AR info.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpPurchaseLimitsConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import java.util.Date

class ShpProduct : GsonDataModel() {

    var id: String? = null
    var availableDeliveryTypes: List<ShpShipping>? = null

    /**
     * Integer pickup-location codes; isESD and isETicket only test whether a given code is in this
     * list.
     */
    var availablePickupLocations: List<Int>? = null
    var availablePaymentTypes: List<ShpPaymentType>? = null
    var availableInstallments: List<ShpInstallmentItem>? = null
    var brand: String? = null
    var url: String? = null
    var supplierId: String? = null
    var sku: String? = null
    /**
     * Integer product-type code compared by isPCDIY, isNSM and isQTA; the default 0 matches none
     * of them.
     */
    var type: Int = 0
    var taxonomies: ShpTaxonomies? = null
    var leafCategoryId: Long = 0L
    var title: String? = null
    /**
     * Status flags read by the isAllow and isNot checks, each of which returns false when this
     * list is null.
     */
    var status: List<ShpProductStatus>? = null
    /**
     * Prices arrive as strings; marketPrice and currentPrice are parsed to Float only in
     * isMarketPriceCanUsedAsPromotion.
     */
    var marketPrice: String? = null
    var promotionPrice: String? = null
    var startTs: Date? = null
    var endTs: Date? = null
    var rating: ShpProductRating? = null
    /**
     * Parsed by ShpPurchaseLimitsConverter instead of Gson's default list handling.
     */
    @JsonAdapter(ShpPurchaseLimitsConverter::class)
    var purchaseLimits: List<ShpPurchaseLimit>? = null
    var promotionText: String? = null
    var shippingTimeRule: ShippingTimeRule? = null

    /**
     * Stock counts keep their initial 0 when the JSON leaves them out.
     */
    var totalStock = 0
    var availableStock = 0
    var soldQuantity = 0

    var description: String? = null
    var detailDescription: ShpDetailDescription? = null

    var promotionTip: String? = null
    var promotions: List<ShpProductPromotion>? = null
    var marketingContents: ShpMarketingContents? = null

    // support AR
    var arInfo: ARInfo? = null

    var tradingTerms: List<String>? = null
    var purchaseTerms: List<ShpPurchaseTerm>? = null

    // options
    var attributes: Attributes? = null
    var addOns: SubProductGroup? = null
    var includedGifts: SubProductGroup? = null
    var giftChoices: SubProductGroup? = null
    /**
     * Consulted by hasVariants only when variantType is set to a value other than TEXT, IMAGE or
     * IMAGE_TEXT.
     */
    var variants: List<Variant>? = null

    // price info
    var currentPrice: String? = null

    // 產品提供方SAS
    var images: List<List<ShpImageDimens>>? = null
    var variantType: ShpVariantType? = null
    var specialTags: List<ShpSpecialTag>? = null

    // 產品提供的組合商品
    var productBundleAddOns: List<ShpProduct>? = null

    // 產品提供的產品標籤
    var productTags: List<ShpProductTags>? = null

    // 產品相關CC促銷廣告設定
    var creditCardADs: ShpCreditCardAds? = null

    // 產品展示影片
    var videoGatewayMap: List<ShpVideoGateway>? = null
    var youtubeIDs: List<String>? = null

    // 不參與序列化
    @Expose(serialize = false, deserialize = false)
    var promotionReminderSource: ShpProductPromoReminder.ProductPromotionReminderSource? = null

    /**
     * Images are groups of dimension entries, and the default is the first entry of the first
     * group; hasImages makes sure that group is present and non-empty before get(0) runs.
     */
    fun getDefaultImageUrl(): String? {
        // only pick the 1st image
        return if (hasImages()) images?.get(0)?.getOrNull(0)?.url else null
    }

    // only support one shipping, otherwise return default shipping
    fun getDefaultShippingId(): Int {
        // Only the first delivery type is used, and its id must parse as an integer; for example
        // an id of "abc", a null id or an empty list all give the HOME shipping id.
        return if (hasDeliveryTypes()) {
            with(availableDeliveryTypes?.getOrNull(0)?.id ?: "") {
                if (ShpStringUtils.isInteger(this)) this.toInt() else ShpShipping.HOME.id.toInt()
            }
        } else ShpShipping.HOME.id.toInt()
    }

    /**
     * The first promotion whose type is 1 counts as the discount one; hasDiscountPromotion just
     * tests this for null.
     */
    fun getDiscountPromotion(): ShpProductPromotion? = promotions?.find { it.type == 1 }

    fun hasAR(): Boolean {
        return !arInfo?.link.isNullOrEmpty()
    }

    fun hasAddOns(): Boolean = !addOns?.items.isNullOrEmpty()

    /**
     * True only when at least one gift choice is available, meaning its purchaseLimit is above
     * zero.
     */
    fun hasAvailableGiftChoices(): Boolean {
        if (hasGiftChoices().not()) return false
        return giftChoices?.items?.find { it.isAvailable() } != null
    }

    fun hasAvailableIncludedGifts(): Boolean {
        if (hasIncludedGifts().not()) return false
        return includedGifts?.items?.find { it.isAvailable() } != null
    }

    fun hasBundleAddOns(): Boolean = !productBundleAddOns.isNullOrEmpty()

    fun hasDeliveryTypes(): Boolean = !availableDeliveryTypes.isNullOrEmpty()

    fun hasDiscountPromotion(): Boolean = getDiscountPromotion() !== null

    fun hasGiftChoices(): Boolean = !giftChoices?.items.isNullOrEmpty()

    fun hasImageVariants(): Boolean {
        return when (variantType) {
            ShpVariantType.IMAGE,
            ShpVariantType.IMAGE_TEXT -> true
            else -> false
        }
    }

    /**
     * Both levels are checked, so an outer list whose first group is empty still counts as having
     * no images.
     */
    fun hasImages(): Boolean = !images.isNullOrEmpty() && !images?.get(0).isNullOrEmpty()

    fun hasIncludedGifts(): Boolean = !includedGifts?.items.isNullOrEmpty()

    fun hasInstallments(): Boolean = !availableInstallments.isNullOrEmpty()

    /**
     * Only groupingContents counts; a marketingContents object without it gives false.
     */
    fun hasMarketingContents(): Boolean = marketingContents?.groupingContents != null

    fun hasPaymentTypes(): Boolean = !availablePaymentTypes.isNullOrEmpty()

    fun hasPromotion(): Boolean = !promotions.isNullOrEmpty()

    fun hasPromotionPrice(): Boolean = !promotionPrice.isNullOrEmpty()

    /**
     * A null variantType gives false even when variants has entries, TEXT, IMAGE and IMAGE_TEXT
     * give true without looking at the list, and any other type falls back to whether variants is
     * non-empty.
     */
    fun hasVariants(): Boolean {
        return when (variantType) {
            null -> false
            ShpVariantType.TEXT,
            ShpVariantType.IMAGE,
            ShpVariantType.IMAGE_TEXT -> true
            else -> !variants.isNullOrEmpty()
        }
    }

    fun hasVideoGatewayVideo() = !videoGatewayMap.isNullOrEmpty()

    fun hasYoutubeVideo() = !youtubeIDs.isNullOrEmpty()

    /**
     * Returns true when promotions is null or empty, and returns false at the first promotion that
     * cannot be combined with a coupon.
     */
    fun isAllAbleUsedWithCoupon(): Boolean {
        promotions?.forEach {
            if (!it.isAbleUsedWithCoupon()) {
                return false
            }
        }
        return true
    }

    fun isAllowAddToCart(): Boolean = status?.contains(ShpProductStatus.ALLOW_ADD_TO_CART)
        ?: false

    fun isAllowAddToNotify(): Boolean = status?.contains(ShpProductStatus.ALLOW_ADD_TO_NOTIFY)
        ?: false

    /**
     * Tracking is also allowed for products that carry the notify flag, so it is a superset of
     * isAllowAddToNotify.
     */
    fun isAllowAddToTrack(): Boolean = status?.let {
        it.contains(ShpProductStatus.ALLOW_ADD_TO_TRACK)
                || it.contains(ShpProductStatus.ALLOW_ADD_TO_NOTIFY)
    } ?: false

    fun isBigAppliance(): Boolean = attributes?.isBigAppliance == true

    fun isBoutique(): Boolean =
        specialTags?.contains(ShpSpecialTag.BOUTIQUE_INSURANCE) ?: false

    /**
     * A null attributes object reads as no token needed.
     */
    fun isBuyTokenRequired(): Boolean = attributes?.isRushBuyTokenRequired ?: false

    fun isESD(): Boolean = availablePickupLocations?.contains(3) ?: false

    fun isETicket(): Boolean = availablePickupLocations?.contains(7) ?: false

    /**
     * Compute marketPrice and currentPrice discount in percentage.
     * Rules:
     * 1. if discount >= 60%, marketPrice cannot be used as promotion
     * 2. if discount <= 0, marketPrice cannot be used as promotion
     * 3. if discount between 0 ~ 60% (exclusive), marketPrice can be used as promotion
     *
     * @return If marketPrice can be used as promotion
     */
    fun isMarketPriceCanUsedAsPromotion(): Boolean {
        // Worked example: market "1000" and current "600" give a discount of 0.4, so the result is
        // true; "2500" and "1000" give exactly 0.6, so false; a current price above the market
        // price gives a negative value, so false; an unparsable string gives false. A market price
        // of 0 divides to -Infinity or NaN, and both fail the range test.
        val md = marketPrice?.toFloatOrNull()
        val pd = currentPrice?.toFloatOrNull()

        if (md == null || pd == null) {
            return false
        }

        val discount = (md - pd) / md
        return discount < 0.6f && discount > 0
    }

    fun isNotForSell(): Boolean {
        return status?.contains(ShpProductStatus.NOT_FOR_SELL) ?: false
    }

    fun isNotYetStart(): Boolean = status?.contains(ShpProductStatus.NOT_YET_START)
        ?: false

    fun isNSM(): Boolean {
        return type == 2
    }

    fun isOnlyAllowBuyOnce(): Boolean = status?.contains(ShpProductStatus.ONLY_ALLOW_BUY_ONCE)
        ?: false

    fun isOutOfStock(): Boolean = status?.contains(ShpProductStatus.OUT_OF_STOCK)
        ?: false

    fun isPCDIY(): Boolean {
        return type == 1
    }

    fun isQTA(): Boolean {
        return type == 5
    }

    /**
     * True only for the ADULT, GAME_RESTRICT and RESTRICTED ratings; a null rating or any other
     * value gives false.
     */
    fun isRestrictedRating(): Boolean {
        return rating != null &&
                (rating == ShpProductRating.ADULT
                        || rating == ShpProductRating.GAME_RESTRICT
                        || rating == ShpProductRating.RESTRICTED)
    }

    // -------------------- data classes ------------------------------- //

    data class Attributes(
        val isHidden: Boolean = false,
        val isBigAppliance: Boolean = false,
        val isRecycled: Boolean = false,
        val isInstallationRequired: Boolean = false,
        val isRushBuyTokenRequired: Boolean = false,
        val isLargeMerchandise: Boolean = false,
        val isHeavyLargeMerchandise: Boolean = false
    )

    /**
     * One purchasable option of the product; subOptions nests further Variant levels for
     * multi-level choices.
     */
    data class Variant(
        val images: List<List<ShpImageDimens>>? = null,
        val purchaseLimit: Int = 0,
        val optionId: String? = null,
        val optionSku: String? = null,
        val optionName: String? = null,
        val optionValue: String? = null,
        val availableStock: Int? = 0,
        val totalStock: Int? = 0,
        var subOptions: List<Variant>? = null
    ) {

        fun getDefaultImageUrl(): String? {
            return if (hasImages()) images?.get(0)?.getOrNull(0)?.url else null
        }

        fun hasImages(): Boolean {
            // Smart cast on the val lets images[0] be read directly once the list is known to be
            // non-empty.
            return !images.isNullOrEmpty() && images[0].isNotEmpty()
        }

        fun hasSubOptions(): Boolean {
            return !subOptions.isNullOrEmpty()
        }

        /**
         * The default purchaseLimit of 0 makes a variant unavailable unless the JSON gives a
         * positive limit.
         */
        fun isAvailable() = purchaseLimit > 0
    }

    /**
     * The selection bounds are only stored here; nothing in this class checks items against them.
     */
    data class SubProductGroup(
        val selectedMax: Int? = 0,

        val selectedMin: Int? = 0,

        val items: List<SubProduct>? = null
    )

    data class SubProduct(
        val id: String? = null,
        val title: String? = null,
        val shortTitle: String? = null,
        val image: ShpImageDimens? = null,
        val price: String? = null,
        val rating: ShpProductRating? = null,
        val purchaseLimit: Int? = 0,
        val variants: List<Variant>? = null,
        val groupId: String? = null,
        val groupTitle: String? = null,
        ) {
        fun getDefaultImageUrl(): String? = if (hasImage()) {
            image?.url
        } else null

        fun hasImage(): Boolean = image?.url != null

        fun hasVariants(): Boolean = !variants.isNullOrEmpty()

        /**
         * A null purchaseLimit is treated as -1, so both a null limit and a limit of 0 mean
         * unavailable.
         */
        fun isAvailable(): Boolean = (purchaseLimit ?: -1) > 0
    }

    data class ShippingTimeRule(
        val type: Type? = null,
        val estimatedDeliveryTs: Date? = null,

        val daysBeforeDelivery: String? = null
    ) {
        /**
         * The SerializedName values tie each JSON string to its constant, and id holds the same
         * string for code that needs it.
         */
        enum class Type(val id: String) {
            @SerializedName("NORMAL")
            NORMAL("NORMAL"),

            @SerializedName("PRE_ORDER")
            PRE_ORDER("PRE_ORDER"),

            @SerializedName("CUSTOM_ORDER")
            CUSTOM_ORDER("CUSTOM_ORDER"),

            @SerializedName("CONTACT_USER")
            CONTACT_USER("CONTACT_USER"),

            @SerializedName("EXPRESS")
            EXPRESS("EXPRESS")
        }
    }

    /**
     * hasAR is true only when link is neither null nor empty.
     */
    data class ARInfo(
        val link: String? = null
    )
}
