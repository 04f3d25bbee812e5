/*
 * Shows a block of channel entries in a list: each outer holder inflates its own layout, which
 * holds a nested four-column grid and an optional background image. The outer delegate only
 * creates holders and forwards binding. The holder's init sets up the nested list once, with a
 * DelegationAdapter that renders entries through MyAccountChannelEntryItemAdapterDelegate. bind
 * then loads or hides the background and replaces the nested list's data.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountChannelEntryBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class MyAccountChannelEntryAdapterDelegate :
    AdapterDelegate<ChannelEntryUiModel, MyAccountChannelEntryAdapterDelegate.ChannelEntryViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ChannelEntryViewHolder {
        return ChannelEntryViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ChannelEntryViewHolder, item: ChannelEntryUiModel) {
        holder.bind(item)
    }

    class ChannelEntryViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.shp_listitem_myaccount_channel_entry,
                    parent,
                    false
                )
        ) {

        /**
         * Binds to the view already given to the super constructor, so binding and itemView refer
         * to the same inflated layout.
         */
        private val binding = ShpListitemMyaccountChannelEntryBinding.bind(itemView)

        init {
            itemView.apply {
                setBackgroundResource(
                    context.styledAttrs.getColorRes(
                        R.attr.shpBackgroundLevel2
                    )
                )
            }
            binding.run {
                // Turned off so that scrolling inside the inner grid does not take over scrolling
                // of the outer list.
                rvChannelEntry.isNestedScrollingEnabled = false
                rvChannelEntry.layoutManager = GridLayoutManager(itemView.context, 4)
                rvChannelEntry.adapter =
                    DelegationAdapter().apply {
                        // Registered once here, so every later setData call on this adapter
                        // renders its entries with the item delegate.
                        addAdapterDelegate(
                            R.layout.shp_listitem_myaccount_channel_entry_item,
                            MyAccountChannelEntryItemAdapterDelegate()
                        )
                    }
                //the RecyclerView and its background image are both a fifth of the screen width tall
                rvChannelEntry.updateLayoutParams {
                    // Integer division: a screen 1080 px wide gives 216 px, and any remainder is
                    // dropped.
                    height = (ViewUtils.getScreenWidth() / 5)
                }
                bgChannelEntry.updateLayoutParams {
                    height = (ViewUtils.getScreenWidth() / 5)
                }
            }

            config(this) {
                setNestedRecyclerViews(listOf(binding.rvChannelEntry))
            }
        }

        fun bind(model: ChannelEntryUiModel?) {
            // A null model returns early and resets nothing, so the view keeps whatever it showed
            // before.
            model ?: return
            // Both branches set visibility, so a recycled holder does not carry over the earlier
            // item's image state.
            if (model.backgroundImageUrl.isNullOrEmpty()) {
                binding.bgChannelEntry.visibility = View.GONE
            } else {
                binding.bgChannelEntry.load(model.backgroundImageUrl)
                binding.bgChannelEntry.visibility = View.VISIBLE
            }
            // Shown on every non-null bind; the cast below holds because init assigned a
            // DelegationAdapter to this list.
            binding.rvChannelEntry.visibility = View.VISIBLE
            (binding.rvChannelEntry.adapter as DelegationAdapter).setData(model.channelEntryItemUiModels)
        }
    }
}
