/*
 * Hosts a TDSChatroomCarouselView supplied by the caller inside a list row. Binding moves that
 * view into this row's layout and sets its title.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView
import com.yahoo.mobile.client.android.tripledots.uimodel.ChannelListItem

class ChannelCarouselViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.tds_item_chatroom_carousel)
) {
    fun bindTo(item: ChannelListItem.Carousel, carouselView: TDSChatroomCarouselView) {
        addCarouselView(carouselView)
        carouselView.setTitle(item.title)
    }

    private fun addCarouselView(carouselView: TDSChatroomCarouselView) {
        (carouselView.parent as? ViewGroup).also {
            // Does nothing when the view already sits in this row. Otherwise the view is detached
            // from its old parent first, because a view that has a parent cannot be added again,
            // and its inner list is then registered as a nested RecyclerView.
            if (it != itemView) {
                it?.removeView(carouselView)
                (itemView as ViewGroup).addView(carouselView)
                configuration.setNestedRecyclerViews(listOf(carouselView.getRecyclerView()))
            }
        }
    }
}
