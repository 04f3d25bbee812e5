/*
 * Models one auction listing as a tree of immutable data classes. Gson fills the tree from JSON,
 * and its `@SerializedName` annotations mark where JSON keys or enum strings differ from Kotlin
 * names. `@Parcelize` lets the whole tree pass between Android components, so every nested type
 * must also be `Parcelable`. `@Keep` stops code shrinking from removing or renaming these classes,
 * because Gson matches JSON to them by reflection.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The `statistic` field is the only var and is read from the JSON key "counting". Defaults of null
 * apply when Kotlin code calls the constructor.
 */
@Keep
@Parcelize
data class AucListingItem(
    val id: String,
    val url: String?,
    val title: String,
    val status: AucListingItemStatus,
    val type: AucListingType,
    val viewer: AucUserRole,
    val category: AucCategory,
    val seller: AucSeller,
    val price: AucListingItemPrice,
    val quantity: AucListingItemQuantity? = null,
    val payments: List<Payment>,
    val isApplyShippingRule: Boolean,
    val shipments: List<Shipment>,
    val presale: AucPresale? = null,
    val location: String? = null,
    val useStatus: UseStatus?,
    val description: Description,
    val hashtags: List<String>? = null,
    val images: List<List<AucImage>>?,
    val image360: Image360? = null,
    val video: Video? = null,
    val purchaseLimit: PurchaseLimit? = null,
    val buyMorePromotions: List<BuyMorePromotion>? = null,
    @SerializedName("counting")
    var statistic: AucListingItemStatistic? = null,
    val listing: AucListingItemListing,
    val product: Product?,
    val bid: AucBid? = null,
) : Parcelable {

    @Keep
    @Parcelize
    data class Description(
        val brief: String? = null,
        val detail: String? = null,
    ) : Parcelable

    @Keep
    enum class UseStatus(val value: String) {
        @SerializedName("new")
        NEW("new"),

        @SerializedName("used")
        USED("used"),

        @SerializedName("inDescription")
        IN_DESCRIPTION("inDescription"),
    }

    @Keep
    @Parcelize
    data class Product(
        val id: String,
        val hasSpecs: Boolean? = null,
        val specs: List<Spec>? = null,
        val models: List<Model>? = null,
    ) : Parcelable {

        @Keep
        @Parcelize
        data class Spec(
            val id: String,
            val title: String? = null,
            val values: List<Value>,
        ) : Parcelable {

            @Keep
            @Parcelize
            data class Value(
                val id: String,
                val title: String,
                val icons: List<AucImage>? = null,
                val images: List<AucImage>? = null,
                val enable: Boolean,
            ) : Parcelable
        }

        /**
         * The `quantity` field is an Int, but `selling` is kept as a String, so arithmetic on it
         * needs parsing first.
         */
        @Keep
        @Parcelize
        data class Model(
            val id: String,
            val quantity: Int,
            val selling: String,
            val enable: Boolean,
            val combinations: List<Combination>? = null,
            val partNumber: AucPartNumber? = null,
            val barcode: String? = null,
        ) : Parcelable {

            @Keep
            @Parcelize
            data class Combination(
                val specNameId: String,
                val specValueId: String,
            ) : Parcelable

            @Keep
            @Parcelize
            data class Price(
                val selling: String,
                val original: String? = null,
            ) : Parcelable
        }
    }

    @Keep
    @Parcelize
    data class Payment(
        val type: String,
        val isAllowed: Boolean,
    ) : Parcelable

    /**
     * The `conditions` field reuses the `AucShippingRule.Condition` type rather than declaring its
     * own.
     */
    @Keep
    @Parcelize
    data class Shipment(
        val name: String,
        val isAllowed: Boolean,
        val conditions: List<AucShippingRule.Condition>? = null,
        val shipFrom: ShipFrom? = null,
    ) : Parcelable {

        @Keep
        @Parcelize
        data class ShipFrom(
            val city: String? = null,
            val town: String? = null,
        ) : Parcelable
    }

    /**
     * The `height`, `width` and `count` fields arrive as strings, so any numeric use needs
     * parsing.
     */
    @Keep
    @Parcelize
    data class Image360(
        val url: String,
        val height: String,
        val width: String,
        val count: String,
    ) : Parcelable

    @Keep
    @Parcelize
    data class Video(
        val source: Source? = null,
        val url: String? = null,
        val embeddedUrl: String? = null,
        val thumbnail: String? = null,
    ) : Parcelable {
        @Keep
        enum class Source(val value: String) {
            @SerializedName("youtube")
            YOUTUBE("youtube"),

            @SerializedName("tumblr")
            TUMBLR("tumblr");
        }

        /**
         * Valid only when `url`, `embeddedUrl` and `thumbnail` are all non-null and not blank;
         * `source` is not checked. For example, url "a" with embeddedUrl "  " gives false.
         */
        fun isValid() = !url.isNullOrBlank() && !embeddedUrl.isNullOrBlank() && !thumbnail.isNullOrBlank()

        companion object {
            // Every field of `EMPTY` is null, so `EMPTY.isValid()` is always false.
            val EMPTY = Video()
        }
    }

    /**
     * All four limits are optional strings, so an absent limit is null rather than zero.
     */
    @Keep
    @Parcelize
    data class PurchaseLimit(
        val negativeRating: String? = null,
        val minRating: String? = null,
        val maxQuantity: String? = null,
        val minQuantity: String? = null,
    ) : Parcelable

    /**
     * Both fields are nullable, so callers must handle a promotion with no quantity or no price.
     */
    @Keep
    @Parcelize
    data class BuyMorePromotion(
        val quantity: Int? = null,
        val price: String? = null,
    ) : Parcelable
}
