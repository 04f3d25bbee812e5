/*
 * Binds a promotion's title, time range, description and theme colour into a list header row, plus
 * a countdown while the promotion has not started. bindViewHolder drives everything. It collects
 * the colour flow in the lifecycle scope copied from the parent, fills the text views, then picks
 * either a day count or a live clock from the time left before startTs. The countdown views and
 * the timer are kept in fields so later binds reuse them, and onDetachedFromWindow cancels the
 * running timer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.ui.CountDownClock
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCountDownTimer as CountDownTimer
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Common/Activity header
 */
class PromotionCommonHeaderViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_item_promotion_products_header)) {

    private val titleView: TextView = itemView.findViewById(R.id.promotion_info_title)
    private val durationView: TextView = itemView.findViewById(R.id.promotion_info_time)
    private val subTitle: TextView = itemView.findViewById(R.id.promotion_info_description)
    val expandView: View = itemView.findViewById(R.id.promotion_info_arrow)

    private val infoBannerView: ViewGroup = itemView.findViewById(R.id.promotion_info)

    private val countDownViewStub: ViewStub = itemView.findViewById(R.id.promotion_countdown_stub)
    private var countDownView: View? = null
    private var numOfDaysTextView: TextView? = null
    private var less24HCountDownClock: CountDownClock? = null
    private var dayCountDownClock: ViewGroup? = null
    private val timeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
    private var countDownTimer: CountDownTimer? = null

    init {
        // Copies the parent's lifecycle owner onto itemView so updateInfoBannerColor can reach a
        // lifecycleScope from the row itself; if the parent has none, the colour is never applied.
        itemView.setViewTreeLifecycleOwner(parent.findViewTreeLifecycleOwner())

        eventHub {
            setClickableViews(expandView)
        }
        // Runs on every global layout pass, and the layout may be null before the first measure;
        // getEllipsisCount(0) checks only the first line.
        subTitle.viewTreeObserver.addOnGlobalLayoutListener {
            subTitle.layout?.run {
                // If multi-line or ellipsized, shows the expand button; otherwise hides it.
                val newVisibility = if (lineCount > 1 || getEllipsisCount(0) > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (expandView.visibility != newVisibility) {
                    expandView.visibility = newVisibility
                }
            }
        }
    }

    private fun updateInfoBannerColor(themeColor: StateFlow<Int>) {
        // collectLatest repaints the banner on each emission, and the safe calls skip this
        // entirely when no lifecycle owner is set.
        itemView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            themeColor.collectLatest { color ->
                infoBannerView.setBackgroundColor(color)
            }
        }
    }

    fun bindViewHolder(detail: PromotionDetail, themeColor: StateFlow<Int>) {
        updateInfoBannerColor(themeColor)

        // With no title, both header lines become INVISIBLE, keeping their space. The method then
        // returns before touching the description, touch area or countdown.
        if (detail.title.isNullOrEmpty()) {
            titleView.visibility = View.INVISIBLE
            durationView.visibility = View.INVISIBLE
            return
        } else {
            titleView.text = detail.title
            titleView.visibility = View.VISIBLE

            val startTs = detail.startTs
            val endTs = detail.endTs
            if (startTs != null && endTs != null) {
                val start = timeFormat.format(startTs)
                val end = timeFormat.format(endTs)
                durationView.text = string(R.string.shp_promotion_time_duration, start, end)
                durationView.visibility = View.VISIBLE
            }
        }

        val description = detail.description
        if (!description.isNullOrEmpty()) {
            // Only CRLF pairs become spaces, so "A", CRLF, "B" reads "A B", while a bare line feed
            // still breaks the line.
            subTitle.text = description.replace("\r\n".toRegex(), " ")
        }

        ViewUtils.expandTouchArea(expandView)
        // show countDownViewStub
        if (!detail.isStarted()) {
            // ViewStub.inflate may only run once, so the stub is inflated on the first unstarted
            // bind and its three child views are cached for later binds.
            if (countDownView == null) {
                countDownView = countDownViewStub.inflate()
                countDownView?.let {
                    less24HCountDownClock = it.findViewById(R.id.mip_countdown_clock)
                    dayCountDownClock = it.findViewById(R.id.mip_countdown_day)
                    numOfDaysTextView = it.findViewById(R.id.mip_nums_days)
                }
            }

            val left = detail.startTs!!.time - System.currentTimeMillis()
            // The check is strictly more than one day, so exactly 86,400,000 ms left falls through
            // to the live clock.
            if (left > TimeUnit.DAYS.toMillis(1)) {
                // > 1 day, show day clock
                less24HCountDownClock?.visibility = View.GONE
                dayCountDownClock?.visibility = View.VISIBLE

                // toDays truncates, so 2.5 days left shows "2".
                val days = TimeUnit.MILLISECONDS.toDays(left)

                numOfDaysTextView?.text = days.toString()
            } else {
                // < 1 day, show 24H clock
                less24HCountDownClock?.visibility = View.VISIBLE
                dayCountDownClock?.visibility = View.GONE

                // Any earlier timer is cancelled first so two timers never drive the same clock
                // after a rebind.
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }

                // Built with the time left and a 1000 ms interval. onTick passes the remaining
                // milliseconds to the clock, and onFinish pins it to zero.
                countDownTimer = object : CountDownTimer(left, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        less24HCountDownClock?.setTime(millisUntilFinished)
                    }

                    override fun onFinish() {
                        less24HCountDownClock?.setTime(0)
                    }
                }

                countDownTimer?.start()
            }
        } else {
            // Once the promotion has started, an inflated countdown is hidden; if the stub was
            // never inflated, there is nothing to hide.
            countDownView?.visibility = View.GONE
        }
    }

    /**
     * Stops the live countdown; nothing in the holder calls this itself.
     */
    fun onDetachedFromWindow() {
        countDownTimer?.cancel()
    }

    val subTitleView: TextView
        get() = subTitle
}
