/*
 * Reuses the generic header layout to show an AI Magazine section title and restyles it on every
 * bind. bind sets the title and the model's top padding. It forces the primary text color, a bold
 * typeface, zero minimum height and a transparent background, and it hides the option action view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGenericHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * ViewHolder for AI Magazine section headers.
 */
class ShpAiMagazineSectionHeaderViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_generic_header, parent, false)
) {

    private val binding = ShpListitemGenericHeaderBinding.bind(itemView)

    fun bind(uiModel: ShpAiMagazineContentUIModel.SectionHeader) {
        binding.run {
            txHeader.apply {
                text = uiModel.title
                // Left padding is forced to 0 and the top comes from the model, while right and
                // bottom keep the view's current values; setPadding takes pixels.
                setPadding(0.getDpInt(), uiModel.topPadding, paddingRight, paddingBottom)
                setTextColor(
                    binding.txHeader.context.getStyledAttrs().getColor(
                        R.attr.shpTextPrimary
                    )
                )

                // Passing the current typeface keeps its family and only adds bold.
                setTypeface(typeface, Typeface.BOLD)
                // Both the View minimum height and the TextView minHeight are cleared, so neither
                // can make the header taller than its text and padding.
                setMinimumHeight(0.getDpInt())
                minHeight = 0.getDpInt()
                setBackgroundColor(Color.TRANSPARENT)
            }

            // Hidden on every bind, so this header never shows the action view that the generic
            // layout contains.
            txOptionAction.visibility = View.GONE
        }
    }
}
