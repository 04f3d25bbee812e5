/*
 * Binds a recommended channel into the same card layout as the carousel header, and uses its extra
 * image view as well. The whole card is made clickable once, in init. bindTo takes the avatar, the
 * title and the image from item.channel.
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
 * A channel the app recommends in the chatroom carousel: its avatar, title and first image.
 */
class ChatroomCarouselRecommendViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_chatroom_carousel_card)) {

    private val avatarIv: ImageView = itemView.findViewById(R.id.tds_iv_chatroom_carousel_avatar)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_chatroom_carousel_title)
    private val imageIv: ImageView = itemView.findViewById(R.id.tds_iv_chatroom_carousel_image)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(item: CarouselItem.Recommendation) {
        val channel = item.channel
        avatarIv.loadImage(channel.avatarUrl)
        titleTv.text = channel.title
        // Only the first image of the channel is shown. An empty images list passes a null url to
        // loadImage.
        imageIv.loadImage(channel.images.firstOrNull()?.url)
    }
}
