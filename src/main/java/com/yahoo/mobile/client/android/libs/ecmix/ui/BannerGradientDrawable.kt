/*
 * Builds a rectangle drawable whose linear gradient shader is recreated by the ShaderFactory on
 * each resize, so the gradient spans the full current height.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape

import androidx.annotation.ColorInt

/**
 * Vertical gradient drawable, transparent in the upper half and fading into the given color below.
 */
class BannerGradientDrawable(@ColorInt color: Int) : ShapeDrawable() {
    init {
        shape = RectShape()

        shaderFactory = object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader {

                // Stops at 0, 0.5 and 1 keep the top half transparent and fade to the color below;
                // for example, at height 400 it is clear down to y 200 and fully colored at y 400.
                return LinearGradient(
                    0f, 0f, 0f, height.toFloat(),
                    intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, color),
                    floatArrayOf(0.0f, 0.5f, 1.0f),
                    Shader.TileMode.REPEAT
                )
            }
        }
    }
}
