/*
 * Feeds permanent menu items into a RecyclerView, sorting each item into one of four view kinds
 * and creating and binding the matching header or content holder. getItemViewType returns the
 * ordinal of a PermanentMenuViewType worked out from the item's type and image fields, and
 * onCreateViewHolder turns that number back into the enum, so both depend on the enum's
 * declaration order. Each new holder gets the configuration from the delegated
 * DefaultConfigurableAdapter before any binding happens.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuType
import com.yahoo.mobile.client.android.tripledots.holder.PermanentMenuContentViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.PermanentMenuHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat

internal class PermanentMenuListAdapter :
    ListAdapterCompat<TDSPermanentMenuItem>(diffCallBack),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Both checks use equals. An item whose equals result changes is therefore reported as
         * removed and inserted, not updated in place.
         */
        private val diffCallBack = object : DiffUtil.ItemCallback<TDSPermanentMenuItem>() {
            override fun areItemsTheSame(
                oldItem: TDSPermanentMenuItem,
                newItem: TDSPermanentMenuItem
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: TDSPermanentMenuItem,
                newItem: TDSPermanentMenuItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int = getItem(position).run {
        when (type) {
            TDSPermanentMenuType.Header ->
                PermanentMenuViewType.Header

            // A drawable resource wins over a URL. An item with both becomes ContentIcon. An item
            // with no resource and a blank URL such as "  " falls through to ContentOnly.
            TDSPermanentMenuType.Content ->
                if (imageResId != null) {
                    PermanentMenuViewType.ContentIcon
                } else if (!imageUrl.isNullOrBlank()) {
                    PermanentMenuViewType.ContentImage
                } else {
                    PermanentMenuViewType.ContentOnly
                }
        }
    }.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.setData(position, item)
        // Holders of any other class get only the setData call above.
        if (holder is PermanentMenuHeaderViewHolder) {
            holder.bindData(item)
        } else if (holder is PermanentMenuContentViewHolder) {
            holder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is used as an array index, so only ordinals returned by getItemViewType
        // are valid; anything else throws.
        val viewHolder: RecyclerView.ViewHolder = when (PermanentMenuViewType.values()[viewType]) {
            PermanentMenuViewType.Header ->
                PermanentMenuHeaderViewHolder(parent)

            PermanentMenuViewType.ContentOnly ->
                PermanentMenuContentViewHolder(parent)

            // Icon rows use a 24dp icon and image rows a 28dp one, while ContentOnly keeps the
            // holder's default.
            PermanentMenuViewType.ContentIcon ->
                PermanentMenuContentViewHolder(parent, iconSize = getDpInt(24))

            PermanentMenuViewType.ContentImage ->
                PermanentMenuContentViewHolder(parent, iconSize = getDpInt(28))
        }

        // The configuration is applied once, at creation, rather than on every bind.
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    /**
     * Reordering these entries changes the numbers returned by getItemViewType.
     */
    enum class PermanentMenuViewType {
        Header, ContentOnly, ContentIcon, ContentImage
    }
}
