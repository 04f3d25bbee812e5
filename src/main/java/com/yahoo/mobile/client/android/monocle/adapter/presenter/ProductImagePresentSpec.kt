package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.ImageView
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Everything a presenter needs to bind a product image; defaults mean six images, no preloading,
 * no blur.
 */
data class ProductImagePresentSpec(

    val product: MNCProduct,

    val scaleType: ImageView.ScaleType,

    val preloadForAds: Boolean = false,

    val imageLimit: Int = 6,

    // The view factory for creating the top right view for a product
    val topRightViewFactory: IMNCExtraViewFactory? = null,

    // Display image with a blurring filter
    val shouldBlurImage: Boolean = false)
