/*
 * Shows brand promotions in a two-row horizontal grid with a watch-all link. The delegate builds
 * each holder with a callback that carries the BRANDS swipe type. The holder sets up a child
 * adapter with a main-card and an item-card delegate, a span lookup that reads that same adapter,
 * spacing and a one-shot scroll listener. All of this is done once in init; bind sets the link's
 * visibility and replaces the child list.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsBrandsPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandPromoMainUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandsPromoUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * The brands promotion section: a two-row horizontal grid of brand cards and a watch-all link.
 * onFirstTimeSwipe is reported with BRANDS at most once per view holder.
 */
class ShpBrandsPromoAdapterDelegate(
    private val onFirstTimeSwipe: (ShpModuleSwipeType) -> Unit
) : ShpAdapterDelegate<ShpBrandsPromoUiModel, ShpBrandsPromoAdapterDelegate.BrandsPromoViewHolder> {

    /**
     * The lambda fixes the swipe type to BRANDS, so the holder calls a callback with no arguments.
     */
    override fun onCreateViewHolder(parent: ViewGroup): BrandsPromoViewHolder =
        BrandsPromoViewHolder(parent) { onFirstTimeSwipe(ShpModuleSwipeType.BRANDS) }

    override fun onBindViewHolder(holder: BrandsPromoViewHolder, item: ShpBrandsPromoUiModel) {
        holder.bind(item)
    }

    class BrandsPromoViewHolder(parent: ViewGroup, private val onFirstTimeSwipe: () -> Unit) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_brands_promotion, parent, false)
    ) {
        /**
         * Public, unlike the binding of the other holders, so code holding the holder can reach
         * its views.
         */
        val binding = ShpListitemDealsBrandsPromotionBinding.bind(itemView)

        /**
         * Two child delegates, one per layout, so the list can mix main cards and item cards.
         */
        private val adapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_esstore_listitem_brand_promotion_main, ShpBrandPromoMainAdapterDelegate())
            addAdapterDelegate(R.layout.shp_esstore_listitem_brand_promotion_item, ShpBrandPromoItemAdapterDelegate())
        }

        // Only horizontal movement counts; the listener removes itself before calling back.
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A zero dx also filters the onScrolled call that RecyclerView makes after a
                // layout change.
                if (dx != 0) {
                    recyclerView.removeOnScrollListener(this)
                    onFirstTimeSwipe()
                }
            }
        }

        init {
            binding.dsBrandPromoRecyclerView.apply {
                // Main cards span both rows of the horizontal grid and items take one.
                val gridLayoutManager = GridLayoutManager(itemView.context, 2, LinearLayoutManager.HORIZONTAL, false)
                // In a horizontal grid the span count of 2 means two rows per column, so a span
                // size sets how many rows an item takes.
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Example: for [main, item, item, item] the first column is the main card,
                        // the second holds two items stacked, and the third holds the last item in
                        // its top row. The label selects the holder's adapter, because inside
                        // apply the plain adapter is the RecyclerView's property.
                        return if (this@BrandsPromoViewHolder.adapter.getItem(position) is ShpBrandPromoMainUiModel) 2 else 1
                    }
                }
                layoutManager = gridLayoutManager
                setHasFixedSize(true)
                // The left side is the RecyclerView's adapter property and the right side is the
                // holder's child adapter, which the span lookup also reads.
                adapter = this@BrandsPromoViewHolder.adapter
                addItemDecoration(BrandPromoItemDecoration())
                // Only init adds this listener, so after it removes itself a recycled holder
                // reports no further swipe.
                addOnScrollListener(scrollListener)
            }

            // Called in the holder's own init, outside any scope function, to register the inner
            // grid as a nested list.
            config {
                setNestedRecyclerViews(listOf(binding.dsBrandPromoRecyclerView))
            }

            eventHub {
                // Only the watch-all link is registered with setClickableViews here; taps on the
                // cards are left to the child delegates.
                setClickableViews(binding.watchAll)
            }
        }

        fun bind(uiModel: ShpBrandsPromoUiModel) {
            // The watch-all link is hidden when there is no link to open.
            binding.watchAll.isVisible = !uiModel.brandMore.isNullOrEmpty()
            // The child list is replaced on every bind, including with an empty list.
            adapter.setData(uiModel.brandPromoItemUiModels)
        }

        // Adds the item spacing to the right and bottom of each item.
        private class BrandPromoItemDecoration : RecyclerView.ItemDecoration() {
            /**
             * Resolved once per decoration, which init creates once per holder.
             */
            private val margin = pixelSize(R.dimen.shp_ds_item_spacing)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // With margin m, every card, including those in the last column and the bottom
                // row, gets m on its right and below, so neighbouring cards are m apart.
                outRect.set(0, 0, margin, margin)
            }
        }
    }
}
