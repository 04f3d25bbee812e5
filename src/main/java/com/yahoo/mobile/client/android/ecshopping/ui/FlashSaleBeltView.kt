/*
 * Shows a flash-sale belt for one product: a countdown clock, timing labels, a sale progress bar
 * and two prices, inflated from a layout into a GradientTitleBar. setupByFlashSaleProduct stores
 * the product and listener and picks the not-started or started state from the product's flag. In
 * the not-started state a CountDownTimer runs until the start time and, when it finishes, switches
 * to the started state. That state starts a second timer to the end time and tells the listener
 * when the sale starts and ends. Only one timer is held at a time, and detaching from the window
 * cancels it and drops the listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperRoundRectProgressBar
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * FlashSale product banner end belt view
 */
class FlashSaleBeltView : GradientTitleBar {

    /**
     * Only one timer is kept; triggerCountDown cancels the previous one before it stores a new
     * one.
     */
    private var countDownTimer: CountDownTimer? = null

    private var flashSaleTimingListener: FlashSaleTimingListener? = null

    /**
     * Set by setupByFlashSaleProduct; onFlashSaleStarted and onFlashSaleNotYetStart read it, so
     * calling them first throws UninitializedPropertyAccessException.
     */
    private lateinit var flashSaleProduct: FlashSaleProduct

    private lateinit var countDownClock: CountDownClock

    private lateinit var timingDuration: TextView
    private lateinit var timingHint: TextView

    private lateinit var progressBar: ECSuperRoundRectProgressBar

    private lateinit var marketPrice: TextView
    private lateinit var currentPrice: TextView

