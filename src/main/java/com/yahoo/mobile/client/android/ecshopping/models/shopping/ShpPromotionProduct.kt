/*
 * Models a promotion product read by Gson and derives its display image and per-delivery-type
 * purchase limits. When the product has no variants, its limit comes from its delivery list;
 * otherwise it is the sum of its variants' limits. Gift groups hold SubProduct entries, and each
 * SubProduct looks up its limit in its own delivery list. The gift availability checks ask each
 * entry for its limit and stop at the first positive one. subProducts is declared in the body, so
 * it is left out of equals, hashCode, copy and toString.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageSet
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTaxonomyCategory

/**
 * The availableDeliveries property is filled from the JSON key "availableDeliveries" or, through
 * the alternate name, "purchaseLimits".
 */
data class ShpPromotionProduct(

        // Common attributes
        val id: Long = 0,
        val title: String? = null,
        val promotionText: String? = null,

        // Attributes
        val attributes: List<ShpProductAttribute>? = null,
        val viewCode: String? = null,

        // Images and pricing
        val imageSet: List<ShpImageSet>? = null,
        val currentPrice: String? = null,
        val marketPrice: String? = null,

        // Purchase constraint
        val purchaseConstraint: ShpPurchaseConstraint? = null,

        @SerializedName(
                value = "availableDeliveries",
                alternate = ["purchaseLimits"]
        )
        val availableDeliveries: List<ShpPurchaseLimit>? = null,

        // Status and variants
        val status: List<ShpPromotionProductStatus>? = null,
        val variants: List<ShpVariant>? = null,

        // Product type, gifts and description
        val type: ShpProductType? = null,
        val includedGifts: SubProductGroup? = null,
        val giftChoices: SubProductGroup? = null,
        val detailDescription: ShpDetailDescription? = null,

        // Category info
        val taxonomyPath: List<ShpTaxonomyCategory>? = null

) {

    /**
     * The products of a combo pack, once they have been fetched; null before that.
     */
    var subProducts: List<ShpPromotionProduct>? = null

    // Image
    val defaultImageUrl: String?
        get() = imageSet?.let {
            // Only the first image set is used, and its highest-quality image supplies the URL. A
            // null or empty imageSet, or a null best image, gives null.
            if (it.isNotEmpty()) it[0].getHighestQualityImage()?.url
            else null
        }

    fun hasImage() = !imageSet.isNullOrEmpty()

    // Variants
    fun hasVariants() = !variants.isNullOrEmpty()

    // Purchase Limit
    fun getPurchaseLimit(deliveryType: ShpDeliveryType?) =
            if (variants.isNullOrEmpty()) {
                // With no variants, ShpPurchaseLimit.getProperLimitFromList picks the limit from
                // this product's own delivery list.
                ShpPurchaseLimit.getProperLimitFromList(availableDeliveries, deliveryType)
            } else {
                // With variants, the result is the sum of each variant's limit for the delivery
                // type. For example, variant limits 2 and 3 give 5.
                var limit = 0
                variants?.forEach { limit += it.getPurchaseLimit(deliveryType) }
                limit
            }

    // Deliveries
    fun hasAvailableDeliveries(): Boolean = !availableDeliveries.isNullOrEmpty()

    // Included Gifts
    fun hasIncludedGifts(): Boolean = !includedGifts?.items.isNullOrEmpty()

    /**
     * Returns true at the first included gift whose limit for this delivery type is above 0. It
     * returns false when the group, its items or every limit is null, empty or 0.
     */
    fun hasAvailableIncludedGifts(deliveryType: ShpDeliveryType): Boolean {
        includedGifts?.items?.let{
            it.forEach {
                if (it.getPurchaseLimit(deliveryType) > 0)
                    return true
            }
        }
        return false
    }

    // Gift Choices
    fun hasGiftChoices(): Boolean = !giftChoices?.items.isNullOrEmpty()

    /**
     * Follows the same rule as hasAvailableIncludedGifts, but checks the gift choices group.
     */
    fun hasAvailableGiftChoices(deliveryType: ShpDeliveryType): Boolean {
        giftChoices?.items?.let {
            for (product in it) {
                if (product.getPurchaseLimit(deliveryType) > 0)
                    return true
            }
        }
        return false
    }

    // Sub product inside a gift group
    data class SubProduct(
            val id: String? = null,
            val title: String? = null,
            val shortTitle: String? = null,
            val images: List<ShpImageDimens>? = null,
            val price: String? = null,
            val rating: ShpPromotionProductRating? = null,
            val availableDeliveries: List<ShpPurchaseLimit>? = null,
            val variants: List<ShpVariant>? = null
    ) {

        // Image
        val defaultImageUrl: String?
            get() = images?.let {
                if (it.isNotEmpty()) it.firstOrNull()?.url
                else null
            }
        fun hasImage() = !images.isNullOrEmpty()

        // Variants
        fun hasVariants() = !variants.isNullOrEmpty()

        // Purchase Limit
        fun getPurchaseLimit(deliveryType: ShpDeliveryType): Int =
                availableDeliveries?.forEach{
                    // The return exits getPurchaseLimit with the limit of the first entry whose
                    // type matches. If no entry matches or the list is null, the trailing let
                    // yields 0. For example, entries (A, 3) and (B, 1) queried with B give 1.
                    if (it.deliveryType == deliveryType)
                        return it.limit
                }.let { 0 }
        /**
         * Gives the smallest limit across all deliveries, whatever their type. It starts at
         * MAX_VALUE so the first entry always replaces it, and limits 4, 2 and 7 give 2.
         */
        fun getLowestPurchaseLimit(): Int {
            var limit = Integer.MAX_VALUE
            availableDeliveries?.forEach { limit = kotlin.math.min(it.limit, limit) }
            // A null or empty list returns 0 instead of the MAX_VALUE starting value.
            return if (availableDeliveries.isNullOrEmpty()) 0 else limit
        }
    }

    /**
     * Holds the gift sub-products of a group together with selection bounds, which both default to
     * 0.
     */
    data class SubProductGroup(
            val selectedMax: Int = 0,
            val selectedMin: Int = 0,
            val items: List<SubProduct>? = null
    )

}
