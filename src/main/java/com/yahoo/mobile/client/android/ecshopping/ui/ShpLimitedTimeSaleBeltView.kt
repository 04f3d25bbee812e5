package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpViewLimitedTimeSaleBeltBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils

/**
 * Custom view for Limited Time Sale Belt
 */
class ShpLimitedTimeSaleBeltView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ShpGradientTitleBar(context, attrs, defStyleAttr) {

    companion object {
        // Time interval for count down timer.
        private const val DEFAULT_COUNT_DOWN_INTERVAL: Long = 1000L
    }

    // Interface for listening to click and count down end events
    interface LimitedTimeSaleBeltListener {

        // Callback for when the banner is clicked
        fun onClick(limitedTimeSale: ShpItemPageLimitedTimeSale)

        // Callback for when the count down timer reach 0
        fun onTimeEnd()
    }

    // Limited time sale belt view listener
    var limitedTimeSaleBeltListener: LimitedTimeSaleBeltListener? = null

    // Count down timer
    private var countDownTimer: ShpCountDownTimer? = null

    // Binding for the main view
    internal val binding: ShpViewLimitedTimeSaleBeltBinding = ShpViewLimitedTimeSaleBeltBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Timer and listener are released before the view detaches, so no tick or onTimeEnd reaches a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        clearInternal()
        super.onDetachedFromWindow()
    }

    /**
     * Internal clear function
     */
    private fun clearInternal() {
        countDownTimer?.cancel()
        countDownTimer = null
        // The listener is dropped too, so it must be set again after the view is reattached.
        limitedTimeSaleBeltListener = null
    }

    /**
     * Method to trigger count down
     *
     * @param millisInFuture the remaining time to count down in milliseconds
     */
    private fun triggerCountDown(millisInFuture: Long) {
        // Zero or negative time starts no timer, and onTimeEnd is not called for a sale that has
        // already ended.
        if (millisInFuture <= 0) {
            countDownTimer?.cancel()
            return
        }

        // Cancels the previous timer so repeated setData calls never leave two timers updating the
        // same countdown.
        countDownTimer?.cancel()
        countDownTimer = object : ShpCountDownTimer(millisInFuture, DEFAULT_COUNT_DOWN_INTERVAL) {
            override fun onFinish() {
                binding.productitemMarketingCountdown.setTime(0L)
                limitedTimeSaleBeltListener?.onTimeEnd()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Only positive values are shown here; onFinish writes the final 0.
                if (millisUntilFinished > 0) {
                    binding.productitemMarketingCountdown.setTime(millisUntilFinished)
                }
            }
        }

        countDownTimer?.start()
    }

    /**
     * Method to set up the view content given a non-null data object.
     */
    fun setData(limitedTimeSale: ShpItemPageLimitedTimeSale) {
        // Set up title
        binding.productitemMarketingTitle.text = limitedTimeSale.name

        // Set up count down view
        if (limitedTimeSale.isActive) {
            // A missing endTs gives 0 minus now, which is negative, so no countdown runs. With
            // endTs 5000 ms ahead, maxTime is 5000 and it ticks every 1000 ms.
            val maxTime: Long = (limitedTimeSale.endTs?.time ?: 0L) - System.currentTimeMillis()
            binding.productitemMarketingCountdown.setTime(maxTime)
            triggerCountDown(maxTime)
        } else {
            countDownTimer?.cancel()
            binding.productitemMarketingCountdown.setTime(0L)
        }

        // Set up click listener
        binding.root.setOnClickListener {
            // Reports the object passed to this call; a later setData replaces the handler.
            limitedTimeSaleBeltListener?.onClick(limitedTimeSale)
        }

        // Set up color of the belt
        if (!limitedTimeSale.colorCode.isNullOrEmpty()) {
            // Only runs for a non-empty code, so an empty code keeps the previous background. The
            // gradient start color is passed as the fallback value.
            setBackgroundColor(
                ShpColorUtils.parseColorSafely(
                    limitedTimeSale.colorCode,
                    ContextCompat.getColor(context, R.color.shp_primary_gradient_start)
                )
            )
        }
    }
}
