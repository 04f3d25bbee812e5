/*
 * Shows one message bubble as a compact channel preview and passes user actions to a listener. The
 * constructor inflates the layout and wires the container and close-button clicks. The caller then
 * sets a MiniChannelViewListener and calls setMessage for each bubble. setMessage resolves the
 * sender through ChannelCache, binds the avatar and nickname through their presenters, fills or
 * clears the reply-to line, and chooses formatted or plain message text. Clicks and user-info
 * requests are dropped while no listener is set.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.delegation.minichannel.TDSMiniChannelDelegate
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.needRequestDataFromApp
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleAvatarPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleAvatarPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleNicknamePresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleNicknamePresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

internal class MiniChannelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Each lookup runs once, on first access, and its result is kept for the life of the view.
     */
    private val container by lazy { findViewById<ViewGroup>(R.id.tds_vg_mini_channel_container) }
    private val avatarIv by lazy { findViewById<ShapeableImageView>(R.id.tds_mini_channel_avatar) }
    private val nicknameTv by lazy { findViewById<TextView>(R.id.tds_tv_mini_channel_nickname) }
    private val replyToTv by lazy { findViewById<TextView>(R.id.tds_tv_mini_channel_reply_to) }
    private val messageTv by lazy { findViewById<TextView>(R.id.tds_tv_mini_channel_message) }
    private val closeIv by lazy { findViewById<ImageView>(R.id.tds_iv_mini_channel_close) }

    private var listener: MiniChannelViewListener? = null

    // <editor-fold desc="Constructor" default="collapsed">
    init {
        // Inflation must come before the click wiring below, because the lazy lookups only find
        // these children once the layout is attached to this view.
        inflate(context, R.layout.tds_view_mini_channel, this)

        container.getThrottle().setOnClickListener {
            listener?.onChannelClicked()
        }

        closeIv.getThrottle().setOnClickListener {
            listener?.onCloseClicked()
        }
    }
    // </editor-fold>

    // <editor-fold desc="External Methods" default="collapsed">
    fun setMessage(
        bubble: MessageBubble,
        channelCache: ChannelCache,
        delegate: TDSMiniChannelDelegate
    ) {
        // The sender is the message's displaySender, or its sender if that is missing, looked up
        // in the cache. It is null when the message, both ids or the cached user are absent.
        val channel = channelCache.requireCurrentChannel()
        val bubbleUser = (bubble.message?.displaySender ?: bubble.message?.sender)
            ?.let { channelCache.getUserInfoOrNull(it) }
        val needRequestDataFromApp = bubbleUser.needRequestDataFromApp(channelCache)
        if (needRequestDataFromApp) {
            // This changes the bubble's own message, and it must happen before the avatar spec is
            // built from that bubble below.
            bubble.message?.avatar = null
        }

        // Avatar
        BubbleAvatarPresenterSpecFactory(channel = channel)
            .create(bubble = bubble, senderUserInfo = bubbleUser)
            .also {
                BubbleAvatarPresenter(it)
                    .bindTo(avatarIv)
                // A user-info request is sent when the avatar spec asks for one or the app must
                // supply the sender's data. It is sent again on every setMessage call for which
                // this still holds.
                if (it.needRequestUserInfo || needRequestDataFromApp) {
                    listener?.requestUserInfo(bubble)
                }
            }

        // Nickname
        val nicknameColor = context.getStyledAttrs().getColor(R.attr.tdsBubbleNicknameColor)
        BubbleNicknamePresenterSpecFactory(
            channel = channel,
            nicknameColor = nicknameColor,
            disableClick = true
        ).create(bubble = bubble, bubbleUser = bubbleUser)
            .also {
                BubbleNicknamePresenter(it)
                    .bindTo(nicknameTv)
            }

        // Reply To
        val replyMessageViewUiSpec = bubble.replyMessageViewUiSpec
        // The reply-to view is only filled when the spec is valid; otherwise its text is cleared.
        if (replyMessageViewUiSpec?.isValid() == true) {
            replyToTv.text = string(
                R.string.tds_reply_message_view_reply_to,
                replyMessageViewUiSpec.displayNickname
            )

            // Replies addressed to the current user get the active-link theme color; all other
            // replies get the secondary text color.
            if (replyMessageViewUiSpec.isReplyToMe) {
                replyToTv.setTextColor(context.getStyledAttrs().getColor(R.attr.tdsTextLinkActive))
            } else {
                replyToTv.setTextColor(context.getStyledAttrs().getColor(R.attr.tdsTextSecondary))
            }
        } else {
            // Without clearing, reply text from an earlier setMessage call would remain on screen.
            replyToTv.text = null
        }

        // Message Text
        when (val content = bubble.message?.content) {
            is TDSMessageContentText -> {
                // Only text content with tokens goes to the delegate for styled formatting.
                // Tokenless text and all other content types use getDisplayText, which sets null
                // text when the message is absent.
                if (content.hasTokens()) {
                    messageTv.text = delegate.formatStyleableContent(content)
                } else {
                    messageTv.text = bubble.message?.getDisplayText()
                }
            }
            else -> {
                messageTv.text = bubble.message?.getDisplayText()
            }
        }
    }

    fun setListener(listener: MiniChannelViewListener) {
        // This replaces any earlier listener, so only the latest one receives clicks and requests.
        this.listener = listener
    }
    // </editor-fold>
}