    interface FlashSaleTimingListener {
        fun onFlashSaleStart()
        fun onFlashSaleEnd()
    }

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    /**
     * Two dates are the same day only when both YEAR and DAY_OF_YEAR match, so the same day of the
     * year in different years does not count.
     */
    private fun sameDate(c1: Calendar, c2: Calendar): Boolean {
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR))
    }

    /**
     * Compares the start with today and with tomorrow in the default time zone and picks one of
     * three strings. For example, a start at 10:30 tomorrow gives the tomorrow string filled with
     * "10:30", and a start two days away gets the full "yyyy/MM/dd HH:mm" date.
     */
    private fun getStartTimeHint(startTimeMillis: Long): String {
        val today = Calendar.getInstance()

        val startTime = Calendar.getInstance()
        startTime.timeInMillis = Date(startTimeMillis).time
        val isToday = sameDate(today, startTime)

        val tomorrow = Calendar.getInstance()
        // Adding to DAY_OF_MONTH rolls over month and year ends, so Dec 31 plus one becomes Jan 1
        // of the next year, which sameDate then matches.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)
        val isTomorrow = sameDate(tomorrow, startTime)
        val startSimpleTimeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val startTimeSimpleStr = startSimpleTimeFormat.format(Date(startTimeMillis))

        if (isToday) {
            // Today HH:mm
            return string(R.string.shp_flash_sale_product_timing_hint, startTimeSimpleStr)
        } else if (isTomorrow) {
            // Tomorrow HH:mm
            return string(R.string.shp_flash_sale_product_timing_hint_tomorrow, startTimeSimpleStr)
        } else {
            val startDateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            val dateStr = startDateTimeFormat.format(Date(startTimeMillis))
            return string(R.string.shp_flash_sale_product_timing_hint_with_date, dateStr)
        }
    }

    /**
     * Called from every constructor; the layout must contain each of these ids with the matching
     * view type.
     */
    private fun inflateView() {
        ViewGroup.inflate(context, R.layout.shp_fragment_ecproduct_item_belt_flashsale, this)

        countDownClock = findViewById(R.id.productitem_flashsale_countdown)

        timingDuration = findViewById(R.id.productitem_flashsale_duration)
        timingHint = findViewById(R.id.productitem_flashsale_timing_hint)

        progressBar = findViewById(R.id.productitem_flashsale_progressbar)

        marketPrice = findViewById(R.id.productitem_fs_market_price)
        currentPrice = findViewById(R.id.productitem_fs_current_price)
    }

    /**
     * If the start time is null, the hint text and the clock are left as they were and no timer
     * starts.
     */
    private fun onFlashSaleNotYetStart() {
        // Hide progress bar
        progressBar.visibility = View.GONE
        // Show hint
        timingHint.visibility = View.VISIBLE
        timingDuration.text = string(R.string.shp_flash_sale_product_time_to_start)

        val startTime = flashSaleProduct.flashSaleStartTimeMillis
        if (startTime != null) {
            timingHint.text = getStartTimeHint(startTime.toLong())
            // Clamps at zero: a start 5000 ms from now gives 5000, and a start 2000 ms ago gives
            // 0. With 0, triggerCountDown starts no timer, so this path never moves into the
            // started state by itself.
            val remainingTime = if (startTime.toLong() - System.currentTimeMillis() > 0) {
                startTime.toLong() - System.currentTimeMillis()
            } else {
                0L
            }
            // setup counter
            countDownClock.setTime(remainingTime)
            triggerCountDown(remainingTime, false)
        }
    }

    /**
     * Also called from the not-started timer's onFinish. A null or past end time gives 0, so no
     * timer runs and onFlashSaleEnd is never sent on this path.
     */
    internal fun onFlashSaleStarted() {
        // setup counter
        val endTime = flashSaleProduct.flashSaleEndTimeMillis
        val remainingTime = if (endTime != null && endTime.toLong() - System.currentTimeMillis() > 0) {
            endTime.toLong() - System.currentTimeMillis()
        } else {
            0L
        }

        if (flashSaleProduct.isSaleProgressShown) {
            progressBar.visibility = View.VISIBLE
            // setup progress bar
            progressBar.setProgress(flashSaleProduct.saleProgressPercentage)
            progressBar.setText(flashSaleProduct.saleProgressInfo)
        } else {
            // INVISIBLE keeps the bar's space in the layout, while the not-started state uses GONE
            // and removes it.
            progressBar.visibility = View.INVISIBLE
        }
        timingDuration.text = string(R.string.shp_flash_sale_product_time_to_end)
        // Hide hint
        timingHint.visibility = View.GONE

        countDownClock.setTime(remainingTime)

        triggerCountDown(remainingTime, true)

        // Allows add-to-cart only when the product is not already marked as ended;
        // onFlashSaleStart is still sent either way.
        if (!flashSaleProduct.isFlashSaleEnd) {
            flashSaleProduct.actionViewState = FlashSaleProduct.ActionViewState.ALLOW_ADD_TO_CART
        }
        flashSaleTimingListener?.onFlashSaleStart()
    }

    /**
     * startedAlready decides what finishing means: false means the timer counted to the start, so
     * finishing enters the started state; true means it counted to the end, so finishing sends
     * onFlashSaleEnd. The timer ticks every 100 ms.
     */
    private fun triggerCountDown(remainingTime: Long, startedAlready: Boolean) {
        if (remainingTime <= 0) {
            return
        }
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        countDownTimer = object : CountDownTimer(remainingTime, 100L) {
            override fun onFinish() {
                if (!startedAlready) {
                    // This call stores a new end timer in countDownTimer, so the cancel() below
                    // acts on this finished timer object and not on the new one.
                    onFlashSaleStarted()
                }
                if (flashSaleTimingListener != null) {
                    if (startedAlready) {
                        flashSaleTimingListener?.onFlashSaleEnd()
                    }
                }
                countDownClock.setTime(0)
                cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished <= 0) return

                countDownClock.setTime(millisUntilFinished)
            }
        }
        countDownTimer?.start()
    }

    /**
     * Once detached, no timer callbacks reach the views or the listener; a timer starts again only
     * after another call to setupByFlashSaleProduct or onFlashSaleStarted.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        countDownTimer = null
        flashSaleTimingListener = null
    }

    /**
     * Setup view.
     */
    fun setupByFlashSaleProduct(
        flashSaleProduct: FlashSaleProduct,
        flashSaleTimingListener: FlashSaleTimingListener
    ) {
        this.flashSaleProduct = flashSaleProduct
        this.flashSaleTimingListener = flashSaleTimingListener
        // The product's isFlashSaleStarted flag decides the state, not a comparison with the
        // clock.
        if (flashSaleProduct.isFlashSaleStarted) {
            onFlashSaleStarted()
        } else {
            onFlashSaleNotYetStart()
        }
        currentPrice.text = flashSaleProduct.flashSalePrice
        marketPrice.text = flashSaleProduct.marketPrice
    }

    /**
     * A null product is ignored, and visibility is not changed, so a bar hidden in the started
     * state stays hidden.
     */
    fun updateProgressBar(flashSaleProduct: FlashSaleProduct?) {
        flashSaleProduct ?: return
        progressBar.setProgress(flashSaleProduct.saleProgressPercentage)
        progressBar.setText(flashSaleProduct.saleProgressInfo)
    }
}
