/*
 * Fills a header row with a view supplied by the channel list delegate, adding it once and
 * collapsing the row when nothing is supplied.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate

class ChannelCustomHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_listitem_channel_list_custom_header)
) {
    fun bindTo(delegate: TDSChannelListDelegate?) {
        itemView.let { itemView ->
            if (itemView !is ViewGroup) {
                return
            }

            // Because of the childCount check, the delegate is asked only while the row is empty,
            // so rebinding the row does not add a second header.
            if (delegate != null && itemView.childCount == 0) {
                delegate.getCustomHeaderView(itemView)?.let { headerView ->
                    itemView.addView(headerView)
                }
            }

            if (itemView.childCount == 0) {
                // With no header view the minimum height drops to 0, so the empty row takes no
                // space.
                itemView.minimumHeight = 0
            }
        }
    }
}
