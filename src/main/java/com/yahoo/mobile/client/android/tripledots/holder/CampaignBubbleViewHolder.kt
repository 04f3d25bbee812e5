package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Holder for a campaign message bubble: the campaign's title from its extra data (asked for while
 * the channel has none) and the key action button, unless the list hides it. A tap on the bubble
 * opens the campaign; the key action opens its promotion.
 */
class CampaignBubbleViewHolder(
    itemView: View,
    listener: MessageBubbleListAdapter.EventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType,
    hideKeyActionButton: Boolean
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    private val campaignVg: View = itemView.findViewById(R.id.tds_vg_message_bubble_campaign)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_campaign_title)
    private val keyActionTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_campaign_key_action)

    override val listener: MessageBubbleListAdapter.EventListener?
        get() = super.listener as? MessageBubbleListAdapter.EventListener

    init {
        campaignVg.throttle.setOnClickListener { listener?.onBubbleCampaignClicked(bubble) }
        keyActionTv.throttle.setOnClickListener { listener?.onBubbleCampaignKeyActionClicked(bubble) }
        keyActionTv.isVisible = !hideKeyActionButton
    }

    fun bindData(bubble: MessageBubble, channelCache: ChannelCache) {
        val content = bubble.message?.content as? TDSMessageContentCampaign ?: return
        val extra = channelCache.getCampaignExtraOrNull(content)
        if (extra == null) {
            listener?.requestExtra(bubble)
        }
        titleTv.text = extra?.title ?: content.displayText(bubble.isSentByMe(), bubble.nickname)
    }
}
