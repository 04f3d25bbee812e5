/*
 * Decides whether to show the app-rating dialog after a buyer checkout, a seller action or another
 * trigger, and shows it through AucSmartRatingDialogFragment. In-memory state from the checkout
 * hooks feeds the purchase path. setCheckoutStart stamps a start time and arms isValidStep,
 * setCheckoutComplete stores the elapsed time, and displayAfterPurchaseIfRequired consumes the
 * armed flag when it shows the dialog. Both display paths read per-role history from
 * PreferenceUtils and stop if that role has already rated. They also stop when a choice is
 * recorded and either under 7 days have passed or code 1 was stored under the current version
 * name.
 */
package com.yahoo.mobile.client.android.ecauction.util

import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucSmartRatingDialogFragment
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.PackageInfoUtils
import java.util.Calendar

object SmartRatingManager {

    /**
     * 3 days: 3 × 24 × 3600 × 1000 = 259,200,000 ms.
     */
    private val SMART_RATING_SELLER_ORDER_ACTION_PERIOD: Long = 3 * 24 * 3600 * 1000L
    /**
     * 999,000 ms, that is 999 seconds of checkout time.
     */
    private val SMART_RATING_TRANSACTION_THRESHOLD = 999000L
    /**
     * 7 days: 604,800,000 ms.
     */
    private val SMART_RATING_FEEDBACK_INTERVAL: Long = 1000L * 60 * 60 * 24 * 7
    /**
     * Elapsed checkout time in ms. It starts at 0 and keeps its last value until
     * setCheckoutComplete runs again.
     */
    private var transactionTime = 0L
    /**
     * Armed by setCheckoutStart or setValidStep and cleared only when
     * displayAfterPurchaseIfRequired shows the dialog, so one arming allows at most one dialog
     * from that path.
     */
    private var isValidStep = false
    private var startCheckoutTime = 0L

    fun setCheckoutStart() {
        startCheckoutTime = System.currentTimeMillis()
        this.isValidStep = true
    }

    fun setCheckoutComplete() {
        // abs keeps the value non-negative if the clock moved back. If setCheckoutStart never ran,
        // the start is 0 and the result is the full current epoch time, far above the threshold.
        transactionTime = Math.abs(startCheckoutTime - System.currentTimeMillis())
    }

    fun setValidStep() {
        this.isValidStep = true
    }

    fun displayAfterPurchaseIfRequiredBuyer(fragmentManager: FragmentManager?): Boolean {
        // 0 selects the buyer preferences and the checkout-time check below.
        return displayAfterPurchaseIfRequired(fragmentManager, 0L)
    }

    /**
     * earliestItemMillis is read as epoch seconds, since it is multiplied by 1000 below. Zero or
     * negative means buyer and positive means seller.
     */
    fun displayAfterPurchaseIfRequired(fragmentManager: FragmentManager?, earliestItemMillis: Long): Boolean {
        fragmentManager ?: return false

        val currentTimeMillis = System.currentTimeMillis()
        val isSmartRated: Boolean
        val lastChoiceCode: Int
        val lastChoiceTime: Long
        if (earliestItemMillis <= 0L) {
            isSmartRated = PreferenceUtils.isSmartRatedBuyer
            lastChoiceCode = PreferenceUtils.smartRatingLastChoiceBuyer
            lastChoiceTime = PreferenceUtils.smartRatingLastDialogTimestampBuyer
        } else {
            isSmartRated = PreferenceUtils.isSmartRatedSeller
            lastChoiceCode = PreferenceUtils.smartRatingLastChoiceSeller
            lastChoiceTime = PreferenceUtils.smartRatingLastDialogTimestampSeller
        }

        // rate only once
        if (isSmartRated) {
            // Logged only for exactly 0, so a negative value uses buyer data without logging.
            if (earliestItemMillis == 0L) SplunkTracker.logSmartRating("trackCheckoutRated", "buyerCheckout")
            return false
        }

        // True while fewer than 7 days have passed since the stored dialog time. For example, a
        // dialog 3 days ago gives 259,200,000 < 604,800,000.
        val overFeedbackIntervalAndOLDMethod = (currentTimeMillis - lastChoiceTime) < SMART_RATING_FEEDBACK_INTERVAL
        val sameVersionHasAlreadyShown = (lastChoiceCode == 1) && (PreferenceUtils.smartRatingLastAPPVersion == PackageInfoUtils.getVersionName())

        // if user check 'Remind me later' then show again in 1 week.
        if (0 < lastChoiceCode &&
            (overFeedbackIntervalAndOLDMethod || sameVersionHasAlreadyShown)) {
            // Reached only when a choice code above 0 is stored; with code 0 or less, neither
            // timer matters.
            return false
        }

        // buyer rating need judge navigation order is within 999 second or not && item rate prompter need to judge current date is more than 3 days or not
        if (earliestItemMillis <= 0L) {
            // For example, a checkout started and completed 120 s apart gives 120,000 ms, under
            // 999,000, so the flow continues; 1,000 s gives 1,000,000 and stops here.
            if (this.transactionTime > SMART_RATING_TRANSACTION_THRESHOLD)
                return false
        } else {
            //set 3 days threshold for sellerItem
            val rangeFromNow = Math.abs(currentTimeMillis - (earliestItemMillis * 1000)) // convert seconds to milliseconds
            if (rangeFromNow > SMART_RATING_SELLER_ORDER_ACTION_PERIOD)
                return false
        }

        if (!this.isValidStep) {
            return false
        }

        // Cleared before showing so a repeat call shows no second dialog until setCheckoutStart or
        // setValidStep arms it again.
        this.isValidStep = false

        if (earliestItemMillis <= 0L) {
            rateThisApp(fragmentManager, RatingRole.SMART_RATING_BUYER, RatingFromAction.CHECKOUT)
        } else {
            rateThisApp(fragmentManager, RatingRole.SMART_RATING_SELLER, RatingFromAction.CHECKOUT)
        }
        return true
    }

