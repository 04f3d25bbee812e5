/*
 * Builds a RippleDrawable from a Property that holds fill, press and stroke colors, stroke width
 * and corner radius. Its resting content is a GradientDrawable filled and stroked with those
 * values. The ripple is colored with pressColor and clipped by a rounded-rectangle mask that uses
 * the same radius, so the press effect follows the rounded corners.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

import androidx.annotation.ColorInt

import java.util.Arrays

object ShpRippleDrawableCompat {

    /**
     * All fields default to zero: transparent colors, no stroke and square corners.
     */
    class Property {
        var normalColor: Int = 0

        var pressColor: Int = 0

        var strokeColor: Int = 0

        var strokeWidth: Int = 0

        var radius: Float = 0f

        class Builder {
            private val property = Property()

            fun normalColor(normalColor: Int) =
                apply { property.normalColor = normalColor }

            fun pressColor(pressColor: Int) =
                apply { property.pressColor = pressColor }

            fun strokeColor(strokeColor: Int) =
                apply { property.strokeColor = strokeColor }

            fun strokeWidth(strokeWidth: Int) =
                apply { property.strokeWidth = strokeWidth }

            fun radius(radius: Float) =
                apply { property.radius = radius }

            /**
             * Returns the builder's own instance rather than a copy, so later builder calls still
             * change it.
             */
            fun build() = property
        }
    }

    private fun createGradientDrawable(
        @ColorInt solidColor: Int,
        @ColorInt strokeColor: Int,
        strokeWidth: Int,
        radius: Float
    ): Drawable {
        return GradientDrawable().apply {
            setColor(solidColor)
            setStroke(strokeWidth, strokeColor)
            cornerRadius = radius
        }
    }

    private fun createShapeDrawable(radius: Float): Drawable {
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, and
        // all of them are set to the same radius.
        val outer = FloatArray(8).apply { Arrays.fill(this, radius) }
        // Null inset and inner radii give a solid rounded rectangle with no hole.
        val shape = RoundRectShape(outer, null, null)
        return ShapeDrawable(shape)
    }

    private fun createRippleDrawable(property: Property): RippleDrawable {
        val normal = createGradientDrawable(
            solidColor = property.normalColor,
            strokeColor = property.strokeColor,
            strokeWidth = property.strokeWidth,
            radius = property.radius
        )

        // Serves as the ripple mask; only its shape matters, since it limits where the ripple is
        // drawn.
        val press = createShapeDrawable(radius = property.radius)

        val colorStateList = ColorStateList.valueOf(property.pressColor)

        return RippleDrawable(colorStateList, normal, press)
    }

    fun create(property: Property): RippleDrawable {
        return createRippleDrawable(property)
    }
}
