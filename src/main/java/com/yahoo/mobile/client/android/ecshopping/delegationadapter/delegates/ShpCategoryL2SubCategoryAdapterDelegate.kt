/*
 * Shows one sub-category block as a horizontal, scrollable grid of sub-category cells nested
 * inside the outer list row. The delegate creates a holder whose init builds the nested
 * RecyclerView once: a horizontal GridLayoutManager, a ShpDelegationAdapter carrying the per-cell
 * delegate, and a grid item decoration. Each bind only changes the span count and hands the
 * model's items to that nested adapter. The gridItemWidth passed in here goes to every cell
 * delegate, which fixes each cell's width.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCateogryBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration.ShpCategoryL2HomeGridItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

internal class ShpCategoryL2SubCategoryAdapterDelegate(private val gridItemWidth: Int) :
    ShpAdapterDelegate<ShpCategoryL2SubCategoryUiModel, ShpCategoryL2SubCategoryAdapterDelegate.L2SubCategoryViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup) =
        L2SubCategoryViewHolder(parent)

    override fun onBindViewHolder(
        holder: L2SubCategoryViewHolder,
        item: ShpCategoryL2SubCategoryUiModel
    ) = run {
        holder.bind(item)
    }

    /**
     * Declared inner so the holder's init can read the enclosing delegate's gridItemWidth when it
     * builds the nested adapter.
     */
    inner class L2SubCategoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_category_l2_sub_cateogry, parent, false)
    ) {
        private val binding: ShpListitemCategoryL2SubCateogryBinding =
            ShpListitemCategoryL2SubCateogryBinding.bind(this.itemView)

        init {
            binding.recyclerView.apply {
                // Fixed size tells the nested RecyclerView that changes to the adapter's data do
                // not change its own size, so it skips relayout of itself on each setData.
                setHasFixedSize(true)

                // initialize a GridLayoutManager, which span count is dynamic
                val gridLayoutManager = GridLayoutManager(itemView.context, 2, RecyclerView.HORIZONTAL, false)
                gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
                layoutManager = gridLayoutManager

                // initialize an adapter delegate for L2 sub-category item
                val adapter = ShpDelegationAdapter().apply {
                    // The cell delegate is registered under the same layout resource its holder
                    // inflates, and it gets the outer gridItemWidth so all cells share one width.
                    addAdapterDelegate(R.layout.shp_listitem_category_l2_sub_catgory_item, ShpCategoryL2SubCategoryItemAdapterDelegate(gridItemWidth))
                }

                // Added once in init, so recycled holders never stack duplicate decorations.
                addItemDecoration(ShpCategoryL2HomeGridItemDecoration())

                this.adapter = adapter
            }

            // keep the nested list's scroll state across recycling
            config {
                // The inner RecyclerView is declared as nested, and the state callback records its
                // state so each rebound row keeps its own scroll position.
                nestedRecyclerViews = listOf(binding.recyclerView)
                stateCallback = buildViewHolderStateCallback {
                    rememberState(binding.recyclerView)
                }
            }
        }

        /**
         * Accepts null. A null or invalid model makes no change, so the holder keeps whatever it
         * showed before.
         */
        fun bind(subCategoryUiModel: ShpCategoryL2SubCategoryUiModel?) {
            // Both casts below rely on init having installed a GridLayoutManager and a
            // ShpDelegationAdapter. With span count 2 on a horizontal grid, 12 items fill 2 rows
            // of 6 columns; 9 items get span 1 and sit in one row of 9.
            if (subCategoryUiModel != null && subCategoryUiModel.isValid()) {
                // 10 or more items use a two-row layout; otherwise a single-row layout
                val spanCount =
                    if (subCategoryUiModel.items.size >= 10)
                        2
                    else
                        1
                (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = spanCount

                // update the adapter data
                (binding.recyclerView.adapter as ShpDelegationAdapter).setData(subCategoryUiModel.items)
            }
        }

    }
}
