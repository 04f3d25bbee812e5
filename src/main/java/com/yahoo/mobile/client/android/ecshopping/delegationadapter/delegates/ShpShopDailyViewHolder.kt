/*
 * View holder for the shop-daily section, which shows its items in a nested horizontal list. Each
 * holder owns its own ShpDelegationAdapter, wired to ShpShopDailyItemAdapterDelegate, and bind
 * swaps in the model's items and toggles visibility.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsShopDailyBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpShopDailyUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class ShpShopDailyViewHolder(
    parent: ViewGroup,
    getWindowWidth: () -> Int
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.shp_listitem_deals_shop_daily,
        parent,
        false
    )
) {

    private val binding = ShpListitemDealsShopDailyBinding.bind(itemView)
    /**
     * The nested adapter is created per holder, so a recycled holder replaces its previous items
     * through setData instead of sharing a list with other rows.
     */
    private val adapter = ShpDelegationAdapter().apply {
        addAdapterDelegate(
            R.layout.shp_listitem_deals_shop_daily_item,
            ShpShopDailyItemAdapterDelegate(getWindowWidth)
        )
    }

    init {
        val recyclerview = binding.recyclerview
        // Two spans in a horizontal staggered grid lay items out in two rows that scroll sideways.
        recyclerview.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        recyclerview.addItemDecoration(ShpShopDailyItemDecoration())
        recyclerview.adapter = adapter

        eventHub {
            setClickableViews(binding.watchAll)
        }
        // The inner RecyclerView is passed to config's setNestedRecyclerViews along with the outer
        // list's setup.
        config {
            setNestedRecyclerViews(listOf(binding.recyclerview))
        }
    }

    fun bind(uiModel: ShpShopDailyUiModel) {
        // GONE, not INVISIBLE, so a hidden section takes no space in the outer list, though its
        // items are still set.
        itemView.visibility = if (uiModel.isVisible) View.VISIBLE else View.GONE
        adapter.setData(uiModel.items)
    }
}
