/*
 * Models a store record that Gson fills from JSON and that Android components pass to each other
 * as a Parcelable. Only the six constructor properties travel through the parcel and take part in
 * data-class equality. Every body property with a backing field is skipped by Parcelize, so it is
 * back at its default after a parcel round trip. Display getters derive values from the raw fields
 * on first read and cache them in private format fields. The store identifies itself to the
 * collection status manager by its id.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.net.Uri
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Locale

@Parcelize
data class ECStore(
    val storeId: String? = null,
    val iconUrl: String? = null,
    val storeRatingScore: String? = null,
    @SerializedName("storeName")
    private val _storeName: String? = null,
    @SerializedName("ratingAvg")
    private val _ratingAvg: String? = null,
    @SerializedName("largeImageUrl")
    private val _largeImageUrl: String? = null
) : Parcelable, IDataStatusIdentity {
    /**
     * Decodes HTML entities in the raw name, falls back to shortcutName when the raw name is null
     * or empty, and otherwise returns an empty string. The result is cached even when empty, so a
     * shortcutName that arrives later is never seen.
     */
    val storeName: String
        get() {
            formatStoreName?.let { return it }
            return (if (!_storeName.isNullOrEmpty()) {
                _storeName.decodeHtmlText().toString()
            } else {
                shortcutName ?: ""
            }).also {
                formatStoreName = it
            }
        }

    @IgnoredOnParcel
    @SerializedName("largeMainImageUrl")
    private var _largeMainImageUrl: String? = null

    @IgnoredOnParcel
    @SerializedName("smallImageUrl")
    private var _smallImageUrl: String? = null

    @IgnoredOnParcel
    @SerializedName("smallMainImageUrl")
    private var _smallMainImageUrl: String? = null

    @IgnoredOnParcel
    @get:JvmName("getShortDescription")
    var shortDescription: String? = null
        private set

    @IgnoredOnParcel
    var description: String? = null
        private set

    @IgnoredOnParcel
    @get:JvmName("getAnnouncement")
    var announcement: String? = null
        private set

    @IgnoredOnParcel
    @get:JvmName("getOpenDate")
    var openDate: String? = null
        private set

    @IgnoredOnParcel
    @get:JvmName("getRatingScore")
    var ratingScore: RatingScore? = null
        private set

    @IgnoredOnParcel
    @get:JvmName("getRatingPeople")
    var ratingPeople: Int? = null
        private set

    @IgnoredOnParcel
    var itemCount: Int? = null
        private set

    @IgnoredOnParcel
    var promotionCount: Int? = null
        private set

    @IgnoredOnParcel
    var collectionCount: Int? = null
        private set

    @IgnoredOnParcel
    @SerializedName("activities")
    var storeCoupons: StoreCoupons? = null
        private set

    @IgnoredOnParcel
    var promotions: ECPromotion.ECPromotions? = null
        private set

    @IgnoredOnParcel
    var isOpen: Boolean? = null
        private set

    @IgnoredOnParcel
    var isSuperior: String? = null
        private set

    @IgnoredOnParcel
    @get:JvmName("getStoreEvaluation")
    var storeEvaluation: StoreEvaluation? = null
        private set

    @IgnoredOnParcel
    @get:JvmName("getStoreTemplate")
    var storeTemplate: StoreTemplate.Modules? = null
        private set

    @IgnoredOnParcel
    @get:JvmName("getTopProducts")
    var topProducts: List<ECProduct>? = null

    @IgnoredOnParcel
    @get:JvmName(name = "getStoreFilters")
    var storeFilters: StoreFilters? = null
        private set

    @IgnoredOnParcel
    var pageView: String? = null
        private set

    @IgnoredOnParcel
    @SerializedName("lastAccessTs")
    var imLastAccessTs: String? = null
        private set
    @IgnoredOnParcel
    var imUUID: String? = null
        private set

    @IgnoredOnParcel
    var storeDisplayInfo: StoreDisplayInfo? = null
        private set
    @IgnoredOnParcel
    var shortcutName: String? = null
        private set

    /**
     * Uses the first present source among storeRatingScore, the nested rating average and the raw
     * ratingAvg, formatted to one decimal in the device locale. An unparsable value in either of
     * the first two sources gives 0 rather than falling through. For example, storeRatingScore
     * "abc" gives "0.0" even if ratingAvg is "4.5", while "4.56" gives "4.6".
     */
    val ratingAvg: String
        get() {
            if (formatRatingAvg == null) {
                formatRatingAvg =
                    String.format(
                        Locale.getDefault(),
                        "%.01f",
                        storeRatingScore?.let { it.toFloatOrNull() ?: 0.0f }
                            ?: ratingScore?.let { it.ratingAverage?.toFloatOrNull() ?: 0.0f }
                            ?: _ratingAvg?.toFloatOrNull()
                            ?: 0.0f
                    )
            }
            return formatRatingAvg!!
        }
    /**
     * Whether the store is in the user's collection, as last set by the collection calls.
     */
    @IgnoredOnParcel
    var isFavorite: Boolean = false
        private set

    /**
     * The property's own setter is private, so this is the way to change it; the value is not
     * parcelled.
     */
    fun setIsFavorite(isFavorite: Boolean) {
        this.isFavorite = isFavorite
    }

    override val collectionListType: ECDataStatusManager.CollectionListType
        get() = ECDataStatusManager.CollectionListType.STORE

    override val dataStatusId: String
        get() = storeId.orEmpty()

    @IgnoredOnParcel
    private var formatRatingAvg: String? = null

    @IgnoredOnParcel
    private var formatStoreName: String? = null

    @IgnoredOnParcel
    private var formatLargeImageUrl: String? = null

    /**
     * Percent-encodes the raw URL but leaves the companion's characters, including "/" and "%", as
     * they are, so existing escapes are not escaped again. The cache takes effect only once a
     * non-null result is stored. The next three getters work the same way.
     */
    val largeImageUrl: String?
        get() {
            formatLargeImageUrl?.let { return it }
            return Uri.encode(_largeImageUrl, ALLOWED_URI_CHARS).also {
                formatLargeImageUrl = it
            }
        }

    @IgnoredOnParcel
    private var formatLargeMainImageUrl: String? = null

    val largeMainImageUrl: String?
        get() {
            formatLargeMainImageUrl?.let { return it }
            return Uri.encode(_largeMainImageUrl, ALLOWED_URI_CHARS).also {
                formatLargeMainImageUrl = it
            }
        }

    @IgnoredOnParcel
    private var formatSmallImageUrl: String? = null

    val smallImageUrl: String?
        get() {
            formatSmallImageUrl?.let { return it }
            return Uri.encode(_smallImageUrl, ALLOWED_URI_CHARS).also {
                formatSmallImageUrl = it
            }
        }

    @IgnoredOnParcel
    private var formatSmallMarinImageUrl: String? = null

    val smallMainImageUrl: String?
        get() {
            formatSmallMarinImageUrl?.let { return it }
            return Uri.encode(_smallMainImageUrl, ALLOWED_URI_CHARS).also {
                formatSmallMarinImageUrl = it
            }
        }

    val topProductUrls : List<String>
        get() = getTopProductUrls(4)

    /**
     * Takes each product's small main image, then its large main image, skips nulls, and keeps the
     * first count entries. For example, if three products each have both images, a count of 4
     * returns both images of the first two products.
     */
    fun getTopProductUrls(count: Int): List<String> =
        topProducts.orEmpty().
            flatMap { product -> listOfNotNull(product.smallMainImage, product.largeMainImage) }
                .take(count)

    /**
     * True only for the exact string "1"; null or any other value gives false.
     */
    fun isSuperior(): Boolean = isSuperior == "1"

    /**
     * Gson fills filters from the JSON key "Filter".
     */
    class StoreFilters {
        @SerializedName("Filter")
        var filters: List<String>? = null
            private set
    }

    companion object {
        // Characters left unescaped when encoding image URLs
        private const val ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%"
    }
}
