/*
 * Renders sub-category entries as a horizontally scrolling grid nested inside one row of the outer
 * list. Each holder builds its own GridLayoutManager and a DelegationAdapter whose only registered
 * delegate is CategoryL2SubCategoryItemAdapterDelegate. It passes gridItemWidth through, so every
 * cell gets that width. On bind, the item count picks one or two rows, and the items go to the
 * inner adapter.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCateogryBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration.CategoryL2HomeGridItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2SubCategoryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class CategoryL2SubCategoryAdapterDelegate(
    private val gridItemWidth: Int
) : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as L2SubCategoryViewHolder, model as CategoryL2SubCategoryUiModel)
    }

    fun onBindViewHolder(holder: L2SubCategoryViewHolder, item: CategoryL2SubCategoryUiModel) {
        // The shared default binding runs before the holder fills its inner grid.
        AdapterDelegateDefaults.onBindViewHolder(this, holder, item)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): L2SubCategoryViewHolder {
        return L2SubCategoryViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, payloads)
    }

    inner class L2SubCategoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.shp_listitem_category_l2_sub_cateogry, parent, false)
    ) {

        internal val binding: ShpListitemCategoryL2SubCateogryBinding = ShpListitemCategoryL2SubCateogryBinding.bind(itemView)

        /**
         * With HORIZONTAL orientation the span count is the number of rows, so bind changes it
         * instead of it being fixed here.
         */
        private val gridLayoutManager: GridLayoutManager
        private val delegationAdapter: DelegationAdapter

        init {
            gridLayoutManager = GridLayoutManager(
                itemView.context,
                2,
                GridLayoutManager.HORIZONTAL,
                false
            )
            // Caches span indices so they are not recomputed for every position while scrolling.
            gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true

            delegationAdapter = DelegationAdapter().apply {
                // Registered under the item layout id with the same gridItemWidth, so every cell
                // in the grid has that width.
                addAdapterDelegate(
                    R.layout.shp_listitem_category_l2_sub_catgory_item,
                    CategoryL2SubCategoryItemAdapterDelegate(gridItemWidth)
                )
            }

            binding.recyclerView.apply {
                setHasFixedSize(true)
                layoutManager = gridLayoutManager
                addItemDecoration(CategoryL2HomeGridItemDecoration())
                adapter = delegationAdapter
            }
            // Registers the inner list through config as a nested RecyclerView of the outer
            // listing.
            config {
                setNestedRecyclerViews(listOf(binding.recyclerView))
            }
        }

        fun bind(model: CategoryL2SubCategoryUiModel?) {
            // A null or invalid model changes nothing, so a recycled holder keeps its previous row
            // count and items.
            if (model != null && model.isValid()) {
                // Two rows once there are ten or more items, one row otherwise
                gridLayoutManager.spanCount = if (model.items.size >= 10) {
                    2
                } else {
                    1
                }
                delegationAdapter.setData(model.items)
            }
        }
    }
}
