/*
 * Builds a RippleDrawable from a small set of colours, corner radius and stroke. The caller fills
 * a Property, often through its Builder, and passes it to create. create uses a GradientDrawable
 * with the fill colour, stroke and radius as the visible content. It uses a rounded-rectangle
 * ShapeDrawable with the same radius as the mask, so the press ripple is clipped to the same
 * corners.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import androidx.annotation.ColorInt

object RippleDrawableCompat {

    /**
     * Mutable settings for create. Any value left unset stays 0, which means a transparent colour,
     * square corners and no stroke.
     */
    class Property {
        @ColorInt
        var normalColor: Int = 0

        @ColorInt
        var pressColor: Int = 0

        var radius: Float = 0.toFloat()

        @ColorInt
        var strokeColor: Int = 0
        var strokeWidth: Int = 0

        class Builder {
            private val property: Property = Property()

            /**
             * Returns the same Property instance that the setters have been changing, not a copy,
             * so builder calls made after build still change it.
             */
            fun build(): Property {
                return property
            }

            fun normalColor(@ColorInt color: Int): Builder {
                property.normalColor = color
                return this
            }

            fun pressColor(@ColorInt color: Int): Builder {
                property.pressColor = color
                return this
            }

            fun radius(radius: Float): Builder {
                property.radius = radius
                return this
            }

            fun strokeColor(@ColorInt color: Int): Builder {
                property.strokeColor = color
                return this
            }

            fun strokeWidth(width: Int): Builder {
                property.strokeWidth = width
                return this
            }
        }
    }

    private fun createGradientDrawable(
            @ColorInt normalColor: Int,
            @ColorInt strokeColor: Int,
            strokeWidth: Int,
            radius: Float): Drawable {
        return GradientDrawable().apply {
            setColor(normalColor)
            setStroke(strokeWidth, strokeColor)
            cornerRadius = radius
        }
    }

    private fun createRippleDrawable(property: Property): RippleDrawable {
        val drawable = createGradientDrawable(property.normalColor, property.strokeColor, property.strokeWidth, property.radius)
        val shape = createShapeDrawable(property.radius)
        // The press colour becomes a single-state ColorStateList. The gradient is the content
        // layer and the shape is the mask that limits where the ripple is drawn.
        return RippleDrawable(ColorStateList.valueOf(property.pressColor), drawable, shape)
    }

    private fun createShapeDrawable(radius: Float): Drawable {
        // RoundRectShape takes eight radii, an x and a y for each of the four corners, so filling
        // every one with the same value rounds all corners equally. The null inset and inner radii
        // give a solid shape.
        val shape = RoundRectShape(FloatArray(8).apply { fill(radius) }, null, null)
        return ShapeDrawable(shape)
    }

    fun create(property: Property): RippleDrawable {
        return createRippleDrawable(property)
    }

}