    /**
     * Uses the same history gates as the purchase path but skips the checkout-time, item-age and
     * isValidStep checks; the role is passed in directly.
     */
    fun displayAfterRating(fragmentManager: FragmentManager?, role: RatingRole, fromAction: RatingFromAction): Boolean {
        fragmentManager ?: return false

        val currentTimeMillis = System.currentTimeMillis()
        val isSmartRated: Boolean
        val lastChoiceCode: Int
        val lastChoiceTime: Long
        if (RatingRole.SMART_RATING_BUYER == role) {
            isSmartRated = PreferenceUtils.isSmartRatedBuyer
            lastChoiceCode = PreferenceUtils.smartRatingLastChoiceBuyer
            lastChoiceTime = PreferenceUtils.smartRatingLastDialogTimestampBuyer
        } else {
            isSmartRated = PreferenceUtils.isSmartRatedSeller
            lastChoiceCode = PreferenceUtils.smartRatingLastChoiceSeller
            lastChoiceTime = PreferenceUtils.smartRatingLastDialogTimestampSeller
        }
        // rate only once
        if (isSmartRated) {
            return false
        }

        val overFeedbackIntervalAndOLDMethod = (currentTimeMillis - lastChoiceTime) < SMART_RATING_FEEDBACK_INTERVAL
        val sameVersionHasAlreadyShown = (lastChoiceCode == 1) && (PreferenceUtils.smartRatingLastAPPVersion == PackageInfoUtils.getVersionName())

        // if user check 'Remind me later' then show again in 1 week.
        if ((0 < lastChoiceCode) &&
                (overFeedbackIntervalAndOLDMethod || sameVersionHasAlreadyShown)) {
            return false
        }

        rateThisApp(fragmentManager, role, fromAction)
        return true
    }

    private fun rateThisAppAtDate(fragmentManager: FragmentManager, year: Int, month: Int, day: Int, role: RatingRole, ratingFrom: RatingFromAction): Boolean {
        // rating UI only in the target date
        val c = Calendar.getInstance()
        val fire_date_year = c.get(Calendar.YEAR)
        val fire_date_month = c.get(Calendar.MONTH) //0~11
        val fire_date_day = c.get(Calendar.DAY_OF_MONTH)

        if ((fire_date_year == year) &&
            (fire_date_month == month - 1) &&
            (fire_date_day == day)) {
            rateThisApp(fragmentManager, role, ratingFrom)
            return true
        }
        return false
    }

    private fun rateThisApp(fragmentManager: FragmentManager, role: RatingRole, ratingFrom: RatingFromAction) {
        AucSmartRatingDialogFragment.newInstance(role, ratingFrom).apply {
            // Uses the new fragment's hash code as its FragmentManager tag, so the tag differs for
            // each instance.
            show(fragmentManager, hashCode().toString())
        }
    }

    enum class RatingRole {
        SMART_RATING_BUYER, SMART_RATING_SELLER
    }

    enum class RatingFromAction {
        CHECKOUT, ORDER_ACTION, RATING, MESSAGE_BOARD, QA, BARGAIN_SUCCESS
    }
}
