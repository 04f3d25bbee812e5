/*
 * Shows a category's brands as a horizontally scrolling grid nested inside an outer RecyclerView
 * row. Each L2BrandViewHolder owns its own GridLayoutManager and ShpDelegationAdapter. That
 * adapter is wired to ShpCategoryL2BrandItemAdapterDelegate with the gridItemWidth given to this
 * delegate. bind picks one or two rows from the item count and hands the items to the inner
 * adapter. config registers the inner RecyclerView as nested and sets a state callback that calls
 * rememberState on it.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2BrandBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration.ShpCategoryL2HomeGridItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2BrandUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

@StabilityInferred(parameters = 1)
class ShpCategoryL2BrandAdapterDelegate(
    private val gridItemWidth: Int
) : ShpAdapterDelegate<ShpCategoryL2BrandUiModel, ShpCategoryL2BrandAdapterDelegate.L2BrandViewHolder> {

    override fun onBindViewHolder(holder: L2BrandViewHolder, item: ShpCategoryL2BrandUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): L2BrandViewHolder {
        return L2BrandViewHolder(parent)
    }

    /**
     * The holder is an inner class so it can pass the enclosing delegate's gridItemWidth on to the
     * item delegate.
     */
    inner class L2BrandViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_category_l2_brand,
            parent,
            false
        )
    ) {
        private val binding = ShpListitemCategoryL2BrandBinding.bind(itemView)
        private val gridLayoutManager =
            GridLayoutManager(itemView.context, 2, GridLayoutManager.HORIZONTAL, false).apply {
                // With HORIZONTAL orientation the span count is the number of rows; 2 is only the
                // starting value, because bind resets it on every valid bind.
                spanSizeLookup.isSpanIndexCacheEnabled = true
            }
        /**
         * Each holder gets its own adapter, registered under the item layout id, so the inner
         * list's data belongs to this holder alone.
         */
        private val delegationAdapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_listitem_category_l2_brand_item, ShpCategoryL2BrandItemAdapterDelegate(gridItemWidth))
        }

        init {
            binding.recyclerView.apply {
                setHasFixedSize(true)
                layoutManager = gridLayoutManager
                addItemDecoration(
                    ShpCategoryL2HomeGridItemDecoration()
                )
                adapter = delegationAdapter
            }
            config {
                val recyclerView = binding.recyclerView
                setNestedRecyclerViews(listOf(recyclerView))
                setStateCallback(buildViewHolderStateCallback {
                    rememberState(binding.recyclerView)
                })
            }
        }

        /**
         * A null or invalid model returns early and leaves the inner list showing what it last
         * held. For 12 items spanCount is 2, so they fill 6 columns; for 9 items it is 1, giving a
         * single row of 9.
         */
        fun bind(brandUiModel: ShpCategoryL2BrandUiModel?) {
            if (brandUiModel?.isValid() != true) {
                return
            }
            // Two rows only when there are enough items to fill them
            gridLayoutManager.spanCount = if (brandUiModel.items.size >= 10) 2 else 1
            delegationAdapter.setData(brandUiModel.items)
        }
    }
}
