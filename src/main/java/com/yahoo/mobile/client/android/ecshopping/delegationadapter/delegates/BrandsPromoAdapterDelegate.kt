/*
 * Shows a block of brand promotions as a horizontally scrolling two-row grid nested inside an
 * outer list row. Each BrandsPromoViewHolder owns its own DelegationAdapter, with delegates for
 * the main card and for the small item tiles. bind hands the model's brandPromoItemUiModels to
 * that adapter and shows the watch-all view only when brandMore has text. The span lookup reads
 * the same adapter's data, so a main card fills both rows of its column while item tiles stack two
 * per column.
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
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandPromoMainUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandsPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class BrandsPromoAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): BrandsPromoViewHolder {
        return BrandsPromoViewHolder(parent)
    }

    fun onBindViewHolder(holder: BrandsPromoViewHolder, item: BrandsPromoUiModel) {
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // The casts are unchecked and assume a holder from onCreateViewHolder and a
        // BrandsPromoUiModel; anything else throws ClassCastException.
        onBindViewHolder(holder as BrandsPromoViewHolder, model as BrandsPromoUiModel)
    }

    class BrandsPromoViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_listitem_deals_brands_promotion,
                parent,
                false
            )
        ) {
        val binding = ShpListitemDealsBrandsPromotionBinding.bind(itemView)
        /**
         * This is declared above init so it already exists when init attaches it and when the span
         * lookup reads it.
         */
        val adapter = DelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_esstore_listitem_brand_promotion_main,
                BrandPromoMainAdapterDelegate()
            )
            addAdapterDelegate(
                R.layout.shp_esstore_listitem_brand_promotion_item,
                BrandPromoItemAdapterDelegate()
            )
        }

        init {
            binding.dsBrandPromoRecyclerView.apply {
                val gridLayoutManager = GridLayoutManager(itemView.context, 2)
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With two spans across a horizontal grid, the spans are rows. For data
                        // [main, item, item, item], the main card takes column one, items one and
                        // two share column two, and item three starts column three.
                        return if (this@BrandsPromoViewHolder.adapter.getData(position) !is BrandPromoMainUiModel) 1 else 2
                    }
                }
                gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                layoutManager = gridLayoutManager
                // This tells RecyclerView that changes to the adapter's contents do not change its
                // own size, so updates need not re-measure it.
                setHasFixedSize(true)
                setAdapter(this@BrandsPromoViewHolder.adapter)

                addItemDecoration(DSBrandPromoItemDecoration())
            }

            config {
                // Registers the inner list with the listing config as a nested RecyclerView of
                // this row.
                setNestedRecyclerViews(listOf(binding.dsBrandPromoRecyclerView))
            }

            eventHub {
                setClickableViews(
                    binding.watchAll,
                )
            }
        }

        fun bind(brandsPromoUiModel: BrandsPromoUiModel) {
            // If brandMore is null or empty, watchAll is GONE
            binding.watchAll.isVisible = !brandsPromoUiModel.brandMore.isNullOrEmpty()
            // Each bind passes the new model's list to this holder's own adapter, which is the
            // same data the span lookup reads.
            adapter.setData(brandsPromoUiModel.brandPromoItemUiModels)
        }

        // Adds the margin to the right and bottom of each item
        private class DSBrandPromoItemDecoration : RecyclerView.ItemDecoration() {
            private val margin = ViewUtils.dpToPx(8f)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // This overwrites whatever super wrote. margin is the result of
                // ViewUtils.dpToPx(8f), computed once when the decoration is created.
                outRect.set(0, 0, margin, margin)
            }
        }
    }
}
