/*
 * Holds one promotion's data as nullable fields and derives display text, price and state flags
 * from them. The title and description are converted into decoded HTML text on first read and
 * cached in the private htmlTitle and htmlDescription fields, so later reads return the cached
 * string. A non-null value passed for either cache field in the constructor is returned as is and
 * skips the conversion. Status and type flags compare fixed strings without regard to case, and
 * the price getter parses its string form with a fallback of zero.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.text.TextUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

/**
 * htmlTitle and htmlDescription are constructor properties, so the generated equals, hashCode and
 * copy include them; an instance whose getTitle has run can compare unequal to an otherwise
 * identical one that has not.
 */
data class PromotionDetail(
    @JvmField val promotionId: String? = null,
    @JvmField val title: String? = null,
    private var htmlTitle: String? = null,
    private var htmlDescription: String? = null,
    @JvmField val storeId: String? = null,
    @JvmField val description: String? = null,
    @JvmField val status: String? = null,
    @JvmField val promotionActPic: String? = null,
    @JvmField val promotionPic: String? = null,
    @JvmField val promotionPrice: String? = null,
    @JvmField val startTime: String? = null,
    @JvmField val endTime: String? = null,
    @JvmField val createdTime: String? = null,
    @JvmField val updatedTime: String? = null,
    @JvmField val aggregateType: String? = null,
    @JvmField val audienceType: String? = null,
    @JvmField val presentType: String? = null,
    @JvmField val groupType: String? = null,
    @JvmField val productLinkType: String? = null,
    @JvmField val promotionType: String? = null,
    @JvmField val subsidyPercentage: String? = null,
    @JvmField val rootPromotionId: String? = null,
    @JvmField val url: String? = null,
    @JvmField val promotionDetailString: String? = null,
    @JvmField val promotionShortString: String? = null,
    @JvmField val discountDescription: String? = null,
    @JvmField val discountInfo: List<DiscountInfo>? = null,
    @JvmField val isWithPreviousConstrain: Int? = null,
    @JvmField val products: List<ECProduct>? = null) {

    companion object {

        /**
         * Values of promotionType matched by isPriceActivity and isAmountActivity.
         */
        const val TYPE_PRICE_CONSTRAIN = "PriceConstrain"
        const val TYPE_AMOUNT_UNIT_CONSTRAIN = "AmountUnitConstrain"
        const val AUDIENCE_TYPE_CROSS_PROMO = "CrossPromo"

        const val SORTBY_CREATED = "created"
        const val SORTBY_END_TIME = "end_time"
    }

    /**
     * A null description returns null and is re-checked on every call. Example: "a&amp;lt;b\r\nc"
     * becomes "a&lt;b<br />c" before entity decoding.
     */
    fun getDescription(): String? {
        if (htmlDescription == null && description != null) {
            // "&amp;" is turned into "&" first so that a double-escaped entity such as "&amp;lt;"
            // becomes "&lt;" and is then decoded by decodeHtmlText.
            htmlDescription = description.replace("&amp;", "&")
            // Only the CRLF pair is replaced, so a lone "\n" or "\r" passes through unchanged.
            htmlDescription = htmlDescription?.replace("\r\n", "<br />")

            // decode remaining HTML entities
            htmlDescription = htmlDescription.decodeHtmlText().toString()
        }
        return htmlDescription
    }

    /**
     * "12.5" gives 12.5f; a value such as "abc" is logged and gives 0f; null gives 0f without
     * logging, so callers cannot tell a missing or bad price from a real zero.
     */
    fun getPromotionPrice(): Float {
        try {
            if (promotionPrice != null) {
                return java.lang.Float.parseFloat(promotionPrice)
            }
        } catch (e: NumberFormatException) {
            ECSuperFlurryTracker.logHandledException(e)
        }

        return 0f
    }

    /**
     * Requires both a CrossPromo audience and a non-empty rootPromotionId; an empty string fails
     * the second check.
     */
    val isCrossPromo: Boolean
        get() = AUDIENCE_TYPE_CROSS_PROMO.equals(audienceType, ignoreCase = true) && !TextUtils.isEmpty(rootPromotionId)

    /**
     * A null or unknown status makes isNotStart, isUnderProcess and isFinish all false.
     */
    val isNotStart: Boolean
        get() = "NotStart".equals(status, ignoreCase = true)

    val isUnderProcess: Boolean
        get() = "UnderProcess".equals(status, ignoreCase = true)

    val isFinish: Boolean
        get() = "Finish".equals(status, ignoreCase = true)

    val isAmountActivity: Boolean
        get() = TYPE_AMOUNT_UNIT_CONSTRAIN.equals(promotionType, ignoreCase = true)

    val isPriceActivity: Boolean
        get() = TYPE_PRICE_CONSTRAIN.equals(promotionType, ignoreCase = true)

    /**
     * Same conversion and caching as getDescription, applied to title.
     */
    fun getTitle(): String? {

        if (htmlTitle == null && title != null) {
            htmlTitle = title.replace("&amp;", "&")
            htmlTitle = htmlTitle?.replace("\r\n", "<br />")

            // decode remaining HTML entities
            htmlTitle = htmlTitle.decodeHtmlText().toString()
        }
        return htmlTitle
    }

}
