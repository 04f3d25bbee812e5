/*
 * Builds the parcelable coupon-list rows from coupon data. transformToUIModel calls from() for
 * each acquirable coupon, which copies the coupon's fields and tests its acquire and redeem
 * windows against the current time. setAcquirable then picks a button state, and
 * setAvailableMessage derives the hint text from that state. Campaigns found in the acquired list
 * are then switched to ACQUIRED and their message is computed again, because the message always
 * reads whatever state is current.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.util.CouponDisplayUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Mutable row model whose fields are mostly copied from an ECCoupon. isAcquirable is private, so
 * it changes only through setAcquirable, setAcquired and setNewUserOnly.
 */
@Parcelize
data class AcquireCouponItem(
    @JvmField
    var campaignId: String? = null,
    @JvmField
    var imageUrl: String? = null,
    @JvmField
    var discountDisplayText: String? = null,
    @JvmField
    var title: String? = null,
    @JvmField
    var description: String? = null,
    @JvmField
    var appliedProductImageUrlList: List<String>? = null,
    @JvmField
    var shareMessage: String? = null,
    @JvmField
    var y13nName: String? = null,
    @JvmField
    var acquireActionViewState: AcquireActionViewState? = null,
    @JvmField
    var minTotalThreshold: Int = 0,
    @JvmField
    var viewCode: String? = null,
    private var acquireStartTimeText: String? = null,
    private var redeemStartTimeText: String? = null,
    @JvmField
    var couponAvailableMsg: String? = null,
    @JvmField
    var isUsed: Boolean = false,
    @JvmField
    var isOutOfStock: Boolean = false,
    @JvmField
    var isAcquireStart: Boolean = false,
    @JvmField
    var isAcquireEnd: Boolean = false,
    @JvmField
    var isAcquireStop: Boolean = false,
    @JvmField
    var isRedeemStart: Boolean = false,
    private var isAcquirable: Boolean = false,
    var acquireStartTime: Date? = null,
    var acquireEndTime: Date? = null,
    var acquireStopTime: Date? = null,
    var redeemStartTime: Date? = null,
    var redeemEndTime: Date? = null,
    var redeemStopTime: Date? = null
) : UIModel<Any>, Parcelable {

    /**
     * The row's layout resource id doubles as its view type. It is the same for every item, so it
     * is not written to the Parcel.
     */
    @IgnoredOnParcel
    override val viewType: Int = R.layout.shp_listitem_coupon_view

    /**
     * Of these states, this file itself sets ACQUIRABLE, NOT_ACQUIRABLE, NOT_YET_START, ACQUIRED
     * and NEW_USER.
     */
    enum class AcquireActionViewState {
        ACQUIRABLE,
        ACQUIRING,
        ACQUIRED,
        ACQUIRED_WITH_ANIMATION,
        NOT_ACQUIRABLE,
        NOT_YET_START,
        NEW_USER,
    }

    fun isAcquirable(): Boolean = isAcquirable

    /**
     * Sets the flag to true even when the chosen state is not ACQUIRABLE. A started coupon that is
     * out of stock, ended or stopped becomes NOT_ACQUIRABLE. A coupon whose acquire window has not
     * started becomes NOT_YET_START, whatever its stock.
     */
    fun setAcquirable() {
        isAcquirable = true
        acquireActionViewState = if (isAcquireStart) {
            if (isOutOfStock || isAcquireEnd || isAcquireStop) {
                AcquireActionViewState.NOT_ACQUIRABLE
            } else {
                AcquireActionViewState.ACQUIRABLE
            }
        } else {
            AcquireActionViewState.NOT_YET_START
        }
    }

    /**
     * Leaves couponAvailableMsg as it was, so callers must run setAvailableMessage afterwards.
     */
    fun setAcquired() {
        isAcquirable = false
        acquireActionViewState = AcquireActionViewState.ACQUIRED
    }

    /**
     * Reads acquireActionViewState, so it must run after any state change. A null state skips the
     * first two branches and falls through to the redeem check.
     */
    fun setAvailableMessage(context: Context) {
        acquireActionViewState.also {
            couponAvailableMsg = when {
                it == AcquireActionViewState.NOT_ACQUIRABLE -> {
                    context.getString(R.string.shp_coupon_acquired_end_hint_message)
                }
                it == AcquireActionViewState.NOT_YET_START -> {
                    // Fills the hint with the acquire start time formatted by DATE_TIME_FORMAT.
                    context.getString(R.string.shp_coupon_redeemable_hint_message, acquireStartTimeText)
                }
                // Any other state, ACQUIRED included, gets the redeem start hint until redemption
                // has started; after that the message is null.
                !isRedeemStart -> {
                    context.getString(R.string.shp_coupon_available_hint_message, redeemStartTimeText)
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Does not recompute couponAvailableMsg, so the message chosen for the earlier state stays.
     */
    fun setNewUserOnly() {
        isAcquirable = false
        acquireActionViewState = AcquireActionViewState.NEW_USER
    }

    fun isNewUser(): Boolean = acquireActionViewState == AcquireActionViewState.NEW_USER

    companion object {

        /**
         * Both formats use the default locale captured when the class loads. Redeem hints show
         * only the date, while acquire hints also show hours and minutes.
         */
        private val DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

        private val DATE_TIME_FORMAT: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

        @JvmStatic
        private fun from(context: Context, coupon: ECCoupon, targeting: UserTargeting, appliedProductImageUrlList: List<String>? = null): AcquireCouponItem {
            val acquireCouponItem = AcquireCouponItem()
            acquireCouponItem.campaignId = coupon.campaignId
            coupon.images?.firstOrNull()?.let {
                acquireCouponItem.imageUrl = it.url
            }

            acquireCouponItem.discountDisplayText = CouponDisplayUtils.getDiscountDisplayText(context, coupon)
            coupon.redeemConditions?.let {
                // The row title comes from the redeem-condition description, and the description
                // comes from the coupon title.
                acquireCouponItem.title = coupon.redeemConditions?.desc
            }
            coupon.title?.let {
                acquireCouponItem.description = it
            }
            acquireCouponItem.appliedProductImageUrlList = appliedProductImageUrlList
            acquireCouponItem.shareMessage = coupon.title
            acquireCouponItem.y13nName = coupon.title
            acquireCouponItem.minTotalThreshold = coupon.redeemConditions?.minTotalThreshold ?: 0
            acquireCouponItem.viewCode = coupon.viewCode
            // A missing start time leaves empty text rather than null.
            acquireCouponItem.acquireStartTimeText = coupon.acquireStartTime?.let { DATE_TIME_FORMAT.format(it) }.orEmpty()
            acquireCouponItem.redeemStartTimeText = coupon.redeemStartTime?.let { DATE_FORMAT.format(it) }.orEmpty()
            acquireCouponItem.isUsed = coupon.isUsed
            acquireCouponItem.isOutOfStock = coupon.isOutOfStock

            // now is read once, so all four window flags are judged at the same instant.
            val now = Calendar.getInstance().time
            acquireCouponItem.isAcquireStart = coupon.isAcquireStart(now)
            acquireCouponItem.isAcquireEnd = coupon.isAcquireEnd(now)
            acquireCouponItem.isAcquireStop = coupon.isAcquireStop(now)
            acquireCouponItem.isRedeemStart = coupon.isRedeemStart(now)

            acquireCouponItem.acquireStartTime = coupon.acquireStartTime
            acquireCouponItem.acquireEndTime = coupon.acquireEndTime
            acquireCouponItem.acquireStopTime = coupon.acquireStopTime
            acquireCouponItem.redeemStartTime = coupon.redeemStartTime
            acquireCouponItem.redeemEndTime = coupon.redeemEndTime
            acquireCouponItem.redeemStopTime = coupon.redeemStopTime
            // State first, then message, because the message depends on the state.
            acquireCouponItem.setAcquirable()
            acquireCouponItem.setAvailableMessage(context)

            // Runs last so that NEW_USER replaces whatever setAcquirable chose. This happens only
            // when the coupon is new-user-only and the viewer is not a new user.
            if (coupon.isNewUser && !targeting.isNewUser()) {
                acquireCouponItem.setNewUserOnly()
            }

            return acquireCouponItem
        }

        /**
         * merge the acquirable and acquired coupon lists and return a list of UI models
         * @param  acquirableCouponList coupons that can be acquired
         * @param  acquiredCouponList coupons already acquired by the user
         * @returns list of AcquireCouponItem
         */
        @JvmStatic
        fun transformToUIModel(acquirableCouponList: ECCouponList, acquiredCouponList: ECCouponList, userTargeting: UserTargeting): List<AcquireCouponItem> {
            // Rows come out in the order of the acquirable list. A null coupon list also yields an
            // empty result.
            val allAcquirableCoupons = mutableListOf<AcquireCouponItem>()

            acquirableCouponList.coupons?.let { acquirableCoupons ->

                if (acquirableCoupons.isEmpty()) {
                    return allAcquirableCoupons
                }

                // These sets hold campaign ids the user already holds and cannot acquire again.
                // Re-acquirable and id-less coupons are left out, so those campaigns keep their
                // computed state.
                val acquiredCampaignIds: MutableSet<String?> = linkedSetOf()
                val usedCouponList: MutableSet<String?> = linkedSetOf()
                for (coupon: ECCoupon in acquiredCouponList.coupons) {
                    if (coupon.campaignId != null && !coupon.isReAcquirable) {
                        acquiredCampaignIds.add(coupon.campaignId)
                        if (coupon.isUsed) {
                            usedCouponList.add(coupon.campaignId)
                        }
                    }
                }
                for (coupon: ECCoupon in acquirableCouponList.coupons) {
                    val item = from(ECShoppingApplication.context, coupon, userTargeting)
                    allAcquirableCoupons.add(item)
                    // Example: if acquired holds campaign A (not re-acquirable, used) and
                    // acquirable holds A and B, then A's row becomes ACQUIRED and is marked used,
                    // while B keeps its state from from().
                    if (acquiredCampaignIds.contains(item.campaignId)) {
                        // Overrides any earlier state, NEW_USER included.
                        item.setAcquired()
                        // For ACQUIRED, this yields the redeem-start hint before redemption opens
                        // and null after it.
                        item.setAvailableMessage(ECShoppingApplication.context)
                        if (usedCouponList.contains(item.campaignId)) {
                            // Only ever sets the flag to true. A used flag copied from the coupon
                            // itself is never cleared here.
                            item.isUsed = true
                        }
                    }
                }
            }

            return allAcquirableCoupons
        }
    }
}
