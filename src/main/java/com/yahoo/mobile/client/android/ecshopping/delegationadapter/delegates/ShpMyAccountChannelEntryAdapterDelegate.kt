/*
 * Shows one row of channel shortcuts as a four-column grid, nested inside the outer delegation
 * list, with an optional background image behind it. The outer delegate builds
 * ChannelEntryViewHolder, which sizes the grid and sets up its inner ShpDelegationAdapter once, in
 * init. Bind then pushes the row's item models into that inner adapter. The same window-width
 * lambda is passed down to the item delegate, so the row height and the cell widths both come from
 * one width.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountChannelEntryBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * getWindowWidth is called when each holder is created, not when it is bound, so a width change
 * only affects holders created after it.
 */
class ShpMyAccountChannelEntryAdapterDelegate(
    private val getWindowWidth: () -> Int
) : ShpAdapterDelegate<ShpChannelEntryUiModel, ShpMyAccountChannelEntryAdapterDelegate.ChannelEntryViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ChannelEntryViewHolder {
        return ChannelEntryViewHolder(parent, getWindowWidth)
    }

    override fun onBindViewHolder(holder: ChannelEntryViewHolder, item: ShpChannelEntryUiModel) {
        holder.bind(item)
    }

    class ChannelEntryViewHolder(
        parent: ViewGroup,
        getWindowWidth: () -> Int
    ): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(
        R.layout.shp_listitem_myaccount_channel_entry, parent, false)
    ) {

        private val binding = ShpListitemMyaccountChannelEntryBinding.bind(itemView)

        init {
            // The row background is set from the shpBackgroundLevel2 theme attribute of the item's
            // context.
            val tr = itemView.context.getStyledAttrs()
            itemView.setBackgroundResource(tr.getColorRes(R.attr.shpBackgroundLevel2))
            binding.rvChannelEntry.run {
                // With nested scrolling off, the inner grid does not take part in the outer list's
                // scrolling.
                setNestedScrollingEnabled(false)
                // Four columns match the item delegate, which makes each cell a quarter of the
                // window width.
                layoutManager = GridLayoutManager(itemView.context, 4)
                adapter = ShpDelegationAdapter().apply {
                    addAdapterDelegate(
                        R.layout.shp_listitem_myaccount_channel_entry_item,
                        ShpMyAccountChannelEntryItemAdapterDelegate(getWindowWidth)
                    )
                }
            }

            // Row height is a fifth of the window width, so a 1080 px window gives a 216 px grid
            // and background (integer division truncates).
            val width = getWindowWidth.invoke()
            binding.rvChannelEntry.layoutParams.let { layoutParams ->
                layoutParams.height = width / 5
                binding.rvChannelEntry.layoutParams = layoutParams
            }
            binding.bgChannelEntry.layoutParams.let { layoutParams ->
                layoutParams.height = width / 5
                binding.bgChannelEntry.layoutParams = layoutParams
            }
            // Registers the inner grid as a nested RecyclerView with the listing config.
            config {
                setNestedRecyclerViews(listOf(binding.rvChannelEntry))
            }
        }

        fun bind(channelEntryUiModel: ShpChannelEntryUiModel?) {
            // A null model leaves every view as a previous bind set it.
            if (channelEntryUiModel == null) {
                return
            }
            // A null or empty URL hides the background, and any other value loads it and shows it.
            channelEntryUiModel.backgroundImageUrl?.let {
                if (it.isNotEmpty()) {
                    binding.bgChannelEntry.load(channelEntryUiModel.backgroundImageUrl)
                    binding.bgChannelEntry.visibility = View.VISIBLE
                } else {
                    binding.bgChannelEntry.visibility = View.GONE
                }
            } ?: run {
                binding.bgChannelEntry.visibility = View.GONE
            }

            // The cast relies on init having set the adapter. Setting the data replaces the grid's
            // items with the model's list.
            binding.rvChannelEntry.visibility = View.VISIBLE
            (binding.rvChannelEntry.adapter as ShpDelegationAdapter).setData(
                channelEntryUiModel.channelEntryItemUiModels
            )
        }
    }
}
