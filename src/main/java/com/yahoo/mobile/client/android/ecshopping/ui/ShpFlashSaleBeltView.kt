/*
 * Shows a flash-sale belt for one product: a countdown clock, a timing hint, a sold-progress bar
 * and the flash and market prices. setupByFlashSaleProduct must run first, because it stores the
 * lateinit product that the other methods read. Before the sale starts, the view counts down to
 * the start time. When that timer finishes, onFlashSaleStarted switches to counting down to the
 * end time. The field countDownTimer holds at most one live timer: each new countdown cancels the
 * old one, and detaching from the window cancels it too.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperRoundRectProgressBar
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ShpFlashSaleBeltView : ShpGradientTitleBar {

    /**
     * Holds the only running countdown. It is null when nothing is counting, when the time left
     * was zero or less, or after the view was detached.
     */
    private var countDownTimer: ShpCountDownTimer? = null;
    private lateinit var flashSaleProduct: ShpFlashSaleProduct
    /**
     * Set by setupByFlashSaleProduct and cleared on detach, so callbacks stop once the view leaves
     * the window.
     */
    internal var flashSaleTimingListener: FlashSaleTimingListener? = null

    internal lateinit var countDownClock: ShpCountDownClock
    private lateinit var timingDuration: TextView
    private lateinit var timingHint: TextView
    private lateinit var progressBar: ECSuperRoundRectProgressBar
    private lateinit var marketPrice: TextView
    private lateinit var currentPrice: TextView


    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateView()
    }

    /**
     * 給予訂於閃購開始時間的商品，依據開始時間的顯示文字
     */
    private fun getStartTimeHint(flashSaleStartTimeMs: Long): String {
        val today = Calendar.getInstance()
        val startTime = Calendar.getInstance().apply { timeInMillis = flashSaleStartTimeMs }
        // Compares against the device's current day. A start at 20:00 today therefore gets the
        // plain time hint, such as "20:00".
        val isToday = today.sameDate(startTime)

        // Tomorrow is found with Calendar.add, so it also works across a month or year end, e.g.
        // from Dec 31 to Jan 1.
        val tomorrow = Calendar.getInstance().apply { this.add(Calendar.DATE, 1) }
        val isTomorrow = tomorrow.sameDate(startTime)

        val formatTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(flashSaleStartTimeMs))

        return when {
            isToday -> {
                string(R.string.shp_flash_sale_product_timing_hint, formatTime)
            }
            isTomorrow -> {
                string(R.string.shp_flash_sale_product_timing_hint_tomorrow, formatTime)
            }
            else -> {
                // Starts beyond tomorrow, or already on a past day, also show the full date.
                val formatTimeWithDate = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(flashSaleStartTimeMs))
                string(R.string.shp_flash_sale_product_timing_hint_with_date, formatTimeWithDate)
            }
        }
    }

    private fun inflateView() {
        View.inflate(context, R.layout.shp_fragment_ecproduct_item_belt_flashsale, this)
        countDownClock = findViewById(R.id.productitem_flashsale_countdown)
        timingDuration = findViewById(R.id.productitem_flashsale_duration)
        timingHint = findViewById(R.id.productitem_flashsale_timing_hint)
        progressBar = findViewById(R.id.productitem_flashsale_progressbar)
        marketPrice = findViewById(R.id.productitem_fs_market_price)
        currentPrice = findViewById(R.id.productitem_fs_current_price)
    }

    private fun onFlashSaleNotYetStart() {
        // The bar is GONE here, freeing its space, but INVISIBLE in the started state when
        // progress is hidden, so it keeps its space there.
        progressBar.visibility = View.GONE
        timingHint.visibility = View.VISIBLE
        timingDuration.text = string(R.string.shp_flash_sale_product_time_to_start)

        // 設定閃購尚未開始的文字說明
        flashSaleProduct.flashSaleStartTimeMillis?.let {
            timingHint.text = getStartTimeHint(it.toLong())
            // 取得距離閃購開始時間之倒數時間(ms)
            val timeLeftToStart = it.toLong() - System.currentTimeMillis()
            // Clamps to zero. A start 5,000 ms ahead gives 5000, while a start already past gives
            // 0, which shows 0 and starts no timer.
            val countDownTime = if (timeLeftToStart > 0L) it.toLong() - System.currentTimeMillis() else 0L
            countDownClock.setTime(countDownTime)
            triggerCountDown(countDownTime, false)
        }
    }

    /**
     * Also called from the pre-start timer's onFinish, so it must leave a fresh end countdown and
     * tell the listener that the sale started.
     */
    internal fun onFlashSaleStarted() {
        val timeLeftToEnd = flashSaleProduct.flashSaleEndTimeMillis?.let {
            // A missing or past end time becomes 0, so triggerCountDown starts no timer and
            // onFlashSaleEnd is never fired from here.
            if (it.toLong() - System.currentTimeMillis() > 0L) it.toLong() - System.currentTimeMillis() else 0L
        } ?: 0L

        if (flashSaleProduct.isSaleProgressShown) {
            progressBar.visibility = View.VISIBLE
            progressBar.setProgress(flashSaleProduct.saleProgressPercentage)
            progressBar.text = flashSaleProduct.saleProgressInfo
        } else {
            progressBar.visibility = View.INVISIBLE
        }

        timingDuration.text = string(R.string.shp_flash_sale_product_time_to_end)
        timingHint.visibility = View.GONE
        countDownClock.setTime(timeLeftToEnd)
        triggerCountDown(timeLeftToEnd, true)

        //重新開啟view的時後若假設該商品非結束狀態，則重新設定 ALLOW_ADD_TO_CART
        if (!flashSaleProduct.isFlashSaleEnd()) {
            flashSaleProduct.actionViewState = ShpFlashSaleProduct.ActionViewState.ALLOW_ADD_TO_CART
        }

        flashSaleTimingListener?.onFlashSaleStart()
    }

    /**
     * Same day means equal year and day-of-year; month and time of day are ignored.
     */
    private fun Calendar.sameDate(other: Calendar): Boolean {
        return get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
    }

    private fun triggerCountDown(startTime: Long, isStarted: Boolean) {
        // Cancelling first keeps two timers from driving the same clock and listener.
        countDownTimer?.cancel()
        countDownTimer = null
        // Nothing to count down when no time is left
        if (startTime <= 0) {
            return
        }
        countDownTimer = object : ShpCountDownTimer(startTime, 100) {
            override fun onFinish() {
                // A finished pre-start countdown calls onFlashSaleStarted, which replaces
                // countDownTimer with an end countdown and fires onFlashSaleStart itself.
                if (!isStarted) {
                    onFlashSaleStarted()
                }
                // takeIf lets only the end countdown reach the listener here, which avoids a
                // second onFlashSaleStart.
                flashSaleTimingListener?.takeIf { isStarted }?.let {
                    if (isStarted) {
                        it.onFlashSaleEnd()
                    } else {
                        it.onFlashSaleStart()
                    }
                }
                countDownClock.setTime(0)
                cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Non-positive remaining times are skipped; onFinish sets the clock to zero
                // instead.
                if (millisUntilFinished > 0) {
                    countDownClock.setTime(millisUntilFinished)
                }
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 當view不需要現實時，移除timer之後，避免不必要call onFlashSaleStart /onFlashSaleEnd
        countDownTimer?.cancel()
        countDownTimer = null

        flashSaleTimingListener = null
    }

    /**
     * Picks the phase from the product's own started check, then fills in prices, which do not
     * depend on the phase.
     */
    fun setupByFlashSaleProduct(flashSaleProduct: ShpFlashSaleProduct, flashSaleTimingListener: FlashSaleTimingListener) {
        this.flashSaleProduct = flashSaleProduct
        this.flashSaleTimingListener = flashSaleTimingListener

        if (flashSaleProduct.isFlashSaleStarted()) {
            onFlashSaleStarted()
        } else {
            onFlashSaleNotYetStart()
        }

        currentPrice.text = flashSaleProduct.getFlashSalePrice()
        marketPrice.text = flashSaleProduct.marketPrice
    }

    /**
     * 更新進度條
     */
    fun updateProgressBar(flashSaleProduct: ShpFlashSaleProduct?) {
        // A null product leaves the bar unchanged. Visibility is not touched, so a bar hidden by
        // onFlashSaleStarted stays hidden.
        if (flashSaleProduct == null) {
            return
        }
        progressBar.setProgress(flashSaleProduct.saleProgressPercentage)
        progressBar.text = flashSaleProduct.saleProgressInfo
    }

    /**
     * Receives phase changes. The start event comes from onFlashSaleStarted, and the end event
     * comes only from the end countdown's onFinish.
     */
    interface FlashSaleTimingListener {

        fun onFlashSaleStart()
        fun onFlashSaleEnd()
    }
}
