package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.listener.TextBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.holder.TextBubbleViewHolder

/**
 * Builds bubble holders outside a list (and the item views of the message list): the shared
 * bubble wrapper of the present type with the bubble's content layout in its content container.
 */
class ViewHolderFactory {

    fun createTextBubble(
        parent: ViewGroup,
        viewType: TDSMessageAdapterViewType.PresentType,
        senderType: TDSMessageAdapterViewType.SenderType,
        listener: TextBubbleEventListener? = null
    ): TextBubbleViewHolder = TextBubbleViewHolder(
        inflateBubbleView(parent, viewType, R.layout.tds_listitem_message_bubble_text),
        listener,
        viewType,
        senderType
    )

    /**
     * The wrapper (full width or default) of [presentType], with [contentLayoutResId], when
     * given, inflated into its content container.
     */
    fun inflateBubbleView(
        parent: ViewGroup,
        presentType: TDSMessageAdapterViewType.PresentType,
        @LayoutRes contentLayoutResId: Int? = null
    ): View {
        val wrapperLayout = when (presentType) {
            TDSMessageAdapterViewType.PresentType.FULL_WIDTH,
            TDSMessageAdapterViewType.PresentType.FULL_WIDTH_IN_DRAFT -> R.layout.tds_listitem_message_bubble_wrapper_full_width
            else -> R.layout.tds_listitem_message_bubble_wrapper
        }
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(wrapperLayout, parent, false)
        if (contentLayoutResId != null) {
            val contentContainer = itemView.findViewById<ViewGroup>(R.id.tds_bubble_content_container)
            inflater.inflate(contentLayoutResId, contentContainer, true)
        }
        return itemView
    }
}
