/*
 * Maps each action picked in a message bubble's popup window onto the channel fragment. Actions
 * forward to the fragment's view model or its helpers, and several also log a click through its
 * tracker, while the copy actions write straight to the system clipboard. Event cancellation and
 * the built-in abuse report run as coroutines in the view model scope, while hidden-message
 * handling is tied to the fragment's lifecycle. pickLotteryCancelReason turns the picker dialog
 * into a suspending call, and the listener passes itself into the event cancellation coroutine.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackTargetType
import com.yahoo.mobile.client.android.tripledots.ui.MessageBubblePopupWindow
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.copyToClipBoard
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted

import kotlin.coroutines.resume

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

private const val TAG = "ChannelFragment"

/**
 * Holds only the fragment reference, so callbacks read its current view model, tracker and binding
 * each time they run.
 */
class MessageBubblePopupEventListener(
    private val channelFragment: ChannelFragment
) : MessageBubblePopupWindow.EventListener {
    /**
     * Shows the cancel reason picker and suspends until a reason is confirmed; dismissing cancels.
     */
    internal suspend fun pickLotteryCancelReason(reasons: List<String>) = suspendCancellableCoroutine<String> { cont ->
        LotteryCancelReasonPickerFragment.newInstance(reasons.toTypedArray()).apply {
            doOnConfirm = { reason -> cont.resume(reason) }
            // If a confirm has already resumed the continuation, isActive is false and the dismiss
            // does nothing; otherwise the waiting coroutine is cancelled.
            doOnDismiss = { if (cont.isActive) cont.cancel() }
        }.show(channelFragment.childFragmentManager, "ChannelFragment show LotteryCancelReasonPickerFragment")
    }

    override fun onDismissClicked() {}

    override fun onBannedClicked(bubble: MessageBubble) {
        // A missing message or sender skips the ban and logs an error instead.
        bubble.message?.sender?.let {
            channelFragment.viewModel.banUser(it)
        } ?: TDSLog.e(TAG, "cannot get user ID")
    }

    override fun onCancelEventClicked(bubble: MessageBubble) {
        // A message without an event, or an event without an id, makes the click do nothing.
        val event = bubble.message?.event ?: return
        val eventId = event.id ?: return
        // Runs in the view model scope, so this flow follows the view model's lifetime rather than
        // the fragment's.
        channelFragment.viewModel.viewModelScope.launch {
            cancelEventCoroutine(
                fragment = channelFragment,
                popupEventListener = this@MessageBubblePopupEventListener,
                eventId = eventId
            )
        }
    }

    override fun onCopyClicked(bubble: MessageBubble) {
        // Only auto-Q&A and text content can be copied: auto-Q&A gives its raw content, text gives
        // its display form, and any other type gives null, so nothing is copied.
        val content = when (val content = bubble.message?.content) {
            is TDSMessageContentAutoQna -> content.content
            is TDSMessageContentText -> content.displayContent
            else -> null
        }
        content?.let {
            (ContextRegistry.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                ClipData.newPlainText("message bubble content", it)
            )
        }
        // The copy click is logged even when nothing was copied.
        channelFragment.tracker.logMessageClick(TrackLinkName.CopyMessage.i13nValue)
    }

    override fun onCopyMessageIdClicked(bubble: MessageBubble) {
        val messageId = bubble.message?.messageId ?: return
        // The toast appears only if copyToClipBoard reports success; its text is the localized
        // label, a colon, then the id.
        if (messageId.copyToClipBoard(ContextRegistry.applicationContext, TAG)) {
            val msg =
                "${string(R.string.tds_message_bubble_popup_window_message_id_copied)}:$messageId"
            TDSEnvironment.showToast(
                TDSToastType.SUCCESS,
                msg,
                channelFragment.view as ViewGroup
            )
        }
    }

    override fun onDownloadClicked(bubble: MessageBubble) {
        TDSLog.d(TAG, "onDownloadClicked $bubble")
        channelFragment.downloadMessageBubble(bubble)
    }

    override fun onEmojiClicked(type: FeelingPickerType, bubble: MessageBubble) {
        val messageBubbleView = channelFragment.longClickEvent?.messageBubbleView
        // The emoji animation plays only outside functional tests, for a concrete Feeling, and
        // while the long-press event still holds a bubble view; the tag below is sent in every
        // case.
        if (!Constants.isFunctionalTest &&
            type is FeelingPickerType.Feeling && messageBubbleView != null
        ) {
            channelFragment.emojiAnimation.play(
                bubbleView = messageBubbleView,
                topBoundView = channelFragment.binding.tdsRvFragmentChannel,
                emojiType = type
            )
        }
        channelFragment.viewModel.tagEmoji(type, bubble)

        // A missing channel type, message id or feeling i13n is logged as an empty string, so a
        // non-Feeling pick always sends an empty id.
        channelFragment.tracker.logEmojiReactionSend(
            channelType = channelFragment.viewModel.channel.value?.type?.value ?: "",
            messageId = bubble.message?.messageId ?: "",
            id = (type as? FeelingPickerType.Feeling)?.data?.i13n ?: "",
            targetType = when {
                // Checked in order: a bubble showing the add-emoji icon logs Icon even if it also
                // carries an event, an event message logs Inline, and anything else counts as a
                // long press.
                bubble.displayAddEmojiIcon -> TrackTargetType.Icon
                bubble.message?.event != null -> TrackTargetType.Inline
                else -> TrackTargetType.LongPress
            }.i13nValue
        )
    }

    override fun onHiddenMessageClicked(bubble: MessageBubble, canceled: Boolean) {
        // Unlike the cancel-event and abuse-report flows, this one runs on the fragment's
        // lifecycle, not the view model scope.
        channelFragment.lifecycle.launchWhenStarted {
            channelFragment.hiddenMessageCoroutine(canceled = canceled, bubble = bubble)
        }
    }

    override fun onPinnedClicked(bubble: MessageBubble) {
        channelFragment.viewModel.makeAsAnnouncement(bubble)
        channelFragment.tracker.logMessageClick(TrackLinkName.Pin.i13nValue)
    }

    override fun onRecalledClicked(bubble: MessageBubble) {
        channelFragment.viewModel.recall(bubble)
    }

    override fun onReplyClicked(bubble: MessageBubble) {
        channelFragment.viewModel.reply(bubble)
        channelFragment.tracker.logMessageClick(TrackLinkName.Reply.i13nValue)
    }

    override fun onReportAbuseClicked(bubble: MessageBubble) {
        // Without a message id, nothing is reported and no click is tracked.
        val messageId = bubble.message?.messageId ?: return
        (TDSEnvironment.config.abuseReportDelegate)?.let {
            TDSLog.i(TAG, "abuseReportDelegate called")
            it.reportAbuseMessage(messageId)
        }
            ?: run {
                TDSLog.i(TAG, "defaultAbuseReport called")
                channelFragment.viewModel.viewModelScope.launch {
                    channelFragment.reportAbuseCoroutine(bubble = bubble)
                }
            }

        // Logged on both the delegate path and the built-in path.
        channelFragment.tracker.logMessageClick(TrackLinkName.AbuseMessage.i13nValue)
    }
}
