/*
 * Base class for board product rows. It registers the row as clickable and lets each subclass
 * style its card as a standalone card or as the first, middle or last part of a visual group.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

abstract class StoBoardProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    enum class GroupCardType {
        NONE,
        HEADER,
        MIDDLE,
        FOOTER
    }

    init {
        eventHub { setClickableViews(itemView) }
    }

    /**
     * NONE gives a plain white background, and each of the other three types sets its matching
     * group-card drawable.
     */
    protected fun setGroupCardType(
        cardContainer: View,
        groupCardType: GroupCardType
    ) {
        when (groupCardType) {
            GroupCardType.NONE -> cardContainer.setBackgroundColor(color(R.color.sto_white))
            GroupCardType.HEADER -> cardContainer.setBackgroundResource(R.drawable.sto_group_card_header_background)
            GroupCardType.MIDDLE -> cardContainer.setBackgroundResource(R.drawable.sto_group_card_middle_background)
            GroupCardType.FOOTER -> cardContainer.setBackgroundResource(R.drawable.sto_group_card_footer_background)
        }
    }

    /**
     * Each subclass decides which view receives the background, for example by passing it to the
     * helper above.
     */
    abstract fun setGroupCardType(groupCardType: GroupCardType)
}
