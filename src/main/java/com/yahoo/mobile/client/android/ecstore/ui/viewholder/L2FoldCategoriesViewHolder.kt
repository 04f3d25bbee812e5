/*
 * Fills a row with two fold-category panels, left and right. Each panel shows an icon, plus a
 * brand and a name split out of the category name, over its own background colour and glow
 * drawable. bindTo uses the first two list entries, ignores the rest, and hides the right panel
 * when fewer than two are given. init registers both panel containers as clickable with the event
 * hub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL2FoldCategoriesBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoL2FoldCategoryBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.uimodels.FoldCategories
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * ViewHolder showing up to two L2 fold categories side by side.
 */
class L2FoldCategoriesViewHolder constructor(
    private val binding: StoItemL2FoldCategoriesBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemL2FoldCategoriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(l2FoldCategories: FoldCategories?) {
        // A null model or an empty list returns early and changes nothing, so a recycled holder
        // keeps what it showed before, including the right panel's visibility.
        val foldCategories = l2FoldCategories?.categories ?: emptyList()
        if (foldCategories.isEmpty()) {
            return
        }

        // After the early return the list has at least one entry, so the left panel is always
        // bound here. Index 1 is optional.
        foldCategories.getOrNull(0)?.let { leftCategory ->
            displayCategory(binding.leftFoldCategory, leftCategory)

            displayBackground(
                binding = binding.leftFoldCategory,
                bgResId = R.drawable.sto_category_halo_glow,
                bgColorRedId = R.color.sto_l2_fold_category_left_bg
            )
        }

        foldCategories.getOrNull(1)?.let { rightCategory ->
            displayCategory(binding.rightFoldCategory, rightCategory)

            displayBackground(
                binding = binding.rightFoldCategory,
                bgResId = R.drawable.sto_category_halo_glow2,
                bgColorRedId = R.color.sto_l2_fold_category_right_bg
            )
        }

        // VISIBLE is set again for two or more entries because a recycled holder may have hidden
        // the panel. For example, size 1 gives GONE, and size 3 gives VISIBLE with only the first
        // two shown.
        binding.rightFoldCategory.l2FoldCategoryContainer.let { container ->
            if (foldCategories.size < 2) {
                container.visibility = View.GONE
            } else {
                container.visibility = View.VISIBLE
            }
        }
    }

    init {
        // Both containers are registered once, including the right one while it is GONE.
        eventHub {
            val views = arrayOf(
                binding.leftFoldCategory.l2FoldCategoryContainer,
                binding.rightFoldCategory.l2FoldCategoryContainer
            )
            setClickableViews(views)
        }
    }

    //----------------------------------------------------------------------------------------------
    // Private functions
    //----------------------------------------------------------------------------------------------

    private fun displayBackground(binding: StoL2FoldCategoryBinding, @DrawableRes bgResId: Int, @ColorRes bgColorRedId: Int) {
        binding.l2FoldCategoryContainer.setBackgroundColor(color(bgColorRedId))
        binding.l2FoldCategoryBg.loadResource(0)
        binding.l2FoldCategoryBg.loadResource(bgResId)
    }

    private fun displayCategory(binding: StoL2FoldCategoryBinding, foldCategory: Category) {
        // The icon loads whether or not the name matches the pattern below.
        binding.l2FoldCategoryIcon.load(foldCategory.img)

        // find looks anywhere in the name. Group 1 is the literal prefix, and group 2 is one or
        // more following characters that are not '$', because '$' is literal inside the class. For
        // example, the prefix followed by "AB$C" gives brand = the prefix and name = "AB".
        val matchResult = "(漢神百貨)([^$]+)".toRegex().find(foldCategory.name.orEmpty())
        // Any match has exactly three group values (the whole match and two groups), so this acts
        // as a null check. With no match, the brand and name texts keep whatever was set before.
        if (matchResult?.groupValues?.size == 3) {
            binding.l2FoldCategoryBrand.text = matchResult.groupValues[1]
            binding.l2FoldCategoryName.text = matchResult.groupValues[2]
        }
    }
}
