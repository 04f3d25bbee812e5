/*
 * Hosts an endlessly scrolling image carousel on an InfiniteRVPager that wraps a list of banner
 * url/link pairs. Init wraps a new BannerAdapter in RVInfiniteAdapter, reads the indicator's
 * selected colour with a library colour as fallback, and hooks the pager into the parent's swipe
 * handling. setBannerConfigs reaches through that wrapper to replace the inner list, then sets up
 * the indicator, moves to position 1 and starts the carousel animation. setDimensionRatio rewrites
 * the pager's aspect-ratio constraint.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewBoothBannerBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyParentSwipeGesture
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

@StabilityInferred(parameters = 0)
class BoothBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.boothBannerStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The two-argument view-binding inflate attaches the layout's views directly to this
     * ConstraintLayout.
     */
    private val binding: EcsuperViewBoothBannerBinding = EcsuperViewBoothBannerBinding.inflate(LayoutInflater.from(context), this)

    val vpBanner: InfiniteRVPager get() = binding.vpBanner

    init {
        // Lets child content draw outside this view's bounds instead of being clipped.
        this.clipChildren = false
        vpBanner.apply {
            setAdapter(InfiniteRVPager.RVInfiniteAdapter(BannerAdapter()))
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoothBanner, defStyleAttr, R.style.Widget_ECSuper_BoothBanner)

        vpBanner.indicatorSelectColor = typedArray.getColor(R.styleable.BoothBanner_pager_indicator_select_color, color(R.color.ecsuper_pager_indicator_select_color))
        typedArray.recycle()
        vpBanner.applyParentSwipeGesture()
    }

    fun setBannerConfigs(banners: List<BannerConfig>) {
        vpBanner.apply {
            // Converts 18 dp to pixels and negates it, moving the indicator in the negative y
            // direction.
            indicatorYOffset = -18.dpInt

            isSelectionIndicatorEnabled = true
            isIndicatorMaskEnabled = false
            (adapter as? InfiniteRVPager.RVInfiniteAdapter<*>)?.innerAdapter?.let {
                (it as? BannerAdapter)?.setBannerConfigs(banners)
            }
            // Runs after the list swap, so the jump and the carousel animation apply to the new
            // banners.
            scrollToPosition(1)
            setCarouselAnimation()
        }
    }

    fun setDimensionRatio(ratio: String) {
        // clone copies the current constraints of this layout's children, so applyTo changes only
        // the pager's ratio. The ratio uses ConstraintLayout's format, such as "16:9".
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.setDimensionRatio(vpBanner.id, ratio)
        constraintSet.applyTo(this)
    }

    @StabilityInferred(parameters = 1)
    data class BannerConfig(
        val url: String,
        val link: String
    )

    @StabilityInferred(parameters = 0)
    internal class BannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MutableList<BannerConfig> by DefaultDataSet() {

        class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                // Registers the whole item view with eventHub as its clickable view.
                eventHub {
                    setClickableViews(itemView)
                }
            }
            /**
             * Loads the image only when the item view is an ECSuperImageView; otherwise nothing is
             * shown.
             */
            fun setBanner(bannerConfig: BannerConfig) {
                (itemView as? ECSuperImageView)?.load(bannerConfig.url)
            }
        }

        override fun getItemCount() = this.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? BannerViewHolder)?.let {
                val banner = this[position]
                it.setBanner(banner)
                // Attaches the bound position and config to the holder, alongside the image.
                holder.setData(position, banner)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BannerViewHolder(R.layout.ecsuper_item_booth_banner.inflate(parent))
        }

        fun setBannerConfigs(bannerConfigs: List<BannerConfig>) {
            // The whole list is replaced, and because no diff is computed, every item is rebound.
            // An empty list leaves getItemCount at 0.
            clear()
            addAll(bannerConfigs)
            notifyDataSetChanged()
        }
    }
}
