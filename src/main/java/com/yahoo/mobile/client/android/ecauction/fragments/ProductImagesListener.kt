/*
 * Opens a photo slideshow dialog at the tapped image index, then marks the product fragment as
 * being in slideshow mode and notifies its presenter. A tap is ignored when the fragment is not
 * valid or the image adapter or its data list is missing or empty.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewPagerAdapter

internal class ProductImagesListener internal constructor(internal val fragment: ProductItemFragment) : SquareViewPagerAdapter.SquareViewPagerAdapterListener {

    override fun onPagerClicked(index: Int) {

        if (!fragment.isFragmentValid) {
            return
        }

        val imagePagerAdapter = fragment.imagePagerAdapter ?: return

        val pagerDataList = imagePagerAdapter.dataList ?: return

        if (pagerDataList.isEmpty()) {
            return
        }

        // This local shadows the property, so this.fragment below still refers to the product
        // fragment.
        val fragment = ECPhotoSlideFragment.newInstance(pagerDataList, index)
        // The slide listener reaches the product fragment through this listener's fragment
        // property.
        fragment.setECPhotoSlideListener(ProductPhotoSlideListener(this@ProductImagesListener))
        fragment.show(this.fragment.childFragmentManager, ECPhotoSlideFragment::class.java.simpleName)
        this.fragment.isCurrentlyInPhotoSlideShowMode = true
        this.fragment.presenter.onItemImageSlideShow()
    }
}
