/*
 * Shows a daily-shop row that holds its own horizontally scrolling two-row grid of entry buttons,
 * plus a separate "watch all" view. Each holder builds one DelegationAdapter in its field
 * initializer. The init block then wires that adapter, the layout manager and the decoration to
 * the inner recycler view. The nested list is also registered with the listing config. On each
 * bind, the outer row's visibility is set and the inner adapter's data is replaced with the
 * model's items.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpShopDailyItemDecoration as ShopDailyItemDecoration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsShopDailyBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShopDailyUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShopDailyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_shop_daily, parent, false)
) {
    private val binding: ShpListitemDealsShopDailyBinding = ShpListitemDealsShopDailyBinding.bind(itemView)
    /**
     * One inner adapter per outer holder, reused across rebinds. It is keyed by the item layout
     * id, so it can only render ShopDailyItemUiModel entries through ShopDailyItemAdapterDelegate.
     */
    private val adapter: DelegationAdapter =
        DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_listitem_deals_shop_daily_item, ShopDailyItemAdapterDelegate())
        }

    init {
        with(binding.recyclerview) {
            // With HORIZONTAL orientation, the span count of 2 means two rows and sideways
            // scrolling. Entries fill the rows in staggered order, so varying button widths pack
            // without gaps.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            addItemDecoration(ShopDailyItemDecoration())
            // The qualified this is needed because, inside with, a plain adapter would refer to
            // the RecyclerView's own property.
            adapter = this@ShopDailyViewHolder.adapter
        }
        eventHub {
            setClickableViews(binding.watchAll)
        }
        config {
            // Lets the listing library know this inner list lives inside the outer one.
            setNestedRecyclerViews(listOf(binding.recyclerview))
        }
    }

    fun bind(uiModel: ShopDailyUiModel) {
        // GONE collapses the whole row without removing it from the outer list. The inner data is
        // still set below, so the row is ready if it becomes visible on a later bind.
        itemView.visibility = if (uiModel.isVisible) View.VISIBLE else View.GONE
        adapter.setData(uiModel.items)
    }
}
