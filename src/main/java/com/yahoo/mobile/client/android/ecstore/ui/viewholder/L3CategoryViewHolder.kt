/*
 * Renders one L3 category tile and marks the whole item view as clickable through the listing
 * event hub. bindTo picks one of three looks. A category without an id becomes an invisible,
 * non-clickable placeholder. A category with an image URL shows that image. Any other category
 * shows a badge with the first letter of its name on a background tinted by list position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL3CategoryBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.util.ColorGenerator
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class L3CategoryViewHolder(private val binding: StoItemL3CategoryBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemL3CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        // Registered once per holder, so each rebind only needs to toggle isClickable rather than
        // re-register the view.
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(category: Category) {
        // INVISIBLE rather than GONE keeps the tile's space, so an empty slot still takes up room
        // in the layout.
        if (category.categoryId.isNullOrEmpty()) {
            itemView.isClickable = false
            binding.l3CategoryCard.visibility = View.INVISIBLE
        } else {
            itemView.isClickable = true
            binding.l3CategoryCard.visibility = View.VISIBLE
            binding.l3CategoryName.text = category.name
            val icon = category.img
            // A null or empty image URL falls back to the letter badge. Both branches set the
            // visibility of both views, so a recycled holder never shows the badge and the image
            // together.
            if (icon.isNullOrEmpty()) {
                binding.l3CategoryIcon.visibility = View.GONE
                binding.l3CategoryIconText.visibility = View.VISIBLE
                if (category.name != null) {
                    // An empty name gives empty text, since take(1) returns at most one character.
                    binding.l3CategoryIconText.text = category.name!!.take(1)
                }
                val iconBackground = binding.l3CategoryIconText.background
                // The colour is chosen from adapterPosition, so position 0 and position 1 can get
                // different badge colours. SRC_ATOP paints the colour only over the background's
                // opaque pixels, which keeps its shape.
                iconBackground.colorFilter = PorterDuffColorFilter(ColorGenerator.L3_CATEGORY.getColor(adapterPosition), PorterDuff.Mode.SRC_ATOP)
            } else {
                binding.l3CategoryIconText.visibility = View.GONE
                binding.l3CategoryIcon.visibility = View.VISIBLE
                binding.l3CategoryIcon.load(icon)
            }
        }
    }
}
