/*
 * Binds one category tile in a RecyclerView and registers the whole row as clickable through
 * eventHub when the holder is built. A category with no id is shown as a blank, non-clickable
 * slot. Otherwise its name is shown, with either a loaded image or a one-letter badge tinted by
 * the row's position.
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

class StoL3CategoryViewHolder(private val binding: StoItemL3CategoryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemL3CategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )
    init {
        // Runs once per holder, not per bind, so the click setup lasts across every later bindTo
        // on a recycled row.
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(category: Category) {
        // INVISIBLE rather than GONE keeps the card's space in the layout, so an empty slot still
        // fills its cell.
        if (category.categoryId.isNullOrEmpty()) {
            itemView.isClickable = false
            binding.l3CategoryCard.visibility = View.INVISIBLE
        } else {
            itemView.isClickable = true
            binding.l3CategoryCard.visibility = View.VISIBLE
            binding.l3CategoryName.text = category.name

            // Exactly one of the icon and the letter badge is visible after either branch, because
            // each branch sets both.
            if (category.img.isNullOrEmpty()) {
                binding.l3CategoryIcon.visibility = View.GONE
                binding.l3CategoryIconText.visibility = View.VISIBLE
                category.name?.let {
                    // Only the first character is shown; an empty name shows no character.
                    binding.l3CategoryIconText.text = it.take(1)
                }
                // The tint comes from bindingAdapterPosition, so the same category gets a
                // different badge colour at a different position in the list.
                binding.l3CategoryIconText.background.setColorFilter(
                    PorterDuffColorFilter(
                        ColorGenerator.L3_CATEGORY.getColor(bindingAdapterPosition),
                        PorterDuff.Mode.SRC_ATOP
                    )
                )
            }else{
                binding.l3CategoryIconText.visibility = View.GONE
                binding.l3CategoryIcon.visibility = View.VISIBLE
                binding.l3CategoryIcon.load(category.img)
            }
        }
    }

}
