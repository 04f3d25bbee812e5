/*
 * Re-renders the product images for the fragment's selected spec at the image index held in a
 * shared IntRef, then scrolls the spec thumbnails to that same spec.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductImages

import kotlin.jvm.internal.Ref

private class ShpItemPageFragmentImageSliderUpdate(
    private val fragment: ShpItemPageFragment,
    private val productImages: ShpItemPageProductImages,
    private val imagePagerItemIndex: Ref.IntRef,
) {
    /**
     * Reads the IntRef when run rather than when constructed.
     */
    fun run() {
        fragment.renderProductImage(
            productImages,
            fragment.selectedSpecIndex,
            imagePagerItemIndex.element,
        )
        fragment.scrollSpecThumbnailToPosition(fragment.selectedSpecIndex)
    }
}
