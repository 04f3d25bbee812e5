/*
 * Shows one event as a selectable card in a list of event banners. Construction inflates the
 * layout, reads styled attributes from the parent's theme, and registers the card with eventHub as
 * a clickable view. bindTo then sets the card's title, width, minimum width, check icon and
 * background from the event's selection state. getI13nFilterText reads back the title that bindTo
 * last set.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.eventBannerTitle
import com.yahoo.mobile.client.android.monocle.util.getScreenWidth

class EventViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_event_banner_event)) {

    /**
     * Read once per holder from the parent's theme, so both background colors follow the current
     * theme.
     */
    private val styledAttrs: StyledAttrs = parent.context.getStyledAttrs()

    private val cardView: MaterialCardView by lazy {
        itemView.findViewById(R.id.ymnc_event_banner_card)
    }

    private val titleView: TextView by lazy {
        itemView.findViewById(R.id.ymnc_event_banner_title)
    }

    private val checkedIcon: ImageView by lazy {
        itemView.findViewById(R.id.ymnc_event_banner_checked_icon)
    }

    private val defaultBgColor: Int by lazy {
        styledAttrs.getColor(R.attr.ymncBackgroundLevel2)
    }

    private val selectedBgColor: Int by lazy {
        styledAttrs.getColor(R.attr.ymncTagWithRuleBg)
    }

    init {
        eventHub {
            setClickableViews(cardView)
        }
    }

    fun bindTo(event: MNCEvent, fillMaxWidth: Boolean) {
        // Set title text.
        titleView.text = event.eventBannerTitle()

        // Both branches assign a width, so a recycled holder never keeps the width from an earlier
        // bind.
        itemView.layoutParams.width = if (fillMaxWidth) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Half of what remains after two spacings and one decoration, so two cards can fit side by
        // side. For example, if dpInt gives 48 for 16 and 24 for 8, a 1080 px screen gives (1080 -
        // 96 - 24) / 2 = 480. The integer division drops any odd pixel.
        val itemMinWidth = (getScreenWidth() - ITEM_SPACING_DP.dpInt * 2 - ITEM_DECORATION_WIDTH_DP.dpInt) / 2
        cardView.minimumWidth = itemMinWidth

        // Show check icon if selected, and set card background color.
        val isSelected = event.isSelected

        checkedIcon.isVisible = isSelected
        // Every bind sets a color, so a recycled holder does not keep the selected background of a
        // previous event.
        cardView.setCardBackgroundColor(if (isSelected) {
            selectedBgColor
        } else {
            defaultBgColor
        })
    }

    /**
     * Returns the text set by the latest bindTo call, so the holder must be bound first to get
     * this event's title.
     */
    fun getI13nFilterText(): String {
        return titleView.text.toString()
    }

    private companion object {
        const val ITEM_DECORATION_WIDTH_DP = 8
        const val ITEM_SPACING_DP = 16
    }
}
