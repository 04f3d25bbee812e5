/*
 * Spec cluster that previews a product with an image, a title and a subtitle, bound from a layout
 * inflated into the view itself. Each setter pushes its value straight into the bound view.
 * showDivider swaps the background between an underline drawable and none. Sizes are given in dp
 * and rounded to whole pixels when applied.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecClusterProductPreviewBinding
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp

import kotlin.math.roundToInt

class ProductPreviewSpecCluster @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SpecCluster(context, attrs, defStyleAttr) {

    private val binding = ShpSpecClusterProductPreviewBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    init {
        // 10 dp is rounded to pixels and passed for top and bottom only, leaving the horizontal
        // sides at 0.
        val paddingVertical = getDp(10).roundToInt()
        ViewUtils.increasePadding(this, 0, paddingVertical, 0, paddingVertical)
        observeViewHierarchy()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs after super.onAttachedToWindow, once the view has a parent. It passes 12 dp
        // only as the first side argument and 0 for the others.
        ViewUtils.setMargin(this, getDp(12).roundToInt(), 0, 0, 0)
    }

    fun showDivider(show: Boolean) {
        // Passing null removes any background, including one set from XML.
        background = if (show) {
            drawable(R.drawable.shp_bg_underline, context)
        } else {
            null
        }
    }

    fun setImage(url: String?) {
        binding.image.load(url)
    }

    fun setSubTitle(subTitle: String?) {
        binding.subTitle.text = subTitle
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }
}
