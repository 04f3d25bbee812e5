/*
 * Gives ShpFlagshipBackdropViewPager a mask drawer that loads one drawable. On each drawMask call
 * it stretches the drawable over the view's current viewport and draws it onto the canvas.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlagshipBackdropViewPager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

// Draws the header mask over the currently visible part of the pager.
class FullMaskDrawer : ShpFlagshipBackdropViewPager.IMaskDrawer {
    /**
     * This drawable is loaded once at construction and reused, and its bounds are reset before
     * every draw.
     */
    private val fullMask: Drawable =
        drawable(R.drawable.shp_bg_esstore_main_page_header_mask)

    override fun drawMask(canvas: Canvas, view: View) {
        view.run {
            // The bounds start at scrollX because the canvas is in scrolled coordinates. For
            // example, scrollX 720, width 720 and height 300 give bounds (720, 0, 1440, 300). Top
            // is 0, not scrollY, so vertical scroll is ignored.
            fullMask.setBounds(
                scrollX,
                0,
                scrollX + width,
                height
            )
        }
        fullMask.draw(canvas)
    }
}
