package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsChannelEntryItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFestivalUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * The delegate for ShpChannelEntryItemDelegate that holds all the channel entry
 * type items
 *
 * @property onActionListener Alert the operation when clicking the channel entry item
 */
class ShpChannelEntryItemAdapterDelegate(
    private val onActionListener: ShpBannerChannelEntryAdapterDelegate.OnActionListener
) : ShpAdapterDelegate<ShpChannelEntryItemUiModel, ShpChannelEntryItemAdapterDelegate.ChannelEntryItemViewHolder> {

    /**
     * onCreateViewHolder is from RecyclerView.Adapter ShpAdapterDelegate, and supports inflating
     * the layout for the view. It will be called whenever we don't have an existing view to use.
     * @param parent The parent view to get context
     * @return A new View holder to display the model in
     */
    override fun onCreateViewHolder(parent: ViewGroup): ChannelEntryItemViewHolder {
        // Every holder gets the same listener, so all channel entries from this delegate report
        // clicks to one place.
        return ChannelEntryItemViewHolder(
            parent,
            onActionListener
        )
    }

    /**
     * Bind an existing view holder with the shp channel entry item
     * @param holder The view holder from the function onCreateViewHolder
     * @param item The shp channel entry item
     */
    override fun onBindViewHolder(
        holder: ChannelEntryItemViewHolder,
        item: ShpChannelEntryItemUiModel
    ) {
        holder.bind(item)
    }

    /**
     * Bind an existing view holder with the shp channel entry item depends on the implementation of
     * onBindViewHolder
     */
    class ChannelEntryItemViewHolder(
        parent: ViewGroup,
        private val onActionListener: ShpBannerChannelEntryAdapterDelegate.OnActionListener
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.shp_listitem_deals_channel_entry_item,
            parent,
            false
        )
    ) {
        val binding = ShpListitemDealsChannelEntryItemBinding.bind(itemView)

        /**
         * Runs once per holder, not per bind, so the title's typeface style set here stays on
         * recycled holders. bind sets the title's text color again each time.
         */
        init {
            ShpFestivalUtils.apply {
                // Set text color and style for its title
                binding.title.apply {
                    setTextColor(getChannelEntryTextColor(itemView.context))
                    // Keeps the title's current typeface family and only changes its style.
                    setTypeface(typeface, getChannelEntryTextStyle())
                }
            }

            eventHub {
                // Expose itemView for interaction
                setClickableViews(itemView)
            }
        }

        /**
         * Bind a channel entry item with a view holder
         * @param channelEntryItem The shp channel entry item
         */
        fun bind(channelEntryItem: ShpChannelEntryItemUiModel) {
            binding.image.load(channelEntryItem.imageUrl)
            binding.title.apply {
                text = channelEntryItem.title
                // Set on every bind so a recycled holder never keeps the previous item's color.
                // The theme's shpTextPrimary color resource is passed along with the item's
                // textColor.
                setTextColor(
                    ShpColorUtils.parseColorSafely(
                        channelEntryItem.textColor,
                        context,
                        context.getStyledAttrs().getColorRes(R.attr.shpTextPrimary)
                    )
                )
            }
            // Forward click to the listener
            binding.root.setOnClickListener {
                // A new listener is set on each bind, so a click reports the item currently shown.
                // The position is read at click time, so it reflects later moves. It can be
                // RecyclerView.NO_POSITION (-1) once the holder is no longer bound.
                onActionListener.onChannelEntryItemClicked(channelEntryItem, bindingAdapterPosition)
            }
        }
    }
}
