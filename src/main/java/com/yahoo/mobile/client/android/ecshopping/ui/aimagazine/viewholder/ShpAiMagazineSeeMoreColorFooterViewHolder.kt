/*
 * Inflates a footer holding a see-more-colors button and, once in init, registers that button as
 * the holder's clickable view through eventHub. It has no bind method, so nothing in it changes
 * per item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * ViewHolder for Pick Your Color grid footer view.
 */
class ShpAiMagazineSeeMoreColorFooterViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_ai_magazine_style_see_more_colors_footer, parent, false)
) {
    /**
     * The binding is kept only to reach the button in init.
     */
    private val binding = ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding.bind(itemView)

    init {
        // Planes Walker click event setup
        eventHub { setClickableViews(binding.aiMagazineStyleSeeMoreColorButton) }
    }
}
