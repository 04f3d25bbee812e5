/*
 * Fills a row with two folded category slots, left and right, which share one inner binding type
 * holding an icon, brand text, name text and a background. bindTo runs displayCategory and
 * displayBackground on the first two categories, giving each slot its own glow drawable and color.
 * It hides the right slot when fewer than two categories are given. Both slot containers are
 * registered once, in init, as clickable with the event hub.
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

class StoL2FoldCategoriesViewHolder(private val binding: StoItemL2FoldCategoriesBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemL2FoldCategoriesBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(arrayOf(binding.leftFoldCategory.l2FoldCategoryContainer, binding.rightFoldCategory.l2FoldCategoryContainer))
        }
    }

    private fun displayBackground(binding: StoL2FoldCategoryBinding, @DrawableRes bgImgRes: Int, @ColorRes bgColorRes: Int) {
        binding.l2FoldCategoryContainer.setBackgroundColor(color(bgColorRes))
        binding.l2FoldCategoryBg.apply {
            loadResource(0)
            loadResource(bgImgRes)
        }
    }

    private fun displayCategory(binding: StoL2FoldCategoryBinding, category: Category) {
        binding.apply {
            l2FoldCategoryIcon.load(category.img)

            // Splits the brand prefix from the rest of the category name
            val regex = "(\u6f22\u795e\u767e\u8ca8)([^\$]+)".toRegex()
            // A null name is treated as empty and so never matches. If the name does not contain
            // the prefix, the brand and name views are not written.
            regex.find(category.name.orEmpty())?.let { match ->
                if (match.groupValues.size == 3) {
                    l2FoldCategoryBrand.text = match.groupValues[1]
                    l2FoldCategoryName.text = match.groupValues[2]
                }
            }
        }
    }

    fun bindTo(categories: FoldCategories?) {
        val categoryList = categories?.categories.orEmpty()
        // An empty or null list returns before any view is touched, so the right slot keeps its
        // earlier visibility.
        if (categoryList.isEmpty()) return

        categoryList.getOrNull(0)?.let { leftCategory ->
            displayCategory(binding.leftFoldCategory, leftCategory)
            displayBackground(binding.leftFoldCategory, R.drawable.sto_category_halo_glow, R.color.sto_l2_fold_category_left_bg)
        }

        categoryList.getOrNull(1)?.let { rightCategory ->
            displayCategory(binding.rightFoldCategory, rightCategory)
            displayBackground(binding.rightFoldCategory, R.drawable.sto_category_halo_glow2, R.color.sto_l2_fold_category_right_bg)
        }

        // With one category, the left slot is filled and the right slot is GONE. With three or
        // more, only the first two are shown and the right slot is VISIBLE.
        binding.rightFoldCategory.l2FoldCategoryContainer.visibility = if (categoryList.size < 2) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

}
