/*
 * Holds one campaign record that Gson fills from JSON and that Android passes between components
 * as a Parcelable. Every field is nullable and defaults to null, so a missing key leaves null and
 * callers must check for it. The companion's strings are compared against status and
 * couponCodeStatus.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keep stops shrinking from renaming fields, because Gson matches JSON keys to field names by
 * reflection.
 */
@Keep
@Parcelize
data class Campaign(
    val couponCode: String? = null,
    val couponCodeStatus: String? = null,
    val couponImageLink: String? = null,
    val description: String? = null,
    val expression: Expression? = null,
    val groupId: String? = null,
    val id: String? = null,
    val isPublic: Boolean? = null,
    val isVip: Boolean? = null,
    @SerializedName("forFans") val isForFans: Boolean? = null,
    val perCampaignQuantity: Int? = null,
    val perUserQuantity: Int? = null,
    val promoLink: String? = null,
    val redeemEndTs: String? = null,
    val redeemStartTs: String? = null,
    val redeemStopped: Boolean? = null,
    val redeemedTotal: Int? = null,
    val rules: Rules? = null,
    val shippingTypes: List<String>? = null,
    val startTs: String? = null,
    val status: String? = null,
    val taggedOutputImages: List<TaggedOutputImage>? = null,
    val title: String? = null,
    val type: String? = null,
    val userId: String? = null
) : Parcelable {


    /**
     * A lint-only, source-retained list of the values status may take.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(NOT_STARTED, PROCESSING, PROCESSING_OR_NOTSTARTED, CANCELLED, EXPIRE, TOTALLY_REDEEMED)
    private annotation class Status

    /**
     * TOTALLY_REDEEMED is in both this set and Status.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(PARTIALLY_REDEEMED, TOTALLY_REDEEMED, NEVER_REDEEMED)
    private annotation class CouponCodeStatus

    companion object{
        /**
         * The value has no underscore, so compare against this constant, not its name.
         */
        const val NOT_STARTED = "NOTSTARTED"
        const val PROCESSING = "PROCESSING"
        const val PROCESSING_OR_NOTSTARTED = "PROCESSING_OR_NOTSTARTED"
        const val CANCELLED = "CANCELLED"
        const val EXPIRE  = "EXPIRE"
        const val TOTALLY_REDEEMED  = "TOTALLY_REDEEMED"
        const val PARTIALLY_REDEEMED  = "PARTIALLY_REDEEMED"
        const val NEVER_REDEEMED  = "NEVER_REDEEMED"
    }
}
