/*
 * Shows a limited-time sale's name, a live countdown to its end and an optional background colour.
 * setData cancels any running timer and computes the milliseconds left. While the sale is active
 * it starts a CountDownTimer that refreshes the countdown each second and tells the listener when
 * time runs out. Clicks pass the bound sale to the listener. Detaching cancels the timer and
 * clears the listener, so the listener must be assigned again after reattaching.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpViewLimitedTimeSaleBeltBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils

class LimitedTimeSaleBeltView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GradientTitleBar(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Tick period in milliseconds, so the countdown text refreshes about once per second.
         */
        private const val DEFAULT_COUNT_DOWN_INTERVAL = 1000L
    }

    /**
     * Passing this as the parent attaches the inflated belt layout directly into this view.
     */
    internal val binding = ShpViewLimitedTimeSaleBeltBinding.inflate(LayoutInflater.from(context), this)

    var limitedTimeSaleBeltListener: LimitedTimeSaleBeltListener? = null

    private var countDownTimer: CountDownTimer? = null

    /**
     * Clearing the listener here means no onClick or onTimeEnd callbacks reach a detached owner.
     */
    private fun clearInternal() {
        countDownTimer?.cancel()
        countDownTimer = null
        limitedTimeSaleBeltListener = null
    }

    private fun triggerCountDown(millisLeft: Long) {
        // A non-positive duration starts no timer; setData has already cancelled any earlier one.
        if (millisLeft <= 0) {
            return
        }
        // Cancelling first keeps at most one timer updating the countdown.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millisLeft, DEFAULT_COUNT_DOWN_INTERVAL) {
            override fun onFinish() {
                // set time 0 before notifying onTimeEnd
                binding.productitemMarketingCountdown.setTime(0)
                limitedTimeSaleBeltListener?.onTimeEnd()
            }

            override fun onTick(millisLeft: Long) {
                // Ignore ticks without remaining time
                if (millisLeft > 0) {
                    binding.productitemMarketingCountdown.setTime(millisLeft)
                }
            }
        }.also { it.start() }
    }

    override fun onDetachedFromWindow() {
        clearInternal()
        super.onDetachedFromWindow()
    }

    fun setData(limitedTimeSale: ItemPageLimitedTimeSale) {
        binding.productitemMarketingTitle.text = limitedTimeSale.name

        // Time setting
        countDownTimer?.cancel()
        countDownTimer = null
        if (limitedTimeSale.isActive) {
            // With an end time 90,000 ms from now this is 90000 and a timer runs for about 90
            // seconds; with a null endTs it is 0 minus now, a large negative value, so setTime
            // receives it and triggerCountDown starts no timer.
            val endTimeMillis = (limitedTimeSale.endTs?.time ?: 0) - System.currentTimeMillis()

            binding.productitemMarketingCountdown.setTime(endTimeMillis)
            triggerCountDown(endTimeMillis)
        } else {
            // Stop time calculating
            binding.productitemMarketingCountdown.setTime(0)
        }

        // Each call replaces the click handler, so clicks always report the most recently bound
        // sale.
        binding.root.setOnClickListener {
            limitedTimeSaleBeltListener?.onClick(limitedTimeSale)
        }

        // Set color
        if (!limitedTimeSale.colorCode.isNullOrEmpty()) {
            val colorInt = ECColorUtils.parseColorSafely(limitedTimeSale.colorCode, ContextCompat.getColor(context, R.color.shp_primary_gradient_start))
            setBackgroundColor(colorInt)
        }
    }

    interface LimitedTimeSaleBeltListener {
        fun onClick(limitedTimeSale: ItemPageLimitedTimeSale)
        fun onTimeEnd()
    }
}
