/*
 * Shows one channel entry as a tile one quarter of the screen wide. The delegate creates a
 * ChannelEntryItemViewHolder for each tile and passes each bind to it. The holder sets the width,
 * the festival text styling and the click registration once, at creation. Each bind then sets the
 * image, the title and a title color for that item. Because bind runs after init and always sets
 * the title color, the festival color from applyTheme is replaced on every non-null bind, and only
 * the text style from applyTheme stays.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountChannelEntryItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.FestivalUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class MyAccountChannelEntryItemAdapterDelegate :
    AdapterDelegate<ChannelEntryItemUiModel, MyAccountChannelEntryItemAdapterDelegate.ChannelEntryItemViewHolder> {
    class ChannelEntryItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_myaccount_channel_entry_item, parent, false)) {

        val binding = ShpListitemMyaccountChannelEntryItemBinding.bind(itemView)

        init {
            // Set 1/4 of screen width as this item's width
            itemView.layoutParams.run {
                // Integer division drops the remainder: a 1080 px screen gives 270 px tiles, and a
                // 1081 px screen also gives 270 px.
                width = ViewUtils.getScreenWidth() / 4
                // The params object is assigned back to the view so that it picks up the changed
                // width.
                itemView.layoutParams = this
            }

            applyTheme()

            eventHub {
                // The whole tile is registered as the clickable view, not just the image or the
                // title.
                setClickableViews(itemView)
            }
        }

        private fun applyTheme() {
            binding.title.apply {
                setTextColor(FestivalUtils.getChannelEntryTextColor(itemView.context))
                // Passing the current typeface keeps the font family and changes only the style.
                setTypeface(typeface, FestivalUtils.getChannelEntryTextStyle())
            }
        }

        fun bind(item: ChannelEntryItemUiModel?) {
            // A null item returns early, so a recycled holder keeps showing the previous item's
            // image and title.
            if (null == item) {
                return
            }

            binding.image.load(item.imageUrl)
            binding.title.text = item.title
            // The theme's primary text color resource is passed as the fallback for
            // item.textColor.
            binding.title.setTextColor(ECColorUtils.parseColorSafely(
                item.textColor,
                binding.title.context,
                binding.title.context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ChannelEntryItemViewHolder =
        ChannelEntryItemViewHolder(parent)

    override fun onBindViewHolder(holder: ChannelEntryItemViewHolder, item: ChannelEntryItemUiModel) {
        holder.bind(item)
    }

}
