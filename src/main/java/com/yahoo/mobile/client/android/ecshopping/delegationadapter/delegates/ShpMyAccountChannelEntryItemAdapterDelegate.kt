/*
 * Renders a single cell of the channel-entry grid: an image and a title, each a quarter of the
 * window wide. At creation the holder fixes its width, applies the festival text colour and style,
 * and registers its root view with the event hub for clicks. Binding loads the image, sets the
 * title, and replaces the title colour with the item's own colour, or with the theme's primary
 * text colour if that colour can't be parsed.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountChannelEntryItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFestivalUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpMyAccountChannelEntryItemAdapterDelegate(
    private val getWindowWidth: () -> Int
) : ShpAdapterDelegate<ShpChannelEntryItemUiModel, ShpMyAccountChannelEntryItemAdapterDelegate.ChannelEntryItemViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ChannelEntryItemViewHolder {
        return ChannelEntryItemViewHolder(parent, getWindowWidth)
    }

    override fun onBindViewHolder(holder: ChannelEntryItemViewHolder, item: ShpChannelEntryItemUiModel) {
        holder.bind(item)
    }

    class ChannelEntryItemViewHolder(
        parent: ViewGroup,
        getWindowWidth: () -> Int
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_myaccount_channel_entry_item, parent, false
        )
    ) {

        val binding = ShpListitemMyaccountChannelEntryItemBinding.bind(itemView)

        init {
            // Cell width is a quarter of the window width, so 1080 px gives 270 px and four cells
            // fill the row (1082 px would also give 270).
            val width = getWindowWidth.invoke()
            itemView.layoutParams.let { layoutParams ->
                layoutParams.width = width / 4
                itemView.layoutParams = layoutParams
            }

            // Runs once per holder. The colour it sets is later replaced by bind, but the typeface
            // style stays.
            applyTheme()

            // set listeners
            eventHub {
                // The whole cell, not only the image or title, is the clickable view reported
                // through the event hub.
                setClickableViews(itemView)
            }
        }

        /**
         * The text colour and text style both come from ShpFestivalUtils, using the view's context
         * for the colour.
         */
        private fun applyTheme() = with(ShpFestivalUtils) {
            val context = itemView.context
            binding.title.let {
                val textColor = getChannelEntryTextColor(context)
                it.setTextColor(textColor)
                it.setTypeface(it.typeface, getChannelEntryTextStyle())
            }
        }

        fun bind(channelEntryItem: ShpChannelEntryItemUiModel?) {
            // A null item leaves the recycled cell's image and title unchanged.
            if (channelEntryItem == null) {
                return
            }
            binding.image.load(channelEntryItem.imageUrl)
            binding.title.setText(channelEntryItem.title)
            // The fallback colour is resolved from the shpTextPrimary attribute and passed to
            // parseColorSafely together with the item's textColor.
            val defaultColor = binding.title.context.getStyledAttrs()
                .getColorRes(R.attr.shpTextPrimary)
            binding.title.setTextColor(
                ShpColorUtils.parseColorSafely(
                    channelEntryItem.textColor,
                    binding.title.context,
                    defaultColor
                )
            )
        }
    }
}
