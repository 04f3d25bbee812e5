/*
 * Runs once, after the recycler view's first global layout. It unregisters itself so later layout
 * passes don't run it again, stores calculateGiftPreviewMaxCount() on the spec chooser view, and
 * then refreshes the gift preview.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.view.ViewTreeObserver

import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView

class GiftPreviewLayoutListener(
    private val recyclerView: ShpRecyclerView,
    private val specChooserView: ShpSpecChooserView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        specChooserView.giftPreviewMaxCount =
            specChooserView.calculateGiftPreviewMaxCount()
        specChooserView.updateGiftPreview()
    }
}
