package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

class ProductTopPromoImagePresenter(private val spec: ProductTopPromoImagePresentSpec) {

    /** Shows the promotion image, or hides the view with GONE when the product has none. */
    fun bindTo(imageView: MNCUriImageView) {
        val imageUrl = spec.imageUrl
        if (imageUrl == null) {
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        imageView.scaleType = spec.scaleType
        imageView.shouldBlurImage = spec.shouldBlurImage
        imageView.loadImage(imageUrl)
    }
}
