/*
 * Binds the first card of the chatroom carousel. init makes the whole card clickable through
 * eventHub once. Each bindTo then sets only the avatar image from item.avatarUrl and the name
 * text, which are the card's only two views, so every bind refreshes a reused holder fully.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.uimodel.CarouselItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * The first card of the chatroom carousel: the user's avatar and name, opening the channel list.
 */
class ChatroomCarouselHeaderViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_chatroom_carousel_card)) {

    /**
     * The card layout is shared with ChatroomCarouselRecommendViewHolder, which also reads an
     * image view from it. This holder leaves that image view untouched.
     */
    private val avatarIv: ImageView = itemView.findViewById(R.id.tds_iv_chatroom_carousel_avatar)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_chatroom_carousel_title)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(item: CarouselItem.Header) {
        avatarIv.loadImage(item.avatarUrl)
        titleTv.text = item.name
    }
}
