package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R

/**
 * The "add a card" card at the end of a carousel being edited; the whole card is clickable.
 */
class MessageCarouselFooterViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_message_carousel_footer)) {

    init {
        eventHub(this) {
            setClickableViews(itemView)
        }
    }
}
