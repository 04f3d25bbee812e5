/*
 * Shows one colour swatch in a grid. The swatch view is looked up once, registered as clickable
 * through eventHub, and tinted with the model's colour on each bind.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.content.res.ColorStateList
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpAiMagazineColorGridItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val color: View = itemView.findViewById(R.id.color)

    init {
        eventHub {
            setClickableViews(color)
        }
    }

    fun bind(uiModel: ShpAiMagazineColorUIModel) {
        // A single-colour ColorStateList gives the swatch the same tint in every view state.
        color.backgroundTintList =
            ColorStateList.valueOf(uiModel.color)
    }
}
