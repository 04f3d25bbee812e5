/*
 * Models a shopping store read by Gson from a JSON response, and derives display values from it on
 * each read instead of storing them. The companion parse unwraps the response envelope, checks
 * that a "store" object is present, and passes that object to the inherited generic parse. The
 * getters for rating, name, theme color, honor flags and image URLs choose between alternative
 * fields and normalize the value chosen. The nested classes hold nested JSON objects of the store.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import android.net.Uri
import androidx.annotation.ColorInt
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.share.logging.Log
import java.util.ArrayList
import java.util.Locale

class ESStore : GsonDataModel() {
    @JvmField
    var storeId: String? = null

    @JvmField
    var storePledge: List<Pledge?>? = null

    @JvmField
    var openDate: String? = null

    var ratingScore: RatingScore? = null

    /**
     * Private; read only by getRatingAvg, as its last fallback.
     */
    private var ratingAvg: String? = null

    /**
     * When non-null, this field takes precedence over both other rating sources in getRatingAvg.
     */
    var storeRatingScore: String? = null

    var storeRatingCount: Int = 0

    @JvmField
    var allowProductExchange: Boolean = false

    @JvmField
    var iconUrl: String? = null

    /**
     * The image URL fields are private and are exposed only through getters that percent-encode
     * them.
     */
    private var smallImageUrl: String? = null

    private var smallMainImageUrl: String? = null

    private var largeImageUrl: String? = null

    private var largeMainImageUrl: String? = null

    /**
     * Read through getStoreName, which falls back to shortcutName when this value is null or
     * empty.
     */
    @JsonAdapter(ECSuperStringConverter::class)
    private var storeName: String? = null

    var description: String? = null

    @JsonAdapter(ECSuperStringConverter::class)
    @JvmField
    var shortDescription: String? = null

    @JvmField
    @JsonAdapter(ECSuperStringConverter::class)
    var announcement: String? = null

    @JsonAdapter(ECSuperStringConverter::class)
    var shortcutName: String? = null

    var itemCount: Int = 0

    @JvmField
    var collectionCount: Int = 0

    var pageView: String? = null

    var isOpen: Boolean = false

    var isSuperior: Boolean = false

    var favoriteOrCollected: Boolean = false

    @JvmField
    var storeTemplate: StoreTemplate? = null

    var activities: StoreECouponActivity.StoreEcouponActivities? = null

    @JvmField
    var topProducts: List<ESProduct>? = null

    var storeEvaluation: StoreEvaluation? = null

    var storeFilters: StoreFilters? = null

    var storeHonorTag: List<HonorTag?>? = null

    @JvmField
    var storeDisplayInfo: StoreDisplayInfo? = null

    var promotions: ESPromotion.ESPromotions? = null

    /**
     * Only one rating source is chosen: storeRatingScore, else ratingScore.ratingAverage if
     * ratingScore exists, else ratingAvg. If ratingScore exists but its average is null, ratingAvg
     * is not consulted and the result is "0.0".
     */
    fun getRatingAvg(): String {
        var resultRating: String? = storeRatingScore
        if (resultRating == null) {
            resultRating = if (ratingScore != null) ratingScore!!.ratingAverage else ratingAvg
        }

        if (resultRating != null) {
            try {
                val ratingFloat = resultRating.toFloat()
                // Rounds to one decimal place in the device locale, so "4.67" becomes "4.7", and
                // some locales give "4,7". A string that does not parse as a float is returned
                // unchanged.
                resultRating = String.format(Locale.getDefault(), "%.01f", ratingFloat)
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
        } else {
            resultRating = "0.0"
        }

        return resultRating!!
    }

    /**
     * An empty storeName falls through to shortcutName, but an empty shortcutName is returned as
     * is. The result is "" only when both are null or storeName is empty and shortcutName is null.
     */
    fun getStoreName(): String {
        var resultString: String? = null

        if (storeName != null && !storeName!!.isEmpty()) {
            resultString = storeName
        } else if (shortcutName != null) {
            resultString = shortcutName
        }

        return resultString ?: ""
    }

    @get:ColorInt
    val themeColor: Int
        get() {
            // Resolved on every read; storeTemplate decides between its own color and this
            // default.
            val defaultColor = color(R.color.shp_primary)
            return if (storeTemplate != null) {
                storeTemplate!!.getThemeColor(defaultColor)
            } else {
                defaultColor
            }
        }

    val shippingVelocity: String?
        get() = storeEvaluation?.shippingVelocity

    fun getTopProductUrls(): List<String> {
        if (topProducts == null) {
            return emptyList<String>()
        } else if (topProducts!!.isEmpty()) {
            return emptyList<String>()
        }

        val result: MutableList<String> = ArrayList()
        for (product in topProducts!!) {
            if (product.largeMainImage != null) {
                result.add(product.largeMainImage!!)
            }
        }

        return result
    }

    /**
     * Unlike shippingVelocity, this treats null, "" and exactly "0.0" as absent, while "0" or
     * "0.00" still count as present.
     */
    fun hasShippingVelocity(): Boolean {
        if (storeEvaluation == null) {
            return false
        }
        val shippingVelocity = storeEvaluation?.shippingVelocity
        return shippingVelocity != null && shippingVelocity.isNotEmpty() && shippingVelocity != "0.0"
    }

    /**
     * True when any non-null tag equals MARK_TYPE_BRAND_FLAGSHIP exactly, compared
     * case-sensitively. A null list, an empty list or a list of only null entries gives false.
     */
    val isBrandFlagship: Boolean
        get() {
            if (storeHonorTag == null) {
                return false
            } else if (storeHonorTag!!.isEmpty()) {
                return false
            }

            var isBrandFlagship = false
            for (honorTag in storeHonorTag!!.filterNotNull()) {
                if (honorTag.tag == MARK_TYPE_BRAND_FLAGSHIP) {
                    isBrandFlagship = true
                    break
                }
            }

            return isBrandFlagship
        }

    /**
     * Same scan as isBrandFlagship, matched against MARK_TYPE_YAHOO_BEST_STORE.
     */
    val isYahooBestStore: Boolean
        get() {
            if (storeHonorTag == null) {
                return false
            } else if (storeHonorTag!!.isEmpty()) {
                return false
            }

            var isYahooBestStore = false
            for (honorTag in storeHonorTag!!.filterNotNull()) {
                if (honorTag.tag == MARK_TYPE_YAHOO_BEST_STORE) {
                    isYahooBestStore = true
                    break
                }
            }

            return isYahooBestStore
        }

    fun getSmallImageUrl(): String? {
        // Uri.encode leaves the characters in ALLOWED_URI_CHARS as they are, so the URL's
        // structure and any existing %XX escapes survive, while a space becomes %20. A null field
        // gives null.
        return Uri.encode(smallImageUrl, ALLOWED_URI_CHARS)
    }

    fun getSmallMainImageUrl(): String? {
        return Uri.encode(smallMainImageUrl, ALLOWED_URI_CHARS)
    }

    fun getLargeImageUrl(): String? {
        return Uri.encode(largeImageUrl, ALLOWED_URI_CHARS)
    }

    fun getLargeMainImageUrl(): String? {
        return Uri.encode(largeMainImageUrl, ALLOWED_URI_CHARS)
    }

    class Pledge {
        /**
         * Gson fills this field from either "title" or "displayContent"; if both keys are present,
         * the one read last wins.
         */
        @SerializedName(value = "title", alternate = ["displayContent"])
        @JvmField
        var displayContent: String? = null

        @SerializedName(value = "description", alternate = ["displayDescription"])
        @JvmField
        var displayDescription: String? = null

        @JvmField
        var pledge: String? = null
    }

    class RatingScore {
        var ratingAverage: String? = null

        var quality: String? = null

        var deliver: String? = null

        var service: String? = null
    }

    class StoreEvaluation {
        var shippingVelocity: String? = null

        var shortRate: String? = null

        var replyVelocity: String? = null
    }

    class StoreFilters {
        /**
         * The JSON key is capitalised, unlike the other fields.
         */
        @SerializedName("Filter")
        var filter: List<String?>? = null
    }

    class HonorTag {
        var tag: String? = null

        var displayContent: String? = null
    }

    class StoreDisplayInfo {
        var searchBrowseMode: String? = null

        var searchBrowseSortBy: String? = null

        var searchBrowseSortOrder: String? = null

        @JvmField
        var homeBrowseSortBy: String? = null

        @JvmField
        var homeBrowseSortOrder: String? = null

        var showBrandLookMobile: Boolean = false

        @JvmField
        var showAnnouncement: Boolean = false

        var showStoreFAQ: Boolean = false

        var showProductQandA: Boolean = false

        private var homeBrowseMode: String? = null

        fun getHomeBrowseMode(): String? {
            return homeBrowseMode
        }

        fun setHomeBrowseMode(inputString: String?) {
            homeBrowseMode = inputString
        }
    }

    companion object {
        /**
         * Compared against HonorTag.tag by isYahooBestStore and isBrandFlagship.
         */
        private const val MARK_TYPE_YAHOO_BEST_STORE: String = "yahooBestStore"
        private const val MARK_TYPE_BRAND_FLAGSHIP: String = "brand_flagship"
        private const val ALLOWED_URI_CHARS: String = "@#&=*+-_.,:!?()/~'%" // will encode all characters except for these for URL
        /**
         * Returns null for null or empty input and for every failed structural check below, never
         * a partially filled store.
         */
        fun parse(rawJson: String?): ESStore? {
            if (rawJson == null || rawJson.isEmpty()) {
                return null
            }

            val resultInfo: JsonObject? = getResultsInResult(rawJson)

            // "store" must be present and must be a JSON object; a JSON null or an array there
            // yields null.
            if (resultInfo == null ||
                checkNull(resultInfo, "Result") ||
                !resultInfo.has("store") ||
                !resultInfo.get("store").isJsonObject) {
                return null
            }

            val jsonStore = resultInfo.get("store").asJsonObject

            if (checkNull(jsonStore, "store")) {
                return null
            }

            // The store object is turned back into text and parsed as ESStore, so the field
            // annotations such as JsonAdapter and SerializedName apply to it.
            return parse(jsonStore.toString(), ESStore::class.java)
        }
    }
}
