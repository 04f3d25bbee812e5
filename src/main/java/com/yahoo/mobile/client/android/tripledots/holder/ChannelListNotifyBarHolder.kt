/*
 * Shows a notify bar row that carries no bound data. Its whole item view is registered as
 * clickable with the list event hub.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R

class ChannelListNotifyBarHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_listitem_channel_list_notify_bar)
) {
    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    /**
     * Nothing in this row changes from item to item, so binding does nothing.
     */
    fun bindTo() { }
}
