/*
 * Binds an event message bubble on top of the shared bubble wrapper. bindData fills the content
 * text and the action label from the message's event content. The action button reports taps to
 * the adapter's event listener. The click handler reads the holder's bubble property at tap time
 * rather than data captured at bind, so it reports whatever message that property holds when the
 * tap happens.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.widget.TextView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Holder for an event (lottery) message bubble: the event's text and its action button, which
 * reports the action with the event and the message the event links to.
 */
class EventBubbleViewHolder(
    itemView: View,
    listener: MessageBubbleListAdapter.EventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    private val contentTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_event_content)
    private val actionTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_event_action)

    /**
     * Narrows the wrapper's listener to the adapter's EventListener; any other listener type gives
     * null, and taps are then ignored.
     */
    override val listener: MessageBubbleListAdapter.EventListener?
        get() = super.listener as? MessageBubbleListAdapter.EventListener

    init {
        actionTv.throttle.setOnClickListener {
            // Each guard ends the tap silently: no message, content that is not event content, or
            // no event on the message. Missing linked channel or message ids do not stop the
            // report; they are sent as empty strings.
            val message = bubble.message ?: return@setOnClickListener
            val content = message.content as? TDSMessageContentEvent ?: return@setOnClickListener
            val event = message.event ?: return@setOnClickListener
            listener?.onBubbleEventActionClicked(
                TDSMessageContentEvent.Action.from(content.action),
                event,
                message.linkedChannelId.orEmpty(),
                message.linkedMsgId.orEmpty()
            )
        }
    }

    fun bindData(bubble: MessageBubble) {
        // A bubble whose content is not event content leaves both text views as they were.
        val content = bubble.message?.content as? TDSMessageContentEvent ?: return
        contentTv.text = content.content
        actionTv.text = content.getDisplayedActionText()
    }
}
