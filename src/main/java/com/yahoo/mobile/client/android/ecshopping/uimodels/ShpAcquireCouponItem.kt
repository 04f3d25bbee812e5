/*
 * Turns coupons from the shopping service into parcelable list-row models whose acquire button
 * state and hint text come from time windows, stock, restriction and user targeting. from() copies
 * display fields and time flags from one ShpCoupon, then sets a button state and, for unrestricted
 * coupons, a hint message. transformToUIModel() converts a whole acquirable list and marks entries
 * already found in the acquired list. The setters share acquireActionViewState, isAcquirable and
 * couponAvailableMsg, so setAvailableMessage must run after the state it reads has been set.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem.AcquireActionViewState.ACQUIRABLE
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem.AcquireActionViewState.ACQUIRED
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem.AcquireActionViewState.NEW_USER
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem.AcquireActionViewState.NOT_ACQUIRABLE
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem.AcquireActionViewState.NOT_YET_START
import com.yahoo.mobile.client.android.ecshopping.util.ShpCouponDisplayUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Flags such as isAcquireStart are fixed when the item is built. acquireActionViewState,
 * isAcquirable, isUsed and couponAvailableMsg change afterwards through the setters below.
 */
@Parcelize
data class ShpAcquireCouponItem(
    val campaignId: String,
    val imageUrl: String,
    val discountDisplayText: String,
    val title: String,
    val description: String,
    var appliedProductImageUrlList: List<String>,
    val shareMessage: String,
    val y13nName: String,

    var acquireActionViewState: AcquireActionViewState? = null,

    private val minTotalThreshold: Int,
    val viewCode: String,
    private val acquireStartTimeText: String,
    private val redeemStartTimeText: String,
    var couponAvailableMsg: String? = null,
    var isUsed: Boolean,
    val isOutOfStock: Boolean,
    val isAcquireStart: Boolean,
    val isAcquireEnd: Boolean,
    val isAcquireStop: Boolean,
    val isRedeemStart: Boolean,
    private var isAcquirable: Boolean = false,
    private val isDualPromotion: Boolean,
    val isRestrictedType: Boolean,

    val acquireStartTime: Date?,
    val acquireEndTime: Date?,
    val acquireStopTime: Date?,
    val redeemStartTime: Date?,
    val redeemEndTime: Date?,
    val redeemStopTime: Date?
) : ShpUiModel<Any>, Parcelable {
    /**
     * This is a constant layout id that each instance sets again, so it is kept out of the parcel.
     */
    @IgnoredOnParcel
    override val viewType = R.layout.shp_listitem_coupon_view

    /**
     * Both formatters are built once with the default locale and are shared by every call to
     * from().
     */
    companion object {
        // yyyy/MM/dd HH:mm
        private val DATE_TIME_FORMAT: DateFormat =
            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

        // yyyy/MM/dd
        private val DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

        fun from(context: Context, coupon: ShpCoupon, userTargeting: ShpUserTargeting): ShpAcquireCouponItem {
            // A single timestamp is used for all four time checks, so they cannot disagree across
            // a minute boundary.
            val currentTime = Calendar.getInstance().time
            // The row title comes from the redeem condition text, while the coupon title feeds
            // description, shareMessage and y13nName. Missing values become empty strings or a
            // zero threshold.
            return ShpAcquireCouponItem(
                campaignId = coupon.campaignId ?: "",
                imageUrl = coupon.images?.firstOrNull()?.url ?: "",
                discountDisplayText = ShpCouponDisplayUtils.getDiscountDisplayText(context, coupon),
                title = coupon.redeemConditions?.desc ?: "",
                description = coupon.title ?: "",
                appliedProductImageUrlList = listOf(),
                shareMessage = coupon.title ?: "",
                y13nName = coupon.title ?: "",

                minTotalThreshold = coupon.redeemConditions?.minTotalThreshold ?: 0,
                viewCode = coupon.viewCode ?: "",
                acquireStartTimeText = if (coupon.acquireStartTime != null) DATE_TIME_FORMAT.format(coupon.acquireStartTime!!) else "",
                redeemStartTimeText = if (coupon.redeemStartTime != null) DATE_FORMAT.format(coupon.redeemStartTime!!) else "",
                isUsed = coupon.isUsed(),
                isOutOfStock = coupon.isOutOfStock(),
                isAcquireStart = coupon.isAcquireStart(currentTime),
                isAcquireEnd = coupon.isAcquireEnd(currentTime),
                isAcquireStop = coupon.isAcquireStop(currentTime),
                isRedeemStart = coupon.isRedeemStart(currentTime),
                isDualPromotion = coupon.isDualPromotion(),
                acquireStartTime = coupon.acquireStartTime,
                acquireEndTime = coupon.acquireEndTime,
                acquireStopTime = coupon.acquireStopTime,
                redeemStartTime = coupon.redeemStartTime,
                redeemEndTime = coupon.redeemEndTime,
                redeemStopTime = coupon.redeemStopTime,

                isRestrictedType = coupon.isRestrictedType()
            ).apply {
                // Restricted coupons skip setAvailableMessage, so their couponAvailableMsg stays
                // null.
                if (coupon.isRestrictedType()) {
                    setAcquired()
                } else {
                    setAcquirable()
                    setAvailableMessage(context)
                }
                // This runs last, so NEW_USER replaces any earlier state, but a hint message set
                // just before stays.
                if (coupon.isNewUser() && !userTargeting.isNewUser()) {
                    setNewUserOnly()
                }
            }
        }

        fun transformToUIModel(
            acquirableCouponList: ShpCouponList,
            acquiredCouponList: ShpCouponList,
            userTargeting: ShpUserTargeting
        ): List<ShpAcquireCouponItem> {
            val items: MutableList<ShpAcquireCouponItem> = mutableListOf()
            // A null or empty acquirable list gives an empty result, even when the acquired list
            // has entries.
            if (acquirableCouponList.coupons.isNullOrEmpty()) return items

            // Only coupons with an id that cannot be re-acquired are collected here, so a
            // re-acquirable coupon keeps the state computed by from(). Duplicate ids collapse in
            // the sets.
            val acquiredCampaignIds = mutableSetOf<String>()
            val usedCampaignIds = mutableSetOf<String>()
            acquiredCouponList.coupons.forEach {
                if (it.campaignId != null && !it.isReAcquirable()) {
                    acquiredCampaignIds.add(it.campaignId!!)
                    if (it.isUsed()) {
                        usedCampaignIds.add(it.campaignId!!)
                    }
                }
            }

            // Output order follows the acquirable list. The context comes from ECSuperEnvironment
            // because this method takes none.
            acquirableCouponList.coupons.forEach { coupon ->
                from(ECSuperEnvironment.context, coupon, userTargeting).apply {
                    items.add(this)
                    // Coupons already present in the acquired list are shown as acquired
                    if (this.campaignId.count() > 0 && acquiredCampaignIds.contains(this.campaignId)) {
                        // This also replaces a NEW_USER state set inside from().
                        setAcquired()
                        // With the state now ACQUIRED, the message depends only on isRedeemStart.
                        // If redemption has not started, it is the redeem-start hint with the
                        // date; otherwise it is null.
                        setAvailableMessage(ECSuperEnvironment.context)
                        // The acquired list also tells which of them were used
                        if (usedCampaignIds.contains(this.campaignId)) {
                            isUsed = true
                        }
                    }
                }
            }
            return items
        }
    }

    /**
     * setAcquirable, setAcquired and setNewUserOnly choose among ACQUIRABLE, NOT_YET_START,
     * NOT_ACQUIRABLE, ACQUIRED and NEW_USER.
     */
    enum class AcquireActionViewState {
        ACQUIRABLE,
        ACQUIRING,
        ACQUIRED,
        ACQUIRED_WITH_ANIMATION,
        NOT_ACQUIRABLE,
        NOT_YET_START,
        NEW_USER
    }

    /**
     * Negative thresholds are clamped, so -5 is reported as 0.
     */
    fun getMinTotalThreshold(): Int = if (minTotalThreshold < 0) 0 else minTotalThreshold

    fun isAcquirable() = isAcquirable

    fun isDualPromotion() = isDualPromotion

    /**
     * This is true only while setNewUserOnly is the last state setter applied.
     */
    fun isNewUser() = acquireActionViewState == NEW_USER

    fun setAcquirable() {
        isAcquirable = true
        // Branch order matters. A coupon that has not started and is also out of stock gets
        // NOT_YET_START, because the first match wins.
        acquireActionViewState = when {
            !isAcquireStart -> NOT_YET_START
            isOutOfStock || isAcquireEnd || isAcquireStop -> NOT_ACQUIRABLE
            else -> ACQUIRABLE
        }
    }

    fun setAcquired() {
        isAcquirable = false
        acquireActionViewState = ACQUIRED
    }

    fun setAvailableMessage(context: Context) {
        couponAvailableMsg = when {
            // NOT_ACQUIRABLE and NOT_YET_START take priority over the redeem-start check, so an
            // ended coupon shows the end hint even before redemption opens.
            acquireActionViewState == NOT_ACQUIRABLE -> context.getString(R.string.shp_coupon_acquired_end_hint_message)
            acquireActionViewState == NOT_YET_START -> context.getString(R.string.shp_coupon_redeemable_hint_message, acquireStartTimeText)
            !isRedeemStart -> context.getString(R.string.shp_coupon_available_hint_message, redeemStartTimeText)
            else -> null
        }
    }

    fun setNewUserOnly() {
        isAcquirable = false
        acquireActionViewState = NEW_USER
    }

    /**
     * Returns 0 to tell Parcelable that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
