/*
 * Paints the play button's background. At construction two gradient colours are taken from the
 * context's theme attributes, and each applyTo call renders a fresh bitmap from them and sets it
 * as the view's background.
 */
package com.yahoo.mobile.client.android.monocle.theme

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.fuji.paths.OrbPathFactory
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.monocle.R
import kotlin.math.roundToInt

class MonoclePlayButtonStyle(context: Context) {

    @ColorInt
    val gradientColor1: Int
    @ColorInt
    val gradientColor2: Int

    init {
        val styledAttrs = context.getStyledAttrs()
        gradientColor1 = styledAttrs.getColor(R.attr.ymncGradientColor1)
        gradientColor2 = styledAttrs.getColor(R.attr.ymncGradientColor2)
    }

    private fun createPlayButtonBackground(): Bitmap {
        // The bitmap is square, with both sides equal to the play-button dimension in pixels, and
        // the orb path is requested at that same size.
        val size = pixelOffset(R.dimen.ymnc_item_play_button_size)
        val orbPath = OrbPathFactory.getInstance().getPath(size)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // 80% opacity: 255 * 0.8 = 204 after rounding.
            alpha = (255 * 0.8f).roundToInt()
            // The gradient runs from the bottom-left corner (0, size) in colour 1 to the top-right
            // corner (size, 0) in colour 2, clamped beyond those ends.
            shader = LinearGradient(
                0f,
                size.toFloat(),
                size.toFloat(),
                0f,
                intArrayOf(gradientColor1, gradientColor2),
                null,
                Shader.TileMode.CLAMP
            )
        }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).also {
            it.drawPath(orbPath, paint)
        }
        return bitmap
    }

    fun applyTo(view: View) {
        view.background = BitmapDrawable(view.resources, createPlayButtonBackground())
    }
}
