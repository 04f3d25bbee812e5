package com.yahoo.mobile.client.android.ecshopping.util

import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpRateMyAppFragment

/**
 * Show in app rating dialog with rules:
 * 1. Once rated, never show again
 * 2. If transaction time is less than 90 seconds and last feedback time is more than 10 days, show rate my app dialog
 */
object ShpSmartRatingManager {
    /**
     * 10 days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864000000.
     */
    private const val SMART_RATING_FEEDBACK_INTERVAL: Long = 864000000 // 10 days
    private const val SMART_RATING_TRANSACTION_THRESHOLD: Long = 90000 // 90 seconds
    /**
     * Held in the object, so the values last as long as the process. Before any checkout
     * completes, transactionTime is 0 and passes the threshold.
     */
    private var startCheckoutTime: Long = 0
    private var transactionTime: Long = 0

    /**
     * @return whether displaying the rate dialog
     */
    fun rateThisAppIfCondition(fragmentManager: FragmentManager?): Boolean {
        if (ShpPreferenceUtils.getIsRated()) return false
        if (transactionTime < SMART_RATING_TRANSACTION_THRESHOLD &&
            System.currentTimeMillis() - ShpPreferenceUtils.smartRatingLastFeedbackTimestamp > SMART_RATING_FEEDBACK_INTERVAL) {
            rateThisApp(fragmentManager)
            return true
        }

        return false
    }

    private fun rateThisApp(fragmentManager: FragmentManager?) {
        // Without a fragment manager, neither the dialog nor the tracking event happens.
        fragmentManager ?: return
        ShpRateMyAppFragment()
                .show(fragmentManager, ShpRateMyAppFragment::class.java.name)

        YI13NTracker.logEvent(
                "display_module",
                ShpFlurryParams()
                    .contentName("sidebar")
                    .linkName("rating"))
    }

    /**
     * Must be called before setCheckoutComplete. With a start of 0, the transaction time becomes
     * the current epoch milliseconds, far above the threshold.
     */
    fun setCheckoutStart() {
        startCheckoutTime = System.currentTimeMillis()
    }

    fun setCheckoutComplete() {
        transactionTime = System.currentTimeMillis() - startCheckoutTime
    }
}
