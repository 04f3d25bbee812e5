/*
 * Passes slideshow events back to the product fragment through the parent listener. Over-scrolling
 * opens product info with 3, dismissal calls the YouTube handler, and page changes move the image
 * pager.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

class ProductPhotoSlideListener internal constructor(private val parent: ProductImagesListener) : ECPhotoSlideFragment.ECPhotoSlideListener {

    override fun onOverScrolled() {
        parent.fragment.productItemEventListener?.onProductInfoClicked(3)
    }

    override fun onDismiss() {
        parent.fragment.onYouTubeVideoHandle()
    }

    override fun onPageChanged(position: Int) {
        // Keeps the product page's pager on the same image as the slideshow.
        parent.fragment.imagePager.setCurrentItem(position)
    }
}
