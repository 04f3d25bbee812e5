/*
 * Renders a system message row in a chat list. bindData first hides the WebView and the text view,
 * then does nothing more unless the message content is a TDSMessageContentSystem. Under the
 * AUCTION property, non-null content is loaded as HTML into the WebView. Otherwise the text view
 * shows either a recall notice picked by handleRecalledMessage or the content converted from HTML.
 * Link taps in both views are sent to the listener's onLinkClicked with the bubble's message. When
 * a group or broadcast sender is unknown, the listener's requestUserInfo is called.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.adapter.listener.SystemBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemMessageBubbleSystemBinding
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSystem
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.model.isRecalledByAdmin
import com.yahoo.mobile.client.android.tripledots.model.isRecalledByBot
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.HtmlUtils
import com.yahoo.mobile.client.android.tripledots.utils.LinkMovementMethod

class SystemBubbleViewHolder(
    itemView: View,
    val listener: SystemBubbleEventListener?
) : RecyclerView.ViewHolder(itemView) {

    private val binding = TdsListitemMessageBubbleSystemBinding.bind(itemView)

    private fun handleRecalledMessage(bubble: MessageBubble, channelCache: ChannelCache) {
        val channel = channelCache.requireCurrentChannel()
        val message = bubble.message

        binding.tdsTvListitemMessageBubbleSystemMessage.text =
            if (message != null && message.isSentByMe) {
                // if I recalled a message
                R.string.tds_message_bubble_system_message_recalled_you.string()
            } else if (message != null && isRecalledByBot(message)) {
                // if a bot recalled a message
                R.string.tds_message_bubble_system_message_deleted.string()
            } else if (message != null && isRecalledByAdmin(message, channel.admins)) {
                // if an admin recalled a message
                R.string.tds_message_bubble_system_message_deleted.string()
            } else {
                if (isAnonymous(channel)) {
                    // recalled in an anonymous channel
                    R.string.tds_message_bubble_system_message_recalled_in_anonymous.string()
                } else if (channel.type == TDSChannelType.SINGLE) {
                    // if peer recalled message and in single channel (direct message)
                    R.string.tds_message_bubble_system_message_recalled_peer.string()
                } else if (channel.type == TDSChannelType.GROUP || channel.type == TDSChannelType.BROADCAST) {
                    // if someone else recalled a message in a group or broadcast channel
                    val userInfo = message?.sender?.let { userId -> channelCache.getUserInfoOrNull(userId) }
                    // The nickname falls back to an empty string when the user info has none.
                    if (userInfo != null) {
                        R.string.tds_message_bubble_system_message_recalled.string(userInfo.nickname.orEmpty())
                    } else {
                        // unknown user name, ask the listener to request its information
                        listener?.requestUserInfo(bubble)
                        // The text becomes null, so the row shows nothing for this bind. If
                        // listener is null, no request is made either.
                        null
                    }
                } else {
                    // any other channel type
                    R.string.tds_message_bubble_system_message_deleted.string()
                }
            }
    }

    fun bindData(bubble: MessageBubble, channelCache: ChannelCache) {
        binding.tdsTvListitemMessageBubbleSystemMessageWeb.isVisible = false
        binding.tdsTvListitemMessageBubbleSystemMessage.isVisible = false

        val messageContentSystem = bubble.message?.content as? TDSMessageContentSystem
            ?: return

        // A null property, or null content, takes the plain text path below.
        if (TDSEnvironment.property?.second == TDSEnvironment.Property.AUCTION
            && messageContentSystem.content != null
        ) {
            with(binding.tdsTvListitemMessageBubbleSystemMessageWeb) {
                isVisible = true
                isLongClickable = true
                // Returning true marks every long press as handled by this listener.
                setOnLongClickListener { true }
                // The check above makes content non-null here, so the empty-string fallback is not
                // reached. The base URL and the history URL are null.
                loadDataWithBaseURL(
                    null,
                    messageContentSystem.content ?: "",
                    "text/html; charset=utf-8",
                    "utf-8",
                    null
                )
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)

                        // re-measure once the content has loaded
                        val widthSpec = View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        val heightSpec = View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        // Measures the WebView with no size limits once the page has finished
                        // loading.
                        this@with.measure(widthSpec, heightSpec)
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // A null request becomes the string "null". Index 0 is passed because a
                        // WebView link has no index.
                        listener?.onLinkClicked(
                            request?.url.toString(),
                            bubble.message,
                            0
                        )
                        // Returning true stops the WebView from navigating itself; the listener
                        // alone handles the link.
                        return true
                    }
                }
            }
        } else {
            binding.tdsTvListitemMessageBubbleSystemMessage.isVisible = true

            // The action field holds the enum's raw value, so it is compared with value rather
            // than with the enum constant.
            if (messageContentSystem.action == TDSMessageContentSystem.Action.MESSAGE_RECALLED.value) {
                handleRecalledMessage(bubble, channelCache)
            } else {
                binding.tdsTvListitemMessageBubbleSystemMessage.text =
                    HtmlUtils.fromHtmlWithCompactFlag(messageContentSystem.content)
            }

            // A new movement method is set on every bind so the callback captures the current
            // bubble; otherwise a recycled holder could report the previous message.
            binding.tdsTvListitemMessageBubbleSystemMessage.movementMethod =
                LinkMovementMethod(object : LinkMovementMethod.OnLinkClickedListener {
                    override fun onLinkClicked(url: String, index: Int): Boolean {
                        listener?.onLinkClicked(url, bubble.message, index)
                        return true
                    }
                })
        }
    }
}
