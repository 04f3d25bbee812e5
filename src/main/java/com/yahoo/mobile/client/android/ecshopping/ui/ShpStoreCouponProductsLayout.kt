/*
 * Hosts a product-image grid whose inner layout is chosen at runtime. setup inflates one of two
 * templates through the binding's ViewStub and collects its image views in slot order, then
 * updateContent loads URLs into those views by index. setup must run before updateContent, because
 * until then the list is empty and nothing loads.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreProductGridLayoutBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class ShpStoreCouponProductsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ShpEsstoreProductGridLayoutBinding.inflate(
        LayoutInflater.from(getContext()),
        this,
        true
    )

    /**
     * Slot ids in display order; setup reads the indices below productCount, so that count must be
     * at most four.
     */
    private val productImageViewId = intArrayOf(
        R.id.product_image1,
        R.id.product_image2,
        R.id.product_image3,
        R.id.product_image4
    )

    private val imageViews = mutableListOf<ECSuperImageView>()

    fun setup(productCount: Int) {
        val viewStub = binding.layoutViewStub
        val layoutId = if (productCount == 4) {
            R.layout.shp_esstore_coupon_products_template_4
        } else {
            R.layout.shp_esstore_coupon_products_template_1
        }
        viewStub.layoutResource = layoutId
        val couponProductViews = viewStub.inflate()
        imageViews.clear()
        for (i in 0 until productCount) {
            val imageView = couponProductViews.findViewById<ECSuperImageView>(productImageViewId[i])
            imageViews.add(imageView)
        }
    }

    fun updateContent(productUrls: List<String?>?) {
        if (productUrls.isNullOrEmpty()) {
            return
        }
        // With three URLs and four views, only the first three load and the fourth keeps its
        // earlier image.
        val loopSize = minOf(productUrls.size, imageViews.size)

        for (i in 0 until loopSize) {
            imageViews[i].load(productUrls[i])
        }
    }
}
