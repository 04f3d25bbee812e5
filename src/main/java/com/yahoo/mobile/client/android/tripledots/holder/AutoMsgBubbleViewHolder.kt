package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.AutoMsgBubbleEventListener

/**
 * VH for Auto message bubble.
 */
class AutoMsgBubbleViewHolder(
    itemView: View,
    listener: AutoMsgBubbleEventListener,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType
) : TextBubbleViewHolder(itemView, listener, presentType, senderType)
