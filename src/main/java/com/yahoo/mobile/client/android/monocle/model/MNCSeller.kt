/*
 * Models a seller as a parcelable data record that is normally created through its mutable
 * Builder, whose build() requires an id and passes every other field through as set or defaulted.
 * The companion buildSeller functions create a Builder, optionally set the id first, run a
 * configuration lambda on it and then build. Extension members below derive display text and flags
 * from the rating, promotion title, property and storeTags, so badge and store-type checks depend
 * on those values being filled in by the builder.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class MNCSeller(
    val id: String,
    val name: String?,
    val logoUrl: String?,
    val url: String?,
    val ratingAvg: Float,
    val ratingCount: Int,
    val productCount: Int,
    val storeLikeCount: Int,
    val promotionTitle: String?,
    val textForAssistPosition: String?,
    val shippingSpeedInDay: Float?,
    val minShippingPrice: Int?,
    val activityInfoType: String?,
    val storeTags: List<String>,
    val level: Int?,
    val property: MNCProperty?,
    val productImageUrls: List<String>
): Parcelable {
    // HTML-decoded name, falling back to the assist text when the name is empty
    val storeName: String
        get() = when {
            // Blank or null names fall through to the assist text, and orEmpty turns a null
            // decoder result into an empty string, so the getter always yields a String.
            !name.isNullOrEmpty() -> {
                StringUtils.decodeHtmlText(name)
            }

            else -> {
                StringUtils.decodeHtmlText(textForAssistPosition)
            }
        }.orEmpty()

    companion object {
        // The lambda must set id itself, otherwise build() throws.
        fun buildSeller(init: Builder.() -> Unit) = Builder().apply(init).build()
        // The id is set before init runs, so init can still overwrite it. The default empty lambda
        // builds a seller with only the id and defaults.
        fun buildSeller(id: String, init: Builder.() -> Unit = {}) = Builder().setId(id).apply(init).build()
    }

    @StabilityInferred(parameters = 0)
    class Builder {
        var id: String? = null
        var name: String? = null
        var logoUrl: String? = null
        var url: String? = null
        var ratingAvg: Float = 0F
        var ratingCount: Int = 0
        var productCount: Int = 0
        var storeLikeCount: Int = 0
        var promotionTitle: String? = null
        /**
         * These private fields can only be changed through setter methods, not by assignment
         * inside a buildSeller lambda.
         */
        private var textForAssistPosition: String? = null
        private var shippingSpeedInDay: Float? = null
        private var minShippingPrice: Int? = null
        private var activityInfoType: String? = null
        /**
         * setStoreTags clears this list before adding, so a second call replaces the earlier tags
         * rather than appending.
         */
        private val storeTags: MutableList<String> = mutableListOf()
        private var level: Int? = null
        var property: MNCProperty? = null
        private val productImageUrls: MutableList<String> = mutableListOf()

        fun setId(id: String) = apply { this.id = id }
        fun setName(name: String) = apply { this.name = name }
        fun setLogoUrl(url: String?) = apply { this.logoUrl = url }
        fun setUrl(url: String?) = apply { this.url = url }
        fun setRatingAvg(ratingAvg: Float) = apply { this.ratingAvg = ratingAvg }
        fun setRatingCount(ratingCount: Int) = apply { this.ratingCount = ratingCount }
        fun setProductCount(productCount: Int) = apply { this.productCount = productCount }
        fun setStoreLikeCount(storeLikeCount: Int) = apply { this.storeLikeCount = storeLikeCount }
        fun setPromotionTitle(promotionTitle: String?) = apply { this.promotionTitle = promotionTitle }
        fun setAssistText(text: String?) = apply { this.textForAssistPosition = text }
        fun setStoreTags(tags: List<String>) = apply {
            storeTags.clear()
            storeTags.addAll(tags)
        }
        fun setLevel(level: Int) = apply { this.level = level }
        fun setProperty(property: MNCProperty?) = apply { this.property = property }
        fun setProductImageUrls(imageUrls: List<String>) = apply {
            productImageUrls.run { clear(); addAll(imageUrls) }
        }

        /**
         * checkNotNull throws IllegalStateException with "id is missing" when no id was set. All
         * other fields keep their defaults: zero for the counts and rating, null or empty
         * otherwise.
         */
        fun build() = MNCSeller(
            id = checkNotNull(id) { "id is missing" },
            name = name,
            logoUrl = logoUrl,
            url = url,
            ratingAvg = ratingAvg,
            ratingCount = ratingCount,
            productCount = productCount,
            storeLikeCount = storeLikeCount,
            promotionTitle = promotionTitle,
            textForAssistPosition = textForAssistPosition,
            shippingSpeedInDay = shippingSpeedInDay,
            minShippingPrice = minShippingPrice,
            activityInfoType = activityInfoType,
            storeTags = storeTags,
            level = level,
            property = property,
            productImageUrls = productImageUrls
        )
    }

    /**
     * A null property makes both flags false.
     */
    val isShopping: Boolean
        get() = property == MNCProperty.Shopping
    val isSas: Boolean
        get() = property == MNCProperty.Sas
}


/**
 * Formats with one decimal using the default locale, so 4.56f becomes "4.6", and 0F, the builder
 * default, becomes "0.0".
 */
val MNCSeller.displayRatingAvg: String
    get() = "%.1f".format(ratingAvg)

fun MNCSeller.hasPromotion(): Boolean {
    return !promotionTitle.isNullOrEmpty()
}

/**
 * Requires both the Sas property and the exact tag string. The same tag on a Shopping seller
 * returns false.
 */
fun MNCSeller.isBrandFlagship(): Boolean {
    return property == MNCProperty.Sas && storeTags.contains("brandFlagship")
}

fun MNCSeller.isYahooBestStore(): Boolean {
    return property == MNCProperty.Sas && storeTags.contains("yahooBestStore")
}

/**
 * Shopping sellers always qualify. Sas sellers qualify only with the brandFlagship tag, so
 * yahooBestStore alone shows no badge.
 */
fun MNCSeller.shouldShowBadge(): Boolean {
    return property == MNCProperty.Shopping || isBrandFlagship()
}
