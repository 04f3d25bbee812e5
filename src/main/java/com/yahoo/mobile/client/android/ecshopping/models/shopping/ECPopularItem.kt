/*
 * Holds one popular product item read by Gson, where most fields take either a plain JSON key or
 * an "ec_"-prefixed one, and is Parcelable so it can be passed between Android components.
 * Promotion data can come from three places: a list of promotional items, a single promotion
 * object, or deprecated flat fields. getPromotionPrice and hasPromotionItems merge these sources
 * in their own ways, and the Option entries drive isFastDelivery.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class ECPopularItem(
    @SerializedName(value = "id", alternate = ["ec_productid"])
    val id: String? = null,
    @SerializedName(value = "title", alternate = ["ec_title"]) val title: String? = null,
    @SerializedName(value = "imageUrl", alternate = ["ec_img_uri", "ec_image"]) val imageUrl: String? = null,
    @SerializedName(value = "price", alternate = ["ec_price"]) val price: String? = null,
    @SerializedName(value = "url", alternate = ["ec_item_url"]) val url: String? = null,
    @SerializedName(value = "ec_hotsale_title") val hotSaleTitle: String? = null,
    @Deprecated("")
    val hasPromotion: Boolean = false,
    @Deprecated("")
    val promotionTitle: String? = null,
    @Deprecated("")
    private val promotionPrice: String? = null,
    @Deprecated("")
    val promotionUrl: String? = null,
    @Deprecated("")
    val promotionMessage: String? = null,
    @SerializedName(value = "deliverTypes", alternate = ["ec_delivertype"]) val deliverTypes: List<ECDeliverType>? = null,
    @SerializedName(value = "redeemableCampaigns", alternate = ["ec_redeemable_campaigns"]) val redeemableCampaigns: List<ECCoupon>? = null,
    @SerializedName(value = "promotionalItem", alternate = ["ec_promotional_item"])
    val promotionalItems: List<PromotionalItem>? = null,
    @SerializedName("ec_promotion")
    val promotionalItem: PromotionalItem? = null,
    @SerializedName("ec_options")
    val options: List<Option>? = null
) : Parcelable {

    // The first promotional item wins, then a valid single promotion, then the legacy field.
    fun getPromotionPrice(): String? {
        // A non-empty list always wins, even if its first entry has a null price: then null is
        // returned with no fallback. For prices "90" and "80" in the list, the result is "90"
        // whatever the single promotion holds.
        if (!promotionalItems.isNullOrEmpty()) {
            return promotionalItems[0].promoPrice
        }
        // The single promotion counts only when isValid holds. If it is invalid, or valid with a
        // null price, the deprecated promotionPrice is returned.
        return promotionalItem?.takeIf {
            it.isValid
        }?.promoPrice ?: promotionPrice
    }

    /**
     * True if any of the three sources signals a promotion. No price is required, so this can be
     * true while getPromotionPrice returns null.
     */
    fun hasPromotionItems(): Boolean =
        hasPromotion || !promotionalItems.isNullOrEmpty() || promotionalItem?.isValid == true

    /**
     * Null options give false. An empty list also gives false, since any finds no match.
     */
    val isFastDelivery: Boolean
        get() = options?.any { it.isExpress } ?: false

    /**
     * hotSaleTitle and options are not included in this text.
     */
    override fun toString(): String {
        return "ECPopularItem{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", price='" + price + '\'' +
                ", url='" + url + '\'' +
                ", hasPromotion=" + hasPromotion +
                ", promotionTitle='" + promotionTitle + '\'' +
                ", promotionPrice='" + promotionPrice + '\'' +
                ", promotionUrl='" + promotionUrl + '\'' +
                ", promotionMessage='" + promotionMessage + '\'' +
                ", deliverTypes=" + deliverTypes +
                ", redeemableCampaigns=" + redeemableCampaigns +
                ", promotionalItems=" + promotionalItems +
                ", promotionalItem=" + promotionalItem +
                '}'
    }

    /**
     * The price is read from "promoPrice", "promo_price" or "price".
     */
    @Parcelize
    class PromotionalItem(
        @SerializedName(value = "activityType", alternate = ["activity_type"])
        val activityType: Int = 0,
        val id: String? = null,
        @SerializedName(value = "promoPrice", alternate = ["promo_price", "price"])
        val promoPrice: String? = null,
        val title: String? = null,
        val url: String? = null
    ) : Parcelable {
        override fun toString(): String {
            return "PromotionalItem{" +
                "activityType=" + activityType +
                ", id='" + id + '\'' +
                ", promoPrice='" + promoPrice + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}'
        }

        /**
         * Checks only id, title and url, so an item with a null promoPrice can still be valid.
         */
        val isValid: Boolean
            get() = !id.isNullOrEmpty() && !title.isNullOrEmpty() && !url.isNullOrEmpty()
    }

    @Parcelize
    class Option(
        val item: String? = null
    ) : Parcelable {

        /**
         * The match ignores case, so "IS_EXPRESS" counts as express. A null item gives false.
         */
        val isExpress: Boolean
            get() = IS_EXPRESS.equals(item, ignoreCase = true)

        companion object {
            private const val IS_EXPRESS = "is_express"
        }
    }
}
