/*
 * Shows up to four product thumbnails in a layout that is chosen at setup time. setup picks a
 * template, inflates it through a ViewStub and collects its image views, and updateContent then
 * loads URLs into those views in order. setup must run before updateContent, which finds no image
 * views otherwise.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductGridLayoutBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import kotlin.math.min

/**
 * A view to show thumbnails.
 */
class ECCouponProductsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding =
        StoProductGridLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val productImageViewId = intArrayOf(
        R.id.product_image1,
        R.id.product_image2,
        R.id.product_image3,
        R.id.product_image4
    )

    private val imageViews = mutableListOf<ECSuperImageView>()

    /**
     * It creates a view hierarchy indicated by "countProductImages" dynamically.
     */
    fun setup(countProductImages: Int) {
        // Only a count of 4 selects the four-image template; every other count uses the
        // single-image one.
        val layoutId = when (countProductImages) {
            4 -> {
                R.layout.sto_coupon_products_template_4
            }
            else -> {
                R.layout.sto_coupon_products_template_1
            }
        }
        binding.layoutViewStub.layoutResource = layoutId
        // A ViewStub can be inflated only once, so setup is meant to be called once per view.
        val inflatedView: View = binding.layoutViewStub.inflate()

        imageViews.clear()
        // countProductImages indexes productImageViewId, so it must not exceed 4.
        for (i in 0 until countProductImages) {
            imageViews.add(inflatedView.findViewById(productImageViewId[i]))
        }
    }

    fun updateContent(urls: List<String>?) {
        if (urls.isNullOrEmpty()) {
            return
        }
        // URLs beyond the number of image views are ignored, and views beyond the number of URLs
        // keep whatever they showed before.
        val count = min(urls.size, imageViews.size)
        for (i in 0 until count) {
            imageViews[i].load(urls[i])
        }
    }
}
