/*
 * Binds one card of a carousel message and sets up its edit controls. bindData fills the card from
 * a carousel block. updateIndicators decides which edit indicators show, from the mode and the
 * card's place among the cards. Indicator visibility is set only by updateIndicators, so it has to
 * run after a bind, or after a move changes a card's position, for the indicators to match. The
 * image, both actions and all five indicators are registered as clickable once, at construction; a
 * receiver tells them apart by which view sent the event.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.ui.MessageCarouselView
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * A card of a carousel message: image, title, subtitle, price, tag and up to two buttons. In edit
 * mode it also shows the indicators to move, copy, edit and remove the card.
 */
class MessageCarouselViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_message_carousel_card)) {

    private val imageIv: ImageView = itemView.findViewById(R.id.tds_message_bubble_carousel_image)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_message_bubble_carousel_title)
    private val subtitleTv: TextView = itemView.findViewById(R.id.tds_message_bubble_carousel_subtitle)
    private val priceTv: TextView = itemView.findViewById(R.id.tds_message_bubble_carousel_price)
    private val specialTagTv: TextView = itemView.findViewById(R.id.tds_message_bubble_carousel_special_tag)
    private val action1Tv: TextView = itemView.findViewById(R.id.tds_message_bubble_carousel_action1)
    private val action2Tv: TextView = itemView.findViewById(R.id.tds_message_bubble_carousel_action2)
    private val leftIndicator: ImageView = itemView.findViewById(R.id.tds_bubble_left_indicator)
    private val rightIndicator: ImageView = itemView.findViewById(R.id.tds_bubble_right_indicator)
    private val copyIndicator: ImageView = itemView.findViewById(R.id.tds_bubble_copy_indicator)
    private val editIndicator: ImageView = itemView.findViewById(R.id.tds_bubble_edit_indicator)
    private val removeIndicator: ImageView = itemView.findViewById(R.id.tds_bubble_remove_indicator)

    init {
        eventHub(this) {
            setClickableViews(
                imageIv, action1Tv, action2Tv,
                leftIndicator, rightIndicator, copyIndicator, editIndicator, removeIndicator
            )
        }
    }

    fun bindData(block: TDSMessageContentCarousel.Block, mode: MessageCarouselView.Mode) {
        val image = block.image
        // Picks the first image variant present, in the order thumbnail, src, origin; with no
        // image at all, loadImage gets null.
        imageIv.loadImage((image?.thumbnail ?: image?.src ?: image?.origin)?.url)
        titleTv.text = block.title
        // Each optional text view is hidden when its value is null or empty. The text is still set
        // each time, so text from an earlier bind is replaced.
        titleTv.isVisible = !block.title.isNullOrEmpty()
        subtitleTv.text = block.subtitle
        subtitleTv.isVisible = !block.subtitle.isNullOrEmpty()
        priceTv.text = block.price
        priceTv.isVisible = !block.price.isNullOrEmpty()
        specialTagTv.text = block.specialTag
        specialTagTv.isVisible = !block.specialTag.isNullOrEmpty()
        // Buttons map by index onto the two action views, and a third or later button is not
        // shown. For example, a block with one button shows action1 with that button's title and
        // hides action2.
        val buttons = block.buttons.orEmpty()
        listOf(action1Tv, action2Tv).forEachIndexed { index, actionTv ->
            val button = buttons.getOrNull(index)
            actionTv.text = button?.title
            actionTv.isVisible = button != null
        }
    }

    /**
     * The move indicators show only where the card can move: not left of the first card and not
     * right of the last one.
     */
    fun updateIndicators(mode: MessageCarouselView.Mode, position: Int, cardCount: Int) {
        val isEdit = mode == MessageCarouselView.Mode.Edit
        // Example with cardCount 3: position 0 shows only the right arrow, 1 shows both and 2
        // shows only the left. With one card neither arrow shows, and outside Edit mode all five
        // indicators are hidden.
        leftIndicator.isVisible = isEdit && position > 0
        rightIndicator.isVisible = isEdit && position < cardCount - 1
        copyIndicator.isVisible = isEdit
        editIndicator.isVisible = isEdit
        removeIndicator.isVisible = isEdit
    }
}
