/*
 * Spec cluster header showing an image, title and subtitle, with an optional underline divider.
 * Spacing is applied in code: the rounded 10dp value goes into two padding slots at construction,
 * and a rounded 12dp margin is set in the first margin slot each time the view is attached to a
 * window.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.AttrRes

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecClusterProductPreviewBinding
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

import kotlin.math.roundToInt

class ShpProductPreviewSpecCluster @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShpSpecCluster(context, attrs, defStyleAttr) {

    private val binding =
        ShpSpecClusterProductPreviewBinding.inflate(LayoutInflater.from(context), this)

    init {
        10.dp.roundToInt().let {
            ShpViewUtils.increasePadding(this, 0, it, 0, it)
        }

        this.observeViewHierarchy()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs on every attach, so the margin is set again whenever the view is reattached.
        ShpViewUtils.setMargin(this, 12.dp.roundToInt(), 0, 0, 0)
    }

    fun showDivider(show: Boolean) {
        // Passing false removes the background entirely, not only the divider drawable.
        background = if (show) {
            drawable(R.drawable.shp_bg_underline, context)
        } else {
            null
        }
    }

    fun setImage(imageUrl: String?) {
        binding.image.load(imageUrl)
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setSubTitle(subTitle: String?) {
        binding.subTitle.text = subTitle
    }
}
