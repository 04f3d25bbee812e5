/*
 * Displays a carousel message bubble and turns taps on a carousel image, or on a block's button,
 * into link clicks sent to the bubble listener. The carousel view is configured once in init and
 * after that only receives new block lists. bindData must run before any tap, because the click
 * handlers read the content and message id it stores.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.CarouselBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemMessageBubbleCarouselBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.ui.MessageCarouselView
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

class CarouselBubbleViewHolder(
    itemView: View,
    listener: CarouselBubbleEventListener?,
    presentType: TDSMessageAdapterViewType.PresentType,
    senderType: TDSMessageAdapterViewType.SenderType
) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    /**
     * Binds from the tds_root_container view found inside itemView, not from itemView itself.
     */
    private val binding = TdsListitemMessageBubbleCarouselBinding.bind(
        itemView.findViewById(R.id.tds_root_container)
    )

    /**
     * Set only by bindData. Reading it before the first successful bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var content: TDSMessageContentCarousel
    private var messageId: String? = null

    private val eventListener = object : MessageCarouselView.EventListener {
        override fun onImageClicked(position: Int) {
            // The cast throws if the block at this position is not a Block, and a position outside
            // blocks also throws. A null link sends nothing.
            val block = content.blocks[position] as TDSMessageContentCarousel.Block
            block.link?.let {
                listener?.onBubbleEventButtonClicked(it, block.linkId, messageId)
            }
        }

        override fun onEditIndicatorClicked(position: Int) {}
        override fun onCopyIndicatorClicked(position: Int) {}
        override fun onRemoveIndicatorClicked(position: Int) {}
        override fun onLeftIndicatorClicked(position: Int) {}
        override fun onRightIndicatorClicked(position: Int) {}
        override fun onAddClicked() {}

        override fun onButtonClicked(position: Int, buttonPosition: Int) {
            // A button is reported only when it exists at buttonPosition and has a non-null link.
            // For example, buttonPosition 2 on a block with two buttons yields null and nothing is
            // sent, so the later !! cannot fail.
            val carouseContentBlock =
                content.blocks[position] as TDSMessageContentCarousel.Block
            (carouseContentBlock.buttons?.getOrNull(buttonPosition)
                ?.let { button ->
                    button to button.link
                })?.takeIf { it.second != null }
                ?.let { (button, link) ->
                    listener?.onBubbleEventButtonClicked(
                        link!!,
                        button.linkId,
                        messageId
                    )
                }
        }
    }

    init {
        with(binding) {
            tdsViewMessageCarousel.setUp(MessageCarouselView.Mode.Draft)
            tdsViewMessageCarousel.setEventListener(eventListener)
        }
    }

    fun bindData(data: MessageBubble, fromPendingBubblePage: Boolean) {
        // A bubble whose content is not a carousel returns early and leaves the previous content
        // and messageId in place.
        val content = data.message?.content as? TDSMessageContentCarousel ?: return
        this.content = content
        this.messageId = data.message?.messageId

        with(binding) {
            // The title row is shown only on the pending bubble page.
            tdsCarouselBubbleTitleContainer.visibility =
                if (fromPendingBubblePage) View.VISIBLE else View.GONE
            tdsCarouselBubbleTitleContent.text = content.title

            tdsViewMessageCarousel.submitList(content.blocks)
        }
    }
}
