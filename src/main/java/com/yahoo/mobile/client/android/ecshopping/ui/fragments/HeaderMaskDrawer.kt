/*
 * Paints a single mask drawable over whatever part of a view is on screen, through the backdrop
 * pager's mask hook.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlagshipBackdropViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

/**
 * Drawer for drawing header mask for flagship store mainpage
 */
class HeaderMaskDrawer : ShpFlagshipBackdropViewPager.IMaskDrawer {

    private val fullMask: Drawable = R.drawable.shp_bg_esstore_main_page_header_mask.drawable()

    override fun drawMask(canvas: Canvas, view: View) {
        val scrollLeft = view.scrollX
        val scrollRight = scrollLeft + view.width
        // Offsetting the bounds by scrollX keeps the mask over the visible window rather than the
        // first page; for example, scrollX 720 and width 360 give left 720 and right 1080, with
        // the full height.
        fullMask.setBounds(scrollLeft, 0, scrollRight, view.height)
        fullMask.draw(canvas)
    }
}
