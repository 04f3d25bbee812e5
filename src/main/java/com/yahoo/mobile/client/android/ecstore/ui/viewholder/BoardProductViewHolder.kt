/*
 * Base for product cards that may be drawn as one part of a grouped card. Each subclass implements
 * the public setter and passes its own card container to the protected helper, which picks a
 * header, middle or footer background drawable, or plain white for a standalone card. The whole
 * item view is registered as clickable through the event hub at construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

abstract class BoardProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    enum class GroupCardType {
        NONE, HEADER, MIDDLE, FOOTER
    }

    init {
        eventHub(this) {
            setClickableViews(itemView)
        }
    }

    abstract fun setGroupCardType(type: GroupCardType)

    protected fun setGroupCardType(cardContainer: View, type: GroupCardType) {
        when (type) {
            GroupCardType.HEADER -> cardContainer.setBackgroundResource(R.drawable.sto_group_card_header_background)
            GroupCardType.MIDDLE -> cardContainer.setBackgroundResource(R.drawable.sto_group_card_middle_background)
            GroupCardType.FOOTER -> cardContainer.setBackgroundResource(R.drawable.sto_group_card_footer_background)
            // NONE sets a colour rather than a drawable, replacing any group background left from
            // an earlier bind.
            GroupCardType.NONE -> cardContainer.setBackgroundColor(color(R.color.sto_white))
        }
    }
}
