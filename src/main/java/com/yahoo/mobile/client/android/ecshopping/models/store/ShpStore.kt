/*
 * Holds a store's details as read by Gson and turns its raw fields into values ready for display.
 * The companion parse takes the "store" object out of a response and hands it to the inherited
 * Gson parse. Callers then read the public fields directly, or use getters that encode image URLs,
 * choose and format the rating, fall back between names and check honor tags. No getter changes
 * the stored fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import android.net.Uri
import androidx.annotation.ColorInt
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.share.logging.Log
import java.util.Locale

class ShpStore : GsonDataModel() {
    var collectionCount = 0

    var favoriteOrCollected = false

    var activities: ShpStoreEcouponActivityList? = null

    var allowProductExchange = false

    @JsonAdapter(ECSuperStringConverter::class)
    var announcement: String? = null

    var description: String? = null

    var storeDisplayInfo: StoreDisplayInfo? = null

    var storeEvaluation: StoreEvaluation? = null

    var storeFilters: StoreFilters? = null

    var isOpen = false

    var itemCount = 0

    var openDate: String? = null

    var storeId: String? = null

    var isSuperior = false

    var pageView: String? = null

    @JsonAdapter(ECSuperStringConverter::class)
    var shortDescription: String? = null

    @JsonAdapter(ECSuperStringConverter::class)
    var shortcutName: String? = null

    /**
     * Kept private so callers go through getStoreName, which falls back to shortcutName when this
     * is null or empty.
     */
    @JsonAdapter(ECSuperStringConverter::class)
    private var storeName: String? = null

    var storeRatingCount: Int = 0

    var storeRatingScore: String? = null

    var storeTemplate: ShpStoreTemplate? = null

    /**
     * The four image URL fields are private and are read only through the getters that
     * percent-encode them.
     */
    private var largeImageUrl: String? = null

    private var largeMainImageUrl: String? = null

    /**
     * Used by getRatingAvg only as the last fallback, after storeRatingScore and ratingScore.
     */
    private var ratingAvg: String? = null

    var ratingPeople: Int = 0

    var ratingScore: RatingScore? = null

    private var smallImageUrl: String? = null

    private var smallMainImageUrl: String? = null

    var iconUrl: String? = null

    var promotions: ShpStorePromotionList? = null

    var topProducts: List<ShpStoreProduct>? = null

    var storeHonorTag: List<HonorTag>? = null

    var storePledge: List<Pledge>? = null

    class Pledge {

        var pledge: String? = null

        /**
         * Gson fills this from either the "title" key or the "displayContent" key.
         */
        @SerializedName(value = "title", alternate = ["displayContent"])
        var displayContent: String? = null

        @SerializedName(value = "description", alternate = ["displayDescription"])
        var displayDescription: String? = null
    }

    class HonorTag {
        var tag: String? = null

        var displayContent: String? = null
    }

    class StoreFilters {
        /**
         * The JSON key is capitalized, so the name has to be given explicitly.
         */
        @SerializedName(value = "Filter")
        var filter: List<String>? = null
    }

    class RatingScore {
        var deliver: String? = null

        var quality: String? = null

        var ratingAverage: String? = null

        var service: String? = null
    }

    class StoreEvaluation {
        var shippingVelocity: String? = null

        var replyVelocity: String? = null

        var shortRate: String? = null
    }

    class StoreDisplayInfo {
        var homeBrowseSortOrder: String? = null

        var homeBrowseSortBy: String? = null

        var homeBrowseMode: String? = null

        var searchBrowseSortOrder: String? = null

        var searchBrowseSortBy: String? = null

        var searchBrowseMode: String? = null

        var showAnnouncement = false

        var showProductQandA: Boolean = false

        var showStoreFAQ: Boolean = false

        var showBrandLookMobile: Boolean = false
    }

    /**
     * A null field gives null, because Uri.encode returns null for null input.
     */
    fun getLargeImageUrl(): String? = Uri.encode(largeImageUrl, ALLOWED_URI_CHARS)

    fun getLargeMainImageUrl(): String? = Uri.encode(largeMainImageUrl, ALLOWED_URI_CHARS)

    /**
     * Takes the first non-null source in the order storeRatingScore, ratingScore, ratingAvg. A
     * non-null ratingScore wins even when its ratingAverage is null; ratingAvg is then skipped and
     * the result falls to "0.0".
     */
    fun getRatingAvg(): String {
        var ratingStr: String? = null

        if (storeRatingScore != null) {
            ratingStr = storeRatingScore
        } else if (ratingScore != null) {
            ratingStr = ratingScore?.ratingAverage
        } else if (ratingAvg != null) {
            ratingStr = ratingAvg
        }

        if (ratingStr != null) {
            // Reformats to one decimal, so "4.56" becomes "4.6". The separator follows the default
            // locale and may be a comma. A string that does not parse as a float is returned
            // unchanged.
            try {
                val float = ratingStr.toFloat()
                ratingStr = String.format(Locale.getDefault(), "%.01f", float)
            } catch (ex: Exception) {
                "store id=${storeId} rating string=$ratingStr"
                Log.getStackTraceString(ex)
            }
        }

        // Covers the case where no source is set, and the case of a ratingScore that has no
        // average.
        if (ratingStr == null) {
            ratingStr = "0.0"
        }

        return ratingStr
    }

    fun getShippingVelocity(): String? {
        return storeEvaluation?.shippingVelocity
    }

    fun hasShippingVelocity(): Boolean {
        // Treats "0.0", null and empty as missing, while other zero spellings such as "0" still
        // count as present.
        return when (val velocity = storeEvaluation?.shippingVelocity) {
            "0.0", null -> false
            else -> velocity.isNotEmpty()
        }
    }

    fun getSmallImageUrl(): String? = Uri.encode(smallImageUrl, ALLOWED_URI_CHARS)

    fun getSmallMainImageUrl(): String? = Uri.encode(smallMainImageUrl, ALLOWED_URI_CHARS)

    fun getStoreName(): String {
        // Returns an empty string, never null, when both names are missing.
        return if (storeName.isNullOrEmpty()) {
            shortcutName.orEmpty()
        } else {
            storeName.orEmpty()
        }
    }

    @get:ColorInt
    val themeColor: Int
        get() {
            // The template decides whether its own colour replaces this default, and with no
            // template the default is used.
            val defaultColor = color(R.color.shp_primary)
            return storeTemplate?.getThemeColor(defaultColor) ?: defaultColor
        }

    fun getTopProductUrls(): List<String> {
        return if (topProducts == null) {
            listOf()
        } else if (topProducts?.isEmpty() == true) {
            listOf()
        } else {
            // Products without a large main image are dropped, so the result can be shorter than
            // topProducts.
            topProducts?.filter { it.getLargeMainImage() != null }?.map { it.getLargeMainImage().toString() }
                .orEmpty()
        }
    }

    fun isYahooBestStore(): Boolean {
        return if (storeHonorTag.isNullOrEmpty()) {
            false
        } else {
            storeHonorTag?.any {
                // An exact, case-sensitive tag match, and one matching tag is enough.
                it?.tag == "yahooBestStore"
            }
                ?: false
        }
    }

    fun isBrandFlagship(): Boolean {
        return if (storeHonorTag.isNullOrEmpty()) {
            false
        } else {
            storeHonorTag?.any {
                // The same check as isYahooBestStore, using the "brand_flagship" tag.
                it?.tag == "brand_flagship"
            }
                ?: false
        }
    }

    companion object {
        /**
         * Uri.encode leaves these characters as they are, along with letters, digits and its own
         * unreserved set. Including % keeps existing escapes from being encoded a second time.
         */
        private const val ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%"

        fun parse(jsonStr: String?): ShpStore? {
            // Null or empty input returns null before any JSON helper is called.
            if (jsonStr.isNullOrEmpty()) {
                return null
            }
            val json = getResultsInResult(jsonStr)
            // Goes on only when the wrapper exists, passes checkNull for "Result" and has a
            // "store" member that is a JSON object. Any other shape gives null.
            if (json != null
                    && !checkNull(json, "Result")
                    && json.has("store")
                    && json.get("store").isJsonObject) {
                val shopStoreJsonString = json.get("store").getAsJsonObject()
                if (!checkNull(shopStoreJsonString, "store")) {
                    // Only the store object is turned back into a string and parsed, so ShpStore
                    // fields map to keys inside "store".
                    val data = parse(shopStoreJsonString.toString(), ShpStore::class.java)
                    return data
                }
            }
            return null
        }
    }

}
