/*
 * Models a shopping coupon that Gson reads from JSON by the annotated field names and that Android
 * passes between components as a Parcelable. Nested types hold the discount rule, the redemption
 * thresholds and the per-campaign limits. The coupon's methods combine these into display text and
 * status checks. Each status check compares a nullable timestamp, enum or string against a given
 * date or a fixed code, and returns false when that data is missing. A factory builds a coupon
 * from a store e-coupon activity, so that both sources go through the same text-building code.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpNumberUtils
import java.text.NumberFormat
import java.text.ParseException
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults, so partial JSON and the factory below can leave most of them null or zero.
 * campaignId also accepts the JSON key "id".
 */
@Parcelize
data class ShpCoupon(
    @SerializedName(value = "campaignId", alternate = ["id"])
    val campaignId: String? = null,
    val title: String? = null,
    val description: String? = null,
    val images: List<Image>? = null,
    val couponCodeStatus: String? = null,

    val redeemLimits: RedeemLimits? = null,
    val redeemConditions: RedeemConditions? = null,
    val discountRule: DiscountRule? = null,

    val discountTools: List<String>? = null,

    @SerializedName("acquireStartTs")
    val acquireStartTime: Date? = null,
    @SerializedName("acquireEndTs")
    val acquireEndTime: Date? = null,
    @SerializedName("acquireStopTs")
    val acquireStopTime: Date? = null,

    @SerializedName("redeemStartTs")
    val redeemStartTime: Date? = null,
    @SerializedName("redeemEndTs")
    val redeemEndTime: Date? = null,
    @SerializedName("redeemStopTs")
    val redeemStopTime: Date? = null,

    val acquiredTotal: Int = 0,
    val singleBestTrialDiscountPrice: String? = null,
    /**
     * 在 ShpStoreEcouponActivity 新建 ShpCoupon 的時候使用
     */
    @Deprecated("2020/8/4 Can't find the field on Apex and Enterprise Github. But we use it, it's weird.")
    val isPriceConstrain: Boolean = false,
    val acquireStatus: ShpCouponAcquireStatus? = null,
    val type: String? = null,
    val viewCode: String? = null,
    val priceText: String? = null,
    val provider: String? = null,
) : Parcelable {
    companion object {
        /**
         * Maps only the id, the threshold, the discount rule, the redeem end time and the
         * price-constrain flag; all other fields keep their defaults.
         */
        fun from(couponActivity: ShpStoreEcouponActivity): ShpCoupon {
            return ShpCoupon(
                campaignId = couponActivity.activityId,
                redeemConditions = if (couponActivity.isPriceConstrainType == true) {
                    ShpCoupon.RedeemConditions(minTotalThreshold = couponActivity.shoppingPrice?.toIntOrNull() ?: 0)
                } else if (couponActivity.isSingleReceiveType == true) {
                    // A threshold of 1 keeps RedeemConditions.isAvailable true, so
                    // getPromotionDesc still builds text for single-receive activities.
                    ShpCoupon.RedeemConditions(minTotalThreshold = 1)
                } else {
                    null
                },
                discountRule = ShpCoupon.DiscountRule(
                    fixed = couponActivity.money,
                    percentage = if (couponActivity.isSingleReceiveType == true) "50" else null,
                    type = ShpCoupon.DiscountRuleType.FIXED_BASED
                ),
                redeemEndTime = Date((couponActivity.validityEndTime?.toLongOrNull() ?: 0L) * 1000),
                isPriceConstrain = couponActivity.isPriceConstrainType == true
            )
        }
    }

    /**
     * Truncates toward zero: "123.9" gives 123. A null or non-numeric value gives 0.
     */
    val discountPrice: Int
        get() = singleBestTrialDiscountPrice?.toDoubleOrNull()?.toInt() ?: 0

    val firstImageUrl: String
        get() = images?.firstOrNull()?.url ?: ""

    /**
     * Entries whose url is null are skipped, so this list can be shorter than images.
     */
    val imageUrls: List<String>
        get() = images?.mapNotNull { it.url } ?: emptyList()

    /**
     * Builds text from the threshold and then the discount. Example: minTotalThreshold 500, fixed
     * "100", percentage "10", FIXED_BASED, isPriceConstrain false gives "滿500折100最高折抵10%" in long
     * form, and "滿500折100" when isShort is true.
     */
    fun getPromotionDesc(isShort: Boolean): String {
        return try {
            // A coupon without a rule, or with no positive threshold, yields an empty string
            // rather than a bare prefix.
            discountRule ?: return ""
            val redeemConditions = redeemConditions ?: return ""
            if (!redeemConditions.isAvailable()) return ""
            val numberFormat = NumberFormat.getInstance()
            // With integer-only parsing, "100.5" parses as 100. Text that cannot be parsed from
            // its start throws ParseException, which the outer catch turns into "".
            numberFormat.isParseIntegerOnly = true
            val sb = StringBuilder("滿")
            if (redeemConditions.minTotalThreshold > 0) {
                sb.append(redeemConditions.minTotalThreshold)
            }
            // When both thresholds are set, they are joined with "或滿", for example "滿500或滿3件".
            if (redeemConditions.minQuantityThreshold > 0) {
                if (redeemConditions.minTotalThreshold > 0) {
                    sb.append("或滿")
                }
                sb.append(redeemConditions.minQuantityThreshold)
                sb.append("件")
            }
            val isFixedBased = discountRule.type == DiscountRuleType.FIXED_BASED
            val prefix = if (isPriceConstrain) "送" else "折"
            // An empty or missing percentage counts as 0, so the percentage branch below is
            // skipped.
            val percentageDiscount = discountRule.percentage?.takeIf {
                it.isNotEmpty()
            }?.let { numberFormat.parse(it) }?.let {
                ShpNumberUtils.parsePercentageDiscount(it)
            } ?: 0
            sb.append(
                when {
                    // A fixed-based rule with a non-empty fixed amount takes priority over any
                    // percentage discount.
                    isFixedBased && discountRule.fixed?.isNotEmpty() == true -> {
                        "$prefix${numberFormat.parse(discountRule.fixed)}"
                    }
                    percentageDiscount > 0 -> {
                        "享${percentageDiscount}折"
                    }
                    else -> ""
                }
            )
            if (!isShort) {
                // For fixed-based rules the cap comes from percentage and gets a "%" suffix.
                // Otherwise it comes from fixed and has no suffix. A cap of 0 adds nothing.
                val maxDiscount = when {
                    isFixedBased -> {
                        if (discountRule.percentage?.isNotEmpty() == true) {
                            (numberFormat.parse(discountRule.percentage)?.toInt() ?: 0)
                        } else {
                            0
                        }
                    }
                    else -> {
                        if (discountRule.fixed?.isNotEmpty() == true) {
                            (numberFormat.parse(discountRule.fixed)?.toInt() ?: 0)
                        } else {
                            0
                        }
                    }
                }
                if (maxDiscount > 0) {
                    sb.append("最高折抵")
                    sb.append(maxDiscount)
                    if (isFixedBased) {
                        sb.append("%")
                    }
                }
            }
            sb.toString()
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * The time checks below are strict: a timestamp equal to curDate counts as not yet reached,
     * and a null timestamp gives false.
     */
    fun isAcquireEnd(curDate: Date): Boolean {
        return acquireEndTime?.run {
            time < curDate.time
        } ?: false
    }

    fun isAcquireStart(curDate: Date): Boolean {
        return acquireStartTime?.run {
            time < curDate.time
        } ?: false
    }

    fun isAcquireStop(curDate: Date): Boolean {
        return acquireStopTime?.run {
            time < curDate.time
        } ?: false
    }

    /**
     * 是否同時包含 CP 與 PP 折扣工具
     */
    fun isDualPromotion(): Boolean {
        // True only when the list is non-null and contains both "CP" and "PP".
        return discountTools.run {
            if (this == null) return@run false
            size >= 2 && contains("CP") && contains("PP")
        }
    }

    fun isNewUser(): Boolean {
        // False when either redeemConditions or its userTags is null.
        return redeemConditions.run {
            this ?: return@run false
            userTags.run {
                this ?: return@run false
                return@run contains(RedeemConditions.USER_TAG_NEW_USER)
            }
        }
    }

    /**
     * 已領取總數是否達到活動上限
     */
    fun isOutOfStock(): Boolean {
        // A perCampaign of -1, the default, means no limit. A limit of 0 reports out of stock even
        // with no acquisitions, and a null redeemLimits reports in stock.
        return redeemLimits?.run {
            perCampaign != -1 && acquiredTotal >= perCampaign
        } ?: false
    }

    /**
     * A null acquireStatus counts as not re-acquirable.
     */
    fun isReAcquirable(): Boolean {
        return acquireStatus == ShpCouponAcquireStatus.OK
    }

    fun isRedeemStart(curDate: Date): Boolean {
        return redeemStartTime?.run {
            time < curDate.time
        } ?: false
    }

    fun isRestrictedType(): Boolean {
        return type == "RESTRICTED"
    }

    fun isSupplierCoupon(): Boolean {
        return provider == "SUPPLIER"
    }

    fun isUsed(): Boolean {
        return "TOTALLY_REDEEMED" == this.couponCodeStatus
    }

    @Parcelize
    data class DiscountRule(
        val fixed: String? = null,
        val percentage: String? = null,
        val type: DiscountRuleType? = null,
        val target: String? = null
    ) : Parcelable {

        /**
         * Any failure, whether a parse error, a missing value or a null type, becomes "". A
         * FIXED_BASED rule with fixed "100" gives "$100". A PERCENTAGE_BASED rule passes its
         * parsed number to ShpNumberUtils.parsePercentageDiscount and appends "折".
         */
        fun getDescription(): String {
            return runCatching {
                val numberFormat = NumberFormat.getInstance()
                numberFormat.isParseIntegerOnly = true
                when (type) {
                    // The first "$" is a literal character and the second opens the template.
                    // Fractions are dropped by integer-only parsing and toInt.
                    DiscountRuleType.FIXED_BASED -> {
                        "$${numberFormat.parse(fixed ?: "")?.toInt() ?: throw IllegalStateException("number is null")}"
                    }
                    DiscountRuleType.PERCENTAGE_BASED -> {
                        "${ShpNumberUtils.parsePercentageDiscount(
                            numberFormat.parse(percentage ?: "")
                                ?: throw IllegalStateException("number is null")
                        )}折"
                    }
                    else -> null
                }
            }.getOrNull() ?: ""
        }
    }

    enum class DiscountRuleType {
        /**
         * Gson maps the JSON strings to these constants by name.
         */
        @SerializedName("PERCENTAGE_BASED")
        PERCENTAGE_BASED,
        @SerializedName("FIXED_BASED")
        FIXED_BASED,
    }

    @Parcelize
    data class Image(
        val url: String? = null,
        val width: Int = 0,
        val height: Int = 0
    ) : Parcelable

    @Parcelize
    data class RedeemConditions(
        val lineType: String? = null,
        val desc: String? = null,
        val tags: List<String>? = null,
        val deviceTags: List<String>? = null,
        val userTags: List<String>? = null,
        val minTotalThreshold: Int = 0,
        val minQuantityThreshold: Int = 0,
    ) : Parcelable {
        companion object {
            const val USER_TAG_ALL = "ALL"
            const val USER_TAG_NEW_USER = "NEW_USER"
            const val USER_TAG_VIP = "VIP"
            const val USER_TAG_COBRANDCARD = "COBRANDCARD"
            const val USER_TAG_UNDEFINE = "UNDEFINE"
        }

        /**
         * Lets lint check that String parameters annotated with UserTag receive one of the
         * constants above. It is kept in source only.
         */
        @Retention(AnnotationRetention.SOURCE)
        @StringDef(
            USER_TAG_ALL,
            USER_TAG_NEW_USER,
            USER_TAG_VIP,
            USER_TAG_COBRANDCARD,
            USER_TAG_UNDEFINE,
        )
        annotation class UserTag

        /**
         * A coupon with neither threshold above zero produces no promotion text.
         */
        fun isAvailable(): Boolean {
            return minTotalThreshold > 0 || minQuantityThreshold > 0
        }
    }

    /**
     * Both limits default to -1, which isOutOfStock treats as no campaign limit.
     */
    @Parcelize
    data class RedeemLimits(
        val perCampaign: Int = -1,
        val perUser: Int = -1
    ) : Parcelable
}
