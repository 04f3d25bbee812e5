/*
 * Shows a category name in an L2 header row and makes only its see-all view clickable through the
 * event hub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL2CategoryBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * ViewHolder for L2 Category to display the category name.
 */
class L2CategoryViewHolder constructor(
    private val binding: StoItemL2CategoryBinding,
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemL2CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(category: Category) {
        // A null name clears the text.
        binding.l2CategoryName.text = category.name
    }

    init {
        // Only the see-all view is registered, so taps on the name are not routed through the
        // event hub.
        eventHub {
            setClickableViews(
                arrayOf(binding.l2CategorySeeAll)
            )
        }
    }
}
