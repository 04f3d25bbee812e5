/*
 * Holds one color swatch in a grid. The swatch is registered as clickable once, and each bind
 * tints its background with the model's color.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineColorUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AIMagazineColorGridItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val color: View = itemView.findViewById(R.id.color)

    /**
     * Registration runs only at construction, not on each bind, so recycled holders keep their
     * click wiring.
     */
    init {
        eventHub {
            setClickableViews(color)
        }
    }

    fun bind(uiModel: AIMagazineColorUIModel) {
        color.backgroundTintList = ColorStateList.valueOf(uiModel.color)
    }
}
