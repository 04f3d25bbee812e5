/*
 * Holds an auction listing post as an immutable tree of parcelable data classes, so the post can
 * travel between Android components in a Bundle or Intent. Most fields are nullable and default to
 * null, so a partly filled post can be built. Product derives a total quantity and a price range
 * from its models, and each spec Value resolves a combination id from id or tempId.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from the primary constructor properties only, so properties
 * declared in a class body are not written to the parcel; Keep stops R8 or ProGuard from removing
 * or renaming these classes.
 */
@Parcelize
@Keep
data class AucPostDataModel(
    val type: AucListingType? = null,
    val title: String? = null,
    val category: AucPostCategory? = null,
    val location: String? = null,
    val useStatus: AucListingItem.UseStatus? = null,
    val payments: List<String>? = null,
    val shipments: Shipments? = null,
    val images: List<String>? = null,
    val description: AucListingItem.Description? = null,
    val hashtags: List<String>? = null,
    val video: AucListingItem.Video? = null,
    val presale: AucPresale? = null,
    val product: Product? = null,
    val listing: Listing? = null,
    val purchaseLimit: AucListingItem.PurchaseLimit? = null,
    val buyMorePromotions: List<AucListingItem.BuyMorePromotion>? = null,
    val bid: Bid? = null,
) : Parcelable {
    @Parcelize
    @Keep
    data class AucPostCategory(
        val id: String,
        val customId: String? = null,
        val attributes: List<AucCategory.Attribute>? = null,
    ) : Parcelable

    @Parcelize
    @Keep
    data class Product(
        val specs: List<Spec>? = null,
        val models: List<Model>? = null,
    ) : Parcelable {
        @Parcelize
        @Keep
        data class Spec(
            val id: String? = null,
            val name: String? = null,
            val values: List<Value>? = null,
        ) : Parcelable {

            /**
             * tempId is the only var in the tree, and as a constructor property it is both
             * parcelled and part of equals and hashCode.
             */
            @Parcelize
            @Keep
            data class Value(
                val id: String? = null,

                // Used for the combination id when id is null.
                @Suppress("PropertyName")
                var tempId: String? = null,
                val value: String? = null,
                val iconUrl: String? = null,
                val imageUrl: String? = null,
                val enable: Boolean? = null
            ) : Parcelable {
                /**
                 * Prefers id, then tempId, and throws IllegalStateException when both are null;
                 * for example id null and tempId "t1" gives "t1".
                 */
                val combinationId: String
                    get() {
                        return id
                            ?: tempId
                            ?: throw IllegalStateException("both combination id candidate \"id\" and \"tempId\" are null")
                    }
            }
        }

        /**
         * Adds up every model's quantity, giving 0 when models is null or empty; the Int sum wraps
         * on overflow.
         */
        val totalAmount: Int
            get() {
                var totalAmount = 0
                models?.forEach { model ->
                    totalAmount += model.quantity
                }
                return totalAmount
            }
        /**
         * With null or empty models this returns (Int.MAX_VALUE, Int.MIN_VALUE), so callers must
         * handle min greater than max.
         */
        val priceRange: Pair<Int, Int>
            get() {
                var minPrice = Int.MAX_VALUE
                var maxPrice = Int.MIN_VALUE
                // A selling text that does not parse counts as 0, and decimals are truncated:
                // "99.9", "abc" and "150" give (0, 150).
                models?.forEach { model ->
                    val price = model.price.selling.toDoubleOrNull()?.toInt() ?: 0
                    if (maxPrice < price) {
                        maxPrice = price
                    }
                    if (minPrice > price) {
                        minPrice = price
                    }
                }
                return Pair(minPrice, maxPrice)
            }

        /**
         * quantity and price have no defaults, so every model takes part in totalAmount and
         * priceRange.
         */
        @Parcelize
        @Keep
        data class Model(
            val id: String? = null,
            val combinations: List<String>? = null,
            val quantity: Int,
            val price: Price,
            val partNumber: AucPartNumber? = null,
            val barcode: String? = null,
        ) : Parcelable {
            @Parcelize
            @Keep
            data class Price(
                val selling: String,
                val original: String? = null,
            ) : Parcelable
        }
    }

    /**
     * Unlike most fields, the two flags have non-null defaults: early cancel is allowed and auto
     * extension is off.
     */
    @Parcelize
    @Keep
    data class Bid(
        val price: Price? = null,
        val quantity: Int? = null,
        val isAllowedToCancelEarly: Boolean = true,
        val isAutoExtension: Boolean = false,
    ) : Parcelable {

        /**
         * All amounts are kept as text, and nothing in this class parses them.
         */
        @Parcelize
        @Keep
        data class Price(
            val start: String? = null,
            val reserve: String? = null,
            val buyNow: String? = null,
            val increments: List<Increment>? = null,
            val partNumber: AucPartNumber? = null,
            val barcode: String? = null,
        ) : Parcelable {
            @Keep
            @Parcelize
            data class Increment(
                val price: String? = null,
                val increment: String? = null
            ) : Parcelable
        }
    }

    /**
     * isApplyShippingRule must be given, while conditions may be null.
     */
    @Parcelize
    @Keep
    data class Shipments(
        val isApplyShippingRule: Boolean,
        val conditions: List<Condition>? = null,
    ) : Parcelable {
        @Parcelize
        data class Condition(
            val name: String,
            val fee: String,
        ) : Parcelable
    }

    /**
     * The date-time values are stored as plain strings, and no format is checked here.
     */
    @Parcelize
    @Keep
    data class Listing(
        val autoOnDateTime: String? = null,
        val autoOffDateTime: String? = null,
        val durationDays: Int? = null,
        val autoOffHours: Int? = null,
        val autoReShelveTimes: Int? = null,
    ) : Parcelable

}
