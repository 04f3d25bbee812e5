/*
 * Shows a landing-page module holding the current flash sale's products in a horizontal list, with
 * a countdown to the next sale. The delegate's onBindViewHolder only stores the sale list on
 * FlashSalesViewHolder. Drawing happens when the holder attaches: bindData sets the title, picks
 * either the opening hint or the countdown clock, starts a FlashSaleCountDownTimer, and passes the
 * products and next sale to FlashSalesAdapter. The delegate keeps the one attached holder and
 * saves its horizontal scroll position on detach, restoring it on attach and resetting it on
 * refresh. Clicks and the countdown's end all go to one CmsFlashSalesEventListener.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import com.yahoo.mobile.client.android.ecauction.models.internal.CmsFlashSaleUIModule
import com.yahoo.mobile.client.android.ecauction.ui.AucCountDownClock
import com.yahoo.mobile.client.android.ecauction.ui.AucRoundedRectProgressBar
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.extension.getHorizontalScrollPosition
import com.yahoo.mobile.client.android.ecauction.util.extension.setHorizontalScrollPosition
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

import java.lang.ref.WeakReference
import java.util.Locale

import org.threeten.bp.Duration
import org.threeten.bp.Instant

@StabilityInferred(parameters = 0)
class LandingPageCmsFlashSalesDelegate(
    private val flashSalesEventListener: CmsFlashSalesEventListener,
) : LandingPageAdapterDelegate<CmsFlashSaleUIModule> {

    /**
     * Set on attach and cleared on detach, so onDataRefreshing only touches a holder that is
     * currently attached.
     */
    private var viewHolder: FlashSalesViewHolder? = null
    /**
     * Pair returned by getHorizontalScrollPosition and passed back to setHorizontalScrollPosition;
     * (0, 0) is the value onDataRefreshing resets to.
     */
    private var scrollPosition = Pair(0, 0)

    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.auc_landing_page_cms_flash_sales, parent, false)
        return FlashSalesViewHolder(view, flashSalesEventListener)
    }

    /**
     * Resets the saved position so refreshed data starts from the reset value, and applies it at
     * once if a holder is attached.
     */
    override fun onDataRefreshing() {
        scrollPosition = Pair(0, 0)
        viewHolder?.recyclerView?.setHorizontalScrollPosition(scrollPosition)
    }

    /**
     * The holder binds its data first, which calls notifyDataSetChanged, and only then is the
     * saved scroll position applied to the list.
     */
    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
        viewHolder = (holder as? FlashSalesViewHolder)?.also {
            it.onViewAttachedToWindow()
            it.recyclerView.setHorizontalScrollPosition(scrollPosition)
        }
    }

    /**
     * Uses the stored viewHolder rather than the holder argument. If nothing was stored, the saved
     * position is left as it was. The position is read before the timer is cancelled.
     */
    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
        viewHolder?.also {
            scrollPosition = it.recyclerView.getHorizontalScrollPosition(
                R.dimen.common_space_16,
                R.dimen.common_space_4,
            )
            it.onViewDetachedFromWindow()
        }
        viewHolder = null
    }

    /**
     * An empty list returns early, so the holder keeps its previous sales and bindData, which
     * reads sales[0], is never reached with an empty list.
     */
    override fun onBindViewHolder(item: CmsFlashSaleUIModule, holder: RecyclerView.ViewHolder) {
        item.dataModel.takeIf { it.isNotEmpty() } ?: return
        (holder as? FlashSalesViewHolder)?.sales = item.dataModel
    }

    @StabilityInferred(parameters = 0)
    class FlashSalesViewHolder(view: View, val listener: CmsFlashSalesEventListener) :
        LandingPageViewHolder(view) {

        /**
         * A holder has at most one timer. It is replaced on each bind and cancelled on detach.
         */
        private var countDownTimer: CountDownTimer? = null

        private val flashSalesAdapter = FlashSalesAdapter(listener = listener)

        private val titleTv: TextView
        private val saleOpeningHintTv: TextView
        private val countDownClock: AucCountDownClock
        val recyclerView: RecyclerView

        /**
         * Written by the delegate's onBindViewHolder and read only when the view attaches.
         */
        var sales: List<FlashSale> = emptyList()

        init {
            titleTv = view.findViewById(R.id.tv_flash_sales_title_and_desc)
            saleOpeningHintTv = view.findViewById(R.id.tv_flash_sale_opening_hint)
            countDownClock = view.findViewById(R.id.count_down_clock)

            recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
                layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
                addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(view.context))
                adapter = flashSalesAdapter
            }

            // The safe calls skip the click wiring when the layout has no such view.
            view.findViewById<TextView>(R.id.tv_view_all)
                ?.getThrottle()
                ?.setOnClickListener {
                    listener.onViewAllFlashSalesClicked()
                }

            // Clock styling is applied once, when the holder is created.
            countDownClock.hideMillis()
            countDownClock.setSemiColonColor(ContextCompat.getColor(
                view.context,
                com.yahoo.mobile.client.android.libs.yapps.R.color.black,
            ))
            countDownClock.setBoardColor(ContextCompat.getColor(
                view.context,
                com.yahoo.mobile.client.android.libs.yapps.R.color.black,
            ))
        }

        /**
         * Element 0 is treated as the current sale and element 1, if present, as the upcoming one;
         * any later elements are ignored. Example: now = 1000 s, current starts at 900, upcoming
         * at 4600, so the hint is hidden, the clock shown, and the timer runs 3,600,000 ms. If now
         * were 800, the hint would show the current sale's start as HH:mm and the clock would be
         * hidden.
         */
        private fun bindData(sales: List<FlashSale>) {
            val current = sales[0]
            val upcoming = sales.getOrNull(1)

            val originalTitleAndDesc = current.eventTitle.title to current.eventTitle.subtitle
            val (title, desc) = originalTitleAndDesc
            titleTv.text = String.format(
                Locale.TAIWAN,
                TITLE_PATTERN,
                title,
                desc,
            )
            val now = Instant.now()

            // Compared in whole epoch seconds.
            val isCountDownStarted = now.epochSecond >= current.startedEpochSeconds
            saleOpeningHintTv.visibility = if (isCountDownStarted) View.GONE else View.VISIBLE
            countDownClock.visibility = if (isCountDownStarted && upcoming != null) View.VISIBLE else View.GONE

            // With a started sale and no upcoming one, both the hint and the clock are hidden, yet
            // the hint text is still set here.
            if (!isCountDownStarted || upcoming == null) {
                // 沒有倒數，直接顯示開始時間
                val startTimeFormatted = ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(
                    current.startedEpochSeconds,
                    "HH:mm",
                )

                saleOpeningHintTv.text = itemView.context.getString(
                    R.string.auc_flash_sale_opening_hint_pattern,
                    startTimeFormatted,
                )
            } else {
                // 開始倒數計時
                val next = Duration.ofSeconds(upcoming.startedEpochSeconds - now.epochSecond)
                // Cancelling first stops repeated attaches from leaving two timers driving the
                // same clock.
                countDownTimer?.cancel()
                countDownTimer = FlashSaleCountDownTimer(
                    timeLeftInMillis = next.toMillis(),
                    countDownClock,
                    listener,
                ).also {
                    it.start()
                }
            }
            // The products always come from the current sale. A non-null upcoming sale makes the
            // adapter add a trailing tile.
            flashSalesAdapter.updateData(current.products, upcoming)
        }

        /**
         * Runs on every attach, so visibility is worked out again against the current time and a
         * fresh timer starts.
         */
        fun onViewAttachedToWindow() {
            if (sales.isNotEmpty()) {
                bindData(sales)
            }
        }

        /**
         * Stops ticks and onFinish while the view is off screen. The next attach starts a new
         * timer.
         */
        fun onViewDetachedFromWindow() {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        interface OnCountDownEventListener {
            fun onFlashSaleEventEnded()
        }
    }

    /**
     * Ticks once per second until the next sale starts. A zero or negative duration, when that
     * start has already passed, makes CountDownTimer call onFinish right away.
     */
    @StabilityInferred(parameters = 0)
    class FlashSaleCountDownTimer(
        timeLeftInMillis: Long,
        countDownClock: AucCountDownClock,
        listener: CmsFlashSalesEventListener,
    ) : CountDownTimer(
        timeLeftInMillis,
        Duration.ofSeconds(1).toMillis(),
    ) {

        /**
         * Weak references keep a pending timer from holding the clock view or listener in memory.
         * Once they are collected, ticks and the finish callback do nothing.
         */
        private val countDownClockWeakRef: WeakReference<AucCountDownClock?> =
            WeakReference(countDownClock)
        private val listenerWeakRef: WeakReference<CmsFlashSalesEventListener?> =
            WeakReference(listener)

        /**
         * Ticks are skipped while the clock is not visible.
         */
        override fun onTick(millisUntilFinished: Long) {
            // 只在可見時更新顯示的時間
            countDownClockWeakRef.get().takeIf { it?.isVisible == true }?.setTime(millisUntilFinished)
        }

        /**
         * Sets the clock to zero whether or not it is visible, then reports the end to the
         * listener.
         */
        override fun onFinish() {
            countDownClockWeakRef.get()?.setTime(0)
            listenerWeakRef.get()?.onFlashSaleEventEnded()
        }
    }

    @StabilityInferred(parameters = 0)
    class FlashSaleItemViewHolder(view: View, val listener: CmsFlashSalesEventListener) :
        RecyclerView.ViewHolder(view) {

        private val imageIv: ECSuperImageView = view.findViewById(R.id.iv_image)
        private val iconMetroExpressIv: ECSuperImageView = view.findViewById(R.id.iv_metro_express_icon)
        private val flashSalePrice: TextView = view.findViewById(R.id.tv_flash_sale_price)
        private val originalPrice: TextView = view.findViewById(R.id.tv_original_price)
        private val progressBar: AucRoundedRectProgressBar = view.findViewById(R.id.sell_state_progress_bar)

        /**
         * Assigned in bind. The click handler reads it and bindingAdapterPosition when the click
         * happens, so they reflect the latest bind.
         */
        lateinit var product: FlashSaleProduct

        init {
            // The click listener is set again on each attach; setOnClickListener replaces the
            // earlier one.
            view.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        view.getThrottle().setOnClickListener {
                            listener.onFlashSaleProductClicked(product, bindingAdapterPosition)
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                },
            )
        }

        fun bind(product: FlashSaleProduct) {
            this.product = product

            imageIv.load(product.imageUrl)

            // The icon is hidden in the else branch because recycled holders may still show it
            // from an earlier product.
            if (product.isMetroExpressItem) {
                iconMetroExpressIv.visibility = View.VISIBLE
                iconMetroExpressIv.loadResource(R.drawable.auc_vt_ic_metro_express_round_corner)
            } else {
                iconMetroExpressIv.visibility = View.GONE
            }

            flashSalePrice.text = product.salePrice.price()
            originalPrice.text = product.price.price()
            // The bar shows the selling ratio together with the product's percentage text.
            progressBar.setProgress(product.sellingRatio)
            progressBar.setText(product.percentageInfo(progressBar.context))
        }
    }

    /**
     * Trailing tile that relabels the shared see-all layout with the next-sale text and reports
     * clicks as onViewNextFlashSaleClicked.
     */
    @StabilityInferred(parameters = 0)
    class FlashSaleViewAllItemViewHolder(val view: View, val listener: CmsFlashSalesEventListener) :
        RecyclerView.ViewHolder(view),
        View.OnAttachStateChangeListener {

        init {
            view.findViewById<TextView>(R.id.see_all).setText(R.string.auc_flash_sale_next_sale)
            view.addOnAttachStateChangeListener(this)
        }

        override fun onViewAttachedToWindow(v: View) {
            v.getThrottle().setOnClickListener {
                listener.onViewNextFlashSaleClicked()
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }

    @StabilityInferred(parameters = 0)
    class FlashSalesAdapter(
        private var data: List<FlashSaleProduct> = emptyList(),
        private val listener: CmsFlashSalesEventListener,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val VIEW_TYPE_ITEM = 0
            private const val VIEW_TYPE_VIEW_ALL = 1
        }

        private var nextFlashSale: FlashSale? = null

        /**
         * One extra slot is added for the next-sale tile. Example: 5 products and a next sale give
         * 6 items.
         */
        override fun getItemCount(): Int {
            return if (nextFlashSale == null) {
                data.size
            } else {
                data.size + 1
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                // Only the last slot becomes the tile. With 6 items that is position 5, so
                // positions 0 to 4 map directly to data.
                nextFlashSale != null && position == itemCount - 1 -> VIEW_TYPE_VIEW_ALL
                else -> VIEW_TYPE_ITEM
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            // The tile needs no binding. Item holders only occupy positions below data.size, so
            // data[position] stays within range.
            when (holder) {
                is FlashSaleItemViewHolder -> holder.bind(data[position])
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            return if (viewType == VIEW_TYPE_ITEM) {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.auc_landing_page_flash_sales_item, parent, false)
                FlashSaleItemViewHolder(itemView, listener)
            } else {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.auc_recycler_view_see_all, parent, false)
                FlashSaleViewAllItemViewHolder(itemView, listener)
            }
        }

        /**
         * Both fields are replaced together and the whole list is redrawn, because the item count
         * depends on both.
         */
        fun updateData(data: List<FlashSaleProduct>, nextFlashSale: FlashSale?) {
            this.data = data
            this.nextFlashSale = nextFlashSale
            notifyDataSetChanged()
        }
    }

    /**
     * A single object receives product clicks, both view-all actions and the countdown end. The
     * delegate passes it to the holder, the adapter and the timer.
     */
    interface CmsFlashSalesEventListener : FlashSalesViewHolder.OnCountDownEventListener {
        fun onFlashSaleProductClicked(product: FlashSaleProduct, position: Int)
        fun onViewAllFlashSalesClicked()
        fun onViewNextFlashSaleClicked()
    }

    companion object {
        /**
         * Joins the event title and subtitle with one space.
         */
        private const val TITLE_PATTERN = "%s %s"
    }
}
