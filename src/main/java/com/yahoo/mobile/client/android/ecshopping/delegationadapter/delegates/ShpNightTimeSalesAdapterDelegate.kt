/*
 * Turns a night-time sales model into a RecyclerView row with a banner image, a Compose carousel
 * of promotions and a live countdown clock. onCreateViewHolder inflates the row and gives each
 * holder the parent's view-tree lifecycle owner and one shared event listener. The generic
 * onBindViewHolder casts its arguments and forwards to the typed overload, which calls bind. Every
 * bind cancels the holder's earlier countdown job before it starts a new one.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemNightTimeSalesBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.nighttime.composables.OnNightTimeSalesEventListener
import com.yahoo.mobile.client.android.ecshopping.ui.nighttime.composables.ShpNightTimeSalesCarouselModuleCard
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.tickerFlow
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ShpNightTimeSalesAdapterDelegate(
    private val onClickMoreListener: (String) -> Unit,
    private val onClickItemListener: (ShpNightTimeSalesUiModel.PromotionInfo) -> Unit,
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: ShpUiModel<*>,
    ) {
        // These unchecked casts throw ClassCastException if this delegate gets a holder or model
        // of another type, so the adapter must route only night-time sales models here.
        onBindViewHolder(holder as NightTimeSalesViewHolder, model as ShpNightTimeSalesUiModel)
    }

    /**
     * findViewTreeLifecycleOwner can return null, and in that case the holder never runs a
     * countdown.
     */
    override fun onCreateViewHolder(parent: ViewGroup): NightTimeSalesViewHolder {
        return NightTimeSalesViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_listitem_night_time_sales,
                parent,
                false
            ),
            parent.findViewTreeLifecycleOwner(),
            onNightTimeSalesEventListener,
        )
    }

    /**
     * Every holder shares this one listener. The "more" and "banner_more" keys let the same
     * onClickMoreListener callback tell the two entry points apart. Item clicks are passed through
     * unchanged.
     */
    private val onNightTimeSalesEventListener: OnNightTimeSalesEventListener =
        object : OnNightTimeSalesEventListener {
            override fun onClickMore() {
                onClickMoreListener("more")
            }

            override fun onClickBanner() {
                onClickMoreListener("banner_more")
            }

            override fun onClickItem(item: ShpNightTimeSalesUiModel.PromotionInfo) {
                onClickItemListener(item)
            }
        }

    /**
     * Bind view holder
     */
    fun onBindViewHolder(
        holder: NightTimeSalesViewHolder,
        item: ShpNightTimeSalesUiModel,
    ) {
        holder.bind(item)
    }

    inner class NightTimeSalesViewHolder(
        itemView: View,
        private val lifecycleOwner: LifecycleOwner?,
        private val onNightTimeSalesEventListener: OnNightTimeSalesEventListener,
    ) : RecyclerView.ViewHolder(itemView) {
        private val binding: ShpListitemNightTimeSalesBinding = ShpListitemNightTimeSalesBinding.bind(itemView)

        /**
         * Holds the ticker coroutine for the model that is bound now. It is cancelled on rebind so
         * that a recycled holder stops counting toward an earlier model's end time.
         */
        private var countDownJob: Job? = null

        /**
         * Bind items to the view holder
         */
        fun bind(uiModel: ShpNightTimeSalesUiModel) {
            binding.banner.load(uiModel.banner) {
                // fall back to the bundled banner when loading fails
                listener(onError = { _, _ ->
                    binding.banner.load(R.raw.shp_night_time_sales_banner)
                })
            }

            // Each bind replaces the composition content with the new model's promotions.
            binding.composeView.setContent {
                ShpTheme {
                    ShpNightTimeSalesCarouselModuleCard(
                        uiModel.promotionInfo,
                        onNightTimeSalesEventListener,
                    )
                }
            }

            // The click listeners are set again on every bind, and each call replaces the listener
            // set before.
            binding.checkAllActivity.throttle.setOnClickListener {
                onNightTimeSalesEventListener.onClickMore()
            }

            binding.banner.throttle.setOnClickListener {
                onNightTimeSalesEventListener.onClickBanner()
            }

            // update countdown every second
            countDownJob?.cancel()
            // The job runs in the owner's lifecycleScope, so it stops when that lifecycle is
            // destroyed. When there is no owner, the job stays null and the clock is not updated.
            countDownJob = lifecycleOwner?.lifecycleScope?.launch {
                tickerFlow(1000L).collect {
                    val now = ECSuperInstant.now()
                    val endTime = ECSuperInstant.ofEpochMilli(uiModel.endTime.time)
                    // When now passes the end time, the job cancels itself and the clock keeps its
                    // last value. Otherwise, for example, an end time of 10,000 ms and a current
                    // time of 7,400 ms give setTime(3,600).
                    if (now.isAfter(endTime)) {
                        // stop the ticker
                        countDownJob?.cancel()
                    } else {
                        // remaining time plus one second
                        binding.clock.setTime(endTime.toEpochMilli() + 1000L - now.toEpochMilli())
                    }
                }
            }
        }
    }
}
