/*
 * Renders one first-level category row in a RecyclerView and highlights it when selected. The
 * selected and unselected text colors are resolved once from theme attributes in init and kept in
 * fields, so bindTo only chooses between them. The secondary constructor inflates the row without
 * attaching it to the parent, leaving that to RecyclerView.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemL1CategoryBinding
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class AucL1CategoryViewHolder(private val binding: AucListitemL1CategoryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Both colors start at 0 and are filled from the theme in init, before any bindTo call can
     * read them.
     */
    private var selectedTextColor = 0
    private var unselectedTextColor = 0

    init {
        eventHub { setClickableViews(itemView) }
        selectedTextColor =
            itemView.context.getStyledAttrs().getColor(R.attr.aucLinkActive)
        unselectedTextColor =
            itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
    }

    fun bindTo(category: NevecCategory, isSelected: Boolean) {
        binding.l1Category.text = category.name
        // Every bind sets both the background and the text color, so a recycled row never keeps
        // the other state's look.
        if (isSelected) {
            itemView.setBackgroundColor(color(R.color.auc_white))
            binding.l1Category.setTextColor(selectedTextColor)
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT)
            binding.l1Category.setTextColor(unselectedTextColor)
        }
    }

    constructor(parent: ViewGroup) : this(
        AucListitemL1CategoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )
}
