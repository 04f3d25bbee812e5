/*
 * Shows a collection message inside the wrapper bubble. init inflates the image layout of the
 * theme once, so one holder always keeps one theme layout. bindData stores the content, then sets
 * the title and loads the images into that layout. Image clicks look up their block in the stored
 * content when the tap happens, so they follow the message bound most recently.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.ui.CollectionImageInflater
import com.yahoo.mobile.client.android.tripledots.uimodel.CollectionTheme
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Holder for a collection message bubble: the images of its blocks in the layout of [theme] (the
 * theme is part of the view type) and its title. A tap on an image reports that image's block.
 */
class CollectionBubbleViewHolder(
    itemView: View,
    listener: MessageBubbleListAdapter.EventListener?,
    theme: CollectionTheme,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    private val imageInflater = CollectionImageInflater(itemView.context)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_collection_title)
    /**
     * The content bound last, read by the image click callback. It is null until the first bind. A
     * message that is not a collection leaves it unchanged, because bindData returns before
     * assigning it.
     */
    private var content: TDSMessageContentCollection? = null

    /**
     * Narrows the inherited listener to the adapter's EventListener. A listener of another type
     * reads as null, and clicks are then ignored.
     */
    override val listener: MessageBubbleListAdapter.EventListener?
        get() = super.listener as? MessageBubbleListAdapter.EventListener

    init {
        // getOrNull ignores taps whose index has no block. For example, with three images and two
        // blocks, a tap on the third image (index 2) does nothing.
        imageInflater.inflate(itemView.findViewById<ViewGroup>(R.id.tds_vg_message_bubble_collection_images), theme) { index ->
            content?.blocks?.getOrNull(index)?.let { listener?.onBubbleCollectionBlockClicked(it, bubble) }
        }
    }

    fun bindData(bubble: MessageBubble) {
        // A bubble whose message is not a collection returns early, leaving the title and images
        // as they were.
        val content = bubble.message?.content as? TDSMessageContentCollection ?: return
        this.content = content
        titleTv.text = content.title
        imageInflater.loadImage(content)
    }
}
