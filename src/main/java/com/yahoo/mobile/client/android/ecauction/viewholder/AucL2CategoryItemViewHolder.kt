/*
 * Renders one second-level category item: a title plus either a remote image or, when the category
 * has no image URL, a one-letter badge tinted by the item's position. The badge's rounded
 * background is built once in init, and each bind changes only its tint. As a result, every badge
 * keeps the same shape and differs only in hue.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemL2CategoryItemBinding
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp

class AucL2CategoryItemViewHolder(private val binding: AucListitemL2CategoryItemBinding) :
    AucL2CategoryViewHolder(binding.root) {

    init {
        eventHub { setClickableViews(itemView) }
        binding.iconText.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder().setAllCornerSizes(2.dp.toFloat()).build()
        )
    }

    // Spreads the hue evenly around the color wheel by position.
    @ColorInt
    private fun buildBackgroundColor(index: Int, size: Int): Int {
        // For example, index 3 of 12 gives 3 / 12 * 360 = 90 degrees; saturation 0.8 and value 0.5
        // are fixed, so only the hue varies between items.
        val value = index.toFloat() / size.toFloat() * 360F
        return Color.HSVToColor(floatArrayOf(value, 0.8f, 0.5f))
    }

    fun bindTo(category: NevecCategory, itemCount: Int) {
        binding.title.text = category.name
        val url = category.getCategoryImage()
        // Null and empty URLs both take the badge path. Using isInvisible rather than GONE keeps
        // each hidden view's layout space, so the row keeps its size whichever path is taken.
        if (url.isNullOrEmpty()) {
            binding.image.isInvisible = true
            binding.iconText.isVisible = true
            // The badge shows the first character of the name; an empty name shows none.
            binding.iconText.text = category.name?.take(1)
            ViewCompat.setBackgroundTintList(
                binding.iconText,
                ColorStateList.valueOf(buildBackgroundColor(bindingAdapterPosition, itemCount))
            )
        } else {
            binding.image.isVisible = true
            binding.image.load(url)
            binding.iconText.isInvisible = true
        }
    }

    constructor(parent: ViewGroup) : this(
        AucListitemL2CategoryItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )
}
