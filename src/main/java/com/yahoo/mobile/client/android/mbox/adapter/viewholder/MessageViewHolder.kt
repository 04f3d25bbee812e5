/*
 * Shows one message row in a RecyclerView. On construction the holder inflates the item layout,
 * looks up each child view once and registers the container as the clickable view through
 * eventHub. bindTo fills in the title, description and relative time. It then chooses the
 * thumbnail source and the card's corner radius, and decides whether the small source icon
 * appears. It ends by calling bindBackgroundColor, which can also be called on its own to refresh
 * only the clicked state of a row that is already bound.
 */
package com.yahoo.mobile.client.android.mbox.adapter.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.model.MboxThumbnailStyle
import com.yahoo.mobile.client.android.mbox.util.AppIdUtils
import com.yahoo.mobile.client.android.mbox.util.DateTimeUtils
import com.yahoo.platform.mobile.messaging.mbox.R

internal class MessageViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.mbox_item_message)) {

    private val container: View = itemView.findViewById(R.id.mbox_message_container)

    private val thumbnailView: ImageView = itemView.findViewById(R.id.mbox_message_icon)

    private val thumbnailCardView: CardView = itemView.findViewById(R.id.mbox_message_icon_card)

    private val sourceIconView: ImageView = itemView.findViewById(R.id.mbox_message_source_icon)

    private val titleView: TextView = itemView.findViewById(R.id.mbox_message_title)

    private val descriptionView: TextView = itemView.findViewById(R.id.mbox_message_desc)

    private val timeView: TextView = itemView.findViewById(R.id.mbox_message_time)

    init {
        eventHub {
            setClickableViews(container)
        }
    }

    fun bindBackgroundColor(message: MboxMessage) {
        // The row is activated only when the status equals Clicked's value, so a status change can
        // be shown without rebinding the text and images.
        container.isActivated = message.status == MboxMessageStatus.Clicked.value
    }

    fun bindTo(message: MboxMessage, showPropertyIcon: Boolean, showPropertyIconAppIds: Set<String>) {
        // A null app id becomes an empty string and a null creation time becomes 0, so the icon
        // lookup and the time conversion always receive non-null input.
        val appId = message.appId ?: ""
        val createdAt = message.createdAt ?: 0L
        val avatarUrl = message.data?.avatarUrl
        val thumbnailUrl = message.data?.thumbnailUrl
        val thumbnailStyle = message.data?.thumbnailStyle
        var cardCornerRadius = true

        titleView.text = message.data?.title
        descriptionView.text = message.data?.description
        timeView.text = DateTimeUtils.convertToRelativeTime(createdAt)

        val imageLoader = MboxEnvironment.getInstance().imageLoader
        val context = itemView.context
        val brandIcon =  AppIdUtils.getIconUri(context, appId)
        // A non-empty thumbnail URL is loaded, rounded when the style matches Circle. A null or
        // empty URL falls back to the app's brand icon.
        if (! thumbnailUrl.isNullOrEmpty()) {
            if (thumbnailStyle == MboxThumbnailStyle.Circle.value) {
                imageLoader.loadRoundedImage(thumbnailUrl, thumbnailView)
                // With a circle thumbnail the card radius drops to 0f below. Any other style, or
                // no thumbnail at all, keeps the dimension-based corner radius.
                cardCornerRadius = false
            } else {
                imageLoader.loadImage(thumbnailUrl, thumbnailView)
            }
        } else {
            thumbnailView.setImageURI(brandIcon)
        }

        thumbnailCardView.radius = if (cardCornerRadius)
            pixelSize(R.dimen.mbox_message_icon_corner_radius).toFloat() else 0f

        // The icon is hidden first so a recycled holder never keeps the previous message's icon.
        // The avatar takes priority. The brand icon is used only when property icons are enabled
        // and this message's app id is in the given set.
        sourceIconView.visibility = View.GONE
        if (! avatarUrl.isNullOrEmpty()) {
            imageLoader.loadRoundedImage(avatarUrl, sourceIconView)
            sourceIconView.visibility = View.VISIBLE
        } else if (showPropertyIcon && showPropertyIconAppIds.contains(message.appId)) {
            imageLoader.loadRoundedImage(brandIcon.toString(), sourceIconView)
            sourceIconView.visibility = View.VISIBLE
        }

        bindBackgroundColor(message)
    }
}
