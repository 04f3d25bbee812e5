/*
 * Shows one flash-sale row: its holder inflates a layout with a two-column nested product grid and
 * a clock, and each bind reads the first sale entry to choose between counting down to the sale's
 * end or to its start. The holder keeps the bound model, the running timer and the countdown
 * listener; the delegate hands its listener to each holder at creation, before any bind. Detaching
 * from the window cancels the timer, and reattaching rebinds the kept model so the countdown
 * restarts from the current time. When a countdown finishes, the listener hears whether the sale
 * started or ended.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsFlashSaleNowBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnCountDownEventListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCountDownTimer
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowUiModel
import com.yahoo.mobile.client.android.ecshopping.util.FestivalUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class FlashSaleDSAdapterDelegate(
    private val countDownEventListener: OnCountDownEventListener?
) : AdapterDelegate<FlashSaleNowUiModel, FlashSaleDSAdapterDelegate.FlashSaleNowViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): FlashSaleNowViewHolder {
        return FlashSaleNowViewHolder(parent).apply {
            // The label picks the delegate's listener rather than the holder's field of the same
            // name.
            setOnCountDownEventListener(this@FlashSaleDSAdapterDelegate.countDownEventListener)
        }
    }

    override fun onBindViewHolder(holder: FlashSaleNowViewHolder, item: FlashSaleNowUiModel) {
        holder.bind(item)
    }

    class FlashSaleNowViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_listitem_deals_flash_sale_now,
                parent,
                false
            )
        ) {
        private val binding = ShpListitemDealsFlashSaleNowBinding.bind(itemView)

        /**
         * Three row types keyed by layout id; the products list given in bind decides which rows
         * appear.
         */
        private val delegationAdapter = DelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_flash_sale_now_more, FlashSaleNowMoreItemAdapterDelegate()
            )
            addAdapterDelegate(
                R.layout.shp_listitem_flash_sale_now_item, FlashSaleNowItemAdapterDelegate()
            )
            addAdapterDelegate(
                R.layout.shp_listitem_flash_sale_none_start_item,
                FlashSaleNotNowItemAdapterDelegate()
            )
        }

        private var countDownEventListener: OnCountDownEventListener? = null
        private var countDownTimer: ShpCountDownTimer? = null
        /**
         * Kept only so a reattached view can rebuild its timer; it is set only by binds with a
         * non-empty list.
         */
        private var boundModel: FlashSaleNowUiModel? = null

        init {
            // Without the detach cancel, an off-screen row's timer would keep ticking; the null
            // check on attach stops a second timer while one is already running.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    val model = boundModel
                    if (countDownTimer == null && model != null) {
                        bind(model)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
            })
            // Nested scrolling is off so the outer list does the scrolling for this inner grid.
            binding.rvFlashSaleNow.apply {
                layoutManager = GridLayoutManager(parent.context, 2, RecyclerView.VERTICAL, false)
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                adapter = delegationAdapter
                addItemDecoration(
                    ShpGridSpacingItemDecoration(
                        2,
                        ShpGridSpacing.withSpace(
                            pixelSize(R.dimen.shp_ds_listview_horizontal_spacing),
                            pixelSize(R.dimen.shp_ds_listview_item_inner_vertical_spacing)
                        ),
                        false
                    )
                )
            }
            // Runs once per holder, so a background chosen here stays until the holder is
            // recreated.
            applyTheme()
            config { setNestedRecyclerViews(listOf(binding.rvFlashSaleNow)) }
            eventHub {
                setClickableViews(binding.checkAllActivity)
            }
        }

        private fun applyTheme() {
            val flashSaleNowHeaderDecoratorBgUrl = FestivalUtils.getFlashSaleNowHeaderDecoratorBgUrl()
            // A null or blank URL hides the decorator with GONE, so it takes no space.
            if (flashSaleNowHeaderDecoratorBgUrl?.isNotBlank() == true) {
                binding.decoratorBg.load(flashSaleNowHeaderDecoratorBgUrl)
                binding.decoratorBg.visibility = View.VISIBLE
            } else {
                binding.decoratorBg.visibility = View.GONE
            }
        }

        fun bind(flashSaleNowUiModel: FlashSaleNowUiModel) {
            // An empty list changes nothing: the previous model and any running timer stay as they
            // were.
            if (flashSaleNowUiModel.flashSaleItemUiModels.isEmpty()) {
                return
            }
            boundModel = flashSaleNowUiModel
            // Only the first element is read, and it must be a FlashSaleNowActivityUiModel or
            // the cast throws.
            val data = flashSaleNowUiModel.flashSaleItemUiModels[0] as FlashSaleNowActivityUiModel
            val currentTime = System.currentTimeMillis()
            // A start time equal to now counts as already started.
            val isActivityStart = currentTime >= data.startTime

            // INVISIBLE rather than GONE, so hint and clock keep their space and the layout does
            // not shift between phases.
            binding.startSaleHint.visibility = if (isActivityStart) View.INVISIBLE else View.VISIBLE
            binding.clock.visibility = if (isActivityStart) View.VISIBLE else View.INVISIBLE

            binding.startSaleHint.text = String.format(
                binding.root.context.getString(R.string.shp_flash_sale_now_start_hint),
                data.startTimeText
            )
            // Counts down to the end of a running sale, or to the start of an upcoming one
            val timer = object : ShpCountDownTimer(
                if (isActivityStart) {
                    // One extra second past the end: if endTime is 30000 ms away, the timer runs
                    // for 31000 ms.
                    data.endTime + 1000L - currentTime
                } else {
                    // Upcoming sale: if startTime is 5000 ms away, the timer runs 5000 ms, ticking
                    // every 100 ms.
                    data.startTime - currentTime
                },
                100
            ) {

                override fun onFinish() {
                    binding.clock.setTime(0)
                    // The clock's visibility at finish marks which phase this timer counted:
                    // invisible means it counted to the start.
                    if (binding.clock.visibility == View.INVISIBLE) {
                        countDownEventListener?.onFlashSaleActivityStart()
                    } else {
                        countDownEventListener?.onFlashSaleActivityEnd()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Before the start only the hint shows, so ticks leave the hidden clock
                    // untouched.
                    if (binding.clock.visibility == View.VISIBLE) {
                        binding.clock.setTime(millisUntilFinished)
                    }
                }
            }
            // Cancelling first stops a rebind from leaving two timers writing to the same clock.
            countDownTimer?.cancel()
            countDownTimer = timer
            timer.start()

            delegationAdapter.setData(data.products)
        }

        /**
         * With a null listener, finish events are dropped; the delegate sets this right after
         * creating the holder.
         */
        fun setOnCountDownEventListener(countDownEventListener: OnCountDownEventListener?) {
            this.countDownEventListener = countDownEventListener
        }
    }
}
