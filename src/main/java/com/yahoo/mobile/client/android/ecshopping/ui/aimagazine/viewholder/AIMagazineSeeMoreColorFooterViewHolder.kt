/*
 * Footer row that binds no data and only registers its see-more-colors button as clickable through
 * eventHub when the holder is created.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AIMagazineSeeMoreColorFooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.shp_listitem_ai_magazine_style_see_more_colors_footer, parent, false
    )
) {

    private val binding =
        ShpListitemAiMagazineStyleSeeMoreColorsFooterBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(
                binding.aiMagazineStyleSeeMoreColorButton
            )
        }
    }
}
