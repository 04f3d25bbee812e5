/*
 * Shows a brand block as a horizontally scrolling grid nested inside one row of an outer list.
 * Each holder builds its own GridLayoutManager and a private DelegationAdapter that renders every
 * brand through CategoryL2BrandItemAdapterDelegate, which receives the same gridItemWidth this
 * delegate was given. The untyped bind casts and routes to the typed bind, which runs
 * AdapterDelegateDefaults.bindDefault first and then holder.bind. holder.bind sets the row count
 * from the item count and then hands the items to the inner adapter.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2BrandBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration.CategoryL2HomeGridItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2BrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class CategoryL2BrandAdapterDelegate(private val gridItemWidth: Int) : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): L2BrandViewHolder {
        return L2BrandViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Both casts throw ClassCastException if this delegate is registered for a model or layout
        // other than CategoryL2BrandUiModel and its holder.
        onBindViewHolder(holder as L2BrandViewHolder, model as CategoryL2BrandUiModel)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: L2BrandViewHolder, item: CategoryL2BrandUiModel) {
        AdapterDelegateDefaults.bindDefault(this, holder, item)
        holder.bind(item)
    }

    /**
     * Declared inner so the holder can read gridItemWidth from the enclosing delegate and pass it
     * to the tile delegate.
     */
    inner class L2BrandViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_category_l2_brand, parent, false)
        ) {

        private val binding = ShpListitemCategoryL2BrandBinding.bind(itemView)

        private val gridLayoutManager = GridLayoutManager(
            itemView.context, 2, RecyclerView.HORIZONTAL, false
        ).apply {
            // Lets the span lookup cache span indexes instead of recomputing them on every layout
            // pass.
            spanSizeLookup.isSpanIndexCacheEnabled = true
        }

        /**
         * One inner adapter per holder, so a recycled holder reuses its adapter and simply
         * receives new data.
         */
        private val delegationAdapter = DelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_category_l2_brand_item,
                CategoryL2BrandItemAdapterDelegate(gridItemWidth)
            )
        }

        init {
            binding.recyclerView.apply {
                setHasFixedSize(true)
                layoutManager = gridLayoutManager
                addItemDecoration(CategoryL2HomeGridItemDecoration())
                adapter = delegationAdapter
            }

            config {
                // The inner grid is handed to config as a nested list; what config does with it is
                // decided there.
                nestedRecyclerViews = listOf(binding.recyclerView)
            }
        }

        fun bind(model: CategoryL2BrandUiModel?) {
            model?.let {
                // A null or invalid model returns early, so a recycled holder keeps whatever span
                // count and items it showed last.
                if (!it.isValid()) {
                    return
                }
                // With horizontal orientation the span count is the number of rows: 10 or more
                // brands give 2 rows, while 9 give a single row.
                gridLayoutManager.spanCount = if (it.items.size >= ITEM_COUNT_PER_COL) 2 else 1

                delegationAdapter.setData(it.items)
            }
        }
    }

    companion object {
        private const val ITEM_COUNT_PER_COL = 10
    }
}
