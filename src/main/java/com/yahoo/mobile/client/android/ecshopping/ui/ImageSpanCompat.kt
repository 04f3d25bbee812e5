/*
 * An ImageSpan that draws its drawable itself, placing it against the line's bottom, its baseline
 * or its vertical center. The drawable is held through a weak reference and is fetched again from
 * getDrawable only once that reference has been cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.annotation.IntDef
import java.lang.ref.WeakReference

/**
 * An [ImageSpan] that caches the drawable returned by `ImageSpan.getDrawable`,
 * so that it is not fetched again on every `draw` call.
 */
class ImageSpanCompat(context: Context, resourceId: Int, @AlignmentType verticalAlignment: Int) : ImageSpan(context, resourceId, verticalAlignment) {
    /**
     * Use the integer definitions of [ImageSpan.getVerticalAlignment] as annotation.
     */
    @IntDef(ALIGN_BOTTOM, ALIGN_BASELINE, ALIGN_CENTER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class AlignmentType

    private var drawableRef: WeakReference<Drawable?>? = null
    private val cachedDrawable: Drawable?
        get() {
            var drawable = if (drawableRef == null) null else drawableRef!!.get()
            if (drawable == null) {
                drawable = getDrawable()
                drawableRef = WeakReference(drawable)
            }
            return drawable
        }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = cachedDrawable ?: return
        // The save and restore pair keeps the translation from affecting later drawing on the same
        // canvas.
        canvas.save()
        // Aligns the drawable's bottom with the line bottom: bottom 40 and bounds bottom 24 give
        // 16, and baseline alignment then subtracts the descent, so a descent of 5 gives 11.
        var transY = bottom - drawable.bounds.bottom
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.fontMetricsInt.descent
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Center alignment ignores the bottom offset: top 0, bottom 40 and a drawable 24 high
            // give 20 - 12 = 8.
            transY = top + (bottom - top) / 2 - drawable.bounds.height() / 2
        }

        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    companion object {
        const val ALIGN_BOTTOM = 0
        const val ALIGN_BASELINE = 1
        const val ALIGN_CENTER = 2
    }
}
