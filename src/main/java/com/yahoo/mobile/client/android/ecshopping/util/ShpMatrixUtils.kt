package com.yahoo.mobile.client.android.ecshopping.util

import android.graphics.Matrix
import kotlin.math.roundToInt

object ShpMatrixUtils {
    fun bottomAlignScale(dw: Int, dh: Int, vw: Int, vh: Int): Matrix {
        val matrix = Matrix()
        val scale = vw.toFloat() / dw.toFloat()
        val scaleH = dh * scale

        when {
            // Width is fitted first. For 100x200 into 50x80 the scale is 0.5, scaled height 100 ≥
            // 80, top = -20, so the bottoms line up. Shorter content is stretched vertically
            // instead.
            scaleH >= vh -> {
                val top = (vh - scaleH).roundToInt()
                matrix.setScale(scale, scale)
                matrix.postTranslate(0f, top.toFloat())
            }
            else -> {
                matrix.setScale(scale, vh / dh.toFloat())
            }
        }
        return matrix
    }

    /**
     * Shifts the same way but never stretches, so short content leaves a gap at the top.
     */
    fun bottomCrop(dw: Int, dh: Int, vw: Int, vh: Int): Matrix {
        val matrix = Matrix()
        val scale = vw.toFloat() / dw.toFloat()
        val top = (vh - dh * scale).roundToInt()

        matrix.setScale(scale, scale)
        matrix.postTranslate(0f, top.toFloat())
        return matrix
    }
}
