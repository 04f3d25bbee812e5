/*
 * Loads drawables and tints them with a color resource or a color int. The drawable is mutated
 * first so the tint does not spread to other users of the same shared drawable state. A null
 * drawable passes through untinted.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object DrawableUtils {
    fun getTintDrawable(context: Context, @DrawableRes drawableResId: Int, @ColorRes tintResId: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableResId)
        tintWithColor(context, drawable, tintResId)
        return drawable
    }

    fun tintWithColor(context: Context, drawable: Drawable?, @ColorRes resId: Int) {
        tintWithColor(drawable, ContextCompat.getColor(context, resId))
    }

    fun tintWithColor(drawable: Drawable?, @ColorInt color: Int) {
        drawable?.apply {
            mutate()
            // SRC_ATOP keeps the drawable's alpha and paints the color over its visible pixels.
            setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
