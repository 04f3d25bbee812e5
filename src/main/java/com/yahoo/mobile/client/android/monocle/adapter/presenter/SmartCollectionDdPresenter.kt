/*
 * Fills smart-collection view holders of one, two, three or four cells, each cell taking one theme
 * set from spec.style in list order. Each bindTo overload first collects the theme sets its layout
 * needs. If style, the list or any needed index is missing, it returns before writing to any view.
 * Otherwise it runs the same three helpers for each cell: product photos, hint color, and title
 * with background. The helpers keep no state and write only into the views passed to them.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.graphics.Color
import android.widget.TextView

import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd2xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd3xViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd4xViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionThemeSet
import com.yahoo.mobile.client.android.monocle.view.MNCScaleType
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class SmartCollectionDdPresenter(private val spec: SmartCollectionDdPresentSpec) {

    /**
     * Passes at most limit product image URLs to the photo block. A theme set with fewer images
     * passes all it has, so 3 images with limit 4 gives 3.
     */
    private fun applyProductImage(
        themeSet: MNCSmartCollectionThemeSet,
        view: PhotoBlock,
        limit: Int = 4,
        isLandscape: Boolean = true
    ) {
        themeSet.productImages.take(limit).let {
            view.setPhotoUrls(it, isLandscape)
        }
    }

    /**
     * Colors the hint from the first theme's colorText. With no themes or a null colorText, the
     * view keeps its current color.
     */
    private fun applyHint(themeSet: MNCSmartCollectionThemeSet, view: TextView) {
        themeSet.themes.firstOrNull()?.colorText?.also {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            // Catching it keeps the bind going and leaves the text color as it was.
            try {
                view.setTextColor(Color.parseColor(it))
            } catch (e: Exception) {
                "failed to parse colorText:$e"
            }
        }
    }

    private fun applyTitleBackground(
        themeSet: MNCSmartCollectionThemeSet,
        titleView: TextView,
        backgroundView: MNCUriImageView
    ) {
        // The theme is chosen once so that the title suffix and the background image come from the
        // same theme.
        val theme = themeSet.selectRandomTheme()
        // A non-empty customTitle wins. Otherwise tag and tagTitle are joined with nothing between
        // them, so tag "Sale" and tagTitle "Shoes" give "SaleShoes".
        titleView.text = themeSet.customTitle.nullIfEmpty() ?: "${themeSet.tag}${theme.tagTitle}"
        // A null or empty imgCell leaves the background view untouched, including its scale type.
        theme.imgCell.nullIfEmpty()?.also {
            backgroundView.setScaleType(MNCScaleType.FocusCrop(0.5f, 1f))
            backgroundView.loadImage(it)
        }
    }

    fun bindTo(holder: MNCSmartCollectionDd1xViewHolder) {
        // Only the first theme set is used and any others are ignored. An empty list returns
        // without binding.
        val themeSet = spec.style?.themeSets?.firstOrNull() ?: return
        applyProductImage(themeSet, holder.photoBlockView)
        applyHint(themeSet, holder.hintTextView)
        applyTitleBackground(themeSet, holder.titleTextView, holder.background)
    }

    fun bindTo(holder: MNCSmartCollectionDd2xViewHolder) {
        // Both theme sets must exist. With only one, the method returns before filling even the
        // first cell.
        val themeSets = spec.style?.themeSets ?: return
        val themeSet1 = themeSets.getOrNull(0) ?: return
        val themeSet2 = themeSets.getOrNull(1) ?: return
        // Each half shows up to two photos, with isLandscape false.
        applyProductImage(themeSet1, holder.photoBlockView1, 2, false)
        applyHint(themeSet1, holder.hintTextView1)
        applyTitleBackground(themeSet1, holder.titleTextView1, holder.background1)
        applyProductImage(themeSet2, holder.photoBlockView2, 2, false)
        applyHint(themeSet2, holder.hintTextView2)
        applyTitleBackground(themeSet2, holder.titleTextView2, holder.background2)
    }

    fun bindTo(holder: MNCSmartCollectionDd3xViewHolder) {
        // All three theme sets must exist before any cell is bound.
        val themeSets = spec.style?.themeSets ?: return
        val themeSet1 = themeSets.getOrNull(0) ?: return
        val themeSet2 = themeSets.getOrNull(1) ?: return
        val themeSet3 = themeSets.getOrNull(2) ?: return
        // Each cell shows a single photo and keeps the default landscape flag.
        applyProductImage(themeSet1, holder.photoBlockView1, 1)
        applyHint(themeSet1, holder.hintTextView1)
        applyTitleBackground(themeSet1, holder.titleTextView1, holder.background1)
        applyProductImage(themeSet2, holder.photoBlockView2, 1)
        applyHint(themeSet2, holder.hintTextView2)
        applyTitleBackground(themeSet2, holder.titleTextView2, holder.background2)
        applyProductImage(themeSet3, holder.photoBlockView3, 1)
        applyHint(themeSet3, holder.hintTextView3)
        applyTitleBackground(themeSet3, holder.titleTextView3, holder.background3)
    }

    fun bindTo(holder: MNCSmartCollectionDd4xViewHolder) {
        // All four theme sets must exist before any cell is bound; a fifth or later set is
        // ignored.
        val themeSets = spec.style?.themeSets ?: return
        val themeSet1 = themeSets.getOrNull(0) ?: return
        val themeSet2 = themeSets.getOrNull(1) ?: return
        val themeSet3 = themeSets.getOrNull(2) ?: return
        val themeSet4 = themeSets.getOrNull(3) ?: return
        applyProductImage(themeSet1, holder.photoBlockView1, 1)
        applyHint(themeSet1, holder.hintTextView1)
        applyTitleBackground(themeSet1, holder.titleTextView1, holder.background1)
        applyProductImage(themeSet2, holder.photoBlockView2, 1)
        applyHint(themeSet2, holder.hintTextView2)
        applyTitleBackground(themeSet2, holder.titleTextView2, holder.background2)
        applyProductImage(themeSet3, holder.photoBlockView3, 1)
        applyHint(themeSet3, holder.hintTextView3)
        applyTitleBackground(themeSet3, holder.titleTextView3, holder.background3)
        applyProductImage(themeSet4, holder.photoBlockView4, 1)
        applyHint(themeSet4, holder.hintTextView4)
        applyTitleBackground(themeSet4, holder.titleTextView4, holder.background4)
    }
}

/**
 * Null for a null or empty string, else the string itself.
 */
private fun String?.nullIfEmpty(): String? = takeIf { !it.isNullOrEmpty() }
