/*
 * Implements the bubble list adapter's listener for a ChannelFragment and sends each event to one
 * of three places. Host-facing clicks and downloads go to the fragment's channel delegate.
 * Loading, retrying, replying, scrolling and emoji tagging go to the view model. Popups, the slide
 * show and adding a friend go to the fragment itself. Every link-opening path goes through
 * openUrl, so the delegate is always asked before a URL intent is fired. The delegate and view
 * model are read from the fragment at each call, not captured at construction. The class is
 * abstract, so only a subclass can be instantiated.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.triggerUrlIntent
import kotlinx.coroutines.launch

/**
 * The channel's handling of the events of its message bubbles. Most events go to the channel
 * delegate or the view model; the draft-only events (edit, remove and add of draft bubbles) do
 * not occur in a live channel and are ignored.
 */
internal abstract class OnAdapterEvent(
    private val channelFragment: ChannelFragment
) : MessageBubbleListAdapter.EventListener {

    /**
     * These are getters, not stored values. Each event reads the fragment's current view model and
     * delegate, so nothing is fixed when this object is built.
     */
    private val viewModel get() = channelFragment.viewModel
    private val channelDelegate get() = channelFragment.channelDelegate

    /**
     * Links go to the delegate first; one it does not handle opens through a URL intent.
     */
    private fun openUrl(url: String) {
        // The intent is triggered only when the delegate returns false, meaning it did not take
        // the link.
        if (!channelDelegate.onUrlClicked(url = url)) {
            channelFragment.triggerUrlIntent(url)
        }
    }

    // region lazy requests

    override fun requestUserInfo(bubble: MessageBubble) {
        // The lazy requests are the adapter asking for data a bubble needs in order to draw. The
        // view model fetches the data and the bubble is redrawn through the list.
        viewModel.requestUserInfo(bubble)
    }

    override fun requestReplySpec(bubble: MessageBubble) {
        viewModel.requestReplySpec(bubble)
    }

    override fun requestExtra(bubble: MessageBubble) {
        viewModel.requestExtra(bubble)
    }

    // endregion

    // region common bubble events

    override fun onAvatarClicked(bubble: MessageBubble) {
        // Bubbles without a message are ignored here, as in most handlers below that read
        // bubble.message.
        bubble.message?.let { channelDelegate.onMessageAvatarClicked(it) }
    }

    override fun onBubbleRetryClicked(bubble: MessageBubble) {
        viewModel.retrySendingMessageBubble(bubble)
    }

    override fun onBubbleDownloadClicked(bubble: MessageBubble) {
        // Images download their origin URL. Videos prefer the first resized variant and fall back
        // to the source: with resizeVideos empty, getOrNull(0) is null, so src's URL is used.
        // Other content types, or a missing URL, do nothing.
        when (val content = bubble.message?.content) {
            is TDSMessageContentImage -> content.origin?.url?.let { imageUrl ->
                channelDelegate.onImageDownloadClicked(imageUrl = imageUrl)
            }
            is TDSMessageContentVideo -> (content.resizeVideos?.getOrNull(0)?.url ?: content.src?.url)?.let { videoUrl ->
                channelDelegate.onVideoDownloadClicked(videoUrl = videoUrl)
            }
            else -> {}
        }
    }

    override fun onDraftEditClicked(bubble: MessageBubble, position: Int) {}

    override fun onDraftRemoveClicked(bubble: MessageBubble, position: Int) {}

    override fun onReplyMessageViewClicked(replyMsgId: String) {
        // Tapping a quoted message jumps to the original.
        viewModel.scrollToMessage(replyMsgId)
    }

    override fun onBubbleAnalyticsClicked(bubble: MessageBubble) {
        // The host decides what the read analytics entry opens.
        bubble.message?.let { channelDelegate.onInterceptAnalyticsPanelClicked(it) }
    }

    override fun onSwipeToReplyMessage(bubble: MessageBubble) {
        viewModel.reply(bubble)
    }

    /**
     * These two handlers differ only in the last flag passed to the popup: true for a long press,
     * false for the emoji tap. The fragment's return value tells the adapter whether the event was
     * consumed.
     */
    override fun onBubbleLongClicked(bubble: MessageBubble, messageBubbleView: ViewGroup, x: Int, y: Int): Boolean =
        channelFragment.showMessageBubblePopupWindow(bubble, messageBubbleView, x, y, true)

    override fun onBubbleEmojiClicked(bubble: MessageBubble, messageBubbleView: ViewGroup, x: Int, y: Int): Boolean =
        channelFragment.showMessageBubblePopupWindow(bubble, messageBubbleView, x, y, false)

    // endregion

    // region content bubble events

    override fun onBubbleImageClicked(bubble: MessageBubble) {
        (bubble.message?.content as? TDSMessageContentImage)?.origin?.url?.let {
            // Only the original-size image URL is passed to the slide show. Image content without
            // an origin URL ignores the tap.
            channelFragment.openImageSlideShow(it)
        }
    }

    override fun onBubbleListingClicked(bubble: MessageBubble) {
        bubble.message?.let { channelDelegate.onProductMessageClicked(message = it) }
    }

    override fun onBubbleRemoveClicked(bubble: MessageBubble) {
        viewModel.removeMessageBubble(bubble)
    }

    override fun onBubbleListingAddToCartClicked(bubble: MessageBubble) {
        val message = bubble.message ?: return
        // The synchronous gate runs first; the blocked-channel check runs in a coroutine, and the
        // add-to-cart call happens only when both pass.
        if (!viewModel.isClickEventEnabled()) {
            return
        }
        // The message is captured before launch. The blocked check suspends inside the view
        // model's scope, so the add-to-cart call can arrive after the tap has returned.
        viewModel.viewModelScope.launch {
            if (!viewModel.isChannelBlocked()) {
                channelDelegate.onProductMessageAddToCartClicked(message = message)
            }
        }
    }

    override fun onBubbleListingDataBound(bubble: MessageBubble) {}

    override fun onLinkClicked(url: String, message: TDSMessage?, index: Int) {
        openUrl(url)
    }

    override fun onAddFriendClicked(bubble: MessageBubble) {
        channelFragment.handleAddFriendClicked()
    }

    override fun onAcquireCouponClicked(bubble: MessageBubble) {
        // The coupon's key action is its first button; its link is opened.
        val coupon = bubble.message?.content as? TDSMessageContentBizConnectCoupon ?: return
        // A coupon with no buttons, or whose first button has no link, does nothing.
        coupon.buttons?.firstOrNull()?.link?.let(::openUrl)
    }

    override fun onBubbleEventButtonClicked(actionUrl: String, linkId: String?, messageId: String?) {
        // Only URLs that URLUtil accepts are acted on. The click beacon is sent before the link
        // opens, and an invalid URL sends no beacon and opens nothing.
        if (URLUtil.isValidUrl(actionUrl)) {
            viewModel.sendBeaconClickEvent(actionUrl, linkId, messageId)
            openUrl(actionUrl)
        }
    }

    override fun onBubbleOrderClicked(bubble: MessageBubble) {
        val message = bubble.message ?: return
        // The order extra is taken only from the channel cache. If it has not loaded yet, the
        // delegate still gets the click, with a null extra.
        val order = (message.content as? TDSMessageContentOrder)?.let {
            viewModel.channelCache.getOrderExtraOrNull(it)
        }
        channelDelegate.onOrderMessageClicked(message = message, extra = order)
    }

    override fun onBubbleCollectionBlockClicked(block: TDSMessageContentCollection.Block, bubble: MessageBubble) {
        bubble.message?.let { channelDelegate.onCollectionMessageBlockClicked(block = block, message = it) }
    }

    override fun onBubbleCampaignClicked(bubble: MessageBubble) {
        val message = bubble.message ?: return
        // campaignExtraData is null when the cache holds no extra for this campaign yet or the
        // content is not a campaign. The delegate is still called in both cases.
        val campaign = (message.content as? TDSMessageContentCampaign)?.let {
            viewModel.channelCache.getCampaignExtraOrNull(it)
        }
        channelDelegate.onCampaignMessageClicked(message, campaign?.campaignExtraData)
    }

    override fun onBubbleCampaignKeyActionClicked(bubble: MessageBubble) {
        // The key action opens the campaign's promotion link, once its extra data has loaded.
        val content = bubble.message?.content as? TDSMessageContentCampaign ?: return
        viewModel.channelCache.getCampaignExtraOrNull(content)?.promoLink?.let(::openUrl)
    }

    override fun onLotteryKeyActionClicked(lottery: TDSLottery) {
        // The lottery's linked message is the one to show.
        lottery.linkedId?.let { viewModel.scrollToMessage(it) }
    }

    override fun onLotteryEmojiClicked(type: FeelingPickerType, bubble: MessageBubble, isOverTime: Boolean) {
        // Reacting enters the lottery; after its deadline a reaction no longer counts.
        if (isOverTime) {
            TDSLog.d(TAG, "lottery emoji clicked after the deadline")
            return
        }
        viewModel.tagEmoji(type, bubble)
    }

    override fun onBubbleEventActionClicked(
        action: TDSMessageContentEvent.Action,
        event: TDSMessage.Event,
        linkedChannelId: String,
        linkedMsgId: String
    ) {
        // A cancel needs the event id; without it the tap is ignored. The cancel runs in the
        // fragment's lifecycle scope with a new popup listener for this fragment. For the other
        // actions, a linked channel other than this one is ignored.
        if (action == TDSMessageContentEvent.Action.CANCEL) {
            val eventId = event.id ?: return
            channelFragment.lifecycleScope.launch {
                cancelEventCoroutine(
                    fragment = channelFragment,
                    popupEventListener = MessageBubblePopupEventListener(channelFragment),
                    eventId = eventId
                )
            }
        } else if (linkedChannelId == channelFragment.channelId) {
            // The other actions lead to the event's linked message in this channel.
            viewModel.scrollToMessage(linkedMsgId)
        }
    }

    override fun onBubbleAddClicked() {}

    override fun syncVideoState(position: Int) {
        // Posted to the list so the sync runs after the pending layout pass. If autoPlayManager is
        // null at that moment, nothing happens.
        channelFragment.binding.tdsRvFragmentChannel.post {
            channelFragment.autoPlayManager?.syncVideoStateAt(adapterPosition = position)
        }
    }

    // endregion

    private companion object {
        const val TAG = "OnAdapterEvent"
    }
}
