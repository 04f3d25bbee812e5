/*
 * Replaces the photo viewer's default double-tap zoom with a two-state toggle. A tap at exactly
 * the minimum scale zooms to the medium scale, and a tap at any other scale snaps back to the
 * minimum, animated around the tap point.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.view.MotionEvent
import uk.co.senab.photoview.DefaultOnDoubleTapListener
import uk.co.senab.photoview.PhotoViewAttacher

class PhotoViewDoubleTapListener(
    private val photoViewAttacher: PhotoViewAttacher?,
) : DefaultOnDoubleTapListener(photoViewAttacher) {
    override fun onDoubleTap(ev: MotionEvent): Boolean {
        // Without an attacher, the tap is reported as unhandled.
        val attacher = photoViewAttacher ?: return false
        try {
            val scale = attacher.scale
            val x = ev.x
            val y = ev.y

            if (scale < attacher.minimumScale) {
                attacher.setScale(attacher.minimumScale, x, y, true)
            } else if (scale == attacher.minimumScale) {
                attacher.setScale(attacher.mediumScale, x, y, true)
            } else {
                // zoomed in past the minimum: reset to the minimum scale
                attacher.setScale(attacher.minimumScale, x, y, true)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            // ignored; the tap still counts as handled
        }
        return true
    }
}
