/*
 * Renders a landing-page CMS banner module as an endless, swipeable carousel of banner images. The
 * delegate creates one CmsViewHolder per module. That holder owns a pager whose adapter wraps a
 * CmsAdapter, and each bind passes the module's table list to that inner ListAdapter through
 * updateCmsData. CmsAdapter creates a BannerViewHolder per banner, which stores its item with
 * setData and loads the image. A tap on a banner reads the stored item back and sends the view,
 * item and adapter position to the listener given to the delegate, so one listener serves every
 * banner holder.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucDiscoveryStreamCmsBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageCarouselBannerItemBinding
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem
import com.yahoo.mobile.client.android.ecauction.models.internal.CmsBannerUIModule
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class LandingPageCmsBannerDelegate(
    private val onCmsBannerItemClickListener: OnCmsBannerItemClickListener,
) : AucLandingPageAdapter.LandingPageAdapterDelegate<CmsBannerUIModule> {

    /**
     * Binding pushes the module's banner list into the holder's carousel; a holder of any other
     * type is skipped, because the safe cast yields null.
     */
    override fun onBindViewHolder(
        item: CmsBannerUIModule,
        holder: RecyclerView.ViewHolder,
    ) {
        (holder as? CmsViewHolder)?.updateCmsData(item.dataModel.table)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CmsViewHolder {
        return CmsViewHolder(parent, onCmsBannerItemClickListener)
    }

    /**
     * The delegate keeps no state of its own for this module, so refresh, attach and detach need
     * no work.
     */
    override fun onDataRefreshing() {}

    override fun onViewAttachedToWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {}

    override fun onViewDetachedFromWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {}

    /**
     * Inner list adapter of the carousel; when the listener is null, banner taps do nothing.
     */
    private class CmsAdapter(
        private val onCmsBannerItemClickListener: OnCmsBannerItemClickListener?,
    ) :
        ListAdapter<ECCmsDiscoveryStreamBannerItem, BannerViewHolder>(DiffCallback()) {

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            holder.bindTo(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            return BannerViewHolder(parent, onCmsBannerItemClickListener)
        }
    }

    /**
     * Because areContentsTheSame always returns false, every item DiffUtil pairs as the same is
     * still reported as changed and rebound, so resubmitting an equal list reloads each image.
     */
    private class DiffCallback : DiffUtil.ItemCallback<ECCmsDiscoveryStreamBannerItem>() {

        override fun areContentsTheSame(
            oldItem: ECCmsDiscoveryStreamBannerItem,
            newItem: ECCmsDiscoveryStreamBannerItem,
        ): Boolean {
            return false
        }

        override fun areItemsTheSame(
            oldItem: ECCmsDiscoveryStreamBannerItem,
            newItem: ECCmsDiscoveryStreamBannerItem,
        ): Boolean {
            // Identity is full equality of the banner item, so a banner whose fields change counts
            // as a removal plus an insertion rather than a move.
            return oldItem == newItem
        }
    }

    class BannerViewHolder private constructor(
        private val binding: AucLandingPageCarouselBannerItemBinding,
        private val onCmsBannerItemClickListener: OnCmsBannerItemClickListener?,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            val scaleType = binding.imageView.scaleType
            // The listener is set once per holder and reads the item from the holder's stored
            // configuration at tap time, so it sees the banner from the latest bindTo; before any
            // bind, or when the stored data is not a banner item, the tap does nothing.
            itemView.setOnClickListener { v ->
                val item = getConfiguration(this).data as? ECCmsDiscoveryStreamBannerItem
                    ?: return@setOnClickListener
                onCmsBannerItemClickListener?.onCmsBannerItemClicked(
                    v,
                    item,
                    bindingAdapterPosition
                )
            }
        }

        constructor(
            parent: ViewGroup,
            onCmsBannerItemClickListener: OnCmsBannerItemClickListener?,
        ) : this(
            AucLandingPageCarouselBannerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onCmsBannerItemClickListener
        )

        fun bindTo(item: ECCmsDiscoveryStreamBannerItem) {
            // Stores the item on the holder for the click listener set in init, then loads the
            // banner image from item.img.
            setData(bindingAdapterPosition, item)
            binding.imageView.load(item.img)
        }
    }

    class CmsViewHolder(
        private val binding: AucDiscoveryStreamCmsBinding,
        listener: OnCmsBannerItemClickListener,
    ) :
        AucLandingPageAdapter.LandingPageViewHolder(binding.root) {

        init {
            // Lets the carousel's children draw outside the root's bounds instead of being
            // clipped.
            binding.root.clipChildren = false

            binding.ecinfviewpagerCms.let {
                // The CmsAdapter is wrapped only here; updateCmsData relies on finding it again as
                // the wrapper's innerAdapter.
                it.setAdapter(InfiniteRVPager.RVInfiniteAdapter(CmsAdapter(listener)))
                it.indicatorSelectColor = R.color.auc_powder_blue.color()
            }
        }

        constructor(
            parent: ViewGroup,
            listener: OnCmsBannerItemClickListener,
        ) : this(AucDiscoveryStreamCmsBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)

        /**
         * Every update turns the selection indicator on and the mask off, then submits the list;
         * if the pager's adapter is not the wrapped CmsAdapter, the list is dropped without
         * effect.
         */
        fun updateCmsData(items: List<ECCmsDiscoveryStreamBannerItem>) {
            binding.ecinfviewpagerCms.also {
                it.isSelectionIndicatorEnabled = true
                it.isIndicatorMaskEnabled = false
                (((it.getAdapter() as? InfiniteRVPager.RVInfiniteAdapter<*>)?.innerAdapter) as? CmsAdapter)?.submitList(
                    items
                )
            }
        }
    }

    interface OnCmsBannerItemClickListener {
        fun onCmsBannerItemClicked(v: View, item: ECCmsDiscoveryStreamBannerItem, position: Int)
    }
}
