package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.ImageView

/**
 * The promotion image shown on top of a product image. A null url hides the image view.
 */
data class ProductTopPromoImagePresentSpec(
    val imageUrl: String? = null,
    val scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    val shouldBlurImage: Boolean = false
)
