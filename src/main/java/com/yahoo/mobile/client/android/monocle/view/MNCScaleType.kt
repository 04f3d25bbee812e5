package com.yahoo.mobile.client.android.monocle.view

import android.graphics.Rect
import android.widget.ImageView
import kotlin.math.max
import kotlin.math.min

/**
 * Pairs each option with an ImageView.ScaleType. FocusCrop uses MATRIX and supplies its own matrix
 * through applyTransform.
 */
sealed class MNCScaleType(val imageViewScaleType: ImageView.ScaleType) {

    object FitXY: MNCScaleType(ImageView.ScaleType.FIT_XY)

    /**
     * Scale the image using {@link Matrix.ScaleToFit#START}.
     *
     * @see Matrix.ScaleToFit
     */
    object FitStart: MNCScaleType(ImageView.ScaleType.FIT_START)

    /**
     * Scale the image using {@link Matrix.ScaleToFit#END}.
     *
     * @see Matrix.ScaleToFit
     */
    object FitEnd: MNCScaleType(ImageView.ScaleType.FIT_END)

    /**
     * Scale the image using {@link Matrix.ScaleToFit#CENTER}.
     *
     * @see Matrix.ScaleToFit
     */
    object FitCenter: MNCScaleType(ImageView.ScaleType.FIT_CENTER)

    /**
     * Center the image in the view, but perform no scaling.
     */
    object Center: MNCScaleType(ImageView.ScaleType.CENTER)

    /**
     * Scale the image uniformly (maintain the image's aspect ratio) so that both dimensions (width
     * and height) of the image will be equal to or larger than the
     * corresponding dimension of the view (minus padding). The image is then centered in
     * the view.
     */
    object CenterCrop: MNCScaleType(ImageView.ScaleType.CENTER_CROP)

    object CenterInside: MNCScaleType(ImageView.ScaleType.CENTER_INSIDE)

    /**
     * Scale the image to fill the view as much as possible, where the image after
     * scaling satisfies the following conditions:
     * 1. If the width is satisfied, then crop on vertical side.
     * 2. If the height is satisfied, then crop on horizontal side.
     * 3. At least one edge of the image would coincide with an edge of the view.
     */
    class FocusCrop internal constructor(private val focusX: Float, private val focusY: Float):
        MNCScaleType(ImageView.ScaleType.MATRIX) {
        /**
         * focusX/focusY are fractions of the bitmap width/height that the crop tries to center, so
         * 0.5 centers it. Empty rects return outTransform untouched.
         */
        fun applyTransform(outTransform: android.graphics.Matrix, viewRect: Rect, bitmapRect: Rect): android.graphics.Matrix {
            // Input checking.
            if (viewRect.isEmpty || bitmapRect.isEmpty) return outTransform

            val dw = bitmapRect.width().toFloat()
            val dh = bitmapRect.height().toFloat()

            // Start from the scale that fills the width.
            var scale = viewRect.width().toFloat() / dw
            var dx = 0f
            var dy = 0f

            // If filling the height needs more, use that scale so both sides cover the view.
            if (viewRect.height() / dh > scale) {
                // Crop horizontally.
                scale = viewRect.height() / dh

                val ideal = (viewRect.width() * 0.5f) - focusX * scale * dw
                dx = min(ideal, 0.0f)
                // Clamp so no gap shows on either side. Example: view 100x100, bitmap 200x100,
                // focusX 0.9 gives scale 1 and ideal 50-180 = -130. That is clamped to 100-200 =
                // -100, so the right edges align.
                dx = viewRect.left + max(dx, viewRect.width() - dw * scale)
                dy = viewRect.top.toFloat()
            } else {
                // Crop vertically.
                val ideal = (viewRect.height() * 0.5f) - focusY * scale * dh
                dx = viewRect.left.toFloat()
                dy = min(ideal, 0.0f)
                dy = viewRect.top + max(dy, viewRect.height() - dh * scale)
            }
            // The scale is applied first and the translation after it, so dx/dy are in view
            // pixels.
            outTransform.reset()
            outTransform.setScale(scale, scale)
            outTransform.postTranslate(dx, dy)
            return outTransform
        }
    }
}
