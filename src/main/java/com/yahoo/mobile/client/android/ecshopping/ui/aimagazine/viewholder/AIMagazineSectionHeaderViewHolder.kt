/*
 * Reuses the generic header layout for an AI magazine section title and restyles it on every bind.
 * The title text, top padding from the model, primary text color, bold weight, zero minimum height
 * and transparent background are set each time. The optional action view is hidden.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGenericHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class AIMagazineSectionHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_generic_header, parent, false)
) {

    private val binding = ShpListitemGenericHeaderBinding.bind(itemView)

    fun bind(uiModel: AIMagazineContentUIModel.SectionHeader) {

        binding.txHeader.apply {
            text = uiModel.title
            // Left padding is forced to 0, and topPadding is passed straight to setPadding, so it
            // is read as pixels. Right and bottom padding keep the layout's values.
            setPadding(0.dpInt, uiModel.topPadding, paddingRight, paddingBottom)
            setTextColor(context.getStyledAttrs().getColor(R.attr.shpTextPrimary))
            setTypeface(typeface, Typeface.BOLD)
            // Both the View minimum and the TextView minHeight are cleared so that neither one
            // keeps the header taller than its text.
            minimumHeight = 0.dpInt
            minHeight = 0.dpInt
            setBackgroundColor(Color.TRANSPARENT)
        }
        binding.txOptionAction.isVisible = false
    }
}
