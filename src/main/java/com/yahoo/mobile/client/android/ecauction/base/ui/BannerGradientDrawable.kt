/*
 * Fills its rectangle with a vertical gradient that stays transparent over the top half, then
 * blends to the given color at the bottom edge.
 */
package com.yahoo.mobile.client.android.ecauction.base.ui

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape

class BannerGradientDrawable constructor(color: Int)  : ShapeDrawable() {
    init {
        val shaderFactory: ShaderFactory
        this.setShape(RectShape())
        shaderFactory = object : ShaderFactory() {
            // The shader is rebuilt on each resize so its stops follow the current height. For 200
            // px, for example, the fade runs from y=100 to y=200.
            override fun resize(width: Int, height: Int): Shader {
                return LinearGradient(0f,
                        0f,
                        0f,
                        height.toFloat(),
                        intArrayOf(0, 0, color),
                        floatArrayOf(0f, 0.5f, 1f),
                        Shader.TileMode.REPEAT)
            }
        }
        this.setShaderFactory(shaderFactory);
    }
}
