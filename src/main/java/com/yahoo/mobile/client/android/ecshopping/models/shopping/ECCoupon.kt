/*
 * Models a shopping coupon campaign that Gson fills from JSON or that from() builds out of a store
 * coupon activity, and that Parcelize lets Android components pass to each other. Nested types
 * hold the discount rule, images, redeem conditions and redeem limits. getPromotionDesc joins the
 * redeem conditions and discount rule into a short Chinese promotion text. The other members test
 * times, tags, status strings and stock against the stored fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.StringDef

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity
import com.yahoo.mobile.client.android.ecshopping.util.NumberUtils

import java.text.NumberFormat
import java.text.ParseException
import java.util.Date

import kotlinx.parcelize.Parcelize

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@Parcelize
data class ECCoupon(
        @SerializedName(alternate = ["id"], value = "campaignId") @JvmField val campaignId: String? = null,
        @JvmField val title: String? = null,
        @JvmField val description: String? = null,
        @JvmField val images: List<Image>? = null,
        @JvmField val couponCodeStatus: String? = null,
        @JvmField val redeemLimits: RedeemLimits? = null,
        @JvmField val redeemConditions: RedeemConditions? = null,
        @JvmField val discountRule: DiscountRule? = null,
        @JvmField val discountTools: List<String>? = null,
        @SerializedName("acquireStartTs") @JvmField val acquireStartTime: Date? = null,
        @SerializedName("acquireEndTs") @JvmField val acquireEndTime: Date? = null,
        @SerializedName("acquireStopTs") @JvmField val acquireStopTime: Date? = null,
        @SerializedName("redeemStartTs") @JvmField val redeemStartTime: Date? = null,
        @SerializedName("redeemEndTs") @JvmField val redeemEndTime: Date? = null,
        @SerializedName("redeemStopTs") @JvmField val redeemStopTime: Date? = null,
        @JvmField val acquiredTotal: Int = 0,
        @JvmField val singleBestTrialDiscountPrice: String? = null,
        @Deprecated("2020/8/4 Can't find the field on Apex and Enterprise Github. But we use it, it's weird.")
        @JvmField val isPriceConstrain: Boolean = false,
        @JvmField val acquireStatus: CouponAcquireStatus? = null,
        @JvmField val type: String? = null,
        @JvmField val viewCode: String? = null) : Parcelable {

    // When isForDisplay is false, the maximum discount is appended as well.
    fun getPromotionDesc(isForDisplay: Boolean): String {
        // With no discount rule, or with neither threshold above zero, the result is an empty
        // string.
        val discountRule = discountRule ?: return ""
        val redeemConditions = redeemConditions
        if (redeemConditions == null || !redeemConditions.isAvailable) return ""
        try {
            // Integer-only parsing reads "12.5" as 12. A string that does not start with a number
            // throws ParseException, which turns the whole result into "".
            val nf = NumberFormat.getInstance()
            nf.isParseIntegerOnly = true
            val desc = StringBuilder()
            desc.append("滿")
            // For a total of 1000 and a quantity of 3 this builds "滿1000或滿3件". With only the
            // quantity it builds "滿3件", and "或滿" is added only when both thresholds are set.
            if (redeemConditions.minTotalThreshold > 0) desc.append(redeemConditions.minTotalThreshold)
            if (redeemConditions.minQuantityThreshold > 0) {
                if (redeemConditions.minTotalThreshold > 0) desc.append("或滿")
                desc.append(redeemConditions.minQuantityThreshold)
                desc.append("件")
            }
            // A null rule type counts as not fixed-based.
            val isFixRate = discountRule.type == DiscountRuleType.FIXED_BASED
            val percentage = discountRule.percentage
            val fixed = discountRule.fixed
            var percentageInteger = 0
            if (!percentage.isNullOrEmpty()) {
                percentageInteger = NumberUtils.parsePercentageDiscount(nf.parse(percentage))
            }
            when {
                // For a fixed-based rule, a non-empty fixed amount comes before any percentage.
                // isPriceConstrain picks "送" over "折", so fixed "100" after "滿1000" gives
                // "滿1000折100".
                isFixRate && !fixed.isNullOrEmpty() ->
                    desc.append(if (isPriceConstrain) "送" else "折").append(nf.parse(fixed))
                // Reached only when the fixed branch does not apply and the parsed percentage is
                // positive. Otherwise nothing is appended after the threshold text.
                percentageInteger > 0 -> desc.append("享").append(percentageInteger).append("折")
                else -> desc.append("")
            }
            if (!isForDisplay) {
                var maxDis = 0
                when {
                    // The cap is read from percentage for fixed-based rules and from fixed for all
                    // other rules. A value of zero, or one that cannot be read, adds no cap text.
                    isFixRate && !percentage.isNullOrEmpty() -> maxDis = nf.parse(percentage)?.toInt() ?: 0
                    !isFixRate && !fixed.isNullOrEmpty() -> maxDis = nf.parse(fixed)?.toInt() ?: 0
                }
                if (maxDis > 0) {
                    desc.append("最高折抵").append(maxDis)
                    if (isFixRate) desc.append("%")
                }
            }
            return desc.toString()
        } catch (e: ParseException) {
            return ""
        }
    }

    // The check is strictly before: an end time equal to curDate gives false, and a null time
    // gives false.
    fun isAcquireEnd(curDate: Date): Boolean = acquireEndTime?.let { it.time < curDate.time } ?: false

    fun isAcquireStart(curDate: Date): Boolean = acquireStartTime?.let { it.time < curDate.time } ?: false

    fun isAcquireStop(curDate: Date): Boolean = acquireStopTime?.let { it.time < curDate.time } ?: false

    // Both "CP" and "PP" must be in discountTools, so a missing list gives false.
    val isDualPromotion: Boolean
        get() = discountTools?.let { list ->
                    list.size >= 2
                            && list.contains("CP")
                            && list.contains("PP") } ?: false

    // A perCampaign of -1 means no cap here. With perCampaign 50, an acquiredTotal of 50 or more
    // counts as out of stock.
    val isOutOfStock: Boolean
        get() = redeemLimits?.let { limits ->
                    limits.perCampaign != -1 && acquiredTotal >= limits.perCampaign } ?: false

    // Like the acquire checks, this needs a start strictly before curDate and gives false when the
    // start is null.
    fun isRedeemStart(curDate: Date): Boolean =
        redeemStartTime?.let { start -> start.time < curDate.time } ?: false

    // "199.9" gives 199 because toInt truncates. A null or non-numeric string gives 0.
    fun getDiscountPrice(): Int = singleBestTrialDiscountPrice?.toDoubleOrNull()?.let {
        it.toInt()
    } ?: 0

    // A null redeemConditions or a null userTags list both end in false.
    val isNewUser: Boolean
        get() = redeemConditions?.let { it.userTags?.contains(RedeemConditions.USER_TAG_NEW_USER) } ?: false

    val isReAcquirable: Boolean
        get() = acquireStatus == CouponAcquireStatus.OK

    val isRestrictedType: Boolean
        get() = type == "RESTRICTED"

    val isUsed: Boolean
        get() = "TOTALLY_REDEEMED" == couponCodeStatus

    @Parcelize
    data class DiscountRule(
        @JvmField val fixed: String? = null,
        @JvmField val percentage: String? = null,
        @JvmField val type: DiscountRuleType? = null,
        @JvmField val target: String? = null) : Parcelable {
    }

    @Parcelize
    data class Image(
        @JvmField val url: String? = null,
        @JvmField val width: Int = 0,
        @JvmField val height: Int = 0) : Parcelable {
    }

    @Parcelize
    data class RedeemConditions(
        @JvmField val lineType: String? = null,
        @JvmField val desc: String? = null,
        @JvmField val tags: List<String>? = null,
        @JvmField val deviceTags: List<String>? = null,
        @JvmField val userTags: List<String>? = null,
        @JvmField val minTotalThreshold: Int = 0,
        @JvmField val minQuantityThreshold: Int = 0) : Parcelable {

        /**
         * getPromotionDesc only builds text when this is true.
         */
        val isAvailable: Boolean
            get() = minTotalThreshold > 0 || minQuantityThreshold > 0

        /**
         * Source retention means the annotation only guides lint checks on String values and does
         * not exist at runtime.
         */
        @Retention(SOURCE)
        @StringDef(USER_TAG_UNDEFINE, USER_TAG_NEW_USER, USER_TAG_VIP, USER_TAG_ALL, USER_TAG_COBRANDCARD)
        annotation class UserTag

        companion object {
            const val USER_TAG_UNDEFINE = "UNDEFINE"
            const val USER_TAG_NEW_USER = "NEW_USER"
            const val USER_TAG_VIP = "VIP"
            const val USER_TAG_COBRANDCARD = "COBRANDCARD"
            const val USER_TAG_ALL = "ALL"
        }
    }

    @Parcelize
    data class RedeemLimits(
        @JvmField val perCampaign: Int = -1,
        @JvmField val perUser: Int = -1) : Parcelable

    // Each SerializedName matches the constant name, so Gson reads the rule type from JSON strings
    // of the same spelling.
    enum class DiscountRuleType {
        @SerializedName("PERCENTAGE_BASED") PERCENTAGE_BASED,
        @SerializedName("FIXED_BASED") FIXED_BASED
    }

    companion object {

        @JvmStatic
        fun from(couponActivity: StoreECouponActivity): ECCoupon {
            // The price-constrain check runs first, so it wins when an activity matches both
            // types. Any other activity gets null conditions, which makes getPromotionDesc return
            // "".
            val redeemConditions = when {
                couponActivity.isPriceConstrainType() -> {
                    val threadhold =
                        couponActivity.shoppingPrice?.toIntOrNull() ?: 0
                    RedeemConditions(minTotalThreshold = threadhold)
                }
                couponActivity.isSingleReceiveType() -> RedeemConditions(minTotalThreshold = 1)
                else -> null
            }
            // validityEndTime holds seconds. A missing or non-numeric value becomes 0, so
            // redeemEndTime falls back to the epoch.
            val expiredDate = couponActivity.validityEndTime?.toLongOrNull() ?: 0L
            return ECCoupon(
                campaignId = couponActivity.activityId,
                redeemConditions = redeemConditions,
                discountRule = DiscountRule(
                    fixed = couponActivity.money,
                    percentage = if (couponActivity.isSingleReceiveType()) "50" else null,
                    type = DiscountRuleType.FIXED_BASED
                ),
                redeemEndTime = Date(expiredDate * 1000), // TimeUnit.SECONDS to TimeUnit.MILLISECONDS
                isPriceConstrain = couponActivity.isPriceConstrainType()
            )

        }
    }
}
