/*
 * Renders one chat text bubble: it picks the display text by message content type, colours it by
 * sender, makes links and tokens tappable, and appends preview cards for links whose webpage
 * metadata is cached. bindTextData drives everything: it extracts links, sets the link and token
 * flags, configures the text view, then calls handleUrlViews when links exist. handleUrlViews asks
 * the listener for missing metadata and adds one card per newly available page through
 * appendLinkCard. Because holders are recycled, the link container's tag and renderedUrlSet record
 * which message's cards are shown, and both reset when a different message is bound.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.annotation.SuppressLint
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.TextBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.payload.HighlightKeywordPayload
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemMessageBubbleTextBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentAutoMsg
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.model.WebPageMeta
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.highlightKeyword
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.stripeHtmlTag

/**
 * The item view must contain the tds_vg_listitem_message_bubble_text group, because the binding
 * below is built from that child rather than from itemView itself.
 */
open class TextBubbleViewHolder(
    itemView: View,
    listener: TextBubbleEventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {

    private val binding =
        TdsListitemMessageBubbleTextBinding.bind(itemView.findViewById(R.id.tds_vg_listitem_message_bubble_text))

    /**
     * Whether the webpage meta info of any link has been ready.
     * Once it transitions from false to true, it won't be reverted back to false.
     */
    private var isAnyPageMetaReady: Boolean = false

    /**
     * Both flags are recomputed at the start of every bindTextData call and are then read later in
     * that same call.
     */
    private var isContainLinks = false
    private var containsTokens = false

    /**
     * Theme colours are resolved once per holder, from the item view's context, and reused on
     * every bind.
     */
    private val highlightKeywordColor = itemView.context.getStyledAttrs().getColor(R.attr.tdsTextPrice)

    private val messageLinkActiveColor = itemView.context.getStyledAttrs().getColor(R.attr.tdsMessageLinkActive)
    private val textLinkActiveColor = itemView.context.getStyledAttrs().getColor(R.attr.tdsTextLinkActive)
    private val textPrimaryColor = itemView.context.getStyledAttrs().getColor(R.attr.tdsTextPrimary)
    private val textOnMeMessageColor = itemView.context.getStyledAttrs().getColor(R.attr.tdsTextOnMeMessage)
    private val textInactiveColor = itemView.context.getStyledAttrs().getColor(R.attr.tdsTextInactive)

    /**
     * Holds the URLs whose cards are already in the link container for the currently bound
     * message, so a rebind of the same message (for example after metadata arrives) does not add
     * the same card twice.
     */
    private val renderedUrlSet = LinkedHashSet<String>()

    override val enableCustomCornerRadius: Boolean
        get() = false

    override val showAsGroupingCorner: Boolean
        get() = true

    @SuppressLint("InflateParams")
    private fun appendLinkCard(webPageMeta: WebPageMeta, parent: ViewGroup) {
        // The message id comes from the container tag that handleUrlViews sets before calling
        // this. It is captured now, so a tap reports the message the card was built for.
        val boundMessageId = binding.tdsVgListitemMessageBubbleLinkContainer.tag as String?

        val linkBlockView =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.tds_listitem_message_bubble_text_link_block, null)
                .also {
                    // The view is inflated without a root and then added, so the parent supplies
                    // default layout params instead of the layout's own root params.
                    parent.addView(it)
                }

        linkBlockView.findViewById<View>(R.id.tds_iv_message_bubble_link_container)
        val imageIv = linkBlockView.findViewById<ImageView>(R.id.tds_iv_message_bubble_link)
        val titleTv = linkBlockView.findViewById<TextView>(R.id.tds_tv_message_bubble_link_title)
        val hostTv = linkBlockView.findViewById<TextView>(R.id.tds_tv_message_bubble_link_host)

        imageIv.loadImage(webPageMeta.imageUrl, false)
        titleTv?.text = webPageMeta.title
        hostTv?.text = webPageMeta.host

        // A card is not a text span, so the click passes 0 as the span start and a message object
        // that carries only the id. A null URL is sent as an empty string.
        linkBlockView.setOnClickListener {
            (listener as? TextBubbleEventListener)?.onLinkClicked(
                webPageMeta.url.orEmpty(),
                TDSMessage(
                    id = boundMessageId
                ),
                0
            )
        }
    }

    /**
     * For the same message, cards are only ever appended here. The container is cleared only when
     * the tag shows that a different message is now bound.
     */
    private fun handleUrlViews(links: List<String>, channelCache: ChannelCache) {
        val boundMessageId = binding.tdsVgListitemMessageBubbleLinkContainer.tag as String?
        if (boundMessageId != bubble.message?.messageId) {
            renderedUrlSet.clear()
            binding.tdsVgListitemMessageBubbleLinkContainer.removeAllViews()
        }
        binding.tdsVgListitemMessageBubbleLinkContainer.tag = bubble.message?.messageId

        // Request the missing webpage meta when some links are not cached yet
        links
            .filter {
                // Metadata is keyed by the hashCode of the link string. For example, with 3 links
                // and 2 cached, the sizes differ (2 vs 3), so requestExtra fires once for the
                // whole bubble.
                channelCache.getWebPageMetaOrNull(it.hashCode()) != null
            }
            .takeIf { it.size != links.size }
            ?.let {
                listener?.requestExtra(bubble)
            }

        links
            .mapNotNull {
                channelCache.getWebPageMetaOrNull(it.hashCode())
            }
            .filter { it.url !in renderedUrlSet && it.isValid() }
            .forEach { webPageMeta ->
                appendLinkCard(webPageMeta, binding.tdsVgListitemMessageBubbleLinkContainer)
                webPageMeta.url?.let { renderedUrlSet.add(it) }
            }
    }

    /**
     * Replaces the text with the hidden-message placeholder in the inactive colour. The selected
     * state uses the same "not sent by me" rule as bindTextData.
     */
    fun bindHiddenMessage() {
        binding.tdsTvListitemMessageBubbleTextContent.isSelected = !bubble.isSentByMe()
        binding.tdsTvListitemMessageBubbleTextContent.setTextColor(textInactiveColor)
        binding.tdsTvListitemMessageBubbleTextContent.text = R.string.tds_reply_message_view_hide.string()
    }

    fun bindTextData(
        bubble: MessageBubble,
        channelCache: ChannelCache,
        formatter: TDSChannelDelegate?,
        highlightPayload: HighlightKeywordPayload?
    ) {
        val text: CharSequence?

        val content = bubble.message?.content

        // Only plain-text and auto-message content yield links. All other content gets an empty
        // list, which hides the card container.
        val links = when (content) {
            is TDSMessageContentText -> content.getLinks(channelCache.requireCurrentChannel())
            is TDSMessageContentAutoMsg -> content.getLinks(channelCache.requireCurrentChannel())
            else -> emptyList()
        }

        isContainLinks = links.isNotEmpty()
        // Tokens are checked only on plain-text content. Any other content type leaves
        // containsTokens false.
        containsTokens = (content as? TDSMessageContentText)?.tokens?.isNotEmpty() == true

        if (!isAnyPageMetaReady) {
            isAnyPageMetaReady =
                links.any {
                    channelCache.getWebPageMetaOrNull(it.hashCode()) != null
                }
        }

        binding.tdsVgListitemMessageBubbleLinkContainer.run {
            isVisible = isContainLinks
        }

        binding.tdsTvListitemMessageBubbleTextContent.run {
            // Web URL auto-linking is turned on only when links were found, and the mask is reset
            // to 0 otherwise because the view is reused.
            autoLinkMask = if (isContainLinks) {
                Linkify.WEB_URLS
            } else {
                0
            }

            if (content is TDSMessageContentText) {
                if (containsTokens) {
                    // Tokens take precedence over keyword highlighting. If the formatter is null,
                    // the text becomes null.
                    text = formatter?.formatStyleableContent(content)
                } else {
                    // A highlight is applied only when the payload targets TEXT messages.
                    // Otherwise the HTML-stripped content is shown as is.
                    text = if (highlightPayload?.type == TDSMessageType.TEXT) {
                        content.content?.stripeHtmlTag()
                            .highlightKeyword(highlightPayload.keyword, highlightKeywordColor)
                    } else {
                        content.content?.stripeHtmlTag()
                    }
                }
            } else if (content is TDSMessageContentAutoQna) {
                val richContent = content.richContent
                val richContentContent = richContent?.content

                // Rich content is used only when the message version is "2" and the rich content
                // is plain text. Otherwise the plain content field is shown.
                text = if (bubble.message?.version == "2" && richContentContent is TDSMessageContentText) {
                    richContentContent.content?.stripeHtmlTag()
                } else {
                    content.content?.stripeHtmlTag()
                }
            } else if (content is TDSMessageContentAutoMsg) {
                val richContent = content.richContent
                val richContentContent = richContent?.content

                // Auto messages show their rich text content, or an empty string when the rich
                // content is not plain text.
                text = if (richContentContent is TDSMessageContentText) {
                    richContentContent.content?.stripeHtmlTag()
                } else {
                    ""
                }
            } else {
                text = ""
            }

            this.text = text

            isCursorVisible = false
            // The TextView's own link handling is turned off. Taps are routed through the custom
            // movement method installed below.
            setLinksClickable(false)

            setLinkTextColor(
                (if (bubble.isSentByMe()) {
                    messageLinkActiveColor
                } else {
                    textLinkActiveColor
                })
            )
            // With links present, the text takes the fixed card width so that it lines up with the
            // preview cards. The outer bubble group copies this width.
            layoutParams.width =
                if (isContainLinks) {
                    R.dimen.tds_message_bubble_card_width.pixelOffset()
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }

            binding.tdsVgListitemMessageBubbleText.layoutParams.width = layoutParams.width

            // The minimum width applies only while a replied-message view is showing, and it is
            // reset to 0 otherwise.
            minWidth = if (repliedMessageView?.isVisible == true) {
                R.dimen.tds_reply_message_view_min_width.pixelOffset()
            } else {
                0
            }

            isSelected = !bubble.isSentByMe()

            setTextColor(
                if (bubble.isSentByMe()) {
                    textOnMeMessageColor
                } else {
                    textPrimaryColor
                }
            )

            // The movement method is installed only once per view and then kept across rebinds.
            // The listener reads the holder's current bubble when a link is tapped, so it reports
            // the message bound at click time.
            if ((containsTokens || isContainLinks) &&
                movementMethod !is com.yahoo.mobile.client.android.tripledots.utils.LinkMovementMethod
            ) {
                movementMethod = com.yahoo.mobile.client.android.tripledots.utils.LinkMovementMethod(
                    object :
                        com.yahoo.mobile.client.android.tripledots.utils.LinkMovementMethod.OnLinkClickedListener {
                        override fun onLinkClicked(url: String, spanStart: Int): Boolean {
                            (listener as? TextBubbleEventListener)?.onLinkClicked(
                                url,
                                this@TextBubbleViewHolder.bubble.message,
                                spanStart
                            )
                            // Returning true marks the tap as handled.
                            return true
                        }
                    }
                )
            }
        }

        // Preview cards are handled only when this message has links. Otherwise the hidden
        // container keeps whatever cards it held before.
        if (isContainLinks) {
            handleUrlViews(links, channelCache)
        }
    }
}
