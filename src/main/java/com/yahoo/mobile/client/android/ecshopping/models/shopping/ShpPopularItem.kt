/*
 * Holds one popular product as parsed by Gson from either plain keys or ec_-prefixed keys, and can
 * be written to a Parcel. Promotion data may arrive in three forms: a list of promotional items, a
 * single promotional item, or a flat promotionPrice string. promotionPrice and hasPromotionItems
 * combine these sources. The nested Option class supplies the express flag that isFastDelivery
 * checks.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class ShpPopularItem(
        @SerializedName(value = "id", alternate = ["ec_productid"])
        val id: String? = null,

        @SerializedName(value = "title", alternate = ["ec_title"])
        val title: String? = null,

        @SerializedName(value = "imageUrl", alternate = ["ec_img_uri", "ec_image"])
        val imageUrl: String? = null,

        @SerializedName(value = "price", alternate = ["ec_price"])
        val price: String? = null,

        @SerializedName(value = "url", alternate = ["ec_item_url"])
        val url: String? = null,

        @SerializedName("ec_hotsale_title")
        val hotSaleTitle: String? = null,

        @Deprecated("")
        val hasPromotion: Boolean = false,

        @Deprecated("")
        val promotionTitle: String? = null,

        @Deprecated("")
        @SerializedName("promotionPrice")
        private val rawPromotionPrice: String? = null,

        @Deprecated("")
        val promotionUrl: String? = null,

        @Deprecated("")
        val promotionMessage: String? = null,

        @SerializedName(value = "deliverTypes", alternate = ["ec_delivertype"])
        val deliverTypes: List<ShpDeliverType>? = null,

        @SerializedName(value = "redeemableCampaigns", alternate = ["ec_redeemable_campaigns"])
        val redeemableCampaigns: List<ShpCoupon>? = null,

        @SerializedName(value = "promotionalItem", alternate = ["ec_promotional_item"])
        val promotionalItems: List<PromotionalItem>? = null,

        @SerializedName("ec_promotion")
        val promotionalItem: PromotionalItem? = null,

        @SerializedName("ec_options")
        val options: List<Option>? = null

) : Parcelable {

        // Takes the first list entry's promoPrice whenever the list is non-empty, even if that
        // price is null. Otherwise it uses the single item's price, but only when that item is
        // valid and has a price. Failing both, it uses the raw JSON field. For example, with an
        // empty list and a valid item priced "199", the result is "199"; if that item lacks a url,
        // the result is rawPromotionPrice instead.
        val promotionPrice: String?
            get() = when {
                !promotionalItems.isNullOrEmpty() -> {
                    promotionalItems[0].promoPrice
                }
                promotionalItem?.takeIf { it.isValid }?.promoPrice != null -> {
                    promotionalItem.promoPrice
                }
                else -> {
                    rawPromotionPrice
                }
            }

        // List entries count without an isValid check, whereas the single item must pass isValid.
        fun hasPromotionItems(): Boolean =
            hasPromotion || !promotionalItems.isNullOrEmpty() || promotionalItem?.isValid == true

        // A null or empty options list gives false.
        fun isFastDelivery(): Boolean = options?.any { it -> it.isExpress } ?: false

        // Prints rawPromotionPrice rather than the resolved promotionPrice, and leaves out
        // hotSaleTitle and options.
        override fun toString(): String {
            return "ECPopularItem{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", price='" + price + '\'' +
                    ", url='" + url + '\'' +
                    ", hasPromotion=" + hasPromotion +
                    ", promotionTitle='" + promotionTitle + '\'' +
                    ", promotionPrice='" + rawPromotionPrice + '\'' +
                    ", promotionUrl='" + promotionUrl + '\'' +
                    ", promotionMessage='" + promotionMessage + '\'' +
                    ", deliverTypes=" + deliverTypes +
                    ", redeemableCampaigns=" + redeemableCampaigns +
                    ", promotionalItems=" + promotionalItems +
                    ", promotionalItem=" + promotionalItem +
                    '}'
        }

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
                /**
                 * promoPrice is not part of this check, so a valid item can still have a null
                 * price, which is why promotionPrice tests the price separately.
                 */
                val isValid: Boolean
                        get() = !id.isNullOrEmpty() && !title.isNullOrEmpty() && !url.isNullOrEmpty()

                override fun toString(): String {
                        return "PromotionalItem{" +
                                "activityType=" + activityType +
                                ", id='" + id + '\'' +
                                ", promoPrice='" + promoPrice + '\'' +
                                ", title='" + title + '\'' +
                                ", url='" + url + '\'' +
                                '}'
                }
        }

        @Parcelize
        class Option(
                private val item: String? = null
        ) : Parcelable {

                /**
                 * The comparison ignores case, so "IS_EXPRESS" also matches, and a null item gives
                 * false.
                 */
                val isExpress: Boolean
                        get() = IS_EXPRESS.equals(item, true)

                companion object {
                        private const val IS_EXPRESS = "is_express"
                }
        }
}
